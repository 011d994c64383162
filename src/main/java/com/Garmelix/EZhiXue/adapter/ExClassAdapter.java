/*
 * Binds class-swap requests (ExClass) to RecyclerView cards showing sender, status, date, class,
 * subject, weekday with section, remark and receiver. The item is stored as each card's tag, so
 * the single row click listener created with the holder always reports the item most recently
 * bound to it. Three listeners are set from outside: a row click, a sender-photo click and a
 * receiver-photo click. Depending on status, auto, isCheck and tag, the receiver photo either
 * calls the receiver listener to pick someone or opens ContactDetailActivity for the receiver.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExClassAdapter extends RecyclerView.Adapter<ExClassAdapter.MyViewHolder>{

    private List<ExClass> mDatas;
    private Context mContext;
    /**
     * Optional: the row click checks this for null before calling it.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Called without a null check whenever a sender photo is tapped, so it must be set before the
     * list can be tapped.
     */
    private OnSenderPhotoClickListener onSenderPhotoClickListener;

    /**
     * Called without a null check from every branch that offers picking a receiver, so it must be
     * set beforehand.
     */
    private OnReceiverPhotoClickListener onReceiverPhotoClickListener;

    public ExClassAdapter(Context context, List<ExClass> mDatas){
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_exclass, parent,false);
        final MyViewHolder holder = new MyViewHolder(view);
        // Registered once per holder rather than per bind; it reads the ExClass from the view's
        // tag, which onBindViewHolder refreshes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,(ExClass) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The tag must be set on every bind, or a recycled card would report the item it showed
        // before.
        holder.itemView.setTag(mDatas.get(position));
        final ExClass exClass = mDatas.get(position);
        Glide.with(mContext)
                .load(exClass.senderPhoto)
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_sender_photo);
        TextViewUtils.setText(holder.tv_send_name, exClass.senderName);
        // Only statuses 0 and 1 set this label; any other value leaves whatever text the view
        // already held.
        if ("0".equals(exClass.status)) {
            TextViewUtils.setText(holder.tv_status, "待调");
        } else if ("1".equals(exClass.status)) {
            TextViewUtils.setText(holder.tv_status, "已调");
        }
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(exClass.class_time,"yyyy-MM-dd"));
        TextViewUtils.setText(holder.tv_gradeClass,exClass.gradeName+exClass.className);
        TextViewUtils.setText(holder.tv_subject,exClass.subject_name);

        // weekly 1 to 7 maps to 周一 through 周日 and is prefixed to section_name, e.g. weekly 3 with
        // section 第二节 gives 周三第二节; any other value leaves the label unchanged.
        if ("1".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周一"+exClass.section_name);
        }else if ("2".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周二"+exClass.section_name);
        }else if ("3".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周三"+exClass.section_name);
        }else if ("4".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周四"+exClass.section_name);
        }else if ("5".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周五"+exClass.section_name);
        }else if ("6".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周六"+exClass.section_name);
        }else if ("7".equals(exClass.weekly)){
            TextViewUtils.setText(holder.tv_weeklysection,"周日"+exClass.section_name);
        }

        // A null remark or one holding only whitespace shows the 【无调课备注】 placeholder instead of an
        // empty field.
        if (exClass.class_remark == null || exClass.class_remark.trim().length() == 0){
            holder.et_classremark.setText("【无调课备注】");
        }else {
            holder.et_classremark.setText(exClass.class_remark);
        }

        holder.iv_sender_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time position captured by this closure, not a position
                // looked up at click time.
                onSenderPhotoClickListener.onSenderPhotoClickListener(holder,position);
            }
        });

        // Status 1 always shows the receiver, and tapping the photo opens that receiver's contact
        // detail.
        if ("1".equals(exClass.status)) {
            TextViewUtils.setText(holder.tv_receiver_name, exClass.receiverName);
            Glide.with(mContext)
                    .load(exClass.receiverPhoto)
                    .placeholder(R.mipmap.usericon)
                    .error(R.mipmap.usericon)
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.iv_receiver_photo);
            holder.iv_receiver_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContactDetailActivity.class);
                    intent.putExtra("userId",exClass.receiverId);
                    mContext.startActivity(intent);
                }
            });
        } else if ("0".equals(exClass.status)) {
            // For status 0, auto decides the flow. When auto is false, the photo always reopens
            // the picker. It shows the picked receiver if isCheck is set, or the add icon and 点击调课
            // otherwise.
            if (!exClass.auto) {
                if (exClass.isCheck) {
                    TextViewUtils.setText(holder.tv_receiver_name, exClass.receiverName);
                    Glide.with(mContext)
                            .load(exClass.receiverPhoto)
                            .placeholder(R.mipmap.usericon)
                            .error(R.mipmap.usericon)
                            .transform(new GlideCircleTransform(mContext))
                            .into(holder.iv_receiver_photo);
                } else {
                    TextViewUtils.setText(holder.tv_receiver_name, "点击调课");
                    // The add icon is loaded without placeholder or circle transform, unlike the
                    // user photos.
                    Glide.with(mContext)
                            .load(R.mipmap.exclass_add)
                            .into(holder.iv_receiver_photo);
                }
                holder.iv_receiver_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onReceiverPhotoClickListener.onReceiverPhotoClickListener(holder,position);
                    }
                });
            } else {
                // When auto is true and no receiver name is present yet, the card shows the add
                // icon and lets the user pick.
                if (TextUtils.isEmpty(exClass.receiverName)) {
                    TextViewUtils.setText(holder.tv_receiver_name, "点击调课");
                    Glide.with(mContext)
                            .load(R.mipmap.exclass_add)
                            .into(holder.iv_receiver_photo);
                    holder.iv_receiver_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onReceiverPhotoClickListener.onReceiverPhotoClickListener(holder,position);
                        }
                    });
                } else {
                    // With a receiver present, tag 0 keeps the picker on the photo and tag 1 opens
                    // the receiver's contact detail; any other tag leaves the receiver views as
                    // previously bound.
                    if("0".equals(exClass.tag)){
                        TextViewUtils.setText(holder.tv_receiver_name, exClass.receiverName);
                        Glide.with(mContext)
                                .load(exClass.receiverPhoto)
                                .placeholder(R.mipmap.usericon)
                                .error(R.mipmap.usericon)
                                .transform(new GlideCircleTransform(mContext))
                                .into(holder.iv_receiver_photo);
                        holder.iv_receiver_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               onReceiverPhotoClickListener.onReceiverPhotoClickListener(holder,position);
                            }
                        });
                    }else if("1".equals(exClass.tag)){
                        TextViewUtils.setText(holder.tv_receiver_name, exClass.receiverName);
                        Glide.with(mContext)
                                .load(exClass.receiverPhoto)
                                .placeholder(R.mipmap.usericon)
                                .error(R.mipmap.usericon)
                                .transform(new GlideCircleTransform(mContext))
                                .into(holder.iv_receiver_photo);
                        holder.iv_receiver_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ContactDetailActivity.class);
                                intent.putExtra("userId",exClass.receiverId);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Unlike getItem-style access in onBindViewHolder, the count tolerates a null list by
        // reporting 0 rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and rebinds every visible card.
     */
    public void setDatas(List<ExClass> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_send_name;//发送者姓名
        TextView tv_receiver_name;//被调课者姓名
        ImageView iv_sender_photo;//发送者头像
        TextView tv_status;//调课状态
        ImageView iv_receiver_photo;//被调课者头像
        TextView tv_time;//调课时间
        TextView tv_gradeClass;//班级
        TextView tv_subject;//科目
        TextView tv_weeklysection;//星期和节次
        EditText et_classremark;//调课备注


        public MyViewHolder(View view) {
            super(view);
            tv_send_name = (TextView) view.findViewById(R.id.tv_send_name);//发送者姓名
            tv_receiver_name = (TextView) view.findViewById(R.id.tv_receiver_name);//被调课者姓名
            iv_sender_photo = (ImageView) view.findViewById(R.id.iv_sender_photo);//发送者头像
            tv_status = (TextView) view.findViewById(R.id.tv_status);//调课状态
            iv_receiver_photo = (ImageView) view.findViewById(R.id.iv_receiver_photo);//被调课者头像
            tv_time = (TextView) view.findViewById(R.id.tv_time);//调课时间
            tv_gradeClass = (TextView)view.findViewById(R.id.tv_gradeClass);//班级
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);//科目
            tv_weeklysection = (TextView) view.findViewById(R.id.tv_weeklysection);//星期和节次
            et_classremark = (EditText) view.findViewById(R.id.et_classremark);//调课备注
        }
    }

    /**
     * Passing null disables row clicks, since the click handler checks for null.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * exClass is the item taken from the clicked card's tag.
         */
        void onItemClick(View view, ExClass exClass);
    }

    public void setOnSenderPhotoClickListener(OnSenderPhotoClickListener listener) {
        this.onSenderPhotoClickListener = listener;
    }

    public interface OnSenderPhotoClickListener {
        /**
         * Receives the card's holder and the adapter position captured when it was bound.
         */
        void onSenderPhotoClickListener(MyViewHolder myViewHolder,int position);
    }

    public void setOnReceiverPhotoClickListener(OnReceiverPhotoClickListener listener) {
        this.onReceiverPhotoClickListener = listener;
    }

    public interface OnReceiverPhotoClickListener {
        /**
         * Receives the card's holder and the adapter position captured when it was bound.
         */
        void onReceiverPhotoClickListener(MyViewHolder myViewHolder,int position);
    }

}
