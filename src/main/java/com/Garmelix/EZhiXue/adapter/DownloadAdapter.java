/*
 * Shows the downloads still in progress as swipeable rows and keeps each row in step with its
 * okserver task. updateData rebuilds the list from the records DownloadManager still holds, and
 * onBindViewHolder hooks a ListDownloadListener to each task under a tag built by createTag, which
 * unRegister later removes. Taps on a row start, pause or finish a task by its Progress status. A
 * finished task goes three ways: its ResDisk details are saved to the xUtils database, the hosting
 * Context is told through IDownloadSuccess, and the task is dropped from both OkDownload and
 * DownloadManager.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.DownloadEntity;
import com.Garmelix.EZhiXue.bean.result.ResDisk;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.LogUtils;
import com.Garmelix.EZhiXue.widget.CircularProgressBar;
import com.Garmelix.EZhiXue.widget.SwipeMenuLayout;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Rows come from values, which only updateData refills; the constructor starts it empty, so
 * nothing shows until updateData is called.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.VHDownload> {
    private List<DownloadTask> values;
    private Context context;
    private DbManager db;
    /**
     * Set from the Context cast in the constructor, so the Context given must implement
     * IDownloadSuccess or construction throws ClassCastException.
     */
    private IDownloadSuccess iDownloadSuccess;
    public interface IDownloadSuccess{
        void downloadSuccess(Progress progress);
        void downloadDelete(int num);
    }
    public DownloadAdapter(Context context) {
        this.context = context;
        this.values = new ArrayList<>();
        db = MyApplication.xdb;
        iDownloadSuccess = (IDownloadSuccess) context;
    }

    /**
     * Replaces the list with tasks rebuilt from DownloadManager's unfinished records, then redraws
     * every row; the delete button and onFinish both call this so removed tasks drop out.
     */
    public void updateData() {
        values = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        notifyDataSetChanged();
    }

    @Override
    public VHDownload onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.down_list_item, parent, false);
        return new VHDownload(view);
    }

    @Override
    public void onBindViewHolder(VHDownload holder, int position) {
        // Holders are kept out of the recycle pool, so the listener registered below stays
        // attached to the views it updates.
        holder.setIsRecyclable(false);
        DownloadTask task = values.get(position);
        String tag = createTag(task);
        // The listener is registered under the same tag that unRegister builds, so the two calls
        // pair up.
        task.register(new ListDownloadListener(tag, holder));
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        holder.refresh(task.progress);
    }

    @Override
    public int getItemCount() {
        // Falls back to 0 when ListUtils reports the list empty.
        return ListUtils.isEmpty(values)?0:ListUtils.getSize(values);
    }
    /**
     * Walks every task in OkDownload's task map, not only the listed rows, and detaches the
     * listener whose tag createTag gives for it.
     */
    public void unRegister() {
        for (DownloadTask task : OkDownload.getInstance().getTaskMap().values()) {
            String tag = createTag(task);
            task.unRegister(tag);
        }
    }
    /**
     * Holds one row's views plus the task and tag set in onBindViewHolder; bind and refresh read
     * task, so setTask must come first.
     */
    public class VHDownload extends RecyclerView.ViewHolder{
        private ImageView imgFileMyDisk;//图片
        private TextView tvUpAndDownName;//下载名称
        private TextView tvUpAndDownTime;//已下载大小/总大小
        private TextView tvUpAndDownSpeed;//下载速度
        private CircularProgressBar cpbUpAndDown;//下载进度
        private ImageView ivUpAndDownStart;//开始或暂停按钮
        private RelativeLayout rlUpAndDown;//下载区
        private SwipeMenuLayout slmDownListItem;
        private Button btnMessageListDel;
        private DownloadTask task;
        private String tag;

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public VHDownload(View view) {
            super(view);
            imgFileMyDisk = (ImageView) view.findViewById(R.id.img_file_my_disk);
            tvUpAndDownName = (TextView) view.findViewById(R.id.tv_up_and_down_name);
            tvUpAndDownTime = (TextView) view.findViewById(R.id.tv_up_and_down_time);
            tvUpAndDownSpeed = (TextView) view.findViewById(R.id.tv_up_and_down_speed);
            cpbUpAndDown = (CircularProgressBar) view.findViewById(R.id.cpb_up_and_down);
            ivUpAndDownStart = (ImageView) view.findViewById(R.id.iv_up_and_down_start);
            rlUpAndDown = (RelativeLayout) view.findViewById(R.id.rl_up_and_down);
            slmDownListItem = (SwipeMenuLayout) view.findViewById(R.id.sml_down_list_item);
            btnMessageListDel = (Button) view.findViewById(R.id.btn_message_list_del);
        }

        /**
         * Needs task.progress.extra1 to be a ResDisk with a non-null path, or the cast or
         * toLowerCase throws.
         */
        public void bind() {
            final ResDisk downloadEntity = (ResDisk) task.progress.extra1;
            slmDownListItem.setIos(true).setLeftSwipe(true);
            slmDownListItem.setSwipeEnable(true);
            String fileUrl = downloadEntity.path.toLowerCase();
            // The lowercased path only picks the icon: codes 1 and 4 load a Glide thumbnail from
            // fileUrl, the other listed codes set a fixed icon, and any other code gets the
            // generic diskfiletype icon.
            if (FileUtil.getFileType(fileUrl) == 1) {
                Glide.with(context)
                        .load(downloadEntity.fileUrl)
                        .placeholder(R.mipmap.file_icon_pic)
                        .error(R.mipmap.file_icon_pic)
                        .fitCenter()
                        .into(imgFileMyDisk);
            } else if (FileUtil.getFileType(fileUrl) == 2) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_video);
            } else if (FileUtil.getFileType(fileUrl) == 3) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_music);
            }else if (FileUtil.getFileType(fileUrl) == 4) {
                Glide.with(context)
                        .load(downloadEntity.fileUrl)
                        .placeholder(R.mipmap.file_icon_pic)
                        .error(R.mipmap.file_icon_pic)
                        .fitCenter()
                        .into(imgFileMyDisk);
            } else if (FileUtil.getFileType(fileUrl) == 5) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_sound);
            } else if (FileUtil.getFileType(fileUrl) == 6) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_doc);
            }else if (FileUtil.getFileType(fileUrl) == 7) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_xls);
            } else if (FileUtil.getFileType(fileUrl) == 8) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_pdf);
            } else if (FileUtil.getFileType(fileUrl) == 9) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_ppt);
            }else if (FileUtil.getFileType(fileUrl) == 10) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_txt);
            } else if (FileUtil.getFileType(fileUrl) == 11) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_zip);
            } else if (FileUtil.getFileType(fileUrl) == 12) {
                imgFileMyDisk.setBackgroundResource(R.mipmap.file_icon_apk);
            }else {
                imgFileMyDisk.setBackgroundResource(R.mipmap.diskfiletype);
            }
            tvUpAndDownName.setText(downloadEntity.name);
            rlUpAndDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Progress progress = task.progress;
                    // PAUSE, NONE and ERROR restart only while DownloadManager still holds a
                    // record for the tag; a row whose record is gone shows the toast.
                    switch (progress.status) {
                        case Progress.PAUSE://暂停
                        case Progress.NONE://暂停
                        case Progress.ERROR:
                            if(DownloadManager.getInstance().get(task.progress.tag)!=null) {
                                task.start();
                            }else{
                                Toast.makeText(context,"原文件不存在",Toast.LENGTH_SHORT).show();
                            }
                            refresh(progress);
                            break;
                        case Progress.LOADING:
                            task.pause();
                            refresh(progress);
                            break;
                        case Progress.FINISH:
                            // A task already FINISH when tapped is saved and removed here, the
                            // same steps onFinish takes.
                            saveDownloadEntity(progress,true);
                            removeTask(progress);
                            refresh(progress);
                            break;
                        case Progress.WAITING:
                        default:
                            refresh(progress);
                            break;
                    }
                }
            });
            btnMessageListDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the task, reloads the list from DownloadManager, then reports how
                    // many rows remain, e.g. 3 rows minus this one reports 2.
                    task.remove(true);
                    updateData();
                    iDownloadSuccess.downloadDelete(values.size());

                }
            });
        }

        /**
         * Draws sizes as "current/total" and picks the speed text and button icon from the status;
         * the progress bar takes totalSize as max and currentSize as progress for every status.
         */
        public void refresh(Progress progress) {
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            tvUpAndDownTime.setText(currentSize + "/" + totalSize);
            switch (progress.status) {
                case Progress.PAUSE:
                    tvUpAndDownSpeed.setText("暂停");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.NONE:
                    tvUpAndDownSpeed.setText("暂停");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.ERROR:
                    tvUpAndDownSpeed.setText("下载出错");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_start);
                    break;
                case Progress.LOADING:
                    // Each LOADING refresh serializes the whole Progress to JSON for the log.
                    Gson gson = new Gson();
                    String json = gson.toJson(progress);
                    LogUtils.error(DownloadAdapter.class,"progress:" + json);
                    String speed = Formatter.formatFileSize(context, progress.speed);
                    tvUpAndDownSpeed.setText(speed + "/s");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_pause);
                    break;
                case Progress.WAITING:
                    tvUpAndDownSpeed.setText("等待中...");
                    ivUpAndDownStart.setBackgroundResource(R.mipmap.icon_pause);
                    break;
                case Progress.FINISH:
                    tvUpAndDownSpeed.setText("下载完成");
                    // Once finished only the total size is shown and the start/pause area is
                    // hidden.
                    tvUpAndDownTime.setText(totalSize);
                    rlUpAndDown.setVisibility(View.GONE);
                    // Removing here means a later tap finds no DownloadManager record for this
                    // tag.
                    removeTask(progress);
                    break;
            }
            cpbUpAndDown.setMax(progress.totalSize);
            cpbUpAndDown.setProgress(progress.currentSize);
        }
    }



    /**
     * Prefixes the okserver tag with "1_", e.g. tag "abc" becomes "1_abc"; the same form is used
     * for register and unRegister.
     */
    private String createTag(DownloadTask task) {
        return 1 + "_" + task.progress.tag;
    }

    /**
     * Per-row listener; the tag it was built with is the superclass's tag field, and holder is the
     * row it draws into.
     */
    private class ListDownloadListener extends DownloadListener {

        private VHDownload holder;

        ListDownloadListener(Object tag, VHDownload holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            // Compares by reference, so the row refreshes only while its holder still carries the
            // same String this listener was built with; notifyDataSetChanged then rebinds all
            // rows.
            if (tag == holder.getTag()) {
                holder.refresh(progress);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Progress progress) {
            // The task and its record are kept, so a tap on the row starts it again. The stack
            // trace is printed only when an exception is attached.
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Saves and reports first, reloads the list, then drops the task from OkDownload and
            // DownloadManager.
            saveDownloadEntity(progress,true);
            updateData();
            removeTask(progress);

        }

        @Override
        public void onRemove(Progress progress) {

        }
    }
    /**
     * Copies name, type, time and size from the ResDisk in extra1 and uses its fileUrl as the
     * entity id. When isSuccess is true, downloadSuccess fires, but only if the save did not
     * throw; a DbException is just printed.
     */
    public void saveDownloadEntity(Progress progress,boolean isSuccess) {
        try {
            DownloadEntity downloadEntity = new DownloadEntity();
            ResDisk resDisk = (ResDisk) progress.extra1;
            downloadEntity.name = resDisk.name;
            downloadEntity.type = resDisk.type;
            downloadEntity.create_time = resDisk.create_time;
            downloadEntity.fileSize = resDisk.fileSize;
            downloadEntity.id = resDisk.fileUrl;
            db.saveOrUpdate(downloadEntity);
            if (isSuccess) {
                iDownloadSuccess.downloadSuccess(progress);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the task from OkDownload's task map and deletes its DownloadManager record, so
     * updateData no longer restores it.
     */
    private void removeTask(final Progress progress) {
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
    }
}
