/*
 * Handles auth_login and auth_logout through the provider of the current PrivilegeManager. It
 * stores the Authentication in the HTTP session under AuthenticationFactory.SESSION_KEY on login
 * and removes it on logout, and it is used as one shared instance.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 登录(auth_login)与登出(auth_logout)
 */
public class LoginOutService extends NoSessionIDService {
    private static LoginOutService LOGIN_OUT_SERVICE = new LoginOutService();

    private LoginOutService() {
    }

    public static LoginOutService getInstance() {
        return LOGIN_OUT_SERVICE;
    }

    public boolean accept(String op) {
        return "auth_login".equals(op) || "auth_logout".equals(op);
    }

    /**
     * 登录失败时抛出带原因的异常
     */
    public void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception {
        AbstractAuthenticationProvider provider = FRContext.getPrivilegeManager().getAuthenticationProvider();
        HttpSession session = request.getSession();
        if ("auth_logout".equals(op)) {
            // Logout drops only this session attribute, then shows the configured provider's login
            // page with no message.
            session.removeAttribute(AuthenticationFactory.SESSION_KEY);
            provider.getLoginoutUI().redirect2LoginUI(request, response, null);
            return;
        }
        // authenticate throws before setAttribute runs, so a failed login leaves the session as it
        // was, and the exception carries the reason.
        session.setAttribute(AuthenticationFactory.SESSION_KEY, provider.authenticate(
                WebUtils.getHTTPRequestParameter(request, "fr_username"),
                WebUtils.getHTTPRequestParameter(request, "fr_password")));
        // A fr_from value in the session sends the user back to the page that asked for the login,
        // as ServerTest shows; without one, the platform page op=fr_platform opens.
        Object from = session.getAttribute("fr_from");
        response.sendRedirect(from != null ? from.toString()
                : WebUtils.createTemplateMap(request).get("servletURL") + "?op=fr_platform");
    }
}
