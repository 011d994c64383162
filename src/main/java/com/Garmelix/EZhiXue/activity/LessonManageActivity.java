/*
 * Shows a paged list of courseware versions that can be narrowed by grade and subject. On start it
 * fetches the grade/subject tree and the first page of versions. Pull-down reloads page 1, pull-up
 * asks for the next page, and a choice in the filter popup sets gradeId and subjectId, resets
 * paging and fetches again. Each list request takes a number from requestSeq, and only the
 * response to the newest request is applied. The coursewareVersions list is shared with the
 * adapter, and tapping a row opens the chapter screen for that row's material.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.CoursewareVersionAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CoursewareVersion;
import com.Garmelix.EZhiXue.bean.GradeSubject;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.LessonGradeSubjectPopupWindow;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for header taps, pull-to-refresh events and row taps, which are
 * wired in initListener.
 */
public class LessonManageActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener, CoursewareVersionAdapter.OnRecyclerViewItemClickListener{
    private RelativeLayout rl_back,rl_filter;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_coursewareVersion;

    private LessonGradeSubjectPopupWindow gradePopupWindow = null;
    /**
     * Empty until the first grade response arrives; after any response, entry 0 is the all-grades
     * placeholder with grade_id "0" and no subjects.
     */
    private List<GradeSubject> gradeSubjects = new ArrayList<>();//年级数据
    /**
     * The same list object is handed to the adapter, so it is cleared and appended in place and
     * never replaced.
     */
    private List<CoursewareVersion> coursewareVersions = new ArrayList<>();//课件版本数据
    private CoursewareVersionAdapter adapter;

    /**
     * The page number is 1-based, and refresh or a filter change sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Raised by each list request, so it always holds the number of the newest one.
     */
    private int requestSeq;

