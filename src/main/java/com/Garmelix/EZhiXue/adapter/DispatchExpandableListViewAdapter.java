/*
 * Feeds a pinned-header expandable list with contact groups. Each ContactGroup becomes a group row
 * showing its name, and each InnerRst in its list becomes a child row with a name and an avatar.
 * The same group name is written into the floating header through configureHeader, while
 * getHeaderState uses the list view held here to report whether that header is hidden, shown or
 * pushed up. A click status per group is stored in groupStatusMap for the list view to read back.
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
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 交接人选择：按部门分组的联系人，组名同时用作列表顶部的悬停标题。
 */
public class DispatchExpandableListViewAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<ContactGroup> groups;
    /**
     * Kept only so getHeaderState can ask whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;
    /**
     * Maps a group position to its click status; groups never set read back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public DispatchExpandableListViewAdapter(Context context, List<ContactGroup> groups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    public void setGroups(List<ContactGroup> groups) {
        this.groups = groups;
        // Redraws with the new groups; the floating header picks up the new names on the list's
        // next configureHeader call.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null shows no children.
        List<InnerRst> list = groups.get(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).list.get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; the text below is set on every call
            // because a recycled view may have shown another group.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group_dispatch, null);
        }
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_groupName), groups.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child_dispatch, null);
        }
        InnerRst contact = groups.get(groupPosition).list.get(childPosition);
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_name), contact.name);
        // Loads the contact photo through GlideCircleTransform; usericon shows while loading and
        // when the load fails.
        Glide.with(context)
                .load(contact.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(context))
                .into((ImageView) convertView.findViewById(R.id.iv_photo));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Trace: with 3 children, childPosition 2 returns 2, childPosition -1 with the group
        // collapsed returns 0, and a middle child returns 1. For a group with no children,
        // childCount - 1 is -1, so the group row itself (childPosition -1) returns 2 before the
        // collapsed check is reached.
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header view must contain a tv_groupName view, as the group row layout does.
        TextViewUtils.setText((TextView) header.findViewById(R.id.tv_groupName), groups.get(groupPosition).name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }
}
