/*
 * Groups a list of CampusNetSafeChildren under a date, with its own is_exception and over_time
 * strings; toString nests each child's output.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class CampusNetSafeGroup {

    public String date;
    public String is_exception;
    public String over_time;
    /**
     * Starts null, not empty, so callers must assign a list before adding to it.
     */
    public List<CampusNetSafeChildren> campusNetSafeChildren;

    @Override
    public String toString() {
        return "CampusNetSafeGroup{" +
                "date='" + date + '\'' +
                ", is_exception='" + is_exception + '\'' +
                ", over_time='" + over_time + '\'' +
                ", campusNetSafeChildren=" + campusNetSafeChildren +
                '}';
    }
}
