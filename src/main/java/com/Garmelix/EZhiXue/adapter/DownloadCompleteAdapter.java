/*
 * Lists finished downloads from a List of Files, showing each one's icon, name, modified time and
 * size, and hides the progress and speed parts of the shared row layout. Swiping a row and
 * pressing delete removes the matching database row by file name, deletes the file on disk, drops
 * it from the list and tells the hosting Context through IDeleteDownload. A row tap is passed by
 * position to the IOnItemClick set through setiOnItemClick.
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
import com.Garmelix.EZhiXue.bean.DownloadEntity;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.CircularProgressBar;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DownloadCompleteAdapter extends RecyclerView.Adapter <DownloadCompleteAdapter.DownloadCompleteViewHolder>{
    private Context context;
    /**
     * The caller's list itself is stored, not a copy, so removals made here also shrink that
     * caller's list.
     */
    private List<File> fileList;
    /**
     * Only set through setiOnItemClick; a row tap before that call throws NullPointerException.
     */
    private IOnItemClick iOnItemClick;
    private DbManager db;
    /**
     * Taken from the Context cast in the constructor, so that Context must implement
     * IDeleteDownload.
     */
    private IDeleteDownload iDeleteDownload;
    public interface IOnItemClick {
        void onItemClickListener(int position);
    }

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }
    public interface IDeleteDownload{
        void deleteDownloadSuccess(int num);
    }
    public DownloadCompleteAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        db = MyApplication.xdb;
        iDeleteDownload = (IDeleteDownload) context;


    }
    /**
     * Swaps in a new list and redraws all rows.
     */
    public void setFileList(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }
    @Override
    public DownloadCompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.down_list_item, parent, false);
        return new DownloadCompleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownloadCompleteViewHolder holder, final int position) {
        // Holders are never recycled, so the views hidden here stay hidden for the row.
        holder.setIsRecyclable(false);
        holder.rlUpAndDown.setVisibility(View.GONE);
        holder.tvUpAndDownSpeed.setVisibility(View.GONE);
        holder.slmDownListItem.setSwipeEnable(true);
        holder.slmDownListItem.setLeftSwipe(true);
        holder.slmDownListItem.setIos(true);

        // A null entry still gets its buttons wired, but its icon, name and time text are left
        // unset.
        if (fileList.get(position) != null) {
           setIVAndName(fileList.get(position).getAbsolutePath(),holder,fileList.get(position));
            holder.tvUpAndDownTime.setText(
                    TimeUtils.timeStamp2Date(
                            String.valueOf(fileList.get(position).lastModified()),
                            "yyyy-MM-dd HH:mm:ss")+"    "+
                            FileUtils.getReadableFileSize(fileList.get(position).length()));
        }
        // The click handlers capture position at bind time; notifyDataSetChanged after a delete
        // rebinds every row, so later clicks see the shifted positions.
        holder.btnMessageListDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database row is deleted first; if that throws, the file and list entry stay
                // untouched. E.g. with 3 files, deleting position 1 removes that file and leaves 2
                // rows, and the callback receives 1.
                try {
                    db.delete(DownloadEntity.class, WhereBuilder.b("name","=",fileList.get(position).getName()));
                    fileList.get(position).delete();
                    fileList.remove(position);
                    notifyDataSetChanged();
                    iDeleteDownload.deleteDownloadSuccess(position);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.rlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iOnItemClick.onItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(fileList)?0: ListUtils.getSize(fileList);
    }
    /**
     * The path is lowercased only for type detection; Glide loads the original path. Codes 1 and 4
     * load a thumbnail, the other listed codes set fixed icons, and any other code uses
     * diskfiletype.
     */
    private void setIVAndName(String fileUrl, DownloadCompleteViewHolder holder, File file) {
        String path = fileUrl.toLowerCase();
        if (FileUtil.getFileType(path) == 1) {
            Glide.with(context)
                    .load(fileUrl)
                    .placeholder(R.mipmap.file_icon_pic)
                    .error(R.mipmap.file_icon_pic)
                    .fitCenter()
                    .into(holder.imgFileMyDisk);
        } else if (FileUtil.getFileType(path) == 2) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_video);
        } else if (FileUtil.getFileType(path) == 3) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_music);
        }else if (FileUtil.getFileType(path) == 4) {
            Glide.with(context)
                    .load(fileUrl)
                    .placeholder(R.mipmap.file_icon_pic)
                    .error(R.mipmap.file_icon_pic)
                    .fitCenter()
                    .into(holder.imgFileMyDisk);
        } else if (FileUtil.getFileType(path) == 5) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_sound);
        } else if (FileUtil.getFileType(path) == 6) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_doc);
        }else if (FileUtil.getFileType(path) == 7) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_xls);
        } else if (FileUtil.getFileType(path) == 8) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_pdf);
        } else if (FileUtil.getFileType(path) == 9) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_ppt);
        } else if (FileUtil.getFileType(path) == 10) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_txt);
        } else if (FileUtil.getFileType(path) == 11) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_zip);
        } else if (FileUtil.getFileType(path) == 12) {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_apk);
        } else {
            holder.imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
        }
        holder.tvUpAndDownName.setText(file.getName());
    }
    /**
     * Binds the same row layout as the in-progress list, adding rlDown as the tap target for
     * opening a file.
     */
    public class DownloadCompleteViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgFileMyDisk;//图片
        private TextView tvUpAndDownName;//下载名称
        private TextView tvUpAndDownTime;//修改时间和文件大小
        private TextView tvUpAndDownSpeed;//下载速度
        private CircularProgressBar cpbUpAndDown;//下载进度
        private ImageView ivUpAndDownStart;//开始或暂停按钮
        private RelativeLayout rlUpAndDown;//下载区
        private SwipeMenuLayout slmDownListItem;
        private Button btnMessageListDel;
        private RelativeLayout rlDown;

        public DownloadCompleteViewHolder(View view) {
            super(view);
            imgFileMyDisk = (ImageView) view.findViewById(R.id.img_file_my_disk);
            tvUpAndDownName = (TextView) view.findViewById(R.id.tv_up_and_down_name);
            tvUpAndDownTime = (TextView) view.findViewById(R.id.tv_up_and_down_time);
            tvUpAndDownSpeed = (TextView) view.findViewById(R.id.tv_up_and_down_speed);
            cpbUpAndDown = (CircularProgressBar) view.findViewById(R.id.cpb_up_and_down);
            ivUpAndDownStart = (ImageView) view.findViewById(R.id.img_file_my_disk);
            rlUpAndDown = (RelativeLayout) view.findViewById(R.id.rl_up_and_down);
            slmDownListItem = (SwipeMenuLayout) view.findViewById(R.id.sml_down_list_item);
            btnMessageListDel = (Button) view.findViewById(R.id.btn_message_list_del);
            rlDown = (RelativeLayout) view.findViewById(R.id.rl_down);
        }
    }
}
