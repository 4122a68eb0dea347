/*
 * Groups one authority's template paths by kind (View, Form, Write, Design), in insertion order
 * within each kind; the indexed getters are shortcuts over getItems for the four KINDS.
 */
package com.fr.privilege.allocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个权限所能查看, 表单, 填报, 设计的模板路径.
 */
public class Allocation {
	public static final String[] KINDS = { "View", "Form", "Write", "Design" };

	private final Map<String, List<Item>> items = new LinkedHashMap<>();

	public static class Item {
		private final String path;

		public Item(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * @param kind View, Form, Write 或 Design
	 */
	public List<Item> getItems(String kind) {
		// Creates and stores an empty list the first time a kind is asked for. Callers therefore
		// get a live list they may add to, and a count on an unused kind is 0 rather than an
		// error.
		return items.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public int getViewCount() {
		return getItems("View").size();
	}

	public Item getView(int index) {
		// Throws IndexOutOfBoundsException unless index is below getViewCount(); the other indexed
		// getters behave the same for their kinds.
		return getItems("View").get(index);
	}

	public int getFormCount() {
		return getItems("Form").size();
	}

	public Item getForm(int index) {
		return getItems("Form").get(index);
	}

	public int getWriteCount() {
		return getItems("Write").size();
	}

	public Item getWrite(int index) {
		return getItems("Write").get(index);
	}

	public int getDesignCount() {
		return getItems("Design").size();
	}

	public Item getDesign(int index) {
		return getItems("Design").get(index);
	}
}
