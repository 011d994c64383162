/*
 * Items are sorted by the pinyin of getTarget(). Both flags default to true, and a subclass such
 * as a pinned item may override them.
 */
package com.Garmelix.EZhiXue.bean;

/**
 * 按拼音索引的列表项：getTarget()给出要转成拼音排序的文字，
 * 置顶项可不转拼音、不显示分组悬停头。
 */
public abstract class BaseIndexPinyinBean {

    /**
     * 要转成拼音的文字
     */
    public abstract String getTarget();

    /**
     * 是否需要转成拼音
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    /**
     * 是否显示分组悬停头
     */
    public boolean isShowSuspension() {
        return true;
    }
}
