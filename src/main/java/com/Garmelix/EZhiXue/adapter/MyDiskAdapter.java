/*
 * Lists cloud-disk entries (Rst) in a RecyclerView. An entry whose type is "0" is drawn as a
 * folder with only its creation time. Any other entry is drawn as a file, with an icon chosen from
 * its name and the time followed by its size. Entries with a sharer get the sharer's name as a
 * prefix. A click or a long press passes the bound entry to an optional OnDiskItemListener.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

import java.util.List;

/**
 * 云盘列表：文件夹（type "0"）与文件，点击打开或下载，长按弹出操作。
 */
public class MyDiskAdapter extends RecyclerView.Adapter<MyDiskAdapter.MyViewHolder> {

    private Context mContext;
    private List<Rst> mDatas;
    /**
     * Stays null until setOnDiskItemListener is called. Clicks then do nothing, and long presses
     * are still consumed.
     */
    private OnDiskItemListener listener;

    public MyDiskAdapter(Context context, List<Rst> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnDiskItemListener(OnDiskItemListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.items_my_disk, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Rst disk = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, disk.name);
        // Formatted once here and used by both the folder and the file branch.
        String time = TimeUtils.timeStamp2Date(disk.create_time, "yyyy-MM-dd HH:mm");
        // Calling equals on the literal lets a null type through without an exception. A null
        // type, or any value other than "0", is treated as a file.
        if ("0".equals(disk.type)) {
            holder.iv_type.setImageResource(R.mipmap.disk_folder);
            TextViewUtils.setText(holder.tv_info, time);
        } else {
            holder.iv_type.setImageResource(FileUtil.getFileTypeImageId(mContext, disk.name));
            // Time and size are separated by two spaces. For example, the result is the formatted
            // time, two spaces, then fileSize as stored.
            TextViewUtils.setText(holder.tv_info, time + "  " + disk.fileSize);
        }
        // 分享网盘中显示分享人
        if (!TextUtils.isEmpty(disk.share_user)) {
            // Reads back the text set just above, so the prefix comes before whichever info line
            // the branch chose. The branch always rewrites tv_info first, so rebinding a recycled
            // row never stacks a second prefix.
            TextViewUtils.setText(holder.tv_info, disk.share_user + "分享  " + holder.tv_info.getText());
        }
        // Both listeners are reattached on every bind and capture this bind's entry, so a recycled
        // row reports its current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDiskClick(disk);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onDiskLongClick(disk);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        TextView tv_name;
        TextView tv_info;

        public MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_type);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
        }
    }

    public interface OnDiskItemListener {
        void onDiskClick(Rst disk);

        void onDiskLongClick(Rst disk);
    }
}
