/*
 * Renders a list of Student records as rows with name, grade plus class, student number, remark,
 * circular photo and a status icon. It registers no click listener. ClassNameDXCGroupAdapter
 * creates one of these for each group it binds, passing that group's students. The status string
 * picks the icon through Glide, and any other value clears the icon so a reused view does not keep
 * one left over from an earlier bind.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class ClassNameDXCChildrenAdapter extends RecyclerView.Adapter<ClassNameDXCChildrenAdapter.MyViewHolder> {

    private List<Student> mDatas;
    private Context mContext;

    public ClassNameDXCChildrenAdapter(Context context, List<Student> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classname_dxc_children, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(mDatas.get(position));
        Student student = mDatas.get(position);
        TextViewUtils.setText(holder.tv_studentName, student.student_name);

        // Grade and class names are joined with no separator, and a null part appears as the text
        // "null".
        TextViewUtils.setText(holder.tv_class, student.grade_name + student.class_name);
        TextViewUtils.setText(holder.tv_studentNo, student.StudentNO);
        // TextUtils.isEmpty is true for both null and "", so toLowerCase only runs on a non-empty
        // remark; the text "null" in any case, such as "NULL", also gets the placeholder.
        if (TextUtils.isEmpty(student.remark) || "null".equals(student.remark.toLowerCase())) {
            TextViewUtils.setText(holder.tv_remark, "[暂无备注]");
        } else {
            TextViewUtils.setText(holder.tv_remark, student.remark);
        }
        // The photo is cropped to a circle, with default_avatar shown while loading and again if
        // the load fails.
        Glide.with(mContext).load(student.photo).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).into(holder.iv_photo);

        // Each status from "0" to "4" selects its own icon. Any other value clears the icon in
        // iv_tag.
        String status = student.status;
        if ("0".equals(status)) {
            Glide.with(mContext).load(R.mipmap.check_in_unarrive).into(holder.iv_tag);
        } else if ("1".equals(status)) {
            Glide.with(mContext).load(R.mipmap.check_in_arrive).into(holder.iv_tag);
        } else if ("2".equals(status)) {
            Glide.with(mContext).load(R.mipmap.check_in_leave_gray).into(holder.iv_tag);
        } else if ("3".equals(status)) {
            Glide.with(mContext).load(R.mipmap.check_in_early_gray).into(holder.iv_tag);
        } else if ("4".equals(status)) {
            Glide.with(mContext).load(R.mipmap.check_in_late).into(holder.iv_tag);
        } else {
            // Glide.clear cancels any load still pending for iv_tag, so an icon requested by an
            // earlier bind cannot reappear after the drawable is set to null.
            Glide.clear(holder.iv_tag);
            holder.iv_tag.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Student> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's four text views and two image views, looked up by id once per created view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_studentName;
        TextView tv_class;
        TextView tv_studentNo;
        TextView tv_remark;
        ImageView iv_photo;
        ImageView iv_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_studentName = (TextView) itemView.findViewById(R.id.tv_studentName);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);
            tv_studentNo = (TextView) itemView.findViewById(R.id.tv_studentNo);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        }
    }


}
