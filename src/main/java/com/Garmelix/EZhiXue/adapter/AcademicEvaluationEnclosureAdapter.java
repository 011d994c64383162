/*
 * Lists attachments by name, each with an icon chosen from its URL, and reports row taps to an
 * OnItemClickListener. The adapter is typed against the generic RecyclerView.ViewHolder.
 * onCreateViewHolder builds a MyViewHolder, and onBindViewHolder casts to it and passes it to
 * handleMyViewHolder. One setDatas redraws every row; the other can refresh a single position
 * instead.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationAttachment;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationEnclosureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * This empty list is replaced by the constructor argument right away.
     */
    private List<AcademicEvaluationAttachment> mDatas = new ArrayList<AcademicEvaluationAttachment>();

    public AcademicEvaluationEnclosureAdapter(Context context, List<AcademicEvaluationAttachment> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_enclosure, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // Rows are marked non-recyclable, so each keeps its own holder and click handler.
        holder.setIsRecyclable(false);
        // The cast holds because onCreateViewHolder creates only MyViewHolder instances.
        handleMyViewHolder((MyViewHolder) holder, position);
    }

    private void handleMyViewHolder(final MyViewHolder holder, final int position) {
        AcademicEvaluationAttachment academicEvaluationAttachment = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, academicEvaluationAttachment.name);
        // FileUtil.getImageResourceId turns the attachment URL into a resource id, and Glide loads
        // that resource as the row's icon.
        Glide.with(mContext)
                .load(FileUtil.getImageResourceId(mContext, academicEvaluationAttachment.url))
                .into(holder.iv_tag);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after binding still works. The position
                // passed is the one captured at bind.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<AcademicEvaluationAttachment> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * With singleUpdate true, only pos is rebound, with its new item as the payload. For example,
     * in a 3-item list, pos 1 redraws row 1 alone. pos must be inside the new list, or get throws.
     * With singleUpdate false, pos is ignored and every row redraws.
     */
    public void setDatas(List<AcademicEvaluationAttachment> datas, int pos, boolean singleUpdate) {
        mDatas = datas;
        if (singleUpdate) {
            notifyItemChanged(pos, this.mDatas.get(pos));
        } else {
            notifyDataSetChanged();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_delete, iv_tag;
        RelativeLayout rl;

        public MyViewHolder(final View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
            iv_tag = (ImageView) v.findViewById(R.id.iv_tag);
            rl = (RelativeLayout) v.findViewById(R.id.rl);
        }
    }

    /**
     * Holds the rl_add layout of a footer row.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_add;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
