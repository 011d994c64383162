package com.Garmelix.EZhiXue.bean;

import java.io.Serializable;

/**
 * An attached file: its name, URL, size in bytes and creation time, as the server sends them.
 */
public class Attachment implements Serializable {
    public String name;
    public String url;
    public String size;
    public String createTime;
}
