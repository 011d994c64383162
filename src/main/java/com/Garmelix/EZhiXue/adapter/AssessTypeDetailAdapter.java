/*
 * Read-only counterpart to the rating list: it reuses the same row layout, shows each RstList
 * item's name with its stored score as stars, and disables the bar so the score cannot be changed.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.RatingBar;

import java.util.List;

/**
 * 评价详情的各项星级：每行一个评价项目和它的得分，只读。
 */
public class AssessTypeDetailAdapter extends RecyclerView.Adapter<AssessTypeDetailAdapter.MyViewHolder> {

    private Context mContext;
    private List<RstList> mDatas;

    public AssessTypeDetailAdapter(Context context, List<RstList> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_assesstype, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RstList item = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, item.dictTypeName);
        // score arrives as text; null or empty text shows zero stars, otherwise the parsed value
        // is used, e.g. "4" shows four stars and "3.5" passes 3.5 to setStar.
        holder.rb_star.setStar(TextUtils.isEmpty(item.score) ? 0 : Float.parseFloat(item.score));
        // The row layout is the same one the editable rating list uses, so the bar is disabled
        // here on every bind.
        holder.rb_star.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<RstList> datas) {
        mDatas = datas;
        notifyDataSetChanged();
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
}
