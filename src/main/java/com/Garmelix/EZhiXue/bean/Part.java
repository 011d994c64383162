/*
 * Holds a textbook id and name, a parent id and a sort value, all as strings.
 */
package com.Garmelix.EZhiXue.bean;

public class Part {

    public String textbook_id;
    public String textbook_name;
    public String parentId;
    public String sort;
}
