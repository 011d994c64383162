/*
 * For each MultifunctionalClassroom row, this shows a check icon chosen from isCheck, the room
 * name, a two-colour equipment line and a nested slot list driven by
 * MultifunctionalClassroomManagementSectionAdapter. A click on the check icon reports the row
 * position to onItemListener. A click inside the nested list reaches onItemSectionListener with
 * the row position and the slot index. isCheck is only read here, so the icon changes only after
 * the caller updates the bean and the row is bound again.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.GridSpacingItemDecoration;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class MultifunctionalClassroomManagementMakeAnAppointmentAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder> {

    /**
     * Held by reference; a null list counts as empty.
     */
    private List<MultifunctionalClassroom> mDatas;
    private Context mContext;

    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Receives check-icon clicks; it may stay null.
     */
    private MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemListener onItemListener = null;

    public interface OnItemSectionListener {
        void onItemSectionClick(MyViewHolder holder, int position, int sectionPosition);
    }

    /**
     * Receives nested slot clicks; it may stay null.
     */
    private MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemSectionListener onItemSectionListener = null;

    public MultifunctionalClassroomManagementMakeAnAppointmentAdapter(Context context, List<MultifunctionalClassroom> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_make_an_appointment, parent, false);
        MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder holder = new MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder holder, final int position) {
        // The tag is the row position, and the holder is kept out of recycling.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        MultifunctionalClassroom data = mDatas.get(position);
        // true sets the checked icon as the background and false sets the unchecked one.
        if (data.isCheck) {
            holder.iv_check.setBackgroundResource(R.mipmap.multifunctional_classroom_management_checked_icon);
        } else {
            holder.iv_check.setBackgroundResource(R.mipmap.multifunctional_classroom_management_uncheck_icon);
        }
        holder.tv_roomName.setText(data.roomName);
        // The equipment value is placed into the markup as it is, so a null value prints as the
        // text "null".
        String html = "<font color=\"#aaaaaa\">教室设备：</font><font color=\"#57719E\">"+data.equipment+"</font>";
        // Html.fromHtml turns the font tags into styled spans, so the label and the value show in
        // two colours.
        holder.tv_device.setText(Html.fromHtml(html));
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 4);
        holder.rv_section.setLayoutManager(gridLayoutManager);
        holder.rv_section.addItemDecoration(new GridSpacingItemDecoration(4,8,false));
        // A new nested adapter is built on every bind over this room's sections list.
        MultifunctionalClassroomManagementSectionAdapter sectionAdapter = new MultifunctionalClassroomManagementSectionAdapter(mContext, data.sections);
        holder.rv_section.setAdapter(sectionAdapter);

        sectionAdapter.setOnItemClickListener(new MultifunctionalClassroomManagementSectionAdapter.OnItemListener() {

            @Override
            public void onItemClick(MultifunctionalClassroomManagementSectionAdapter.MyViewHolder itemViewHolder, int sectionPosition) {
                if (onItemSectionListener != null) {
                    onItemSectionListener.onItemSectionClick(holder, position, sectionPosition);
                }
            }
        });
        // Only the check icon reports the row click, not the whole row.
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row, rebuilding each nested list.
     */
    public void setDatas(List<MultifunctionalClassroom> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Holds the check icon, the room and equipment text views and the nested slot list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_check;
        TextView tv_device;
        TextView tv_roomName;
        NoScrollRecyclerView rv_section;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            tv_device = (TextView) itemView.findViewById(R.id.tv_device);
            tv_roomName = (TextView) itemView.findViewById(R.id.tv_roomName);
            rv_section = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_section);
        }
    }

    /**
     * Sets the check-icon listener, which is read when a click happens.
     */
    public void setOnItemClickListener(MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Sets the slot listener, which is read when a click happens.
     */
    public void setOnItemSectionClickListener(MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemSectionListener onItemSectionListener) {
        this.onItemSectionListener = onItemSectionListener;
    }
}
