// Small replacement for the base library's Inter: texts from the bundle com/fr/base/locale.properties.
package com.fr.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Inter {
    public static String getLocText(String key) {
        try {
            return ResourceBundle.getBundle("com.fr.base.locale").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
