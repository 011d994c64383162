package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.UnRead;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter listing UnRead entries as a user name next to a circular avatar.
 */
public class NotifyReadAdapter extends RecyclerView.Adapter<NotifyReadAdapter.MyViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public NotifyReadAdapter(Context context, List<UnRead> mDatas ) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    /**
     * Field initializers run before the constructor body, so this empty list is always replaced by
     * the constructor argument. A null argument leaves mDatas null, which getItemCount treats as
     * empty.
     */
    private List<UnRead> mDatas = new ArrayList<>();
    private Context mContext;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_notifyread, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (UnRead) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The tag is refreshed on every bind so that the click listener, made once per view,
        // reports the item currently shown.
        holder.itemView.setTag(mDatas.get(position));
        UnRead unRead = mDatas.get(position);
        TextViewUtils.setText( holder.tv_name, unRead.userName);
        // usericon is shown while the avatar loads and stays if loading fails.
        Glide.with(mContext)
                .load(unRead.photo)
                .error(R.mipmap.usericon)
                .placeholder(R.mipmap.usericon )
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_photo;
        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name =  (TextView) view.findViewById(R.id.tv_name);
        }
    }


    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setDatas(List<UnRead> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, UnRead data );
    }

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener
    ){
        mOnItemClickListener = listener;
    }
}
