/*
 * Runs the privilege checks for a web request. dealWithSecurity first handles login and logout
 * operations and, for a user who is not yet authenticated, the control checks; any exception there
 * sends the user to the login UI. For an authenticated user dealWithRequest then runs
 * dealWithControl itself and turns a failure into an info page with the user's name, a
 * no-privilege message and a logout link. dealWithControl routes platform operations, "fs" and
 * reportlet requests to their checkers.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.ui.CustomLoginoutUI;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.LoginOutService;
import com.fr.web.core.service.PlatformService;

import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FRSecurityDispatcher {
	private FRSecurityDispatcher() {
	}

	/**
	 * 处理请求.
	 *
	 * @param request
	 *            请求.
	 * @param response
	 *            响应.
	 * @throws Exception
	 *             直接把异常抛出去.
	 */
	public static void dealWithRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			dealWithSecurity(request, response);
		} catch (Exception exc) {
			LoginoutUI loginoutUI = FRContext.getPrivilegeManager()
					.getAuthenticationProvider().getLoginoutUI();
			try {
				// Without a login UI the failure is dropped and nothing is written here; an error
				// while redirecting is only logged.
				if (loginoutUI != null) {
					loginoutUI.redirect2LoginUI(request, response, exc
							.getMessage());
				}
			} catch (Exception e) {
				FRContext.getLogger()
						.log(Level.WARNING, e.getMessage());
			}
			return;
		}
		// The user is read after dealWithSecurity, so any login or logout processed there is
		// already applied.
		Authentication user = AuthenticationFactory
				.extractAuthentication(request);

		// An unauthenticated user already went through dealWithControl inside dealWithSecurity, so
		// the control checks run once per request either way.
		if (user != null && user.isAuthenticated()) {
			try {
				dealWithControl(request, response);
			} catch (Exception exc) {
				Map map = WebUtils.createTemplateMap(request);
				// The link template is rendered with the request's template map, which supplies
				// the servletURL placeholder.
				String info = TemplateUtils
						.render(
								new StringBuffer()
										.append("&nbsp;&nbsp;<a href=\"${servletURL}?op=auth_logout\">")
										.append(Inter.getLocText("Logout"))
										.append("</a>").toString(), map);
				String userName = user.getPrincipal().toString();
				map.put("fr_info", new StringBuffer().append(userName).append(
						Inter.getLocText("Privilege-No_Privilege")).append(
						info).toString());
				TemplateUtils.dealWithTemplate(
						"/com/fr/web/platform/html/info.html", response, map);
			}
		}
	}

	/*
	 * 处理权限相关的请求.
	 */
	public static void dealWithSecurity(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String operation = WebUtils.getHTTPRequestParameter(request, "op");
		if (operation != null
				&& LoginOutService.getInstance().accept(operation)) {
			LoginOutService.getInstance().process(request, response, operation);
		}

		Authentication user = AuthenticationFactory
				.extractAuthentication(request);
		if (user == null || !user.isAuthenticated()) {
			dealWithControl(request, response);
		}
	}

	/*
	 * 处理权限控制相关的请求.
	 */
	public static void dealWithControl(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String operation = WebUtils.getHTTPRequestParameter(request, "op");
		HttpSession session = request.getSession(false);
		if (operation != null
				&& PlatformService.getInstance().accept(operation)) {
			// The original URL goes into the session before the check, so it is recorded even when
			// the check throws.
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			PlatformAccessDealWith
					.dealWithRequest(operation, request, response);
			return;
		}
		// "fs" only demands an authenticated user; there is no return, so a reportlet parameter on
		// the same request is still checked below.
		if ("fs".equalsIgnoreCase(operation)) {
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			Authentication authentication = AuthenticationFactory
					.extractAuthentication(request);
			if (authentication == null || !authentication.isAuthenticated()) {
				throw new Exception(new StringBuffer().append(
						Inter.getLocText("Privilege-No_Authentication")).append(
						".").toString());
			}
		}

		String reportlet = WebUtils.getHTTPRequestParameter(request, "reportlet");
		// The custom login template is let through unchecked, so an unauthenticated user can still
		// reach it.
		if (isLoginoutReportlet(reportlet)) {
			return;
		}

		if (reportlet != null) {
			session.setAttribute("fr_from", WebUtils.getOriginalURL(request));
			TemplateAccessDealWith.dealWithRequest(reportlet, request, response);
			return;
		}

	}

	/**
	 * Both sides get a leading slash first, so "login.cpt" matches "/login.cpt"; only a
	 * CustomLoginoutUI can match.
	 */
	private static boolean isLoginoutReportlet(String reportlet) {
		if (StringUtils.isEmpty(reportlet)) {
			return false;
		}

		AbstractAuthenticationProvider authenticationProvider = FRContext.getPrivilegeManager()
				.getAuthenticationProvider();
		LoginoutUI loginout = authenticationProvider.getLoginoutUI();
		if (loginout instanceof CustomLoginoutUI) {
			return ComparatorUtils.equals(StringUtils.perfectStart(((CustomLoginoutUI)loginout).getLoginPath(), "/"), StringUtils.perfectStart(reportlet, "/"));
		}
		return false;
	}

}
