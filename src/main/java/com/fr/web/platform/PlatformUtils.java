/*
 * Looks up the session user's authorities for the platform pages.
 */
package com.fr.web.platform;

import com.fr.base.FRContext;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.authority.Authority;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlatformUtils {
    private PlatformUtils() {
    }

    /**
     * 从验证提供者重新取session里用户的权限, 没有则为空数组
     */
    public static Authority[] createSessionAuthorities(HttpServletRequest request, HttpServletResponse response) {
        // The authorities are asked of the current provider by principal rather than taken from
        // the Authentication stored at login, so they follow the privilege settings now installed.
        // No session user gives an empty array.
        Authentication authentication = AuthenticationFactory.extractAuthentication(request);
        if (authentication == null) {
            return new Authority[0];
        }
        return FRContext.getPrivilegeManager().getAuthenticationProvider()
                .getAuthorities(authentication.getPrincipal());
    }
}
