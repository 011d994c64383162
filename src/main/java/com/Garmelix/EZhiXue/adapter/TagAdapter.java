package com.Garmelix.EZhiXue.adapter;

import android.view.View;

import com.Garmelix.EZhiXue.widget.FlowLayout;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout: getView builds the view of one item. The layout
 * rebuilds its tags after notifyDataChanged or setDatas.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void setDatas(List<T> datas) {
        mTagDatas = datas;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
