/*
 * Holds an asset name and a location, both strings, and prints both in toString.
 */
package com.Garmelix.EZhiXue.bean;

public class Repair {

    public String assetsName;
    public String location;

    @Override
    public String toString() {
        return "Repair{" +
                "assetsName='" + assetsName + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
