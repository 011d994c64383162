/*
 * Holds code, msg and rst as strings; keeping rst as text preserves a leading zero, where 0263
 * would parse to 263.
 */
package com.Garmelix.EZhiXue.bean;

public class ModelStringData {

    /**
     * code : 0
     * msg : 成功
     * rst : 0263
     */

    public String code;
    public String msg;
    public String rst;

    @Override
    public String toString() {
        return "ModelStringData{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", rst='" + rst + '\'' +
                '}';
    }
}
