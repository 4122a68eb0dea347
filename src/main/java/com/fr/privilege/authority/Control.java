/*
 * Base for access controls: keeps a map from authority name to its allocation, which subclasses
 * read directly, and leaves the access decision and the XML form to them. A clone gets its own
 * map, so adding or removing entries on one control does not change the other, though both still
 * refer to the same allocation objects.
 */
package com.fr.privilege.authority;

import com.fr.base.XMLable;
import com.fr.privilege.authentication.Authentication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Control implements XMLable {

    public static final String XML_TAG = "Control";

	/**
	 * Keys are authority name strings and values are AuthorityAllocation objects.
	 */
	protected Map authorityAllocationMap = new HashMap();

	/**
	 * @param authorityAllocation
	 *            增加一个AuthorityAllocation
	 */
	public void addAuthorityAllocation(AuthorityAllocation authorityAllocation) {
		// An allocation with no authority or no authority name is ignored silently.
		if (authorityAllocation == null
				|| authorityAllocation.getAuthority() == null
				|| authorityAllocation.getAuthority().getName() == null)
			return;
		authorityAllocationMap.put(authorityAllocation.getAuthority().getName(), authorityAllocation);
	}

	/**
	 * @param authorityName
	 *            权限名
	 */
	public AuthorityAllocation getAuthorityAllocation(String authorityName) {
		return (AuthorityAllocation) this.authorityAllocationMap.get(authorityName);
	}

	public void clearAuthorityAllocation() {
		this.authorityAllocationMap.clear();
	}

	public void clearAuthorityAllocation(String authorityName) {
		this.authorityAllocationMap.remove(authorityName);
	}

	public Iterator authorityAllocationIterator() {
		return authorityAllocationMap.entrySet().iterator();
	}

	/**
	 * 权限管理是否生效.
	 *
	 * @return 生效则返回true.
	 */
	public boolean isUsePrivilege() {
		// Privilege handling counts as active by default; NoAuthorityControl turns it off.
		return true;
	}

    /**
	 * 包括模板在内的权限验证
	 *
	 * @param authentication
	 *            用户
	 * @param templetPath
	 *            模板的路径
	 * @param checkType
	 *            模板查看类型
	 *@return 是否有权限
	 */
	public abstract boolean access(Authentication authentication, String templetPath, int checkType);

	public Object clone() throws CloneNotSupportedException {
		Control cloned = (Control) super.clone();
		cloned.authorityAllocationMap = new HashMap(authorityAllocationMap);
		return cloned;
	}
}
