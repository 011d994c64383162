/*
 * Downloads one attachment, given by a URL in the intent, into a fixed attachment folder and opens
 * it. Downloads are remembered in the xUtils database as Attachment rows. isDownload treats a URL
 * as downloaded only when its row exists and the named file is still on disk. In that case the
 * screen opens the file straight away and finishes. Otherwise the download button shows a
 * full-screen progress dialog driven by an OkGo file request, and on success the row is stored and
 * the file opened. The preview button opens only an attachment already on disk.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Attachment;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 附件预览下载界面 <br>
 */


public class FJPreFileActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private Button btn_download;
    private Button btn_pre;
    private TextView tv_pos;
    private TextView tv_name;
    private ProgressDialog dialog;//进度对话框
    /**
     * URL from the intent. Its last path segment is used as the local file name everywhere; for
     * example, a URL ending in /docs/plan.pdf maps to plan.pdf in the attachment folder.
     */
    private String url;
    /**
     * Database handle taken from the application. It must be set before isDownload runs.
     */
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fjprefile);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        Log.i("=======url ",url);
        // db is assigned before the first isDownload call below, which reads from it.
        db = MyApplication.xdb;

        // An attachment already on disk opens at once, and the activity finishes instead of
        // showing the download screen.
        if (isDownload(url)) {
            File file = new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length()));
            FileTypeUtil.openFile(file, this);
            finish();
        }

        tv_title.setText("附件");
        tv_pos.setText("附件下载至：" + FileGlobalUtils.FILE_NOTIFY_ATTACHMENT);
        tv_name.setText("附件名：" + url.substring(url.lastIndexOf("/") + 1, url.length()));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_download:
                if (isDownload(url)) {
                    Toast.makeText(this, "附件已下载", Toast.LENGTH_SHORT).show();
                } else {
                    showDownLoadDialog(this, url);
                }
                break;
            case R.id.btn_pre:
                if (isDownload(url)) {
                    // The path is rebuilt from the URL's last segment. It matches the name stored
                    // by onSuccess, because FileCallback writes the file under that same name.
                    File file = new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length()));
                    FileTypeUtil.openFile(file, this);
                } else {
                    Toast.makeText(this, "请先下载附件", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 进度：下载
     */
    private void showDownLoadDialog(final Context context, final String url) {
        // A null URL stops here with a toast, before any substring call on it.
        if (url == null) {
            Toast.makeText(this, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        //拿到Dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_download, null);

        final RelativeLayout dialog_download_view = (RelativeLayout) v.findViewById(R.id.dialog_download_view);
        RingProgressBar ringProgressBar = (RingProgressBar) v.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextView tv_fileName = (TextView) v.findViewById(R.id.tv_fileName);
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        TextViewUtils.setText(tv_fileName, fileName);
        TextView tv_curProgress = (TextView) v.findViewById(R.id.tv_curProgress);
        TextView tv_totalProgress = (TextView) v.findViewById(R.id.tv_totalProgress);
        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        // 置Dialog
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // The back key and outside touches cannot close the dialog, so while downloading only the
        // cancel button closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window fills the screen, and its content view is laid out to match.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is tagged with this activity, and context is that same activity, so
                // this call stops the running download before the dialog closes.
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });

        // The dialog is only built here; downloadAttachment shows it when the request starts.
        downloadAttachment(dialog, url, fileName, ringProgressBar, tv_totalProgress, tv_curProgress);
    }


    /**
     * 下载附件
     */
    private void downloadAttachment(final Dialog dialog, final String url, final String fileName, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress) {
        // The file is written to the attachment folder under fileName. Tagging the request with
        // this activity lets the cancel button and onDestroy stop it by tag.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT, fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog appears only once the request has actually started.
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);//progress.fraction可获取当前下载百分比

                        // The ring bar and the text labels take the full long byte counts.
                        long currentProgress = progress.currentSize;
                        long totalProgress = progress.totalSize;
                        // Max and progress are both refreshed on each callback, so the ring shows
                        // current size over total; 512 KB of 2 MB fills a quarter of it.
                        ringProgressBar.setMax(totalProgress);
                        ringProgressBar.setProgress(currentProgress);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        File file = response.body();
                        try {
                            // The row records the URL plus the saved file's name, byte length and
                            // last-modified time as strings. isDownload later matches on url and
                            // looks for name in the folder.
                            Attachment attachment = new Attachment();
                            attachment.url = url;
                            attachment.name = file.getName();
                            attachment.size = String.valueOf(file.length());
                            attachment.createTime = String.valueOf(file.lastModified());
                            db.saveOrUpdate(attachment);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        FileTypeUtil.openFile(file, FJPreFileActivity.this);
                        Toast.makeText(FJPreFileActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failure closes the dialog and shows a toast. Nothing is recorded, so
                        // the download button stays usable.
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(FJPreFileActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still tagged with this activity when the screen goes away.
        OkGo.getInstance().cancelTag(this);
    }

    // 判断文件是否下载过：只看第一条地址相同的记录
    private boolean isDownload(String url) {
        // The default of false covers no rows, no matching URL, a missing file and a database
        // error.
        boolean isDownload = false;
        try {
            List<Attachment> attachments = db.findAll(Attachment.class);
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    if (url.equals(attachment.url)) {
                        File file = new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT + File.separator + attachment.name);
                        // A matching row whose file has been deleted yields false, so the
                        // attachment can be downloaded again.
                        if (file.exists()) {
                            isDownload = true;
                        }
                        break;
                    }
                }
            } else {
                isDownload = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDownload;
    }
}
