/*
 * Backs a PinnedHeaderExpandableListView with departments (ContactGroup) as groups and their
 * contacts (InnerRst) as children. Group rows and the pinned header are both filled by fillGroup,
 * so the floating header shows the same name, count and arrow as the row it stands for. The list
 * view calls getHeaderState to decide how to draw the header and configureHeader to fill it. It
 * also stores a per-group click status through setGroupClickStatus and getGroupClickStatus. A tap
 * on a contact's avatar reports its group and child positions to OnPhotoClickListener.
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
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.List;

/**
 * 部门通讯录：分组为部门，子项为联系人，分组标题悬停在列表顶部；点击头像回调 OnPhotoClickListener
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<ContactGroup> groups;
    /**
     * Used to ask whether a group is expanded, both for the header state and for the header's
     * arrow.
     */
    private PinnedHeaderExpandableListView listView;
    private OnPhotoClickListener onPhotoClickListener;
    /**
     * Maps group position to click status, and a missing entry reads as 0. The keys are positions,
     * so statuses stay under the same indexes after setGroups.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public interface OnPhotoClickListener {
        void onPhotoClickListener(int groupPosition, int childPosition);
    }

    public PinnedHeaderExpandableAdapter(Context context, List<ContactGroup> groups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * The new list must not be null, because getGroupCount calls size() on it directly.
     */
    public void setGroups(List<ContactGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children.
        List<InnerRst> list = groups.get(groupPosition).list;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here. A null list gives a child count of 0, so any valid
        // childPosition implies the list exists.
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
            // Inflated with no parent, so layout_* attributes on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group_head, null);
        }
        // The same filling code is used for the pinned header in configureHeader, which keeps the
        // two views alike.
        fillGroup(convertView, groupPosition, isExpanded);
        return convertView;
    }

    private void fillGroup(View view, int groupPosition, boolean isExpanded) {
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(groups.get(groupPosition).name);
        ((TextView) view.findViewById(R.id.tv_group_count)).setText(getChildrenCount(groupPosition) + "");
        ((ImageView) view.findViewById(R.id.iv_group_arrow)).setImageResource(isExpanded ? R.mipmap.ic_arrow_drop_down_grey_700_24dp : R.mipmap.ic_arrow_drop_up_grey_700_24dp);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child_contact, null);
        }
        InnerRst innerRst = groups.get(groupPosition).list.get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(innerRst.name);
        ((TextView) convertView.findViewById(R.id.tv_sign)).setText(innerRst.sign);
        ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        // Loads the avatar through Glide, cropped to a circle, with the default avatar shown while
        // loading and on failure.
        Glide.with(context).load(innerRst.photo).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                .transform(new GlideCircleTransform(context)).into(iv_photo);
        // Reattached on every bind with this bind's positions, so a recycled row reports the
        // contact it currently shows.
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClickListener(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 for the last child, 0 for the row of a collapsed group, and 1 otherwise. With
        // 3 children, child 2 gives 2, child 0 gives 1, and -1 on a collapsed group gives 0. For
        // an empty group, childCount - 1 is -1, so the group row itself gets 2 before the
        // collapsed check is reached.
        final int childCount = getChildrenCount(groupPosition);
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
        // Does nothing when there is no header view to fill.
        if (header == null) {
            return;
        }
        // This callback has no isExpanded argument, so the expanded state is read from the list
        // view.
        fillGroup(header, groupPosition, listView.isGroupExpanded(groupPosition));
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
