/*
 * Shows a list of local files, each with its name, a type icon chosen from the file path and a
 * delete button, and always adds one extra footer row after the files for adding another. The row
 * count is the list size plus one, and the last position is mapped to the footer view type, which
 * picks both the layout and the holder class. Taps on the footer, the delete icon and the row body
 * go to three separate listeners through their setters, each with the holder and the position
 * captured when the row was bound.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 学业评价 本地文件附件适配器
 */
public class AcademicEvaluationLocalEnclosureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type returned only for the last position; every other position uses the default type
     * from super, which is 0, so the two types never clash.
     */
    public final static int TYPE_FOOTER_VIEW = 1;

    private Context mContext;
    private OnAddItemClickListener mOnAddItemClickListener = null;
    private OnItemClickListener mOnItemClickListener = null;
    private OnDeleteItemClickListener mOnDeleteItemClickListener = null;

    /**
     * The constructor and setDatas replace this list with the reference they are given, which may
     * be null; getItemCount then reports zero rows.
     */
    private List<FileInfo> mDatas = new ArrayList<>();

    public AcademicEvaluationLocalEnclosureAdapter(Context mContext, List<FileInfo> datas) {
        this.mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides both the layout and the holder class, and onBindViewHolder later
        // relies on that holder class to pick its branch.
        if (viewType == TYPE_FOOTER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_enclosure_add_footer, parent, false);
            RecyclerView.ViewHolder footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.items_academic_evaluation_enclosure_local, parent, false);
            RecyclerView.ViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, final int position) {
        holderView.itemView.setTag(position);
        // A non-recyclable holder is not returned to the pool, so listeners that captured this
        // position are not reused for another row.
        holderView.setIsRecyclable(false);

        if (holderView instanceof MyViewHolder) {
            handleMyViewHolder((MyViewHolder) holderView, position);
        } else if (holderView instanceof FooterViewHolder) {
            handleFooterView((FooterViewHolder) holderView, position);
        }
    }

    /**
     * The footer's position always equals mDatas.size(), so the add listener receives, for
     * example, 3 when three files are listed.
     */
    private void handleFooterView(final FooterViewHolder holder, final int position) {
        holder.rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnAddItemClickListener must be called before
                // the footer can be tapped.
                mOnAddItemClickListener.onAddItemClick(holder, position);
            }
        });
    }

    private void handleMyViewHolder(final MyViewHolder holder, final int position) {
        // Only positions below mDatas.size() reach here, because the last index belongs to the
        // footer.
        FileInfo fileInfo = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, fileInfo.getFileName());
        // FileUtil maps the file path to a drawable resource id, and Glide loads that id into the
        // tag icon.
        int typeResId = FileUtil.getImageResourceId(mContext, fileInfo.getFilePath());
        Glide.with(mContext).load(typeResId).into(holder.iv_tag);


        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time and changes only when the row is bound again,
                // for example after setDatas. The delete listener must be set before the icon can
                // be tapped.
                mOnDeleteItemClickListener.onDeleteItemClick(holder, position);
            }
        });

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also called without a null check, so setOnItemClickListener must be called
                // before a row can be tapped.
                mOnItemClickListener.onItemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: three files give 4 rows, with positions 0 to 2 for the
        // files and 3 for the footer. A null list gives no rows, so no footer is shown either.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // This is the same test as position == mDatas.size(); with three files only position 3
        // matches.
        if (position + 1 == mDatas.size() + 1) {
            return TYPE_FOOTER_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setDatas(List<FileInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * When isChanged is true, only the row at position is refreshed, with its FileInfo passed as
     * the change payload. Because mDatas.get reads that index, position must point to a file in
     * the new list and not to the footer. Otherwise every row is rebound.
     */
    public void setDatas(List<FileInfo> datas, int position, boolean isChanged) {
        this.mDatas = datas;
        if (isChanged) {
            FileInfo fileInfo = mDatas.get(position);
            notifyItemChanged(position, fileInfo);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener deleteItemClickListener) {
        this.mOnDeleteItemClickListener = deleteItemClickListener;
    }

    public void setOnAddItemClickListener(OnAddItemClickListener addItemClickListener) {
        this.mOnAddItemClickListener = addItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_add;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_tag, iv_delete;
        RelativeLayout rl;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }

    /**
     * 删除按钮点击 接口回调
     */
    public interface OnDeleteItemClickListener {
        /**
         * The holder and position passed are those of the row whose delete icon was tapped.
         */
        void onDeleteItemClick(MyViewHolder holder, int position);
    }

    /**
     * 添加按钮点击 接口回调
     */
    public interface OnAddItemClickListener {
        void onAddItemClick(FooterViewHolder holder, int position);
    }

    /**
     * Item点击 接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

}
