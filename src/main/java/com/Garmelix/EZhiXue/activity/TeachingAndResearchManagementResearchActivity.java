/*
 * Shows a paged list of research-and-study items fetched from the server, with pull-down refresh,
 * pull-up load-more, and per-row delete, edit and send actions. Each response is turned into
 * ResearchAndStudy rows and appended to researchAndStudies, the one list the adapter also holds.
 * refreshData clears that list and restarts at page 1, while loadMoreData moves to the next page.
 * Deleting (after a confirmation dialog) and the send action on a row whose isPublish is not "0"
 * both post to the course-delete URL and reload page 1 on success. An event of type 7100 also
 * reloads page 1; event registration starts in onCreate and ends in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ResearchAndstudyAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.ResearchAndStudy;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:教研管理
 */
public class TeachingAndResearchManagementResearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, ResearchAndstudyAdapter.OnDeleteItemListener, ResearchAndstudyAdapter.OnEditItemListener, ResearchAndstudyAdapter.OnSendItemListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_researchAndStudy;
    private ResearchAndstudyAdapter adapter;
    /**
     * The same list instance is passed to the adapter constructor and to every setDatas call, so
     * rows appended here are what the adapter shows.
     */
    private List<ResearchAndStudy> researchAndStudies = new ArrayList<>();
    /**
     * Current 1-based page. loadMoreData raises it, refreshData resets it to 1, and a failed
     * request for a page above 1 rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementresearch);
        // initView must run first, because initData and initListener use the adapter and refresh
        // view that it creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEditItemClickListener(this);
        adapter.setOnSendItemClickListener(this);
    }

    private void initData() {
        getResearchAndStudyList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the header pull and the footer pull, and onRefresh tells them apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_researchAndStudy = (NoScrollRecyclerView) findViewById(R.id.rv_researchAndStudy);
        rv_researchAndStudy.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        // vertical
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_researchAndStudy.setLayoutManager(layoutManager);
        // With nested scrolling off, the list does not take part in nested scrolling with the
        // enclosing PullToRefreshScrollView.
        rv_researchAndStudy.setNestedScrollingEnabled(false);
        adapter = new ResearchAndstudyAdapter(this, researchAndStudies);
        rv_researchAndStudy.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_add:
                Intent intent = new Intent(TeachingAndResearchManagementResearchActivity.this, TeachingAndResearchManagementResearchAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, shown in the loading layout's last-updated label for both directions.
        String label = DateUtils.formatDateTime(
                this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // 显示下拉刷新
        if (refreshView.isShownHeader()) {
            // Header pulled: set the refresh labels, then reload from page 1.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 显示上拉加载更多
        if (refreshView.isShownFooter()) {
            // Footer pulled: set the load-more labels, then fetch the next page.
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * The clear happens before the request, and the adapter gets no setDatas call until a response
     * or a page-1 failure arrives. The new page-1 rows therefore replace the old ones rather than
     * adding to them.
     */
    public void refreshData() {
        researchAndStudies.clear();
        pageIndex = 1;
        getResearchAndStudyList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // The field is raised before the request, for example from 2 to 3. If page 3 fails, onFail
        // sets it back to 2.
        pageIndex++;
        getResearchAndStudyList(pageIndex, pageSize);
    }

    /**
     * The parameter shadows the field and is final so that onFail can compare the requested page,
     * not the field's later value.
     */
    private void getResearchAndStudyList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // The saved token goes with every page request as a plain query value.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SCHEDULE_UNSEND_PERSONAL_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Runs for every response, so the refresh indicator stops even when no rows come
                // back.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing. A page past the end leaves the list
                        // unchanged, but pageIndex stays advanced.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                ResearchAndStudy study = new ResearchAndStudy();
                                study.id = rst.id;
                                study.name = rst.name;
                                study.createTime = rst.createTime;
                                study.semesterName = rst.semesterName;
                                study.modelName = rst.modelName;
                                study.isPublish = rst.isPublish;
                                study.personHtml = rst.personHtml;
                                study.semesterId = rst.semesterId;
                                study.classHour = rst.classHour;
                                study.modelId = rst.modelId;
                                study.id = rst.id;
                                researchAndStudies.add(study);
                            }
                        }
                        //设置emptyView显示和隐藏
                        if(researchAndStudies.size()>0){
                            rv_researchAndStudy.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_researchAndStudy.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Hands the adapter the same list it already holds after the new rows are
                        // appended.
                        adapter.setDatas(researchAndStudies);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // For a page above 1, the field is rolled back so the next pull-up retries that
                // page. For page 1, the adapter is handed the list, which is empty after
                // refreshData's clear. The empty view is not toggled in this case.
                if (pageIndex > 1) {
                    TeachingAndResearchManagementResearchActivity.this.pageIndex = pageIndex - 1;
                } else {
                    adapter.setDatas(researchAndStudies);
                }
            }
        });
    }

    @Override
    public void onDeleteItemClick(ResearchAndstudyAdapter.MyViewHolder holder, int position) {
        // Deletion goes through a confirmation dialog and uses flag "1", which gives the "删除中"
        // loading tip.
        showSureDeleteDialog(this, position, "1");
    }

    @Override
    public void onEditItemClick(ResearchAndstudyAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(TeachingAndResearchManagementResearchActivity.this, TeachingAndResearchManagementResearchEditActivity.class);
        // The edit screen receives both the row's modelId and its id.
        intent.putExtra("modelId", researchAndStudies.get(position).modelId);
        intent.putExtra("id", researchAndStudies.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onSendItemClick(ResearchAndstudyAdapter.MyViewHolder holder, int position, String isPublish) {
        // "0" opens the send screen. There the "modelId" extra carries the row's id field, not its
        // modelId. Any other isPublish value posts flag "2" with the "取消中" tip.
        if ("0".equals(isPublish)) {
            Intent intent = new Intent(this, TeachingAndResearchManagementResearchSendActivity.class);
            intent.putExtra("title", researchAndStudies.get(position).name);
            intent.putExtra("modelId", researchAndStudies.get(position).id);
            intent.putExtra("classHour", researchAndStudies.get(position).classHour);
            intent.putExtra("semesterId", researchAndStudies.get(position).semesterId);
            startActivity(intent);
        } else {
            deleteCourse(position, "2");
        }
    }

    private void deleteCourse(int position, String flag) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("flag", flag);
        // The server's modelId parameter is filled from the row's id, the same as the send
        // screen's extra.
        map.put("modelId", researchAndStudies.get(position).id);
        // Flag "1" gives "删除中". Every other flag gives "取消中".
        String loadingTip = "1".equals(flag) ? "删除中" : "取消中";
        XutilsHttp.post2(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" triggers a reload of page 1. Other codes and failures leave the
                // list untouched.
                if ("1".equals(model.code)) {
                    refreshData();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, loadingTip + "...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so the activity stops receiving events once
        // destroyed.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity entity) {
        super.onMessageEvent(entity);
        switch (entity.getType()) {
            // Type 7100 reloads the list from page 1. Other types are left to the base class call
            // above.
            case 7100:
                refreshData();
                break;
        }
    }

    /**
     * Builds a centered confirmation dialog. Only the confirm button goes on to call deleteCourse
     * with the given row and flag.
     */
    private void showSureDeleteDialog(Context mContext, final int position, final String flag) {
        View view = getLayoutInflater().inflate(R.layout.dialog_teaching_and_research_management_research_delete, null);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The content view fills the dialog, and the window below is then sized to wrap its
        // content.
        dialog.setContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window dialog_window = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog_window.getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog_window.setGravity(Gravity.CENTER);

        dialog_window.setAttributes(lp);
        dialog_window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so the post's loading tip is
                // not shown on top of it.
                dialog.dismiss();
                deleteCourse(position, flag);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses. Cancel-on-touch-outside and back give the same result.
                dialog.dismiss();
            }
        });
    }
}
