/*
 * Binds a list of LunchProjectStudentCurrentIssue records to a RecyclerView, one row per record
 * with a photo, a name and a check icon chosen from type, flag and payFlag. When the list is
 * empty, getItemCount reports one row and getItemViewType returns VIEW_TYPE_EMPTY, so
 * onCreateViewHolder inflates the empty_view layout into a plain holder. onBindViewHolder binds
 * only MyViewHolder rows, so that placeholder row is never bound. Taps on the check icon go to the
 * listener given to setOnItemCheckClickListener, and setDatas swaps the list and redraws every
 * row.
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
import com.Garmelix.EZhiXue.bean.LunchProjectStudentCurrentIssue;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectStudentCurrentIssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null, because getItemCount and getItemViewType call size() on it with no null
     * check.
     */
    private List<LunchProjectStudentCurrentIssue> mDatas;
    private Context mContext;
    /**
     * The view type depends only on whether the list is empty, so one list never holds both types
     * at once.
     */
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    public LunchProjectStudentCurrentIssueAdapter(Context context, List<LunchProjectStudentCurrentIssue> data){
        mDatas = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_EMPTY){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent,
                    false);
            // RecyclerView.ViewHolder is abstract, so the placeholder row uses an empty anonymous
            // subclass that holds no view references.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_lunch_project_student_current_issue,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This type check keeps the placeholder row away from mDatas.get, which would throw on an
        // empty list.
        if(holder instanceof MyViewHolder){
            MyViewHolder myViewHolder = (MyViewHolder)holder;
            LunchProjectStudentCurrentIssue lunchProjectStudentCurrentIssue = mDatas.get(position);
            // Glide shows student_icon while the photo loads and again if the load fails, and
            // applies GlideRoundTransform to the loaded image.
            Glide.with(mContext)
                    .load(lunchProjectStudentCurrentIssue.photo)
                    .placeholder(R.mipmap.student_icon)
                    .error(R.mipmap.student_icon)
                    .transform(new GlideRoundTransform(mContext))
                    .into(myViewHolder.iv_photo);

            // A blank name clears the text.
            if(!TextUtils.isEmpty(lunchProjectStudentCurrentIssue.studentName)){
                myViewHolder.tv_name.setText(lunchProjectStudentCurrentIssue.studentName);
            } else {
                myViewHolder.tv_name.setText("");
            }

            // For type "1", flag "0" picks the _pass icon set and any other flag picks the plain
            // set. Type "2" always uses the _pass set. payFlag "1" selects pay_on and anything
            // else selects pay_off. Any other type clears the background.
            if("1".equals(lunchProjectStudentCurrentIssue.type)){
                if("0".equals(lunchProjectStudentCurrentIssue.flag)){
                    if("1".equals(lunchProjectStudentCurrentIssue.payFlag)){
                        myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_on_pass);
                    } else {
                        myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_off_pass);
                    }
                } else {
                    if("1".equals(lunchProjectStudentCurrentIssue.payFlag)){
                        myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_on);
                    } else {
                        myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_off);
                    }
                }
            } else if("2".equals(lunchProjectStudentCurrentIssue.type)){
                if("1".equals(lunchProjectStudentCurrentIssue.payFlag)){
                    myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_on_pass);
                } else {
                    myViewHolder.iv_check.setBackgroundResource(R.mipmap.lunch_project_student_pay_off_pass);
                }
            } else {
                // Resource id 0 removes the background, so an icon left over from an earlier
                // binding of this reused view does not stay on screen.
                myViewHolder.iv_check.setBackgroundResource(0);
            }

            // A new listener replaces the previous one on each bind, and it keeps the position
            // that was passed to this bind call.
            myViewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemCheckListener != null){
                        onItemCheckListener.onItemCheckClick(holder,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 0 records this returns 1 so the placeholder row can show; with 3 records it returns
        // 3.
        if(mDatas.size() == 0){
            return 1;
        }
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: either every row is an item row, or there is one empty row.
        if (mDatas.size() == 0){
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Looks up the three child views once when the holder is created, so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_photo;
        TextView tv_name;
        ImageView iv_check;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_photo = (ImageView)itemView.findViewById(R.id.iv_photo);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            iv_check = (ImageView)itemView.findViewById(R.id.iv_check);
        }

    }

    /**
     * Receives the tapped row's holder and its bound position; the listener stays null until
     * setOnItemCheckClickListener is called.
     */
    public interface OnItemCheckListener{
        void onItemCheckClick(RecyclerView.ViewHolder holder, int position);
    }

    private OnItemCheckListener onItemCheckListener = null;

    public void setOnItemCheckClickListener(OnItemCheckListener listener){
        onItemCheckListener = listener;
    }

    /**
     * newDatas must not be null. notifyDataSetChanged rebinds every row, which also covers the
     * switch between the empty row and item rows.
     */
    public void setDatas(List<LunchProjectStudentCurrentIssue> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

}
