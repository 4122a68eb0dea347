// Report engine stand-in: writes a plain page naming the template and the policy; it renders no template.
package com.fr.web.core.service;

import com.fr.web.cache.ReportletFactory.Reportlet;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletDealWith {
    public static void dealWithReportlet(HttpServletRequest req, HttpServletResponse res, Reportlet reportlet)
            throws Exception {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = res.getWriter();
        writer.print("<html><body><p>Report engine stand-in</p><p>Template: "
                + reportlet.path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</p><p>Policy: " + reportlet.policy.getClass().getSimpleName() + "</p></body></html>");
        writer.flush();
    }
}
