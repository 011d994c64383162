/*
 * Holds one user's late-arrival summary for the term: the account, a count kept as a string, and
 * the list of LateListInfo entries.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 迟到查询
 */
public class LateList {
    /*登陆账号ID*/
    public String user_id;
    /*这个学期迟到次数*/
    public String count;
    /*学生列表数据*/
    public List<LateListInfo> lateListInfo;

    @Override
    public String toString() {
        return "LateList{" +
                "user_id='" + user_id + '\'' +
                ", count='" + count + '\'' +
                ", lateListInfo=" + lateListInfo +
                '}';
    }
}
