/*
 * Collects MorningInspectCheckClass rows under a shared date label and type; the sample above
 * shows the member carrying the same date and type as the group. toString prints the list through
 * each row's own toString.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class MorningInspectCheckClassGroup {

    /**
     * date : 2018年08月
     * type : 1
     * morningInspectCheckClasses : [{"gradeName":"高一","className":"一班","checkDate":"2018-08-21","createDate":"2018-08-20 11:08:40","checkType":"0","status":"0","type":"1","date":"2018年08月"}]
     */

    public String date;
    public String type;
    public List<MorningInspectCheckClass> morningInspectCheckClasses;

    @Override
    public String toString() {
        return "MorningInspectCheckClassGroup{" +
                "date='" + date + '\'' +
                ", type='" + type + '\'' +
                ", morningInspectCheckClasses=" + morningInspectCheckClasses +
                '}';
    }
}
