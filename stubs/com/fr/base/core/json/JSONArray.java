// Small replacement for the base library's JSONArray, handing on to org.json.
package com.fr.base.core.json;

public class JSONArray extends org.json.JSONArray {
    public JSONArray(String source) {
        super(source);
    }

    @Override
    public JSONObject getJSONObject(int index) {
        return new JSONObject(super.getJSONObject(index).toMap());
    }
}
