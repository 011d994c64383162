/*
 * Shows a list of Student records as rows containing a name, a photo, a check-in status icon and a
 * remark marker. onCreateViewHolder inflates the rows and gives each one a click listener that
 * reads its position from the view tag. onBindViewHolder writes that tag and fills in the views.
 * setDatas replaces the list and redraws every row.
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

public class ClassNameStudentAdapter extends RecyclerView.Adapter <ClassNameStudentAdapter.MyViewHolder>{
    /**
     * Null until setOnItemClickListener is called; row taps do nothing while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * A null list is treated as empty by getItemCount.
     */
    private List<Student> mDatas;
    private Context mContext;


    public ClassNameStudentAdapter(Context ctx, List<Student> datas){
        mDatas = datas;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses its own row layout, which supplies the photo, tag, remark and name views found by
        // the holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classnamestudent,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // Attached once per inflated row; the position is read from the tag when the tap happens,
        // not when the view is created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Writes the position that the click handler later casts back to int.
        holder.itemView.setTag(position);
        // Stops RecyclerView from handing this holder to other positions while the flag stays
        // false.
        holder.setIsRecyclable(false);

        Student student = mDatas.get(position);
        // Only the name field is shown here, without grade or class.
        TextViewUtils.setText(holder.tv_name, student.name);
        // The photo is passed to Glide as given; em_empty_photo is shown while loading and when
        // the load fails.
        Glide.with(mContext).load(student.photo).placeholder(R.mipmap.em_empty_photo).error(R.mipmap.em_empty_photo).into(holder.iv_photo);

        String status = student.status;
        // Constant-first equals keeps a null status from throwing; unlisted codes clear the
        // tag.
        if ("0".equals(status)){
            //未到
            Glide.with(mContext).load(R.mipmap.check_in_unarrive).into(holder.iv_tag);
        }else if ("1".equals(status)){
            //已到
            Glide.with(mContext).load(R.mipmap.check_in_arrive).into(holder.iv_tag);
        }else if ("2".equals(status)){
            //请假
            Glide.with(mContext).load(R.mipmap.check_in_leave).into(holder.iv_tag);
        }else if ("3".equals(status)){
            //早退
            Glide.with(mContext).load(R.mipmap.check_in_early).into(holder.iv_tag);
        }else if ("4".equals(status)){
            //迟到
            Glide.with(mContext).load(R.mipmap.check_in_late).into(holder.iv_tag);
        }else {
            // Cancelling first keeps a pending status image from landing on the cleared icon.
            Glide.clear(holder.iv_tag);
            holder.iv_tag.setImageDrawable(null);
        }

        // A null or empty remark hides the marker but keeps its space in the layout.
        if (TextUtils.isEmpty(student.remark)){
            holder.iv_remark.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_remark.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView shows nothing rather than failing.
        return mDatas==null ? 0 : mDatas.size();
    }

    /**
     * Stores the new reference and asks for a full rebind of every row.
     */
    public void setDatas(List<Student> data){

        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){

        mOnItemClickListener = listener;
    }

    /**
     * The holder caches its four child views so each bind avoids repeated lookups.
     */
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
        void onItemClick(View view,int position);
    }

}
