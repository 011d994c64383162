package com.Garmelix.EZhiXue.eventbus;

import com.Garmelix.EZhiXue.bean.FileInfo;

import java.util.List;

/**
 * Files picked for upload, re-posted by MyDiskActivity with the folder depth (num) and the folder
 * id (theId) current when they arrived, so only the disk page at that depth uploads them.
 */
public class EventFileList {
    private int num;
    private String theId;
    private List<FileInfo> fileInfos;

    public EventFileList(int num, String theId, List<FileInfo> fileInfos) {
        this.num = num;
        this.theId = theId;
        this.fileInfos = fileInfos;
    }

    public int getNum() {
        return num;
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }
}
