/*
 * Plain pair of a name and an image string.
 */
package com.Garmelix.EZhiXue.bean;

public class Share {
    public String name;
    public String image;
}
