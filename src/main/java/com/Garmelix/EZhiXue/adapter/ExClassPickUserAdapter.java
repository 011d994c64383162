/*
 * Lists teacher groups in a RecyclerView, each row showing the group name above a non-scrolling
 * grid of that group's teachers. Every bind builds a new ExClassPickTeacherAdapter for the row's
 * grid. A tap on a teacher cell is forwarded to one outside listener with the row holder, the
 * group position and the teacher's index within the group. The caller can use these two indexes to
 * find the chosen Teacher in its own list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.GroupTeacher;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

public class ExClassPickUserAdapter extends RecyclerView.Adapter<ExClassPickUserAdapter.MyViewHolder>{

    private List<GroupTeacher> mDatas;
    private Context mContext;
    /**
     * Called without a null check when a teacher cell is tapped, so setOnItemClickListener must
     * run before the grid can be tapped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ExClassPickUserAdapter(Context context,List<GroupTeacher> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_exclasspickuser, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GroupTeacher groupTeacher = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name,groupTeacher.name);
        // A null or empty teachers list clears the grid adapter and its click listener.
        if(groupTeacher.teachers != null && groupTeacher.teachers.size() > 0){
            // A new grid adapter per bind keeps a recycled row from showing the previous group's
            // teachers.
            ExClassPickTeacherAdapter adapter = new ExClassPickTeacherAdapter(mContext,groupTeacher.teachers);
            holder.gv_teacher.setAdapter(adapter);
            holder.gv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Passes the group position captured at bind time plus i, the teacher's index
                    // inside this group's list; e.g. the third teacher of the second group gives 1
                    // and 2.
                    mOnItemClickListener.onItemClick(holder,position,i);
                }
            });
        } else {
            holder.gv_teacher.setAdapter(null);
            holder.gv_teacher.setOnItemClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and rebuilds every visible row, including each row's grid
     * adapter.
     */
    public void setDatas(List<GroupTeacher> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        NoScrollGridView gv_teacher;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            gv_teacher = (NoScrollGridView) view.findViewById(R.id.gv_teacher);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(MyViewHolder myViewHolder,int position,int position2);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
