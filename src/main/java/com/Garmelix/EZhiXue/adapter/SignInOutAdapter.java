/*
 * Binds out-of-office sign-in records to ListView rows showing time, place and remark. It uses the
 * same item layout as the children of the per-person record list. Rows are recycled through a
 * ViewHolder stored in the view tag. setDatas swaps the list and redraws it, and a null list shows
 * nothing.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 我的外出签到记录：签到时间、地点和备注
 */
public class SignInOutAdapter extends BaseAdapter {

    private Context mContext;
    private List<SignInOut> mDatas;

    public SignInOutAdapter(Context context, List<SignInOut> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<SignInOut> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its views; a recycled row gets them back from its
        // tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_signinoutstat_child, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignInOut signInOut = mDatas.get(position);
        // The record's timestamp is shown with the pattern yyyy-MM-dd HH:mm, giving the date plus
        // hours and minutes.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(signInOut.time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_location, signInOut.area);
        TextViewUtils.setText(holder.tv_remark, signInOut.remark);
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_location;
        TextView tv_remark;
    }
}
