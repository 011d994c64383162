/*
 * Maps an attachment record to the xUtils database table named EmailAttachment, with every column
 * stored as a string and a download flag that starts at "0".
 */
package com.Garmelix.EZhiXue.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "EmailAttachment")
public class AcademicEvaluationAttachment {
    /**
     * url is the primary key column, so it identifies the row and two attachments with the same
     * url address the same record.
     */
    @Column(name = "url", isId = true)
    public String url;
    @Column(name = "name")
    public String name;
    @Column(name = "size")
    public String size;
    @Column(name = "createTime")
    public String createTime;
    /**
     * Each new instance starts with "0", so a record saved without touching this field stores "0".
     */
    @Column(name = "isDownload")
    public String isDownload = "0";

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
