/*
 * Shows a list of LunchProjectModel entries in a RecyclerView, each as a titled image tile, and
 * reports taps on a tile to one registered listener. onBindViewHolder stores the bound model
 * itself as the item view's tag, and the click listener attached in onCreateViewHolder reads that
 * tag back, so a recycled view reports the model it currently shows. An optional fixed width set
 * through setItemWidth is applied to each tile when it is bound, while -1 keeps the layout's own
 * width. setDatas swaps the whole list and redraws every row.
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
import com.Garmelix.EZhiXue.bean.LunchProjectModel;

import java.util.List;

public class LunchProjectModelAdapter extends RecyclerView.Adapter<LunchProjectModelAdapter.MyViewHolder> {

    private List<LunchProjectModel> mDatas;
    private Context mContext;
    private OnModelClickListener mOnItemClickListener = null;
    /**
     * -1 means no width override. Any other value, including 0, is used as a pixel width on the
     * next bind.
     */
    private int itemWidth =-1;

    //define interface
    public static interface OnModelClickListener {
        void onModelItemClick(View view, LunchProjectModel data);
    }

    public LunchProjectModelAdapter(Context mContext,List<LunchProjectModel> mDatas){
        this.mDatas = mDatas;
        this.mContext = mContext;
    }
    @Override
    public LunchProjectModelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_model,parent,false);
        LunchProjectModelAdapter.MyViewHolder holder = new LunchProjectModelAdapter.MyViewHolder(view);
        // The listener is attached once per created view, not once per bind, so it cannot capture
        // a position; it depends on the tag that onBindViewHolder sets.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onModelItemClick(view, (LunchProjectModel) view.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(LunchProjectModelAdapter.MyViewHolder holder, final int position) {
        // The tag is the model object rather than the position, which is why the click handler can
        // cast it straight to LunchProjectModel.
        holder.itemView.setTag(mDatas.get(position));
        LunchProjectModel model = mDatas.get(position);
        // Example: after setItemWidth(300), each tile bound from then on gets width 300 and
        // WRAP_CONTENT height. Tiles already on screen keep their old size until they are bound
        // again.
        if(itemWidth!=-1){
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.rl_model.setLayoutParams(params);
        }
        holder.tv_title.setText(model.title);
        // resourceId is used directly as a drawable resource id.
        holder.iv_image.setImageResource(model.resourceId);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return mDatas==null?0:mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        TextView tv_title;
        RelativeLayout rl_model;

        public MyViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rl_model = (RelativeLayout) view.findViewById(R.id.rl_model);
        }
    }

    public void setDatas(List<LunchProjectModel> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    //click
    public void setOnModelItemClickListener(LunchProjectModelAdapter.OnModelClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private String lowerString(String s) {
        return s.toLowerCase();
    }

    /**
     * Looks up a mipmap resource by name in the app's package through the application-wide context
     * rather than mContext. getIdentifier returns 0 when no resource has that name.
     */
    public int getResourceId(String name) {
        Context ctx = MyApplication.applicationContext;
        return ctx.getResources().getIdentifier(name, "mipmap", ctx.getPackageName());
    }

    /**
     * Returns the int width widened to long, which is -1 while no width has been set.
     */
    public long getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

}
