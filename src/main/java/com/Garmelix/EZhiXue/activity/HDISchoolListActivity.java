/*
 * Shows one page-by-page list of hidden-danger investigations, with the title and server query
 * chosen by the "flag" intent extra, and lets the user open details, browse pictures, preview
 * attachments or download them. Each server page is turned into HDInvestigation items and appended
 * to one list, which the adapter shares. Pull-down refresh clears that list and starts again at
 * page 1, and pull-up asks for the next page. Non-image attachments are marked downloaded or not
 * by checking the xUtils database and the local folder. A download runs through OkGo behind a
 * progress dialog, then records the file in the database and opens it.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HDInvestigationsAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 隐患排查按单位分析——>重大隐患---》隐患排查列表
 */

public class HDISchoolListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        HDInvestigationsAdapter.OnRecyclerViewItemClickListener, HDInvestigationsAdapter.OnPicItemClickListener,
        HDInvestigationsAdapter.OnEmptyGridViewClickListener, HDInvestigationsAdapter.OnDownloadItemClickListener
        , HDInvestigationsAdapter.OnPreItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_hdi;
    private View empty_view;
    /**
     * Built in initView over the same hdInvestigations instance, so clearing or appending to that
     * list changes what the adapter shows after a notify.
     */
    private HDInvestigationsAdapter adapter; // 适配器
    /**
     * Holds every row loaded so far. Pages are appended in arrival order, and only refreshData
     * empties it. Click positions from the adapter index straight into it.
     */
    private List<HDInvestigation> hdInvestigations = new ArrayList<>();
    /**
     * Taken from MyApplication in initData; isDownload and the download success handler use it to
     * read and save HDIAttachment records.
     */
    private DbManager db;
    /**
     * 1-based number of the last page requested. loadMoreData raises it before the request, and
     * onFail lowers it again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Read once from the intent in initData and sent unchanged with every list request.
     */
    private String flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it creates the adapter, which initListener then wires up
        // and initData's first request fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdischoollist);

        initView();
        initData();
        initListener();

    }


    /**
     * Registers this activity for the back button, both pull directions and all five adapter
     * callbacks, so the adapter must already exist.
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnPicItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        adapter.setOnDownloadItemClickListener(this);
        adapter.setOnPreItemClickListener(this);
    }


    private void initData() {
        db = MyApplication.xdb;

        // "1", "2" and "3" each set a title; any other value, or a missing extra, leaves the
        // layout's own title but is still sent as the query flag.
        flag = getIntent().getStringExtra("flag");
        if ("1".equals(flag)) {

            tv_title.setText("重大隐患");
        } else if ("2".equals(flag)) {

            tv_title.setText("延期处理");
        } else if ("3".equals(flag)) {

            tv_title.setText("待整改");
        }
        // Loads the first page with the starting values pageIndex 1 and pageSize 10.
        getHiddenDangerList(pageIndex, pageSize, flag);

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the header pull and the footer pull, and onRefresh tells them apart to
        // either refresh or load more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_hdi = (NoScrollRecyclerView) findViewById(R.id.rv_hdi);
        rv_hdi.setHasFixedSize(true);

        // The list sits inside a pull-to-refresh scroll view. This layout manager and the nested
        // scrolling switched off below leave the scrolling to the outer view.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        rv_hdi.setLayoutManager(layoutManager);
        rv_hdi.setNestedScrollingEnabled(false);
        adapter = new HDInvestigationsAdapter(this, hdInvestigations);
        rv_hdi.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    /**
     * position indexes hdInvestigations, so it relies on the adapter showing that same list in the
     * same order. The whole item is passed as an intent extra.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.i("======== ", "详情");
        Intent intent = new Intent(HDISchoolListActivity.this, HDIDetailActivity.class);
        intent.putExtra("hdInvestigation", hdInvestigations.get(position));
        startActivity(intent);
    }

    /**
     * Builds the viewer's URL array from this item's picAttachment only, and pic_position indexes
     * into that array. For example, with three pictures and a tap on the second, image_urls has
     * length 3 and image_index is 1.
     */
    @Override
    public void onPicItemClick(View view, int position, int pic_position) {
        Log.i("======== ", "图片的点击");

        String[] imageUrls = new String[hdInvestigations.get(position).picAttachment.size()];
        for (int i = 0; i < hdInvestigations.get(position).picAttachment.size(); i++) {
            imageUrls[i] = hdInvestigations.get(position).picAttachment.get(i).url;
        }

        Intent intent = new Intent(HDISchoolListActivity.this, PictureBrowseActivity.class);
        intent.putExtra("image_index", pic_position);
        Bundle bundle = new Bundle();
        bundle.putStringArray("image_urls", imageUrls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Taps on the empty part of a row's picture grid open the same detail screen as a row tap.
     */
    @Override
    public void onEmptyGridViewClickListener(HDInvestigationsAdapter.MyViewHolder holder, int position) {
        Log.i("======== ", "空白区域的点击");
        Intent intent = new Intent(HDISchoolListActivity.this, HDIDetailActivity.class);
        intent.putExtra("hdInvestigation", hdInvestigations.get(position));
        startActivity(intent);
    }

    /**
     * pageIndex is a final parameter so that onFail can compare the page it asked for with the
     * activity's current field, which a refresh may have reset in the meantime.
     */
    private void getHiddenDangerList(final int pageIndex, int pageSize, String flag) {
        Map<String, String> params = new HashMap<>();
        // The session token is read through SpUtils under the key "token" on every request.
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("flag", flag);

        Log.i("======= ", new Gson().toJson(params));

        // The one network call for the list. Its callback either appends the mapped page and
        // updates the empty view, or reverts the page counter on failure.
        XutilsHttp.get(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the header or footer spinner before the response is processed, so the pull
                // view is released even when the page is empty.
                mSwipeRefreshLayout.onRefreshComplete();
                // The list changes and adapter calls run on the UI thread, because the adapter
                // reads hdInvestigations there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst appends nothing, but the visibility check below
                        // still runs on whatever is already loaded.
                        if (model.rst != null && model.rst.size() > 0) {

                            for (Rst rst : model.rst) {
                                HDInvestigation hdInvestigation = new HDInvestigation();
                                hdInvestigation.id = rst.id;
                                hdInvestigation.state = rst.state;
                                // Each mapped item gets the literal "1" here, not the flag this
                                // screen was opened with.
                                hdInvestigation.flag = "1";
                                hdInvestigation.danger_describe = rst.danger_describe;
                                hdInvestigation.create_time = rst.create_time;
                                hdInvestigation.create_userName = rst.create_userName;
                                hdInvestigation.create_userPhone = rst.create_userPhone;
                                hdInvestigation.create_userPhoto = rst.create_userPhoto;
                                hdInvestigation.danger_typeName = rst.danger_typeName;

                                hdInvestigation.assignor_user = rst.assignor_user;
                                hdInvestigation.assignor_userName = rst.assignor_userName;
                                hdInvestigation.assignor_userPhoto = rst.assignor_userPhoto;
                                hdInvestigation.assignor_userPhone = rst.assignor_userPhone;
                                hdInvestigation.danger_grade = rst.danger_grade;
                                hdInvestigation.danger_gradeName = rst.danger_gradeName;
                                hdInvestigation.handel_time = rst.handel_time;
                                hdInvestigation.handel_userName = rst.handel_userName;
                                hdInvestigation.handel_date = rst.handel_date;
                                hdInvestigation.handel_opinion = rst.handel_opinion;

                                hdInvestigation.feedback_content = rst.feedback_content;
                                hdInvestigation.feedback_userName = rst.feedback_userName;
                                hdInvestigation.feedback_time = rst.feedback_time;
                                hdInvestigation.feedback_userPhone = rst.feedback_userPhone;
                                hdInvestigation.feedback_userPhoto = rst.feedback_userPhoto;
                                hdInvestigation.confirm_userName = rst.confirm_userName;
                                hdInvestigation.confirm_time = rst.confirm_time;
                                hdInvestigation.confirm_userPhone = rst.confirm_userPhone;
                                hdInvestigation.confirm_userPhoto = rst.confirm_userPhoto;
                                hdInvestigation.confirm_reason_type = rst.confirm_reason_type;
                                hdInvestigation.confirm_reasonTypeName = rst.confirm_reasonTypeName;

                                // Attachments are sorted by FileUtil.isImageUrl applied to
                                // fileName, not to the address. Images go to the picture list.
                                // Everything else goes to the video list, together with a download
                                // state.
                                List<HDIAttachment> pic_hdiAttachments = new ArrayList<>();
                                List<HDIAttachment> video_hdiAttachments = new ArrayList<>();
                                if (rst.enclosureList != null && rst.enclosureList.size() > 0) {
                                    for (FileAttachment fileAttachment : rst.enclosureList) {
                                        if (FileUtil.isImageUrl(fileAttachment.fileName)) {
                                            HDIAttachment hdiAttachment = new HDIAttachment();
                                            hdiAttachment.size = fileAttachment.fileSize;
                                            hdiAttachment.name = fileAttachment.fileName;
                                            hdiAttachment.url = fileAttachment.fileAddr;
                                            pic_hdiAttachments.add(hdiAttachment);
                                        } else {
                                            HDIAttachment hdiAttachment = new HDIAttachment();
                                            hdiAttachment.size = fileAttachment.fileSize;
                                            hdiAttachment.name = fileAttachment.fileName;
                                            hdiAttachment.url = fileAttachment.fileAddr;
                                            // Each non-image attachment costs one isDownload call,
                                            // and that call reads the whole attachment table.
                                            if (isDownload(fileAttachment.fileAddr)) {
                                                hdiAttachment.isDownload = "1";
                                            } else {
                                                hdiAttachment.isDownload = "0";
                                            }
                                            video_hdiAttachments.add(hdiAttachment);
                                        }
                                    }
                                }
                                // Both lists are always assigned, even when empty, so adapter code
                                // reading them never gets null from this mapping.
                                hdInvestigation.picAttachment = pic_hdiAttachments;
                                hdInvestigation.videoAttachment = video_hdiAttachments;

                                // Feedback attachments follow the same image or non-image split
                                // and the same download check as the main attachments.
                                List<HDIAttachment> pic_hdiFeedbackAttachments = new ArrayList<>();
                                List<HDIAttachment> video_hdiFeedbackAttachments = new ArrayList<>();
                                if (rst.feedback_enclosureList != null && rst.feedback_enclosureList.size() > 0) {
                                    for (FileAttachment fileAttachment : rst.feedback_enclosureList) {
                                        if (FileUtil.isImageUrl(fileAttachment.fileName)) {
                                            HDIAttachment hdiAttachment = new HDIAttachment();
                                            hdiAttachment.size = fileAttachment.fileSize;
                                            hdiAttachment.name = fileAttachment.fileName;
                                            hdiAttachment.url = fileAttachment.fileAddr;
                                            pic_hdiFeedbackAttachments.add(hdiAttachment);
                                        } else {
                                            HDIAttachment hdiAttachment = new HDIAttachment();
                                            hdiAttachment.size = fileAttachment.fileSize;
                                            hdiAttachment.name = fileAttachment.fileName;
                                            hdiAttachment.url = fileAttachment.fileAddr;
                                            if (isDownload(fileAttachment.fileAddr)) {
                                                hdiAttachment.isDownload = "1";
                                            } else {
                                                hdiAttachment.isDownload = "0";
                                            }
                                            video_hdiFeedbackAttachments.add(hdiAttachment);
                                        }
                                    }
                                }
                                hdInvestigation.picFeedbackAttachment = pic_hdiFeedbackAttachments;
                                hdInvestigation.videoFeedbackAttachment = video_hdiFeedbackAttachments;

                                // Appends rather than replaces, so a pull-up page lands after the
                                // rows already shown.
                                hdInvestigations.add(hdInvestigation);
                            }
                        }

                        // The choice depends on the whole accumulated list. An empty later page
                        // therefore keeps the existing rows visible, and only an empty total shows
                        // empty_view.
                        if (hdInvestigations.size() > 0) {
                            rv_hdi.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(hdInvestigations);
                        } else {
                            rv_hdi.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);

                        }

                    }
                });
            }

            // Called when the request fails. It only releases the spinner and may roll back the
            // page counter. Already loaded rows stay as they are.
            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only a failed later page that is still the current one. For example,
                // if page 3 fails, pageIndex returns to 2 and the next pull-up asks for 3 again. A
                // failed page 1, or a failure after a refresh reset the counter, changes nothing.
                if (pageIndex > 1 && HDISchoolListActivity.this.pageIndex == pageIndex) {
                    HDISchoolListActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A formatted date and time for the "last updated" or "last loaded" label, taken at the
        // moment of the pull.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        // The header and footer checks are separate ifs. Each one sets its own labels and then
        // starts a refresh or a load-more.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);// 最后更新时间
            // 下拉刷新需要做的操作
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }

        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            // 上拉加载需要做的操作
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resetting the counter, clearing the shared list and notifying the adapter before the
        // request keeps the adapter from reading stale positions. The old rows disappear until
        // page 1 arrives.
        pageIndex = 1;
        hdInvestigations.clear();
        adapter.notifyDataSetChanged();
        getHiddenDangerList(pageIndex, pageSize, flag);
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        // Raises the counter before the request. If the request fails, onFail undoes the raise.
        pageIndex += 1;
        getHiddenDangerList(pageIndex, pageSize, flag);
    }

    /**
     * video_position indexes the item's videoAttachment list. "1" opens the local copy, "0" starts
     * a download, and any other value does nothing.
     */
    @Override
    public void onDownloadItemClick(View view, int position, int video_position) {
        Log.i("========= ", "下载" + position + "  " + video_position);

        HDIAttachment attachment = hdInvestigations.get(position).videoAttachment.get(video_position);
        if ("1".equals(attachment.isDownload)) {
            Log.i("========= ", "已下载");
            // The same folder-plus-localFileName path that FileCallback writes to and isDownload
            // checks, so all three point to one file.
            File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name));
            FileTypeUtil.openFile(file, HDISchoolListActivity.this);
        } else if ("0".equals(attachment.isDownload)) {
            Log.i("========= ", "未下载");
            showDownLoadDialog(HDISchoolListActivity.this, attachment);
        }

    }

    /**
     * Converts the attachment's url with GlobalUrl.getPreviewUrl and hands the result to the
     * preview screen, without downloading anything here.
     */
    @Override
    public void onPreItemClick(View view, int position, int video_position) {

        Log.i("========= ", "预览" + position + "  " + video_position);

        String url = GlobalUrl.getPreviewUrl(HDISchoolListActivity.this, hdInvestigations.get(position).videoAttachment.get(video_position).url);
        Intent intent = new Intent(HDISchoolListActivity.this, EnclosurePreviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * 下载提示框
     *
     * @param context
     */
    private void showDownLoadDialog(final Context context, final HDIAttachment hdiAttachment) {

        // With no url there is nothing to download, so a toast is shown and no dialog or request
        // is created.
        if (hdiAttachment.url == null) {
            Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        RelativeLayout rl_dialog_download_view = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
        final RingProgressBar ringProgressBar = (RingProgressBar) view.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_fileName), hdiAttachment.name);
        final TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);
        final TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // The dialog can't be dismissed by back or by an outside touch, so while a download runs
        // only the cancel button, success or error closes it.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The content view and the window attributes are both set to MATCH_PARENT, so the dialog
        // covers the screen with its layout centred.
        dialog.setContentView(rl_dialog_download_view, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

        // This screen passes itself as context, the same object downloadAttachment uses as the
        // request tag, so cancelTag stops this download before the dialog closes.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });

        // 下载附件
        downloadAttachment(dialog, hdiAttachment, ringProgressBar, tv_totalProgress, tv_curProgress);
    }

    /**
     * Downloads the attachment url into the attachment folder under its local file name. Progress
     * goes to the dialog views, and the outcome is either a stored and opened file or an error
     * toast.
     */
    private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment,
                                    final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress) {
        // The request is tagged with the activity, and that tag is what the dialog's cancel button
        // cancels.
        OkGo.<File>get(hdiAttachment.url)
                .tag(this)//
                .execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, localFileName(hdiAttachment.name)) {


                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        ringProgressBar.setMax(progress.totalSize);
                        ringProgressBar.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    // The stored size and createTime come from the file actually written, not from
                    // the server's fileSize. Setting isDownload to "1" on the in-memory attachment
                    // lets the row switch to open mode without reloading the list. On a
                    // DbException the error is printed and the file is still opened and marked.
                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        File file = response.body();
                        // 存储到数据库
                        try {
                            // A new record is built for storage instead of saving the list's own
                            // object, so the list item keeps the server's size value.
                            HDIAttachment hdiAttachmentSave = new HDIAttachment();
                            hdiAttachmentSave.url = hdiAttachment.url;
                            hdiAttachmentSave.name = hdiAttachment.name;
                            hdiAttachmentSave.size = String.valueOf(file.length());
                            hdiAttachmentSave.createTime = String.valueOf(file.lastModified());
                            hdiAttachmentSave.isDownload = "1"; // 0未下载，1已下载
                            // saveOrUpdate stores the record that isDownload later matches by url,
                            // which decides the row's state on the next load.
                            db.saveOrUpdate(hdiAttachmentSave);
                            dialog.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Opens the file with FileTypeUtil straight after the download, whether or
                        // not the database write worked.
                        FileTypeUtil.openFile(file, HDISchoolListActivity.this);
                        hdiAttachment.isDownload = "1";
                        adapter.notifyDataSetChanged();
                        Toast.makeText(HDISchoolListActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(HDISchoolListActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps only the last part of the name, so "docs/report.pdf" becomes "report.pdf", and null
     * stays null. Saving, opening and the existence check all use it, which keeps their paths the
     * same.
     */
    private static String localFileName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Returns true only when the database has a row for this url and that row's file still exists
     * on disk. A row whose file was deleted counts as not downloaded, and a DbException also gives
     * false. A null url also gives false.
     */
    private boolean isDownload(String url) {
        // Starts as false, so a DbException or a missing match returns false.
        Boolean result = false;
        try {
            // Reads every stored attachment on each call instead of querying by url.
            List<HDIAttachment> attachments = db.findAll(HDIAttachment.class);
            if (attachments != null) {
                Log.i("========= ", attachments.toString());
                // only the first record with this url is checked
                for (HDIAttachment attachment : attachments) {
                    if (url != null && url.equals(attachment.url)) {
                        // Builds the expected local path from the stored record's name, not from
                        // the server's current name for this url.
                        File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name));
                        if (file.exists()) {
                            result = true;
                        }
                        break;
                    }
                }
            } else {
                result = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }


}
