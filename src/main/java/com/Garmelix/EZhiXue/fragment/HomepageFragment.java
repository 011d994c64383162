/*
 * Shows a home screen that combines a four-item module grid, a paged notification list, an image
 * banner and a vertically scrolling news ticker. onCreateView wires the views, seeds the module
 * grid and fires two network requests: one fills the notifications, the other fills the banner and
 * the ticker. Pull-down and pull-up gestures either reload page 1 or append the next page.
 * EventBus events, plus clicks on the notification rows, update or remove rows at the index
 * remembered from the last row click. A background TimeThread posts a tick every three seconds to
 * mHandler, which advances the ticker on the handler's thread while the shared volatile stopThread
 * flag allows it.
 */
package com.Garmelix.EZhiXue.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTAssetRemindUnit;
import com.Garmelix.EZhiXue.activity.BannerDetailActivity;
import com.Garmelix.EZhiXue.activity.BreakingNewsActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.MatterPendingActivity;
import com.Garmelix.EZhiXue.activity.QRScanActivity;
import com.Garmelix.EZhiXue.adapter.HomepageNotifyAdapter;
import com.Garmelix.EZhiXue.adapter.ModuleAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.bean.BreakingNews;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Module;
import com.Garmelix.EZhiXue.bean.Notify;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideImageLoader;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
public class HomepageFragment extends BaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener,EasyPermissions.PermissionCallbacks,
        HomepageNotifyAdapter.OnHideItemListener, OnBannerListener {

    /**
     * Five parallel lists, read by banner position, hold each slide's image, title, content, HTML
     * and video. OnBannerClick reads entries at the same index from several of them, so they must
     * always be filled and trimmed together.
     */
    private Banner banner;//轮播
    private List<String> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> contents = new ArrayList<>();
    private List<String> content_htmls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();

    /**
     * Clicking this layout opens the pending-matters screen, as handled in onClick.
     */
    private RelativeLayout rl_scan;//右上角布局，打开待办界面
    private PullToRefreshScrollView mSwipeRefreshLayout;//刷新控件
    private RelativeLayout rl_delete;//删除
    private NoScrollRecyclerView rv_module;//模块
    private ModuleAdapter moduleAdapter;
    private List<Module> modules = new ArrayList<>();
    private NoScrollRecyclerView rv_notify;//通知
    private HomepageNotifyAdapter notifyAdapter;
    private List<Notify> notifies = new ArrayList<>();
    private ImageView iv_read;//已读
    /**
     * The notification page number starts at 1. refreshData resets it to 1 and loadMoreData adds
     * one, so two pull-ups from a fresh load request pages 2 and then 3.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Holds the index into notifies of the last clicked notification row. onMessageEvent uses it
     * to mark that row read or to remove it once the opened screen reports back.
     */
    private int bannerCurPosition;//当前点击的通知位置，用于修改已读未读图标
    private TimeThread timeThread;

    // 相机权限请求码
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Request code for the scan activity, matched in onActivityResult to route the scan result to
     * handleQRResult.
     */
    public static final int REQUEST_CODE  = 111;
    //公告
    private FrameLayout breaking_news_notice;
    private LinearLayout homepage_notice_ll;
    private ViewFlipper homepage_notice_vf;
    private LinearLayout breaking_news_layout_notice;
    public List<BreakingNews> breakingNews = new ArrayList<>();
    /**
     * Index in breakingNews of the headline currently shown by the ticker. getBannerList resets it
     * to 0, and setView advances it with wrap-around.
     */
    private int breakingNewsCurrPos;
    /**
     * Volatile because the main thread writes it (onResume, refreshData, getBannerList, onDestroy)
     * while TimeThread reads it on its own thread.
     */
    private volatile boolean stopThread = false;

    /**
     *  定时切换ViewFlipper显示的新闻
     */
    public class TimeThread extends Thread {
        /**
         * Loops until the thread is interrupted. On each pass where stopThread is false, it sleeps
         * three seconds and then sends a message with what = 1. An interrupt during the sleep
         * breaks out of the loop at once, which is how onDestroy ends it.
         */
        @Override
        public void run() {
            super.run();
            do {
                if (!stopThread) {
                    try {
                        Thread.sleep(3 * 1000);
                        Message msg = new Message();
                        msg.what = 1;  //消息(一个整型值)
                        mHandler.sendMessage(msg);// 每隔3秒发送一个msg给mHandler
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            } while (!isInterrupted());
        }
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the fragment. Ticks arriving after the fragment has lost its activity are
     * dropped, because moveNext needs getActivity() to inflate views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (getActivity() == null) {
                    return;
                }
                // With no headlines loaded, a tick does nothing, so setView never indexes an empty
                // list.
                if (breakingNews.size() > 0) {
                    moveNext();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView creates the adapters and the banner that initData and
        // initListener use, and running either one first would hit null fields.
        View view = inflater.inflate(R.layout.fragment_homepage, null);
        initView(view);
        initData();
        initListener();

        //注册事件
        registEvent();
        return view;
    }

    /**
     * 系统监听
     */
    private void initListener() {
        rl_scan.setOnClickListener(this);//打开待办界面
        mSwipeRefreshLayout.setOnRefreshListener(this);//刷新
        rl_delete.setOnClickListener(this);//删除banner
        // Each module stores a fully qualified activity class name, which is loaded reflectively
        // on click. If the class cannot be found, the exception is only printed and no screen
        // opens.
        moduleAdapter.setOnItemClickListener(new ModuleAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Module data) {
                try {
                    Intent intent=new Intent(getActivity(),Class.forName(data.getClass_name()));
                    // Only the module whose title equals this text gets the extra cloud_disk_type
                    // = "1", which marks the personal disk.
                    if ("校云盘".equals(data.getTitle())){
                        intent.putExtra("cloud_disk_type","1");//个人云盘
                    }
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        notifyAdapter.setOnItemClickListener(new HomepageNotifyAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps the clicked row's read icon in a field and records the row index before
                // starting the screen. A later type-100 event uses that index to flip the row to
                // read.
                iv_read = (ImageView)view.findViewById(R.id.iv_notify_read);
                try {
                    bannerCurPosition = position;//获取当前点击元素的下标
                    // The target activity is the row's class_name appended to the shared activity
                    // package prefix. Note that message_title is sent under both message_title and
                    // title, and message_content is sent under the key url.
                    Intent intent=new Intent(getActivity(),Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+notifies.get(position).class_name));
                    intent.putExtra("create_by", notifies.get(position).create_user);
                    intent.putExtra("pageSign", notifies.get(position).pageSign);
                    intent.putExtra("id", notifies.get(position).id);
                    intent.putExtra("message_type", notifies.get(position).message_type);
                    intent.putExtra("linked_id", notifies.get(position).linked_id);
                    intent.putExtra("accept_person", notifies.get(position).accept_person);
                    intent.putExtra("flag", notifies.get(position).flag);
                    intent.putExtra("message_title", notifies.get(position).message_title);
                    intent.putExtra("create_date", notifies.get(position).create_date);
                    intent.putExtra("url", notifies.get(position).message_content);
                    intent.putExtra("title",notifies.get(position).message_title);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        notifyAdapter.setOnHideItemClickListener(this);

        //轮播图点击
        banner.setOnBannerListener(this);
    }

    private void initData() {
        setDefaultBanner();//设置banner默认数据

        // The grid is filled locally with four fixed entries, each with a label, an icon key, a
        // "0" value and the activity it opens; none of them comes from the server.
        modules.add(new Module(getActivity().getResources().getString(R.string.leave_for_cancellation),
                "qingjia","0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"LeaveAskCancelActivity"));
        modules.add(new Module(getActivity().getResources().getString(R.string.repair),"baoxiu","0",
                GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"RepairActivity"));
        modules.add(new Module(getActivity().getResources().getString(R.string.school_cloud_disk),
                "xiaoyuan","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"MyDiskActivity"));
        modules.add(new Module(getActivity().getResources().getString(R.string.sign_in),
                "qiandao","0",GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"BTSignInUnit"));

        moduleAdapter.setDatas(modules);

        // Flag "0" marks the first banner load. Only in this case does the banner response call
        // initBreakNews to build the ticker and start the timer thread.
        getNotifyList(pageIndex,pageSize);

        getBannerList("0");
    }

    private void initView(View view) {
        rl_scan = (RelativeLayout) view.findViewById(R.id.rightlayout);
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
        // Forces the inner LinearLayout to fill its RelativeLayout parent, in code rather than
        // from the layout file.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(params);
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.homepage_swipeRefreshLayout);
        // BOTH enables the pull-down header, which refreshes, and the pull-up footer, which loads
        // more; onRefresh tells them apart by which one is shown.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH); //上下拉刷新
        rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);

        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_homepage);
        //防止RecyclerView首次加载自动滚到底部的问题
        rl.setFocusable(true);
        rl.setFocusableInTouchMode(true);
        rl.requestFocus();
        //模块相关
        rv_module = (NoScrollRecyclerView) view.findViewById(R.id.rv_module);
        // Four columns, so the four fixed modules fill exactly one row.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(),4);
        rv_module.setLayoutManager(gridLayoutManager);
        moduleAdapter = new ModuleAdapter(getActivity(),modules);
        rv_module.setAdapter(moduleAdapter);

        //通知相关
        rv_notify = (NoScrollRecyclerView) view.findViewById(R.id.rv_notify);
        rv_notify.setHasFixedSize(true);//如果知道RecyclerView大小不变就设为true，不需要重新布局
        //2、使用线性布局，设置RecyclerView布局方式为竖直方向的列表布局
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_notify.setLayoutManager(linearLayoutManager);
        //3、设置竖直分割线
        rv_notify.addItemDecoration(new DividerItemDecoration(getActivity(),FullyLinearLayoutManager.VERTICAL));
        //解决自动滚动到底部的问题
        rv_notify.setNestedScrollingEnabled(false);
        //4、设置适配器
        notifyAdapter = new HomepageNotifyAdapter(getActivity());
        rv_notify.setAdapter(notifyAdapter);

        //Banner相关
        banner = (Banner) view.findViewById(R.id.banner);
        // The banner is sized to the screen width and half of it in height. On a 1080-pixel-wide
        // screen, for example, it is 1080 by 540.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()),
                ScreenUtils.getScreenWidth(getActivity()) / 2);
        banner.setLayoutParams(bannerLayoutParams);
        //防止RecyclerView首次加载自动滚到顶部的问题
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();

        breaking_news_notice = (FrameLayout) view.findViewById(R.id.breaking_news_notice);



    }

    /**
     * 按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Handles only the top-right layout and the banner close button; any other view id falls
        // through the switch unchanged.
        switch (v.getId()) {
            case R.id.rightlayout://打开待办界面
                Intent intent=new Intent(getActivity(),MatterPendingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_delete://删除
                // This only hides the banner for the current view. The next refresh still calls
                // banner.update, but the banner stays invisible because its visibility is never
                // reset.
                banner.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 打开相机扫码
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        // The AfterPermissionGranted annotation makes EasyPermissions call this method again after
        // camera permission is granted under REQUEST_CAMERA_PERM, so the second run opens the
        // scanner. The result returns through onActivityResult with REQUEST_CODE.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            //有权限，打开扫码界面。
            Intent intentCamera = new Intent(getActivity(), QRScanActivity.class);
            //false不解析图片，true解析图片
            intentCamera.putExtra("album_show", false);
            startActivityForResult(intentCamera, REQUEST_CODE);
        } else {
            // 没有权限，申请权限。
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * 下拉刷新，上拉加载
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Builds a short date-and-time label shared by the header and footer timestamp texts.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Exactly one branch normally applies per gesture. The header path reloads from page 1,
        // and the footer path asks for the next page.
        if (refreshView.isShownHeader()) {

            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            refreshData();
        }

        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            loadMoreData();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // The list is cleared before the request because the response appends to notifies. Without
        // the clear, a refresh would duplicate the first page on top of the old rows.
        notifies.clear();//将数据源清除掉
        pageIndex = 1;
        getNotifyList(pageIndex,pageSize);

        //banner数据
        stopThread = true;
        // Flag "1" tells the response not to call initBreakNews again. The existing flipper and
        // thread then keep running over the replaced breakingNews list.
        getBannerList("1");
    }

    /**
     * 加载更多
     */
    public void loadMoreData() {
        // Page 1 followed by one pull-up requests page 2 of ten items, and the rows are appended
        // after the current ones.
        pageIndex += 1;
        getNotifyList(pageIndex,pageSize);
    }

    /**
     * 获取通知数据
     * @param pageIndex 第几页
     * @param pageSize 每页条数
     */
    private void getNotifyList(int pageIndex,int pageSize) {
        // The query sends the stored token plus the page number and size as strings, for example
        // pageIndex=2 and pageSize=10.
        Map<String,String> map = new HashMap<>();
        map.put("token",SpUtils.readStringValue(getActivity(),"token"));
        map.put("pageIndex",pageIndex + "");
        map.put("pageSize",pageSize + "");
        XutilsHttp.get(getActivity(), GlobalUrl.HOMEPAGE_NOTIFY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The refresh indicator is closed on both success and failure, so the pull gesture
                // never stays stuck in its loading state.
                if (mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.onRefreshComplete();
                }
                // Each server row is copied field by field into a new Notify and appended. If rst
                // is null, nothing is added, but the adapter is still handed the current list.
                if (model.rst != null){
                    if (getActivity() == null) {
                        return;
                    }
                    // Returns early when the fragment is detached, because runOnUiThread needs the
                    // hosting activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Rst rst :model.rst){
                                Notify notify = new Notify();
                                notify.id = rst.id;
                                notify.message_title = rst.message_title;
                                notify.createName = rst.createName;
                                notify.create_date = rst.create_date;
                                notify.img_name = rst.img_name;
                                notify.read_flag = rst.read_flag;
                                notify.pressSign = rst.pressSign;
                                notify.class_name = rst.class_name;
                                notify.create_user = rst.create_user;
                                notify.pageSign = rst.pageSign;
                                notify.message_type = rst.message_type;
                                notify.linked_id = rst.linked_id;
                                notify.accept_person = rst.accept_person;
                                notify.flag = rst.flag;

                                notify.message_content = rst.message_content;
                                notifies.add(notify);
                            }
                        }
                    });
                }
                notifyAdapter.setDatas(notifies);
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取Banner数据列表
     */
    private void getBannerList(final String flag) {
        // Only the token is sent. One response carries both the banner slides (rst) and the ticker
        // headlines (rst2).
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("token",SpUtils.readStringValue(getActivity(),"token"));
        XutilsHttp.get4(getActivity(), GlobalUrl.HOMEPAGE_BANNER_LIST_URL, paramMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All five parallel lists are cleared together so they stay aligned. The
                        // empty-response path leaves them empty, and OnBannerClick uses that
                        // emptiness to ignore clicks on the default images.
                        imageUrls.clear();
                        titles.clear();
                        content_htmls.clear();
                        contents.clear();
                        videoUrls.clear();

                        if (model.rst == null || model.rst.size() == 0){//没数据
                            setDefaultBanner();
                        } else {
                            for (Rst rst : model.rst) {
                                imageUrls.add(rst.img_url);
                                titles.add(rst.title);
                                content_htmls.add(rst.content_html);
                                contents.add(rst.content);
                                videoUrls.add(rst.video_url);
                            }

                            // At most five slides are kept. With eight rows, for example, each of
                            // the five lists is cut to indices 0 to 4, so a position still maps to
                            // the same slide in every list.
                            if (imageUrls.size() > 5) {
                                imageUrls = imageUrls.subList(0, 5);
                                titles = titles.subList(0, 5);
                                content_htmls = content_htmls.subList(0, 5);
                                contents = contents.subList(0, 5);
                                videoUrls = videoUrls.subList(0, 5);
                            }

                            // Swaps in the server images and titles in place of whatever set was
                            // showing before, including the built-in default images.
                            banner.update(imageUrls,titles);
                        }

                        // When no headlines arrive, the previous breakingNews contents and
                        // position are left as they were.
                        if (model.rst2 == null || model.rst2.size() <= 0 ){//新闻

                        } else {
                            // The headlines are rebuilt from the titles alone, and the position
                            // goes back to 0, so the next tick wraps from the first headline.
                            breakingNews.clear();
                            breakingNewsCurrPos = 0;
                            for (Rst2 rst : model.rst2) {
                                breakingNews.add(new BreakingNews(rst.title));
                            }
                            stopThread = false;
                            // The ticker views and thread are created only on the initial load
                            // (flag "0"). Refresh calls reuse them.
                            if (breakingNews.size() > 0 && "0".equals(flag)) {
                                initBreakNews();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    //------------------------------注册EventBus--------------------------------------
    @Override
    public void onDestroy() {
        // Unregisters from EventBus, then stops the timer thread. Setting the flag and
        // interrupting together makes the loop exit whether it is sleeping or checking its
        // condition, and clearing the field lets a later initBreakNews start a new thread.
        super.onDestroy();
        //反注册事件
        unregistEvent();
        stopThread = true;
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        super.onMessageEvent(event);
        // Type 100 marks the clicked row read if it was unread (read_flag "0" becomes "1" and
        // pressSign becomes "0") and closes the asset reminder screen. Type 20 removes that row,
        // and type 9999 reloads everything. Each case depends on bannerCurPosition from the last
        // row click.
        if(event.getType() == 100){
            if ("0".equals(notifies.get(bannerCurPosition).read_flag)){
                notifies.get(bannerCurPosition).read_flag = "1";
                notifies.get(bannerCurPosition).pressSign = "0";
                notifyAdapter.notifyDataSetChanged();
            }

            AppManager.getAppManager().finishActivity(BTAssetRemindUnit.class);//销毁活动

        } else if (event.getType() == 20){
            notifies.remove(bannerCurPosition);
            notifyAdapter.notifyDataSetChanged();
        } else if (event.getType() == 9999){//刷新数据
            refreshData();
        }
    }

    /**
     * 请求权限相关回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Shows only a toast here. The actual follow-up comes from the AfterPermissionGranted
        // annotation, which calls cameraTask again.
        Toast.makeText(getActivity(),"执行onPermissionsGranted()...",Toast.LENGTH_SHORT).show();
    }

    /**
     * 声明权限后,选择拒绝的回调
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the user has chosen to be asked never again, the runtime request cannot be shown
        // again, so the only option offered is the app settings screen, under the camera request
        // code.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //执行权限申请
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    /**
     * 对权限申请结果回调,传递给Easypermission处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to the grant and deny callbacks and annotated
        // methods. The switch below then handles request codes 0 and 1, which EasyPermissions does
        // not use here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        switch (requestCode){
            case 0:
                // Both an empty result array, which happens when the request is interrupted, and a
                // first entry that is not granted are treated as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(),"请打开SD卡读写权限",Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(),"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描二维码/条码回传
        if (requestCode == REQUEST_CODE) {
            // Any result from the scanner, including a cancel, goes to handleQRResult, which
            // ignores a null Intent or missing extras.
            handleQRResult(data);
        }
    }

    /**
     * 解析二维码返回结果
     * @param data
     */
    private void handleQRResult(Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return;
        }

        // Result type 1 carries the decoded text, which is only logged. Type 2 reports a failed
        // decode, and any other value is silently ignored.
        if (bundle.getInt("result_type") == 1) {
            String result = bundle.getString("result_string");
            Log.i("=======result ",result);
        } else if (bundle.getInt("result_type") == 2) {
            Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 通知隐藏
     * @param holder
     * @param position
     */
    @Override
    public void onHideItemClick(HomepageNotifyAdapter.MyViewHolder holder, int position) {
        Log.i("======== ","隐藏");
        // Unread rows ask for confirmation before hiding, while rows already read are hidden at
        // once. Both paths pass the row's id together with its current index.
        if ("0".equals(notifies.get(position).read_flag)){//未读
            showHideDialog(notifies.get(position).id,position);
        } else {
            hideNotify(notifies.get(position).id,position);

        }
    }

    private void hideNotify(String id,final int position) {
        // Posts the token and notification id. The last argument is the progress text shown while
        // the request runs.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("token",SpUtils.readStringValue(getActivity(),"token"));
        paramMap.put("id",id);
        XutilsHttp.post2(getActivity(), GlobalUrl.HOMEPAGE_HIDE_DELETE_URL, paramMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The local row is removed only when the server returns code "1". It is removed by
                // the index captured at click time, not by id.
                if (model.code.equals("1")){
                    notifies.remove(position);
                    notifyAdapter.setDatas(notifies);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "隐藏中...");
    }

    /**
     * 隐藏对话框
     * @param id
     * @param position
     */
    private void showHideDialog(final String id, final int position) {
        // Only the rl_version subtree of the inflated layout becomes the dialog content. The two
        // buttons are found beforehand, so their listeners still work inside it.
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notify,null);
        Button btn_sure = (Button)viewDialog.findViewById(R.id.btn_sure);//提交
        Button btn_cancel = (Button)viewDialog.findViewById(R.id.btn_cancel);//取消
        RelativeLayout rl_version_info = (RelativeLayout)viewDialog.findViewById(R.id.rl_version);

        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);// 设置按返回键盘退出
        dialog.setCanceledOnTouchOutside(true);// 设置点击屏幕外部Dialog消失
        dialog.setContentView(rl_version_info, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is shrunk to wrap its content and centered, so the MATCH_PARENT content
        // params above fill only that wrapped size.
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);

        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then sends the hide request, so the dialog is gone before
                // the progress indicator appears.
                dialog.dismiss();
                hideNotify(id,position);
            }
        });
    }

    /**
     * 轮播活动开启
     */
    @Override
    public void onStart() {
        // Autoplay follows the fragment's visibility: it starts here and stops in onStop, even
        // though setDefaultBanner turns it off during setup.
        super.onStart();
        //开启轮播
        banner.startAutoPlay();
    }

    /**
     * 轮播活动停止
     */
    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        banner.stopAutoPlay();
    }

    /**
     * 轮播图点击事件
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // An empty contents list means the default images are showing, since setDefaultBanner
        // never fills it, so the click does nothing.
        if (contents.size() > 0){
            // A slide without a video opens the detail screen with its HTML. A slide with a video
            // instead gets a preview address built from the video path and opens the attachment
            // preview screen.
            if (TextUtils.isEmpty(videoUrls.get(position))){
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                intent.putExtra("title",titles.get(position));
                intent.putExtra("content_html",content_htmls.get(position));
                intent.putExtra("videoUrl",videoUrls.get(position));
                startActivity(intent);
            } else {
                String videoUrl = GlobalUrl.getPreviewUrl(getActivity(),videoUrls.get(position));
                Intent intent = new Intent(getActivity(),EnclosurePreviewActivity.class);
                intent.putExtra("url",videoUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * 设置默认数据
     */
    private void setDefaultBanner() {
        // Four bundled images are shown by resource id, with empty titles. The local titles list
        // shadows the field, so the field lists stay empty and banner clicks remain ignored until
        // server data arrives.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner2);
        images.add(R.mipmap.banner3);
        images.add(R.mipmap.banner4);
        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add("");
        titles.add("");

        List<String> strs = new ArrayList<>();
        strs.add("");
        strs.add("");
        strs.add("");
        strs.add("");

        //设置图片集合
        banner.setImages(images);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //设置banner样式
        banner.setBannerStyle(5);
        //允许手动滑动
        banner.setViewPagerIsScroll(true);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.isAutoPlay(false);

        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    //------------------------新闻------------------------//
    /**
     * 初始化滚动新闻内容
     */
    private void initBreakNews() {
        // Each call inflates a new notice layout and adds it to breaking_news_notice. The thread
        // is created and started only when none is running.
        breaking_news_layout_notice = (LinearLayout)getActivity().getLayoutInflater()
                .inflate(R.layout.breaking_news_layout_notice, null);
        // The flipper starts with no children. The first tick's setView adds the first headline
        // view, and each later tick adds one more.
        homepage_notice_ll = (LinearLayout) breaking_news_layout_notice.findViewById(R.id.homepage_notice_ll);
        homepage_notice_vf = (ViewFlipper) breaking_news_layout_notice.findViewById(R.id.homepage_notice_vf);
        breaking_news_notice.addView(breaking_news_layout_notice);
        // The timer thread keeps running across refreshes and is reused rather than restarted, so
        // only one thread ever sends ticks to mHandler.
        if (timeThread == null) {
            timeThread = new TimeThread();//new一个TimeThread对象
            timeThread.start();// 启动这个线程
        }
    }

    /**
     * 运动下个view
     */
    private void moveNext(){
        // Adds the next headline view before setting the bottom-to-top animations, then shows it.
        // With positions 0, 1 and 2, successive ticks show 1, 2, 0, 1 and so on.
        setView(breakingNewsCurrPos, breakingNewsCurrPos + 1);
        homepage_notice_vf.setInAnimation(getActivity(), R.anim.breaking_news_in_bottomtop);
        homepage_notice_vf.setOutAnimation(getActivity(), R.anim.breaking_news_out_bottomtop);
        homepage_notice_vf.showNext();
    }

    /**
     * 设置显示内容
     * @param oldPos
     * @param newPos
     */
    private void setView(int oldPos, int newPos) {
        // Each tick inflates a fresh item view instead of reusing one, and clicking the headline
        // opens the full news screen.
        View vi = getActivity().getLayoutInflater().inflate(R.layout.breaking_news_notice_item, null);
        final TextView tv = (TextView)vi.findViewById(R.id.homepage_notice_tv);
        // Wraps the target index at both ends. With three headlines, moving forward from 2 to 3
        // goes back to 0, and moving backward from 0 to -1 goes to 2.
        if (oldPos < newPos && newPos > breakingNews.size()-1){
            newPos = 0;
        }else if(oldPos > newPos && newPos < 0){
            newPos = breakingNews.size()-1;
        }
        tv.setText(breakingNews.get(newPos).title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BreakingNewsActivity.class));
            }
        });
        // The flipper holds at most two children. For example, [A, B] showing B first drops A to
        // give [B], then C is appended to make [B, C], and showNext moves to C.
        if (homepage_notice_vf.getChildCount() > 1) {
            homepage_notice_vf.removeViewAt(0);
        }
        // 将View加入到ViewFlipper中
        homepage_notice_vf.addView(vi,homepage_notice_vf.getChildCount());
        // Saves the index after wrap-around, so the next moveNext starts from a valid position.
        breakingNewsCurrPos = newPos;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming turns the ticker back on even if stopBreakingNews or a refresh had paused it.
        stopThread = false;
    }

    public void stopBreakingNews(){
        // Lets code outside the fragment pause the ticker without stopping the thread; onResume or
        // the next banner response with headlines turns it back on.
        stopThread = true;
    }

    @Override
    protected void lazyLoad() {
    }
}
