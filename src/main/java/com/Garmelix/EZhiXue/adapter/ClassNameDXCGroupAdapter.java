/*
 * Groups ClassNameStudent entries by time: each row shows the entry's date as a month-day
 * hour-minute heading above a nested list of that entry's students. Every bind creates a new
 * ClassNameDXCChildrenAdapter and FullyLinearLayoutManager for the inner NoScrollRecyclerView. The
 * holder is marked non-recyclable so that each row keeps its own inner list. setDatas replaces the
 * outer list and redraws it, and a null list counts as empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ClassNameStudent;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class ClassNameDXCGroupAdapter extends RecyclerView.Adapter<ClassNameDXCGroupAdapter.MyViewHolder> {

    private List<ClassNameStudent> mDatas;
    private Context mContext;

    public ClassNameDXCGroupAdapter(Context context, List<ClassNameStudent> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null root, so the layout_ attributes on its root element
        // are not applied from any parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classname_dxc_group, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(mDatas.get(position));
        ClassNameStudent item = mDatas.get(position);
        // Because the holder is non-recyclable, this row's view and its inner list are not reused
        // for another position.
        holder.setIsRecyclable(false);
        // The pattern gives a two-digit month and day, then a 24-hour hour and minute, each
        // followed by its Chinese unit character.
        TextViewUtils.setText(holder.tv_groupName, TimeUtils.timeStamp2Date(item.date, "MM月dd日 HH时mm分"));
        // The inner adapter wraps item.students directly; if that list is null, its getItemCount
        // returns 0 and the group shows only its heading.
        ClassNameDXCChildrenAdapter adapter = new ClassNameDXCChildrenAdapter(mContext, item.students);
        FullyLinearLayoutManager layoutmanager = new FullyLinearLayoutManager(mContext);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        holder.rv_classNameInfo.setLayoutManager(layoutmanager);
        holder.rv_classNameInfo.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<ClassNameStudent> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_groupName;
        NoScrollRecyclerView rv_classNameInfo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_groupName = (TextView) itemView.findViewById(R.id.tv_groupName);
            rv_classNameInfo = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_classNameInfo);
        }
    }


}
