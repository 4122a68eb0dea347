// Small replacement for the report engine's FArray: a list made from an array.
package com.fr.report.script.core;

import java.util.Arrays;
import java.util.Iterator;

public class FArray {
    private final Object[] array;

    public FArray(Object[] array) {
        this.array = array;
    }

    public Iterator iterator() {
        return Arrays.asList(array).iterator();
    }
}
