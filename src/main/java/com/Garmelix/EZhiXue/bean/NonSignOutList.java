/*
 * Pairs a user name and count with a list of SignInOut entries; its toString labels output
 * "NonList", so logs show that label rather than this class name.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class NonSignOutList {
    public String userName;
    public String count;
    public List<SignInOut> nonListInfo;


    @Override
    public String toString() {
        return "NonList{" +
                "userName='" + userName + '\'' +
                ", count='" + count + '\'' +
                ", nonListInfo=" + nonListInfo +
                '}';
    }
}
