package com.sylarix.platform.utils;

import org.json.JSONObject;

/**
 * Public JSON utility class
 */
public class JSONUtils {

    /**
     * Safe to parse the string into JSONObject
     */
    public static JSONObject safetyParse(Object jsonObjectString) {
        JSONObject jsonObjectResult;
        try {
            // Any input is turned into a string first. null becomes "null", which fails to parse
            // and produces an empty object, so this never throws or returns null.
            jsonObjectResult = new JSONObject(jsonObjectString + "");
        } catch (Exception e) {
            jsonObjectResult = new JSONObject();
        }
        return jsonObjectResult;
    }
}
