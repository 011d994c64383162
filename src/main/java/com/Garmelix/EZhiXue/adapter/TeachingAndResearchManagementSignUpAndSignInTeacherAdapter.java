/*
 * Shows one row per TeachingAndResearchManagementSignUpTeacher with the user's name, a circular
 * avatar and an attendance marker. When flag is "1", or state is "1", the avatar is fully opaque
 * and the marker is hidden. Otherwise the avatar fades and the marker reads 未到场 for state "2" or
 * 待确认 for any other state. setDatas replaces the held list and redraws all rows, and rows have no
 * click handling.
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
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingAndResearchManagementSignUpAndSignInTeacherAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementSignUpAndSignInTeacherAdapter.MyViewHolder> {
    private Context mContext;
    private List<TeachingAndResearchManagementSignUpTeacher> mDatas;

    public TeachingAndResearchManagementSignUpAndSignInTeacherAdapter(Context context, List<TeachingAndResearchManagementSignUpTeacher> datas) {
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_up_and_sign_in_teacher, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The holder is kept out of the reuse pool, so alpha and marker text set here never leak
        // into another row.
        holder.setIsRecyclable(false);

        TeachingAndResearchManagementSignUpTeacher teachingAndResearchManagementSignUpTeacher = mDatas.get(position);
        holder.tv_name.setText(teachingAndResearchManagementSignUpTeacher.user_name);

        Glide.with(mContext)
                .load(teachingAndResearchManagementSignUpTeacher.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);

        // A flag of "1" takes priority, so state is not read at all in that case.
        if ("1".equals(teachingAndResearchManagementSignUpTeacher.flag)) {
            holder.tv_state.setVisibility(View.GONE);
            holder.iv_photo.setAlpha(1f);
        } else {

            // Compared only as strings, so a null state falls through to the pending-confirmation
            // branch.
            String state = teachingAndResearchManagementSignUpTeacher.state;

            if("1".equals(state)){
                holder.tv_state.setVisibility(View.GONE);
                holder.iv_photo.setAlpha(1f);
            }else{
                holder.tv_state.setVisibility(View.VISIBLE);
                // An alpha of 0.2 fades the avatar for every state other than "1", so both
                // not-arrived and pending rows look dimmed.
                holder.iv_photo.setAlpha(0.2f);
                if("2".equals(state)){
                    holder.tv_state.setText("未到场");
                    holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_item_sign_in_unarrive_color));
                }else{
                    holder.tv_state.setText("待确认");
                    // Resources.getColor(int) resolves the color without a theme.
                    holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.teaching_and_research_management_item_sign_in_arrived_color));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<TeachingAndResearchManagementSignUpTeacher> datas) {
        // Keeps the caller's list by reference and rebinds every visible row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_state;

        ImageView iv_photo;

        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_state = view.findViewById(R.id.tv_state);
            iv_photo = view.findViewById(R.id.iv_photo);
        }
    }
}
