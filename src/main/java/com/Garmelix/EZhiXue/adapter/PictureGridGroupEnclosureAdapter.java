/*
 * Reuses PictureGridGroupAdapter unchanged and passes a class's enclosure list as its picture
 * list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 巡查班级的附件图片格子：与 PictureGridGroupAdapter 相同的添加/删除图片格子，图片列表就是该班级的 enclosure。
 */
public class PictureGridGroupEnclosureAdapter extends PictureGridGroupAdapter {

    public PictureGridGroupEnclosureAdapter(Context context, ArrayList<String> enclosure) {
        super(context, enclosure);
    }
}
