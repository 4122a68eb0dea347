// Small replacement for the base library's BaseCoreUtils.
package com.fr.base.core;

import java.util.List;
import java.util.stream.Collectors;

public class BaseCoreUtils {
    public static String join(List<?> list, String separator) {
        return list.stream().map(String::valueOf).collect(Collectors.joining(separator));
    }
}
