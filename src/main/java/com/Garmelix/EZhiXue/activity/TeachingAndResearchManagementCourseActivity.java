/*
 * Lists research lesson records for one semester in a pull-to-refresh scroll view, and opens a
 * detail screen when a row is tapped. The intent supplies semesterId and a flag. Flag "1" or "2"
 * picks both the title and the publishType query value, so the screen and the request agree on
 * which list is shown. onCreate builds the views, then loads page 1, then attaches listeners.
 * Pull-down calls refreshData and pull-up calls loadMoreData; both go through getCourseList, which
 * appends each returned page to the shared courses list that the adapter displays.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementEvaluateAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingAndResearchManagementCourseActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener, TeachingAndResearchManagementEvaluateAdapter.OnItemListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_course;
    private TeachingAndResearchManagementEvaluateAdapter adapter;
    /**
     * Single backing list shared with the adapter. Each page is appended to it, and only
     * refreshData empties it.
     */
    private List<TeachingAndResearchManagementEvaluate> courses = new ArrayList<>();
    private String semesterId;
    /**
     * Number of the last requested page, starting at 1. loadMoreData advances it before the
     * request, and a failed request rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;
    /**
     * Raw intent flag. Any value other than "1" or "2" leaves the title as laid out and sends no
     * publishType parameter.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementcourse);
        // Order matters: initView creates the adapter that initListener registers on, and initData
        // starts the first request.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        semesterId = getIntent().getStringExtra("semesterId");
        flag = getIntent().getStringExtra("flag");
        if ("1".equals(flag)){//校公开、发布
            tv_title.setText("校公开发布");
        }else if ("2".equals(flag)){//个人发布
            tv_title.setText("教师个人发布");
        }
        getCourseList(pageIndex,pageSize,semesterId);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header (refresh) and the footer (load more), matching the two branches
        // in onRefresh.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_course = (NoScrollRecyclerView) findViewById(R.id.rv_course);
        rv_course.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);//垂直方向
        rv_course.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the outer PullToRefreshScrollView handles the
        // scrolling of the list.
        rv_course.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchManagementEvaluateAdapter(this,courses);
        rv_course.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Timestamp of this pull, shown as the last-updated label in whichever header or footer
        // triggered it.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately. Whichever is showing decides whether the list
        // is reloaded from page 1 or extended by one page.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            //执行下拉刷新操作
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            //执行上拉加载操作
            loadMoreData();
        }
    }
    /**
     * Empties the list and notifies the adapter before the request so old rows vanish at once,
     * then asks again for page 1.
     */
    public void refreshData() {
        //执行下拉刷新操作
        courses.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getCourseList(pageIndex,pageSize,semesterId);
    }
    /**
     * Advances to the next page before requesting it. For example, after pages 1 and 2 are shown,
     * pageIndex goes from 2 to 3 and the rows of page 3 are appended.
     */
    public void loadMoreData() {
        //执行上拉加载操作
        pageIndex++;
        getCourseList(pageIndex,pageSize,semesterId);
    }

    /**
     * The parameters shadow the fields of the same names. Only onFail writes back to the pageIndex
     * field, through the activity reference.
     */
    private void getCourseList(int pageIndex, int pageSize, String semesterId) {
        Map<String, String> params = new HashMap<String, String>();
        String token = SpUtils.readStringValue(TeachingAndResearchManagementCourseActivity.this, "token");
        params.put("token", token);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("semesterId", semesterId);
        //publishType	false	String	发布类型（0-校公开发布；1-教师个人发布）
        if ("1".equals(flag)){//校公开、发布
            params.put("publishType", "0");
        }else if ("2".equals(flag)){//个人发布
            params.put("publishType", "1");
        }
        // The params map is turned into JSON only for the log line; the request itself is sent
        // with the map.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        Log.i("======= ", jsonStr);
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Ends the header or footer spinner for every response, including an empty one.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each record becomes a list row tagged with flag "2". A null or empty rst
                        // adds nothing, so after a refresh the list stays empty and the empty view
                        // is shown.
                        if (model.rst != null&&model.rst.size() > 0){
                            for (Rst rst:model.rst){
                                TeachingAndResearchManagementEvaluate course = new TeachingAndResearchManagementEvaluate();
                                course.flag = "2";
                                course.sectionName = rst.sectionName;//节次名称
                                course.room_name = rst.room_name;//教室名称
                                course.gradeName = rst.gradeName;//年级名称
                                course.class_time = rst.class_time;//上课时间
                                course.className = rst.className;//班级名称
                                course.title = rst.title;//评课标题
                                course.userName = rst.userName;//教师姓名
                                course.researchId = rst.researchId;//校本教研主键Id
                                course.subjectName = rst.subjectName;//学科名称
                                course.modelName = rst.modelName;//模式名称
                                course.photo = rst.photo;//教师头像
                                course.modelId = rst.modelId;//模式
                                course.end_time = rst.end_time;//结束时间
                                course.start_time = rst.start_time;//开始时间
                                courses.add(course);
                            }
                        }
                        if (courses.size() > 0){
                            rv_course.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_course.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // Hands the whole accumulated list to the adapter, so rows from earlier
                        // pages stay visible after a load-more.
                        adapter.setDatas(courses);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Undoes the increment from loadMoreData so the next pull-up asks for the same
                // page again. A failed request for page 3 sets the field back to 2, while a failed
                // page 1 stays at 1.
                if (pageIndex > 1) {
                    TeachingAndResearchManagementCourseActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(TeachingAndResearchManagementEvaluateAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this,TeachingAndResearchManagementCourseDetailActivity.class);
        // Passes the tapped row under the key "course", which the detail screen reads back with
        // getParcelableExtra.
        intent.putExtra("course",courses.get(position));
        startActivity(intent);
    }
}
