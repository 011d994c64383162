/*
 * Binds Student records to rows showing name, student number and class, a photo, the formatted
 * creation time, a check-in status icon and a remark marker. Each row view gets one click listener
 * that reads the position from the tag set during binding. Each bind also attaches a fresh remark
 * listener that captures that bind's holder and position and passes them to the remark callback.
 * setDatas replaces the backing list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClassNameDXCStudentInfoAdapter extends RecyclerView.Adapter <ClassNameDXCStudentInfoAdapter.MyViewHolder>{
    /**
     * Null until set, and row clicks are skipped while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Receives taps on the remark marker; it is assigned only through
     * setOnRemarkItemClickListener.
     */
    private OnRemarkItemClickListener mOnRemarkItemClickListener = null;
    /**
     * May be null, in which case getItemCount reports 0.
     */
    private List<Student> mDatas;
    private Context mContext;


    public ClassNameDXCStudentInfoAdapter(Context ctx, List<Student> datas){
        mDatas = datas;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Shares its row layout with the DXC student list, and that layout supplies the time row
        // and time text used here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classnamedxcstudent,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag that onBindViewHolder writes, unboxed from
                // Integer.
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.itemView.setTag(position);
        Student student = mDatas.get(position);
        // Parts are space-separated except grade and class, so "Li", "1024", "Grade 3" and "Class
        // 2" give "Li 1024 Grade 3Class 2".
        TextViewUtils.setText(holder.tv_name, student.student_name+" "+student.StudentNO+" "+student.grade_name+student.class_name);
        // The photo value goes to Glide unchanged, with no host prefix added; em_empty_photo shows
        // while loading and on failure.
        Glide.with(mContext).load(student.photo).placeholder(R.mipmap.em_empty_photo).error(R.mipmap.em_empty_photo).into(holder.iv_photo);
        // Set visible on every bind, so each row in this list shows the creation time.
        holder.rl_time.setVisibility(View.VISIBLE);
        // CreateDate is formatted by TimeUtils.timeStamp2Date with a month-day, hour-minute
        // pattern that has no year.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(student.CreateDate, "MM月dd日 HH时mm分"));

        String status = student.status;
        // Leave and early-leave use the gray icon set in this list; other status values clear the
        // tag image.
        if ("0".equals(status)){
            //未到
            Glide.with(mContext).load(R.mipmap.check_in_unarrive).into(holder.iv_tag);
        }else if ("1".equals(status)){
            //已到
            Glide.with(mContext).load(R.mipmap.check_in_arrive).into(holder.iv_tag);
        }else if ("2".equals(status)){
            //请假
            Glide.with(mContext).load(R.mipmap.check_in_leave_gray).into(holder.iv_tag);
        }else if ("3".equals(status)){
            //早退
            Glide.with(mContext).load(R.mipmap.check_in_early_gray).into(holder.iv_tag);
        }else if ("4".equals(status)){
            //迟到
            Glide.with(mContext).load(R.mipmap.check_in_late).into(holder.iv_tag);
        }else {
            // Cancelling the Glide request before clearing the drawable stops an older load from
            // repainting the icon.
            Glide.clear(holder.iv_tag);
            holder.iv_tag.setImageDrawable(null);
        }

        // INVISIBLE keeps the marker's space reserved, so names stay aligned whether or not a
        // remark exists.
        if (TextUtils.isEmpty(student.remark)){
            holder.iv_remark.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_remark.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the previous remark listener, so the callback receives the holder and
        // position of the latest bind.
        holder.iv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRemarkItemClickListener.onRemarkItemClick(holder,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas==null ? 0 : mDatas.size();
    }

    public void setDatas(List<Student> data){

        // Keeps the caller's list reference instead of copying it, then rebinds all rows.
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){

        mOnItemClickListener = listener;
    }

    public void setOnRemarkItemClickListener(OnRemarkItemClickListener listener){

        mOnRemarkItemClickListener = listener;
    }

    /**
     * Caches the child views found once at inflation, including the time row and its text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_photo;
        private ImageView iv_tag;
        private ImageView iv_remark;
        private TextView tv_name;
        private RelativeLayout rl_time;
        private TextView tv_time;


        public MyViewHolder(View view){
            super(view);

            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_remark = (ImageView) view.findViewById(R.id.iv_remark);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rl_time = (RelativeLayout)view.findViewById(R.id.rl_time);
            tv_time =(TextView)view.findViewById(R.id.tv_time);
        }
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Reports the tapped row's holder, so the receiver can reach its views, together with the
     * position captured at bind time.
     */
    public interface OnRemarkItemClickListener{
        void onRemarkItemClick(MyViewHolder viewHolder,int position);
    }

}
