/*
 * Lists the replies quoted under an email, one row each with the replier's name, the reply time
 * and the reply text. setDatas swaps the list and redraws every row; a null list shows nothing.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EmailApply;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 邮件引用内容：每条显示回复人、时间和内容
 */
public class EmailApplyAdapter extends RecyclerView.Adapter<EmailApplyAdapter.ViewHolder> {
    private Context context;
    private List<EmailApply> datas;

    public EmailApplyAdapter(Context context, List<EmailApply> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_email_apply, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmailApply emailApply = datas.get(position);
        TextViewUtils.setText(holder.tv_applyName, emailApply.applyName);
        // applyTime goes through TimeUtils.timeStamp2Date with "MM-dd HH:mm", so only month, day,
        // hours and minutes show, with no year.
        TextViewUtils.setText(holder.tv_applyTime, TimeUtils.timeStamp2Date(emailApply.applyTime, "MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_applyContent, emailApply.applyContent);
    }

    public void setDatas(List<EmailApply> datas) {
        // Replaces the whole list and redraws every row, with no per-item animation.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Static, so holders keep no reference to the adapter; the three views are looked up once,
     * when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_applyName;
        TextView tv_applyTime;
        TextView tv_applyContent;

        public ViewHolder(View v) {
            super(v);
            tv_applyName = (TextView) v.findViewById(R.id.tv_applyName);
            tv_applyTime = (TextView) v.findViewById(R.id.tv_applyTime);
            tv_applyContent = (TextView) v.findViewById(R.id.tv_applyContent);
        }
    }
}
