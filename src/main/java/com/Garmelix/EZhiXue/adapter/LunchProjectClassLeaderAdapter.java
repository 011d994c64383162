/*
 * Lists requests for one teacher to cover another's duty. Each row shows the applicant and the
 * replacement teacher with circular avatars, the lunch class, a grade-plus-class site, the date
 * with a TimeUtils-derived suffix, a reply state and an optional refusal reason. flag decides
 * which side is the current user, shown as "我". Only the other party's call row can appear, and
 * only when that party has a phone number. Taps on that row go to the OnCallItemListener set
 * through setOnCallItemClickListener, with a type string that says which party was tapped.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectClassLeaderApply;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 代班列表
 */
public class LunchProjectClassLeaderAdapter extends RecyclerView.Adapter<LunchProjectClassLeaderAdapter.MyViewHolder> {

    private List<LunchProjectClassLeaderApply> mDatas;
    private Context mContext;
    /**
     * Stays null until setOnCallItemClickListener is called. Call taps are ignored until then.
     */
    private OnCallItemListener onCallItemListener = null;

    public LunchProjectClassLeaderAdapter(Context context, List<LunchProjectClassLeaderApply> mDatas) {
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_class_leader_apply,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Rows are non-recyclable, so each bound holder stays tied to one position. The click
        // listeners below capture that position.
        holder.setIsRecyclable(false);

        LunchProjectClassLeaderApply lunchProjectClassLeaderApply = mDatas.get(position);

        // Loads the applicant's photo through Glide, cropped to a circle by GlideCircleTransform.
        // The usericon image shows while loading and also when the load fails.
        Glide.with(mContext).load(lunchProjectClassLeaderApply.shouldUserPhoto)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.usericon)
                .into(holder.iv_applyPhoto);

        TextViewUtils.setText(holder.tv_class,lunchProjectClassLeaderApply.lunchClassName,"暂无");

        // Joins grade and class names, with a null part treated as empty. For example, gradeName
        // "三年级" with a null className gives "三年级", and two nulls pass "" to TextViewUtils.setText
        // along with the "暂无" argument.
        TextViewUtils.setText(holder.tv_site,(lunchProjectClassLeaderApply.gradeName == null ? "" : lunchProjectClassLeaderApply.gradeName)+(lunchProjectClassLeaderApply.className == null ? "" : lunchProjectClassLeaderApply.className),"暂无");

        // The date string goes through TimeUtils.getTime3 with "0" and then TimeUtils.getWeekly.
        // The result follows the raw date after a space.
        String weekly = TimeUtils.getWeekly(TimeUtils.getTime3(lunchProjectClassLeaderApply.date,"0"));
        TextViewUtils.setText(holder.tv_date,lunchProjectClassLeaderApply.date+" "+weekly,"暂无");


