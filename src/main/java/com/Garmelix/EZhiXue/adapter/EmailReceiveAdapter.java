/*
 * Binds received-email summaries to swipeable rows. Each row shows a coloured badge with the last
 * character of the first receiver name, an unread marker, sender, title, content, a message count,
 * an attachment count, a priority label and the date. The badge colour comes from the first id in
 * recieveId modulo 5. Each bind attaches fresh click handlers to the read-toggle button, the
 * delete button and the row body, which pass the captured holder and position to the three
 * listeners set through the setters.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EmailReceive;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class EmailReceiveAdapter extends RecyclerView.Adapter<EmailReceiveAdapter.ViewHolder> {
    private Context context;
    private List<EmailReceive> datas;
    /**
     * All three listeners are called without a null check, so each must be set before rows can be
     * tapped; otherwise the click throws NullPointerException.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;
    private OnUnReadItemListener onUnReadItemListener = null;

    public EmailReceiveAdapter(Context context, List<EmailReceive> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setDatas, gives zero rows.
        if (datas == null) return 0;
        return datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.items_email_receive, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Unlike the position-based tags elsewhere, the tag here holds the EmailReceive object
        // itself.
        holder.itemView.setTag(datas.get(position));
        EmailReceive emailReceive = datas.get(position);
        // The badge background and text are cleared first because a recycled holder would
        // otherwise keep the previous row's badge when recieveId or recieveName is empty.
        holder.tv_tag.setBackgroundResource(0);
        holder.tv_tag.setText("");
        if (!TextUtils.isEmpty(emailReceive.recieveId)) {
            // Only the first comma-separated id counts. For example, "12,7" gives 12, 12 % 5 = 2,
            // so type2. A non-numeric id makes parseLong throw. A negative id gives a negative
            // remainder that matches no case, leaving the cleared background.
            String recievers[] = emailReceive.recieveId.split(",");
            if (!TextUtils.isEmpty(recievers[0])) {
                long id = Long.parseLong(recievers[0]);
                switch ((int) (id % 5)) {
                    case 0:
                        holder.tv_tag.setBackgroundResource(R.drawable.type0);
                        break;
                    case 1:
                        holder.tv_tag.setBackgroundResource(R.drawable.type1);
                        break;
                    case 2:
                        holder.tv_tag.setBackgroundResource(R.drawable.type2);
                        break;
                    case 3:
                        holder.tv_tag.setBackgroundResource(R.drawable.type3);
                        break;
                    case 4:
                        holder.tv_tag.setBackgroundResource(R.drawable.type4);
                        break;
                }
            }
        }
        if (!TextUtils.isEmpty(emailReceive.recieveName)) {
            String receiveName[] = emailReceive.recieveName.split(",");
            // The badge text is the last character of the first name; for example, "abc,de" gives
            // "c". The first name must be non-empty: ",de" leaves an empty first entry, and
            // subSequence(-1, 0) throws.
            String tag = receiveName[0].subSequence(receiveName[0].length() - 1, receiveName[0].length()).toString();
            TextViewUtils.setText(holder.tv_tag, tag);
        }
        // An isRead of "0" means unread. It shows the marker and gives the button the mark-as-read
        // label. Any other value, including null, is treated as read.
        if ("0".equals(emailReceive.isRead)) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.btn_read.setText("标为已读");
        } else {
            holder.iv_tag.setVisibility(View.GONE);
            holder.btn_read.setText("标为未读");
        }
        // The sender field shows the whole recieveName string, commas included.
        TextViewUtils.setText(holder.tv_sender, emailReceive.recieveName);
        TextViewUtils.setText(holder.tvTitle, emailReceive.title);
        TextViewUtils.setText(holder.tvContent, emailReceive.content);
        // The count badge appears only for a numeric value other than 1; for example, "3" shows 3,
        // while empty or "1" hide it. A non-numeric value makes Integer.valueOf throw.
        if (TextUtils.isEmpty(emailReceive.count)) {
            holder.tv_number.setVisibility(View.GONE);
        } else if (Integer.valueOf(emailReceive.count) == 1) {
            holder.tv_number.setVisibility(View.GONE);
        } else {
            holder.tv_number.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.tv_number, emailReceive.count);
        }
        List enclosureList = emailReceive.enclosureList;
        if (enclosureList != null && enclosureList.size() > 0) {
            holder.tv_attachment.setVisibility(View.VISIBLE);
            holder.tv_attachment.setText(String.valueOf("" + enclosureList.size()));
        } else {
            // INVISIBLE rather than GONE keeps the attachment view's space in the row layout.
            holder.tv_attachment.setVisibility(View.INVISIBLE);
        }

        // Priority "1", "2" and "3" map to the green, yellow and red labels. Empty or other
        // numbers leave the text empty. A non-numeric priority makes Integer.valueOf throw.
        String priority = "";
        if (!TextUtils.isEmpty(emailReceive.priority)) {
            switch (Integer.valueOf(emailReceive.priority)) {
                case 1:
                    priority = "普通";
                    holder.tvProprity.setTextColor(context.getResources().getColor(R.color.google_green));
                    break;
                case 2:
                    priority = "一般";
                    holder.tvProprity.setTextColor(context.getResources().getColor(R.color.google_yellow));
                    break;
                case 3:
                    priority = "紧急";
                    holder.tvProprity.setTextColor(context.getResources().getColor(R.color.google_red));
                    break;
            }
        }
        TextViewUtils.setText(holder.tvProprity, priority);
        TextViewUtils.setText(holder.tvTime, TimeUtils.timeStamp2Date(emailReceive.create_time, "MM月dd日"));
        // Swipe settings are reapplied on every bind, so a recycled row always has swiping turned
        // on.
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);

        // The click handlers are replaced on every bind, so each one passes the holder and
        // position captured at the latest bind.
        holder.btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnReadItemListener.onUnReadItemClick(holder, position);
            }
        });

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemListener.onDeleteItemClick(holder, position);
            }
        });

        holder.rl_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_tag;
        ImageView iv_tag;
        TextView tv_sender;
        TextView tvTitle;
        TextView tvContent;
        TextView tvProprity;
        TextView tvTime;
        TextView tv_number;
        TextView tv_attachment;
        SwipeMenuLayout swipeMenuLayout;
        Button btn_delete;
        Button btn_read;
        RelativeLayout rl_email;

        public ViewHolder(View v) {
            super(v);
            tv_tag = (TextView) v.findViewById(R.id.tv_tag);
            iv_tag = (ImageView) v.findViewById(R.id.iv_tag);
            tv_sender = (TextView) v.findViewById(R.id.tv_send);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvProprity = (TextView) v.findViewById(R.id.tv_priority);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            swipeMenuLayout = (SwipeMenuLayout) v.findViewById(R.id.swipeMenuLayout);
            btn_delete = (Button) v.findViewById(R.id.btn_delete);
            btn_read = (Button) v.findViewById(R.id.btn_read);
            rl_email = (RelativeLayout) v.findViewById(R.id.rl_email);
            tv_attachment = (TextView) v.findViewById(R.id.tv_attachment);
            tv_number = (TextView) v.findViewById(R.id.tv_number);
        }
        public void setData(String data) {
            tvTitle.setText(data);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener listener) {
        this.onDeleteItemListener = listener;
    }

    public void setOnUnReadItemClickListener(OnUnReadItemListener listener) {
        this.onUnReadItemListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnDeleteItemListener {
        void onDeleteItemClick(ViewHolder holder, int position);
    }

    public interface OnUnReadItemListener {
        void onUnReadItemClick(ViewHolder holder, int position);
    }

    /**
     * Replaces the held list and redraws all rows. A null list shows nothing.
     */
    public void setDatas(List<EmailReceive> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

}
