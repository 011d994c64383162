package com.Garmelix.EZhiXue.callback;

import java.io.Serializable;

/**
 * A reply that carries no rst: only code and msg.
 */
public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;

    public LyResponse<Void> toLzyResponse() {
        LyResponse<Void> lzyResponse = new LyResponse<>();
        lzyResponse.code = code;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
