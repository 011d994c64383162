/*
 * Shows InnerRst contacts as selectable rows, each with a photo passed through
 * GlideCircleTransform, a name, and a mark that is visible while the contact's checked flag is
 * true. Tapping a row flips that flag on the InnerRst object itself, then redraws the whole list.
 * The selection therefore lives in the data objects, and a caller holding the same list reads it
 * from them. Holders are marked non-recyclable when bound.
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
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class InstantCheckInContactAdapter extends RecyclerView.Adapter<InstantCheckInContactAdapter.MyViewHolder> {

    private Context mContext;

    //类似于ListView adapter内部的数据
    private List<InnerRst> mDatas;

    //构造函数必须传入该数据
    public InstantCheckInContactAdapter(Context context, List<InnerRst> list){
        // The list may be null, and getItemCount then reports 0.
        mDatas = list;
        mContext = context;
    }
    //方法②
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给item赋局创建并布属ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_instantcheckin_contact,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    //方法③
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // This stops RecyclerView from reusing this holder for another position while it stays
        // marked.
        holder.setIsRecyclable(false);
        //绑定数据

        final InnerRst contact = mDatas.get(position);

        // GONE hides the mark and also removes its space from the layout.
        if ( contact.checked) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        }else{
            holder.iv_tag.setVisibility(View.GONE);
        }

        // Glide loads the photo asynchronously. usericon shows while loading and again if the load
        // fails.
        Glide.with(mContext).load(contact.photo)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .error(R.mipmap.usericon)
                .into(holder.iv_photo);
        holder.tv_name.setText(contact.name);

        // The handler toggles the flag on the record captured at bind. notifyDataSetChanged then
        // rebinds every row so the mark follows the new value, for example an unchecked contact
        // becomes checked and shows iv_tag.
        holder.rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact.checked) {
                    contact.checked = false;
                }else {
                    contact.checked = true;
                }
                notifyDataSetChanged();
            }
        });



    }
    //方法①
    @Override
    public int getItemCount() {
        return mDatas== null ? 0 : mDatas.size();
    }
    //自定义方法。
    public void setDatas(List<InnerRst> datas){
        // Replaces the list and redraws. Checked flags come from the new records, so the previous
        // selection is not carried over.
        mDatas = datas;
        notifyDataSetChanged();
    }


    /**
     * Caches the photo, mark, name and tappable area of an inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_photo;
        private ImageView iv_tag;
        private TextView tv_name;
        private RelativeLayout rl_check;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
        }

    }


}
