/*
 * Shows a list of Student records in a RecyclerView, one row each with name, sex, and grade plus
 * class. The adapter keeps the list it is given rather than copying it. setDatas swaps in a new
 * list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 疾病预警通知中的异常学生：姓名、性别、年级班级
 */
public class MorningInspectCheckStudentDiseaseAdapter extends RecyclerView.Adapter<MorningInspectCheckStudentDiseaseAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder is never asked to read from
     * it.
     */
    private List<Student> mDatas;

    public MorningInspectCheckStudentDiseaseAdapter(Context context, List<Student> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_morninginspectcheckstudentdisease, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Student student = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, student.student_name);
        TextViewUtils.setText(holder.tv_sex, student.sex);
        // Grade and class names are joined with no separator. By Java string concatenation, a null
        // field shows up as the text "null".
        TextViewUtils.setText(holder.tv_class, student.gradeName + student.className);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and refreshes all rows. Edits made directly to the old list are
     * not shown until something notifies the adapter.
     */
    public void setDatas(List<Student> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_sex, tv_class;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_sex = (TextView) itemView.findViewById(R.id.tv_sex);
            tv_class = (TextView) itemView.findViewById(R.id.tv_class);
        }
    }
}
