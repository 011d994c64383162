/*
 * Groups a user id and a count, both strings, with a list of NonListInfo entries; Rst carries a
 * list of these in nonList.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class NonList {

    public String user_id;
    public String count;
    public List<NonListInfo> nonListInfo;

    @Override
    public String toString() {
        return "NonList{" +
                "user_id='" + user_id + '\'' +
                ", count='" + count + '\'' +
                ", nonListInfo=" + nonListInfo +
                '}';
    }
}
