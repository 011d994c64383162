/*
 * Turns a list of Sign records into an expandable list. Each Sign is a group row showing its date
 * and week, its position and a status icon, and each of its TimeSection entries is a child row. A
 * child row's text, colour, hint and clickability are picked by checking the section's isVacations
 * first, then the parent Sign's flag, then the section's status code. Only rows in status "2" or
 * "4" are clickable, and they pass the whole list and both positions to the AppealCallBack set
 * through setAppealCallBack. Each row view keeps its view holder in its tag, so recycled views
 * skip the findViewById lookups.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Sign;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

public class SignExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Must be non-null while the adapter is in use, because getGroupCount calls size() on it
     * without a check.
     */
    private List<Sign> signs;
    /**
     * Must be set before a status "2" or "4" child row is tapped, because the click listeners call
     * it without a null check.
     */
    public AppealCallBack appealCallBack;

    public SignExpandableListViewAdapter(Context context, List<Sign> signs) {
        this.context = context;
        this.signs = signs;
    }

    @Override
    public int getGroupCount() {
        return signs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A Sign whose timeSections is null is treated as having no children, so its group expands
        // to nothing and getChild is never asked for one of its rows.
        List<TimeSection> timeSections = signs.get(groupPosition).timeSections;
        if (timeSections == null) {
            return 0;
        }
        return timeSections.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return signs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return signs.get(groupPosition).timeSections.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just the positions, so child ids repeat across groups (the first child of every
        // group has id 0).
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // View holder pattern: a fresh view is inflated and its widgets are looked up once, and
        // the holder is stored in the tag so a recycled convertView reuses those lookups.
        MyGroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new MyGroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_sign, null);
            groupViewHolder.tv_group_time = (TextView) convertView.findViewById(R.id.tv_group_time);
            groupViewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            groupViewHolder.iv_swift = (ImageView) convertView.findViewById(R.id.iv_swift);
            groupViewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (MyGroupViewHolder) convertView.getTag();
        }
        Sign sign = signs.get(groupPosition);
        groupViewHolder.tv_group_time.setText(sign.date + "/" + sign.week);
        groupViewHolder.tv_position.setText(sign.position);
        // The expanded arrow is set first and replaced by the collapsed one when the group is
        // closed, so the icon always matches the current expand state even on a recycled view.
        groupViewHolder.iv_swift.setImageResource(R.mipmap.btn_browser_sign1);
        if (!isExpanded) {
            groupViewHolder.iv_swift.setImageResource(R.mipmap.btn_browser_sign2);
        }
        // Flag "0" shows the icon: status "1" gives the normal image and "0" the abnormal one.
        // With any other status the icon is made visible but keeps whatever image the recycled
        // view last had. Flag "1" hides it. Any other flag leaves visibility as the recycled view
        // had it.
        if ("0".equals(sign.flag)) {
            groupViewHolder.iv_status.setVisibility(View.VISIBLE);
            if ("1".equals(sign.status)) {
                groupViewHolder.iv_status.setImageResource(R.mipmap.sign_normal);
                groupViewHolder.iv_status.setVisibility(View.VISIBLE);
            } else if ("0".equals(sign.status)) {
                groupViewHolder.iv_status.setImageResource(R.mipmap.sign_abnormal);
                groupViewHolder.iv_status.setVisibility(View.VISIBLE);
            }
        } else if ("1".equals(sign.flag)) {
            groupViewHolder.iv_status.setVisibility(View.INVISIBLE);
        }
        // Checked last so a vacation day always shows the vacation icon and is made visible,
        // overriding the flag and status choices above, including the hide for flag "1".
        if (sign.isVacations) {
            groupViewHolder.iv_status.setImageResource(R.mipmap.sign_vacation);
            groupViewHolder.iv_status.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below can capture the holder, together
        // with the final group and child positions.
        final MyChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new MyChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_sign, null);
            childViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            childViewHolder.tv_child_time = (TextView) convertView.findViewById(R.id.tv_child_time);
            childViewHolder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
            childViewHolder.rl_apply = (RelativeLayout) convertView.findViewById(R.id.rl_apply);
            childViewHolder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (MyChildViewHolder) convertView.getTag();
        }
        // The same TimeSection is also fetched again from signs in the checks below. Both reads
        // return the same element.
        TimeSection timeSection = this.signs.get(groupPosition).timeSections.get(childPosition);
        childViewHolder.tv_name.setText(timeSection.name);


        // Vacation sections are handled before the flag and status checks, so their status code is
        // ignored. With no time recorded (null or empty, per TextUtils.isEmpty) the row shows the
        // section's start–end range and the holiday label in green. Otherwise it shows the
        // recorded time as HH:mm in blue.
        if (signs.get(groupPosition).timeSections.get(childPosition).isVacations) {
            if (TextUtils.isEmpty(signs.get(groupPosition).timeSections.get(childPosition).time)) {
                // Each handled branch sets focusable and clickable explicitly because the row view
                // is recycled and may still carry a click listener from a status "2" or "4" row.
                // Turning clickable off keeps that old listener from firing here.
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("节假日");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.sign_green));
            } else {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_child_time.setText(TimeUtils.timeStamp2Date(timeSection.time, "HH:mm"));
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            }
        } else if ("1".equals(signs.get(groupPosition).flag)) {
            if ("0".equals(timeSection.sign)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("暂无记录");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_brown));
            } else if ("0".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_child_time.setText("申诉中");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
            } else if ("1".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_child_time.setText("申诉通过");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            } else if ("2".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(true);
                childViewHolder.rl_apply.setClickable(true);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("申诉未通过");//2申诉未通过-申诉
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                // Setting the listener also makes the row clickable. The callback gets the full
                // list plus positions, so the receiver looks up the Sign and TimeSection itself.
                childViewHolder.rl_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealCallBack.appealCallBack(signs, groupPosition, childPosition);
                    }
                });

            } else if ("3".equals(timeSection.status)) {//正常/迟到
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                // sign_state "1" shows the formatted HH:mm time followed by "(迟到)" in red, plus
                // the start–end range. Any other sign_state, including null, shows just the time
                // in blue with no range.
                if ("1".equals(timeSection.sign_state)) {//1迟到
                    childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                    childViewHolder.iv_next.setVisibility(View.GONE);
                    childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                    childViewHolder.tv_child_time.setText(TimeUtils.timeStamp2Date(timeSection.time, "HH:mm") + String.valueOf("(迟到)"));
                    childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                } else {
                    childViewHolder.tv_apply.setVisibility(View.GONE);
                    childViewHolder.iv_next.setVisibility(View.GONE);
                    childViewHolder.tv_child_time.setText(TimeUtils.timeStamp2Date(timeSection.time, "HH:mm"));//正常签到
                    childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
                }
            } else if ("4".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(true);
                childViewHolder.rl_apply.setClickable(true);
                childViewHolder.tv_apply.setText("【点击申诉】");
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.iv_next.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("未签到");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                childViewHolder.rl_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealCallBack.appealCallBack(signs, groupPosition, childPosition);
                    }
                });
            } else if ("5".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                // The main text comes from the section's leaveType rather than a fixed label, so a
                // null leaveType leaves the text empty.
                childViewHolder.tv_child_time.setText(timeSection.leaveType);//5请假
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            } else if ("6".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("外出签到");//6外出签到
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            }
        } else {
            if ("0".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_child_time.setText("申诉中");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
            } else if ("1".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_child_time.setText("申诉通过");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            } else if ("2".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(true);
                childViewHolder.rl_apply.setClickable(true);
                childViewHolder.tv_apply.setVisibility(View.GONE);
                childViewHolder.iv_next.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("申诉未通过");//2申诉未通过-申诉
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                childViewHolder.rl_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealCallBack.appealCallBack(signs, groupPosition, childPosition);
                    }
                });
            } else if ("3".equals(timeSection.status)) {//3正常签到
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);

                if ("1".equals(timeSection.sign_state)) {//1迟到
                    childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                    childViewHolder.iv_next.setVisibility(View.GONE);
                    childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                    childViewHolder.tv_child_time.setText(TimeUtils.timeStamp2Date(timeSection.time, "HH:mm") + String.valueOf("(迟到)"));
                    childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                } else {
                    childViewHolder.tv_apply.setVisibility(View.GONE);
                    childViewHolder.iv_next.setVisibility(View.GONE);
                    childViewHolder.tv_child_time.setText(TimeUtils.timeStamp2Date(timeSection.time, "HH:mm"));//正常签到
                    childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
                }
            } else if ("4".equals(timeSection.status)) {
                childViewHolder.rl_apply.setFocusable(true);
                childViewHolder.rl_apply.setClickable(true);
                childViewHolder.tv_apply.setText("【点击申诉】");
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.iv_next.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("未签到");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_red));
                childViewHolder.rl_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appealCallBack.appealCallBack(signs, groupPosition, childPosition);
                    }
                });
            } else if ("5".equals(timeSection.status)) {//5请假
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText(timeSection.leaveType);
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            } else if ("6".equals(timeSection.status)) {//6外出签到
                childViewHolder.rl_apply.setFocusable(false);
                childViewHolder.rl_apply.setClickable(false);
                childViewHolder.tv_apply.setText("区间:" + timeSection.oStart_time + "~" + timeSection.oEndTime);
                childViewHolder.iv_next.setVisibility(View.GONE);
                childViewHolder.tv_apply.setVisibility(View.VISIBLE);
                childViewHolder.tv_child_time.setText("临时外出");
                childViewHolder.tv_child_time.setTextColor(context.getResources().getColor(R.color.primaryColor_blue));
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves unselectable, so the list itself does not treat a child tap
        // as a selection. Appeals are reached only through the rl_apply listeners set in
        // getChildView.
        return false;
    }

    /**
     * Keeps the given list reference rather than copying it, then asks the list to rebuild its
     * rows. Passing null would make the next getGroupCount throw.
     */
    public void setSigns(List<Sign> signs) {
        this.signs = signs;
        notifyDataSetChanged();
    }

    public void setAppealCallBack(AppealCallBack appealCallBack) {
        this.appealCallBack = appealCallBack;
    }

    /**
     * Called with the adapter's current list and the tapped group and child positions. It fires
     * only from status "2" or "4" rows.
     */
    public interface AppealCallBack {
        public void appealCallBack(List<Sign> signs, int groupPosition, int childPosition);
    }

    /**
     * Caches the group row widgets looked up in getGroupView. It is held in the row view's tag.
     */
    public class MyGroupViewHolder {
        TextView tv_group_time;
        TextView tv_position;
        ImageView iv_swift;
        ImageView iv_status;
    }

    /**
     * Caches the child row widgets. rl_apply is the tappable area whose clickability and listener
     * change with the section's status.
     */
    public class MyChildViewHolder {
        TextView tv_name;
        TextView tv_child_time;
        TextView tv_apply;
        ImageView iv_next;
        RelativeLayout rl_apply;
    }
}
