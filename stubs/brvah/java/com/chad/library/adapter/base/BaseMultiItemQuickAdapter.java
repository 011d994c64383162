// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): BaseMultiItemQuickAdapter, a RecyclerView
// adapter over a list of MultiItemEntity, each shown with the layout added for its item type and bound in
// convert; expand/collapse insert and remove an IExpandable item's sub items after it.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected List<T> mData;
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    /** Shows the sub items of the IExpandable item at position; returns how many were added. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        IExpandable<T> expandable = (IExpandable<T>) mData.get(position);
        List<T> subItems = expandable.getSubItems();
        if (expandable.isExpanded() || subItems == null) {
            expandable.setExpanded(true);
            notifyItemChanged(position);
            return 0;
        }
        expandable.setExpanded(true);
        mData.addAll(position + 1, subItems);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    /** Hides the sub items of the IExpandable item at position; returns how many were removed. */
    @SuppressWarnings("unchecked")
    public int collapse(int position) {
        IExpandable<T> expandable = (IExpandable<T>) mData.get(position);
        List<T> subItems = expandable.getSubItems();
        if (!expandable.isExpanded() || subItems == null) {
            expandable.setExpanded(false);
            notifyItemChanged(position);
            return 0;
        }
        expandable.setExpanded(false);
        mData.subList(position + 1, position + 1 + subItems.size()).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, subItems.size());
        return subItems.size();
    }
}
