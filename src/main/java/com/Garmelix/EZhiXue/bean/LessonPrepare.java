package com.Garmelix.EZhiXue.bean;

/**
 * 备课实体类
 */
public class LessonPrepare {

    /*备课包ID*/
    public String courseware_id;
    /*知识点（题目）*/
    public String introduce;
    /*发布人*/
    public String user_name;
    /*发布时间*/
    public String create_time;
    /*发布人头像*/
    public String user_photo;
    /*是否收藏*/
    public boolean isCollection;
    /*收藏人数*/
    public String collectCount;
    /*浏览人数*/
    public String browseCount;
    /*下载次数*/
    public String downloadCount;
    /*课时*/
    public String lessonNum;
    /*备课包名*/
    public String file_name;
    /*预览地址*/
    public String browseAddr;
    /*下载地址*/
    public String preAddr;
}
