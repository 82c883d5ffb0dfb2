package com.mobile.displaypolpos.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AllJson {

    /** The JSON that every request is answered with: it succeeded. */
    public static String responseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", true);
            json.put("message", "Success");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
