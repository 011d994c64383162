/*
 * Plain holder for a contact's name and photo string.
 */
package com.Garmelix.EZhiXue.bean;

public class EmailContact {
    public String name;
    public String photo;
}
