/*
 * Base for login checks: subclasses verify a user name and password and list a principal's
 * authorities, while this class holds the page used to ask for a login.
 */
package com.fr.privilege.providers;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.ui.LoginoutUI;

public abstract class AbstractAuthenticationProvider {
	/**
	 * The built-in page stays in use until PrivilegeManager reads a Login element and installs a
	 * CustomLoginoutUI.
	 */
	private LoginoutUI loginoutUI = new LoginoutUI();

	public LoginoutUI getLoginoutUI() {
		return loginoutUI;
	}

	public void setLoginoutUI(LoginoutUI loginoutUI) {
		this.loginoutUI = loginoutUI;
	}

	/**
	 * 验证用户名与密码.
	 *
	 * @return 登录的用户与他的权限
	 * @throws Exception 验证失败, 带着原因
	 */
	public abstract Authentication authenticate(String username, String password) throws Exception;

	/**
	 * @return 用户的权限, 没有则为空数组
	 */
	public abstract Authority[] getAuthorities(Object principal);
}
