/*
 * Shows group members as rows with a name, a round avatar and an owner badge. onBindViewHolder
 * reads the Member at each position and loads its photo through Glide with a circle transform,
 * using the default user icon as placeholder and on error. It shows the badge only for the owner.
 * Data comes from the constructor or setDatas, and a null list counts as empty.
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
import com.Garmelix.EZhiXue.bean.Member;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 *群成员adapter
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder>{


    protected Context mContext;
    protected List<Member> mDatas;
    protected LayoutInflater mInflater;

    public GroupMemberAdapter(Context context, List<Member> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<Member> getDatas(){
        return mDatas;
    }

    /**
     * Returns this for chaining and does not refresh the list, so a notify call has to follow
     * separately.
     */
    public GroupMemberAdapter setDatas(List<Member> datas){
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.item_groupmember, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Member user = mDatas.get(position);
        holder.tv_name.setText(user.name);
        Glide.with(mContext).load(user.photo)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .into(holder.iv_avatar);
        // Both branches set visibility because a recycled holder keeps the badge state of the row
        // it last showed.
        if (user.isOwner){
            holder.tv_owner.setVisibility(View.VISIBLE);
        }else{
            holder.tv_owner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is not reached.
        return mDatas != null ? mDatas.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_avatar;
        TextView tv_owner;

        public ViewHolder(View view)
        {
            super(view);
            tv_name =view.findViewById(R.id.tv_name);
            iv_avatar =view.findViewById(R.id.iv_Avatar);
            tv_owner=view.findViewById(R.id.tv_owner);
        }
    }
}
