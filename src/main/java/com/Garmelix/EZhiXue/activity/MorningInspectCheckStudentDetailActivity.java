/*
 * Shows one student's paged list of inspection records for a date range and check type, with every
 * filter read from the launching Intent. onCreate builds the views, then initData fills the header
 * and requests page 1, then the listeners are wired. Pull-down empties the shared list and reloads
 * page 1. Pull-up increments pageIndex and requests the next page. Each response appends converted
 * Rst rows to the list and hands it to the adapter. A failed load-more steps pageIndex back so the
 * same page can be retried.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckStudentDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.Rst;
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

/**
 * 学生疾病人次详情
 */

public class MorningInspectCheckStudentDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_mic;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private TextView tv_title;
    private TextView tv_section;
    private TextView tv_type;
    private TextView tv_count;

    private MorningInspectCheckStudentDetailAdapter adapter;
    /**
     * Rows shown by the list. The adapter is built over this same list, and each response appends
     * to it, so it grows across load-more pages until refreshData clears it.
     */
    private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
    /**
     * Query filters read once from the Intent in initData and sent unchanged with every page
     * request.
     */
    private String grade_id;
    private String class_id;
    private String student_id;
    private String startDate;
    private String endDate;
    private String checkType;
    /**
     * One-based number of the page last requested. refreshData resets it to 1, loadMoreData
     * increments it before requesting, and a failed request steps it back down.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckstudentdetail);
        // initView must run before initData, because initData writes the header text views and its
        // first response feeds the adapter created in initView.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        grade_id = getIntent().getStringExtra("grade_id");
        class_id = getIntent().getStringExtra("class_id");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        checkType = getIntent().getStringExtra("checkType");
        // The count arrives as a string from the caller and is only displayed; it is not derived
        // from the loaded rows.
        String count = getIntent().getStringExtra("count");
        student_id = getIntent().getStringExtra("student_id");
        String student_name = getIntent().getStringExtra("student_name");
        // Each header field is set only when its extra is present, so a missing extra leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(student_name)) {
            tv_title.setText(student_name + "疾病人次详情");
        }
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            tv_section.setText(startDate + "~" + endDate);
        }
        // Maps the check type code to its label: "-1" all, "0" morning, "1" noon. Any other value,
        // or null, leaves the type label untouched, while the raw value is still sent to the
        // server.
        if ("-1".equals(checkType)) {
            tv_type.setText("全部");
        } else if ("0".equals(checkType)) {
            tv_type.setText("晨检");
        } else if ("1".equals(checkType)) {
            tv_type.setText("午检");
        }
        if (!TextUtils.isEmpty(count))
            tv_count.setText(count + "次");
        // Loads page 1 with the filters just read.
        getAnalysisData(pageIndex, pageSize, grade_id, class_id, student_id, startDate, endDate, checkType);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer, which onRefresh tells apart to
        // choose between refresh and load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_mic = (NoScrollRecyclerView) findViewById(R.id.rv_mic);
        rv_mic.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        // 纵向排列
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_mic.setLayoutManager(fullyLinearLayoutManager);
        // Turning off nested scrolling lets the enclosing pull-to-refresh scroll view do all the
        // scrolling, with the list laid out inside it.
        rv_mic.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckStudentDetailAdapter(this, morningInspectChecks);
        rv_mic.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Timestamp of this pull with abbreviated date and time, shown as the last-updated or
        // last-loaded label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 上拉加载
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
        // Clearing the list and pushing it to the adapter empties the screen at once, before page
        // 1 arrives.
        morningInspectChecks.clear();
        adapter.setDatas(morningInspectChecks);
        pageIndex = 1;
        getAnalysisData(pageIndex, pageSize, grade_id, class_id, student_id, startDate, endDate, checkType);
    }

    public void loadMoreData() {
        // Advancing before the request means the server gets the new number; for example, with
        // page 1 shown, this asks for page 2 with pageSize 10.
        pageIndex++;
        getAnalysisData(pageIndex, pageSize, grade_id, class_id, student_id, startDate, endDate, checkType);
    }

    /**
     * 学生晨检数据列表
     */
    private void getAnalysisData(int pageIndex, int pageSize, String grade_id, String class_id, String student_id, String startDate, String endDate, String checkType) {
        // All values go as string query parameters. The page numbers are turned into text, and the
        // token is read from shared preferences on each call.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", grade_id);
        map.put("class_id", class_id);
        map.put("student_id", student_id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("checkType", checkType);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("=========map ", new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_PERSONAL_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the pull indicator whether or not the page held rows.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves the list as it was, so an empty last page
                        // simply adds nothing.
                        if (null != model.rst) {
                            if (model.rst.size() > 0) {
                                for (Rst rst : model.rst) {
                                    MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                                    morningInspectCheck.id = rst.id;
                                    morningInspectCheck.enclosure = rst.enclosure;
                                    morningInspectCheck.studentName = rst.studentName;
                                    morningInspectCheck.gender = rst.sex;
                                    morningInspectCheck.age = rst.age;
                                    morningInspectCheck.studentPhoto = rst.studentPhoto;
                                    // Grade and class names are joined with no separator into one
                                    // display string.
                                    morningInspectCheck.gradeClass = rst.gradeName + rst.className;
                                    morningInspectCheck.symptom = rst.symptomName;
                                    morningInspectCheck.check_date = rst.check_date;
                                    morningInspectCheck.create_time = rst.create_time;
                                    morningInspectCheck.return_date = rst.return_date;
                                    morningInspectCheck.diagnostic_result = rst.diagnostic_result;
                                    morningInspectCheck.medical_unit = rst.medical_unit;
                                    morningInspectCheck.inspectionTypeName = rst.inspection_typeName;
                                    morningInspectCheck.contact_phone = rst.contact_phone;
                                    morningInspectCheck.check_type = rst.check_type;
                                    morningInspectCheck.remark = rst.remark;
                                    // Rows are appended in server order after any rows from
                                    // earlier pages.
                                    morningInspectChecks.add(morningInspectCheck);
                                }
                                adapter.setDatas(morningInspectChecks);
                            }
                        }
                    }
                });
            }
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Uses the field, not the shadowing parameter, to undo the page step of a
                // load-more. For example, pageIndex 3 that fails returns to 2, and the next
                // loadMoreData requests 3 again. Page 1 is never stepped below 1.
                if (MorningInspectCheckStudentDetailActivity.this.pageIndex > 1) {
                    MorningInspectCheckStudentDetailActivity.this.pageIndex--;
                }
            }
        });
    }

}
