/*
 * Holds a list of MultifunctionalClassroomManagementFrequency beans and inflates one frequency row
 * per item. Binding tags each row with its position and marks it non-recyclable. setDatas swaps
 * the list and redraws, and a more-click listener can be stored through its setter.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementFrequency;

import java.util.List;

public class MultifunctionalClassroomManagementFrequencyAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementFrequencyAdapter.MyViewHolder> {

    /**
     * Set by the constructor or setDatas; getItemCount treats null as empty.
     */
    private List<MultifunctionalClassroomManagementFrequency> mDatas;
    private Context mContext;

    public interface OnItemMoreListener {
        void onItemMoreClick(MyViewHolder holder, int position);
    }

    /**
     * Stays null until setOnItemMoreClickListener assigns it.
     */
    private MultifunctionalClassroomManagementFrequencyAdapter.OnItemMoreListener onItemMoreListener = null;

    public MultifunctionalClassroomManagementFrequencyAdapter(Context context, List<MultifunctionalClassroomManagementFrequency> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MultifunctionalClassroomManagementFrequencyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row's XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_frequency, parent, false);
        MultifunctionalClassroomManagementFrequencyAdapter.MyViewHolder holder = new MultifunctionalClassroomManagementFrequencyAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MultifunctionalClassroomManagementFrequencyAdapter.MyViewHolder holder, final int position) {
        // The tag is the row position; the holder is also excluded from recycling.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        MultifunctionalClassroomManagementFrequency data = mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<MultifunctionalClassroomManagementFrequency> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Looks up the date and count text views once for each inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_date;
        TextView tv_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    public void setOnItemMoreClickListener(MultifunctionalClassroomManagementFrequencyAdapter.OnItemMoreListener onItemMoreListener) {
        this.onItemMoreListener = onItemMoreListener;
    }
}
