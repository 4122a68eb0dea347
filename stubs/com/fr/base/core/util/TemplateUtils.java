// Small replacement for the base library's TemplateUtils: fills ${name} from a map and writes pages.
package com.fr.base.core.util;

import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

public class TemplateUtils {
    private static final Pattern NAME = Pattern.compile("\\$\\{(\\w+)\\}");

    public static String render(String text, Map map) {
        Matcher matcher = NAME.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = map.containsKey(matcher.group(1)) ? map.get(matcher.group(1)) : matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        return matcher.appendTail(sb).toString();
    }

    public static void dealWithTemplate(String resource, HttpServletResponse response, Map map) throws Exception {
        String text;
        try (InputStream in = TemplateUtils.class.getResourceAsStream(resource)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.print(render(text, map));
        writer.flush();
    }
}
