/*
 * Lists students with their name, class and the foods they must avoid, one row each. Rows are text
 * only with no click handling. setDatas replaces the list reference and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;

import java.util.List;

public class LunchProjectStudentAvoidFoodAdapter extends RecyclerView.Adapter<LunchProjectStudentAvoidFoodAdapter.MyViewHolder> {

    private List<LunchProjectStudent> mDatas;
    private Context mContext;

    public LunchProjectStudentAvoidFoodAdapter(Context mContext,List<LunchProjectStudent> mDatas){
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public LunchProjectStudentAvoidFoodAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_avoid_food,parent,false);
        LunchProjectStudentAvoidFoodAdapter.MyViewHolder holder = new  LunchProjectStudentAvoidFoodAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LunchProjectStudentAvoidFoodAdapter.MyViewHolder holder, final int position) {
        // The position tag is set, but nothing in this adapter reads it.
        holder.itemView.setTag(position);
        // The list is indexed directly, so it must not shrink between setDatas and the bind
        // without a notify call.
        LunchProjectStudent student = mDatas.get(position);
        holder.tv_name.setText(student.studentName);
        // A null className passes straight to setText and leaves the field empty.
        holder.tv_class.setText(student.className);
        // The leading spaces push the first line of text to the right, so changing their number
        // moves where it starts. A null avoidFood shows nothing after them.
        holder.tv_avoidFood.setText("                       "+(student.avoidFood == null ? "" : student.avoidFood));//忌口
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_avoidFood;//忌口，过敏
        TextView tv_name;//姓名
        TextView tv_class;//班级

        public MyViewHolder(View view) {
            super(view);
            tv_avoidFood = (TextView) view.findViewById(R.id.tv_avoidFood);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
        }
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void setDatas(List<LunchProjectStudent> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
