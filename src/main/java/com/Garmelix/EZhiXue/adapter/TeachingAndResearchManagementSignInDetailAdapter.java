/*
 * Lists teachers' sign-in records as read-only rows: circular avatar, name, sign-in time, an
 * arrived or not-arrived badge with the reason for not arriving, and a horizontal strip of
 * attachment images. onBindViewHolder takes the record at each position from mDatas, picks the
 * badge style from the state code and builds a nested
 * TeachingAndResearchManagementSignInEnclosureAdapter from the comma-separated attachment field.
 * The only callback is OnItemPreImageListener, which receives taps on attachment images with the
 * row position and image index.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignInTeacher;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class TeachingAndResearchManagementSignInDetailAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementSignInDetailAdapter.MyViewHolder>{
    /**
     * Null is allowed and counts as zero rows in getItemCount; setDatas replaces this reference.
     */
    private List<TeachingAndResearchManagementSignInTeacher> mDatas;    //数据列表
    private Context mContext;

    //查看图片使用
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    public TeachingAndResearchManagementSignInDetailAdapter(Context context, List<TeachingAndResearchManagementSignInTeacher> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached, so RecyclerView can add the row itself with
        // the parent's layout params.
        View root = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_in_detail, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(root);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // With recycling off, a bound holder is not handed to another position, so its nested
        // image list and alpha stay with this record.
        holder.setIsRecyclable(false);
        final TeachingAndResearchManagementSignInTeacher data = mDatas.get(position);

        // The default user icon covers both the loading phase and a failed or empty photo URL; the
        // transform crops the image to a circle.
        Glide.with(mContext).load(data.user_photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo);
        holder.tv_name.setText(data.user_name);
        // Formats create_time with the pattern yyyy-MM-dd HH:mm, for example 2021-03-05 14:30,
        // after the sign-in time label.
        holder.tv_date.setText("签到时间：" + TimeUtils.timeStamp2Date(data.create_time, "yyyy-MM-dd HH:mm"));
        //state 为 0 或 2 时显示未到，其他显示已到
        if ("0".equals(data.state) || "2".equals(data.state)) {//未到
            holder.tv_state.setBackgroundResource(R.drawable.shape_teaching_and_research_course_personal_teaching_sign_in_unarrive);
            holder.tv_state.setText("未到");
            // The remark is only made visible here; the arrived branch hides it again.
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(data.confirm_back);//未通过的理由
            holder.ll_detail.setAlpha(0.5f);
        } else {
            // Every state other than "0" or "2", including null, takes this arrived style.
            holder.tv_state.setBackgroundResource(R.drawable.shape_teaching_and_research_course_personal_teaching_sign_in_arrived);
            holder.tv_state.setText("已到");
            holder.tv_remark.setVisibility(View.GONE);
            holder.ll_detail.setAlpha(1f);
        }

        // Both null and "" skip the attachment strip.
        if (!TextUtils.isEmpty(data.enclosure)) { //有附件时才展示
            // Example: "x.png,y.png" yields two entries; a trailing comma adds no empty entry,
            // because split drops trailing empty strings.
            String[] imgs = data.enclosure.split(",");
            //展示附件图片
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_image.setLayoutManager(layoutManager);
            // A new nested adapter is built on every bind, using the fixed-size list view of imgs.
            TeachingAndResearchManagementSignInEnclosureAdapter enclosureAdapter = new TeachingAndResearchManagementSignInEnclosureAdapter(mContext, Arrays.asList(imgs));
            holder.rv_image.setAdapter(enclosureAdapter);
            enclosureAdapter.setOnItemClickListener(new TeachingAndResearchManagementSignInEnclosureAdapter.OnClickListener() {
                @Override
                public void onItemClick(TeachingAndResearchManagementSignInEnclosureAdapter.MyViewHolder imageHolder, int index) {
                    // Sends the outer row position captured at bind time plus the image index
                    // within this row.
                    if (onItemPreImageListener != null)
                        onItemPreImageListener.onItemPreImageClick(holder, position, index);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Guards against a null list so the RecyclerView shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;         //头像
        TextView tv_name;           //姓名
        TextView tv_state;          //状态
        TextView tv_date;           //时间
        TextView tv_remark;         //未到理由
        NoScrollRecyclerView rv_image;  //图片列表
        LinearLayout ll_detail;         //详情区域

        /**
         * Child views are looked up once per holder and reused on each bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            rv_image = itemView.findViewById(R.id.rv_image);
            ll_detail = itemView.findViewById(R.id.ll_detail);
        }
    }

    /**
     * Swaps the list reference and asks RecyclerView to rebind all rows.
     */
    public void setDatas(List<TeachingAndResearchManagementSignInTeacher> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    //附件点击
    private OnItemPreImageListener onItemPreImageListener=null;

    public interface OnItemPreImageListener{
        void onItemPreImageClick(TeachingAndResearchManagementSignInDetailAdapter.MyViewHolder holder, int position, int index);
    }

    /**
     * A null argument means attachment taps do nothing.
     */
    public void setOnItemPreImageClickListener(OnItemPreImageListener onItemPreImageListener){
        this.onItemPreImageListener=onItemPreImageListener;
    }



}
