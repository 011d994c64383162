/*
 * Holds one reply with its ids, author, date, content, photo and sort key, plus a list of further
 * Comment objects of the same type. Nesting Comment inside Comment lets one object stand for a
 * reply and everything under it; toString prints that whole nested structure.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class Comment {
    public String id;
    public String t_replies_id;
    public String reply_user;
    public String reply_userName;
    public String create_date;
    public String reply_content;
    public String userPhoto;
    public String sort;
    /**
     * Starts null; each element is itself a Comment, so toString recurses through every level of
     * replies.
     */
    public List<Comment> commentList;

    @Override
    public String toString() {
        return "Comment{" +
                "id='" + id + '\'' +
                ", t_replies_id='" + t_replies_id + '\'' +
                ", reply_user='" + reply_user + '\'' +
                ", reply_userName='" + reply_userName + '\'' +
                ", create_date='" + create_date + '\'' +
                ", reply_content='" + reply_content + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", sort='" + sort + '\'' +
                ", commentList=" + commentList +
                '}';
    }
}
