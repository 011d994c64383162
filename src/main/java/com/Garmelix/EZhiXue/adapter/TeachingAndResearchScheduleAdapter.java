/*
 * Lists teaching-and-research schedule entries, or a single placeholder row when the list is
 * empty. getItemCount and getItemViewType both depend on mDatas.size(). An empty list yields one
 * VIEW_TYPE_EMPTY row inflated from empty_view, and a non-empty list yields one VIEW_TYPE_ITEM row
 * per entry. Binding fills the text fields, marks entries whose teacherId equals the stored user
 * id, and uses flag to decide whether the feedback area is shown and clickable. Taps go to two
 * optional listeners, one for the detail area and one for the feedback area, and each receives the
 * bound position.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchSchedule;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class TeachingAndResearchScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<TeachingAndResearchSchedule> mDatas;
    private Context mContext;

    public TeachingAndResearchScheduleAdapter(Context context, List<TeachingAndResearchSchedule> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so the placeholder uses an empty anonymous
        // subclass. It has no fields and the instanceof check in onBindViewHolder skips it.
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_teachingandresearchschedule, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only data rows are bound; the placeholder row needs no data and is never looked up in
        // mDatas.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            TeachingAndResearchSchedule teachingAndResearchSchedule = mDatas.get(position);
            TextViewUtils.setText(myViewHolder.tv_title, "课题" + ":" + teachingAndResearchSchedule.title);
            TextViewUtils.setText(myViewHolder.tv_section, teachingAndResearchSchedule.sectionName);
            TextViewUtils.setText(myViewHolder.tv_roomName, teachingAndResearchSchedule.roomName);
            TextViewUtils.setText(myViewHolder.tv_subjectName, teachingAndResearchSchedule.subjectName);
            TextViewUtils.setText(myViewHolder.tv_teacherName, teachingAndResearchSchedule.teacherName);
            // Grade and class names are joined with no separator. If either is null, Java string
            // concatenation inserts the text "null".
            TextViewUtils.setText(myViewHolder.tv_class, teachingAndResearchSchedule.gradeName + teachingAndResearchSchedule.className);
            // Caps the title width at the screen width minus 62dp in pixels. For example, if
            // dip2px returns 186 for 62dp, a 1080 px wide screen leaves a maximum of 894 px.
            myViewHolder.tv_title.setMaxWidth(ScreenUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 62.0F));
            // readStringValue's result is dereferenced directly, so a stored "user_id" must be
            // present. Entries taught by the current user show the tag icon.
            if (SpUtils.readStringValue(mContext, "user_id").equals(teachingAndResearchSchedule.teacherId)) {
                myViewHolder.iv_tag.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.iv_tag.setVisibility(View.GONE);
            }
            // With flag "0", only the entry's own teacher sees a clickable feedback area. With
            // flag "1", everyone sees it and can tap it.
            if ("0".equals(teachingAndResearchSchedule.flag)) {
                if (SpUtils.readStringValue(mContext, "user_id").equals(teachingAndResearchSchedule.teacherId)) {
                    myViewHolder.rl_allFeedback.setVisibility(View.VISIBLE);
                    myViewHolder.rl_allFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onPreFeedbackItemClickListener != null) {
                                onPreFeedbackItemClickListener.onPreFeedbackItemClick(v, position);
                            }
                        }
                    });
                } else {
                    myViewHolder.rl_allFeedback.setVisibility(View.GONE);
                }
            } else if ("1".equals(teachingAndResearchSchedule.flag)) {
                myViewHolder.rl_allFeedback.setVisibility(View.VISIBLE);
                myViewHolder.rl_allFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPreFeedbackItemClickListener != null) {
                            onPreFeedbackItemClickListener.onPreFeedbackItemClick(v, position);
                        }
                    }
                });
            }
            // The detail area reports the bound position to the optional item listener. The entry
            // itself is not passed, so the receiver must index its own copy of the list.
            myViewHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }


    }


    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder appears. mDatas must not be null because
        // size() is called on it directly.
        if (mDatas.size() == 0) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_detail;
        private TextView tv_title;
        private TextView tv_section;
        private TextView tv_roomName;
        private TextView tv_subjectName;
        private TextView tv_teacherName;
        private TextView tv_class;
        private ImageView iv_tag;
        private RelativeLayout rl_allFeedback;

        public MyViewHolder(View view) {
            super(view);
            ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_section = (TextView) view.findViewById(R.id.tv_section);
            tv_roomName = (TextView) view.findViewById(R.id.tv_roomName);
            tv_subjectName = (TextView) view.findViewById(R.id.tv_subjectName);
            tv_teacherName = (TextView) view.findViewById(R.id.tv_teacherName);
            tv_class = (TextView) view.findViewById(R.id.tv_class);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            rl_allFeedback = (RelativeLayout) view.findViewById(R.id.rl_allFeedback);
        }
    }

    /**
     * Replaces the list reference and rebinds everything. This also switches between the
     * placeholder row and real rows when emptiness changes.
     */
    public void setDatas(List<TeachingAndResearchSchedule> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them: 0 selects the
     * placeholder layout and 1 selects the entry layout.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnPreFeedbackItemClickListener onPreFeedbackItemClickListener = null;

    public interface OnPreFeedbackItemClickListener {
        void onPreFeedbackItemClick(View view, int position);
    }

    public void setOnPreFeedbackItemClickListener(OnPreFeedbackItemClickListener listener) {
        this.onPreFeedbackItemClickListener = listener;
    }

}
