/*
 * Converts an OkHttp response body into the Java object the caller asked for, acting as an OkGo
 * Converter. The target is given as a Type or a Class, or is read from the generic type argument
 * of a subclass. convertResponse picks one and routes it to parseClass, parseParameterizedType or
 * parseType. LyResponse types get special handling, and a Void payload is parsed through
 * SimpleResponse first.
 */
package com.Garmelix.EZhiXue.bean;

import android.content.Context;

import com.Garmelix.EZhiXue.callback.SimpleResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 介绍: 将服务端返回的json数据，解析成需要的Java对象
 */
public class JsonConvert<T> implements Converter<T> {


    /**
     * Target type; once it is filled from the subclass's type argument it stays cached, so later
     * calls skip the reflection.
     */
    private Type type;
    private Class<T> clazz;
    public Context context;
    public JsonConvert(){

    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // Needs an anonymous subclass such as new JsonConvert<Leave>(){} so that the
                // superclass is parameterized; index 0 is that argument, here Leave.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else
               return  parseClass(response,clazz);
        }
        if (type instanceof ParameterizedType) {
           return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return  parseClass(response, (Class<?>) type);
        } else {
            return  parseType(response, type);
        }
    }


    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text instead of streaming it
        // through Convert.fromJson.
        if (rawType == String.class) return (T) body.string();
        if (rawType == JSONObject.class) return (T) new JSONObject(body.string());
        if (rawType == JSONArray.class) return (T) new JSONArray(body.string());
        T t = Convert.fromJson(jsonReader, rawType);
        response.close();
        return t;
    }

    private T parseType(Response response, Type type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                   //  泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0];     //  泛型的参数
        // Only the raw type and the first type argument choose the path. LyResponse<Void> goes
        // through SimpleResponse.toLzyResponse, LyResponse<List<Leave>> is parsed whole, and any
        // other raw type is parsed directly.
        if (rawType != com.Garmelix.EZhiXue.callback.LyResponse.class) {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            if (typeArgument == Void.class) {
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toLzyResponse();
            } else {
                com.Garmelix.EZhiXue.callback.LyResponse lzyResponse = Convert.fromJson(jsonReader, type);
                response.close();
                return (T) lzyResponse;
            }
        }
    }
}
