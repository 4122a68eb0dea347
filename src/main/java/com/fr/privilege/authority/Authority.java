/*
 * Names one authority; no equals is defined, so compare getName() values.
 */
package com.fr.privilege.authority;

/**
 * 权限, 以名字区分.
 */
public class Authority {
	private final String name;

	public Authority(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
