package com.Garmelix.EZhiXue.bean.result;

import java.io.Serializable;

/**
 * A file of the cloud disk: id, name, type, creation time, size, its download URL and path.
 */
public class ResDisk implements Serializable {
    public String id;
    public String name;
    public String type;
    public String create_time;
    public String fileSize;
    public String fileUrl;
    public String path;
}
