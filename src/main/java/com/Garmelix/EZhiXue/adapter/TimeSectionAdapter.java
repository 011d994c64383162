/*
 * Edits a list of time sections in place, each row showing a name, a start time and an end time.
 * Tapping a name opens a bottom dialog over the names given to setTimeSectionNames, and tapping a
 * time opens an hour-minute picker that is handed the row's TextView. The edited values live in
 * the row views, and MyViewHolder.getTimeSection rebuilds a TimeSection from the row's texts plus
 * the id stored in the item view's tag. Delete taps are forwarded with the holder and bound
 * position to the listener set through setOnDeleteItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.util.ArrayList;
import java.util.List;

public class TimeSectionAdapter extends RecyclerView.Adapter<TimeSectionAdapter.MyViewHolder> {

    /**
     * This initial empty list is replaced by the constructor argument, which may be null;
     * getItemCount handles that case.
     */
    private List<TimeSection> mDatas = new ArrayList<>();
    private List<String> timeSectionNames;
    private Context mContext;

    public TimeSectionAdapter(Context context, List<TimeSection> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_timesection, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TimeSection timeSection = mDatas.get(position);
        // The tag holds the section id, which getTimeSection casts back to String. A null id
        // leaves the rebuilt section without an id.
        holder.itemView.setTag(timeSection.id);
        // Stops this holder from being recycled, so values picked into a row stay with that row.
        // Those values exist only in the views until read through getTimeSection.
        holder.setIsRecyclable(false);
        // Null or empty fields are shown as empty text, so getTimeSection later returns "" for
        // them rather than null.
        if (TextUtils.isEmpty(timeSection.name)) {
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(timeSection.name);
        }
        if (TextUtils.isEmpty(timeSection.start_time)) {
            holder.tv_signStart.setText("");
        } else {
            holder.tv_signStart.setText(timeSection.start_time);
        }
        if (TextUtils.isEmpty(timeSection.end_time)) {
            holder.tv_signEnd.setText("");
        } else {
            holder.tv_signEnd.setText(timeSection.end_time);
        }
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder and the position from this bind. The delete listener is called
                // without a null check, so it must be set before any delete button is tapped.
                mOnDeleteItemClickListener.onDeleteItemClick(holder, position);
            }
        });
        holder.tv_signStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is handed the start-time TextView to fill; the chosen value is not
                // copied into mDatas here.
                TimeUtils.showDatePickHMDialog(mContext, DateType.TYPE_HM, holder.tv_signStart);
            }
        });
        holder.tv_signEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.showDatePickHMDialog(mContext, DateType.TYPE_HM, holder.tv_signEnd);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSectionDialog(mContext, holder.tv_name);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_signStart;
        TextView tv_signEnd;
        Button btn_delete;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_signStart = (TextView) view.findViewById(R.id.tv_signStart);
            tv_signEnd = (TextView) view.findViewById(R.id.tv_signEnd);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
        }

        /**
         * Clears only the three texts; the id tag on the item view is left as it was.
         */
        public void clearText() {
            tv_name.setText("");
            tv_signStart.setText("");
            tv_signEnd.setText("");
        }

        /**
         * Builds a new TimeSection from what the row currently shows. For example, a row tagged
         * "7" showing "Morning", "08:00" and "09:00" yields a section with those four values.
         */
        public TimeSection getTimeSection() {
            Object tag = itemView.getTag();
            TimeSection timeSection = new TimeSection();
            if (tag != null) {
                timeSection.id = (String) tag;
            }
            timeSection.name = tv_name.getText().toString();
            timeSection.start_time = tv_signStart.getText().toString();
            timeSection.end_time = tv_signEnd.getText().toString();
            return timeSection;
        }

    }

    public void setDatas(List<TimeSection> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setTimeSectionNames(List<String> timeSectionNames) {
        this.timeSectionNames = timeSectionNames;
    }

    /**
     * When isItemChanged is true, only changePosition is rebound, with that item as the payload.
     * changePosition must then be a valid index in the new list. Otherwise every row is rebound.
     */
    public void setDatas(List<TimeSection> datas, int changePosition, boolean isItemChanged) {
        mDatas = datas;
        if (isItemChanged) {
            notifyItemChanged(changePosition, mDatas.get(changePosition));
        } else {
            notifyDataSetChanged();
        }
    }


    private TimeSectionAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, TimeSection timeSection);
    }

    public void setOnItemClickListener(TimeSectionAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    private OnDeleteItemClickListener mOnDeleteItemClickListener = null;

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(MyViewHolder view, int position);
    }

    public void setOnDeleteItemClickListener(TimeSectionAdapter.OnDeleteItemClickListener listener) {
        this.mOnDeleteItemClickListener = listener;
    }


    /**
     * The context must be an Activity because of the cast. With no names set, or an empty name
     * list, a short toast is shown instead of the dialog. The dialog's callback does nothing here.
     */
    private void showTimeSectionDialog(Context context, TextView textView) {
        if (timeSectionNames != null && timeSectionNames.size() > 0) {
            PopBottomDialog.showBottomDialog((Activity) context, timeSectionNames, "时间段名称", textView, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                }
            });
        } else {
            Toast.makeText(context, "暂无时间段名称", Toast.LENGTH_SHORT).show();
        }
    }

}
