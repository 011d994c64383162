/*
 * Lists InstantCheckIn records, and draws one empty-view row when the list has no entries.
 * getItemCount and getItemViewType agree on this. An empty list gives one item of VIEW_TYPE_EMPTY,
 * which onCreateViewHolder inflates from empty_view into a plain holder. A non-empty list gives
 * one VIEW_TYPE_ITEM row per record. onBindViewHolder binds only MyViewHolder rows, wiring the
 * detail area to report the position to the item listener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.InstantCheckIn;

import java.util.List;

public class InstantCheckInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPreFeedbackItemClickListener onPreFeedbackItemClickListener = null;

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    //类似于ListView adapter内部的数据
    private List<InstantCheckIn> mDatas;
    //构造函数必须传入该数据
    public InstantCheckInAdapter(Context context, List<InstantCheckIn> list) {
        // The list must be non-null, because getItemCount and getItemViewType call size() on it
        // directly.
        mDatas = list;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            // The empty view needs no bound data, so an anonymous subclass of the abstract
            // ViewHolder is enough.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_instantcheckin, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder;
        // The placeholder holder fails this check, so position 0 of an empty list never reaches
        // mDatas.get.
        if (holder instanceof MyViewHolder) {
            viewHolder = (MyViewHolder) holder;

            final InstantCheckIn instantCheckin = mDatas.get(position);

            // The handler is rebuilt on every bind, so the captured position matches the record
            // last bound to this holder.
            viewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets rows be tapped safely before a listener is registered.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });

        }

    }

    //方法①
    @Override
    public int getItemCount() {
        // An empty list reports 1 so the placeholder row is drawn. For example, 0 records give 1
        // item and 3 records give 3 items.
        if (mDatas.size() == 0) {
            return 1;
        } else {
        return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on list size, not position, so all positions share one type at any
        // moment.
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    //自定义方法。
    public void setDatas(List<InstantCheckIn> datas) {
        // After the swap, the count and view type are recomputed, so going from empty to non-empty
        // replaces the placeholder with real rows.
        mDatas = datas;
        notifyDataSetChanged();
    }

    //自定义方法，设置条目点击监听。
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    //自定义方法，设置条目点击监听。
    public void setOnPreFeedbackItemClickListener(OnPreFeedbackItemClickListener listener) {
        this.onPreFeedbackItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_detail;

        public MyViewHolder(View view) {
            super(view);
            ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);

        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnPreFeedbackItemClickListener {
        void onPreFeedbackItemClick(View view, int position);
    }


}
