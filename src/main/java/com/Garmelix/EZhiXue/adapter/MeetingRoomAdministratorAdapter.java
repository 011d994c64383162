/*
 * Shows a list of Administrator entries, each with a name and an optional call button.
 * onBindViewHolder checks the phone value of each entry. When the value is usable, it makes the
 * call area clickable and passes the tap, with the holder and the bound position, to the
 * OnItemPhoneListener set through setOnItemPhoneClickListener. The adapter itself dials nothing;
 * the listener decides what a tap does.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.Administrator;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class MeetingRoomAdministratorAdapter extends RecyclerView.Adapter<MeetingRoomAdministratorAdapter.MyViewHolder>{

    /**
     * Null until registered; it is checked at tap time, so registering it after rows are bound
     * still works.
     */
    private OnItemPhoneListener onItemPhoneListener = null;
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<Administrator> mDatas;
    public MeetingRoomAdministratorAdapter(Context context, List<Administrator> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView iv_call;
        LinearLayout ll_call;

        public MyViewHolder(View view) {
            super(view);
            ll_call = (LinearLayout)view.findViewById(R.id.ll_call);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            iv_call = (ImageView)view.findViewById(R.id.iv_call);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_meeting_room_administrator, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        Administrator administrator = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name,administrator.administratorName);
        // The phone counts as missing when it is null or empty, equals "null" in any case (for
        // example "NULL"), or is only whitespace; isEmpty runs first, so toLowerCase and trim are
        // only reached with a non-null value.
        if(TextUtils.isEmpty(administrator.administratorPhone)
                || administrator.administratorPhone.toLowerCase().equals("null")
                || TextUtils.isEmpty(administrator.administratorPhone.trim())){
            holder.iv_call.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled row may still carry one from an
            // earlier bind that had a phone.
            holder.ll_call.setOnClickListener(null);
        }else{
            holder.iv_call.setVisibility(View.VISIBLE);
            // A new listener is made on each bind, so it captures the position and holder of this
            // bind.
            holder.ll_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemPhoneListener != null){
                        onItemPhoneListener.onItemPhoneClick(holder,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }

    /**
     * Stores the given list reference and redraws all rows.
     */
    public void setDatas(List<Administrator> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnItemPhoneListener{
        void onItemPhoneClick(MyViewHolder holder, int position);
    }

    public void setOnItemPhoneClickListener(OnItemPhoneListener onItemPhoneListener){
        this.onItemPhoneListener = onItemPhoneListener;
    }
}
