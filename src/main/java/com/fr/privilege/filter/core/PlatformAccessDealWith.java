/*
 * Checks platform operations. When the platform manager defines no authority names the check is
 * skipped; otherwise the user must be authenticated and hold an authority the manager recognizes,
 * or an exception is thrown. On success the user's authorities are narrowed to that recognized
 * one.
 */
package com.fr.privilege.filter.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.authority.Authority;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.PlatformUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 平台访问控制
 *
 */
public class PlatformAccessDealWith {

	public static void dealWithRequest(String operation,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Authentication authentication = AuthenticationFactory
				.extractAuthentication(request);
		// With no authority names defined, every request passes, even from a user who is not
		// authenticated.
		if (FRContext.getPlatformManager().getAuthorityNameCount() == 0)
			return;
		if (authentication != null && authentication.isAuthenticated()) {
			if (!accessPlatform(authentication, request, response)) {
				throw new Exception(Inter.getLocText("Privilege-No_Authentication"));
			}
		} else {
			throw new Exception(Inter.getLocText("Privilege-No_Authentication"));
		}
	}

	private static boolean accessPlatform(Authentication authentication,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		PlatformManager platformManager = FRContext.getPlatformManager();
		Authority[] authorities = authentication.getAuthorities();
		// When the user has no authorities they are rebuilt from the session. If none come back, a
		// message listing the accepted names is written to the response, the loop finds nothing,
		// and the caller still throws.
		if (authorities == null || authorities.length == 0) {
			// session失效的情况,这里需要重新从session里面创建权限
			authorities = PlatformUtils.createSessionAuthorities(request,
					response);
			if (authorities.length == 0) {
				PrintWriter pw = WebUtils.createPrintWriter(response);
				pw.println(new StringBuffer().append(
						Inter.getLocText("Privilege-No_Authentication")).append(
						"!<br/>").toString());
				pw.println(new StringBuffer().append(
						Inter.getLocText("Privilege-Authority_Must_Be")).append(
						" ").append(platformManager.getAllNames()).toString());
				pw.flush();
				pw.close();
			}
		}
		// The first recognized authority in array order wins, and the user's authorities are
		// replaced by a single new Authority with that name.
		for (int i = 0, len = authorities.length; i < len; i++) {
			if (platformManager.getAuthorityName(authorities[i].getName()) != null) {
				authentication
						.setAuthorities(new Authority[] { new Authority(
								authorities[i].getName()) });
				return true;
			}
		}
		return false;
	}

}
