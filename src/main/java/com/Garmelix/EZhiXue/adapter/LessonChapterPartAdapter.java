/*
 * Feeds a pinned-header expandable list with chapters as groups and their parts as children, both
 * labelled by textbook_name. getHeaderState and configureHeader drive the floating header: the
 * first says whether it is hidden, shown or being pushed up, the second writes the chapter name
 * into it. setChapterRecords swaps the chapter list, and a click status per group is stored for
 * the list view.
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
import com.Garmelix.EZhiXue.bean.Chapter;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.List;

/**
 * 教材章节: chapters as groups, their parts as children; the current chapter stays pinned at
 * the top of the list while its parts scroll.
 */
public class LessonChapterPartAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<Chapter> chapters;
    /**
     * Used only to ask whether a chapter is expanded when the header state is worked out.
     */
    private PinnedHeaderExpandableListView listView;
    /**
     * Maps a chapter position to its click status; positions never set read back as 0. Entries
     * stay when setChapterRecords swaps the chapters.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public LessonChapterPartAdapter(Context context, List<Chapter> chapters, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.chapters = chapters;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose parts list is null counts as having none.
        return chapters.get(groupPosition).parts == null ? 0 : chapters.get(groupPosition).parts.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).parts.get(childPosition);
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
        // False, so the list does not match rows by id across data changes; the ids are only
        // positions.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Chapter and part rows use different layouts; each view is inflated once and
            // relabelled on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lessonchapterpart_header, parent, false);
        }
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_chapter), chapters.get(groupPosition).textbook_name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lessonchapterpart_child, parent, false);
        }
        TextViewUtils.setText((TextView) convertView.findViewById(R.id.tv_part), chapters.get(groupPosition).parts.get(childPosition).textbook_name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Trace: a chapter with no parts returns 0 at once, hiding its header; with 4 parts,
        // childPosition 3 returns 2, childPosition -1 with the chapter collapsed returns 0, and
        // anything else returns 1. The empty check comes first because otherwise childCount - 1
        // would be -1 and the chapter row itself would match the pushed-up case.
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
        // Leaves the header as it is for a null view or for a position outside the current
        // chapters, such as one from before setChapterRecords gave a shorter list.
        if (header == null || groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        TextViewUtils.setText((TextView) header.findViewById(R.id.tv_chapter), chapters.get(groupPosition).textbook_name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    public void setChapterRecords(List<Chapter> chapters) {
        // Redraws with the new chapters; click statuses stored by position stay as they were.
        this.chapters = chapters;
        notifyDataSetChanged();
    }
}
