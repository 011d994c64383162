/*
 * Lists the teacher's elective roll-call records a page at a time inside a pull-to-refresh scroll
 * view. getClassName requests one page and turns each returned record into a ClassNameDXC row.
 * Pulling down reloads page 1 and replaces the rows, while pulling up requests the next page and
 * appends it. Tapping a row opens ClassNameDXCDetailActivity with that row's subject name and
 * students, and the add button opens ClassNameDXCAddActivity. Event type 8, raised by the add
 * screen after a successful submit, triggers a reload from page 1.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameDXCAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ClassNameDXC;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself serves as click listener, row-tap listener and pull-refresh listener, so
 * these callbacks share the paging fields.
 */
public class ClassNameDXCSchoolActivity extends BaseActivity implements View.OnClickListener, ClassNameDXCAdapter.OnRecyclerViewItemClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_className;
    private ClassNameDXCAdapter adapter;
    private List<ClassNameDXC> classNameDXCSes = new ArrayList<>();
    private Button btn_add;
    private View empty_view;

    /**
     * The page most recently requested, starting at 1. loadMoreData advances it before the
     * request, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnamedxc);
        initView();
        initData();
        initListener();
        // Needed for onMessageEvent to receive events; it is undone in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        btn_add.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("选修点名");
        getClassName(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        rl_add = findViewById(R.id.right_layout_add);
        tv_title = findViewById(R.id.titleName);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_className = findViewById(R.id.rv_className);
        rv_className.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_className.setLayoutManager(linearLayoutManager);
        rv_className.addItemDecoration(new DividerItemDecoration(this, FullyLinearLayoutManager.VERTICAL));
        rv_className.setNestedScrollingEnabled(false);
        adapter = new ClassNameDXCAdapter(this, classNameDXCSes);
        rv_className.setAdapter(adapter);
        btn_add = findViewById(R.id.btn_add);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_add:
                // Opens the submit screen; its success event comes back through onMessageEvent.
                startActivity(new Intent(ClassNameDXCSchoolActivity.this, ClassNameDXCAddActivity.class));
                break;
        }
    }

    /**
     * Inside the callbacks below, pageIndex means this parameter, the page this request asked for.
     * The field is reached only as ClassNameDXCSchoolActivity.this.pageIndex.
     */
    private void getClassName(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", SpUtils.readStringValue(this, "user_id"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======== ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.CLASS_NAME_DXC_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended to classNameDXCSes, and only a page-1 response clears it first.
                        // Page 1 with 10 rows then page 2 with 4 rows gives 14 rows.
                        if (pageIndex == 1) {
                            classNameDXCSes.clear();
                        }
                        if (model.rst != null && model.rst.size() != 0) {
                            // Each row copies the subject, both counts, CreateDate and the
                            // record's student list by reference.
                            for (Rst r : model.rst) {
                                ClassNameDXC classNameDXC = new ClassNameDXC();
                                classNameDXC.subjectName = r.subjectName;
                                classNameDXC.subject_id = r.subject_id;
                                classNameDXC.totalCount = r.totalCount;
                                classNameDXC.exceptionCount = r.exceptionCount;
                                classNameDXC.CreateDate = r.CreateDate;
                                classNameDXC.students = r.studentList;
                                classNameDXCSes.add(classNameDXC);
                            }
                        }
                        // The empty view appears only when no rows remain after this response,
                        // such as an empty page 1. An empty later page leaves the earlier rows
                        // visible.
                        if (classNameDXCSes.size() > 0) {
                            rv_className.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_className.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(classNameDXCSes);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure the pull animation stops, a failed next page is requested again on the
                // next pull, and the rows already shown stay.
                mSwipeRefreshLayout.onRefreshComplete();
                if (pageIndex > 1 && ClassNameDXCSchoolActivity.this.pageIndex == pageIndex) {
                    ClassNameDXCSchoolActivity.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(ClassNameDXCSchoolActivity.this, ClassNameDXCDetailActivity.class);
        intent.putExtra("subjectName", classNameDXCSes.get(position).subjectName);
        // The cast needs the row's student list to be an ArrayList. The detail screen reads it
        // back under the same key with getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("students", (ArrayList<? extends Parcelable>) classNameDXCSes.get(position).students);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted as an abbreviated date and time for the last-updated label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // A header pull sets refresh wording and reloads page 1. A footer pull, checked
        // separately, sets load-more wording and asks for the next page.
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

    public void refreshData() {
        // The page-1 response replaces the old rows instead of being appended to them.
        pageIndex = 1;
        getClassName(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Advanced before the request, for example from 1 to 2; the page-2 response is not page 1,
        // so its rows are added after the existing ones.
        pageIndex++;
        getClassName(pageIndex, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity eventEntity) {
        super.onMessageEvent(eventEntity);
        // Type 8 is posted by ClassNameDXCAddActivity after a successful submit, so the list
        // reloads from page 1. ThreadMode.MAIN delivers it on the UI thread.
        if (eventEntity.getType() == 8) {
            refreshData();
        }
    }
}
