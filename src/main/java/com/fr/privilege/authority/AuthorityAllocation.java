/*
 * Reads and writes one authority's template allocation. The element's name attribute becomes the
 * Authority, and each child with a path attribute is filed under its tag name as the kind.
 */
package com.fr.privilege.authority;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.allocation.Allocation;

/**
 * 一个权限与它的模板分配: &lt;AuthorityAllocation name=".."&gt;&lt;View path=".."/&gt;..&lt;/AuthorityAllocation&gt;
 */
public class AuthorityAllocation implements XMLable {
	private Authority authority;
	private Allocation allocation;

	public Authority getAuthority() {
		return authority;
	}

	public Allocation getAllocation() {
		return allocation;
	}

	public void readXML(XMLableReader reader) {
		// The attribute stage starts a fresh Authority and Allocation, so it has to come before
		// any child is added.
		if (reader.isAttr()) {
			authority = new Authority(reader.getAttr("name"));
			allocation = new Allocation();
		} else if (reader.getAttr("path") != null) {
			allocation.getItems(reader.getTagName()).add(new Allocation.Item(reader.getAttr("path")));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("AuthorityAllocation").attr("name", authority.getName());
		// Output follows KINDS order, not read order, and only those four kinds are written.
		for (String kind : Allocation.KINDS) {
			for (Allocation.Item item : allocation.getItems(kind)) {
				writer.startTAG(kind).attr("path", item.getPath()).end();
			}
		}
		writer.end();
	}
}
