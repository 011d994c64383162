/*
 * Wraps one Rst with code and msg text; toString prints rst last through its own toString.
 */
package com.Garmelix.EZhiXue.bean;

public class Model3 {
    public Rst rst;
    public String code;
    public String msg;

    @Override
    public String toString() {
        return "Model3{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", rst=" + rst +
                '}';
    }
}
