/*
 * Sorts Student by PinYin ignoring case and puts every "#" entry last, so "b", "#", "A" sorts to
 * "A", "b", "#"; a null PinYin throws.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.Comparator;

public class PinYinComparator implements Comparator<Student> {
    @Override
    public int compare(Student lhs, Student rhs) {
        if (lhs.PinYin.equals("#")) {
            return rhs.PinYin.equals("#") ? 0 : 1;
        } else if (rhs.PinYin.equals("#")) {
            return -1;
        } else {
            return lhs.PinYin.compareToIgnoreCase(rhs.PinYin);
        }
    }
}
