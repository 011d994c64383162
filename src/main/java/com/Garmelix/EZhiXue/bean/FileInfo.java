package com.Garmelix.EZhiXue.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A local file offered in the file chooser and kept in the FILE_INFO table (see FileInfoDao): key
 * is the file's path, isCheck marks a file picked as attachment, isPhoto a picture picked in photo
 * mode. In the file chooser's grouped list a file is a content row (item type 1).
 */
public class FileInfo implements MultiItemEntity {

    private String key;
    private String fileName;
    private String filePath;
    private long fileSize;
    private boolean isDirectory;
    private String suffix;
    private String time;
    private boolean isCheck;
    public boolean isPhoto;

    public FileInfo() {
    }

    public FileInfo(String key, String fileName, String filePath, long fileSize, boolean isDirectory,
                    String suffix, String time, boolean isCheck, boolean isPhoto) {
        this.key = key;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.isDirectory = isDirectory;
        this.suffix = suffix;
        this.time = time;
        this.isCheck = isCheck;
        this.isPhoto = isPhoto;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * True when the path names a video file.
     */
    public boolean isVideoUrl(String path) {
        return com.Garmelix.EZhiXue.utils.FileUtil.getFileType(path) == 2;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }
}
