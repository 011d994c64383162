/*
 * Generic response wrapper that pairs an int code and a message with a single payload of type T.
 * toString prints each part on its own tab-indented line.
 */
package com.Garmelix.EZhiXue.bean;

import java.io.Serializable;

public class LyResponse<T> implements Serializable {

	private static final long serialVersionUID = 5213230387175987834L;
	public int code;
    public String msg;
    public T rst;
	@Override
	public String toString() {
		return "LyResponse{" +
				"\n\tcode=" + code +
				"\n\tmsg='" + msg + '\'' +
				"\n\trst=" + rst +
				"\n}";
	}
	

}
