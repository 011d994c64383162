/*
 * Lists MultifunctionalClassroomManagementSection items as single text rows, each showing the
 * item's name. The list comes from the constructor or from setDatas, which also redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;

import java.util.List;

public class MultifunctionalClassroomManagementMainSectionAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementMainSectionAdapter.MyViewHolder> {

    /**
     * May be null, and getItemCount then reports no rows.
     */
    private List<MultifunctionalClassroomManagementSection> mDatas;
    private Context mContext;

    public MultifunctionalClassroomManagementMainSectionAdapter(Context context, List<MultifunctionalClassroomManagementSection> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MultifunctionalClassroomManagementMainSectionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_main_section, parent, false);
        MultifunctionalClassroomManagementMainSectionAdapter.MyViewHolder holder = new MultifunctionalClassroomManagementMainSectionAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MultifunctionalClassroomManagementMainSectionAdapter.MyViewHolder holder, final int position) {
        // The tag is the row position, and the holder is kept out of recycling.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        MultifunctionalClassroomManagementSection data = mDatas.get(position);
        // The bean's name is the only field shown.
        holder.tv_section.setText(data.name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setDatas(List<MultifunctionalClassroomManagementSection> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Caches the one text view for the section name.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_section;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_section = (TextView) itemView.findViewById(R.id.tv_section);
        }
    }
}
