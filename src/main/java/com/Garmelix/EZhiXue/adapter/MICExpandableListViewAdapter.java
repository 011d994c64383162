/*
 * Feeds a two-level ExpandableListView. Each group is a student with a visit count, and each child
 * is one inspection record for that student, showing its type, dates, medical details and any
 * attached photos. Photo URLs come from a comma-separated string and fill a NoScrollGridView.
 * Tapping a photo opens PictureBrowseActivity at that index, while touches on empty grid space go
 * to an optional listener set through setOnEmptyGridViewClickListener. Group and child rows are
 * recycled through holders stored as view tags.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckGroup;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.List;

public class MICExpandableListViewAdapter extends BaseExpandableListAdapter {
    private List<MorningInspectCheckGroup> morningInspectCheckGroups;
    private Context context;
    /**
     * Intent extra keys read on the picture browser side; the URL array travels in a Bundle and
     * the tapped index as a plain int extra.
     */
    private final static String EXTRA_IMAGE_URLS = "image_urls";
    private final static String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Optional callback. While it is null, touches on empty grid space are still consumed but
     * trigger nothing.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public MICExpandableListViewAdapter(Context context, List<MorningInspectCheckGroup> morningInspectCheckGroups) {
        this.context = context;
        this.morningInspectCheckGroups = morningInspectCheckGroups;
    }

    @Override
    public int getGroupCount() {
        return morningInspectCheckGroups.size();
    }

    /**
     * A group whose record list is null reports no children, so it expands to nothing instead of
     * failing.
     */
    @Override
    public int getChildrenCount(int i) {
        List<MorningInspectCheck> morningInspectChecks = morningInspectCheckGroups.get(i).morningInspectChecks;
        if (morningInspectChecks == null) return 0;
        return morningInspectChecks.size();
    }

    @Override
    public Object getGroup(int i) {
        return morningInspectCheckGroups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return morningInspectCheckGroups.get(i).morningInspectChecks.get(i1);
    }

    /**
     * IDs are plain indices: the group's position here, and the child's position within its group
     * in getChildId, so a child ID is only unique inside one group.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        MyGroupViewHolder holder = null;
        if (view == null) {
            holder = new MyGroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_group_mic, null);
            holder.tv_studentName = view.findViewById(R.id.tv_studentName);
            holder.tv_count = view.findViewById(R.id.tv_count);
            holder.iv_swift = view.findViewById(R.id.iv_swift);
            holder.iv_photo=view.findViewById(R.id.iv_photo);
            // Storing the holder on the view lets a recycled view passed back in skip every
            // findViewById lookup.
            view.setTag(holder);
        } else {
            holder = (MyGroupViewHolder) view.getTag();
        }
        MorningInspectCheckGroup morningInspectCheckGroup = morningInspectCheckGroups.get(i);
        holder.tv_studentName.setText(morningInspectCheckGroup.studentName);
        holder.tv_count.setText(morningInspectCheckGroup.count + "次");
        // The expanded icon is set first and replaced when the group is collapsed (b is false), so
        // each bind resets the arrow whatever state the recycled view had.
        holder.iv_swift.setImageResource(R.mipmap.btn_browser_sign1);
        if (!b) {//关闭
            holder.iv_swift.setImageResource(R.mipmap.btn_browser_sign2);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        MyChildViewHolder holder = null;
        if (view == null) {
            holder = new MyChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.items_child_mic, null);
            holder.tv_checkType = view.findViewById(R.id.tv_checkType);
            holder.tv_check_date = view.findViewById(R.id.tv_check_date);
            holder.tv_type = view.findViewById(R.id.tv_type);
            holder.tv_unit = view.findViewById(R.id.tv_unit);
            holder.tv_remark = view.findViewById(R.id.tv_remark);
            holder.tv_result = view.findViewById(R.id.tv_result);
            holder.tv_backDate = view.findViewById(R.id.tv_backDate);
            holder.gridView = view.findViewById(R.id.noScrollgridview);
            view.setTag(holder);
        } else {
            holder = (MyChildViewHolder) view.getTag();
        }
        MorningInspectCheck check = morningInspectCheckGroups.get(groupPosition).morningInspectChecks.get(childPosition);
        TextViewUtils.setText(holder.tv_checkType, check.check_type);
        // Timestamps are formatted to minute precision with the pattern given, year-month-day
        // hour:minute.
        TextViewUtils.setText(holder.tv_check_date, TimeUtils.timeStamp2Date(check.check_date, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_checkType, check.check_type);
        // The type line joins inspection type and symptom with an asterisk, as in "A*B". When both
        // are null, an empty string is passed along with the fallback text 暂无.
        TextViewUtils.setText(holder.tv_type, (check.inspectionTypeName == null && check.symptomName == null) ? "" : check.inspectionTypeName + "*" + check.symptomName, "暂无");
        TextViewUtils.setText(holder.tv_remark, check.remark, "暂无");
        TextViewUtils.setText(holder.tv_unit, check.medical_unit, "暂无");
        TextViewUtils.setText(holder.tv_result, check.diagnostic_result, "暂无");
        TextViewUtils.setText(holder.tv_backDate, TimeUtils.timeStamp2Date(check.return_date, "yyyy-MM-dd HH:mm"));
        // Only records with a non-empty enclosure string get a photo grid. For example
        // "a.jpg,b.jpg" splits into two URLs, one grid cell each.
        if (!TextUtils.isEmpty(check.enclosure)) {
            final String[] urls = check.enclosure.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(context, urls));
            // The final copy lets the anonymous listener below capture this holder, just as urls
            // is captured by the item-click listener.
            final MyChildViewHolder finalHolder = holder;
            // A touch that lands outside every grid cell is reported with this record's group and
            // child positions. Returning true consumes the touch either way.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(finalHolder, groupPosition, childPosition);
                    }
                    return true;
                }
            });
            // Passes the full URL array plus the tapped index, so the browser can open on the
            // tapped photo and page through all photos of this record.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            // Views are recycled, so a row without photos must drop the adapter and both
            // listeners. Otherwise it would show and react to the previous record's pictures.
            holder.gridView.setAdapter(null);
            holder.gridView.setOnTouchInvalidPositionListener(null);
            holder.gridView.setOnItemClickListener(null);
        }
        return view;
    }


    /**
     * Children report as not selectable, so the list's own child-click handling does not fire;
     * photo taps are handled by the grid listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    /**
     * The list must not be null, since getGroupCount calls size() on it directly.
     */
    public void setData(List<MorningInspectCheckGroup> morningInspectCheckGroups) {
        this.morningInspectCheckGroups = morningInspectCheckGroups;
        this.notifyDataSetChanged();
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }

    /**
     * Receives the bound child holder plus the group and child positions of the record whose empty
     * grid area was touched.
     */
    public interface OnEmptyGridViewClickListener {
        public void onEmptyGridViewClickListener(MyChildViewHolder holder,int groupPosition, int childPosition);
    }

    /**
     * Caches the group row's views so recycled rows skip the lookups.
     */
    public class MyGroupViewHolder {
        TextView tv_studentName;
        TextView tv_count;
        ImageView iv_swift,iv_photo;
    }

    public class MyChildViewHolder {
        TextView tv_checkType, tv_check_date, tv_type, tv_unit, tv_remark, tv_result, tv_backDate;
        NoScrollGridView gridView;
    }


}
