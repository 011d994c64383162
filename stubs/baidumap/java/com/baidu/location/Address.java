// Stand-in for Baidu location (com.baidu.location.Address): the parts of a reported address.
package com.baidu.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {

    private static final Pattern PARTS = Pattern.compile("^(.*?省)?(.*?市)?(.*?[区县])?(.*?(?:路|街|道|巷))?(.*)$");

    public final String address;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;

    /** Splits a Chinese address (省, 市, 区/县, street, number); the parts joined give the address back. */
    Address(String address) {
        this.address = address;
        Matcher m = PARTS.matcher(address);
        m.matches();
        province = part(m, 1);
        city = part(m, 2);
        district = part(m, 3);
        street = part(m, 4);
        streetNumber = part(m, 5);
    }

    private static String part(Matcher m, int group) {
        return m.group(group) == null ? "" : m.group(group);
    }
}
