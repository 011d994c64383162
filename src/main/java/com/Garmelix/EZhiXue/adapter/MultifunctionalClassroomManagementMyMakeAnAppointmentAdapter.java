/*
 * Binds a list of MultifunctionalClassroomManagementMyMakeAnAppointment beans to rows. Each row
 * shows either a clickable ll_more area or an iv_tag image, chosen by the bean's flag string. The
 * host passes the list to the constructor or to setDatas and registers an OnItemMoreListener. A
 * tap on ll_more is forwarded to that listener with the holder and the position the row was bound
 * at. Holders are marked non-recyclable, so each bound row keeps its own views and listener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementMyMakeAnAppointment;

import java.util.List;

/**
 * 描述：个人所有预约中
 */
public class MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter.MyViewHolder> {
    /**
     * Held by reference to the caller's list, not copied; a null list gives zero rows.
     */
    private List<MultifunctionalClassroomManagementMyMakeAnAppointment> mDatas;
    private Context mContext;

    /**
     * Null until setOnItemMoreClickListener is called; ll_more taps before then do nothing.
     */
    private OnItemMoreListener onItemMoreListener = null;

    public MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter(Context mContext, List<MultifunctionalClassroomManagementMyMakeAnAppointment> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_my_make_an_appointment, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        String flag = mDatas.get(position).flag;
        // Only the exact string "0" shows ll_more and hides iv_tag. Null, empty or any other
        // value, e.g. "1", hides ll_more and shows iv_tag. Putting the literal first keeps a null
        // flag from throwing.
        if ("0".equals(flag)) {
            holder.ll_more.setVisibility(View.VISIBLE);
            holder.iv_tag.setVisibility(View.GONE);
        } else {
            holder.ll_more.setVisibility(View.GONE);
            holder.iv_tag.setVisibility(View.VISIBLE);
        }

        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemMoreListener != null) {
                    // position is the value captured when this row was bound. Because the holder
                    // is never recycled, it stays the index this view was bound for until setDatas
                    // rebinds the list.
                    onItemMoreListener.onItemMoreClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Swaps the list reference and rebinds every row, which also reattaches click listeners with
     * fresh positions.
     */
    public void setDatas(List<MultifunctionalClassroomManagementMyMakeAnAppointment> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_tag;
        LinearLayout ll_more;

        public MyViewHolder(View view) {
            super(view);

            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemMoreListener {
        void onItemMoreClick(MyViewHolder holder, int position);
    }

    /**
     * Keeps only one listener; passing null turns ll_more taps back into no-ops.
     */
    public void setOnItemMoreClickListener(OnItemMoreListener onItemMoreListener){
        this.onItemMoreListener = onItemMoreListener;
    }
}
