/*
 * Turns each MultifunctionalClassroomDate into one line of text: the first slot's date and week,
 * then every slot name joined with "、". For example, a date with slots named A, B and C shows as
 * "date week A、B、C". The list comes from the constructor or setDatas, and a null list counts as
 * empty.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDate;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDateSection;

import java.util.List;

public class MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter extends RecyclerView.Adapter<MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter.MyViewHolder> {

    private List<MultifunctionalClassroomDate> mDatas;
    private Context mContext;

    public MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter(Context context, List<MultifunctionalClassroomDate> data) {
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the XML layout params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_multifunctional_classroom_management_make_an_appointment_section, parent, false);
        MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter.MyViewHolder holder = new MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter.MyViewHolder holder, final int position) {
        // The tag is the row position, and the holder is kept out of recycling.
        holder.itemView.setTag(position);
        holder.setIsRecyclable(false);
        MultifunctionalClassroomDate data = mDatas.get(position);
        // The date and week come from the first slot only, so dateSections must be non-null and
        // non-empty or get(0) throws.
        String date_week = data.dateSections.get(0).date+" "+data.dateSections.get(0).week;
        String section = getSection(data.dateSections);
        String html = date_week + " " + section;
        holder.tv_detail.setText(html);
    }

    /**
     * Joins sectionName values in list order, putting "、" after each name except the last; for
     * example ["1","2"] appends "1、" at i=0 and "2" at i=1, giving "1、2", and an empty list adds
     * nothing.
     */
    private String getSection(List<MultifunctionalClassroomDateSection> dateSections) {
        StringBuffer section = new StringBuffer();
        for (int i = 0; i < dateSections.size(); i++) {
            if (i == dateSections.size() - 1) {
                section.append(dateSections.get(i).sectionName);
            } else {
                section.append(dateSections.get(i).sectionName + "、");
            }

        }
        return section.toString();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setDatas(List<MultifunctionalClassroomDate> lists){
        this.mDatas = lists;
        notifyDataSetChanged();
    }

    /**
     * Caches the single text view that holds the summary line.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv_detail;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }
}
