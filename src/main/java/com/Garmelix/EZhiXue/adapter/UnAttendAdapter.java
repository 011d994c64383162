/*
 * Binds a RecyclerView of UnAttend entries, each row showing a round photo, a name and a remark.
 * setUnattends replaces the list and redraws every row. The adapter has no click handling.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.UnAttend;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 不参会人员：头像、姓名和不参会的备注。
 */
public class UnAttendAdapter extends RecyclerView.Adapter<UnAttendAdapter.MyViewHolder> {

    private Context context;
    private List<UnAttend> unattends;

    public UnAttendAdapter(Context context, List<UnAttend> arrayList) {
        this.context = context;
        this.unattends = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_unattend, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UnAttend unattend = unattends.get(position);
        // The name is set directly with setText, while the remark goes through
        // TextViewUtils.setText, so the two fields may treat null or empty values differently.
        holder.tv_name.setText(unattend.user_name);
        TextViewUtils.setText(holder.tv_remark, unattend.remarks);
        // The photo is cropped to a circle, with the same placeholder image shown while loading
        // and on failure.
        Glide.with(context).load(unattend.user_photo).transform(new GlideCircleTransform(context)).placeholder(R.mipmap.usericon).error(R.mipmap
                .usericon).into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return unattends == null ? 0 : unattends.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setUnattends(List<UnAttend> unattends) {
        this.unattends = unattends;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;
        TextView tv_name;
        TextView tv_remark;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
        }
    }
}
