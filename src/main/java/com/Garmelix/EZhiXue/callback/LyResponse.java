package com.Garmelix.EZhiXue.callback;

/**
 * The reply envelope (code, msg, rst) as JsonConvert names it; the fields are those of
 * bean.LyResponse.
 */
public class LyResponse<T> extends com.Garmelix.EZhiXue.bean.LyResponse<T> {

    private static final long serialVersionUID = 1L;
}
