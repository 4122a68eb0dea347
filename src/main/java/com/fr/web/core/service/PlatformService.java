/*
 * Handles web operations whose names begin with "fr_" for the display platform. process matches
 * the op name and routes it to one of five handlers: the module tab page, a single module frame,
 * the role-management embedded report, the manager list as JSON, or saving that list. Any other op
 * that PrivilegeService accepts is forwarded to it. The handlers share state held by FRContext's
 * module manager and platform manager. The save handler rebuilds the platform manager in memory
 * and then persists it through the current environment.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.dav.Env;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.PlatformConstants;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.module.Module;
import com.fr.web.platform.module.ModuleManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 展现平台服务方法
 */
public class PlatformService extends NoSessionIDService {
    /**
     * 服务方法的统一实例
     */
    private static PlatformService PLATFORM_SERVICE = new PlatformService();

    /**
     * Instances come only from getInstance, so every request uses the one static instance, which
     * keeps no per-request fields.
     */
    private PlatformService() {
    }

    /**
     * 获得实例
     *
     * @return 服务实例对象
     */
    public static PlatformService getInstance() {
        return PLATFORM_SERVICE;
    }

    /**
     * 是否接受方法
     *
     * @param op 方法
     * @return 是则返回true，否则返回false
     */
    public boolean accept(String op) {
        // A null op throws NullPointerException here. Any op starting with "fr_" is claimed, even
        // one that process then matches to nothing.
        return op.startsWith("fr_");
    }

    /**
     * 处理服务方法
     *
     * @param request  请求
     * @param response 响应
     * @param op       服务名
     * @throws Exception 发生异常则抛出
     */
    public void process(HttpServletRequest request, HttpServletResponse response, String op) throws Exception {
        if ("fr_platform".equals(op)) {
            createPlatform(request, response);
        } else if ("fr_module".equals(op)) {
            createModule(request, response);
        } else if ("fr_platform_manage".equals(op)) {
            createPlatformManageFace(request, response);
        } else if ("fr_platform_managers".equals(op)) {
            listPlatformManagers(request, response);
        } else if ("fr_platform_managers_save".equals(op)) {
            platformManagersSave(request, response);
        } else if (PrivilegeService.getInstance().accept(op)) {
            PrivilegeService.getInstance().process(request, response, op);
        }
    }

    /**
     * 创建展现平台
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 发生异常则抛出
     */
    private static void createPlatform(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModuleManager moduleManager = FRContext.getModuleManager();
        //如果没有为平台添加模块就添加一个'权限管理'
        if (moduleManager.getModuleCount() == 0) {
            // The default module's src keeps the "${servletURL}" placeholder unrendered;
            // createModule renders it when the module is opened.
            moduleManager.addModule(new Module(Inter.getLocText("Privilege"),
                    "${servletURL}?op=fr_privilege"));
        }

        // Copies the modules in manager order, so position i in this array is the same index that
        // createModule passes to getModule.
        Module[] modules = new Module[moduleManager.getModuleCount()];
        for (int i = 0; i < moduleManager.getModuleCount(); i++) {
            modules[i] = moduleManager.getModule(i);
        }

        Map map = WebUtils.createTemplateMap(request);
        map.put("modules", Module.toModules(modules));
        // The "username" entry carries ready-made logout link HTML, or an empty string when the
        // request has no fr_username.
        map.put("username", createPlatformLogoutURL(request, response));
        TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/FacePlatform.html", response, map);
    }

