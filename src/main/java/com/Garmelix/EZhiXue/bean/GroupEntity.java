/*
 * Holds a group name set by the only constructor and an id that nothing here assigns, so the id
 * starts null.
 */
package com.Garmelix.EZhiXue.bean;

public class GroupEntity {

    public String id;
    public String name;

    public GroupEntity(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NoteEntity{" +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
