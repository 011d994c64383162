/*
 * Maps one attachment to the xUtils table EmailAttachment, with one column per field. url is the
 * row id, so each url is stored only once.
 */
package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 添加的附件
 */
@Table(name = "EmailAttachment")
public class EmailAttachment {

    @Column(name = "createTime")
    public String createTime;

    @Column(isId = true, name = "url")
    public String url;

    @Column(name = "name")
    public String name;

    @Column(name = "size")
    public String size;

    @Column(name = "isDownload")
    public String isDownload  = "0";

    @Override
    public String toString() {
        return "EmailAttachment{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isDownload='" + isDownload + '\'' +
                '}';
    }
}
