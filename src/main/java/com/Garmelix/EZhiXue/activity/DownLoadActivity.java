/*
 * Shows a transfer screen with two lists: files still downloading, driven by OkDownload tasks
 * through DownloadAdapter, and finished files rebuilt from DownloadEntity rows in the xUtils
 * database and kept in downCompleteList. initData sets everything up and, depending on the
 * intent's id and ResDisk extras, may start a single download. A folder's file list arriving
 * through diskListObtainSuccess starts one download per file not yet queued or saved. Adapter
 * callbacks move files into the finished list and refresh the two header counts. The same sdPath
 * folder is used both to save downloads and to decide what already exists on disk.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.DownloadAdapter;
import com.Garmelix.EZhiXue.adapter.DownloadCompleteAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.DownloadEntity;
import com.Garmelix.EZhiXue.bean.result.ResDisk;
import com.Garmelix.EZhiXue.httprequest.RHDownLoad;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DownLoadActivity extends BaseActivity implements RHDownLoad.IRHDownLoad,
        DownloadAdapter.IDownloadSuccess, DownloadCompleteAdapter.IDeleteDownload,
        XExecutor.OnAllTaskEndListener {

    private RelativeLayout leftLayout, rightLayout;
    private TextView titleName, titleRight, tvFinishHeadTitle, tvDownHeadTitle, tvFileDownPos;
    private NoScrollRecyclerView nrvShowDownList, nrvShowFinishList;
    private View emptyView;
    private RHDownLoad rhDownLoad;
    /**
     * Set in initData only when an SD card is present; every saved and checked file path is built
     * under it.
     */
    private String sdPath = null;
    private String id = null;
    private ResDisk resDisk = null;
    private OkDownload okDownload;
    private List<File> downCompleteList;//下载完成的List
    private DownloadAdapter downloadAdapter;
    private DownloadCompleteAdapter downloadCompleteAdapter;
    /**
     * Counts downloads started by diskListObtainSuccess; it is a field and is never reset, so it
     * keeps counting across calls.
     */
    private int downloadNum = 0;
    private DbManager db;
    private List<DownloadTask> downloadTaskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_and_up);
        // The order matters: initData needs the views that initView finds, and setOnListener needs
        // downloadCompleteAdapter, which initData creates.
        initView();
        initData();
        setOnListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the in-progress rows each time the screen comes back to the foreground.
        downloadAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // OkDownload is a shared instance that outlives this activity, so the listener added in
        // initData must be removed here, and the adapter drops its observers.
        okDownload.removeOnAllTaskEndListener(this);
        //注销观察者
        downloadAdapter.unRegister();
    }

    private void initView() {
        leftLayout = (RelativeLayout) findView(R.id.leftlayout);
        titleName = (TextView) findView(R.id.titleName);
        rightLayout = (RelativeLayout) findView(R.id.rightlayout);
        titleRight = (TextView) findView(R.id.titleright);
        final LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        // Giving this layout focus on open keeps the initial focus off the other views.
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        ll.requestFocus();
        tvFileDownPos = (TextView) findView(R.id.tv_file_down_pos);
        tvFileDownPos.setVisibility(View.VISIBLE);
        nrvShowDownList = (NoScrollRecyclerView) findView(R.id.nrv_show_up_and_down_list);
        setRecycleView(nrvShowDownList);
        nrvShowFinishList = (NoScrollRecyclerView) findView(R.id.nrv_show_finish_list);
        setRecycleView(nrvShowFinishList);
        emptyView = findView(R.id.empty_view);
        tvDownHeadTitle = (TextView) findView(R.id.tv_down_head_title);
        tvFinishHeadTitle = (TextView) findView(R.id.tv_finish_head_title);
    }

    private void initData() {
        int i = 0;
        db = MyApplication.xdb;
        titleName.setText(R.string.load_and_up_transfer_title);
        titleRight.setVisibility(View.GONE);
        rightLayout.setClickable(false);
        id = getIntent().getStringExtra("id");
        resDisk = (ResDisk) getIntent().getSerializableExtra("url");
        Log.i("======== ", "id:" + id + " resDisk:" + resDisk);
        //下载完成列表
        downCompleteList = new ArrayList<>();
        rhDownLoad = new RHDownLoad(this);
        downloadCompleteAdapter = new DownloadCompleteAdapter(DownLoadActivity.this, downCompleteList);
        nrvShowFinishList.setAdapter(downloadCompleteAdapter);

        okDownload = OkDownload.getInstance();
        downloadAdapter = new DownloadAdapter(this);
        // Finished task records are handed to the adapter once and then deleted from OkGo's
        // download table, so they are not restored again on a later visit; the finished list below
        // is rebuilt from DownloadEntity rows instead.
        downloadTaskList = OkDownload.restore(DownloadManager.getInstance().getFinished());
        if (downloadTaskList.size() > 0) {
            for (DownloadTask task : downloadTaskList) {
                downloadAdapter.saveDownloadEntity(task.progress, false);
                DownloadManager.getInstance().delete(task.progress.tag);
            }
        }

        nrvShowDownList.setAdapter(downloadAdapter);
        okDownload.addOnAllTaskEndListener(this);
        if (FileUtils.checkSDcard()) {
            sdPath = FileUtils.getSDPath() + File.separator + GlobalValue.DOWNLOAD_PATH;
            createPath(sdPath);
            tvFileDownPos.setText("文件下载至：" + sdPath);
            okDownload.setFolder(sdPath);
            Log.i("========sdPath ", sdPath);
            // Sets the download pool's core size to five threads.
            okDownload.getThreadPool().setCorePoolSize(5);
            //在初始化下载列表的时候查找是否存在已下载完成的文件
            final List<File> list = new ArrayList<>();
            try {
                List<DownloadEntity> tempList = db.findAll(DownloadEntity.class);
                if (!ListUtils.isEmpty(tempList)) {
                    for (DownloadEntity downEntity : tempList) {
                        // Builds a File for each stored name under sdPath without checking that
                        // the file still exists.
                        list.add(new File(sdPath + File.separator + downEntity.name));
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            //按最后修改时间排序
            if (!ListUtils.isEmpty(list)) {
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Compares o2 against o1 so the list runs from the highest modification
                        // time down, using the times in their string form.
                        return String.valueOf(o2.lastModified()).compareTo(String.valueOf(o1.lastModified()));
                    }
                });
                nrvShowFinishList.setVisibility(View.VISIBLE);
                tvFinishHeadTitle.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                downCompleteList.clear();
                downCompleteList.addAll(list);
                notifyDownList();
            }
        } else {
            showToast("请检查SD卡连接");
        }

        // A blank id with no ResDisk only reopens the screen on tasks that already exist; a blank
        // id with a ResDisk downloads that one file unless it is already saved; any other id
        // starts nothing in this method.
        if (id.equals(" ") && resDisk == null) {
            if (okDownload.getTaskMap().size() > 0) {
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                downloadAdapter.updateData();
                downloadListRefresh();
            }
        } else if (id.equals(" ")) {
            if (isDownload(resDisk.fileUrl)) {
                i = 1;
            }
            if (i != 0) {
                showToast("此文件已经下载");
            } else {
                // The URL is both the request and the task tag, which is what getTask looks up in
                // diskListObtainSuccess; extra1 carries the ResDisk so downloadSuccess can read
                // its name. The saved token is sent as a query parameter.
                GetRequest request = (GetRequest) OkGo.get(resDisk.fileUrl)
                        .params("token", SpUtils.readStringValue(DownLoadActivity.this, "token"));
                OkDownload.request(resDisk.fileUrl, request).extra1(resDisk).save().start();
                emptyView.setVisibility(View.GONE);
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvFileDownPos.setText("文件下载至：" + sdPath);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                downloadAdapter.updateData();
                downloadListRefresh();
            }
        }
    }

    private void setOnListener() {
        //返回
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //item点击事件
        downloadCompleteAdapter.setiOnItemClick(new DownloadCompleteAdapter.IOnItemClick() {
            @Override
            public void onItemClickListener(int position) {
                // position indexes downCompleteList, the same list object given to the finished
                // adapter.
                FileTypeUtil.openFile(downCompleteList.get(position), DownLoadActivity.this);
            }
        });
    }

    private void setRecycleView(RecyclerView recycleView) {
        recycleView.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(manager);
        // Nested scrolling is switched off so the list does not scroll on its own inside its
        // parent.
        recycleView.setNestedScrollingEnabled(false);
    }

    /**
     * 创建文件夹
     */

    public void createPath(String pathPath) {
        File path = new File(pathPath);
        if (!path.exists()) {
            // mkdir creates only the last folder, so it fails when a parent is missing; its result
            // is not checked.
            path.mkdir();
        }
    }

    @Override
    public void downloadSuccess(Progress progress) {
        // Every task this activity starts sets extra1 to a ResDisk, so the cast holds for those
        // tasks.
        ResDisk disk = (ResDisk) progress.extra1;
        //更新完成列表信息
        File file = new File(sdPath + File.separator + disk.name);
        // File.equals compares paths, so a second success for the same name adds no duplicate row.
        if (!downCompleteList.contains(file)) {
            downCompleteList.add(file);
        }
        notifyDownList();

    }

    @Override
    public void downloadDelete(int position) {
        // This header uses the live task map size, while downloadListRefresh counts downloading
        // records in the database.
        tvDownHeadTitle.setText("正在下载(" + okDownload.getTaskMap().size() + ")");
    }

    @Override
    public void deleteDownloadSuccess(int position) {
        tvFinishHeadTitle.setText("下载完成(" + downCompleteList.size() + ")");
    }

    @Override
    public void diskListObtainSuccess(List<ResDisk> data) {
        // The empty view is shown only when the folder has no files and nothing has finished
        // before.
        if (ListUtils.isEmpty(data) && ListUtils.isEmpty(downCompleteList)) {
            emptyView.setVisibility(View.VISIBLE);
            tvFileDownPos.setVisibility(View.GONE);
            nrvShowDownList.setVisibility(View.GONE);
            showToast("此目录下无文件");
        } else {
            for (ResDisk disk : data) {
                // Skips a file already queued as a task, looked up by its URL tag, or already
                // saved on disk. Example: a folder of 3 files with 1 already saved starts 2 tasks
                // and raises downloadNum by 2.
                if (okDownload.getTask(disk.fileUrl) == null && !isDownload(disk.fileUrl)) {
                    GetRequest request = (GetRequest) OkGo.get(disk.fileUrl)
                            .params("token", SpUtils.readStringValue(DownLoadActivity.this, "token"));
                    OkDownload.request(disk.fileUrl, request).extra1(disk).save().start();
                    downloadNum++;
                }
            }
            if (downloadNum > 0) {
                emptyView.setVisibility(View.GONE);
                nrvShowDownList.setVisibility(View.VISIBLE);
                tvFileDownPos.setVisibility(View.VISIBLE);
                tvFileDownPos.setText("文件下载至：" + sdPath);
                tvDownHeadTitle.setVisibility(View.VISIBLE);
                downloadListRefresh();
                downloadAdapter.updateData();
            } else {
                showToast("此文件夹中所有文件已被下载");
            }
        }
    }

    private void downloadListRefresh() {
        // The count comes from records in the downloading state in OkGo's database.
        tvDownHeadTitle.setText("正在下载(" + OkDownload.restore(DownloadManager.getInstance().getDownloading()).size() + ")");
    }

    private void notifyDownList() {
        // Shows the finished section and its count even when the list is empty, then refreshes
        // both adapters and the in-progress header.
        nrvShowFinishList.setVisibility(View.VISIBLE);
        tvFinishHeadTitle.setVisibility(View.VISIBLE);
        tvFinishHeadTitle.setText("下载完成(" + downCompleteList.size() + ")");
        downloadCompleteAdapter.setFileList(downCompleteList);
        downloadAdapter.updateData();
        downloadListRefresh();
    }

    /**
     * 查询此文件是否已经下载
     */
    private boolean isDownload(String resId) {
        // Callers pass a file URL, which is compared with each stored row's id.
        boolean flag = false;
        try {
            List<DownloadEntity> junDownloadEntityList = db.findAll(DownloadEntity.class);
            if (junDownloadEntityList != null) {
                for (DownloadEntity download : junDownloadEntityList
                        ) {
                    if (download.id.equals(resId)) {
                        // A row only counts if its file exists under sdPath, where downloads
                        // are saved. A stale row, no match, or a DbException all give false.
                        String downPath = sdPath + File.separator + download.name;
                        File downFile = new File(downPath);
                        if (downFile.exists()) {
                            flag = true;
                            break;
                        }
                    }

                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Registered in initData and removed in onDestroy; the end of all tasks causes no change on
     * screen.
     */
    @Override
    public void onAllTaskEnd() {

    }
}
