// Stand-in for OkGo 3 (com.lzy.okgo.model.Response): the converted body handed to a callback.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;

    private Response(T body) {
        this.body = body;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body);
    }

    public static <T> Response<T> error() {
        return new Response<>(null);
    }

    public T body() {
        return body;
    }
}
