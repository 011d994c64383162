/*
 * Binds each received-message record to a list row that holds two views of the same message, a
 * compact one and an expanded one, and the record's isOpen flag decides which of them is shown.
 * onBindViewHolder fills both views on every bind, builds nested lists for quoted replies and
 * attachments, and wires taps that flip the record's isOpen and isOpenApply flags in place, so the
 * chosen state comes back when the row is bound again. Row, detail, expand, collapse and
 * attachment taps are forwarded to listeners that the host registers through the setters, and
 * setDatas swaps the whole list and redraws it.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.EmailAttachment;
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GridSpacingItemDecoration;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

import org.xutils.DbManager;

public class EmailReceiveDetailAdapter extends RecyclerView.Adapter<EmailReceiveDetailAdapter.ViewHolder> {

    private Context context;

    /**
     * Backing list, which may be null, in which case getItemCount reports zero rows; records in it
     * are changed in place when their open flags flip.
     */
    private List<EmailReceiveDetail> datas;

    /**
     * Each listener stays null until its setter runs; a whole-row tap is ignored while its
     * listener is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnDetailItemClickListener onDetailItemClickListener = null;
    private OnCloseItemClickListener onCloseItemClickListener = null;
    private OnOpenItemClickListener onOpenItemClickListener = null;
    private OnAttachmentItemClickListener onAttachmentItemClickListener = null;

    private DbManager db;

    public EmailReceiveDetailAdapter(Context context, List<EmailReceiveDetail> datas) {
        this.context = context;
        this.datas = datas;
        // Database handle taken from the application-wide xdb when the adapter is built.
        db = MyApplication.xdb;
    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public EmailReceiveDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.items_email_receivedetail,parent,false);
        final ViewHolder holder = new ViewHolder(view);
        // This listener is attached once per holder, so it reads the current position from the
        // view tag that onBindViewHolder sets instead of capturing a position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Stores the position for the row click listener made in onCreateViewHolder, which casts
        // this tag back to int.
        holder.itemView.setTag(position);
        // Marks the holder as not recyclable, so the RecyclerView does not hand this row's views
        // to other positions.
        holder.setIsRecyclable(false);
        final EmailReceiveDetail emailReceiveDetail = datas.get(position);
        TextViewUtils.setText(holder.tv_sendName,emailReceiveDetail.sendName);
        TextViewUtils.setText(holder.tv_content,emailReceiveDetail.content);
        // The compact view shows month and day only; the expanded view below adds hours and
        // minutes.
        TextViewUtils.setText(holder.tv_time, TimeUtils.timeStamp2Date(emailReceiveDetail.create_time, "MM月dd日"));
        List<EmailAttachment> enclosureList = emailReceiveDetail.enclosureList;
        // Both attachment badges show the count, for example three attachments put "3" in each;
        // with none they go INVISIBLE, which keeps their space in the layout, unlike GONE.
        if(enclosureList != null && enclosureList.size() > 0) {
            holder.tv_attachment.setVisibility(View.VISIBLE);
            holder.tv_attachment.setText(String.valueOf(enclosureList.size()));

            holder.tv_attachment2.setVisibility(View.VISIBLE);
            holder.tv_attachment2.setText(String.valueOf(enclosureList.size()));
        } else {
            holder.tv_attachment.setVisibility(View.INVISIBLE);
            holder.tv_attachment2.setVisibility(View.INVISIBLE);
        }
        // The avatar tag shows the last character of the sender name, for example "abc" gives "c";
        // an empty or null name leaves the tag text as it was.
        if(!TextUtils.isEmpty(emailReceiveDetail.sendName)) {
            TextViewUtils.setText(holder.tv_tag,emailReceiveDetail.sendName.subSequence(emailReceiveDetail.sendName.length() - 1, emailReceiveDetail.sendName.length()).toString());
        }
        // The sender id picks one of five backgrounds by remainder: id "17" gives 17 % 5 = 2 and
        // so type2. A negative id gives a negative remainder, reaches default and leaves the
        // background unchanged.
        if (!TextUtils.isEmpty(emailReceiveDetail.sendId)) {
            switch ((int) (Long.parseLong(emailReceiveDetail.sendId) % 5)) {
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

        // The expanded view repeats sender, content and time, so switching views only has to
        // toggle visibility.
        TextViewUtils.setText(holder.tv_sendName2,emailReceiveDetail.sendName);
        TextViewUtils.setText(holder.tv_content2,emailReceiveDetail.content);
        TextViewUtils.setText(holder.tv_time2, TimeUtils.timeStamp2Date(emailReceiveDetail.create_time, "MM-dd HH:mm"));
        // Builds the recipient line from the userName values joined by "、"; an empty or null list
        // leaves this field unchanged.
        if (emailReceiveDetail.listAcceptPersonInfo != null && emailReceiveDetail.listAcceptPersonInfo.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // With more than five recipients the first five are joined and "、..." is appended when
            // i reaches 5, for example seven names A to G give "A、B、C、D、E、...". The fifth name (i
            // == 4) gets no separator of its own because that appended text supplies it.
            if(emailReceiveDetail.listAcceptPersonInfo.size() > 5) {//人数大于5
                for(int i = 0; i < emailReceiveDetail.listAcceptPersonInfo.size();i++) {
                    if(i >= 5){
                        sb.append("、...");
                        break;
                    }
                    if(i == 4) {
                        sb.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName);
                    } else {
                        sb.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName + "、");
                    }
                }
            } else {//人数不超过5
                // With five or fewer, every name except the last is followed by "、", for example
                // A, B, C give "A、B、C".
                for(int i = 0; i < emailReceiveDetail.listAcceptPersonInfo.size();i++) {
                    if(i == emailReceiveDetail.listAcceptPersonInfo.size() - 1) {
                        sb.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName);
                    } else {
                        sb.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName + "、");
                    }
                }
            }
            // Caps the line at 18 characters plus "...", so a 25-character line keeps its first 18
            // characters.
            if(sb.toString().length() > 18) {
                TextViewUtils.setText(holder.tv_receiveName, sb.toString().substring(0, 18) + "...");
            } else {
                TextViewUtils.setText(holder.tv_receiveName, sb.toString());
            }
        }

        // Same last-character text and id-based background as the compact tag, applied to the
        // expanded view's tag.
        if(!TextUtils.isEmpty(emailReceiveDetail.sendName)) {
            TextViewUtils.setText(holder.tv_tag2,emailReceiveDetail.sendName.subSequence(emailReceiveDetail.sendName.length() - 1, emailReceiveDetail.sendName.length()).toString());
        }
        if (!TextUtils.isEmpty(emailReceiveDetail.sendId)) {
            switch ((int) (Long.parseLong(emailReceiveDetail.sendId) % 5)) {
                case 0:
                    holder.tv_tag2.setBackgroundResource(R.drawable.type0);
                    break;
                case 1:
                    holder.tv_tag2.setBackgroundResource(R.drawable.type1);
                    break;
                case 2:
                    holder.tv_tag2.setBackgroundResource(R.drawable.type2);
                    break;
                case 3:
                    holder.tv_tag2.setBackgroundResource(R.drawable.type3);
                    break;
                case 4:
                    holder.tv_tag2.setBackgroundResource(R.drawable.type4);
                    break;
                default:
                    break;
            }
        }
        // isOpen decides which of the two views is visible, and exactly one of them is shown.
        if(emailReceiveDetail.isOpen) {//展开状态
            holder.ll_email_open.setVisibility(View.VISIBLE);
            holder.rl_email_close.setVisibility(View.GONE);
        } else {//收缩状态
            holder.ll_email_open.setVisibility(View.GONE);
            holder.rl_email_close.setVisibility(View.VISIBLE);
        }
        // Quoted replies go in a vertical nested list with nested scrolling turned off so that the
        // outer list does the scrolling; the button and list state come from the record's
        // isOpenApply flag.
        if(emailReceiveDetail.listR != null && emailReceiveDetail.listR.size() > 0) {
            holder.ll_apply.setVisibility(View.VISIBLE);
            holder.rv_apply.setHasFixedSize(true);
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_apply.setLayoutManager(layoutManager);
            holder.rv_apply.setNestedScrollingEnabled(false);
            EmailApplyAdapter emailApplyAdapter = new EmailApplyAdapter(context, emailReceiveDetail.listR);
            holder.rv_apply.setAdapter(emailApplyAdapter);
            showQuote(holder.btn, holder.rv_apply, emailReceiveDetail.isOpenApply);
        } else {
            holder.ll_apply.setVisibility(View.GONE);
        }
        // The listener captures this record, so each tap toggles that record's own quote flag.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseQuote(holder.btn,holder.rv_apply,emailReceiveDetail);
            }
        });

        // Tapping the expanded view collapses it, stores isOpen = false on the record and reports
        // the position through the open listener.
        holder.ll_email_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_email_open.setVisibility(View.GONE);
                holder.rl_email_close.setVisibility(View.VISIBLE);
                emailReceiveDetail.isOpen = false;
                onOpenItemClickListener.onOpenItemClick(v,position);
            }
        });
         // Tapping the compact view expands it, stores isOpen = true on the record and reports the
         // position through the close listener.
         holder.rl_email_close.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 holder.ll_email_open.setVisibility(View.VISIBLE);
                 holder.rl_email_close.setVisibility(View.GONE);
                 emailReceiveDetail.isOpen = true;
                 onCloseItemClickListener.onCloseItemClick(v,position);
             }
         });
        // Attachments appear in a two-column grid with 10-unit spacing; an inner tap reports both
        // this row's position and the attachment's index inside the grid.
        final List<EmailAttachment> list = emailReceiveDetail.enclosureList;
        if(list != null && list.size() > 0) {
            holder.rl_attachment.setVisibility(View.VISIBLE);
            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context,2);
            holder.rv_attachment.setLayoutManager(layoutManager);
            holder.rv_attachment.addItemDecoration(new GridSpacingItemDecoration(2,10,true));
            final EmailAttachmentAdapter emailAttachmentAdapter = new EmailAttachmentAdapter(context,list);
            holder.rv_attachment.setAdapter(emailAttachmentAdapter);
            emailAttachmentAdapter.setOnItemClickListener(new EmailAttachmentAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    onAttachmentItemClickListener.onAttachmentItemClick(view,position,pos);
                }
            });
        } else {
            holder.rl_attachment.setVisibility(View.GONE);
        }
        // The detail link reports this row's position to the detail listener.
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailItemClickListener.onDetailItemClick(v,position);
            }
        });
    }

    /**
     * Holds two groups of views for one row: the compact rl_email_close group, and the expanded
     * ll_email_open group with recipients, quoted replies and attachments.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_email_close;
        TextView tv_sendName;
        TextView tv_content;
        TextView tv_time;
        TextView tv_attachment;
        TextView tv_tag;

        LinearLayout ll_email_open;
        TextView tv_sendName2;
        TextView tv_time2;
        TextView tv_receiveName;
        TextView tv_content2;
        TextView tv_attachment2;
        TextView tv_tag2;
        LinearLayout ll_apply;
        NoScrollRecyclerView rv_apply;
        Button btn;
        RelativeLayout rl_attachment;
        NoScrollRecyclerView rv_attachment;
        TextView tv_detail;

        public ViewHolder(View itemView) {
            super(itemView);

            rl_email_close = (RelativeLayout) itemView.findViewById(R.id.rl_email_close);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            tv_sendName = (TextView) itemView.findViewById(R.id.tv_sendName);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_attachment = (TextView) itemView.findViewById(R.id.tv_attachment);

            ll_email_open = (LinearLayout) itemView.findViewById(R.id.ll_email_open);
            tv_tag2 = (TextView) itemView.findViewById(R.id.tv_tag2);
            tv_sendName2 = (TextView) itemView.findViewById(R.id.tv_sendName2);
            tv_time2 = (TextView) itemView.findViewById(R.id.tv_time2);
            tv_receiveName = (TextView) itemView.findViewById(R.id.tv_receiveName);
            tv_content2 = (TextView) itemView.findViewById(R.id.tv_content2);
            tv_attachment2 = (TextView) itemView.findViewById(R.id.tv_attachment2);

            ll_apply = (LinearLayout) itemView.findViewById(R.id.ll_apply);
            rv_apply = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_apply);
            btn = (Button) itemView.findViewById(R.id.btn);
            rl_attachment = (RelativeLayout) itemView.findViewById(R.id.rl_attachment);
            rv_attachment = (NoScrollRecyclerView) itemView.findViewById(R.id.rv_attachment);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , int position);
    }

    public interface OnDetailItemClickListener {
        void onDetailItemClick(View view , int position);
    }

    public interface OnCloseItemClickListener {
        void onCloseItemClick(View view, int position);
    }

    public interface OnOpenItemClickListener {
        void onOpenItemClick(View view,int position);
    }

    /**
     * pos is the message row's position and pos2 is the attachment's index inside that row.
     */
    public interface OnAttachmentItemClickListener {
        void onAttachmentItemClick(View view, int pos,int pos2);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnDetailItemClickListener(OnDetailItemClickListener onDetailItemClickListener) {
        this.onDetailItemClickListener = onDetailItemClickListener;
    }

    public void setOnCloseItemClickListener(OnCloseItemClickListener onCloseItemClickListener) {
        this.onCloseItemClickListener = onCloseItemClickListener;
    }

    public void setOnOpenItemClickListener(OnOpenItemClickListener onOpenItemClickListener) {
        this.onOpenItemClickListener = onOpenItemClickListener;
    }

    public void setOnAttachmentItemClickListener(OnAttachmentItemClickListener onAttachmentItemClickListener) {
        this.onAttachmentItemClickListener = onAttachmentItemClickListener;
    }

    /**
     * Replaces the list reference rather than copying its contents, then rebinds every row.
     */
    public void setDatas(List<EmailReceiveDetail> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Flips the quote state on the record itself, so the next bind restores it, then redraws the
     * button and the list to match.
     */
    private void openOrCloseQuote(Button button, NoScrollRecyclerView recyclerView, EmailReceiveDetail emailReceiveDetail) {
        emailReceiveDetail.isOpenApply = !emailReceiveDetail.isOpenApply;
        showQuote(button, recyclerView, emailReceiveDetail.isOpenApply);
    }

    /**
     * Sets the button icon, the button text and the quoted list's visibility for an open or a
     * closed quote.
     */
    private void showQuote(Button button, NoScrollRecyclerView recyclerView, boolean open) {
        // Open uses btn_browser_sign1 with the collapse label; closed uses btn_browser_sign2 with
        // the expand label and hides the list with GONE.
        Drawable drawable = context.getResources().getDrawable(open ? R.mipmap.btn_browser_sign1 : R.mipmap.btn_browser_sign2);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; left at zero bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        button.setCompoundDrawables(null, null, drawable, null);
        button.setText(open ? "收起引用内容" : "展开引用内容");
        recyclerView.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
