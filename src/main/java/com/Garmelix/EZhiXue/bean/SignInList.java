/*
 * Plain holder of a user's name and photo string.
 */
package com.Garmelix.EZhiXue.bean;

public class SignInList {

    public String user_name;
    public String userPhoto;
}
