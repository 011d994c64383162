/*
 * Binds a list of TeachingAndResearchManagementSignIn records to RecyclerView rows, inflating one
 * item layout per row. Each bind fills the title, a detail line and the room, then a type badge
 * chosen by whether modelId is set. It then shows up to five circular avatars from the
 * comma-separated groupUserPhoto and a summary line built from groupUserName, flag and count. The
 * adapter keeps the caller's list by reference, and setDatas swaps it and redraws every row. Taps
 * on rl_detail go to an optional OnItemListener that is read at tap time, so it can be registered
 * before or after rows are bound.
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
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignIn;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class TeachingAndResearchManagementSignInTeacherAdapter extends RecyclerView.Adapter<TeachingAndResearchManagementSignInTeacherAdapter.MyViewHolder> {
    /**
     * Used to inflate rows, to start every Glide load and to build each GlideCircleTransform, so
     * it must stay valid while rows are on screen.
     */
    private Context mContext;
    /**
     * Held as given, not copied, so changes the caller makes show only after a notify call such as
     * setDatas. May be null: getItemCount then reports zero rows and no bind happens.
     */
    private List<TeachingAndResearchManagementSignIn> mDatas;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemListener onItemListener = null;

    public TeachingAndResearchManagementSignInTeacherAdapter(Context context, List<TeachingAndResearchManagementSignIn> datas) {
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it, because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_sign_in_teacher, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Stores the position as it was at bind time, so other code can read it back from the item
        // view.
        holder.itemView.setTag(position);
        // A non-recyclable holder is not put back in the pool for reuse at another position, so
        // visibility and images set below never carry over to a different record.
        holder.setIsRecyclable(false);

        // The position is below getItemCount, so this get stays in range as long as the list is
        // not changed without a notify.
        final TeachingAndResearchManagementSignIn teachingAndResearchManagementSignIn = mDatas.get(position);
        holder.tv_topic.setText(teachingAndResearchManagementSignIn.title);
        // Parts are joined with single spaces except gradeName and className, which run together.
        // For example "08:00", "S1", "G2" and "C3" give "08:00 S1 G2C3".
        holder.tv_detail.setText(teachingAndResearchManagementSignIn.class_time + " " + teachingAndResearchManagementSignIn.sectionName + " " +
                teachingAndResearchManagementSignIn.gradeName + teachingAndResearchManagementSignIn.className);
        holder.tv_site.setText(teachingAndResearchManagementSignIn.room_name);

        // TextUtils.isEmpty is true for both null and "", so either one gets the school-level
        // badge with the type2 background. Any non-empty modelId gets the personal badge with the
        // type5 background.
        if (!TextUtils.isEmpty(teachingAndResearchManagementSignIn.modelId)) {
            holder.tv_type.setText("个人");
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type5_bg);
        } else {
            holder.tv_type.setBackgroundResource(R.drawable.shape_teaching_and_research_course_type2_bg);
            holder.tv_type.setText("校级");
        }
        //设置多个头像
        if (teachingAndResearchManagementSignIn.groupUserPhoto != null) {
            // String.split drops trailing empty strings, so "u1,u2," yields 2 URLs. An empty
            // string yields one empty element, which takes case 1.
            String[] array = teachingAndResearchManagementSignIn.groupUserPhoto.split(",");
            // The URL count decides how many of the five avatar slots are shown, each filled in
            // order from array[0]. For example 3 URLs show photo1 to photo3 and hide photo4,
            // photo5 and the "more" view.
            switch (array.length) {
                case 1:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.GONE);
                    holder.iv_photo3.setVisibility(View.GONE);
                    holder.iv_photo4.setVisibility(View.GONE);
                    holder.iv_photo5.setVisibility(View.GONE);
                    holder.iv_photoMore.setVisibility(View.GONE);

                    // The usericon mipmap shows while loading and again if the load fails.
                    // GlideCircleTransform is applied to the loaded image before it goes into the
                    // view.
                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);
                    break;
                case 2:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.GONE);
                    holder.iv_photo4.setVisibility(View.GONE);
                    holder.iv_photo5.setVisibility(View.GONE);
                    holder.iv_photoMore.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);
                    break;
                case 3:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.VISIBLE);
                    holder.iv_photo4.setVisibility(View.GONE);
                    holder.iv_photo5.setVisibility(View.GONE);
                    holder.iv_photoMore.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);

                    Glide.with(mContext)
                            .load(array[2])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo3);
                    break;
                case 4:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.VISIBLE);
                    holder.iv_photo4.setVisibility(View.VISIBLE);
                    holder.iv_photo5.setVisibility(View.GONE);
                    holder.iv_photoMore.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);

                    Glide.with(mContext)
                            .load(array[2])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo3);

                    Glide.with(mContext)
                            .load(array[3])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo4);
                    break;
                case 5:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.VISIBLE);
                    holder.iv_photo4.setVisibility(View.VISIBLE);
                    holder.iv_photo5.setVisibility(View.VISIBLE);
                    holder.iv_photoMore.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);

                    Glide.with(mContext)
                            .load(array[2])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo3);

                    Glide.with(mContext)
                            .load(array[3])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo4);

                    Glide.with(mContext)
                            .load(array[4])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo5);
                    break;
                // Six URLs fill all five slots and turn on iv_photoMore, so the sixth URL is never
                // loaded as an image.
                case 6:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.VISIBLE);
                    holder.iv_photo4.setVisibility(View.VISIBLE);
                    holder.iv_photo5.setVisibility(View.VISIBLE);
                    holder.iv_photoMore.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);

                    Glide.with(mContext)
                            .load(array[2])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo3);

                    Glide.with(mContext)
                            .load(array[3])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo4);

                    Glide.with(mContext)
                            .load(array[4])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo5);
                    break;

                // Seven or more URLs are handled like six: the first five are loaded and
                // iv_photoMore signals the rest. For example 9 URLs show five avatars plus the
                // "more" view.
                default:
                    holder.iv_photo1.setVisibility(View.VISIBLE);
                    holder.iv_photo2.setVisibility(View.VISIBLE);
                    holder.iv_photo3.setVisibility(View.VISIBLE);
                    holder.iv_photo4.setVisibility(View.VISIBLE);
                    holder.iv_photo5.setVisibility(View.VISIBLE);
                    holder.iv_photoMore.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .load(array[0])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo1);

                    Glide.with(mContext)
                            .load(array[1])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo2);

                    Glide.with(mContext)
                            .load(array[2])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo3);

                    Glide.with(mContext)
                            .load(array[3])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo4);

                    Glide.with(mContext)
                            .load(array[4])
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_photo5);
                    break;
            }
        }

        // The summary text is set only when names are present, and otherwise tv_names keeps its
        // layout text unless the count check below replaces it.
        if (teachingAndResearchManagementSignIn.groupUserName != null) {
            String[] array = teachingAndResearchManagementSignIn.groupUserName.split(",");

            // A string made only of commas, such as ",,", splits into zero elements, and this
            // check keeps that case from indexing array[0].
            if (array.length > 0) {
                // A flag of exactly "1" picks the signed-in wording; any other value, including
                // null, picks the arrival wording. For example names "A,B,C" with flag "1" give
                // "A等3人已签到", while "A" alone with flag "0" gives "A到场".
                if ("1".equals(teachingAndResearchManagementSignIn.flag)) {
                    if (array.length == 1) {
                        holder.tv_names.setText(array[0] + "已签到");
                    } else {
                        holder.tv_names.setText(array[0] + "等" + array.length + "人已签到");
                    }
                } else {
                    if (array.length == 1) {
                        holder.tv_names.setText(array[0] + "到场");
                    } else {
                        holder.tv_names.setText(array[0] + "等" + array.length + "人到场");
                    }
                }
            }
        }

        // Runs after the name text so it overrides it. It matches only the exact string "0", so a
        // null count leaves the earlier text in place.
        if ("0".equals(teachingAndResearchManagementSignIn.count)) {
            holder.tv_names.setText("0人到场");
        }

        // A new listener is attached on every bind and captures this bind's holder and position,
        // which are the values passed to onItemClick.
        holder.rl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null is reported as zero rows, so RecyclerView never calls onBindViewHolder against a
        // missing list.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged rebinds every
     * visible row because there is no per-item change tracking.
     */
    public void setDatas(List<TeachingAndResearchManagementSignIn> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Passing null turns tap dispatch off again, since the click handler checks for null each
     * time.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Called with the tapped row's holder and the position it was bound at.
     */
    public interface OnItemListener {
        public void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_topic;
        TextView tv_detail;
        TextView tv_site;
        RelativeLayout rl_detail;
        TextView tv_names;

        ImageView iv_photo1;
        ImageView iv_photo2;
        ImageView iv_photo3;
        ImageView iv_photo4;
        ImageView iv_photo5;
        ImageView iv_photoMore;

        /**
         * Each id must exist in the item layout, because findViewById returns null for a missing
         * id and the first bind would then throw when it uses that view.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_type = view.findViewById(R.id.tv_type);
            tv_topic = view.findViewById(R.id.tv_topic);
            tv_detail = view.findViewById(R.id.tv_detail);
            tv_site = view.findViewById(R.id.tv_site);
            rl_detail = view.findViewById(R.id.rl_detail);
            tv_names = view.findViewById(R.id.tv_names);
            iv_photo1 = view.findViewById(R.id.iv_photo1);
            iv_photo2 = view.findViewById(R.id.iv_photo2);
            iv_photo3 = view.findViewById(R.id.iv_photo3);
            iv_photo4 = view.findViewById(R.id.iv_photo4);
            iv_photo5 = view.findViewById(R.id.iv_photo5);
            iv_photoMore = view.findViewById(R.id.iv_photoMore);
        }
    }
}
