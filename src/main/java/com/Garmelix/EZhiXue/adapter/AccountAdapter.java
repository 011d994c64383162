/*
 * Lists accounts, showing each user name, a photo loaded by Glide with a default icon as fallback,
 * and a check mark for the selected account. Each row sits in a SwipeMenuLayout that reveals a
 * delete button. Taps on the delete button go to one listener with the holder and position, and
 * taps on the row body go to another with the tapped view and position. Both listeners are set
 * through setters and called without null checks, so both must be set before the user interacts
 * with the list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 账号 适配器
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MyViewHolder> {

    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener mOnDeleteItemClickListener = null;

    /**
     * Holds the reference given to the constructor or setDatas, and getItemCount treats null as
     * zero rows.
     */
    private List<Account> mDatas;

    public AccountAdapter(Context mContext, List<Account> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_account, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.itemView.setTag(position);

        Account account = mDatas.get(position);
        TextViewUtils.setText(holder.tv_account, account.userName);

        // Both branches set the visibility because this adapter keeps holders recyclable, so a
        // reused row must not keep the check mark of the previous account. GONE also frees the
        // space the mark would take.
        if (account.isCheck) {
            holder.iv_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_check.setVisibility(View.GONE);
        }

        // The default user icon is shown while the photo loads and is also used when loading
        // fails.
        Glide.with(mContext)
                .load(account.photo)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(holder.iv_photo);


        // The swipe menu is configured again on every bind through chained setters, so the setting
        // does not depend on the holder's earlier state.
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);

        holder.swipeMenuLayout.setSwipeEnable(true);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnDeleteItemClickListener to have been called first. The position is
                // the one from the last bind.
                mOnDeleteItemClickListener.onDeleteItemClick(holder, position);
            }
        });

        holder.rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the delete callback, this one receives the tapped view rather than the
                // holder, and it requires setOnItemClickListener to have been called first.
                mOnItemClickListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and rebinds every row, which updates the check marks and the positions
     * captured by the listeners.
     */
    public void setDatas(List<Account> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener deleteItemClickListener) {
        this.mOnDeleteItemClickListener = deleteItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_account;
        ImageView iv_photo, iv_check;

        SwipeMenuLayout swipeMenuLayout;
        Button btnDelete;
        RelativeLayout rl_account;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_account = (TextView) itemView.findViewById(R.id.tv_account);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_check = (ImageView) itemView.findViewById(R.id.iv_check);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            rl_account = (RelativeLayout) itemView.findViewById(R.id.rl_account);
        }

    }

    /**
     * Item点击 接口回调
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * The view is the account row's RelativeLayout that was tapped.
         */
        void onItemClick(View view, int position);
    }

    /**
     * 删除按钮点击 接口回调
     */
    public interface OnDeleteItemListener {
        void onDeleteItemClick(MyViewHolder holder, int position);
    }

}
