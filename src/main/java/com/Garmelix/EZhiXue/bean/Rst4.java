/*
 * Minimal holder that pairs an id with a name, both public strings.
 */
package com.Garmelix.EZhiXue.bean;

public class Rst4 {
    public String id;
    public String name;
}
