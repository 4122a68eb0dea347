/*
 * Checks reportlet requests against the configured Control. The user must be authenticated; then,
 * for names without a dot or ending in ".cpt", the op parameter is mapped to a check type and the
 * control decides, and a refusal throws with the path. Names with other extensions pass without a
 * check.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.authority.Control;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模板访问控制
 *
 */
public class TemplateAccessDealWith {

	private TemplateAccessDealWith() {
	}

	public static void dealWithRequest(String reportlet,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Authentication authentication = AuthenticationFactory
				.extractAuthentication(request);
		if (authentication != null && authentication.isAuthenticated()) {
			if (reportlet != null) {
				accessReportlet(reportlet, authentication, request);
			}
		} else {
			throw new Exception(Inter.getLocText("Privilege-No_Authentication"));
		}
	}

	private static void accessReportlet(String reportlet,
			Authentication authentication, HttpServletRequest request)
			throws Exception {
		// 无后缀或者有后缀，但是又以.cpt结尾.
		if (reportlet.indexOf(".") == -1 || reportlet.endsWith(".cpt")) {
			String path = StringUtils.perfectStart(reportlet, "/");
			int checkType = createCheckType(request);
			if (!hasLegalAccess(path, checkType, authentication)) {
				throw new Exception(new StringBuffer().append(
						Inter.getLocText("Privilege-Your_Authentication_Can_Not_Access_The_Reportlet")).append(":")
						.append(path).append(".").toString());
			}
		}
	}

	// 0: 查看, 1: 表单, 2: 填报
	private static int createCheckType(HttpServletRequest request) {
		String operation = null;
		try {
			operation = WebUtils.getHTTPRequestParameter(request, "op");
		} catch (Exception e) {
		}
		if (operation == null) {
			return 0;
		}
		if ("write".equalsIgnoreCase(operation)) {
			return 2;
		} else if ("form".equalsIgnoreCase(operation)) {
			return 1;
		}
		return 0;
	}

	public static boolean hasLegalAccess(String path, int checkType,
			Authentication user) {
		Control control = FRContext.getPrivilegeManager().getControl();
		// The decision rests wholly on the configured control; a NoAuthorityControl grants every
		// path.
		return control.access(user, path, checkType);
	}
}
