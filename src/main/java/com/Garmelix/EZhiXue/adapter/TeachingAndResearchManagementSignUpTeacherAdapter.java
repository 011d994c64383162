/*
 * Shows TeachingAndResearchManagementSignUpTeacher records as numbered rows, each with a name, a
 * formatted sign-up time and a circular avatar that falls back to the usericon image. setDatas
 * swaps the list and refreshes every row, and rows respond to no taps.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignUpTeacher;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingAndResearchManagementSignUpTeacherAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementSignUpTeacherAdapter.MyViewHolder> {
    private Context mContext;
    private List<TeachingAndResearchManagementSignUpTeacher> mDatas;

    public TeachingAndResearchManagementSignUpTeacherAdapter(Context context, List<TeachingAndResearchManagementSignUpTeacher> datas) {
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_up_teacher, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The holder is kept out of the reuse pool, so each row's text and image are set only once
        // for its own record.
        holder.setIsRecyclable(false);

        TeachingAndResearchManagementSignUpTeacher teachingAndResearchManagementSignUpTeacher = mDatas.get(position);

        // Numbers start at 1 and follow list order, so the third record in the list shows "3".
        holder.tv_index.setText(String.valueOf(position+1));

        holder.tv_name.setText(teachingAndResearchManagementSignUpTeacher.user_name);

        // TimeUtils.timeStamp4Date turns signup_time into text using the "yyyy-MM-dd HH:mm"
        // pattern, and the result follows the 报名时间： label.
        holder.tv_date.setText("报名时间：" + TimeUtils.timeStamp4Date(teachingAndResearchManagementSignUpTeacher.signup_time, "yyyy-MM-dd HH:mm"));

        // The usericon mipmap is shown while the image loads and also if loading fails.
        Glide.with(mContext)
                .load(teachingAndResearchManagementSignUpTeacher.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so binding never reads it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<TeachingAndResearchManagementSignUpTeacher> datas) {
        // Replaces the list reference and renumbers every row, because notifyDataSetChanged
        // triggers a full rebind.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_index;
        TextView tv_name;
        TextView tv_date;

        ImageView iv_photo;

        public MyViewHolder(View view) {
            super(view);
            tv_index = view.findViewById(R.id.tv_index);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            iv_photo = view.findViewById(R.id.iv_photo);
        }
    }
}
