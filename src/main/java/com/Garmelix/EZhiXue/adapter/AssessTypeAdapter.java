/*
 * Shows one rating row per evaluation item and keeps each row's star value in a SparseArray keyed
 * by position, with 5 as the default when nothing is stored. A rating change stores the new value
 * at the holder's current position and then notifies the optional listener with that position and
 * value. Binding reads the stored value back, so a rebound row shows what the user last chose.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.RatingBar;

import java.util.List;

/**
 * 评价项目打星：每行一个评价项目和五颗星，默认五星；改动星级时把行号和星级交给监听。
 */
public class AssessTypeAdapter extends RecyclerView.Adapter<AssessTypeAdapter.MyViewHolder> {

    private Context mContext;
    private List<Rst> mDatas;
    private OnRatingChangeClickListener onRatingChangeClickListener;
    /**
     * Position-to-rating store that outlives row views; a position with no entry reads as 5 stars.
     * setDatas does not clear it, so ratings stay keyed by position when the list is replaced.
     */
    private SparseArray<Float> mRatings = new SparseArray<>();

    public AssessTypeAdapter(Context context, List<Rst> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_assesstype, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // 行不复用，星级按行号保存在适配器里，刷新列表不会把已打的星改回五星
        holder.setIsRecyclable(false);
        TextViewUtils.setText(holder.tv_name, mDatas.get(position).name);
        // Restores the stored rating, e.g. a row rated 3 and rebound shows 3, while an untouched
        // row shows 5.
        holder.rb_star.setStar(mRatings.get(position, 5f));
        holder.rb_star.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Uses getAdapterPosition at change time rather than the bound position, so the
                // key follows the row's current place in the adapter.
                mRatings.put(holder.getAdapterPosition(), RatingCount);
                if (onRatingChangeClickListener != null) {
                    onRatingChangeClickListener.onRatingChange(holder.getAdapterPosition(), RatingCount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Rst> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setRatingChangeClickListener(OnRatingChangeClickListener listener) {
        onRatingChangeClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        RatingBar rb_star;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rb_star = (RatingBar) view.findViewById(R.id.rb_star);
        }
    }

    public interface OnRatingChangeClickListener {
        void onRatingChange(int index, float rating);
    }
}
