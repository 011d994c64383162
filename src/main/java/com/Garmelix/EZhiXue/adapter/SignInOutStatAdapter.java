/*
 * Feeds an expandable list in which each group is one person's outside sign-ins and each child is
 * one sign-in record, and it also drives the pinned header of PinnedHeaderExpandableListView. As
 * the list scrolls, the list view asks getHeaderState for the header's mode at the top position,
 * then calls configureHeader to fill the header with that group's name and count, the same text
 * the group row shows. Per-group click status lives in groupStatusMap, written through
 * setGroupClickStatus and read back through getGroupClickStatus. Group rows, child rows and the
 * header all read from the one groups list, which setGroups replaces as a whole.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.SignInOutStat;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 考勤日统计中的外出签到：每人一组（头像、姓名、次数），组内为 outSignInfo 中的外出签到；同时提供吸顶组头
 */
public class SignInOutStatAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<Parent> groups;
    private PinnedHeaderExpandableListView listView;
    /**
     * Keyed by group position, and a position never stored reads as 0. Because the keys are
     * positions, statuses stay on the same positions after setGroups swaps the list.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public SignInOutStatAdapter(Context context, List<Parent> groups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    /**
     * getGroupCount treats a null list as zero groups, so passing null empties the list view.
     */
    public void setGroups(List<Parent> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example for a group with 3 children: child 0 or 1 gives 1, and child 2, the last, gives
        // 2 so the next group's row can push the header up. childPosition -1 is the group row
        // itself, which gives 0 when the group is collapsed and 1 when it is expanded. An empty
        // group gives 0 at any position, because this check runs first.
        final int childCount = getChildrenCount(groupPosition);
        if (childCount == 0) {
            return 0;
        } else if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Fills the pinned header with the same name and "次" count text as getGroupView, but sets
        // the text directly rather than through TextViewUtils, and loads no photo.
        Parent parent = groups.get(groupPosition);
        ((TextView) header.findViewById(R.id.tv_name)).setText(parent.userName);
        ((TextView) header.findViewById(R.id.tv_number)).setText(parent.count + "次");
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list view asks for no rows.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose outSignInfo is null counts as having no children, which also makes
        // getHeaderState return 0 for it.
        List<SignInOutStat> children = groups.get(groupPosition).outSignInfo;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).outSignInfo.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only when none is.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_signinoutstat_head, parent, false);
        }
        Parent group = groups.get(groupPosition);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_name), group.userName);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_number), group.count + "次");
        // Shows the placeholder while the photo loads and the same image if loading fails; the
        // photo is cropped to a circle.
        Glide.with(context).load(group.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(context)).into((ImageView) view.findViewById(R.id.iv_photo));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_signinoutstat_child, parent, false);
        }
        SignInOutStat stat = groups.get(groupPosition).outSignInfo.get(childPosition);
        // outSign_time goes through TimeUtils.timeStamp2Date with the pattern "yyyy-MM-dd HH:mm",
        // so the row shows the time to the minute.
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_time), TimeUtils.timeStamp2Date(stat.outSign_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_location), stat.address);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_remark), stat.remark);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
