/*
 * Pairs a principal (the user name, when built by the XML-file provider) with its authorities; the
 * authority array can be replaced later through setAuthorities.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * 登录的用户与他的权限.
 */
public class Authentication {
	private final Object principal;
	private Authority[] authorities;

	public Authentication(Object principal, Authority[] authorities) {
		this.principal = principal;
		this.authorities = authorities;
	}

	public Object getPrincipal() {
		return principal;
	}

	public Authority[] getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Authority[] authorities) {
		this.authorities = authorities;
	}

	/**
	 * Only the principal counts here: a user with an empty authority array is still authenticated.
	 */
	public boolean isAuthenticated() {
		return principal != null;
	}
}
