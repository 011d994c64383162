/*
 * Shows evaluation comments as chat-style rows, each placed on the left or the right side.
 * getItemViewType reads each item's type, and onCreateViewHolder inflates the left or right layout
 * to match. onBindViewHolder writes the item's content into that layout's tv_content through
 * TextViewUtils.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationComment;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class AcademicEvaluationCommentAdapter extends RecyclerView.Adapter<AcademicEvaluationCommentAdapter.MyViewHolder> {
    private Context mContext;
    private List<AcademicEvaluationComment> mDatas;

    public AcademicEvaluationCommentAdapter(Context context, List<AcademicEvaluationComment> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    public static final int TYPE_ITEM_LEFT = 0;
    @Override
    public int getItemViewType(int position) {
        // A type of "2" gives TYPE_ITEM_LEFT (0). Any other value, such as "1", and also null give
        // TYPE_ITEM_RIGHT (1); "2".equals(type) does not throw on null.
        String type=mDatas.get(position).type;
        if("2".equals(type)){
            return TYPE_ITEM_LEFT;
        }
        return TYPE_ITEM_RIGHT;
    }

    /**
     * Declared after its use above, which works because it is a static constant.
     */
    public static final int TYPE_ITEM_RIGHT = 1;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = null;
        View view=null;
        if (viewType == TYPE_ITEM_LEFT) {
            // Both layouts are inflated with the parent's context rather than mContext.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_academic_evaluation_comment_left, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_academic_evaluation_comment_right, parent, false);
        }
        myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        AcademicEvaluationComment academicEvaluationComment = mDatas.get(position);
        TextViewUtils.setText(holder.tv_content, academicEvaluationComment.content);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Takes the caller's list reference and redraws all rows; view types are worked out again for
     * each position.
     */
    public void setDatas(List<AcademicEvaluationComment> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public MyViewHolder(final View v) {
            super(v);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }
    }
}
