/*
 * Plain holder for a title, a cover and a topic, all set at once by the only constructor.
 */
package com.Garmelix.EZhiXue.bean;

/**
 * @describe :阅读文章的实体类
 */

public class FeedingAndHealth {

    public String title;
    public String cover;
    public String topic;

    public FeedingAndHealth(String title, String cover, String topic) {
        this.title = title;
        this.cover = cover;
        this.topic = topic;
    }

}
