/*
 * Feeds a RecyclerView with TeachingAndResearchManagementModel entries, each shown as a title, an
 * image and an optional tag icon. onBindViewHolder stores the bound model as the item view's tag.
 * The one click listener attached in onCreateViewHolder reads that tag back, so a click reports
 * the model last bound to that view. An optional fixed width, set through setItemWidth, overrides
 * the width of each item's container at bind time.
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
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementModel;

import java.util.List;

public class TeachingAndResearchManagementModelAdapter extends RecyclerView. Adapter<TeachingAndResearchManagementModelAdapter.MyViewHolder> {

    private Context mContext;
    private List<TeachingAndResearchManagementModel> mDatas;
    /**
     * Null until setOnModelItemClickListener is called; clicks are ignored while it is null.
     */
    private OnModelClickListener mOnItemClickListener = null;
    /**
     * -1 means keep the layout's own width; any other value becomes the container width in pixels
     * when an item is bound.
     */
    private int itemWidth = -1;
    public TeachingAndResearchManagementModelAdapter(Context context, List<TeachingAndResearchManagementModel> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_teaching_and_research_management_model, parent,false);
        final MyViewHolder holder = new MyViewHolder(view);
        // Created once per holder rather than per bind, so it cannot capture the model directly
        // and relies on the tag set in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onModelItemClick(v, (TeachingAndResearchManagementModel) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag is refreshed on every bind because a holder's view is reused for other
        // positions; without this a click would report the model from an earlier position.
        holder.itemView.setTag(mDatas.get(position));
        TeachingAndResearchManagementModel model = mDatas.get(position);
        // For example, after setItemWidth(300) each bound container becomes 300 px wide with
        // wrap-content height.
        if(itemWidth!=-1){
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rl_model.setLayoutParams(layoutParams);
        }
        holder.tv_title.setText(model.title);
        holder.iv_image.setImageResource(model.resourceId);
        // A resourceTagId of -1 hides the tag icon. GONE also frees its space.
        if(model.resourceTagId == -1){
            holder.iv_tag.setVisibility(View.GONE);
        }else{
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(model.resourceTagId);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        RelativeLayout rl_model;
        ImageView iv_tag;
        public MyViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rl_model = (RelativeLayout) view.findViewById(R.id.rl_model);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        }
    }

    public void setDatas(List<TeachingAndResearchManagementModel> mDatas) {
        this.mDatas = mDatas;
        // Rebinds every visible row, which also reapplies itemWidth.
        notifyDataSetChanged();
    }

    public void setOnModelItemClickListener(OnModelClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnModelClickListener {
        void onModelItemClick(View view, TeachingAndResearchManagementModel model);
    }

    private String lowerString(String title) {
        return title.toLowerCase();
    }

    /**
     * Resolves a mipmap resource by name against the application's package via
     * MyApplication.applicationContext rather than mContext; getIdentifier returns 0 when no such
     * resource exists.
     */
    public int getResourceId(String pVariableName){
        Context context = MyApplication.applicationContext;
        return context.getResources().getIdentifier(pVariableName, "mipmap", context.getPackageName());
    }

    public long getItemWidth() {
        return itemWidth;
    }

    /**
     * Does not notify the RecyclerView, so rows already bound keep their old width until rebound;
     * set it before data is shown or follow it with setDatas.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
