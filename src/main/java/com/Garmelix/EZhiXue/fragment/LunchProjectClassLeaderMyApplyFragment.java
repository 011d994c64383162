/*
 * Shows a paged, pull-to-refresh list of lunch-project class-leader records requested with flag
 * "1", and lets the user phone a person named on a row. The view is inflated once and cached, and
 * lazyLoad fetches the first page once the fragment is prepared and visible. Header and footer
 * pulls arrive in onRefresh, which routes them to refreshData or loadMoreData. Every fetch goes
 * through getMyApplyList, whose callback turns each Rst into a LunchProjectClassLeaderApply,
 * appends it to the shared list, and switches between the list and the empty view. The pageIndex
 * field holds the last page asked for and is stepped back when a later page fails.
 */
package com.Garmelix.EZhiXue.fragment;

import android.Manifest;
import android.annotation.TargetApi;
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
 * Acts as the listener for both the pull-to-refresh view and the adapter's call button, so all
 * user actions come back into this class.
 */
public class LunchProjectClassLeaderMyApplyFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, LunchProjectClassLeaderAdapter.OnCallItemListener {

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_myApply;
    private View empty_view;

    private LunchProjectClassLeaderAdapter adapter;
    /**
     * The single backing list passed to the adapter in initView and changed in place by the
     * response handler; it accumulates every row loaded across pages.
     */
    private List<LunchProjectClassLeaderApply> lunchProjectClassLeaderApplies = new ArrayList<LunchProjectClassLeaderApply>();

    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * Rows requested per call; it is sent as the pageSize parameter and is not changed anywhere
     * here.
     */
    private int pageSize = 10;
    private View view;
    /**
     * Set once the view has been inflated; lazyLoad will not fetch before it is true.
     */
    private boolean isPrepared;
    /**
     * Becomes true only after a response carries at least one row, so an empty first result lets a
     * later lazyLoad try again.
     */
    private boolean mHasLoadedOnce;

    public static LunchProjectClassLeaderMyApplyFragment newInstance() {
        LunchProjectClassLeaderMyApplyFragment newFragment = new LunchProjectClassLeaderMyApplyFragment();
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
        // The inflated view is kept in a field and reused, so setup and the first lazyLoad run
        // only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectclassleadermyapply, null);
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A reused view can still be attached to an earlier parent, and adding a view that already
        // has a parent throws, so it is detached before being returned.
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
        // BOTH enables header and footer pulls, which onRefresh tells apart to either refresh or
        // page forward.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_myApply = (NoScrollRecyclerView) view.findViewById(R.id.rv_myApply);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myApply.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the recycler does not take scroll gestures from the enclosing
        // pull-to-refresh scroll view.
        rv_myApply.setNestedScrollingEnabled(false);
        adapter = new LunchProjectClassLeaderAdapter(getActivity(), lunchProjectClassLeaderApplies);
        rv_myApply.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the view exists, the inherited isVisible flag is set and no row has
        // been loaded yet; otherwise it returns without a request.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getMyApplyList(pageIndex, pageSize);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time, formatted and shown as the last-updated text for whichever end
        // was pulled.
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
        // Header and footer are checked separately; a footer pull pages forward through
        // loadMoreData.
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
        // The list is cleared when page 1 arrives so that it replaces the old rows rather than
        // being appended after them.
        getMyApplyList(1, pageSize);
    }

    //上拉加载更多
    public void loadMoreData() {
        // The field is advanced before the request; for example page 2 becomes 3, and onFail steps
        // it back to 2 if page 3 fails.
        pageIndex++;
        getMyApplyList(pageIndex, pageSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * The parameter pageIndex shadows the field; the callbacks read this captured page number and
     * write the field through the qualified this.
     */
    private void getMyApplyList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.readStringValue(getActivity(), "user_id"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        // Flag "1" is sent to the list endpoint, and the same value is stamped on every row built
        // from the response.
        map.put("flag", "1");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_APPLY_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The refresh indicator is stopped before the UI update is queued, whatever the
                // response holds.
                mSwipeRefreshLayout.onRefreshComplete();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page-1 response replaces the list: rows are cleared and the field
                        // reset, so a pull-down after paging to 3 starts again from 1.
                        if (pageIndex == 1) {
                            lunchProjectClassLeaderApplies.clear();
                            LunchProjectClassLeaderMyApplyFragment.this.pageIndex = 1;
                        }
                        // A null or empty rst adds nothing; if the list was also cleared above,
                        // the empty view is shown below.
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
                                // Set on each row here rather than copied from rst.
                                lunchProjectClassLeaderApply.flag = "1";
                                lunchProjectClassLeaderApplies.add(lunchProjectClassLeaderApply);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Visibility depends on the whole accumulated list, not just this page, so
                        // an empty later page keeps earlier rows on screen.
                        if (lunchProjectClassLeaderApplies.size()>0){
                            rv_myApply.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else {
                            rv_myApply.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Hands the same list instance back to the adapter after the in-place
                        // changes.
                        adapter.setDatas(lunchProjectClassLeaderApplies);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Only pages after the first are rolled back, so the field never drops below 1; a
                // failed page 1 leaves it unchanged.
                if (pageIndex > 1) {
                    LunchProjectClassLeaderMyApplyFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }


    @Override
    public void onCallItemClick(LunchProjectClassLeaderAdapter.MyViewHolder holder, int position, String flag) {
        // Flag "1" calls the row's shouldUser number and "2" the teacherUser number; any other
        // flag does nothing. position indexes the shared list, so it must match the adapter's
        // rows.
        if ("1".equals(flag)){
            showCallDialog(getActivity(),lunchProjectClassLeaderApplies.get(position).shouldUserMphoneNo);
        }else if ("2".equals(flag)){
            showCallDialog(getActivity(),lunchProjectClassLeaderApplies.get(position).teacherUserMphoneNo);
        }
    }

    /**
     * Builds a centered dialog sized to its content that shows the number; Cancel only closes it,
     * while Sure closes it and then tries to place the call.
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
        // Only the rl_call view from the inflated layout becomes the dialog content.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is shrunk to wrap its content and centered on screen.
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
                // The call is placed only when the permission helper returns true; otherwise the
                // dialog is already gone and nothing is dialed.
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

        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE must be granted.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
        // Permission is checked again here, so a missing grant ends the method silently without
        // starting the activity.
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
