/*
 * Binds contacts to rows of checkbox, round photo and name, taking each checkbox state from the
 * contact's checked field. A single click handler per created view reads the position stored in
 * the tag at bind time. It passes that position to the listener set through
 * setOnItemClickListener; the adapter itself changes no checked state. setContacts swaps the list
 * and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 已选联系人列表：勾选框、头像和姓名，点击一行把位置交给监听（由监听切换勾选）
 */
public class SelectByContactAdapter extends RecyclerView.Adapter<SelectByContactAdapter.MyViewHolder> {

    private Context mContext;
    private List<InnerRst> contacts;
    /**
     * Null until setOnItemClickListener is called; clicks before that do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public SelectByContactAdapter(Context context, List<InnerRst> contacts) {
        this.mContext = context;
        this.contacts = contacts;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_selectbycontact, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The tag holds the Integer position from the latest bind, unboxed here, so a
                    // recycled view reports the row it now shows.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemView.setTag(position);
        InnerRst contact = contacts.get(position);
        holder.tv_name.setText(contact.name);
        // The checkbox is set from the model on each bind, so a change to contact.checked shows up
        // once the row is bound again, for example after setContacts or notifyDataSetChanged.
        holder.cb_lv_item.setChecked(contact.checked);
        Glide.with(mContext).load(contact.photo).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon).into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public void setContacts(List<InnerRst> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_lv_item;
        ImageView iv_photo;
        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            cb_lv_item = (CheckBox) view.findViewById(R.id.cb_lv_item);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
