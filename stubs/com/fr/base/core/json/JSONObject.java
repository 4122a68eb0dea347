// Small replacement for the base library's JSONObject, handing on to org.json.
package com.fr.base.core.json;

import java.util.Map;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    JSONObject(Map<String, ?> map) {
        super(map);
    }
}
