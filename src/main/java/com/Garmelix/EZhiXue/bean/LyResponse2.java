/*
 * Has the same wrapper shape as LyResponse, but the payload is a List of T, one element per
 * result. Its toString prints the label LyResponse, and it uses the same serialVersionUID value as
 * LyResponse.
 */
package com.Garmelix.EZhiXue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结果为数组
 *
 */

public class LyResponse2<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;
    public int code;
    public String msg;
    public List<T> rst;

    @Override
    public String toString() {
        return "LyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\trst=" + rst +
                "\n}";
    }
}
