package com.Garmelix.EZhiXue.bean;

import java.util.List;

/**
 * A folder of the phone and the files in it, as one group of the file chooser; isCheck is set
 * when every file of the folder is picked.
 */
public class FolderInfo {

    private String name;
    private List<FileInfo> images;
    private boolean isCheck;

    public FolderInfo(String name, List<FileInfo> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public List<FileInfo> getImages() {
        return images;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
