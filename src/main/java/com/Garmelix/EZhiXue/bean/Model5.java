/*
 * Holds a CampusNetSafeNotice list with code and msg; toString prints the list through each
 * element's own toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Model5 {

    public List<CampusNetSafeNotice> rst; //校网安全通知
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
