/*
 * Shows Module entries as RecyclerView rows, each with a title, a type icon, and a tag icon that
 * appears only when the module's flag is "1". The type icon is found by lowercasing the module's
 * image name and looking it up as a mipmap resource in the app's package. Each inflated view gets
 * a single click listener. That listener reads the Module that onBindViewHolder stored as the
 * row's tag and passes it to the OnRecyclerViewItemClickListener set through
 * setOnItemClickListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.MyViewHolder>{

    /**
     * Null until registered; taps before then are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private List<com.Garmelix.EZhiXue.bean.Module> mDatas;
    public ModuleAdapter(Context context, List<com.Garmelix.EZhiXue.bean.Module> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_module_title;
        ImageView iv_module_type;
        ImageView iv_tag;

        public MyViewHolder(View view) {
            super(view);
            iv_module_type = (ImageView)view.findViewById(R.id.iv_module_type);
            tv_module_title = (TextView)view.findViewById(R.id.tv_module_title);
            iv_tag = (ImageView)view.findViewById(R.id.iv_tag);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_module, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        // Created once per view; it reads the tag when tapped, so it always reports the module
        // currently bound to that row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    //注意这里使用getTag方法获取Module
                    mOnItemClickListener.onItemClick(v,(com.Garmelix.EZhiXue.bean.Module)v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag must be a Module, because the click listener casts it back to one.
        holder.itemView.setTag(mDatas.get(position));
        com.Garmelix.EZhiXue.bean.Module module = mDatas.get(position);
        holder.tv_module_title.setText(module.getTitle());
        // Example: image "Notice" resolves to the mipmap "notice"; a name with no matching
        // resource yields id 0.
        holder.iv_module_type.setImageResource(getResourceId(lowerString(module.getImage())));
        // Both branches set the visibility, so a recycled row never keeps the tag state of its
        // previous module; any flag other than "1", including null, hides the icon.
        if ("1".equals(module.getFlag())){
            holder.iv_tag.setVisibility(View.VISIBLE);
        }else {
            holder.iv_tag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 :mDatas.size();
    }

    public void setDatas(List<com.Garmelix.EZhiXue.bean.Module> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view,com.Garmelix.EZhiXue.bean.Module module);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * s must be non-null, because toLowerCase is called on it directly.
     */
    private String lowerString(String s){
        return s.toLowerCase();
    }
    /**
     * Returns 0 when the app package has no mipmap with this name.
     */
    public int getResourceId(String name){
        return MyApplication.applicationContext.getResources().getIdentifier(name,"mipmap",MyApplication.applicationContext.getPackageName());
    }
}
