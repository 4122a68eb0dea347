/*
 * Serves op=fr_privilege by writing the current Control as XML, in the same Control element with a
 * class attribute that PrivilegeManager writes to privilege.xml.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.privilege.authority.Control;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限管理模块: 列出权限控制的分配
 */
public class PrivilegeService extends NoSessionIDService {
    private static PrivilegeService PRIVILEGE_SERVICE = new PrivilegeService();

    private PrivilegeService() {
    }

    public static PrivilegeService getInstance() {
        return PRIVILEGE_SERVICE;
    }

    public boolean accept(String op) {
        return "fr_privilege".equals(op);
    }

    public void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception {
        // Read on each request, so a control installed by a later setCurrentEnv is the one shown.
        Control control = FRContext.getPrivilegeManager().getControl();
        // Set before anything is written to the output stream, so the reply is declared as UTF-8
        // XML.
        response.setContentType("text/xml;charset=UTF-8");
        XMLPrintWriter writer = new XMLPrintWriter(response.getOutputStream());
        writer.startTAG(Control.XML_TAG).attr("class", control.getClass().getName());
        control.writeXML(writer);
        writer.end();
    }
}
