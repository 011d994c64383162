/*
 * Binds a list of Student records to rows that show a combined grade, class and name label, a
 * Glide-loaded photo, a check-in status icon and a remark marker. onCreateViewHolder attaches one
 * click listener per row view, and that listener reads the row position from the view tag.
 * onBindViewHolder rewrites that tag on every bind. setDatas swaps the backing list and redraws
 * every row, and a null list shows no rows.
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

public class ClassNameDXCStudentAdapter extends RecyclerView.Adapter <ClassNameDXCStudentAdapter.MyViewHolder>{
    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored while it is
     * null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Read by position in onBindViewHolder; may be null, in which case getItemCount reports 0.
     */
    private List<Student> mDatas;
    private Context mContext;


    public ClassNameDXCStudentAdapter(Context ctx, List<Student> datas){
        mDatas = datas;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving the attach step to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_classnamedxcstudent,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // The listener is created once per inflated view and reads the tag only at click time, so
        // it reports the position from the most recent bind.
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

        // The position is boxed into an Integer tag, and the click handler's (int) cast unboxes it
        // again.
        holder.itemView.setTag(position);
        // Keeps RecyclerView from reusing this holder for other positions while the flag is false.
        holder.setIsRecyclable(false);

        Student student = mDatas.get(position);
        // Grade and class are joined with no separator, so "Grade 3", "Class 2" and "Li" give
        // "Grade 3Class 2:Li"; a null field is concatenated as the text "null".
        TextViewUtils.setText(holder.tv_name, student.grade_name+student.class_name+":"+student.student_name);

        // When photo is null or empty, no load starts and the photo view is left as it is.
        if (!TextUtils.isEmpty(student.photo)){
            // A value that already contains the photo host is loaded unchanged; any other value is
            // treated as a relative path, so "a/b.jpg" becomes the host plus "/a/b.jpg".
            if (student.photo.contains("http://photos.example")){
                Glide.with(mContext).load(student.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            }else {
                Glide.with(mContext).load("http://photos.example/" + student.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
            }
        }

        String status = student.status;
        // Status is compared constant-first so a null status skips every branch; values outside
        // "0" to "4" clear the tag image.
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
            // Cancelling the pending Glide request first stops an earlier status load from
            // finishing into this icon after it has been emptied.
            Glide.clear(holder.iv_tag);
            holder.iv_tag.setImageDrawable(null);
        }

        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift.
        if (TextUtils.isEmpty(student.remark)){
            holder.iv_remark.setVisibility(View.INVISIBLE);
        }else {
            holder.iv_remark.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mDatas==null ? 0 : mDatas.size();
    }

    /**
     * Stores the caller's list reference and triggers a full rebind; a null list empties the view.
     */
    public void setDatas(List<Student> data){

        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){

        mOnItemClickListener = listener;
    }

    /**
     * Looks up the row's child views once per inflation so that binds can reuse them.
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
