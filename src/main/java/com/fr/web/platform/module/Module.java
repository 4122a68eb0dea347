/*
 * Names a platform module and the address it opens, and renders a list of modules as the platform
 * page's tab links.
 */
package com.fr.web.platform.module;

/**
 * 平台的一个模块: 名字和它打开的地址
 */
public class Module {
    private final String name;
    private final String src;

    public Module(String name, String src) {
        this.name = name;
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    /**
     * 平台页面的模块标签, 第i个打开op=fr_module&index=i
     */
    public static String toModules(Module[] modules) {
        StringBuffer sb = new StringBuffer();
        // The link index is the array position; one module named Privilege gives <li><a
        // href='?op=fr_module&amp;index=0' target='fr_module'>Privilege</a></li>.
        for (int i = 0; i < modules.length; i++) {
            sb.append("<li><a href='?op=fr_module&amp;index=").append(i).append("' target='fr_module'>")
                    .append(modules[i].name).append("</a></li>");
        }
        return sb.toString();
    }
}
