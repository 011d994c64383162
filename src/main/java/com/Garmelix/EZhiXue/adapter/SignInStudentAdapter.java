/*
 * Binds a RecyclerView of student attendance rows from a list of SignInStudent, one row per
 * student. onBindViewHolder fills the plain text fields through TextViewUtils and leaves the
 * status field to bindStatus, a protected hook that subclasses override to show status another
 * way. setDatas swaps the list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.SignInStudent;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 学生考勤列表：姓名、学号、年级班级、卡号、考勤时间、考勤状态；isSignIn 为 "1" 是已考勤，"2" 是未考勤
 */
public class SignInStudentAdapter extends RecyclerView.Adapter<SignInStudentAdapter.MyViewHolder> {

    private Context mContext;
    private List<SignInStudent> mDatas;

    public SignInStudentAdapter(Context context, List<SignInStudent> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<SignInStudent> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_signinstudent, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignInStudent student = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, student.studentName);
        TextViewUtils.setText(holder.tv_code, student.studentCode);
        TextViewUtils.setText(holder.tv_class, student.gradeClass);
        TextViewUtils.setText(holder.tv_card, student.cardId);
        TextViewUtils.setText(holder.tv_time, student.date);
        // Status is bound last through the overridable hook; SignInStudentHSAdapter replaces only
        // this step.
        bindStatus(holder, student);
    }

    /** 考勤状态：isSignIn 为 "2" 是未考勤，否则为 attStatus，缺省已考勤 */
    protected void bindStatus(MyViewHolder holder, SignInStudent student) {
        // The constant comes first so a null isSignIn does not throw and falls to the attStatus
        // branch.
        if ("2".equals(student.isSignIn)) {
            TextViewUtils.setText(holder.tv_status, "未考勤");
        } else {
            TextViewUtils.setText(holder.tv_status, student.attStatus, "已考勤");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so setDatas(null) clears the view.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Views are looked up once per inflated row. The fields are package-private, so
     * SignInStudentHSAdapter, in the same package, can write tv_status.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_code;
        TextView tv_class;
        TextView tv_card;
        TextView tv_time;
        TextView tv_status;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            tv_card = (TextView) view.findViewById(R.id.tv_card);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
