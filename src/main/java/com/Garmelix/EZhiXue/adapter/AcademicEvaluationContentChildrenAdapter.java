/*
 * Lists the scoring items of one evaluation group, each with a label and an editable score field.
 * The bean list it holds is the one passed in, so a score typed in a row is written straight into
 * that item's score field and is seen by any other holder of the same beans. Rows are marked
 * non-recyclable, and each bind attaches its own TextWatcher tied to that row's item.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationChildren;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationContentChildrenAdapter extends RecyclerView.Adapter<AcademicEvaluationContentChildrenAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * This empty list is replaced by the constructor argument right away.
     */
    private List<AcademicEvaluationChildren> mDatas = new ArrayList<AcademicEvaluationChildren>();

    public AcademicEvaluationContentChildrenAdapter(Context context, List<AcademicEvaluationChildren> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_content_children, parent, false);////加载布局
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AcademicEvaluationChildren academicEvaluationChildren = mDatas.get(position);
        holder.itemView.setTag(position);
        // The holder is not reused for another item, so the watcher added below keeps writing only
        // to the item it was bound with.
        holder.setIsRecyclable(false);
        TextViewUtils.setText(holder.tv_name, academicEvaluationChildren.content);
        // A null or empty score leaves the field as inflated, showing no score.
        if (!TextUtils.isEmpty(academicEvaluationChildren.score)) {
            holder.et_score.setText(academicEvaluationChildren.score);
        }
        // The watcher is added after the initial setText, so filling in a saved score does not
        // fire it.
        holder.et_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field also clears the stored score.
                academicEvaluationChildren.score = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<AcademicEvaluationChildren> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        EmojiEditText et_score;

        public MyViewHolder(final View v) {
            super(v);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            et_score = (EmojiEditText) v.findViewById(R.id.et_score);
        }
    }
}
