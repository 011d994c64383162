/*
 * Binds a day's Course list to rows, one per lesson, with no click handling; the list is given
 * only in the constructor.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Course;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 课程表: one row per lesson of a day, with its section, subject, time and class.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.MyViewHolder> {

    private Context mContext;
    private List<Course> mDatas;

    public CourseAdapter(Context context, List<Course> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_course, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Course course = mDatas.get(position);
        TextViewUtils.setText(holder.tv_section, course.sectionName);
        TextViewUtils.setText(holder.tv_subject, course.subjectName);
        // Start and end times are joined with a hyphen as given, e.g. start 08:00 and end 08:45
        // show 08:00-08:45.
        TextViewUtils.setText(holder.tv_time, course.start_time + "-" + course.end_time);
        // Grade and class names are concatenated without a separator.
        TextViewUtils.setText(holder.tv_class, course.gradeName + course.className);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_section;
        TextView tv_subject;
        TextView tv_time;
        TextView tv_class;

        public MyViewHolder(View view) {
            super(view);
            tv_section = (TextView) view.findViewById(R.id.tv_section);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
        }
    }
}
