/*
 * Wraps one flag string, which is set only through the constructor.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInWay {

    public String flag;

    public SignInWay(String flag) {
        this.flag = flag;
    }
}
