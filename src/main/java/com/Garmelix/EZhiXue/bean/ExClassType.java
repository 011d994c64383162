package com.Garmelix.EZhiXue.bean;

/**
 * A way of arranging the classes of a leave: its id (sent as classModel) and name.
 */
public class ExClassType {
    public String id;
    public String name;

    public ExClassType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
