/*
 * Shows one roll-call summary per row: lunch class, call date, total head count, the present,
 * absent, leave and sick-leave counts, and who submitted it. Only the rl_detail area inside a row
 * reacts to taps, passing the holder and the bound position to a single OnItemListener. setDatas
 * replaces the whole list and rebinds every visible row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectAttendance;

import java.util.List;

public class LunchProjectStudentAttendanceAdapter extends RecyclerView.Adapter<LunchProjectStudentAttendanceAdapter.MyViewHolder> {

    private List<LunchProjectAttendance> mDatas;
    private Context mContext;
    private OnItemListener onItemListener = null;

    public LunchProjectStudentAttendanceAdapter(Context mContext, List<LunchProjectAttendance> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public LunchProjectStudentAttendanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_student_attendance, parent, false);
        LunchProjectStudentAttendanceAdapter.MyViewHolder holder = new LunchProjectStudentAttendanceAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LunchProjectStudentAttendanceAdapter.MyViewHolder holder, final int position) {
        // The position is stored as the item tag, although taps here report the captured position
        // instead.
        holder.itemView.setTag(position);
        LunchProjectAttendance attendance = mDatas.get(position);
        holder.tv_class.setText(attendance.lunchClassName);
        // Example: a dateWeek of "周一" shows as "点名日期：周一", and the count line below with count 30
        // shows "共30人".
        holder.tv_date.setText("点名日期：" + attendance.dateWeek);
        holder.tv_count.setText("共" + attendance.count + "人");
        // These four counts go to setText as they are, with no label or unit, unlike the count
        // line above.
        holder.tv_presentCount.setText(attendance.presentCount);
        holder.tv_absentCount.setText(attendance.absentCount);
        holder.tv_leaveCount.setText(attendance.leaveCount);
        holder.tv_sickLeaveCount.setText(attendance.sickLeaveCount);
        holder.tv_createUser.setText("提交人：" + attendance.createUserName);
        // A new listener is set on every bind, so it captures this holder and position and
        // replaces the one left by the row this holder showed before.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until data is set.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_detail;
        TextView tv_class;
        TextView tv_date;
        TextView tv_count;
        TextView tv_presentCount;
        TextView tv_absentCount;
        TextView tv_leaveCount;
        TextView tv_sickLeaveCount;
        TextView tv_createUser;

        public MyViewHolder(View view) {
            super(view);
            rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_presentCount = (TextView) view.findViewById(R.id.tv_presentCount);
            tv_absentCount = (TextView) view.findViewById(R.id.tv_absentCount);
            tv_leaveCount = (TextView) view.findViewById(R.id.tv_leaveCount);
            tv_sickLeaveCount = (TextView) view.findViewById(R.id.tv_sickLeaveCount);
            tv_createUser = (TextView) view.findViewById(R.id.tv_createUser);
        }
    }

    /**
     * The list is kept by reference, not copied, and the full notify rebinds every row with new
     * click listeners.
     */
    public void setDatas(List<LunchProjectAttendance> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    //点击
    public void setOnItemClickListener(LunchProjectStudentAttendanceAdapter.OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The listener receives the holder as well as the position, so a caller can read or change
     * that row's views directly.
     */
    public static interface OnItemListener {
        void onItemClick(MyViewHolder viewHolder, int position);
    }
}
