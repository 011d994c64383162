/*
 * Bundles a student name and count text with a list of MorningInspectCheck entries; unlike those
 * entries, the group is not Parcelable.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class MorningInspectCheckGroup {

    public String studentName;
    public String count;
    public List<MorningInspectCheck> morningInspectChecks;

    @Override
    public String toString() {
        return "MorningInspectCheckGroup{" +
                "studentName='" + studentName + '\'' +
                ", count='" + count + '\'' +
                ", morningInspectChecks=" + morningInspectChecks +
                '}';
    }
}
