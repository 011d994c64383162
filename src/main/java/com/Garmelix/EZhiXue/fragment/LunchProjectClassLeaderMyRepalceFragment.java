/*
 * Shows a paged, pull-to-refresh list of class-leader records fetched with flag "2" from the same
 * list endpoint, and offers to phone a person named on a row. The view is inflated once and
 * cached, and lazyLoad fetches the first page when the fragment is prepared and visible and
 * nothing has loaded yet. Header pulls go to refreshData, which empties the list and resets
 * pageIndex before asking for page 1. Footer pulls go to loadMoreData, which advances pageIndex
 * first. The response callback in getMyReplaceList only appends rows, so clearing is refreshData's
 * job, and onFail rolls the page counter back.
 */
package com.Garmelix.EZhiXue.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectClassLeaderAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.LunchProjectClassLeaderApply;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for both refresh gestures and the adapter's call button, so every user action is handled
 * in this class.
 */
public class LunchProjectClassLeaderMyRepalceFragment extends BaseFragment  implements PullToRefreshBase.OnRefreshListener,
        LunchProjectClassLeaderAdapter.OnCallItemListener{


    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_myReplace;
    private View empty_view;

    private LunchProjectClassLeaderAdapter adapter;
    /**
     * Backing list shared with the adapter from initView; refreshData clears it and responses
     * append to it, so it holds all pages loaded since the last refresh.
     */
    private List<LunchProjectClassLeaderApply> lunchProjectClassLeaderApplies = new ArrayList<LunchProjectClassLeaderApply>();

    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request; it is never changed here.
     */
    private int pageSize = 10;
    private View view;
    /**
     * Set when the view is first inflated; lazyLoad does nothing until it is true.
     */
    private boolean isPrepared;
    /**
     * Set only when a response brings at least one row, so an empty first load does not block a
     * later lazyLoad.
     */
    private boolean mHasLoadedOnce;

    public static LunchProjectClassLeaderMyRepalceFragment newInstance() {
        LunchProjectClassLeaderMyRepalceFragment newFragment = new LunchProjectClassLeaderMyRepalceFragment();
        return newFragment;
    }

    private void initData() {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in a field, so initialisation and the first lazyLoad happen only on
        // the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectclassleadermyrepalce, null);
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A cached view may still belong to an earlier parent, and adding it again would throw, so
        // it is removed from that parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnCallItemClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables header and footer pulls; onRefresh checks which one was shown.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_myReplace = (NoScrollRecyclerView) view.findViewById(R.id.rv_myReplace);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myReplace.setLayoutManager(linearLayoutManager);
        // Nested scrolling is disabled so the enclosing pull-to-refresh scroll view handles the
        // scrolling.
        rv_myReplace.setNestedScrollingEnabled(false);
        adapter = new LunchProjectClassLeaderAdapter(getActivity(), lunchProjectClassLeaderApplies);
        rv_myReplace.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Returns without a request unless the view exists, the inherited isVisible flag is set
        // and nothing has been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getMyReplaceList(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Formatted current date and time used as the last-updated label.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // Checked independently of the header; a footer pull requests the next page.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    //下拉刷新
    public void refreshData() {
        // The list is emptied and handed to the adapter before the request, so old rows disappear
        // at once rather than when page 1 arrives.
        lunchProjectClassLeaderApplies.clear();
        adapter.setDatas(lunchProjectClassLeaderApplies);
        // Resetting the field here means the next footer pull asks for page 2.
        pageIndex = 1;
        getMyReplaceList(pageIndex, pageSize);
    }

    //上拉加载更多
    public void loadMoreData() {
        // Advanced before the request; for example 3 becomes 4, and onFail moves it back to 3 if
        // page 4 fails.
        pageIndex++;
        getMyReplaceList(pageIndex, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * The parameter pageIndex shadows the field; callbacks use the captured value and update the
     * field through the qualified this.
     */
    private void getMyReplaceList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.readStringValue(getActivity(), "user_id"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        // Flag "2" is sent to the shared list endpoint and copied onto every row built from the
        // response.
        map.put("flag", "2");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_APPLY_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The indicator is stopped first, even if the response is dropped below.
                mSwipeRefreshLayout.onRefreshComplete();
                // getActivity() is null once the fragment has detached; the response is then
                // ignored instead of being posted to the UI thread.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended whatever the page number, because refreshData has
                        // already cleared the list for page 1.
                        if (model.rst != null && model.rst.size()>0){
                            for (Rst rst : model.rst){
                                LunchProjectClassLeaderApply lunchProjectClassLeaderApply = new LunchProjectClassLeaderApply();
                                lunchProjectClassLeaderApply.className = rst.className;
                                lunchProjectClassLeaderApply.gradeName = rst.gradeName;
                                lunchProjectClassLeaderApply.createTime = rst.createTime;
                                lunchProjectClassLeaderApply.date = rst.date;
                                lunchProjectClassLeaderApply.lunchClassName = rst.lunchClassName;
                                lunchProjectClassLeaderApply.remark = rst.remark;
                                lunchProjectClassLeaderApply.shouldUserMphoneNo = rst.shouldUserMphoneNo;
                                lunchProjectClassLeaderApply.shouldUserName =rst.shouldUserName;
                                lunchProjectClassLeaderApply.shouldUserPhoto = rst.shouldUserPhoto;
                                lunchProjectClassLeaderApply.teacherUserMphoneNo = rst.teacherUserMphoneNo;
                                lunchProjectClassLeaderApply.teacherUserName = rst.teacherUserName;
                                lunchProjectClassLeaderApply.teacherUserPhoto = rst.teacherUserPhoto;
                                lunchProjectClassLeaderApply.state = rst.state;
                                lunchProjectClassLeaderApply.flag = "2";
                                lunchProjectClassLeaderApplies.add(lunchProjectClassLeaderApply);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Visibility follows the whole accumulated list, so an empty later page
                        // keeps earlier rows visible.
                        if (lunchProjectClassLeaderApplies.size()>0){
                            rv_myReplace.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else {
                            rv_myReplace.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the same list instance back to the adapter after the in-place
                        // changes.
                        adapter.setDatas(lunchProjectClassLeaderApplies);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Only pages above 1 are rolled back, so the field never falls below 1.
                if (pageIndex > 1) {
                    LunchProjectClassLeaderMyRepalceFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onCallItemClick(LunchProjectClassLeaderAdapter.MyViewHolder holder, int position, String flag) {
        // Flag "1" calls the shouldUser number and "2" the teacherUser number; any other flag is
        // ignored. position must be a valid index into the shared list.
        if ("1".equals(flag)){
            showCallDialog(getActivity(),lunchProjectClassLeaderApplies.get(position).shouldUserMphoneNo);
        }else if ("2".equals(flag)){
            showCallDialog(getActivity(),lunchProjectClassLeaderApplies.get(position).teacherUserMphoneNo);
        }
    }

    /**
     * Shows the number in a centered dialog sized to its content; Cancel closes it, and Sure
     * closes it before requesting permission and calling.
     */
    private void showCallDialog(Context context,final String phone) {
        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) dialog_view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) dialog_view.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) dialog_view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) dialog_view.findViewById(R.id.rl_call);

        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The rl_call view from the inflated layout is used as the dialog's content.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps its content and is centered on screen.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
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
                dialog.dismiss();
                // The call is made only when the permission helper returns true; otherwise nothing
                // is dialed.
                if (PermissionUtils.getInstance(getActivity()).requestCallPhonePermissions(getActivity(), 0)) {
                    call(phone);
                }
            }
        });
    }

    /**
     * 直接拨号进行界面跳转
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void call(final String phoneNo) {

        // ACTION_CALL dials immediately without the dialer screen, so CALL_PHONE is required.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
        // This check is repeated here, so the method returns silently when the permission is not
        // granted.
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
