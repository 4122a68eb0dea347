// Small replacement for the base library's ComparatorUtils.
package com.fr.base.core;

import java.util.Objects;

public class ComparatorUtils {
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
