/*
 * Shows one row per subject, each holding a nested vertical list with one line per class card of
 * that subject. The outer adapter binds the subject name, then gives the row's inner list a new
 * layout manager and a new ClassAdapter built on the subject's cards. The inner adapter inflates
 * with the outer adapter's context. setDatas replaces the subject list and redraws all rows, and a
 * null list shows none.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.ScoreRecordCard;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

/**
 * 成绩榜：一行一个学科，内嵌该学科各班的平均分、最高分、最低分、优秀率、及格率。A subject whose
 * scoreRecordCards is null shows only its name.
 */
public class ScoreReportCardGroupAdapter extends RecyclerView.Adapter<ScoreReportCardGroupAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference; a null list shows no rows.
     */
    private List<Subject> mDatas;

    public ScoreReportCardGroupAdapter(Context context, List<Subject> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_scorereportcard_group, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Each row builds its own inner list, so rows are not recycled.
        holder.setIsRecyclable(false);
        Subject subject = mDatas.get(position);
        TextViewUtils.setText(holder.tv_subjectName, subject.subjectName);
        // A fresh layout manager and adapter are made on every bind, so the inner list reflects
        // the current subject's cards rather than those of an earlier bind.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        holder.rv_class.setLayoutManager(layoutManager);
        // The inner list stops taking part in nested scrolling, leaving scroll handling to the
        // outer list.
        holder.rv_class.setNestedScrollingEnabled(false);
        holder.rv_class.setAdapter(new ClassAdapter(subject.scoreRecordCards));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<Subject> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_subjectName;
        NoScrollRecyclerView rv_class;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_subjectName = (TextView) itemView.findViewById(R.id.tv_subjectName);
            rv_class = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_class);
        }
    }

    /**
     * One row per class of a subject.
     */
    private class ClassAdapter extends RecyclerView.Adapter<ClassViewHolder> {
        /**
         * The subject's card list as given; null makes the inner list empty, which leaves only the
         * subject name visible in the row.
         */
        private List<ScoreRecordCard> cards;

        ClassAdapter(List<ScoreRecordCard> cards) {
            this.cards = cards;
        }

        @Override
        public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflation uses the outer adapter's context, which this inner class reaches through
            // its enclosing instance.
            View view = LayoutInflater.from(mContext).inflate(R.layout.items_scorereportcard_child, parent, false);
            return new ClassViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            ScoreRecordCard card = cards.get(position);
            TextViewUtils.setText(holder.tv_className, card.className);
            // Average, max, min and both rates are written as the card holds them, with no
            // formatting in this adapter.
            TextViewUtils.setText(holder.tv_average, card.average);
            TextViewUtils.setText(holder.tv_maxScore, card.maxScore);
            TextViewUtils.setText(holder.tv_minScore, card.minScore);
            TextViewUtils.setText(holder.tv_excellentRate, card.excellentRate);
            TextViewUtils.setText(holder.tv_passRate, card.passRate);
        }

        @Override
        public int getItemCount() {
            return cards == null ? 0 : cards.size();
        }
    }

    private class ClassViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds one view per card field, looked up once per created row, so each bind only sets
         * text.
         */
        TextView tv_className, tv_average, tv_maxScore, tv_minScore, tv_excellentRate, tv_passRate;

        ClassViewHolder(View itemView) {
            super(itemView);
            tv_className = (TextView) itemView.findViewById(R.id.tv_className);
            tv_average = (TextView) itemView.findViewById(R.id.tv_average);
            tv_maxScore = (TextView) itemView.findViewById(R.id.tv_maxScore);
            tv_minScore = (TextView) itemView.findViewById(R.id.tv_minScore);
            tv_excellentRate = (TextView) itemView.findViewById(R.id.tv_excellentRate);
            tv_passRate = (TextView) itemView.findViewById(R.id.tv_passRate);
        }
    }
}
