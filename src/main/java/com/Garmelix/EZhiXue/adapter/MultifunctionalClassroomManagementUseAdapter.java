/*
 * Binds MultifunctionalClassroom beans to classroom rows. Each row has a check icon, the room
 * name, an equipment line with two font colors, and a layout chosen by the bean's flag. Flags "1"
 * and "2" show a tag icon and tv_date, and "2" also reveals the user-name block. Flag "3" hides
 * those views and shows tv_useSection instead. Tapping the check icon reports the holder and
 * position to the OnItemListener. The adapter never flips isCheck itself, so the listener updates
 * the bean and rebinds. Holders are non-recyclable, so each row's visibility choices stay with the
 * bean it was bound for.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;

import java.util.List;

/**
 * 描述：使用中Adapter
 */
public class MultifunctionalClassroomManagementUseAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementUseAdapter.MyViewHolder> {
    /**
     * Held by reference, so isCheck changes made by the caller show up at the next bind; null
     * gives zero rows.
     */
    private List<MultifunctionalClassroom> mDatas;
    private Context mContext;

    /**
     * Null until setOnItemClickListener is called; check-icon taps are then ignored.
     */
    private OnItemListener onItemListener = null;

    public MultifunctionalClassroomManagementUseAdapter(Context mContext, List<MultifunctionalClassroom> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_use_classroom, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        MultifunctionalClassroom multifunctionalClassroom = mDatas.get(position);
        // Only the background resource changes here; the checked state lives in the bean, not in
        // the ImageView.
        if (multifunctionalClassroom.isCheck) {
            holder.iv_check.setBackgroundResource(R.mipmap.multifunctional_classroom_management_checked_icon);
        } else {
            holder.iv_check.setBackgroundResource(R.mipmap.multifunctional_classroom_management_uncheck_icon);
        }

        holder.tv_roomName.setText(multifunctionalClassroom.roomName);

        // The label and the value get separate font colors. equipment is concatenated as is, so a
        // null value shows as the text null. For example, equipment "Projector" renders as the
        // label followed by Projector in the second color.
        String equipment = "<font color=\"#aaaaaa\">教室设备：</font><font color=\"#57719E\">" + multifunctionalClassroom.equipment + "</font>";
        holder.tv_device.setText(Html.fromHtml(equipment));

        String flag = multifunctionalClassroom.flag;
        // A null flag, or any value other than "1", "2" or "3", changes none of iv_tag,
        // ll_userName, tv_date and tv_useSection. They stay as the layout inflated them.
        if ("1".equals(flag)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setBackgroundResource(R.mipmap.multifunctional_classroom_management_my_make_an_appointment_icon);   //我的预约
            holder.ll_userName.setVisibility(View.GONE);
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_useSection.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setBackgroundResource(R.mipmap.multifunctional_classroom_management_other_make_an_appointment_icon);   //他人预约
            holder.ll_userName.setVisibility(View.VISIBLE);
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.tv_useSection.setVisibility(View.GONE);
        } else if ("3".equals(flag)) {
            holder.iv_tag.setVisibility(View.GONE);
            holder.ll_userName.setVisibility(View.GONE);
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_useSection.setVisibility(View.VISIBLE);
        }

        // Only the check icon gets a listener here; taps elsewhere on the row are not forwarded.
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    // position is the index captured at this bind. For example, tapping the icon
                    // on the first row sends 0.
                    onItemListener.onItemClick(holder, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Call this after the listener changes isCheck, so every check icon is redrawn from the beans.
     */
    public void setDatas(List<MultifunctionalClassroom> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_tag;
        ImageView iv_check;
        TextView tv_device;
        TextView tv_roomName;
        TextView tv_date;
        TextView tv_userName;
        TextView tv_useSection;
        LinearLayout ll_userName;
        LinearLayout ll_call;

        public MyViewHolder(View view) {
            super(view);

            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            tv_device = (TextView) view.findViewById(R.id.tv_device);
            tv_roomName = (TextView) view.findViewById(R.id.tv_roomName);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_useSection = (TextView) view.findViewById(R.id.tv_useSection);
            ll_userName = (LinearLayout) view.findViewById(R.id.ll_userName);
            ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Replaces any previous listener; null turns check-icon taps into no-ops.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