        Glide.with(mContext).load(lunchProjectClassLeaderApply.teacherUserPhoto)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.usericon)
                .into(holder.iv_replacePhoto);

        // Flag "1" means the current user sent the request, so the applicant side reads "我" and
        // only the replacement teacher can be called. Any other flag, null included, makes the
        // current user the replacement.
        if ("1".equals(lunchProjectClassLeaderApply.flag)) { // 我发起的申请

            holder.ll_applyCall.setVisibility(View.GONE);
            holder.tv_applyName.setText("我");

            holder.tv_replaceName.setText(lunchProjectClassLeaderApply.teacherUserName);
            if (TextUtils.isEmpty(lunchProjectClassLeaderApply.teacherUserMphoneNo)) {
                holder.ll_replaceCall.setVisibility(View.GONE);
            }else{
                holder.ll_replaceCall.setVisibility(View.VISIBLE);
                holder.ll_replaceCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCallItemListener != null) {
                            // Type "2" tells the listener that the replacement teacher's call row
                            // was tapped.
                            onCallItemListener.onCallItemClick(holder, position, "2");
                        }
                    }
                });
            }
        }else{ // 他人请我代班

            if (TextUtils.isEmpty(lunchProjectClassLeaderApply.shouldUserMphoneNo)) {
                holder.ll_applyCall.setVisibility(View.GONE);
            }else{
                holder.ll_applyCall.setVisibility(View.VISIBLE);
                holder.ll_applyCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCallItemListener != null) {
                            // Type "1" tells the listener that the applicant's call row was
                            // tapped.
                            onCallItemListener.onCallItemClick(holder, position, "1");
                        }
                    }
                });
            }
            holder.tv_applyName.setText(lunchProjectClassLeaderApply.shouldUserName);

            holder.tv_replaceName.setText("我");
            holder.ll_replaceCall.setVisibility(View.GONE);
        }

        // 0:暂无回复； 1：同意代班； 2：无法代班;
        String state = lunchProjectClassLeaderApply.state;
        if ("0".equals(state)) {
            holder.rl_state.setBackgroundResource(R.mipmap.lunch_project_class_leader_default);
            holder.tv_state.setText("暂无回复");
        }else if ("1".equals(state)) {
            holder.rl_state.setBackgroundResource(R.mipmap.lunch_project_class_leader_agree);
            holder.tv_state.setText("同意代班");
        }else if ("2".equals(state)) {
            holder.rl_state.setBackgroundResource(R.mipmap.lunch_project_class_leader_disagree);
            holder.tv_state.setText("无法代班");
        }

        // The reason row appears only when remark is non-empty, and its text gets a fixed prefix.
        // It does not depend on state.
        if (TextUtils.isEmpty(lunchProjectClassLeaderApply.remark)) {
            holder.ll_remark.setVisibility(View.GONE);
        }else{
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText("无法代班原因："+lunchProjectClassLeaderApply.remark);
        }

        // When createTime is non-empty, its last three characters are dropped, so "…12:30:45"
        // shows as "…12:30". A value shorter than three characters would make substring throw.
        if (!TextUtils.isEmpty(lunchProjectClassLeaderApply.createTime)){
            holder.tv_applyTime.setText("申请时间 "+lunchProjectClassLeaderApply.createTime.substring(0,lunchProjectClassLeaderApply.createTime.length() - 3));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Swaps in a new list, which may be null, and redraws every row.
     */
    public void setDatas(List<LunchProjectClassLeaderApply> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds every view of the row layout, looked up once when the holder is created.
     * onBindViewHolder changes the visibility of ll_applyCall, ll_replaceCall and ll_remark for
     * each item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_applyPhoto;
        TextView tv_applyName;
        LinearLayout ll_applyCall;
        TextView tv_class;
        TextView tv_site;
        TextView tv_date;
        ImageView iv_replacePhoto;
        TextView tv_replaceName;
        LinearLayout ll_replaceCall;
        RelativeLayout rl_state;
        TextView tv_state;
        TextView tv_remark;
        LinearLayout ll_remark;
        TextView tv_applyTime;

        public MyViewHolder(View view) {
            super(view);

            iv_applyPhoto = view.findViewById(R.id.iv_applyPhoto);
            tv_applyName = view.findViewById(R.id.tv_applyName);
            ll_applyCall = view.findViewById(R.id.ll_applyCall);
            tv_class = view.findViewById(R.id.tv_class);
            tv_site = view.findViewById(R.id.tv_site);
            tv_date = view.findViewById(R.id.tv_date);
            iv_replacePhoto = view.findViewById(R.id.iv_replacePhoto);
            tv_replaceName = view.findViewById(R.id.tv_replaceName);
            ll_replaceCall = view.findViewById(R.id.ll_replaceCall);
            rl_state = view.findViewById(R.id.rl_state);
            tv_state = view.findViewById(R.id.tv_state);
            tv_remark = view.findViewById(R.id.tv_remark);
            ll_remark = view.findViewById(R.id.ll_remark);
            tv_applyTime = view.findViewById(R.id.tv_applyTime);

        }
    }

    /**
     * Replaces any earlier call listener. Null turns call reporting off.
     */
    public void setOnCallItemClickListener(OnCallItemListener onCallItemListener) {
        this.onCallItemListener = onCallItemListener;
    }

    public interface OnCallItemListener {
        /**
         * type is "1" when the applicant's call row was tapped and "2" when the replacement
         * teacher's call row was tapped.
         */
        void onCallItemClick(LunchProjectClassLeaderAdapter.MyViewHolder holder, int position, String type);
    }
}
