/*
 * Shows a list of teaching and research courses in a RecyclerView with one of three row layouts: a
 * placeholder when the list is empty, a personal row for entries whose isOwn is "1", and a school
 * row for every other entry. Binding combines each course's date, start and end times with the
 * device clock to pick a status label, a background drawable and text colors. School rows also
 * read the sign-up and sign-in flags to decide which labels and buttons appear. Taps on a school
 * row's state or sign-up view go to two host-supplied listeners, together with the holder and the
 * bound position. getIsEnd classifies the current time against a course's sign-in window for the
 * signed-up branch, and setDatas swaps the whole list and redraws every row.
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
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The course list is read by position on every count, type and bind call, so it must stay non-null
 * and its contents must match what was last notified to the RecyclerView.
 */
public class TeachingAndResearchCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount calls size() on this before anything else, so a null list throws; an empty list
     * is the way to show the placeholder row.
     */
    private List<TeachingAndResearchCourse> mDatas;
    /**
     * Used during binding for Glide requests, the circle transform and color lookups.
     */
    private Context mContext;
    /**
     * Returned only when the list is empty; together with getItemCount reporting 1 for an empty
     * list, this makes exactly one placeholder row appear.
     */
    public final static int VIEW_TYPE_EMPTY = 0;
    /**
     * Chosen when an entry's isOwn equals "1".
     */
    public final static int VIEW_TYPE_ITEM_PERSONAL = 1;
    /**
     * Chosen for every other entry, including one whose isOwn is null, because the comparison is
     * "1".equals(...).
     */
    public final static int VIEW_TYPE_ITEM_SCHOOL = 2;

    /**
     * Both listeners stay null until the setters are called; every click handler checks for null,
     * so taps before registration do nothing.
     */
    private OnItemSignInListener onItemSignInListener = null;
    private OnItemSignUpListener onItemSignUpListener = null;

    /**
     * 构造方法传入数据
     *
     * @param datas 数据源
     */
    public TeachingAndResearchCourseAdapter(Context mContext, List<TeachingAndResearchCourse> datas) {
        // The list is stored as given, not copied, so later changes by the caller only reach the
        // screen after a notify call such as the one in setDatas.
        this.mDatas = datas;
        this.mContext = mContext;
    }

    /**
     * 创建ViewHolder
     *
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 加载布局文件
        if (viewType == VIEW_TYPE_EMPTY) {
            // The placeholder holder is an anonymous ViewHolder with no fields, so neither
            // instanceof check in onBindViewHolder matches it and nothing is bound to it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .empty_view_lunch_project, parent, false);
            // 返回一个ViewHolder
            return new RecyclerView.ViewHolder(view) {
            };

        } else if (viewType == VIEW_TYPE_ITEM_PERSONAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .items_teaching_and_research_course_personal, parent, false);
            return new PersonalViewHolder(view);
        } else {
            // Any view type other than 0 or 1 falls through to here, so the school layout is the
            // default.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .items_teaching_and_research_course_school, parent, false);
            return new SchoolViewHolder(view);
        }


    }

    /**
     * 将数据与界面进行绑定
     *
     * @param holder   ViewHolder
     * @param position item下标
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 绑定数据
        holder.setIsRecyclable(false);
        // Before this, the holder is marked non-recyclable. Several branches set only some
        // properties: tv_time text is skipped when a time is missing, click listeners are attached
        // only in some states, and no styling runs when classHour is empty. A reused holder would
        // otherwise keep values from an earlier row.
        if (holder instanceof PersonalViewHolder) {
            PersonalViewHolder viewHolder = (PersonalViewHolder) holder;
            // position is a real index here, because an empty list only ever produces the
            // placeholder holder.
            TeachingAndResearchCourse course = mDatas.get(position);

            viewHolder.tv_topic.setText(course.title);
            viewHolder.tv_section.setText(course.sectionName);
            // The range, for example "09:00~09:45", is written only when both times are non-empty;
            // otherwise the text keeps its inflated value.
            if (!(TextUtils.isEmpty(course.start_time) || TextUtils.isEmpty(course.end_time)))
                viewHolder.tv_time.setText(course.start_time + "~" + course.end_time);
            viewHolder.tv_site.setText(course.room_name);
            // Glide loads the photo and crops it to a circle, showing the usericon mipmap while
            // loading and again if the load fails.
            Glide.with(mContext).load(course.photo)
                    .placeholder(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.mipmap.usericon)
                    .into(viewHolder.iv_photo);
            // The result reads like "Name老师 | Subject | GradeClass". Grade and class are joined
            // without a separator, and a null field turns into the text "null" through string
            // concatenation.
            viewHolder.tv_detail.setText(course.teacherName + "老师 | " + course.subjectName + " | " +
                    course.gradeName + course.className);
            // With an empty classHour the row keeps the layout defaults for background, colors and
            // state label.
            if (!TextUtils.isEmpty(course.classHour)) {
                // Only the text before the first space in classHour, its date part, is compared
                // with today. A result of 0 is handled as today, 1 as a later day, and anything
                // else as an earlier day.
                if (TimeUtils.isTodayBeforeOrAfter(course.classHour.split(" ")[0]) == 0) {
                    long nowTime = System.currentTimeMillis();
                    // The exact times come from class_time rather than classHour, joined with
                    // start_time or end_time and parsed as yyyy-MM-dd HH:mm; for example,
                    // "2020-01-01" and "09:00" give "2020-01-01 09:00".
                    long courseStartTime = TimeUtils.getTimeStamp(course.class_time + " " + course
                            .start_time, "yyyy-MM-dd HH:mm");
                    long courseEndTime = TimeUtils.getTimeStamp(course.class_time + " " + course
                            .end_time, "yyyy-MM-dd HH:mm");
                    // Today's personal course gets the dark background and white text until its
                    // exact end time. Unlike the school rows, no ten-minute margin is added here.
                    if (nowTime < courseEndTime) {
                        viewHolder.ll_personal.setBackgroundResource(R.drawable
                                .layer_list_teaching_and_research_course_personal_all_corner_dark_bg);
                        viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                                .white));
                        viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                .color.white));
                        viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                                .white));
                        viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                                .white));
                        // Before the start, the label reads 未开始 and is visible. From the start
                        // until the end, the text is set to 进行中 but the view is hidden, so a
                        // running course shows no state label.
                        if (nowTime < courseStartTime) {
                            viewHolder.tv_state.setText("未开始");
                            viewHolder.tv_state.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tv_state.setText("进行中");
                            viewHolder.tv_state.setVisibility(View.GONE);
                        }
                        viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                                .white));
                        viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                                .white));
                    } else {
                        // From the end time onward, today's course switches to the light
                        // background with the same ended styling used for past days.
                        viewHolder.ll_personal.setBackgroundResource(R.drawable
                                .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                        viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                .color.teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_light_color));
                        viewHolder.tv_state.setVisibility(View.VISIBLE);
                        viewHolder.tv_state.setText("已结束");
                        viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_light_color));
                    }

                } else if (TimeUtils.isTodayBeforeOrAfter(course.classHour.split(" ")[0]) == 1) {
                    // A later day always gets the light background and the 未开始 label, whatever the
                    // current time of day.
                    viewHolder.ll_personal.setBackgroundResource(R.drawable
                            .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                    viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("未开始");
                    viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                } else {
                    // Any day result other than 0 or 1 is treated as an earlier day and styled as
                    // ended.
                    viewHolder.ll_personal.setBackgroundResource(R.drawable
                            .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                    viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    viewHolder.tv_state.setVisibility(View.VISIBLE);
                    viewHolder.tv_state.setText("已结束");
                    viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                }


            }
            // The type badge depends on model_id, not isOwn: a non-empty model_id shows 个人 on the
            // type5 shape, otherwise 校级 on the type2 shape. It is set even when classHour is
            // empty.
            if (!TextUtils.isEmpty(course.model_id)) {
                viewHolder.tv_type.setText("个人");
                viewHolder.tv_type.setBackgroundResource(R.drawable
                        .shape_teaching_and_research_course_type5_bg);

            } else {
                viewHolder.tv_type.setBackgroundResource(R.drawable
                        .shape_teaching_and_research_course_type2_bg);
                viewHolder.tv_type.setText("校级");
            }

        } else if (holder instanceof SchoolViewHolder) {
            // The holder is final so the click handlers created below can capture it. position is
            // final too, so each callback receives the index as it was at this bind.
            final SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
            TeachingAndResearchCourse course = mDatas.get(position);
            // Same badge rule as the personal row: model_id alone decides between 个人 and 校级.
            if (!TextUtils.isEmpty(course.model_id)) {
                viewHolder.tv_type.setText("个人");
                viewHolder.tv_type.setBackgroundResource(R.drawable
                        .shape_teaching_and_research_course_type5_bg);

            } else {
                viewHolder.tv_type.setBackgroundResource(R.drawable
                        .shape_teaching_and_research_course_type2_bg);
                viewHolder.tv_type.setText("校级");
            }
            // Topic, section, time, room, photo and detail line are filled the same way as in the
            // personal row, with the same empty-time and null-field behavior.
            viewHolder.tv_topic.setText(course.title);
            viewHolder.tv_section.setText(course.sectionName);
            if (!(TextUtils.isEmpty(course.start_time) || TextUtils.isEmpty(course.end_time)))
                viewHolder.tv_time.setText(course.start_time + "~" + course.end_time);
            viewHolder.tv_site.setText(course.room_name);
            Glide.with(mContext).load(course.photo)
                    .placeholder(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(mContext))
                    .error(R.mipmap.usericon)
                    .into(viewHolder.iv_photo);
            viewHolder.tv_detail.setText(course.teacherName + "老师 | " + course.subjectName + " | " +
                    course.gradeName + course.className);

            // School rows branch first on the day of classHour. For today they branch further on
            // isSignup and isSignin, where only the exact string "0" counts as not done; any other
            // value, including null, is treated as done.
            if (!TextUtils.isEmpty(course.classHour)) {
                if (TimeUtils.isTodayBeforeOrAfter(course.classHour.split(" ")[0]) == 0) {//今天

                    // When not signed up, the text colors are fixed to the dark and light item
                    // colors whatever the time.
                    if ("0".equals(course.isSignup)) {//未报名

                        viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                .color.teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_dark_color));
                        viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                                .teaching_and_research_management_course_item_light_color));

                        // The sign-in window opens ten minutes before the start and closes ten
                        // minutes after the end (10 * 60 * 1000 = 600000 ms). For a 09:00–09:45
                        // course it runs from 08:50 to 09:55, with both ends excluded by the
                        // strict comparisons below.
                        long nowTime = System.currentTimeMillis();
                        long courseStartTime = TimeUtils.getTimeStamp(course.class_time + " " +
                                course.start_time, "yyyy-MM-dd HH:mm") - 10 * 60 * 1000;
                        long courseEndTime = TimeUtils.getTimeStamp(course.class_time + " " +
                                course.end_time, "yyyy-MM-dd HH:mm") + 10 * 60 * 1000;

                        if ("0".equals(course.isSignin)) {//未签到

                            // Inside the window, the state view becomes a blue 去签到 label whose tap
                            // forwards the holder and position to onItemSignInListener.
                            if (nowTime > courseStartTime && nowTime < courseEndTime) {
                                //可以签到
                                viewHolder.tv_state.setText("去签到");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_blue_color));

                                // This is the only branch for a not-signed-up course that attaches
                                // a listener to tv_state; the other branches never clear one.
                                viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (onItemSignInListener != null) {
                                            onItemSignInListener.onItemSignInClick(viewHolder,
                                                    position);
                                        }
                                    }
                                });
                            } else if (nowTime < courseStartTime) {
                                //未开始
                                viewHolder.tv_state.setText("未开始");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_light_color));
                            } else if (nowTime > courseEndTime) {
                                //已结束
                                viewHolder.tv_state.setText("已结束");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_light_color));
                            }
                        } else {//已签到
                            // Here only the label text is set; its color keeps whatever the layout
                            // provides.
                            viewHolder.tv_state.setText("已签到");
                        }
                        // Whether sign-up is still offered depends on the full classHour
                        // timestamp, not the end_time window. Once that moment has passed, the
                        // sign-up view is hidden and the row takes the light rounded background;
                        // before it, 报名参加 shows on the school light background.
                        if (TimeUtils.convertTimeToLong(course.classHour) < System.currentTimeMillis()) {//已结束，不可报名
                            viewHolder.ll_school.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                            viewHolder.tv_signUp.setVisibility(View.GONE);
                        } else {//未结束，可报名
                            viewHolder.tv_signUp.setText("报名参加");
                            viewHolder.ll_school.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_light_bg);
                            viewHolder.tv_signUp.setVisibility(View.VISIBLE);
                            viewHolder.tv_signUp.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_dark_white_bg);

                            // The tap only forwards the holder and position to
                            // onItemSignUpListener. isSignup is not changed here, so the row only
                            // updates after the host changes the data and notifies the adapter.
                            viewHolder.tv_signUp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//报名
                                    if (onItemSignUpListener != null) {
                                        onItemSignUpListener.onItemSignUpClick(viewHolder,
                                                position);
                                    }
                                }
                            });

                        }
                    } else {//已报名
                        // For a signed-up course, the label comes from getIsEnd, which recomputes
                        // the same ten-minute window. Every label in this branch uses the brown
                        // color.
                        if ("0".equals(course.isSignin)) {//未签到
                            // "0" means the current time is strictly inside the window, so the
                            // label invites sign-in and its tap goes to onItemSignInListener.
                            if ("0".equals(getIsEnd(course))) {//可签到
                                viewHolder.tv_state.setText("去签到");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_brown_color));
                                viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (onItemSignInListener != null) {
                                            onItemSignInListener.onItemSignInClick(viewHolder,
                                                    position);
                                        }
                                    }
                                });
                            } else if ("1".equals(getIsEnd(course))) {//未开始
                                viewHolder.tv_state.setText("未开始");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_brown_color));
                            } else if ("-1".equals(getIsEnd(course))) {//已结束
                                viewHolder.tv_state.setText("已结束");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_brown_color));
                            }

                        } else {//已签到
                            // Once signed in, the label reads 已结束 after the window has closed and
                            // 已签到 at any other time, including before the window opens.
                            if ("-1".equals(getIsEnd(course))) {//已结束
                                viewHolder.tv_state.setText("已结束");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_brown_color));
                            } else {
                                viewHolder.tv_state.setText("已签到");
                                viewHolder.tv_state.setTextColor(mContext.getResources().getColor
                                        (R.color.teaching_and_research_management_course_item_brown_color));
                            }
                        }


                        // The background comes from separate getIsEnd calls, each reading the
                        // clock again. Inside the window or before it, the row is dark with white
                        // text and a white-backed state label and sign-up view.
                        if ("0".equals(getIsEnd(course))) {//可签到,显示深色背景
                            viewHolder.ll_school.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_dark_bg);
                            viewHolder.tv_signUp.setVisibility(View.VISIBLE);
                            viewHolder.tv_signUp.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_dark_white_bg);
                            viewHolder.tv_topic.setTextColor(mContext.getResources().getColor
                                    (R.color.white));
                            viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_state.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_state_white_bg);
                            viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                        } else if ("1".equals(getIsEnd(course))) {//未开始，深色背景
                            viewHolder.ll_school.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_dark_bg);
                            viewHolder.tv_signUp.setVisibility(View.VISIBLE);
                            viewHolder.tv_signUp.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_corner_dark_white_bg);
                            viewHolder.tv_topic.setTextColor(mContext.getResources().getColor
                                    (R.color.white));
                            viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                            viewHolder.tv_state.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_school_state_white_bg);
                            viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R
                                    .color.white));
                        } else {
                            // After the window has closed, the row returns to the light rounded
                            // background and the sign-up view is hidden.
                            viewHolder.ll_school.setBackgroundResource(R.drawable
                                    .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                            viewHolder.tv_signUp.setVisibility(View.GONE);
                            viewHolder.tv_topic.setTextColor(mContext.getResources().getColor
                                    (R.color.teaching_and_research_management_course_item_dark_color));
                            viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R
                                    .color.teaching_and_research_management_course_item_dark_color));
                            viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R
                                    .color.teaching_and_research_management_course_item_dark_color));
                            viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R
                                    .color.teaching_and_research_management_course_item_dark_color));
                            viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R
                                    .color.teaching_and_research_management_course_item_light_color));
                            viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R
                                    .color.teaching_and_research_management_course_item_light_color));
                        }
                        // The sign-up text is set to 已报名 in every signed-up case, even when the
                        // view has just been hidden.
                        viewHolder.tv_signUp.setText("已报名");

                    }

                } else if (TimeUtils.isTodayBeforeOrAfter(course.classHour.split(" ")[0]) == 1) {//未开始
                    // A later day shows the 未开始 label in the light color and the school light
                    // background, and the sign-up view is always visible.
                    viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    viewHolder.tv_state.setText("未开始");
                    viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    // Only a course that is not signed up gets the sign-up tap handler; a
                    // signed-up one just reads 已报名.
                    if ("0".equals(course.isSignup)) {//未报名
                        viewHolder.tv_signUp.setText("报名参加");
                        viewHolder.tv_signUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemSignUpListener != null) {
                                    onItemSignUpListener.onItemSignUpClick(viewHolder,
                                            position);
                                }
                            }
                        });

                    } else {
                        viewHolder.tv_signUp.setText("已报名");
                    }
                    viewHolder.ll_school.setBackgroundResource(R.drawable
                            .layer_list_teaching_and_research_course_school_corner_light_bg);
                    viewHolder.tv_signUp.setVisibility(View.VISIBLE);
                    viewHolder.tv_signUp.setBackgroundResource(R.drawable
                            .layer_list_teaching_and_research_course_school_corner_dark_white_bg);
                } else {//已结束
                    // An earlier day gets the ended styling and a hidden sign-up view, whatever
                    // the sign-up and sign-in flags hold.
                    viewHolder.tv_topic.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_section.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_time.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_site.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_dark_color));
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    viewHolder.tv_state.setText("已结束");
                    viewHolder.tv_detail.setTextColor(mContext.getResources().getColor(R.color
                            .teaching_and_research_management_course_item_light_color));
                    viewHolder.ll_school.setBackgroundResource(R.drawable
                            .layer_list_teaching_and_research_course_personal_all_corner_light_bg);
                    viewHolder.tv_signUp.setVisibility(View.GONE);
                }

            }


        }
    }

    /**
     * 获取内容长度
     *
     * @return 长度
     */
    @Override
    public int getItemCount() {
        // An empty list counts as one item so the placeholder row can appear: 0 entries report 1,
        // and 3 entries report 3.
        if (mDatas.size() == 0) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The size check comes first, so when the list is empty the entry at position 0 is never
        // read.
        if (mDatas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else if ("1".equals(mDatas.get(position).isOwn)) {
            return VIEW_TYPE_ITEM_PERSONAL;
        } else {
            return VIEW_TYPE_ITEM_SCHOOL;
        }

    }

    /**
     * Replaces the list reference and redraws every row. A null list here would make the next
     * getItemCount call throw.
     */
    public void setDatas(List<TeachingAndResearchCourse> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * Looks up the school layout's views once per holder. It is the only holder with a sign-up
     * view, and it is the type both listener interfaces receive.
     */
    public class SchoolViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic, tv_section, tv_time, tv_site, tv_detail, tv_state, tv_signUp,
                tv_type;
        ImageView iv_photo;
        LinearLayout ll_school;

        public SchoolViewHolder(View view) {
            super(view);
            ll_school = (LinearLayout) view.findViewById(R.id.ll_school);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_topic = (TextView) view.findViewById(R.id.tv_topic);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_section = (TextView) view.findViewById(R.id.tv_section);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_signUp = (TextView) view.findViewById(R.id.tv_signUp);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holds the personal layout's views. It has no sign-up view, and no click handler is ever
     * attached to its state label.
     */
    public class PersonalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic, tv_section, tv_time, tv_site, tv_detail, tv_state, tv_type;
        ImageView iv_photo;
        LinearLayout ll_personal;

        public PersonalViewHolder(View view) {
            super(view);
            ll_personal = (LinearLayout) view.findViewById(R.id.ll_personal);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_topic = (TextView) view.findViewById(R.id.tv_topic);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_section = (TextView) view.findViewById(R.id.tv_section);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * 条目点击事件回调
     */

    public interface OnItemSignInListener {
        /**
         * Called with the school holder and the position captured when that row was last bound.
         */
        void onItemSignInClick(SchoolViewHolder holder, int position);

    }

    public interface OnItemSignUpListener {
        /**
         * Called with the school holder and the bound position when a sign-up view is tapped; the
         * adapter itself changes no data.
         */
        void onItemSignUpClick(SchoolViewHolder holder, int position);

    }

    /**
     * The click handlers read this field when tapped, so replacing it, or setting null, affects
     * rows that are already bound.
     */
    public void setOnItemSignInClickListener(OnItemSignInListener listener) {
        this.onItemSignInListener = listener;
    }

    /**
     * Like the sign-in setter, this takes effect for rows already bound, because their handlers
     * read the field when tapped.
     */
    public void setOnItemSignUpClickListener(OnItemSignUpListener listener) {
        this.onItemSignUpListener = listener;
    }

    /**
     * Returns "0" when the current time is strictly inside the course's sign-in window, "1" when
     * it is strictly before the opening, and "-1" in every other case. The empty initial value is
     * always overwritten, because the final else catches whatever the first two tests miss.
     */
    private String getIsEnd(TeachingAndResearchCourse course) {
        String isEnd = "";
        long nowTime = System.currentTimeMillis();
        // Uses the same window as the not-signed-up branch: a 14:00–15:30 course opens at 13:50
        // and closes at 15:40.
        long courseStartTime = TimeUtils.getTimeStamp(course.class_time + " " + course
                .start_time, "yyyy-MM-dd HH:mm") - 10 * 60 * 1000;
        long courseEndTime = TimeUtils.getTimeStamp(course.class_time + " " + course.end_time,
                "yyyy-MM-dd HH:mm") + 10 * 60 * 1000;
        // Because both comparisons are strict, a time of exactly 15:40 in that example gives "-1".
        if (nowTime > courseStartTime && nowTime < courseEndTime) {
            //未结束可签到
            isEnd = "0";
        } else if (nowTime < courseStartTime) {
            //未开始
            isEnd = "1";
        } else {
            //已结束
            isEnd = "-1";


        }
        return isEnd;
    }
}
