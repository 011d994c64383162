/*
 * Feeds a PinnedHeaderExpandableListView with work reports grouped by date. Each WorkReportRecord
 * is a group that shows its date, and each WorkReport inside it is a child row with the reporter's
 * photo, name and two labelled text blocks. Besides the usual BaseExpandableListAdapter methods,
 * it implements the list's HeaderAdapter: it tells the list whether the pinned date header is
 * hidden, shown or pushed up, fills that header with the group's date, and keeps a per-group click
 * status in a SparseIntArray. Child labels and fields switch on the report's type string, and
 * setWorkReportRecords replaces the data and refreshes the list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.WorkReport;
import com.Garmelix.EZhiXue.bean.WorkReportRecord;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;

import java.util.List;

public class WorkReportRecordAdapter extends BaseExpandableListAdapter implements com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView.HeaderAdapter {

    private Context context;
    private List<WorkReportRecord> workReportRecords;
    /**
     * Kept so getHeaderState can ask whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;
    /**
     * Maps a group position to the status the list stores through setGroupClickStatus; a group
     * that was never set reads as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public WorkReportRecordAdapter(Context context, List<WorkReportRecord> workReportRecords, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.workReportRecords = workReportRecords;
        this.listView = listView;
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Checks run in order: an empty group hides the header (0); the last child returns 2 so
        // the header can be pushed up; a group row (childPosition -1) whose group is collapsed
        // hides it; anything else shows it (1). Example: in an expanded group with 3 children,
        // childPosition 2 gives 2, while 0, 1 or -1 give 1.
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
        // An empty group leaves the header untouched, which matches state 0 from getHeaderState;
        // alpha is not used here.
        if (getChildrenCount(groupPosition) == 0) {
            return;
        }
        String groupName = workReportRecords.get(groupPosition).date;
        ((TextView) header.findViewById(R.id.tv_date)).setText(groupName);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // put overwrites any earlier status for the same group position.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    @Override
    public boolean hasStableIds() {
        // Every group and child id is 0, so ids cannot tell rows apart, and this reports them as
        // not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return workReportRecords.get(groupPosition).workReports.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean i, View view, ViewGroup viewGroup) {
        ChildViewHolder viewHolder;
        // Inflates only when the list offers no view to reuse; a reused view already carries its
        // ChildViewHolder in its tag.
        if (view == null) {
            viewHolder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_workreportrecord_child, null);

            viewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);

            viewHolder.tv_planedTag = (TextView) view.findViewById(R.id.tv_planedTag);
            viewHolder.tv_planed = (TextView) view.findViewById(R.id.tv_planed);
            viewHolder.tv_planingTag = (TextView) view.findViewById(R.id.tv_planingTag);
            viewHolder.tv_planing = (TextView) view.findViewById(R.id.tv_planing);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) view.getTag();
        }

        WorkReport workReport = workReportRecords.get(groupPosition).workReports.get(childPosition);

        // Integer.valueOf throws NumberFormatException on non-numeric text. An empty or null type,
        // or a number outside 1 to 5, skips every case, so a reused view keeps the labels from its
        // earlier row.
        String type = workReport.type;
        if (!TextUtils.isEmpty(type)) {
            switch (Integer.valueOf(type)) {
                // Types 1 to 3 share one pattern: tv_planed holds the work done and tv_planing the
                // work planned, with day, week or month labels.
                case 1:// 日报
                    TextViewUtils.setText(viewHolder.tv_planedTag, "今日工作：");

                    TextViewUtils.setText(viewHolder.tv_planingTag, "明日工作：");
                    viewHolder.tv_planingTag.setVisibility(View.VISIBLE);
                    viewHolder.tv_planing.setVisibility(View.VISIBLE);

                    TextViewUtils.setText(viewHolder.tv_planed, workReport.planed);
                    TextViewUtils.setText(viewHolder.tv_planing, workReport.planing);
                    break;
                case 2:// 周报
                    TextViewUtils.setText(viewHolder.tv_planedTag, "本周工作：");

                    TextViewUtils.setText(viewHolder.tv_planingTag, "下周工作：");
                    viewHolder.tv_planingTag.setVisibility(View.VISIBLE);
                    viewHolder.tv_planing.setVisibility(View.VISIBLE);

                    TextViewUtils.setText(viewHolder.tv_planed, workReport.planed);
                    TextViewUtils.setText(viewHolder.tv_planing, workReport.planing);
                    break;
                case 3:// 月报
                    TextViewUtils.setText(viewHolder.tv_planedTag, "本月工作：");

                    TextViewUtils.setText(viewHolder.tv_planingTag, "下月工作：");
                    viewHolder.tv_planingTag.setVisibility(View.VISIBLE);
                    viewHolder.tv_planing.setVisibility(View.VISIBLE);

                    TextViewUtils.setText(viewHolder.tv_planed, workReport.planed);
                    TextViewUtils.setText(viewHolder.tv_planing, workReport.planing);
                    break;
                // Type 4 uses the same two fields for the visited person's name and department.
                case 4:// 拜访
                    TextViewUtils.setText(viewHolder.tv_planedTag, "拜访对象：");

                    TextViewUtils.setText(viewHolder.tv_planingTag, "职位：");
                    viewHolder.tv_planingTag.setVisibility(View.VISIBLE);
                    viewHolder.tv_planing.setVisibility(View.VISIBLE);

                    TextViewUtils.setText(viewHolder.tv_planed, workReport.visitName);
                    TextViewUtils.setText(viewHolder.tv_planing, workReport.visitDepartment);
                    break;
                // Type 5 hides the second label and text. That is why cases 1 to 4 set them back
                // to VISIBLE: the view may come from a type 5 row.
                case 5:// 汇报
                    TextViewUtils.setText(viewHolder.tv_planedTag, "汇报内容：");

                    viewHolder.tv_planingTag.setVisibility(View.GONE);
                    viewHolder.tv_planing.setVisibility(View.GONE);

                    TextViewUtils.setText(viewHolder.tv_planed, workReport.context);
                    break;
            }
        }
        TextViewUtils.setText(viewHolder.tv_name, workReport.reportName);

        // The placeholder and error icon keep an avatar in place when the reporter photo is
        // missing or fails to load; the load itself is tied to the application context rather than
        // the adapter's.
        Glide.with(MyApplication.applicationContext)
                .load(workReport.reportPhoto)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideRoundTransform(context, 3))
                .into(viewHolder.iv_photo);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position of -1 yields 0 children instead of indexing the list.
        if (groupPosition != -1) {
            return workReportRecords.get(groupPosition).workReports.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return workReportRecords.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return workReportRecords.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Like getChildId, every group id is 0.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean i1, View view, ViewGroup viewGroup) {
        GroupViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_workreportrecord_group, null);

            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        // Sets the same date text that configureHeader puts on the pinned header, so the pinned
        // header and the group row match.
        viewHolder.tv_date.setText(workReportRecords.get(groupPosition).date);
        return view;
    }

    public void setWorkReportRecords(List<WorkReportRecord> workReportRecords) {
        // Replaces the list reference and calls notifyDataSetChanged so the list re-reads groups
        // and children.
        this.workReportRecords = workReportRecords;
        notifyDataSetChanged();
    }

    private class GroupViewHolder {
        TextView tv_date;
    }

    private class ChildViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_date;

        TextView tv_planedTag;
        TextView tv_planed;

        TextView tv_planingTag;
        TextView tv_planing;
    }
}
