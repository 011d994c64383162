/*
 * Builds xUtils RequestParams from a URL and a map, then hands them to x.http(). Each method
 * returns the Cancelable so the caller can stop the request. The GET methods put every entry into
 * the query string. The POST methods go through params, which sets multipart mode and the retry
 * limit before adding each entry to the body.
 */
package com.Garmelix.EZhiXue.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests through xUtils' x.http(), which delivers the callbacks on the main
 * thread. Map values that are files (a File, an array or a list of them) go as multipart parts
 * under their key; other values are sent as text.
 */
public class XHttpUtils {

    public static Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        // A null map sends the URL with no added parameters.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }

    public static Callback.Cancelable GetObject(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // String.valueOf turns a null value into the text "null" and any other object into
                // its toString() text.
                params.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().get(params, callback);
    }

    /**
     * Any extra string marks a request that is not to be retried (an add must not be sent twice).
     */
    public static Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<String> callback, String... strings) {
        return x.http().post(params(url, map, false, strings), callback);
    }

    public static Callback.Cancelable PostFile(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        // PostFile and PostFile2 build the same multipart request with the default retry count.
        return x.http().post(params(url, map, true), callback);
    }

    public static Callback.Cancelable PostFile2(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        return x.http().post(params(url, map, true), callback);
    }

    public static Callback.Cancelable PostFile3(String url, Map<String, Object> map, Callback.CommonCallback<String> callback, String... strings) {
        return x.http().post(params(url, map, true, strings), callback);
    }

    private static RequestParams params(String url, Map<String, Object> map, boolean multipart, String... strings) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(multipart);
        // Only whether extra strings exist matters, not their content; a retry count of 0 means a
        // failed request is not sent again.
        if (strings != null && strings.length > 0) {
            params.setMaxRetryCount(0);
        }
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    params.addBodyParameter(entry.getKey(), (File) value);
                } else if (value instanceof File[]) {
                    for (File file : (File[]) value) {
                        params.addBodyParameter(entry.getKey(), file);
                    }
                } else if (value instanceof List && !((List) value).isEmpty() && ((List) value).get(0) instanceof File) {
                    for (Object file : (List) value) {
                        params.addBodyParameter(entry.getKey(), (File) file);
                    }
                } else {
                    // A null value is added as a null body value, unlike GetObject, which sends
                    // the text "null".
                    params.addBodyParameter(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            }
        }
        return params;
    }
}
