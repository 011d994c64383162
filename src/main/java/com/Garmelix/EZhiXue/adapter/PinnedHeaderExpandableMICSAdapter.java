/*
 * Backs a NestedPinnedHeaderExpandableListView with inspection records grouped by date and check
 * type, each group listing its class records. Group rows are drawn through configureHeader with
 * childPosition -1, so a group row and the pinned header show the same date and type text. A
 * SparseIntArray keeps each group's click status for the list view. Child rows show check time and
 * checker, plus the grade and class only for records of type "0".
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClass;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClassGroup;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NestedPinnedHeaderExpandableListView;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.List;

/**
 * 晨午检全勤记录：按“日期 + 晨检/午检”分组，组下为各班级（年级班级、检查时间、检查人），
 * 并为 NestedPinnedHeaderExpandableListView 提供吸顶的组头
 */
public class PinnedHeaderExpandableMICSAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<MorningInspectCheckClassGroup> groups;
    /**
     * Used only to ask whether a group is expanded when working out the header state.
     */
    private NestedPinnedHeaderExpandableListView listView;
    /**
     * Maps group position to click status, and a missing entry reads as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public PinnedHeaderExpandableMICSAdapter(Context context, List<MorningInspectCheckClassGroup> groups, NestedPinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    public void setGroups(List<MorningInspectCheckClassGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        int childCount = getChildrenCount(groupPosition);
        // The empty-group check comes first because, when childCount is 0, childCount - 1 equals
        // the group row's -1 and would otherwise return 2. Traced: 0 children gives 0. With 4
        // children, child 3 gives 2, the row of a collapsed group gives 0, and child 1 gives 1.
        if (childCount == 0) {
            return 0;
        } else if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Expects a non-null header built from items_mics_header, since tv_date and tv_type are
        // looked up on it directly. childPosition and alpha are not read.
        MorningInspectCheckClassGroup group = groups.get(groupPosition);
        ((TextView) header.findViewById(R.id.tv_date)).setText(group.date);
        ((TextView) header.findViewById(R.id.tv_type)).setText(group.type);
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
        // A null list counts as zero groups. The other group methods dereference groups without
        // this guard.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MorningInspectCheckClass> list = groups.get(groupPosition).morningInspectCheckClasses;
        // A group whose class list is null counts as empty, which also makes getHeaderState hide
        // its header.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).morningInspectCheckClasses.get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent, so layout_* attributes on the layout's root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.items_mics_header, null);
        }
        // -1 marks the group row itself and 255 is full opacity, and configureHeader ignores both
        // values.
        configureHeader(view, groupPosition, -1, 255);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_mics_child, null);
        }
        MorningInspectCheckClass micc = groups.get(groupPosition).morningInspectCheckClasses.get(childPosition);
        // type "0" 查看所有年级班级时显示年级班级，"1" 查看某班级时不显示
        View tv_class = view.findViewById(R.id.tv_class);
        // Visibility is set on every bind because rows are recycled. The class text is still
        // filled in while the view is hidden.
        tv_class.setVisibility("0".equals(micc.type) ? View.VISIBLE : View.GONE);
        // Grade and class names are joined with no separator.
        TextViewUtils.setText((TextView) tv_class, micc.gradeName + micc.className);
        // The check timestamp is formatted to minute precision with the pattern yyyy-MM-dd HH:mm.
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_checkDate), TimeUtils.timeStamp2Date(micc.checkDate, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_teacher), micc.createUser);
        return view;
    }
}
