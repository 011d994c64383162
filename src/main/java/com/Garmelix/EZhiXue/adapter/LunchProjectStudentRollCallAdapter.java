/*
 * Renders a roll-call list of LunchProjectStudent records. Each row shows a photo, name, class, an
 * attendance tag built from state, a remark marker, the parent and head teacher names with call
 * icons, and an icon driven by isFlag. Tapping the tag calls OnItemEditClickListener. Tapping a
 * call icon calls OnItemPhoneClickListener with "2" for the parent icon or "1" for the head
 * teacher icon. Rows are marked not recyclable, and setDatas swaps the list and redraws.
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
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class LunchProjectStudentRollCallAdapter extends RecyclerView.Adapter<LunchProjectStudentRollCallAdapter.MyViewHolder> {

    private List<LunchProjectStudent> mDatas;
    private Context mContext;
    /**
     * Both listeners start as null and are checked at click time, so they can be set before or
     * after rows are bound.
     */
    private OnItemEditClickListener mOnItemEditClickListener = null;
    private OnItemPhoneClickListener mOnItemPhoneClickListener = null;

    public LunchProjectStudentRollCallAdapter(Context context, List<LunchProjectStudent> mDatas){
        this.mDatas = mDatas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This one layout is inflated for every row; viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_lunch_project_student_rollcall_yes_parent, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Unlike the other adapters here, the tag holds the record object itself, not its
        // position.
        holder.itemView.setTag(mDatas.get(position));
        // A holder marked this way is not handed to another position from the pool, so a state or
        // icon not touched in this bind does not keep another student's value.
        holder.setIsRecyclable(false);

        LunchProjectStudent lunchProjectStudent = mDatas.get(position);
        String state = lunchProjectStudent.state;
        // State codes map to labels and drawables: "1" to "到场", "0" to "缺席", "2" to "事假", "3" to
        // "病假". Any other value, including null, leaves the tag's text and background as the
        // layout set them.
        if("1".equals(state)){
            holder.tv_tag.setText("到场");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_arrived_selected));
        } else if("0".equals(state)){
            holder.tv_tag.setText("缺席");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_unarrived_selected));
        } else if("2".equals(state)){
            holder.tv_tag.setText("事假");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_compassionate_leave_selected));
        } else if("3".equals(state)){
            holder.tv_tag.setText("病假");
            holder.tv_tag.setBackground(mContext.getResources().getDrawable(R.drawable.layer_list_lunch_project_sick_leave_selected));
        }

        // The tag tap passes the holder and the position from this bind to the edit listener.
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemEditClickListener != null){
                    mOnItemEditClickListener.onItemEditClick(holder,position);
                }
            }
        });

        // The photo uses student_icon as the placeholder while loading and on error, with
        // GlideRoundTransform applied.
        Glide.with(mContext)
                .load(lunchProjectStudent.photo)
                .transform(new GlideRoundTransform(mContext))
                .placeholder(R.mipmap.student_icon)
                .error(R.mipmap.student_icon)
                .into(holder.iv_photo);
        // These fields are set without an empty check; a null name or class shows as empty text.
        holder.tv_name.setText(lunchProjectStudent.studentName);
        holder.tv_class.setText(lunchProjectStudent.className);
        // Only whether a remark exists is shown here, through iv_tag; the remark text itself is
        // not put in this row.
        if(TextUtils.isEmpty(lunchProjectStudent.remark)){
            holder.iv_tag.setVisibility(View.GONE);
        } else {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }

        // A missing parent name shows "暂无" instead of blank text.
        if(TextUtils.isEmpty(lunchProjectStudent.parentName)){
            holder.tv_parentName.setText("暂无");
        } else {
            holder.tv_parentName.setText(lunchProjectStudent.parentName);
        }

        // The parent call icon depends on mphoneNo. Its click listener is attached only when a
        // number is present, so a hidden icon gets no listener in this bind.
        if(TextUtils.isEmpty(lunchProjectStudent.mphoneNo)){
            holder.iv_parentPhone.setVisibility(View.GONE);
        } else {
            holder.iv_parentPhone.setVisibility(View.VISIBLE);
            holder.iv_parentPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemPhoneClickListener != null){
                        // Only the "2" marker and the position are passed, not the number, so the
                        // listener has to read the number from the record at that position.
                        mOnItemPhoneClickListener.onItemPhoneClick(holder,position,"2");
                    }
                }
            });
        }

        // Only the exact string "1" shows iv_accompany; null or any other value hides it.
        if("1".equals(lunchProjectStudent.isFlag)){
            holder.iv_accompany.setVisibility(View.VISIBLE);
        } else {
            holder.iv_accompany.setVisibility(View.GONE);
        }

        // The head teacher's name uses the same "暂无" fallback as the parent's name.
        if(TextUtils.isEmpty(lunchProjectStudent.headmasterName)){
            holder.tv_headmasterName.setText("暂无");
        } else {
            holder.tv_headmasterName.setText(lunchProjectStudent.headmasterName);
        }

        // The head teacher icon follows the parent icon's pattern, but passes "1" to the phone
        // listener.
        if(TextUtils.isEmpty(lunchProjectStudent.headmasterPhone)){
            holder.iv_headmasterPhone.setVisibility(View.GONE);
        } else {
            holder.iv_headmasterPhone.setVisibility(View.VISIBLE);
            holder.iv_headmasterPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemPhoneClickListener != null){
                        mOnItemPhoneClickListener.onItemPhoneClick(holder,position,"1");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so setDatas(null) empties the view without throwing.
        return mDatas == null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_photo;
        private ImageView iv_tag;
        private TextView tv_name;
        private TextView tv_class;
        private TextView tv_tag;
        private TextView tv_parentName;
        private TextView tv_headmasterName;
        private ImageView iv_headmasterPhone;
        private ImageView iv_parentPhone;
        private ImageView iv_accompany;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView)itemView.findViewById(R.id.iv_photo);
            iv_tag = (ImageView)itemView.findViewById(R.id.iv_tag);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_class = (TextView)itemView.findViewById(R.id.tv_class);
            tv_tag = (TextView)itemView.findViewById(R.id.tv_tag);
            tv_parentName = (TextView)itemView.findViewById(R.id.tv_parentName);
            tv_headmasterName = (TextView)itemView.findViewById(R.id.tv_headmasterName);
            iv_headmasterPhone = (ImageView)itemView.findViewById(R.id.iv_headmasterPhone);
            iv_parentPhone = (ImageView)itemView.findViewById(R.id.iv_parentPhone);
            iv_accompany = (ImageView)itemView.findViewById(R.id.iv_accompany);
        }
    }

    public void setDatas(List<LunchProjectStudent> newDatas){
        mDatas = newDatas;
        notifyDataSetChanged();
    }

    /**
     * Receives the holder along with the position, so the caller can reach the row that was
     * tapped.
     */
    public interface OnItemEditClickListener{
        void onItemEditClick(MyViewHolder holder, int position);
    }

    public void setOnItemEditClickListener(OnItemEditClickListener listener){
        mOnItemEditClickListener = listener;
    }

    /**
     * type is "1" for the head teacher icon and "2" for the parent icon.
     */
    public interface OnItemPhoneClickListener{
        void onItemPhoneClick(MyViewHolder holder, int position,String type);
    }

    public void setOnItemPhoneClickListener(OnItemPhoneClickListener listener){
        mOnItemPhoneClickListener = listener;
    }

}
