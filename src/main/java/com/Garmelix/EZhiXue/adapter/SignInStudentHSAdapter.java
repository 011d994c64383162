/*
 * Reuses SignInStudentAdapter's row layout and binding and overrides only bindStatus, so isSignIn
 * is ignored and the status field shows attStatus with no fallback text.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;

import com.Garmelix.EZhiXue.bean.SignInStudent;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 初高中学生考勤列表：行与学生考勤列表相同，考勤状态直接显示 attStatus
 */
public class SignInStudentHSAdapter extends SignInStudentAdapter {

    public SignInStudentHSAdapter(Context context, List<SignInStudent> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected void bindStatus(MyViewHolder holder, SignInStudent student) {
        TextViewUtils.setText(holder.tv_status, student.attStatus);
    }
}
