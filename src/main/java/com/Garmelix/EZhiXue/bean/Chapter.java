/*
 * Holds a textbook entry with sort key, ids and a list of Part objects; toString prints parentId
 * first, then the rest.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
    public String textbook_name;
    public String sort;
    public String textbook_id;
    public String parentId;
    /**
     * Starts as an empty ArrayList, so parts can be added without creating the list first.
     */
    public List<Part> parts = new ArrayList<>();

    @Override
    public String toString() {
        return "Chapter{" +
                "parentId='" + parentId + '\'' +
                ", textbook_name='" + textbook_name + '\'' +
                ", sort='" + sort + '\'' +
                ", textbook_id='" + textbook_id + '\'' +
                ", parts=" + parts +
                '}';
    }
}
