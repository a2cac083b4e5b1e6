/*
 * Converts between JSON text and a map of names to values with one shared Gson.
 */
package com.fenverix.desktopnote.clock.reajason.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** JSON text to and from a map of names to values, through Gson. */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String MapToJson(Map<String, Object> map) {
        return gson.toJson(map);
    }

    public static Map<String, Object> JsonToMap(String json) {
        // The anonymous TypeToken keeps the map's generic type; numbers come back as Double, so 3
        // reads as 3.0.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
