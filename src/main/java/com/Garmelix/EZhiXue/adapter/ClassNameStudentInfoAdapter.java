/*
 * Binds Student records to rows that show a name, a photo, a check-in status icon and a remark
 * marker, using the same row layout as the DXC student lists. Each row view gets one click
 * listener that reads its position from the tag set during binding. Each bind also installs a
 * remark listener that captures that bind's holder and position. setDatas swaps the backing list
 * and redraws all rows.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ClassNameStudentInfoAdapter extends RecyclerView.Adapter <ClassNameStudentInfoAdapter.MyViewHolder>{
    /**
     * Row taps are ignored while this is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Set through setOnRemarkItemClickListener and called from the remark marker's click handler.
     */
    private OnRemarkItemClickListener mOnRemarkItemClickListener = null;
    /**
     * May be null, which getItemCount turns into zero rows.
     */
    private List<Student> mDatas;
    private Context mContext;


    public ClassNameStudentInfoAdapter(Context ctx, List<Student> datas){
        mDatas = datas;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The shared layout also contains a time row, which this adapter never looks up or
        // changes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classnamedxcstudent,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position from the latest bind, boxed as an Integer.
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Must be written on every bind, because the click listener created in onCreateViewHolder
        // depends on it.
        holder.itemView.setTag(position);
        Student student = mDatas.get(position);
        // Shows only the name field, unlike the DXC variant, which joins grade, class and name.
        TextViewUtils.setText(holder.tv_name, student.name);
        // The photo is handed to Glide unchanged; failures fall back to em_empty_photo.
        Glide.with(mContext).load(student.photo).placeholder(R.mipmap.em_empty_photo).error(R.mipmap.em_empty_photo).into(holder.iv_photo);

        String status = student.status;
        // Codes "2" and "3" use the gray icons; a null or unknown status clears iv_tag.
        if ("0".equals(status)){
            //未到
            Glide.with(mContext).load(R.mipmap.check_in_unarrive).into(holder.iv_tag);
        }else if ("1".equals(status)){
            //已到
            Glide.with(mContext).load(R.mipmap.check_in_arrive).into(holder.iv_tag);
        }else if ("2".equals(status)){
            //请假
            Glide.with(mContext).load(R.mipmap.check_in_leave_gray).into(holder.iv_tag);
        }else if ("3".equals(status)){
            //早退
            Glide.with(mContext).load(R.mipmap.check_in_early_gray).into(holder.iv_tag);
        }else if ("4".equals(status)){
            //迟到
            Glide.with(mContext).load(R.mipmap.check_in_late).into(holder.iv_tag);
        }else {
            // Cancelling the request before nulling the drawable stops an older load from filling
            // in the icon later.
            Glide.clear(holder.iv_tag);
            holder.iv_tag.setImageDrawable(null);
        }

        // INVISIBLE keeps the marker's width reserved, so rows line up whether or not a remark
        // exists.
        if (TextUtils.isEmpty(student.remark)){
            holder.iv_remark.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_remark.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the old one on each bind and captures the final holder and
        // position passed to the remark callback.
        holder.iv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnRemarkItemClickListener.onRemarkItemClick(holder,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas==null ? 0 : mDatas.size();
    }

    public void setDatas(List<Student> data){

        // Keeps the caller's list reference and rebinds every row.
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){

        mOnItemClickListener = listener;
    }

    public void setOnRemarkItemClickListener(OnRemarkItemClickListener listener){

        mOnRemarkItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_photo;
        private ImageView iv_tag;
        private ImageView iv_remark;
        private TextView tv_name;


        public MyViewHolder(View view){
            super(view);

            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_remark = (ImageView) view.findViewById(R.id.iv_remark);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Delivers the tapped row's holder and the position captured when that row was last bound.
     */
    public interface OnRemarkItemClickListener{
        void onRemarkItemClick(MyViewHolder viewHolder,int position);
    }

}
