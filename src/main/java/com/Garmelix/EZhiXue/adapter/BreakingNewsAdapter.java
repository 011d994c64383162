/*
 * Lists breaking-news items with creation time, title and an attachment line, and reports taps on
 * the detail text or the attachment area to optional host listeners. onBindViewHolder chooses per
 * row between a "no attachment" label and the attachment's file name with a type icon. Unlike the
 * asset adapters, holders here stay recyclable, so each bind sets every varying view state
 * explicitly. Both listener calls are guarded, so either listener may be left unset.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.BreakingNews;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 突发新闻处理
 */
public class BreakingNewsAdapter extends RecyclerView.Adapter<BreakingNewsAdapter.MyViewHolder>{
    private List<BreakingNews> mDatas;
    private Context mContext;
    private OnItemListener onItemListener = null;
    //突发新闻处理监听接口
    public interface OnItemListener {
        public void onItemClick(MyViewHolder myViewHolder, int position);
    }

    private OnEnclosureItemListener onEnclosureItemListener = null;
    //附件信息点击监听接口
    public interface OnEnclosureItemListener {
        public void onEnclosureItemClick(MyViewHolder myViewHolder, int position);
    }
    public BreakingNewsAdapter(Context mContext, List<BreakingNews> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.items_breaking_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Tags the row with its Integer position rather than the item itself.
        holder.itemView.setTag(position);
        //绑定数据
        final BreakingNews breakingNews = mDatas.get(position);
        // Shows the create_time timestamp down to the minute using the "yyyy-MM-dd HH:mm" pattern.
        TextViewUtils.setText(holder.tv_createTime, TimeUtils.timeStamp2Date(breakingNews.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(holder.tv_title, breakingNews.title);
        // An empty or null enclosure means the item has no attachment.
        if (TextUtils.isEmpty(breakingNews.enclosure)) {
            TextViewUtils.setText(holder.tv_fileName, "未上传附件");
            // Clears the icon because a recycled holder may still carry the drawable from an
            // earlier row that had an attachment.
            holder.tv_fileName.setCompoundDrawables(null, null, null, null);
        } else {
            TextViewUtils.setText(holder.tv_fileName, breakingNews.fileName);
            // Resolves an icon resource from the file name, so the icon follows the file's name
            // rather than the enclosure value.
            int resourceId = FileUtil.getImageResourceId(mContext, breakingNews.fileName);
            Drawable drawable = mContext.getResources().getDrawable(resourceId);
            // setCompoundDrawables draws nothing unless bounds are set, so bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),  drawable.getMinimumHeight());
            holder.tv_fileName.setCompoundDrawables(null, null, drawable, null);
        }
        //处理监听事件
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no item listener has been registered.
                if (onItemListener != null) {
                    onItemListener.onItemClick(holder, position);
                }
            }
        });
        // 附件点击事件
        holder.ll_enclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Attachment taps are ignored for items without an enclosure, matching the "no
                // attachment" label shown for them.
                if (!TextUtils.isEmpty(breakingNews.enclosure) && onEnclosureItemListener != null) {
                    onEnclosureItemListener.onEnclosureItemClick(holder, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows while the list is null.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_enclosure;
        TextView tv_fileName;
        TextView tv_title;
        TextView tv_createTime;
        TextView tv_detail;

        public MyViewHolder(View view) {
            super(view);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
            ll_enclosure = (LinearLayout) view.findViewById(R.id.ll_enclosure);
        }
    }

    /**
     * 提供一个set方法，可以更新mDatas这个数据
     */
    public void setDatas(List<BreakingNews> datas) {
        // Replaces the list reference and redraws all rows.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 突发新闻处理点击事件监听
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * 附件信息点击事件监听
     */
    public void setOnEnclosureItemClickListener(OnEnclosureItemListener onEnclosureItemListener) {
        this.onEnclosureItemListener = onEnclosureItemListener;
    }
}
