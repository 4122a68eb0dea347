/*
 * Reads the logged-in Authentication from the HTTP session under SESSION_KEY, the same key
 * LoginOutService sets and removes.
 */
package com.fr.privilege.authentication;

import javax.servlet.http.HttpServletRequest;

public class AuthenticationFactory {
	public static final String SESSION_KEY = "fr_authentication";

	private AuthenticationFactory() {
	}

	/**
	 * @return session里保存的用户, 没有则为null. 没有session时创建一个.
	 */
	public static Authentication extractAuthentication(HttpServletRequest request) {
		// getSession(true) means even an anonymous call creates a session.
		return (Authentication) request.getSession(true).getAttribute(SESSION_KEY);
	}
}
