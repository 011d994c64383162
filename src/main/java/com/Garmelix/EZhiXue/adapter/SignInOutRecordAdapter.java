/*
 * Drives a PinnedHeaderExpandableListView with one group per person, showing photo, name and
 * sign-in count, and that person's out-of-office records as children. As HeaderAdapter it also
 * tells the list when to show, hide or push up the pinned header, and fills that header with the
 * current group's name and count. The stored list reference serves only to ask whether a group is
 * expanded. A SparseIntArray keeps a click status per group position for the list to store and
 * read back.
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
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.bean.SignInOutRecord;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 外出签到统计：每人一组（头像、姓名、次数），组内为此人的外出签到记录；同时为列表提供吸顶的组头
 */
public class SignInOutRecordAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<SignInOutRecord> signInOutRecords;
    private PinnedHeaderExpandableListView listView;
    /**
     * Keyed by group position; groups never set read as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public SignInOutRecordAdapter(Context context, List<SignInOutRecord> signInOutRecords, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.signInOutRecords = signInOutRecords;
        this.listView = listView;
    }

    public void setSignInOutRecords(List<SignInOutRecord> signInOutRecords) {
        this.signInOutRecords = signInOutRecords;
        notifyDataSetChanged();
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Checks run in order: with no children the header hides; the last child returns 2 so the
        // next group's row pushes the header up; the group row itself (childPosition -1) of a
        // collapsed group hides it; anything else shows it. The first check also stops a childless
        // group from matching the last-child case, since childCount - 1 would be -1 and equal the
        // group row's position.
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
        // Only name and count are written, so the pinned header shows no photo.
        SignInOutRecord record = signInOutRecords.get(groupPosition);
        ((TextView) header.findViewById(R.id.tv_name)).setText(record.name);
        ((TextView) header.findViewById(R.id.tv_number)).setText(record.number + "次");
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Stores whatever status the list passes; this adapter does not interpret it.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    @Override
    public int getGroupCount() {
        return signInOutRecords == null ? 0 : signInOutRecords.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A person with a null record list counts as having no children.
        List<SignInOut> children = signInOutRecords.get(groupPosition).signInOuts;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return signInOutRecords.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return signInOutRecords.get(groupPosition).signInOuts.get(childPosition);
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
        // Rows are inflated only when no recycled view is given; since no holder is kept, the
        // views are looked up again on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_signinoutrecord_header, parent, false);
        }
        SignInOutRecord record = signInOutRecords.get(groupPosition);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_name), record.name);
        // The count carries the unit 次, so a count of 5 reads 5次; configureHeader writes the same
        // text.
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_number), record.number + "次");
        Glide.with(context).load(record.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(context)).into((ImageView) view.findViewById(R.id.iv_photo));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.items_signinoutstat_child, parent, false);
        }
        SignInOut signInOut = signInOutRecords.get(groupPosition).signInOuts.get(childPosition);
        // Children use the same row layout and time pattern, yyyy-MM-dd HH:mm, as the plain record
        // list.
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_time), TimeUtils.timeStamp2Date(signInOut.time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_location), signInOut.area);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_remark), signInOut.remark);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list treat record rows as clickable.
        return true;
    }
}
