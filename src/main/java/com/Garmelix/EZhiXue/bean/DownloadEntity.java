package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A finished cloud-disk download, kept in the xUtils database: id is the file's URL, name the
 * file name under the download folder.
 */
@Table(name = "download_entity")
public class DownloadEntity {
    @Column(name = "id", isId = true, autoGen = false)
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "type")
    public String type;
    @Column(name = "create_time")
    public String create_time;
    @Column(name = "fileSize")
    public String fileSize;
}
