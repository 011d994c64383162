/*
 * Shows a list of disease types as one text row each and tells a listener the screen registers
 * which row was tapped. Rows are inflated from items_disease_type, labelled from each item's
 * picker text and given a click handler when bound; the list is held by reference and never
 * changed here.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 病假类型选择框的列表：每行一个病假类型名称，点击回调其位置
 */
public class DiseaseTypeAdapter extends RecyclerView.Adapter<DiseaseTypeAdapter.MyViewHolder> {

    private Context mContext;
    private List<DiseaseType> mDatas;
    /**
     * Null until setOnItemClickListener is called; until then taps on rows do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public DiseaseTypeAdapter(Context context, List<DiseaseType> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_disease_type, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The label comes from getPickerViewText, the same text the item gives a picker.
        TextViewUtils.setText(holder.tv_name, mDatas.get(position).getPickerViewText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes the position captured when this row was bound, not a position looked
                    // up at tap time.
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
