/*
 * Shows a paged list of hidden-danger investigation records. The list uses pull-to-refresh at both
 * ends, and each record's attachments can be viewed, downloaded or previewed. Each page is
 * requested with a token, page number, size and the fragment's flag, and the flag also picks which
 * endpoint is called. Rows from each response are appended to the one shared hdInvestigations
 * list, which the adapter also holds, so pull-down clears it and resets the page to 1 while
 * pull-up only advances the page. Non-image attachments are marked downloaded when the local
 * database has a row with the same URL and the file exists in the attachment directory. A finished
 * download writes that row, so the record persists across reloads.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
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
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.HDIDetailActivity;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.adapter.HDInvestigationsAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @DESCRIPTION:隐患排查整改列表
 */

public class HDIMyListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
        HDInvestigationsAdapter.OnRecyclerViewItemClickListener, HDInvestigationsAdapter.OnPicItemClickListener,
        HDInvestigationsAdapter.OnEmptyGridViewClickListener,HDInvestigationsAdapter.OnDownloadItemClickListener,
        HDInvestigationsAdapter.OnPreItemClickListener {
    /**
     * Query value sent with every list request; "0"–"3" and "4"–"7" select two different list
     * endpoints.
     */
    private String flag;
    private View view;
    /**
     * Single backing list shared with the adapter; responses append to it and refreshData clears
     * it, so it holds every page loaded since the last refresh.
     */
    private List<HDInvestigation> hdInvestigations = new ArrayList<>();
    private HDInvestigationsAdapter adapter;
    private View empty_view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_hdi;
    /**
     * One-based page number of the most recent request; loadMoreData raises it before requesting,
     * and onFail can step it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set once the view has been built, so lazyLoad does nothing before the views and adapter
     * exist.
     */
    private boolean isPrepared;
    /**
     * Becomes true only after a response leaves the list non-empty, so an empty first result lets
     * lazyLoad request again later.
     */
    private boolean mHasLoadedOnce;
    /**
     * Shared xUtils database that records downloaded attachments; read by isDownload and written
     * after a successful download.
     */
    private DbManager db;



    /**
     * Stores the flag in the arguments bundle rather than a field, so onCreateView can read it
     * back after the framework recreates the fragment.
     */
    public static HDIMyListFragment newInstance(String flag) {
        HDIMyListFragment fragment = new HDIMyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so setup, the first load and event registration run only on the
        // first onCreateView call. Later calls reuse the same view and list.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hdimylist, null);
            // getArguments() is assumed non-null, which holds when the fragment is built through
            // newInstance.
            flag = getArguments().getString("flag");
            isPrepared = true;
            // Order matters: initView creates the adapter that initListener wires up, and
            // isPrepared must already be true for lazyLoad to issue the first request.
            initView(view);
            initData();
            initListener();
            lazyLoad();
            // Paired with unregistEvent in onDestroy so onMessageEvent receives posts only while
            // the fragment exists.
            registEvent();
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // A reused cached view may still be attached to its previous container; adding it again
        // without detaching would throw.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        // The fragment is the single handler for pull gestures and for every adapter callback; the
        // position arguments index into hdInvestigations.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnPicItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        adapter.setOnDownloadItemClickListener(this);
        adapter.setOnPreItemClickListener(this);
    }

    private void initData() {
        db= MyApplication.xdb;
    }

    private void initView(View mRoot) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) mRoot.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header (refresh) and the footer (load more); onRefresh tells them
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_hdi = (NoScrollRecyclerView) mRoot.findViewById(R.id.rv_hdi);
        rv_hdi.setHasFixedSize(true);
        // The recycler sits inside a scroll view, so nested scrolling is turned off and the outer
        // view does the scrolling.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_hdi.setLayoutManager(layoutManager);
        rv_hdi.setNestedScrollingEnabled(false);
        // The adapter receives the same list object this fragment mutates, so appending to
        // hdInvestigations feeds the adapter directly.
        adapter = new HDInvestigationsAdapter(getActivity(), hdInvestigations);
        rv_hdi.setAdapter(adapter);
        empty_view = mRoot.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Returns unless the view is built, the inherited isVisible flag is set and no non-empty
        // page has loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {//懒加载 防止重复加载
            return;
        }
        // Loads whatever page pageIndex currently holds, which is 1 on the first call.
        getHiddenDangerList(pageIndex, pageSize, flag);
    }

    // 轻触列表
    @Override
    public void onItemClick(View view, int postion) {
        Log.i("======== ", "详情");
        Intent intent = new Intent(getContext(), HDIDetailActivity.class);
        // The whole record is passed as an extra, so the detail screen needs no further request.
        intent.putExtra("hdInvestigation", hdInvestigations.get(postion));
        startActivity(intent);
    }

    // 图片点击
    @Override
    public void onPicItemClick(View view, int postion, int index) {
        Log.i("======== ", "图片的点击");
        // Builds the URL array from the image attachments of the tapped row only. For example,
        // with three images and index 1, the browser opens on the second of those three URLs.
        String[] image_urls = new String[hdInvestigations.get(postion).picAttachment.size()];
        for (int i = 0; i < hdInvestigations.get(postion).picAttachment.size(); i++) {
            image_urls[i] = hdInvestigations.get(postion).picAttachment.get(i).url;
        }
        Intent intent = new Intent(getActivity(), PictureBrowseActivity.class);
        intent.putExtra("image_index", index);
        Bundle bundle = new Bundle();
        bundle.putStringArray("image_urls", image_urls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 空白区域点击
    @Override
    public void onEmptyGridViewClickListener(HDInvestigationsAdapter.MyViewHolder myViewHolder, int postion) {
        Log.i("======== ", "空白区域的点击");
        Intent intent = new Intent(getContext(), HDIDetailActivity.class);
        // Taps on the empty part of a row's image grid open the same detail screen as a normal row
        // tap.
        intent.putExtra("hdInvestigation", hdInvestigations.get(postion));
        startActivity(intent);
    }

    //获取隐患排查列表
    private void getHiddenDangerList(final int pageIndex, int pageSize, String flag) {
        // The token comes from stored preferences; page numbers are sent as strings, for example
        // pageIndex 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("flag", flag);
        Log.i("======= ", new Gson().toJson(params));
        String url = null;
        // Flags "0"–"3" use the investigation list URL and "4"–"7" use the school-analysis list
        // URL; any other flag leaves url null.
        if ("0".equals(flag) || "1".equals(flag) || "2".equals(flag) || "3".equals(flag)) {
            url = GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_LIST_URL;
        } else if ("4".equals(flag) || "5".equals(flag) || "6".equals(flag) || "7".equals(flag)) {
            url = GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_LIST_URL;
        }
        XutilsHttp.get(getContext(), url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Ends the pull indicator before the detachment check, so it stops even if the
                // fragment has left its activity.
                mSwipeRefreshLayout.onRefreshComplete();
                // Once the fragment is detached there is no activity to post UI work to, so the
                // response is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing, but the visibility check below still
                        // runs on whatever the list already holds.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                HDInvestigation hdInvestigation = new HDInvestigation();
                                hdInvestigation.id = rst.id;
                                hdInvestigation.state = rst.state;
                                // Every record built here gets flag "1", whatever flag this
                                // fragment was created with.
                                hdInvestigation.flag = "1";
                                hdInvestigation.danger_describe = rst.danger_describe;
                                hdInvestigation.create_time = rst.create_time;
                                hdInvestigation.create_userName = rst.create_userName;
                                hdInvestigation.create_userPhone = rst.create_userPhone;
                                hdInvestigation.create_userPhoto = rst.create_userPhoto;
                                hdInvestigation.danger_typeName = rst.danger_typeName;
                                hdInvestigation.assignor_user =rst.assignor_user;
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
                                //整改附件
                                List<HDIAttachment> picAttachment = new ArrayList<>();
                                List<HDIAttachment> videoAttachment = new ArrayList<>();
                                // Attachments are split by file name: image names go to the
                                // picture list shown in the grid, and all others go to the file
                                // list with a downloaded marker.
                                if (rst.enclosureList != null && rst.enclosureList.size()>0){
                                    for (FileAttachment fileAttachment : rst.enclosureList){
                                        if (FileUtil.isImageUrl(fileAttachment.fileName)){

                                            HDIAttachment hdiAttachment1 = new HDIAttachment();
                                            hdiAttachment1.size = fileAttachment.fileSize;
                                            hdiAttachment1.name = fileAttachment.fileName;
                                            hdiAttachment1.url = fileAttachment.fileAddr;
                                            picAttachment.add(hdiAttachment1);
                                        }else {
                                            HDIAttachment hdiAttachment1 = new HDIAttachment();
                                            hdiAttachment1.size = fileAttachment.fileSize;
                                            hdiAttachment1.name = fileAttachment.fileName;
                                            hdiAttachment1.url = fileAttachment.fileAddr;
                                            // "1" makes a later tap open the local copy, while "0"
                                            // makes it start a download; see onDownloadItemClick.
                                            if (isDownload(fileAttachment.fileAddr)) {
                                                hdiAttachment1.isDownload = "1";
                                            } else {
                                                hdiAttachment1.isDownload = "0";
                                            }
                                            videoAttachment.add(hdiAttachment1);
                                        }

                                    }
                                }
                                hdInvestigation.picAttachment =picAttachment;
                                hdInvestigation.videoAttachment = videoAttachment;
                                //反馈附件
                                List<HDIAttachment> picFeedbackAttachment = new ArrayList<>();
                                List<HDIAttachment> videoFeedbackAttachment = new ArrayList<>();
                                // Feedback attachments follow the same image/other split as the
                                // enclosure list, and the two result lists are kept separate.
                                if (rst.feedback_enclosureList != null && rst.feedback_enclosureList.size()>0){
                                    for (FileAttachment fileAttachment : rst.feedback_enclosureList){
                                        if (FileUtil.isImageUrl(fileAttachment.fileName)){
                                            HDIAttachment hdiAttachment1 = new HDIAttachment();
                                            hdiAttachment1.size = fileAttachment.fileSize;
                                            hdiAttachment1.name = fileAttachment.fileName;
                                            hdiAttachment1.url = fileAttachment.fileAddr;
                                            picFeedbackAttachment.add(hdiAttachment1);
                                        }else {
                                            HDIAttachment hdiAttachment1 = new HDIAttachment();
                                            hdiAttachment1.size = fileAttachment.fileSize;
                                            hdiAttachment1.name = fileAttachment.fileName;
                                            hdiAttachment1.url = fileAttachment.fileAddr;
                                            if (isDownload(fileAttachment.fileAddr)) {
                                                hdiAttachment1.isDownload = "1";
                                            } else {
                                                hdiAttachment1.isDownload = "0";
                                            }
                                            videoFeedbackAttachment.add(hdiAttachment1);
                                        }

                                    }
                                }
                                hdInvestigation.picFeedbackAttachment = picFeedbackAttachment;
                                hdInvestigation.videoFeedbackAttachment = videoFeedbackAttachment;
                                // Rows are appended in server order after any rows from earlier
                                // pages, so positions from the adapter match indexes in this list.
                                hdInvestigations.add(hdInvestigation);
                            }
                        }
                        // Uses the accumulated size, so a load-more page with no rows keeps
                        // earlier rows shown. For example, 10 rows already loaded plus 0 new still
                        // shows the list.
                        if (hdInvestigations.size() > 0) {
                            rv_hdi.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(hdInvestigations);
                            // Set only on a non-empty result, so lazyLoad stays suppressed after
                            // data has appeared.
                            mHasLoadedOnce = true;
                        } else {
                            // Shown when the list is empty after this response, which includes a
                            // refresh that returns no rows.
                            rv_hdi.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps the page back only for pages above 1, and only if no newer request has
                // changed the field. For example, a failed page 2 resets pageIndex to 1. If a
                // refresh already set it to 1, the field no longer equals 2 and is left unchanged.
                if (pageIndex > 1 && HDIMyListFragment.this.pageIndex == pageIndex) {
                    HDIMyListFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * 可以实现下拉刷新和上拉加载更多
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The timestamp label is shared by both branches, as the last-updated time for refresh and
        // the last-loaded time for load more.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The header being shown means a pull-down, which reloads from page 1.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            // 下拉加载数据
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // The footer being shown means a pull-up, which requests the next page.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            // 上拉加载数据
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    // 加载最新数据
    public void refreshData() {
        // Clearing before the request makes the response rebuild the list from page 1 instead of
        // appending to the old rows.
        hdInvestigations.clear();
        pageIndex = 1;
        getHiddenDangerList(pageIndex, pageSize, flag);
    }

    //加载更多数据
    public void loadMoreData(){
        // Incremented before the request; onFail undoes this if that page fails and no newer
        // request has changed the field.
        pageIndex++;
        getHiddenDangerList(pageIndex, pageSize, flag);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, matching the cached view that
        // outlives a single view lifecycle.
        unregistEvent();
    }

    /**
     * Any non-null HDInvestigation posted on the event bus reloads the list from page 1, delivered
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HDInvestigation hdInvestigation) {
        //刷新任务列表
        if (hdInvestigation != null) {
            refreshData();
        }
    }

    //附件下载监听
    @Override
    public void onDownloadItemClick(View view,int position,int index) {
        // index selects among the row's non-image attachments, the list the adapter shows download
        // buttons for.
        HDIAttachment hdiAttachment = hdInvestigations.get(position).videoAttachment.get(index);
        if ("1".equals(hdiAttachment.isDownload)) {
            // Opens the file at the same directory and sanitised name that downloadAttachment
            // writes to and isDownload checks.
            FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + attachmentFileName(hdiAttachment
                    .name)), getActivity());
        } else if ("0".equals(hdiAttachment.isDownload)) {
            // Any isDownload value other than "1" or "0" does nothing.
            showDownLoadDialog(getActivity(), hdiAttachment);
        }
    }

    //附件预览
    @Override
    public void onPreItemClick(View view,int position,int index) {
        // The preview URL is derived from the attachment's own URL by GlobalUrl.getPreviewUrl and
        // shown in a separate activity.
        String viewUrl = GlobalUrl.getPreviewUrl(getActivity(), hdInvestigations.get(position).videoAttachment.get
                (index).url);
        Intent intent = new Intent(getActivity(), EnclosurePreviewActivity.class);
        intent.putExtra("url", viewUrl);
        startActivity(intent);
    }

    private void showDownLoadDialog(final Context context, final HDIAttachment hdiAttachment) {
        // A null URL cannot be requested, so the user gets a toast and no dialog is built.
        if (hdiAttachment.url == null) {
            Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        RelativeLayout rl_dialog_download_view = (RelativeLayout) contentView.findViewById(R.id.dialog_download_view);
        final RingProgressBar ringProgressBar = (RingProgressBar) contentView.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextView tv_fileName = (TextView) contentView.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, hdiAttachment.name);
        final TextView tv_curProgress = (TextView) contentView.findViewById(R.id.tv_curProgress);
        final TextView tv_totalProgress = (TextView) contentView.findViewById(R.id.tv_totalProgress);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The dialog is only built here; downloadAttachment shows it when the request starts.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // Back and outside taps are disabled, so the cancel button is the only way to close it
        // during a download.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rl_dialog_download_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the download request is tagged with this fragment
                OkGo.getInstance().cancelTag(HDIMyListFragment.this);
                // Cancels every request tagged with this fragment, which is how downloadAttachment
                // tags its request, then closes the dialog.
                dialog.dismiss();
            }
        });
        downloadAttachment(dialog, hdiAttachment, ringProgressBar, tv_totalProgress, tv_curProgress);

    }

    /**
     * Downloads the attachment into the attachment directory under the sanitised name. Progress
     * drives the dialog's ring and size labels, and success records the file in the database.
     */
    private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment2, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress) {
        // The tag ties this request to the fragment so the dialog's cancel button can abort it
        // through cancelTag.
        OkGo.<File>get(hdiAttachment2.url)//
                .tag(this)//
                .execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, attachmentFileName(hdiAttachment2.name)) {
                    // The dialog appears only once the request actually starts.
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The ring's maximum tracks the reported total size. For example, 512 of
                        // 2048 bytes fills a quarter of the ring.
                        ringProgressBar.setMax(progress.totalSize);
                        ringProgressBar.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        File file = response.body();
                        try {
                            // A new row is written, not the list item, keyed by URL so isDownload
                            // can find it on the next list load.
                            HDIAttachment hdiAttachment = new HDIAttachment();
                            hdiAttachment.url = hdiAttachment2.url;
                            hdiAttachment.name = hdiAttachment2.name;
                            hdiAttachment.size = String.valueOf(file.length());
                            hdiAttachment.createTime = String.valueOf(file.lastModified());
                            hdiAttachment.isDownload = "1";
                            // saveOrUpdate adds the row or updates a matching existing row; a
                            // database failure is only printed, and the file is still opened.
                            db.saveOrUpdate(hdiAttachment);
                            dialog.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Opens the downloaded file straight away with an app chosen by its type.
                        FileTypeUtil.openFile(file, getActivity());
                        // Marks the in-memory attachment too, so the adapter offers to open it
                        // instead of downloading it again, even if the database save threw.
                        hdiAttachment2.isDownload = "1";
                        // Redraws the rows so the attachment's button reflects its new downloaded
                        // state.
                        adapter.notifyDataSetChanged();

                        Toast.makeText(getActivity(), "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    // On failure the dialog closes and the attachment keeps isDownload "0", so a
                    // later tap tries again.
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Returns true only if a saved row has exactly this URL and a file with that row's sanitised
     * name exists in the attachment directory. A null URL or a database error gives false.
     */
    private boolean isDownload(String url) {
        //查询附件是否下载
        boolean isDownload = false;
        try {
            // Reads every saved attachment row and scans them in memory; this runs once for each
            // non-image attachment in a response.
            List<HDIAttachment> attachments = db.findAll(HDIAttachment.class);
            if (attachments != null) {
                Iterator<HDIAttachment> it = attachments.iterator();
                while (it.hasNext()) {
                    HDIAttachment hdiAttachment = it.next();
                    // url is checked for null first, so a null url matches no saved row.
                    if (url != null && url.equals(hdiAttachment.url)) {
                        File file = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + attachmentFileName(hdiAttachment.name));
                        if (file.exists()) {
                            isDownload = true;
                        }
                        // Stops at the first row with this URL, so an earlier row whose file is
                        // missing gives false even if a later row's file exists.
                        break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDownload;
    }

    // 仅保留附件名的最后一段，保证文件位于附件目录内
    private static String attachmentFileName(String name) {
        if (name == null) {
            return null;
        }
        // Backslashes become slashes so Windows-style paths are split too. For example,
        // "docs\\2\\plan.pdf" gives "plan.pdf", and "a/../b.txt" gives "b.txt".
        String fileName = new File(name.replace('\\', '/')).getName();
        // An empty name, "." or ".." names no file, so each returns null, as a null input does.
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }
}
