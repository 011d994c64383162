/*
 * Data holder for one lunch live record: photo, short content, date with weekday, lunch class name
 * and the scoring teacher. toString prints all five fields, with photo first rather than in
 * declaration order.
 */
package com.Garmelix.EZhiXue.bean;

public class LunchProjectLive {

    //createUserName	评分老师
    public String createUserName;
    //dateWeek	2018-07-17  星期二
    public String dateWeek;
    //lunchClassName	思美1加强
    public String lunchClassName;
    //content	简要内容
    public String content;
    //photo	图片
    public String photo;

    @Override
    public String toString() {
        return "LunchProjectLive{" +
                "photo='" + photo + '\'' +
                ", content='" + content + '\'' +
                ", dateWeek='" + dateWeek + '\'' +
                ", lunchClassName='" + lunchClassName + '\'' +
                ", createUserName='" + createUserName + '\'' +
                '}';
    }
}
