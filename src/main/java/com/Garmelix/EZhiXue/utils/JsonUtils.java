/*
 * Converts JSON text into beans with one shared Gson: getData maps a whole object to T, and
 * fromJsonList maps each element of a top-level array to E, keeping their order.
 */
package com.Garmelix.EZhiXue.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON replies into beans with Gson.
 */
public class JsonUtils<T> {

    private static final Gson GSON = new Gson();

    public T getData(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <E> List<E> fromJsonList(String json, Class<E> clazz) {
        List<E> list = new ArrayList<>();
        // getAsJsonArray throws when the top-level value is not an array.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
