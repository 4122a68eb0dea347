/*
 * Is the single entry point at /ReportServer. init loads the settings from WEB-INF/resources into
 * FRContext. Each request first passes the privilege dispatcher when the control uses privileges.
 * It then goes to PlatformService when that accepts the op, and otherwise to the report engine
 * when a reportlet is given.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.privilege.filter.core.FRSecurityDispatcher;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.PlatformService;
import com.fr.web.core.service.ReportletDealWith;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 程序的入口: 先做权限检查, 再把fr_服务交给PlatformService, 把reportlet交给报表引擎
 */
@WebServlet(urlPatterns = "/ReportServer", loadOnStartup = 1)
public class ReportServlet extends HttpServlet {
    public void init() throws ServletException {
        try {
            // A failure to read the settings becomes a ServletException, so the servlet fails to
            // initialize.
            FRContext.setCurrentEnv(new Env(getServletContext().getRealPath("/WEB-INF/resources")));
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        try {
            if (FRContext.getPrivilegeManager().getControl().isUsePrivilege()) {
                FRSecurityDispatcher.dealWithRequest(request, response);
                // A committed response means the dispatcher has already answered, for example with
                // the login page, a redirect or a denial, so nothing more may be written.
                if (response.isCommitted()) {
                    return;
                }
            }
            String op = WebUtils.getHTTPRequestParameter(request, "op");
            String reportlet = WebUtils.getHTTPRequestParameter(request, "reportlet");
            // An op that PlatformService does not accept still lets a reportlet through; with
            // neither an accepted op nor a reportlet, nothing is written.
            if (op != null && PlatformService.getInstance().accept(op)) {
                PlatformService.getInstance().process(request, response, op);
            } else if (reportlet != null) {
                // op=form, in any letter case, opens the template with the Execute4Form policy;
                // any other op uses the default ShowWorkBookPolicy.
                ReportletDealWith.dealWithReportlet(request, response, ReportletFactory.createEmbeddedReportlet(
                        reportlet, "form".equalsIgnoreCase(op) ? new ShowWorkBookPolicy.Execute4Form()
                                : new ShowWorkBookPolicy()));
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
