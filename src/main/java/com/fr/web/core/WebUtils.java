/*
 * Small request helpers shared by the servlet, the services and the login pages.
 */
package com.fr.web.core;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {
    private WebUtils() {
    }

    public static String getHTTPRequestParameter(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }

    /**
     * 模板参数, 包含servletURL
     */
    public static Map createTemplateMap(HttpServletRequest request) {
        Map map = new HashMap();
        // Context path plus servlet path, so "" + "/ReportServer" gives "/ReportServer" in a root
        // context; a new map is built on each call, so callers can add entries.
        map.put("servletURL", request.getContextPath() + request.getServletPath());
        return map;
    }

    /**
     * 请求的地址, 带查询参数
     */
    public static String getOriginalURL(HttpServletRequest request) {
        String query = request.getQueryString();
        // With no query string, only the URI is returned, with no trailing '?'.
        return query == null ? request.getRequestURI() : request.getRequestURI() + "?" + query;
    }

    public static PrintWriter createPrintWriter(HttpServletResponse response) throws IOException {
        // The content type must be set before getWriter, or the UTF-8 charset would not apply to
        // the writer.
        response.setContentType("text/html;charset=UTF-8");
        return response.getWriter();
    }
}
