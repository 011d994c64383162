/*
 * Holds a Location together with its formatted address text; toString prints the Location through
 * its own toString.
 */
package com.Garmelix.EZhiXue.bean;

public class Address {
    public Location location;
    public String formatted_address;

    @Override
    public String toString() {
        return "Address{" +
                "location=" + location +
                ", formatted_address='" + formatted_address + '\'' +
                '}';
    }
}
