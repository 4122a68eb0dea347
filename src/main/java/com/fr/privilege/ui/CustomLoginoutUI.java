/*
 * Sends the browser to a login reportlet named in privilege.xml instead of rendering the built-in
 * page.
 */
package com.fr.privilege.ui;

import com.fr.base.StringUtils;
import com.fr.web.core.WebUtils;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用privilege.xml里指定的登录模板代替内置的登录页面.
 */
public class CustomLoginoutUI extends LoginoutUI {
	private final String loginPath;

	public CustomLoginoutUI(String loginPath) {
		this.loginPath = loginPath;
	}

	public String getLoginPath() {
		return loginPath;
	}

	public void redirect2LoginUI(HttpServletRequest request, HttpServletResponse response, String message)
			throws Exception {
		// The path gets a leading slash and is URL-encoded, so "login.cpt" becomes
		// /ReportServer?reportlet=%2Flogin.cpt, as ServerTest expects.
		response.sendRedirect(WebUtils.createTemplateMap(request).get("servletURL") + "?reportlet="
				+ URLEncoder.encode(StringUtils.perfectStart(loginPath, "/"), "UTF-8"));
	}
}
