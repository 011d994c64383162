/*
 * Holds an administrator's name and phone as public mutable fields set in the constructor;
 * toString prints both quoted inside an "Administrator{...}" wrapper.
 */
package com.Garmelix.EZhiXue.activity;

public class Administrator {
    public String administratorName;
    public String administratorPhone;

    public Administrator(String administratorName, String administratorPhone) {
        this.administratorName = administratorName;
        this.administratorPhone = administratorPhone;
    }

    @Override
    public String toString() {
        return "Administrator{" +
                "administratorName='" + administratorName + '\'' +
                ", administratorPhone='" + administratorPhone + '\'' +
                '}';
    }
}
