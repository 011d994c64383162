/*
 * Wraps one shared Gson instance behind static helpers that turn JSON text, readers or JsonReader
 * streams into objects and objects back into JSON. Every call goes through create(), which returns
 * the same lazily built Gson. The two formatJson methods parse JSON into a tree and pass it to the
 * Chuck library's JsonConvertor for pretty printing, falling back to the input text or to the
 * error message when that fails.
 */
package com.Garmelix.EZhiXue.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
    /**
     * The JVM initializes this holder class once, on the first call to create(), so the Gson is
     * built only when first needed and then reused.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson create() {
        return GsonHolder.gson;
    }

    /** JSON -> Bean **/
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }
    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }
    public static <T> T fromJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }
    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }
    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }


    /** Bean -> JSON **/
    public static String toJson(Object src) {
        return create().toJson(src);
    }
    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }


    /**
     * Parses the string into a JSON tree and formats it; any exception, such as text that is not
     * JSON, returns the original string unchanged.
     */
    public static String formatJson(String json) {
        try {
            JsonElement jsonElement = new JsonParser().parse(json);
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Serializes the object with the shared Gson, reparses it and formats it; on any exception it
     * returns the exception's message instead of JSON.
     */
    public static String formatJson(Object obj) {
        try {
            JsonElement jsonElement = new JsonParser().parse(toJson(obj));
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