    /**
     * 创建模块
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 发生异常则抛出
     */
    private static void createModule(HttpServletRequest request, HttpServletResponse response) throws Exception {

        Map map = WebUtils.createTemplateMap(request);
        // A missing or non-numeric index makes parseInt throw NumberFormatException, which
        // propagates out of process. The index is not range-checked before getModule.
        int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "index"));
        //先渲染, 若src为本地模板文件, 可以引用系统参数${servletURL}进行链接跳转
        map.put("src", TemplateUtils.render(FRContext.getModuleManager().getModule(index).getSrc(), map));


        TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/template.html", response, map);
    }

    /**
     * 创建平台管理界面
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 发生异常则抛出
     */
    private static void createPlatformManageFace(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Renders the bundled platformRole.cpt as an embedded reportlet, using the form execution
        // policy.
        ReportletDealWith.dealWithReportlet(request, response, ReportletFactory.createEmbeddedReportlet("/com/fr/web/platform/cpt/platformRole.cpt", new ShowWorkBookPolicy.Execute4Form()));
    }

    /**
     * 列出管理员
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 发生异常则抛出
     */
    private static void listPlatformManagers(HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(response);
        PlatformManager platformManager = FRContext.getPlatformManager();

        JSONObject data = new JSONObject();

        // Each authority name is both key and value, so duplicate names collapse into one entry.
        // For example, names "admin" and "admin" yield {"admin":"admin"}.
        int count = platformManager.getAuthorityNameCount();
        for (int i = 0; i < count; i++) {
            String authorityName = platformManager.getAuthorityName(i);
            data.put(authorityName, authorityName);
        }
        writer.print(data);
        writer.flush();
        // Unlike the save handler, this one closes the writer after flushing.
        writer.close();
    }

    /**
     * 修改管理员
     *
     * @param request  请求
     * @param response 响应
     * @throws Exception 发生异常则抛出
     */
    private static void platformManagersSave(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String resultInfo = PlatformConstants.Success.DATA_SAVE_INFO;
        try {
            String dataString = WebUtils.getHTTPRequestParameter(request, "__parameters__");
            JSONArray data = new JSONArray(dataString);

            PlatformManager platformManager = FRContext.getPlatformManager();
            // The JSON is parsed before this clear, so a malformed __parameters__ leaves the
            // existing names untouched. An entry without "text" throws after the clear, leaving
            // the in-memory list partly rebuilt and unsaved, and the client receives the failure
            // message.
            platformManager.clearAuthority();
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject dataName = data.getJSONObject(i);
                String name = dataName.getString("text");
                platformManager.addAuthorityName(name);
            }
            Env curEnv = FRContext.getCurrentEnv();
            try {
                // Persists the rebuilt manager. If this throws IOException, the new names stay in
                // memory but the client receives the failure message.
                curEnv.writeResource(platformManager);
            } catch (IOException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                resultInfo = PlatformConstants.Failure.DATA_SAVE_INFO;
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            resultInfo = PlatformConstants.Failure.DATA_SAVE_INFO;
        }

        // The result text is written whether saving succeeded or not; this writer is flushed but
        // not closed.
        PrintWriter writer = WebUtils.createPrintWriter(response);
        writer.print(resultInfo);
        writer.flush();
    }

    /**
     * 创建平台登出的URL
     *
     * @param request  请求
     * @param response 响应
     * @return 登出URL
     * @throws Exception 发生异常则抛出
     */
    private static String createPlatformLogoutURL(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String username = WebUtils.getHTTPRequestParameter(request, "fr_username");
        // A blank or missing username produces no logout entry at all.
        if (StringUtils.isBlank(username)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<li class='ui-state-default ui-corner-top' style='float:right'>");
        sb.append("<a href='");
        Map map = WebUtils.createTemplateMap(request);
        // Rendering against the request's template map substitutes the real servlet URL for
        // ${servletURL}.
        sb.append(TemplateUtils.render("${servletURL}?op=auth_logout", map));
        sb.append("'>");
        sb.append(Inter.getLocText("Username"));
        sb.append(":");
        // 用户名来自请求参数, 写入HTML前先转义
        sb.append(username.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;"));
        // Ampersands are replaced first in the escaping above, so the entities added for the other
        // characters are not escaped again. For example, "<" becomes "&lt;", not "&amp;lt;".
        sb.append("&nbsp;&nbsp;");
        sb.append(Inter.getLocText("Logout"));
        sb.append("</a>");
        sb.append("</li>");
        return sb.toString();
    }
}
