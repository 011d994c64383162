/*
 * Binds each sent-message record to a swipeable list row that shows the recipients, title,
 * content, attachment count, priority and date. onBindViewHolder builds the avatar tag from the
 * first recipient: that recipient's id picks the background and the last character of their name
 * becomes the text. Row taps, and taps on the delete button that a swipe reveals, are forwarded to
 * listeners registered through the setters, and setDatas replaces the list and redraws it.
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
import com.Garmelix.EZhiXue.bean.EmailSend;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;

import java.util.List;

public class EmailSendAdapter extends RecyclerView.Adapter<EmailSendAdapter.ViewHolder> {

    private Context context;

    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<EmailSend> datas;

    /**
     * Both listeners stay null until their setters run.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDeleteItemListener onDeleteItemListener = null;

    public EmailSendAdapter(Context context, List<EmailSend> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public EmailSendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_email_send,parent,false);
        final EmailSendAdapter.ViewHolder holder = new EmailSendAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EmailSendAdapter.ViewHolder holder, final int position) {
        // The row's tag holds the record itself rather than its position.
        holder.itemView.setTag(datas.get(position));
        final EmailSend emailSend = datas.get(position);

        // recieveId is a comma-separated list, and only its first id colours the tag: "12,30"
        // gives 12 % 5 = 2 and so type2. A negative first id reaches default and leaves the
        // background unchanged.
        String[] Ids = emailSend.recieveId.split(",");
        if(!TextUtils.isEmpty(Ids[0])) {
            switch ((int) (Long.parseLong(Ids[0]) % 5)) {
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
                default:
                    break;
            }
        }
        // The tag text is the last character of the first comma-separated name, for example
        // "ab,cd" gives "b".
        if(!TextUtils.isEmpty(emailSend.recieveName)) {
            String[] Names = emailSend.recieveName.split(",");
            String name = Names[0].subSequence(Names[0].length() - 1, Names[0].length()).toString();
            TextViewUtils.setText(holder.tv_tag, name);
        }

        // The receiver field shows the full comma-separated name list.
        TextViewUtils.setText(holder.tvReceiver, emailSend.recieveName);
        TextViewUtils.setText(holder.tvTitle,emailSend.title);
        TextViewUtils.setText(holder.tvContent,emailSend.content);
        List list = emailSend.enclosureList;
        // The badge shows the attachment count, or goes INVISIBLE and keeps its layout space when
        // there are none.
        if (list != null && list.size() > 0) {
            holder.tv_attachment.setVisibility(View.VISIBLE);
            holder.tv_attachment.setText(String.valueOf("" + list.size()));
        } else {
            holder.tv_attachment.setVisibility(View.INVISIBLE);
        }
        String priority = "";
        // priority is parsed as an integer; 1, 2 and 3 each set a label and a green, yellow or red
        // text colour, and any other value leaves the label empty and the colour as it was.
        switch (Integer.valueOf(emailSend.priority)) {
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
            default:
                break;
        }
        TextViewUtils.setText(holder.tvProprity,priority);
        TextViewUtils.setText(holder.tvTime, TimeUtils.timeStamp2Date(emailSend.create_time, "MM月dd日"));

        // setIos returns the layout, so the calls chain; left swipe is switched on again at every
        // bind.
        holder.swipeMenuLayout.setIos(true).setLeftSwipe(true);
        holder.swipeMenuLayout.setSwipeEnable(true);
        // The delete tap passes the holder and its bound position to the delete listener.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItemListener.onDeleteItemClick(holder,position);
            }
        });
        // Tapping the row body reports the position to the row listener.
        holder.rl_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_tag;
        TextView tv_tag;
        TextView tvReceiver;
        TextView tvTitle;
        TextView tvContent;
        TextView tvProprity;
        TextView tv_attachment;
        TextView tvTime;
        SwipeMenuLayout swipeMenuLayout;
        RelativeLayout rl_email;
        Button btn_delete;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvReceiver = (TextView) itemView.findViewById(R.id.tv_receiver);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvProprity = (TextView) itemView.findViewById(R.id.tv_priority);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            rl_email = (RelativeLayout) itemView.findViewById(R.id.rl_email);
            tv_attachment = (TextView) itemView.findViewById(R.id.tv_attachment);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
        }

        /**
         * Overwrites only the title text.
         */
        public void setData(String data) {
            tvTitle.setText(data);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , int position);
    }

    public interface OnDeleteItemListener {
        /**
         * Receives the holder rather than a view, so the handler can reach any of the row's views.
         */
        void onDeleteItemClick(EmailSendAdapter.ViewHolder view , int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setDatas(List<EmailSend> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
