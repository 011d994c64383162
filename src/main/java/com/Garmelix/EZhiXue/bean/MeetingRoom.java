/*
 * Holds a meeting room's id, room_id, name, and the administrator's name and phone. toString
 * prints four fields and leaves out administratorsPhone, so the phone never appears in that
 * output.
 */
package com.Garmelix.EZhiXue.bean;

public class MeetingRoom {

    public String id;
    public String room_id;
    public String name;
    public String administratorsName;
    public String administratorsPhone;

    @Override
    public String toString() {
        return "MeetingRoom{" +
                "id='" + id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", name='" + name + '\'' +
                ", administratorsName='" + administratorsName + '\'' +
                '}';
    }
}
