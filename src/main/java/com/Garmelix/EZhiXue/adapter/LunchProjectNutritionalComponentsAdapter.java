/*
 * Shows each nutritional component of a lunch as one row, with the component name beside its
 * content. Rows are plain text, with no click handling, and both fields are filled through
 * TextViewUtils.setText. setDatas replaces the list reference and redraws every row, so later
 * changes to that list are only shown after another setDatas call or a notify call.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.LunchProjectNutritionalComponents;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class LunchProjectNutritionalComponentsAdapter extends RecyclerView.Adapter<LunchProjectNutritionalComponentsAdapter.MyViewHolder> {

    private List<LunchProjectNutritionalComponents> mDatas;
    private Context mContext;

    public LunchProjectNutritionalComponentsAdapter(Context mContext,List<LunchProjectNutritionalComponents> mDatas){
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public LunchProjectNutritionalComponentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_nutritional_components,parent,false);
        LunchProjectNutritionalComponentsAdapter.MyViewHolder holder = new  LunchProjectNutritionalComponentsAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LunchProjectNutritionalComponentsAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // The list is indexed directly, so mDatas must hold at least position + 1 entries whenever
        // RecyclerView binds.
        LunchProjectNutritionalComponents nutritionalComponents = mDatas.get(position);
        TextViewUtils.setText(holder.tv_components,nutritionalComponents.components);
        // Unlike the components line, this call gives TextViewUtils.setText the extra argument
        // "暂无", the text offered for the content value.
        TextViewUtils.setText(holder.tv_content,nutritionalComponents.content,"暂无");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDatas == null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_components;
        TextView tv_content;

        public MyViewHolder(View view) {
            super(view);
            tv_components = (TextView) view.findViewById(R.id.tv_components);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    /**
     * The given list is kept by reference, not copied, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setDatas(List<LunchProjectNutritionalComponents> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