    /**
     * Both ids are null before any filter choice and after choosing all grades, and they are sent
     * as-is in the list request.
     */
    private String gradeId;//年级id
    private String subjectId;//科目id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonmanage);
        initView();
        // initView must run first, because initData's callbacks and initListener both use the
        // views and the adapter it creates.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        getGradeSubjectList();
        // Both requests start together, and this first page is fetched with no grade or subject
        // filter.
        getLessonVersion(pageIndex,pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.left_layout);
        rl_filter = (RelativeLayout)findViewById(R.id.right_layout);
        tv_title = (TextView)findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, and onRefresh tells them
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_coursewareVersion = (NoScrollRecyclerView)findViewById(R.id.rv_coursewareVersion);
        rv_coursewareVersion.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);//垂直方向
        rv_coursewareVersion.setLayoutManager(manager);
        // The recycler sits inside the pull-to-refresh scroll view, and turning off its nested
        // scrolling leaves the scrolling to that outer view.
        rv_coursewareVersion.setNestedScrollingEnabled(false);
        adapter = new CoursewareVersionAdapter(this, coursewareVersions);
        rv_coursewareVersion.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout://点击后退
                finish();
                break;
            case R.id.right_layout://点击过滤
                // The popup is built on the first tap after the grades have loaded and reused
                // afterwards, so it keeps the gradeSubjects list and the two callbacks it was built with.
                if (gradeSubjects.isEmpty()) {
                    // While the grades are missing, because the request is still pending or has
                    // failed, a tap only fetches them again; the popup shows on a later tap.
                    getGradeSubjectList();
                    break;
                }
                if (gradePopupWindow == null)
                    gradePopupWindow = new LessonGradeSubjectPopupWindow(gradeSubjects,this,gradeCategory,gradeAllCategory);
                // The popup drops down under the back button, shifted 5 pixels left.
                gradePopupWindow.showAsDropDown(rl_back, -5, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {
        // A date-and-time stamp with abbreviated fields, shown as the last-updated text of
        // whichever end was pulled.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The header and footer share one loading proxy, so each branch sets its own labels again
        // before loading.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // The list is emptied and handed to the adapter before the request, so an empty first
        // page or a failed request leaves an empty list shown.
        coursewareVersions.clear();
        adapter.setDatas(coursewareVersions);
        pageIndex=1;
        getLessonVersion(pageIndex,pageSize);
    }
    /**
     * 上拉加载更多
     */
    public void loadMoreData() {
        // The page number advances before the request and onFail steps it back, so after a
        // failed load the next pull-up asks for the same page again.
        pageIndex++;
        getLessonVersion(pageIndex,pageSize);
    }
    @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent(LessonManageActivity.this,LessonChapterPartActivity.class);
        // The row position indexes the same list the adapter shows; the semester field carries the
        // response's material_name and is passed under that key.
        intent.putExtra("material",coursewareVersions.get(postion).material);
        intent.putExtra("material_name",coursewareVersions.get(postion).semester);
        startActivity(intent);
    }

    //Tab2点击事件
    private LessonGradeSubjectPopupWindow.TabTwoCategory gradeCategory = new LessonGradeSubjectPopupWindow.TabTwoCategory(){


        @Override
        public void tabTwoCategory(int position, int two) {
            // position indexes gradeSubjects and two indexes that grade's subjects, so the title
            // reads as grade name followed by subject name.
            tv_title.setText(gradeSubjects.get(position).grade_name+gradeSubjects.get(position).subjects.get(two).subjectName);
            gradeId = gradeSubjects.get(position).grade_id;
            subjectId = gradeSubjects.get(position).subjects.get(two).subjectId;
            // Same reset as refreshData, done after the new ids are stored so the request carries
            // them.
            coursewareVersions.clear();
            adapter.setDatas(coursewareVersions);
            pageIndex = 1;
            getLessonVersion(pageIndex,pageSize);
        }
    };

    //Tab2点击事件
    private LessonGradeSubjectPopupWindow.TabTwoFirstCategory gradeAllCategory = new LessonGradeSubjectPopupWindow.TabTwoFirstCategory(){


        @Override
        public void tabTwoCategory(int position) {
            tv_title.setText("全年级");
            // The placeholder's grade_id "0" is not used here; the ids are set to null so the
            // request has no filter.
            gradeId = null;
            subjectId = null;
            coursewareVersions.clear();
            adapter.setDatas(coursewareVersions);
            pageIndex = 1;
            getLessonVersion(pageIndex,pageSize);
        }
    };

    /**
     * The list is cleared before rows are added, so a second call replaces the grades instead of
     * duplicating them.
     */
    private void getGradeSubjectList() {
        Map<String, String> map = new HashMap<String, String>();
        // The session token is read from shared preferences for each call.
        map.put("token", SpUtils.readStringValue(LessonManageActivity.this, "token"));

        XutilsHttp.get3(LessonManageActivity.this, GlobalUrl.GRADE_SUBJECT_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The rebuild of gradeSubjects is posted to the UI thread, where the popup and the
                // filter tap read the list.
                LessonManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gradeSubjects.clear();
                        // Example: a response with three grades yields four entries, the
                        // placeholder followed by the three grades in response order.
                        if (null != model.rst&&model.rst.size()!=0) {
                            GradeSubject gradeSubject = new GradeSubject();
                            gradeSubject.grade_id = "0";
                            gradeSubject.grade_name = "全年级";
                            gradeSubject.subjects = new ArrayList<>();
                            gradeSubjects.add(gradeSubject);
                            for (Rst rst:model.rst){
                                GradeSubject gradeSubject1 = new GradeSubject();
                                gradeSubject1.grade_id = rst.gradeId;
                                gradeSubject1.grade_name = rst.gradeName;
                                List<Subject> subjects = new ArrayList<>();
                                for (Subject subject:rst.subjectList){
                                    // Each subject is copied into a new object that keeps only its
                                    // id and name.
                                    Subject subject1 = new Subject();
                                    subject1.subjectId = subject.subjectId;
                                    subject1.subjectName = subject.subjectName;
                                    subjects.add(subject1);
                                }
                                gradeSubject1.subjects = subjects;
                                gradeSubjects.add(gradeSubject1);
                            }
                        }else{
                            GradeSubject gradeSubject = new GradeSubject();
                            gradeSubject.grade_id = "0";
                            gradeSubject.grade_name = "全年级";
                            gradeSubject.subjects = new ArrayList<>();
                            gradeSubjects.add(gradeSubject);
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // gradeSubjects is left as it was, so if it is still empty, the next filter tap
                // retries the fetch.
                Toast.makeText(LessonManageActivity.this, "获取年级科目失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取课件版本列表
     */
    private void getLessonVersion(final int pageIndex, int pageSize) {
        // Example: a refresh takes seq 5, then a filter change takes seq 6 before 5 returns; when
        // 5 arrives, 5 differs from 6 and its rows are dropped.
        final int seq = ++requestSeq;
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(LessonManageActivity.this, "token"));
        map.put("pageIndex",pageIndex+"");
        map.put("pageSize", pageSize + "");
        map.put("gradeId",gradeId);
        map.put("subjectId",subjectId);
        // The logged copy leaves out the token; the request itself still sends it.
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        Log.i("=======map ",new Gson().toJson(logMap));
        XutilsHttp.get(LessonManageActivity.this, GlobalUrl.LESSON_VERSION_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner is stopped for every response, even one that turns out to be stale,
                // and before the rows are applied.
                mSwipeRefreshLayout.onRefreshComplete();
                LessonManageActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (seq != requestSeq) return;
                        // A missing or empty rst appends nothing and leaves the adapter unchanged.
                        if (null != model.rst&&model.rst.size()!=0){
                            for (Rst rst:model.rst){
                                CoursewareVersion version = new CoursewareVersion();
                                version.cover = rst.cover;
                                version.semester = rst.material_name;
                                version.grade = rst.gradeName;
                                version.version = rst.versionName;
                                version.material = rst.material;
                                coursewareVersions.add(version);
                            }
                            // New rows go to the end of the list, so page 2 follows page 1.
                            adapter.setDatas(coursewareVersions);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Here pageIndex is the requested page and the field is the activity's page
                // counter; only the newest request steps it back, and page 1 is never undone, so a
                // failed page 3 sets the counter to 2 and the counter never drops to 0.
                if (seq == requestSeq && pageIndex > 1) LessonManageActivity.this.pageIndex--;
            }
        });
    }
}
