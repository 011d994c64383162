/*
 * Shows a read-only row of section names taken from MultifunctionalClassroomManagementSection
 * beans. A name is written only when the bean's id is non-empty. Rows for beans with a null or
 * empty id keep whatever text tv_section has in the inflated layout. Holders are not recycled, so
 * such a row never carries text left over from another bean. The host swaps the shown beans
 * through setDatas.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;

import java.util.List;

/**
 * 描述：使用中节次Adapter
 */
public class MultifunctionalClassroomManagementUsageSectionAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementUsageSectionAdapter.MyViewHolder> {
    /**
     * Held by reference to the caller's list; a null list gives zero rows.
     */
    private List<MultifunctionalClassroomManagementSection> mDatas;
    private Context mContext;

    private OnItemListener onItemListener = null;

    public MultifunctionalClassroomManagementUsageSectionAdapter(Context mContext, List<MultifunctionalClassroomManagementSection> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_usage_section, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Row views carry their int position as the tag, as in the other adapters here.
        holder.itemView.setTag(position);
        //解决itemView复用问题
        holder.setIsRecyclable(false);

        final MultifunctionalClassroomManagementSection section = mDatas.get(position);
        // TextUtils.isEmpty treats null and "" alike. When id is null or empty, the name is
        // skipped even if name itself is set.
        if (!TextUtils.isEmpty(section.id)) {
            holder.tv_section.setText(section.name);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so no bind call reaches mDatas.get.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and rebinds every row, re-applying the id check to each bean.
     */
    public void setDatas(List<MultifunctionalClassroomManagementSection> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_section;
        RelativeLayout rl_section;

        public MyViewHolder(View view) {
            super(view);

            tv_section = (TextView) view.findViewById(R.id.tv_section);
            rl_section = (RelativeLayout) view.findViewById(R.id.rl_section);
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        // Keeps only the latest listener; any earlier one is replaced.
        this.onItemListener = onItemListener;
    }
}
