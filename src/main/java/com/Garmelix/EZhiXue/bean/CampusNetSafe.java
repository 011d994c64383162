/*
 * Gathers three lists of NetSafeType with a count and two remark strings; toString prints the
 * lists through each element's toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.ArrayList;
import java.util.List;

public class CampusNetSafe {

    /**
     * All three lists start as empty ArrayLists rather than null, so code can add to or loop over
     * them at once unless something assigns null.
     */
    public List<NetSafeType> types = new ArrayList<>();
    public List<NetSafeType> schemes = new ArrayList<>();
    public List<NetSafeType> results = new ArrayList<>();
    public String count;
    public String remark;
    public String programme_remark;

    @Override
    public String toString() {
        return "CampusNetSafe{" +
                "types=" + types +
                ", schemes=" + schemes +
                ", results=" + results +
                ", count='" + count + '\'' +
                ", remark='" + remark + '\'' +
                ", programme_remark='" + programme_remark + '\'' +
                '}';
    }
}
