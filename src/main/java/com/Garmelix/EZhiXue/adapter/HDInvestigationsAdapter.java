/*
 * Binds a list of HDInvestigation records to rows that show a description, a creation date, a
 * creator and a state label, with a grid of picture attachments and a vertical list of video
 * attachments nested in each row. Clicks inside the nested views go to five caller-supplied
 * listener interfaces. Each call carries the outer row position and, for attachments, the child
 * index inside that row. Whole-row clicks take the row position from the view tag written in
 * onBindViewHolder, while nested clicks use the bind-time position captured in closures. Listeners
 * are stored through setters and read at click time, so they can be set after the adapter is
 * attached.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class HDInvestigationsAdapter extends RecyclerView.Adapter<HDInvestigationsAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Backing list held by reference; it may be null, in which case getItemCount reports zero rows
     * and nothing is bound.
     */
    private List<HDInvestigation> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPicItemClickListener onPicItemClickListener = null;
    private OnPreItemClickListener onPreItemClickListener = null;
    private OnDownloadItemClickListener onDownloadItemClickListener = null;
    /**
     * Invoked when a touch in the picture grid lands outside any picture cell.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener ;

    /**
     * Receives whole-row clicks, with the adapter position read from the row view's tag.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives picture taps: position is the row, and childPosition is the index into that row's
     * picAttachment list.
     */
    public interface OnPicItemClickListener {
        void onPicItemClick(View view, int position, int childPosition);
    }

    /**
     * Fed from HDIAttachmentAdapter's preview callback; childPosition indexes the row's
     * videoAttachment list.
     */
    public interface OnPreItemClickListener {
        void onPreItemClick(View view, int position, int childPosition);
    }

    /**
     * Fed from HDIAttachmentAdapter's download callback; childPosition indexes the row's
     * videoAttachment list.
     */
    public interface OnDownloadItemClickListener {
        void onDownloadItemClick(View view, int position, int childPosition);
    }

    /**
     * Gets the holder itself rather than a view, so the callee can reach any of the row's widgets.
     */
    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }

    public HDInvestigationsAdapter(Context mContext, List<HDInvestigation> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; the parent is
        // still passed so the layout params from the XML apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_hdinvestigation, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The listener is attached once per created view, not on every bind, so it cannot capture
        // a position and reads the tag that each bind rewrites instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取position
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Rewritten on every bind so that a recycled view reports its current position, e.g. a
        // view first bound at 0 and later rebound at 7 reports 7 when clicked.
        holder.itemView.setTag(position);
        final HDInvestigation vo = mDatas.get(position);
        TextViewUtils.setText(holder.tv_describe, vo.danger_describe);
        // create_time goes through TimeUtils with a date-only pattern, so only year, month and day
        // are shown.
        TextViewUtils.setText(holder.tv_create_time, TimeUtils.timeStamp2Date(vo.create_time, "yyyy-MM-dd"));
        TextViewUtils.setText(holder.tv_create_user, vo.create_userName);
        String state = vo.state;
        // State codes map to labels: "1" → 待处理, "2" → 处理中, "3" or "4" → 已处理, "5" → 非隐患. Any other
        // value, including null, clears tv_state.
        if ("1".equals(state)) {
            TextViewUtils.setText(holder.tv_state, "待处理");
        } else if ("2".equals(state)) {
            TextViewUtils.setText(holder.tv_state, "处理中");
        } else if ("3".equals(state) || "4".equals(state)) {
            TextViewUtils.setText(holder.tv_state, "已处理");
        } else if ("5".equals(state)) {
            TextViewUtils.setText(holder.tv_state, "非隐患");
        } else {
            // Cleared explicitly so that a recycled row does not keep the label of the record it
            // showed before.
            holder.tv_state.setText("");
        }
        // A null list and an empty list both hide the grid; in that case no new adapter or
        // listeners are attached.
        if (vo.picAttachment != null && vo.picAttachment.size() > 0) {
            holder.gv_pic.setVisibility(View.VISIBLE);
            List<HDIAttachment> list = vo.picAttachment;
            // A new adapter is built on every bind, so a reused holder shows only the current
            // record's pictures.
            holder.gv_pic.setAdapter(new HDIPicAttachmentAdapter(mContext, list));
            holder.gv_pic.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // position is the final bind-time parameter, not the tag. The listener field
                    // is read at touch time and called without a null check, so it must be set
                    // before the grid can be touched.
                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder, position);
                    return true;
                }
            });
            holder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                    // Combines the outer row position with the cell index from the grid, e.g. the
                    // third picture of row 4 yields (4, 2).
                    onPicItemClickListener.onPicItemClick(view, position, childPosition);
                }
            });
        } else {
            holder.gv_pic.setVisibility(View.GONE);
        }

        if (vo.videoAttachment != null && vo.videoAttachment.size() > 0) {
            holder.rv_video.setVisibility(View.VISIBLE);
            List<HDIAttachment> videoList = vo.videoAttachment;
            // The layout manager and the child adapter are replaced on every bind, so the nested
            // list reflects only the current record's videos.
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_video.setLayoutManager(layoutManager);
            HDIAttachmentAdapter attachmentAdapter = new HDIAttachmentAdapter(mContext, videoList);
            holder.rv_video.setAdapter(attachmentAdapter);
            // The child adapter reports only childPosition; these wrappers add the outer row
            // position and then call this adapter's listener fields, which are read at click time
            // without a null check.
            attachmentAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
                @Override
                public void onDownloadItemClick(View view, int childPosition) {
                    onDownloadItemClickListener.onDownloadItemClick(view, position, childPosition);
                }
            });
            attachmentAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
                @Override
                public void onPreItemClick(View view, int childPosition) {
                    onPreItemClickListener.onPreItemClick(view, position, childPosition);
                }
            });
        } else {
            holder.rv_video.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list so RecyclerView sees zero rows instead of calling into a null
        // reference.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<HDInvestigation> data) {
        // Stores the caller's list reference without copying it and rebinds every row, which also
        // refreshes the position tags.
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        this.onPicItemClickListener = listener;
    }

    public void setOnPreItemClickListener(OnPreItemClickListener listener) {
        this.onPreItemClickListener = listener;
    }

    public void setOnDownloadItemClickListener(OnDownloadItemClickListener listener) {
        this.onDownloadItemClickListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }

    /**
     * Looks up the row's child views once per inflated view so that binding does not repeat
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_describe;
        TextView tv_state;
        TextView tv_create_user;
        TextView tv_create_time;
        NoScrollGridView gv_pic;
        NoScrollRecyclerView rv_video;

        public MyViewHolder(View view) {
            super(view);
            tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_create_user = (TextView) view.findViewById(R.id.tv_create_user);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
            gv_pic = (NoScrollGridView) view.findViewById(R.id.gv_pic);
            rv_video = (NoScrollRecyclerView) view.findViewById(R.id.rv_video);
        }
    }
}
