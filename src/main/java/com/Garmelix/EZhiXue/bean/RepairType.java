/*
 * Id and name pair, both strings, both shown by toString.
 */
package com.Garmelix.EZhiXue.bean;

public class RepairType {

    public String id;
    public String name;

    @Override
    public String toString() {
        return "RepairType{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
