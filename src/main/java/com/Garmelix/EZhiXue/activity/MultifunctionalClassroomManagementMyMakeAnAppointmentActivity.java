/*
 * Shows the user's classroom appointments in a pull-to-refresh scroll view that wraps a
 * RecyclerView, and lets each row open a small menu for revoking. The myMakeAnAppointments list is
 * owned here and passed to the adapter. Pulling down clears the list and resets pageIndex to 1,
 * and pulling up increments pageIndex. Both then go through getMyMakeAnAppointment, which appends
 * rows and pushes the list to the adapter. A row's more button opens a popup, then a confirmation
 * dialog, then revokeMakeAnAppointment with that row's position. onCreate must build views before
 * loading data and attaching listeners, because initView creates the adapter they use.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementMyMakeAnAppointment;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.common.util.DensityUtil;

/**
 * 我的预约
 */
public class MultifunctionalClassroomManagementMyMakeAnAppointmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter.OnItemMoreListener {

    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_myApply;
    private MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter adapter;
    private View empty_view;
    /**
     * Passed to the adapter constructor and again to setDatas after every load; it is cleared in
     * place by refreshData and never reassigned, so the same list object is used throughout.
     */
    private List<MultifunctionalClassroomManagementMyMakeAnAppointment> myMakeAnAppointments = new ArrayList<>();
    /**
     * 1-based page counter: only refreshData resets it and only loadMoreData advances it, so after
     * two pull-ups it is 3.
     */
    private int pageIndex = 1;//分页--第几页
    private int pageSize = 10;//分页--每页多少条数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementmymakeanappointment);
        // Order matters: initData calls adapter.setDatas and initListener attaches to the adapter,
        // and both need the adapter that initView creates.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemMoreClickListener(this);
    }

    private void initData() {

        getMyMakeAnAppointment(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header and footer gestures, which onRefresh tells apart with
        // isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_myApply = (NoScrollRecyclerView) findViewById(R.id.rv_myApply);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myApply.setLayoutManager(fullyLinearLayoutManager);
        // The RecyclerView sits inside the pull-to-refresh scroll view, so its own nested
        // scrolling is turned off and the outer view does all the scrolling.
        rv_myApply.setNestedScrollingEnabled(false);
        adapter = new MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter(this, myMakeAnAppointments);
        rv_myApply.setAdapter(adapter);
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

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Abbreviated date and time of this refresh; it is computed once and used by whichever
        // branch runs.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Do work to refresh the list here.
        if (refreshView.isShownHeader()) {
            // 下拉刷新（更新最新数据 pageIndex==1）
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下啦
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 松开
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }

        if (refreshView.isShownFooter()) {
            // 上拉加载更多（pageIndex++）
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
        // Called right after the load method returns; getMyMakeAnAppointment fills the list
        // synchronously, so the indicator closes once the rows are already added.
        mSwipeRefreshLayout.onRefreshComplete();
    }

    /**
     * 刷新
     */
    public void refreshData() {
        // Cleared before fetching page 1 because getMyMakeAnAppointment only appends, so without
        // this a pull-down would keep every earlier page.
        myMakeAnAppointments.clear();
        pageIndex = 1;
        getMyMakeAnAppointment(pageIndex, pageSize);
    }

    /**
     * 加载
     */
    public void loadMoreData() {
        // Advanced before the request, so the first pull-up asks for page 2 while the page 1 rows
        // stay in the list.
        pageIndex++;
        getMyMakeAnAppointment(pageIndex, pageSize);
    }

    /**
     * 获取我预约的记录列表
     * @param pageIndex 第几页
     * @param pageSize  每页多少条
     */
    private void getMyMakeAnAppointment(int pageIndex, int pageSize) {
        // Both values are turned into strings, such as "2" and "10" for the second page, and then
        // logged as JSON.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(map));
        // Appends ten rows on every call whatever pageIndex and pageSize are, so a refresh yields
        // 10 rows and each pull-up adds 10 more. Each row's flag is "1" or "0", chosen by
        // Random.nextBoolean.
        for (int i = 0; i < 10; i++) {
            Random random = new Random();
            MultifunctionalClassroomManagementMyMakeAnAppointment multifunctionalClassroomManagementMyMakeAnAppointment = new MultifunctionalClassroomManagementMyMakeAnAppointment();
            multifunctionalClassroomManagementMyMakeAnAppointment.flag = random.nextBoolean() == true ? 1 + "" : 0 + "";
            myMakeAnAppointments.add(multifunctionalClassroomManagementMyMakeAnAppointment);
        }
        // Hands the whole accumulated list, old rows plus the ten new ones, back to the adapter.
        adapter.setDatas(myMakeAnAppointments);

    }

    @Override
    public void onItemMoreClick(MultifunctionalClassroomManagementMyMakeAnAppointmentAdapter.MyViewHolder holder, int position) {
        // The tapped row's tv_more view anchors the popup next to that item, and position is
        // carried through both dialogs to the revoke step.
        showMoreDialog(MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.this, position, (TextView) holder.itemView.findViewById(R.id.tv_more));
    }

    private void showMoreDialog(final Activity context, final int position, TextView tv_more) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_multifunction_classroom_management_my_make_an_appointment_more, null);
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        // Fixed 120 by 60 dp popup; the final true makes it focusable, so it receives the outside
        // tap that dismisses it.
        final PopupWindow dialog = new PopupWindow(view, DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 60), true);
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        // The background drawable is set together with outside-touchable, which lets a tap outside
        // the popup close it.
        dialog.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_all_corner_4dp_bg));
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first so that only the confirmation dialog remains on screen.
                dialog.dismiss();
                showDeleteDialog(context, position);
            }
        });
        // Anchored below tv_more with zero offsets, aligned by the combined TOP and RIGHT gravity.
        dialog.showAsDropDown(tv_more, 0, DensityUtil.dip2px(0), Gravity.TOP + Gravity.RIGHT);

    }

    /**
     * Builds a centered confirmation dialog: only tv_sure goes on to revokeMakeAnAppointment with
     * position i, while iv_delete, the back key or a tap outside just close it.
     */
    private void showDeleteDialog(Context context, final int i) {
        //撤销预约
        View view = getLayoutInflater().inflate(R.layout.dialog_teaching_and_research_management_research_delete, null);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("确定要撤销此条预约吗？");
        //删除
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content fills the dialog window, while the window itself is set below to wrap
        // content, so the dialog takes the size of the inflated layout and is centered.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        // The listeners are set after show(); taps are delivered later on the main thread, so they
        // still take effect.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                revokeMakeAnAppointment(i);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 撤消预约
     *
     * @param i
     */
    private void revokeMakeAnAppointment(int i) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the event registration made in onCreate.
        unregistEvent();
    }
}
