package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An attached file: its name, URL, size in bytes and creation time, as the server sends them. A
 * downloaded attachment is also kept in the xUtils database, keyed by its URL.
 */
@Table(name = "Attachment")
public class Attachment implements Serializable {
    @Column(name = "url", isId = true)
    public String url;
    @Column(name = "name")
    public String name;
    @Column(name = "size")
    public String size;
    @Column(name = "createTime")
    public String createTime;
}
