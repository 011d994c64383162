/*
 * Binds MultifunctionalClassroom beans to rows showing the room name and an equipment line with
 * two font colors. Each row then gets one of two actions, picked by the bean's type string. Beans
 * with type "1" show tv_detail, whose tap goes to the OnItemListener. Any other type, including
 * null, shows ll_more, whose tap goes to the OnItemMoreListener. Both listeners receive the holder
 * and the bound position and are optional, so a tap whose listener is unset is ignored. Holders
 * are non-recyclable, so the branch chosen at bind time stays with that view.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;

import java.util.List;

/**
 * 描述：个人使用中或所有教室Adapter
 */
public class MultifunctionalClassroomManagementUseClassroomAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementUseClassroomAdapter.MyViewHolder> {
    /**
     * Held by reference to the caller's list; null gives zero rows.
     */
    private List<MultifunctionalClassroom> mDatas;
    private Context mContext;

    /**
     * Receives taps on tv_detail, which only type "1" rows show.
     */
    private OnItemListener onItemListener = null;
    /**
     * Receives taps on ll_more, which every row whose type is not "1" shows.
     */
    private OnItemMoreListener onItemMoreListener = null;

    public MultifunctionalClassroomManagementUseClassroomAdapter(Context mContext, List<MultifunctionalClassroom> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_my_use_classroom, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        MultifunctionalClassroom multifunctionalClassroom = mDatas.get(position);

        holder.tv_classroom.setText(multifunctionalClassroom.roomName);

        // A null equipment is concatenated as the text null. For example, "Projector" renders as
        // the grey label followed by Projector in the second color.
        String equipment = "<font color=\"#aaaaaa\">教室设备：</font><font color=\"#57719E\">" + multifunctionalClassroom.equipment + "</font>";
        holder.tv_service.setText(Html.fromHtml(equipment));

        //返回类型：0获取所有教室 1获取个人使用中教室
        String type = multifunctionalClassroom.type;
        // "0", null, "" or any other value than "1" falls into the else branch. Each branch hides
        // the other control, so a row never shows both.
        if ("1".equals(type)) {
            holder.tv_detail.setVisibility(View.VISIBLE);
            holder.ll_more.setVisibility(View.GONE);

            // The listener is attached only inside this branch, so rows in the other branch get no
            // tv_detail listener.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(holder, position);
                    }
                }
            });

        } else {
            holder.tv_detail.setVisibility(View.GONE);
            holder.ll_more.setVisibility(View.VISIBLE);

            // Only rows that reach the else branch get this listener, and it reports their
            // bind-time position.
            holder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemMoreListener != null) {
                        onItemMoreListener.onItemMoreClick(holder, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Rebinding after a list swap re-evaluates type for every row and reattaches the listeners
     * with the new positions.
     */
    public void setDatas(List<MultifunctionalClassroom> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail;
        TextView tv_site;
        TextView tv_service;
        TextView tv_classroom;
        LinearLayout ll_more;

        public MyViewHolder(View view) {
            super(view);

            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_site = (TextView) view.findViewById(R.id.tv_site);
            tv_service = (TextView) view.findViewById(R.id.tv_service);
            tv_classroom = (TextView) view.findViewById(R.id.tv_classroom);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Keeps a single detail listener; a new call replaces the old one.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * 点击监听
     */
    public interface OnItemMoreListener {
        void onItemMoreClick(MyViewHolder holder, int position);
    }

    /**
     * Replaces any previous more-listener; null makes ll_more taps do nothing.
     */
    public void setOnItemMoreClickListener(OnItemMoreListener onItemMoreListener) {
        this.onItemMoreListener = onItemMoreListener;
    }
}
