/*
 * Binds a list of Notify records into swipeable RecyclerView rows. Each row shows a type icon,
 * title, creator, formatted time, relative time, an unread marker and a remind marker.
 * onCreateViewHolder inflates the row and MyViewHolder caches its child views. onBindViewHolder
 * fills those views from the Notify at the position and wires two callbacks to listeners the host
 * registers through the two setters: the hide button in the swipe menu, and a tap on the row body.
 * The list is held by reference, and setDatas replaces it and forces a full redraw.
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
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Notify;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class HomepageNotifyAdapter extends RecyclerView.Adapter<HomepageNotifyAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Receives taps on the row body. It must be set before a row is tapped, because the row's
     * click handler calls it directly.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Receives presses of the hide button. Like the item listener, it must be set before the
     * button can be pressed.
     */
    private OnHideItemListener mOnHideItemClickListener = null;

    //类似于ListView adapter内部的数据
    private List<Notify> mDatas;

    /**
     * With this constructor mDatas starts null, so getItemCount reports 0 rows until setDatas
     * supplies a list.
     */
    public HomepageNotifyAdapter(Context context){
        mContext = context;
    }

    public HomepageNotifyAdapter(Context context,List<Notify> list){
        mDatas = list;
        mContext = context;
    }
    //方法②
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给item赋局创建并布属ViewHolder
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_homepagenotify,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    //方法③
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MyViewHolder viewHolder = holder;
        //绑定数据之前，把数据集传递到holder里面，即点击item就能获取到数据
        viewHolder.itemView.setTag(mDatas.get(position));
        //绑定数据

        Notify notify = mDatas.get(position);

        TextViewUtils.setText(viewHolder.tv_title, notify.message_title);
        TextViewUtils.setText(viewHolder.tv_create_by, notify.createName);
        // The pattern gives month-day and 24-hour time. For example, a timestamp on 3 March at
        // 14:05 shows as 03-03 14:05.
        TextViewUtils.setText(viewHolder.tv_notify_time, TimeUtils.timeStamp2Date(notify.create_date, "MM-dd HH:mm"));

        // The image name is lowercased and looked up as a mipmap resource. When it is null the
        // icon is cleared, so a recycled holder does not keep the previous record's icon.
        if(notify.img_name!=null){
            holder.iv_type.setImageResource(getResourceId(lowerString(notify.img_name)));
        }else{
            holder.iv_type.setImageDrawable(null);
        }

        //是否已读
        if ("0".equals(notify.read_flag)) {
            // A read_flag of "0" shows the unread marker. Any other value, null included, hides it
            // with INVISIBLE, so the row keeps the marker's space.
            viewHolder.iv_read.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_read.setVisibility(View.INVISIBLE);
        }

        // Long.valueOf requires create_date to be a decimal number string. A null or non-numeric
        // value throws NumberFormatException here.
        TextViewUtils.setText(viewHolder.tv_time_distance, TimeUtils.getTimeDistance(Long.valueOf(notify.create_date)));

        // Only a pressSign of exactly "1" shows the remind marker.
        if ("1".equals(notify.pressSign)) {
            holder.iv_remind.setVisibility(View.VISIBLE);
        }else{
            holder.iv_remind.setVisibility(View.INVISIBLE);
        }

        // Swipe settings are reapplied on every bind, since holders are reused across positions.
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);
        // The hide listener receives the holder and the position captured at bind time, so the
        // host can act on that row, for example by closing its menu.
        holder.btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnHideItemClickListener.onHideItemClick(holder, position);
            }
        });
        // The click is set on rl_notify rather than itemView, and the listener is given the bound
        // position instead of the itemView tag.
        holder.rl_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });





    }
    //方法①
    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before data arrives.
        return mDatas== null ? 0 : mDatas.size();
    }
    //自定义方法。
    public void setDatas(List<Notify> datas){
        // Replaces the list reference rather than copying its contents, then rebinds every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    //自定义方法，设置条目点击监听。
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener;
    }


    private String lowerString(String imgName){
        return imgName.toLowerCase();

    }

    /**
     * Finds a resource id by name among the app's mipmap resources, using the application-wide
     * context. Android's getIdentifier returns 0 when no resource has that name.
     */
    public int getResourceId(String resourceName){
        Context context = MyApplication.applicationContext;
        return context.getResources().getIdentifier(resourceName, "mipmap", context.getPackageName());
    }


    public void setOnHideItemClickListener(OnHideItemListener listener){
        this.mOnHideItemClickListener = listener;
    }


    /**
     * Child views are found once by id when the row is inflated, then reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_type;
        ImageView iv_read;
        ImageView iv_remind;
        TextView tv_title;
        TextView tv_create_by;
        TextView tv_notify_time;
        TextView tv_time_distance;
        Button btnHide;
        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout rl_notify;

        public MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_notify_type);
            iv_read = (ImageView) view.findViewById(R.id.iv_notify_read);
            iv_remind = (ImageView) view.findViewById(R.id.iv_remind);
            tv_title = (TextView) view.findViewById(R.id.tv_notify_title);
            tv_create_by = (TextView) view.findViewById(R.id.tv_notify_create_by);
            tv_notify_time = (TextView) view.findViewById(R.id.tv_notify_time);
            tv_time_distance = (TextView) view.findViewById(R.id.tv_time_distance);
            btnHide = (Button) view.findViewById(R.id.btnHide);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.SwipeMenuLayout);
            rl_notify = (RelativeLayout) view.findViewById(R.id.rl_notify);
        }

    }

    /**
     * Reports the position of a tapped row body.
     */
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position);
    }


    /**
     * Reports the hide button of a row, with that row's holder and bound position.
     */
    public interface OnHideItemListener{
        void onHideItemClick(MyViewHolder holder, int position);
    }




}
