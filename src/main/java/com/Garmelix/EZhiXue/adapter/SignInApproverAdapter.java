/*
 * Binds approvers to rows of round photo and name, with a delete button whose visibility is fixed
 * by the isEdit flag given at construction. Taps on the button go to the listener set through
 * setOnItemDeleteClickListener, along with the holder and its current adapter position. The
 * adapter removes nothing itself. setDatas swaps the list and redraws every row.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 签到申诉审批人列表：头像和姓名；可编辑时（isEdit）每行显示删除按钮，点击回调 OnItemDeleteClickListener
 */
public class SignInApproverAdapter extends RecyclerView.Adapter<SignInApproverAdapter.MyViewHolder> {

    private Context mContext;
    private List<InnerRst> mDatas;
    /**
     * Set only in the constructor, so switching between view and edit mode needs a new adapter.
     */
    private boolean isEdit;
    private OnItemDeleteClickListener mListener;

    public interface OnItemDeleteClickListener {
        void onItemClick(MyViewHolder vh, int position);
    }

    public SignInApproverAdapter(Context context, List<InnerRst> mDatas, boolean isEdit) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.isEdit = isEdit;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.mListener = listener;
    }

    public void setDatas(List<InnerRst> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_signinapprover, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        InnerRst contact = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, contact.name);
        Glide.with(mContext).load(contact.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext)).into(holder.iv_photo);
        // GONE removes the button's space entirely when not editing.
        holder.btn_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    // The position is read at tap time, so it still matches the current data after
                    // earlier rows are removed. It can be RecyclerView.NO_POSITION if the row is
                    // itself being removed, which the listener has to allow for.
                    mListener.onItemClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        TextView tv_name;
        Button btn_delete;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
        }
    }
}
