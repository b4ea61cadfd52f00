/*
 * Keeps one Gson instance for both directions, so text written by toJson reads back through
 * fromJson with the same naming.
 */
package com.zallavia.autophoto.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON of the server: field names in lower case with underscores.
 */
public class ConvertUtils {
    /**
     * With this policy, a field named orderSn maps to the JSON key order_sn.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
