/*
 * Renders the built-in login page from the login.html template, filling in servletURL and a
 * message.
 */
package com.fr.privilege.ui;

import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 内置的登录页面.
 */
public class LoginoutUI {
	public void redirect2LoginUI(HttpServletRequest request, HttpServletResponse response, String message)
			throws Exception {
		Map map = WebUtils.createTemplateMap(request);
		// A null message, as on logout, becomes an empty string, so the template always gets a
		// value.
		map.put("message", message == null ? "" : message);
		TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/login.html", response, map);
	}
}
