package com.Garmelix.EZhiXue.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group of the file chooser's list (a kind of file), holding its files; a head row (item type
 * 0) that expands to show them.
 */
public class SubItem extends AbstractExpandableItem<FileInfo> implements MultiItemEntity {

    private String title;

    public SubItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
