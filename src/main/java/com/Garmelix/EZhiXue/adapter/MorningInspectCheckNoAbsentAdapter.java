/*
 * Shows morning-inspection check records in a RecyclerView using two row layouts. getItemViewType
 * reads each record's type field to pick the school or class layout. onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills it according to which holder class it
 * receives. All three read the same record list, so the list must come from the second constructor
 * or setDatas before any row can show. Without a list the item count is zero.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClass;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class MorningInspectCheckNoAbsentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MorningInspectCheckClass> mDatas;
    private Context mContext;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than the school one falls through to the class layout.
     */
    private int TYPE_SCHOOL_ITEM = 0;
    private int TYPE_CLASS_ITEM = 1;

    public MorningInspectCheckNoAbsentAdapter(Context context){
        mContext = context;
    }

    public MorningInspectCheckNoAbsentAdapter(Context context, List<MorningInspectCheckClass> datas){
        mDatas = datas;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        View view;
        if (viewtype == TYPE_SCHOOL_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_morninginspectchecknoabsent_school, viewGroup, false);
            return new MySchoolViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_morninginspectchecknoabsent_class, viewGroup, false);
            return new MyClassViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // type "0" is a school-level record, anything else a class-level one
        if ("0".equals(mDatas.get(position).type)) {
            return TYPE_SCHOOL_ITEM;
        } else {
            return TYPE_CLASS_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows are kept out of the recycle pool, so a holder bound here is not handed to another
        // record while scrolling.
        holder.setIsRecyclable(false);
        // The record is stored as the row view's tag, so code that has only the view can get the
        // record back.
        holder.itemView.setTag(mDatas.get(position));
        MorningInspectCheckClass micc = mDatas.get(position);

        // The holder class decides which fields are filled, not the record's type. The two agree
        // because both follow the view type chosen in getItemViewType.
        if (holder instanceof MySchoolViewHolder) {
            MySchoolViewHolder myHolder = (MySchoolViewHolder) holder;
            // Grade and class names are joined with no separator: "Grade 3" and "Class 2" give
            // "Grade 3Class 2". Under Java string concatenation a null part shows as "null".
            TextViewUtils.setText(myHolder.tv_class, micc.gradeName + micc.className);
            // TimeUtils turns the check date, a timestamp string, into text accurate to the
            // minute.
            TextViewUtils.setText(myHolder.tv_checkDate, TimeUtils.timeStamp2Date(micc.checkDate, "yyyy-MM-dd HH:mm"));
            TextViewUtils.setText(myHolder.tv_checkType, micc.checkType);
            TextViewUtils.setText(myHolder.tv_teacher, micc.createUser);
        } else {
            // Class rows have no class-name view, so only the date, check type and creator are
            // filled.
            MyClassViewHolder myHolder = (MyClassViewHolder) holder;
            TextViewUtils.setText(myHolder.tv_checkDate, TimeUtils.timeStamp2Date(micc.checkDate, "yyyy-MM-dd HH:mm"));
            TextViewUtils.setText(myHolder.tv_checkType, micc.checkType);
            TextViewUtils.setText(myHolder.tv_teacher, micc.createUser);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row before data
        // arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<MorningInspectCheckClass> datas) {
        // Only the reference is stored, so later edits to the caller's list show only after
        // another notify; notifyDataSetChanged redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MySchoolViewHolder extends RecyclerView.ViewHolder {
        TextView tv_checkType,tv_teacher,tv_class,tv_checkDate;

        public MySchoolViewHolder(View itemView) {
            super(itemView);
            tv_class = itemView.findViewById(R.id.tv_class);
            tv_checkType = itemView.findViewById(R.id.tv_checkType);
            tv_teacher = itemView.findViewById(R.id.tv_teacher);
            tv_checkDate = itemView.findViewById(R.id.tv_checkDate);
        }
    }

    public class MyClassViewHolder extends RecyclerView.ViewHolder {
        TextView tv_checkType,tv_teacher,tv_checkDate;

        public MyClassViewHolder(View itemView) {
            super(itemView);
            tv_checkType = itemView.findViewById(R.id.tv_checkType);
            tv_teacher = itemView.findViewById(R.id.tv_teacher);
            tv_checkDate = itemView.findViewById(R.id.tv_checkDate);
        }
    }

}
