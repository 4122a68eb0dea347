/*
 * Decides whether a user may open a template path for a given check type. For each of the user's
 * authority names it looks up the allocation in the inherited map and compares the normalized path
 * against the allowed paths of the matching kind. Before the lookup the path gets a leading slash
 * and is collapsed into a canonical form, and a path that climbs above the root is refused. The
 * map is cleared when the element's attributes are read, refilled from the child nodes, and
 * written back entry by entry.
 */
package com.fr.privilege.authority;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.authentication.Authentication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AuthorityControl extends Control {

	public AuthorityControl() {
	}

	public boolean access(Authentication user,
			String templetPath, int checkType) {

		// With no authorities the user is refused; otherwise the first allowed path that matches,
		// under any authority, grants access.
		Authority[] authorities = user.getAuthorities();
		if (authorities == null || authorities.length == 0)
			return false;

		templetPath = StringUtils.perfectStart(templetPath, "/");// 缺少的"/"补上.
		// Normalizing before matching stops "/a/../secret" from passing a prefix check on "/a";
		// null means the path escaped the root.
		templetPath = normalizePath(templetPath);
		if (templetPath == null)
			return false;
		AuthorityAllocation authorityAllocation;
		Allocation allocation;
		for (int i = 0; i < authorities.length; i++) {
			String authorityName = authorities[i].getName();
			authorityAllocation = this.getAuthorityAllocation(authorityName);
			if (authorityAllocation == null
					|| authorityAllocation.getAllocation() == null)
				continue;
			allocation = authorityAllocation.getAllocation();
			// 0: 查看, 1: 表单, 2: 填报, 3: 设计
			switch (checkType) {
			case 0:
				for (int j = 0; j < allocation.getViewCount(); j++) {
					if (matchesPath(templetPath, allocation.getView(j).getPath())) {
						return true;
					}
				}
				break;
			case 1:
				for (int j = 0; j < allocation.getFormCount(); j++) {
					if (matchesPath(templetPath, allocation.getForm(j).getPath())) {
						return true;
					}
				}
				break;
			case 2:
				for (int j = 0; j < allocation.getWriteCount(); j++) {
					if (matchesPath(templetPath, allocation.getWrite(j).getPath())) {
						return true;
					}
				}
				break;
			case 3:
				for (int j = 0; j < allocation.getDesignCount(); j++) {
					if (matchesPath(templetPath, allocation.getDesign(j).getPath())) {
						return true;
					}
				}
				break;
			// An unknown check type matches nothing here, so the loop moves to the next authority
			// and the result ends up false.
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Example: "\a\.\b\..\c/" becomes "/a/./b/../c/", splits to "", "a", ".", "b", "..", "c",
	 * keeps a then c, and gives "/a/c/" because the input ended with a slash. Empty or all-dot
	 * input gives "/", and "/.." gives null.
	 */
	private static String normalizePath(String path) {
		if (path == null)
			return null;
		String unified = path.replace('\\', '/');
		String[] parts = unified.split("/");
		LinkedList segments = new LinkedList();
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0 || ".".equals(part))
				continue;
			if ("..".equals(part)) {
				if (segments.isEmpty())
					return null;
				segments.removeLast();
			} else {
				segments.add(part);
			}
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator it = segments.iterator(); it.hasNext();) {
			sb.append('/').append(it.next());
		}
		if (sb.length() == 0 || unified.endsWith("/"))
			sb.append('/');
		return sb.toString();
	}

	/**
	 * The prefix must end on a segment boundary: allowed "/rep" matches "/rep" and "/rep/x.cpt"
	 * but not "/report.cpt". An allowed path ending in "/" matches everything under it. Allowed
	 * paths are compared as stored, without normalizing.
	 */
	private static boolean matchesPath(String path, String allowed) {
		if (allowed == null || !path.startsWith(allowed))
			return false;
		return path.length() == allowed.length()
				|| allowed.endsWith("/")
				|| path.charAt(allowed.length()) == '/';
	}

	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Clearing on the attribute pass makes a re-read replace the old allocations instead
			// of merging with them.
			this.authorityAllocationMap.clear();
		}
		if (reader.isChildNode()) {
			if ("AuthorityAllocation".equals(reader.getTagName())) {
				AuthorityAllocation authorityAllocation = new AuthorityAllocation();
				reader.readXMLObject(authorityAllocation);
				// Entries without an authority name are dropped, and a later entry with the same
				// name replaces an earlier one.
				this.addAuthorityAllocation(authorityAllocation);
			}
		}
	}

	@Override
    public void writeXML(XMLPrintWriter writer) {
		Iterator authorityAllocations = this.authorityAllocationIterator();
		while (authorityAllocations.hasNext()) {
			Map.Entry entry = (Map.Entry)authorityAllocations.next();
			AuthorityAllocation authorityAllocation = (AuthorityAllocation)entry.getValue();
			if (authorityAllocation != null) {
				authorityAllocation.writeXML(writer);
			}
		}
	}
}
