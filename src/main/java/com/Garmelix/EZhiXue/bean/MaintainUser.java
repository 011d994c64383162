/*
 * Holds a user id and user name; toString prints both for logging.
 */
package com.Garmelix.EZhiXue.bean;

public class MaintainUser {

    public String id;
    public String user_name;

    @Override
    public String toString() {
        return "MaintainUser{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                '}';
    }
}
