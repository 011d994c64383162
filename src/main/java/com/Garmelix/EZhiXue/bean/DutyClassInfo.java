/*
 * Holds one duty or class entry as strings. dutyClassInfo nests entries of the same type, so a
 * list can form a tree, and toString prints that tree recursively.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 值班和班级的 bean
 */

public class DutyClassInfo {

    public String week;
    public String name;
    public String lunchClassId;
    public String className;
    public String type;
    public String roleFlag;
    public List<DutyClassInfo> dutyClassInfo;

    @Override
    public String toString() {
        // Nested entries print through their own toString, so the string grows with the depth of
        // the tree.
        return "DutyClassInfo{" +
                "week='" + week + '\'' +
                ", name='" + name + '\'' +
                ", lunchClassId='" + lunchClassId + '\'' +
                ", className='" + className + '\'' +
                ", type='" + type + '\'' +
                ", roleFlag='" + roleFlag + '\'' +
                ", dutyClassInfo=" + dutyClassInfo +
                '}';
    }
}
