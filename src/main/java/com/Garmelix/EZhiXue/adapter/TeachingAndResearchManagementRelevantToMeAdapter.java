/*
 * Binds TeachingAndResearchCourse entries to RecyclerView rows, choosing one of three layouts per
 * row from the course's flag string. Flag "3" shows the teacher row (rl_detail2) with a sign-in
 * state icon, an avatar and optional feedback text. Flags "2" and "4" show the detail row with
 * only a count of evaluators. Any other flag, including null, shows the detail row with up to five
 * participant avatars and a sentence naming who signed up or evaluated. Each branch sets the
 * visibility of iv_state, rl_detail, rl_detail2 and rl_confirmBack itself, and clicks on rl_detail
 * reach the OnItemListener with the holder and the bound position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class TeachingAndResearchManagementRelevantToMeAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementRelevantToMeAdapter.MyViewHolder>{

    private Context mContext;
    private List<TeachingAndResearchCourse> mDatas;
    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private OnItemListener onItemListener = null;

    public TeachingAndResearchManagementRelevantToMeAdapter(Context context, List<TeachingAndResearchCourse> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_in_teacher, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tag holds the position as an Integer; nothing in this adapter reads it back.
        holder.itemView.setTag(position);
        // Marks the holder as not recyclable, so RecyclerView does not put it in its pool for
        // reuse by another position after it scrolls away.
        holder.setIsRecyclable(false);
        TeachingAndResearchCourse course = mDatas.get(position);
        // TextUtils.isEmpty treats null and "" alike. Any non-empty model_id labels the course
        // "个人" with the type5 background, and otherwise it is "校级" with the type2 background.
        if(!TextUtils.isEmpty(course.model_id)){
            holder.tv_type.setText("个人");
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type5_bg);
        }else{
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type2_bg);
            holder.tv_type.setText("校级");
        }
        holder.tv_topic.setText(course.title);
        holder.tv_site.setText(course.room_name);
        // Comparing in the form "3".equals(course.flag) keeps a null flag from throwing; a null
        // flag falls through to the last branch.
        if("3".equals(course.flag)){
            holder.iv_state.setVisibility(View.VISIBLE);
            // Flag "3" hides the detail row, so the click listener attached to rl_detail below
            // cannot fire for these rows.
            holder.rl_detail.setVisibility(View.GONE);
            holder.rl_detail2.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(course.confirm_back)){//消息为空不显示反馈原因
                holder.rl_confirmBack.setVisibility(View.GONE);
            }else{
                holder.rl_confirmBack.setVisibility(View.VISIBLE);
                // Builds a two-colour line, a red label followed by the feedback text in grey, and
                // renders it with Html.fromHtml.
                String str = "<font color=\"#FF6060\">"+"反馈原因："+ "</font>"+"<font color=\"#565656\">"+course.confirm_back+"</font>";
                holder.tv_confirmBack.setText(Html.fromHtml(str));
            }
            holder.tv_detail.setText(course.class_time+" "+course.sectionName);//上课时间
            // Loads the teacher avatar cropped to a circle. R.mipmap.usericon is shown while
            // loading and if the load fails.
            Glide.with(mContext).load(course.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo);
            holder.tv_detail2.setText(course.teacherName+"老师"+" | "+course.subjectName+" | "+course.gradeName+course.className);//教师年级学科 || 班级
            // Only "0" and "1" pick the two specific icons. Any other value, including null, gets
            // the unarrive icon.
            if("0".equals(course.signInFlag)){
                holder.iv_state.setImageResource(R.mipmap.teaching_and_research_management_sign_in_arriveing_icon);
            }else if("1".equals(course.signInFlag)){
                holder.iv_state.setImageResource(R.mipmap.teaching_and_research_management_sign_in_arrived_icon);
            }else{
                holder.iv_state.setImageResource(R.mipmap.teaching_and_research_management_sign_in_unarrive_icon);
            }
        }else if("2".equals(course.flag) || "4".equals(course.flag)){//已评价
            // This branch shows only a count of evaluators; it does not touch the avatar views
            // iv_photo1 to iv_photoMore.
            holder.iv_state.setVisibility(View.GONE);
            holder.rl_detail.setVisibility(View.VISIBLE);
            holder.rl_detail2.setVisibility(View.GONE);
            holder.rl_confirmBack.setVisibility(View.GONE);
            holder.tv_detail.setText(course.class_time+" "+course.sectionName+" "+course.gradeName+course.className);//上课时间 || 班级
            if(TextUtils.isEmpty(course.groupUserName)){//判断是否有老师评价
                holder.rl2.setVisibility(View.GONE);
            }else{
                holder.rl2.setVisibility(View.VISIBLE);
                // For example, "A,B,C" splits into 3 names and shows "3人已评价". An empty or null
                // groupUserName hides rl2 instead.
                String[] names = course.groupUserName.split(",");
                holder.tv_names.setText(names.length+"人已评价");
            }

        }else{
            // Reached for every flag other than "2", "3" and "4", and also when flag is null.
            holder.iv_state.setVisibility(View.GONE);
            holder.rl_detail.setVisibility(View.VISIBLE);
            holder.rl_detail2.setVisibility(View.GONE);
            holder.rl_confirmBack.setVisibility(View.GONE);
            holder.tv_detail.setText(course.class_time+" "+course.sectionName+" "+course.gradeName+course.className);//上课时间 || 班级
            //填充报名听课老师 && 评价老师
            if(course.groupUserPhoto!=null){
                // The number of comma-separated URLs decides how many of the five avatar slots are
                // shown. For example, "u1,u2,u3" shows photos 1 to 3 and hides 4, 5 and the more
                // marker. String.split drops trailing empty strings, so "u1,u2," counts as 2.
                String[] photos = course.groupUserPhoto.split(",");
                switch (photos.length) {
                    // In each case every slot is first set visible or gone, and then only the
                    // visible slots get an image loaded, so a hidden slot is never loaded.
                    case 1:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.GONE);
                        holder.iv_photo3.setVisibility(View.GONE);
                        holder.iv_photo4.setVisibility(View.GONE);
                        holder.iv_photo5.setVisibility(View.GONE);
                        holder.iv_photoMore.setVisibility(View.GONE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        break;
                    case 2:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.GONE);
                        holder.iv_photo4.setVisibility(View.GONE);
                        holder.iv_photo5.setVisibility(View.GONE);
                        holder.iv_photoMore.setVisibility(View.GONE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        break;
                    case 3:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.VISIBLE);
                        holder.iv_photo4.setVisibility(View.GONE);
                        holder.iv_photo5.setVisibility(View.GONE);
                        holder.iv_photoMore.setVisibility(View.GONE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        Glide.with(mContext).load(photos[2]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo3);
                        break;
                    case 4:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.VISIBLE);
                        holder.iv_photo4.setVisibility(View.VISIBLE);
                        holder.iv_photo5.setVisibility(View.GONE);
                        holder.iv_photoMore.setVisibility(View.GONE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        Glide.with(mContext).load(photos[2]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo3);
                        Glide.with(mContext).load(photos[3]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo4);
                        break;
                    case 5:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.VISIBLE);
                        holder.iv_photo4.setVisibility(View.VISIBLE);
                        holder.iv_photo5.setVisibility(View.VISIBLE);
                        holder.iv_photoMore.setVisibility(View.GONE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        Glide.with(mContext).load(photos[2]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo3);
                        Glide.with(mContext).load(photos[3]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo4);
                        Glide.with(mContext).load(photos[4]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo5);
                        break;
                    // Six URLs and the default case (seven or more) do the same thing: the first
                    // five are loaded and iv_photoMore is shown. For example, 8 URLs show five
                    // avatars plus the marker, and the last three URLs are never loaded.
                    case 6:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.VISIBLE);
                        holder.iv_photo4.setVisibility(View.VISIBLE);
                        holder.iv_photo5.setVisibility(View.VISIBLE);
                        holder.iv_photoMore.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        Glide.with(mContext).load(photos[2]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo3);
                        Glide.with(mContext).load(photos[3]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo4);
                        Glide.with(mContext).load(photos[4]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo5);
                        break;
                    default:
                        holder.iv_photo1.setVisibility(View.VISIBLE);
                        holder.iv_photo2.setVisibility(View.VISIBLE);
                        holder.iv_photo3.setVisibility(View.VISIBLE);
                        holder.iv_photo4.setVisibility(View.VISIBLE);
                        holder.iv_photo5.setVisibility(View.VISIBLE);
                        holder.iv_photoMore.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(photos[0]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo1);
                        Glide.with(mContext).load(photos[1]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo2);
                        Glide.with(mContext).load(photos[2]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo3);
                        Glide.with(mContext).load(photos[3]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo4);
                        Glide.with(mContext).load(photos[4]).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).into(holder.iv_photo5);
                        break;
                }
            }
            //填充报名听课或评价的教师个数
            if(TextUtils.isEmpty(course.groupUserName)){
                // Hidden when no names are given. The avatar slots above are handled separately
                // and may still be visible.
                holder.rl2.setVisibility(View.GONE);
            }else{
                holder.rl2.setVisibility(View.VISIBLE);
                // Flag "1" uses the sign-up wording. Every other flag reaching this branch uses
                // the evaluated wording.
                if("1".equals(course.flag)){
                    String[] names = course.groupUserName.split(",");
                    // A single name is shown alone. For example, "A,B,C" gives names[0] followed
                    // by "等3人报名听课", so only the first name appears, followed by the total count.
                    if(names.length==1){
                        holder.tv_names.setText(names[0]+"报名听课");
                    }else{
                        holder.tv_names.setText(names[0]+"等"+names.length+"人报名听课");
                    }
                }else{
                    // Same counting as above with the evaluated wording. For example, "A" gives
                    // "A已评价" and "A,B" gives "A等2人已评价".
                    String[] names = course.groupUserName.split(",");
                    if(names.length==1){
                        holder.tv_names.setText(names[0]+"已评价");
                    }else{
                        holder.tv_names.setText(names[0]+"等"+names.length+"人已评价");
                    }
                }
            }
        }
        // A new listener replaces the previous one on every bind. It captures the position passed
        // to this call, so the listener reports the position of the row's latest bind.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    // Passes the holder along so the receiver can reach its views directly.
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up every view once in the constructor. Each bind branch uses a different subset of
     * these fields, and views it does not use keep whatever visibility they last had.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_topic;
        TextView tv_detail;//上课时间 || 班级
        TextView tv_site;
        RelativeLayout rl_detail;
        RelativeLayout rl_detail2;
        TextView tv_names;//评价老师个数
	    RelativeLayout rl2;//评价老师布局
        ImageView iv_state;
        ImageView iv_photo;//老师头像
        TextView tv_detail2;//老师年级学科 || 班级
        ImageView iv_photo1;//老师头像
        ImageView iv_photo2;//老师头像
        ImageView iv_photo3;//老师头像
        ImageView iv_photo4;//老师头像
        ImageView iv_photo5;//老师头像
        ImageView iv_photoMore;//老师头像
        RelativeLayout rl_confirmBack;
        TextView tv_confirmBack;
        public MyViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_topic = (TextView) view.findViewById(R.id.tv_topic);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
            rl_detail2 = (RelativeLayout) view.findViewById(R.id.rl_detail2);
            rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
            tv_names = (TextView) view.findViewById(R.id.tv_names);
            iv_state = (ImageView) view.findViewById(R.id.iv_state);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_detail2 = (TextView) view.findViewById(R.id.tv_detail2);
            iv_photo1 = (ImageView) view.findViewById(R.id.iv_photo1);
            iv_photo2 = (ImageView) view.findViewById(R.id.iv_photo2);
            iv_photo3 = (ImageView) view.findViewById(R.id.iv_photo3);
            iv_photo4 = (ImageView) view.findViewById(R.id.iv_photo4);
            iv_photo5 = (ImageView) view.findViewById(R.id.iv_photo5);
            iv_photoMore = (ImageView) view.findViewById(R.id.iv_photoMore);
            rl_confirmBack = (RelativeLayout) view.findViewById(R.id.rl_confirmBack);
            tv_confirmBack = (TextView) view.findViewById(R.id.tv_confirmBack);
        }
    }

    /**
     * Replaces the backing list and rebinds every visible row; the adapter keeps a reference to
     * the list it is given.
     */
    public void setDatas(List<TeachingAndResearchCourse> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemListener listener) {
        onItemListener = listener;
    }

    /**
     * Receives the holder and the position captured when the row was bound.
     */
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder,int position);
    }

}
