/*
 * Shows Student rows, each with a caption built from grade, class and name and a photo that Glide
 * loads into an ImageView. A single listener gets row taps, with the position read from the tag
 * stored at bind time. The list comes from the constructor or from setDatas, and a null list shows
 * no rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SchoolworkWorksAdapter extends RecyclerView.Adapter<SchoolworkWorksAdapter.MyViewHolder> {
    private List<Student> mDatas;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public SchoolworkWorksAdapter(Context context){
        this.mContext = context;
    }

    public SchoolworkWorksAdapter(Context context, List<Student> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.items_schoolworkworks, parent, false);
        //将创建的View注册点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Integer tag read back by the click handler above.
        holder.itemView.setTag(position);
        Student student = this.mDatas.get(position);
        // Grade and class are joined with no separator and then a space comes before the name, so
        // grade "G1", class "C2" and name "N" show as "G1C2 N".
        TextViewUtils.setText(holder.tv_name, student.grade_name + student.class_name + " " + student.student_name);
        // The same empty-photo image is used as the placeholder while loading and as the fallback
        // when the load fails.
        Glide.with(mContext).load(student.photo).placeholder(R.mipmap.em_empty_photo).error(R.mipmap.em_empty_photo).into(holder.iv_photo);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no bind is attempted.
        return mDatas == null?0:mDatas.size();
    }

    public void setDatas(List<Student> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_photo;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            this.tv_name = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
