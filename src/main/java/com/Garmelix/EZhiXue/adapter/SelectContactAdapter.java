/*
 * Drives an ExpandableListView of contact groups with checkboxes at both levels and keeps the two
 * levels in step. A tap on a group's checkbox copies the group's new state to all its members. A
 * tap on a member, received through onChildClick, flips that member and sets the group to checked
 * exactly when all members are checked. Both paths change the model objects in place and then
 * redraw the whole list; setContactGroups swaps the group list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.List;

/**
 * 按部门分组的通讯录多选：勾选部门即勾选（或取消）该部门所有人；点击人员切换其勾选，
 * 部门的勾选跟随“该部门人员是否全部勾选”
 */
public class SelectContactAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    private Context context;
    private List<ContactGroup> contactGroups;
    private PinnedHeaderExpandableListView listView;

    public SelectContactAdapter(Context context, List<ContactGroup> contactGroups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.contactGroups = contactGroups;
        this.listView = listView;
    }

    public void setContactGroups(List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return contactGroups == null ? 0 : contactGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null member list counts as having no members.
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list to deliver their taps to onChildClick.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_selectcontact_group, null);
        }
        // The title appends the member count, so a group named Math with three members reads
        // Math(3).
        final ContactGroup group = contactGroups.get(groupPosition);
        ((TextView) view.findViewById(R.id.tv_name)).setText(group.name + "(" + getChildrenCount(groupPosition) + ")");
        CheckBox cb_group = (CheckBox) view.findViewById(R.id.cb_group);
        cb_group.setChecked(group.checked);
        // A new listener is installed on every bind and captures this group, so a recycled view
        // acts on the group it now shows.
        cb_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever checked value toggle leaves on the group is then copied to every
                // member, so members end up all checked or all unchecked.
                group.toggle();
                if (group.list != null) {
                    for (InnerRst child : group.list) {
                        child.checked = group.checked;
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_selectcontact_child, null);
        }
        InnerRst child = contactGroups.get(groupPosition).list.get(childPosition);
        ((TextView) view.findViewById(R.id.tv_name)).setText(child.name);
        ((CheckBox) view.findViewById(R.id.cb_child)).setChecked(child.checked);
        return view;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ContactGroup group = contactGroups.get(groupPosition);
        group.list.get(childPosition).toggle();
        // The group counts as checked only if no member is unchecked: with three members and two
        // checked, checking the third sets the group checked, and unchecking any one clears it.
        boolean all = true;
        for (InnerRst child : group.list) {
            all = all && child.checked;
        }
        group.checked = all;
        notifyDataSetChanged();
        // Returning true marks the click as handled here.
        return true;
    }
}
