package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * 回复实体类
 */
public class ListR {

    /*id (string, optional): 回复表ID ,
      t_razer_id (string, optional): t_razer表ID ,
      t_replies (string, optional): 回复内容 ,
      reply_user (string, optional): 回复人 ,
      reply_date (string, optional): 回复时间 ,
      reply_content (string, optional): 回复*/
    public String id;
    /**
     * Links this reply to its t_razer record.
     */
    public String t_razer_id;
    public String t_replies;
    public String reply_user;
    public String reply_date;
    public String reply_content;
    public String userPhoto;
    /**
     * Nested replies of the same type, so the tree can have any depth. toString recurses into it.
     */
    public List<ListR> listR;

    @Override
    public String toString() {
        return "ListR{" +
                "id='" + id + '\'' +
                ", t_razer_id='" + t_razer_id + '\'' +
                ", t_replies='" + t_replies + '\'' +
                ", reply_user='" + reply_user + '\'' +
                ", reply_date='" + reply_date + '\'' +
                ", reply_content='" + reply_content + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", listR=" + listR +
                '}';
    }
}
