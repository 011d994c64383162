/*
 * Pages through feedback records from the lunch live-list endpoint, ten at a time, into a
 * RecyclerView held inside a pull-to-refresh scroll view. Pulling the header clears the list and
 * restarts at page 1; pulling the footer asks for the next page. Each reply is appended after
 * copying fields from each Rst into a new LunchProjectFeedback. A failed request closes the
 * refresh indicator and steps the page counter back, so the same page is asked for again next
 * time. Whichever of the three scope extras the intent carries are sent with every request.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectParentFeedbackAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectFeedback;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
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
 * 午餐工程 -> 家长反馈：家长对午餐的评分、文字和图片。值班老师按午餐班（lunchClassId），巡查和管理的
 * 老师按学校（schoolId），班主任按本班（classId）查看。家长反馈和现场拍照在同一反馈列表里，type 为 "2"。
 */
public class LunchProjectParentFeedbackActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_feedback;
    private View empty_view;
    private LunchProjectParentFeedbackAdapter adapter;
    private List<LunchProjectFeedback> feedbacks = new ArrayList<>();
    /**
     * pageIndex is the last page asked for; onRefresh moves it forward or back to 1, and onFail
     * can step it back by one.
     */
    private int pageIndex = 1, pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectparentfeedback);
        rl_back = findViewById(R.id.rl_back);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pulling from the top to refresh and from the bottom to load more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_feedback = findViewById(R.id.rv_feedback);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_feedback.setLayoutManager(layoutManager);
        // The outer scroll view does the scrolling, so nested scrolling is turned off for the
        // list.
        rv_feedback.setNestedScrollingEnabled(false);
        adapter = new LunchProjectParentFeedbackAdapter(this, feedbacks);
        rv_feedback.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getParentFeedback(pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull resets to page 1 and clears the rows before the request, so the adapter
        // shows nothing until the reply arrives.
        if (refreshView.isShownHeader()) {
            feedbacks.clear();
            adapter.setDatas(feedbacks);
            pageIndex = 1;
        }
        if (refreshView.isShownFooter()) {
            // Footer pull: e.g. after pages 1 and 2 have loaded, pageIndex becomes 3 and that page
            // is requested.
            pageIndex++;
        }
        getParentFeedback(pageIndex);
    }

    //获取家长反馈列表
    private void getParentFeedback(int pageIndex) {
        // The parameter shadows the field; the request uses the value passed in.
        Map<String, String> map = new HashMap<>();
        // 只带上打开本页时传来的那一个范围
        for (String key : new String[]{"lunchClassId", "schoolId", "classId"}) {
            // An absent extra is left out of the map instead of being sent as null.
            if (getIntent().getStringExtra(key) != null) {
                map.put(key, getIntent().getStringExtra(key));
            }
        }
        // pageIndex and pageSize go as decimal strings, e.g. "3" and "10".
        map.put("type", "2");
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_LIVE_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The indicator is closed as soon as the reply arrives, before the list is updated
                // on the main thread.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Eight fields of each record are copied into a new LunchProjectFeedback,
                        // and the rows are appended to any already loaded.
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                LunchProjectFeedback feedback = new LunchProjectFeedback();
                                feedback.dateWeek = rst.dateWeek;
                                feedback.lunchClassName = rst.lunchClassName;
                                feedback.gradeName = rst.gradeName;
                                feedback.className = rst.className;
                                feedback.studentName = rst.studentName;
                                feedback.content = rst.content;
                                feedback.score = rst.score;
                                feedback.enclosure = rst.enclosure;
                                feedbacks.add(feedback);
                            }
                        }
                        // Visibility follows the total held, so an empty later page keeps the
                        // earlier rows on screen.
                        if (feedbacks.size() > 0) {
                            rv_feedback.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_feedback.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Passes the whole accumulated list each time, not only the new page.
                        adapter.setDatas(feedbacks);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Steps the field back to one below the failed page, e.g. a failed page 3 leaves
                // pageIndex at 2, so the next footer pull asks for 3 again; a failed page 1 leaves
                // it at 1.
                if (pageIndex > 1) {
                    LunchProjectParentFeedbackActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }
}
