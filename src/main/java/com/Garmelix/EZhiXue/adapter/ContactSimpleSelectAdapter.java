/*
 * Adapter for an expandable contact list in which each ContactGroup is a header and its InnerRst
 * list holds the children. Group headers show the group name with a child count, and child rows
 * show the contact name and a circular avatar loaded with Glide. The adapter also acts as the
 * list's child-click handler: when registered for child clicks, it forwards the group and child
 * positions to an optional listener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
 * 单选联系人：按组展开的联系人列表，点击联系人即回调所在组和位置。
 */
public class ContactSimpleSelectAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private Context context;
    /**
     * Replaced wholesale by setContactGroups, which refreshes the whole list.
     */
    private List<ContactGroup> contactGroups;
    private OnChildItemClickListener onChildItemClickListener;

    public ContactSimpleSelectAdapter(Context context, List<ContactGroup> contactGroups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.contactGroups = contactGroups;
    }

    public void setContactGroups(List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
        notifyDataSetChanged();
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    @Override
    public int getGroupCount() {
        return contactGroups == null ? 0 : contactGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children, so its header shows the name
        // followed by (0).
        List<InnerRst> list = contactGroups.get(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contactGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contactGroups.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group_dispatch, null);
        }
        ContactGroup group = contactGroups.get(groupPosition);
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_groupName),
                group.name + "(" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child_dispatch, null);
        }
        InnerRst contact = contactGroups.get(groupPosition).list.get(childPosition);
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_name), contact.name);
        // The default avatar is shown while loading and when loading fails; the circle transform
        // crops every avatar round.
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

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (onChildItemClickListener != null) {
            onChildItemClickListener.onItemClick(v, groupPosition, childPosition);
        }
        // Returning true marks the click as handled even when no listener is set.
        return true;
    }

    public interface OnChildItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);
    }
}
