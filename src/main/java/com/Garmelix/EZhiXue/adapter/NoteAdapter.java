package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.Base64Utils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * RecyclerView adapter for note items: avatar, name, time, decoded content, praise and comment
 * counts and a picture grid. Each tap is forwarded to an optional listener.
 */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.MyViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPraiseClickListener onPraiseClickListener = null;
    private OnDiscussClickListener onDiscussClickListener;
    private OnPhotoClickListener onPhotoClickListener;
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    private List<Rst> mDatas;
    private Context mContext;
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public NoteAdapter( Context context, List<Rst> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.items_note, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        // This listener is attached once per created view and reads the bound Rst from the tag, so
        // onBindViewHolder must set the tag before any click can arrive.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v, (Rst) v.getTag());
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //将数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(mDatas.get(position));

        final Rst rst = mDatas.get(position);
        // The holder is never reused for another position. The content, praise icon and grid below
        // are set only under conditions, so reuse would leave a previous item's values in place.
        holder.setIsRecyclable(false);

        // 头像和姓名
        Glide.with(mContext)
                .load(rst.userPhoto)
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(holder.iv_photo);
        TextViewUtils.setText(holder.tv_name, rst.createName );
        // 时间
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"));
        //点赞次数
        TextViewUtils.setText(holder.tv_praise_count , rst.point);
        //评论次数
        TextViewUtils.setText(holder.tv_discuss_count , rst.count);

         //内容
        if (null != rst.content) {
            // The content is stored Base64-encoded. When it is null, tv_content is left as it was.
            String content = Base64Utils.decode(rst.content);
            TextViewUtils.setText(holder.tv_content, content );
        }
        // 点赞
        if ( "0".equals( rst.point_flag ) || TextUtils.isEmpty( rst.point_flag ) ) {
            holder.iv_praise.setImageResource(R.mipmap.circle_unpraise);
        } else if ("1".equals(rst.point_flag)) {
            holder.iv_praise.setImageResource(R.mipmap.circle_praise);
        }

        // A null or whitespace-only photo string skips the grid setup entirely.
        if ( null != rst.photo && rst.photo.trim().length() != 0) {
            //图片地址用逗号分隔
            final String[] urls = rst.photo.split(",");
            holder.gridView.setAdapter(new PictureGridViewAdapter(mContext, urls ));
            // A tap on blank grid space reports the holder and this item. Returning true consumes
            // the touch.
            holder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // 点击GridView上图片以外的空白处时回调
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder , rst );
                    }
                    return true;
                }
            });
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the picture browser at the tapped cell, passing every URL of this note
                    // so the viewer can page through them.
                    Intent intent = new Intent(mContext , PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, position);
                    // Bundle打包
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    // 传递过去
                    mContext.startActivity(intent);
                }
            });
        }
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onPraiseClickListener != null ) {
                    // The position passed here is the one captured at bind time, not the holder's
                    // current adapter position.
                    onPraiseClickListener.onPraiseClickListener( holder , position );
                }
            }
        });

        holder.ll_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onDiscussClickListener != null ) {
                    onDiscussClickListener.onDiscussClickListener( holder , position );
                }
            }
        });

        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( onPhotoClickListener != null ) {
                    onPhotoClickListener.onPhotoClickListener(holder , position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so binding never indexes into null.
        return null == mDatas ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_photo;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        NoScrollGridView gridView;

        LinearLayout ll_praise;
        LinearLayout ll_discuss;

        ImageView iv_praise;

        TextView tv_praise_count;
        TextView tv_discuss_count;

        public MyViewHolder(View view) {
            super(view);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name =  (TextView) view.findViewById(R.id.tv_name);
            tv_time =  (TextView) view.findViewById(R.id.tv_time);
            tv_content =  (TextView) view.findViewById(R.id.tv_content);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
            ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
            iv_praise = (ImageView) view.findViewById( R.id.iv_praise );
            tv_praise_count = (TextView) view.findViewById( R.id.tv_praise_count );
            tv_discuss_count = (TextView) view.findViewById( R.id.tv_discuss_count );
        }
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws every row.
     */
    public void setDatas(List<Rst> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Rst rst);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listerner){
        mOnItemClickListener = listerner;
    }

    public interface OnPraiseClickListener {
        void onPraiseClickListener( MyViewHolder holder , int position );
    }

    public void setOnPraiseClickListener( OnPraiseClickListener listener ) {
        this.onPraiseClickListener = listener;
    }

    public interface OnDiscussClickListener {
        void onDiscussClickListener( MyViewHolder holder , int position );
    }

    public void setOnDiscussClickListener( OnDiscussClickListener listener ) {
        this.onDiscussClickListener = listener;
    }

    public interface OnPhotoClickListener{
        void onPhotoClickListener(MyViewHolder holder , int position);
    }

    public void setOnPhotoClickListener( OnPhotoClickListener listener ) {
        this.onPhotoClickListener = listener;
    }

    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder , Rst rst );
    }

    public void setOnEmptyGridViewClickListener( OnEmptyGridViewClickListener listener ) {
        this.onEmptyGridViewClickListener = listener;
    }

}
