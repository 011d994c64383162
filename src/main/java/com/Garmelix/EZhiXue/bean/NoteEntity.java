/*
 * Holds point, count and point_flag as strings; Rst declares fields with the same three names.
 */
package com.Garmelix.EZhiXue.bean;

public class NoteEntity {

    public String point;
    public String count;
    public String point_flag;

    @Override
    public String toString() {
        return "NoteEntity{" +
                "point='" + point + '\'' +
                ", count='" + count + '\'' +
                ", point_flag='" + point_flag + '\'' +
                '}';
    }
}
