/*
 * Renders each MultifunctionalClassroomManagementSection as a tile labelled with the section name.
 * The tile's background drawable, text color and iv_tag visibility follow the bean's isCheck
 * field. Taps on the tile go to an OnItemListener set by the host, which receives the holder and
 * position. The adapter never changes isCheck itself, so the listener must update the beans and
 * call setDatas or a notify method before a new selection appears. Holders are not recycled, so
 * styling is applied once per bind of each row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;

import java.util.List;

/**
 * 描述：节次Adapter
 */
public class MultifunctionalClassroomManagementSectionAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementSectionAdapter.MyViewHolder> {
    /**
     * Shared by reference with the caller, so isCheck values the caller changes are read at the
     * next bind.
     */
    private List<MultifunctionalClassroomManagementSection> mDatas;
    private Context mContext;

    /**
     * Stays null until setOnItemClickListener is called; a tap with no listener is ignored.
     */
    private OnItemListener onItemListener = null;

    public MultifunctionalClassroomManagementSectionAdapter(Context mContext, List<MultifunctionalClassroomManagementSection> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_section, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        final MultifunctionalClassroomManagementSection section = mDatas.get(position);
        holder.tv_section.setText(section.name);
        // Both branches set all three views. A selected tile gets the selected drawable, the blue
        // text color and a visible iv_tag. Every other tile gets the unselect drawable, the normal
        // color and a hidden iv_tag. This way no style from a previous bind of the view can
        // remain.
        if (section.isCheck) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.rl_section.setBackground(mContext.getResources().getDrawable(R.drawable.shape_multifunctional_classroom_management_section_selected));
            holder.tv_section.setTextColor(mContext.getResources().getColor(R.color.multifunctional_classroom_management_section_item_blue_color));
        } else {
            holder.iv_tag.setVisibility(View.GONE);
            holder.rl_section.setBackground(mContext.getResources().getDrawable(R.drawable.shape_multifunctional_classroom_management_section_unselect));
            holder.tv_section.setTextColor(mContext.getResources().getColor(R.color.multifunctional_classroom_management_section_item_color));
        }

        holder.rl_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    // Reports the position captured at bind time; for example, tapping the third
                    // tile sends 2.
                    onItemListener.onItemClick(holder, position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so RecyclerView draws no rows instead of calling size on null.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and rebinds every tile; call it after changing isCheck so the styles
     * refresh.
     */
    public void setDatas(List<MultifunctionalClassroomManagementSection> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_section;
        RelativeLayout rl_section;
        ImageView iv_tag;

        public MyViewHolder(View view) {
            super(view);

            tv_section = (TextView) view.findViewById(R.id.tv_section);
            rl_section = (RelativeLayout) view.findViewById(R.id.rl_section);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);

        }
    }

    /**
     * 点击监听
     */
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
