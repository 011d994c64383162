/*
 * Selectable option with an id and name; isCheck starts false.
 */
package com.Garmelix.EZhiXue.bean;

/**
 * 管理员发布通知字段
 */
public class LessonWay {
    /*id*/
    public String id;
    public String wayName;
    public boolean isCheck = false;


}
