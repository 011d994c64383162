/*
 * Binds a list of students to RecyclerView rows showing student code and name, and forwards taps
 * on a row's query text to a listener the host sets through setOnItemQueryClick. The list is held
 * by reference; setDatas swaps it and redraws every row, and a null list shows no rows. Each bind
 * stores the position in the row's tag and installs a fresh click handler for that position.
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
 * 班级成绩榜：一行一个学生（学号、姓名），点“查看”打开该生的成绩分析。
 */
public class ScoreClassStudentAdapter extends RecyclerView.Adapter<ScoreClassStudentAdapter.MyViewHolder> {

    private Context mContext;
    private List<Student> mDatas;
    /**
     * Null until setOnItemQueryClick is called; taps made before that are ignored.
     */
    private OnItemQueryClick mOnItemQueryClick;

    public ScoreClassStudentAdapter(Context context, List<Student> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_scoreclassstudent, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        Student student = mDatas.get(position);
        TextViewUtils.setText(holder.tv_studentCode, student.studentCode);
        TextViewUtils.setText(holder.tv_name, student.name);
        // A new listener replaces the old one on every bind, so a recycled row reports the
        // position it was last bound to, not the one it first held.
        holder.tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemQueryClick != null) {
                    mOnItemQueryClick.onItemQueryClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Student> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemQueryClick(OnItemQueryClick onItemQueryClick) {
        mOnItemQueryClick = onItemQueryClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_studentCode, tv_name, tv_query;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_studentCode = (TextView) itemView.findViewById(R.id.tv_studentCode);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_query = (TextView) itemView.findViewById(R.id.tv_query);
        }
    }

    public interface OnItemQueryClick {
        void onItemQueryClick(MyViewHolder holder, int position);
    }
}
