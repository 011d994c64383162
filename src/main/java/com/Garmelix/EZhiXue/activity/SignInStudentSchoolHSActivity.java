/*
 * Lists students' attendance records for one date in a paged, pull-to-refresh list, filtered by
 * optional student name and student code. pageIndex and signInStudents are shared state:
 * refreshData clears the list and restarts at page 1, loadMoreData advances the page, and a failed
 * request rolls the page back. A pull-down, the search button, picking a date, or emptying either
 * filter field each trigger refreshData. A pull-up triggers loadMoreData, and the right header
 * button opens the attendance analysis screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInStudentHSAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.SignInStudent;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 初高中考勤
 */

public class SignInStudentSchoolHSActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Request parameter key for the 1-based page number.
     */
    private static final String PAGE_INDEX = "pageIndex";//页码
    private NoScrollRecyclerView rv_signInStudent;
    private SignInStudentHSAdapter adapter;
    private List<SignInStudent> signInStudents = new ArrayList<>();
    private RelativeLayout rl_back, rl_analysis;
    private TextView tv_search, tv_date;
    private EmojiEditText et_studentCode;
    private EmojiEditText et_studentName;//学生姓名
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * Starts at 1; it is reset by refreshData, incremented by loadMoreData and decremented by
     * onFail when above 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudenthsschool);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_analysis.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        et_studentName.addTextChangedListener(textWatcher);
        et_studentCode.addTextChangedListener(textWatcher);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        getSignInStudentList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_analysis = (RelativeLayout) findViewById(R.id.right_layout);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_studentCode = (EmojiEditText) findViewById(R.id.et_studentCode);
        et_studentName = (EmojiEditText) findViewById(R.id.et_studentName);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The date text is sent as queryDate on every request and is parsed back as yyyy-MM-dd by
        // the date picker, so it must keep that format.
        tv_date.setText(TimeUtils.getCurStartTime("yyyy-MM-dd"));
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header, which runs refreshData, and the pull-up footer, which
        // runs loadMoreData.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_signInStudent = (NoScrollRecyclerView) findViewById(R.id.rv_signInStudent);
        rv_signInStudent.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(SignInStudentSchoolHSActivity.this);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_signInStudent.setLayoutManager(manager);
        rv_signInStudent.setNestedScrollingEnabled(false);
        adapter = new SignInStudentHSAdapter(SignInStudentSchoolHSActivity.this, signInStudents);
        rv_signInStudent.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                startActivity(new Intent(SignInStudentSchoolHSActivity.this, SignInStudentSchoolAnalysisActivity.class));
                break;
            case R.id.tv_date:
                showDatePickDialog(SignInStudentSchoolHSActivity.this, DateType.TYPE_YMD, tv_date);
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time label is shown as last-updated text for whichever end of the list was
        // pulled.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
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
     * Clears the in-memory list before requesting page 1, so the response replaces the list rather
     * than adding to it.
     */
    public void refreshData() {
        signInStudents.clear();
        pageIndex = 1;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * Appends the next page; on failure onFail steps pageIndex back so the same page is asked for
     * again next time.
     */
    public void loadMoreData() {
        pageIndex++;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * 显示时间选择dialog
     *
     * @param context  上下文
     * @param dateType 日期类型
     */
    public void showDatePickDialog(Context context, DateType dateType, final TextView tv_startDate) {
        String curStartTime = tv_startDate.getText().toString();

        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setType(dateType);
        dialog.setTitle("请选择日期");
        // When the text is the placeholder, or fails to parse as yyyy-MM-dd, the dialog opens
        // without a preset start date; a parse failure is only printed.
        if (!"开始时间".equals(curStartTime)) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dialog.setStartDate(sf.parse(curStartTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dialog.setMessageFormat(dateType.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                tv_startDate.setText(simpleDateFormat.format(date));
                // A new date reloads from page 1 with the current name and code filters.
                refreshData();
            }
        });
        dialog.show();
    }

    /**
     * 监听搜索学生框
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only fires when a field becomes empty, so clearing a filter reloads the unfiltered
            // list at once; typing text does not query until search is tapped.
            if (TextUtils.isEmpty(s.toString())) {
                refreshData();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void getSignInStudentList(int pageIndex, int pageSize) {
        Map<String, String> newParams = new HashMap<>();
        //授权码
        newParams.put("token", SpUtils.readStringValue(SignInStudentSchoolHSActivity.this, "token"));
        // Page number and size are sent as strings.
        newParams.put(PAGE_INDEX, pageIndex + "");
        newParams.put("pageSize", pageSize + "");

        //学生姓名
        String studentName = et_studentName.getText().toString();
        // Name and code are added only when non-empty, so an empty field places no filter on the
        // request; queryDate is always sent.
        if (!TextUtils.isEmpty(studentName)) {
            newParams.put("studentName", studentName);
        }

        //学生学号
        String studentCode = et_studentCode.getText().toString();
        if (!TextUtils.isEmpty(studentCode)) {
            newParams.put("studentCode", studentCode);
        }

        //日期
        String queryDate = tv_date.getText().toString();
        newParams.put("queryDate", queryDate);

        // 日志中不输出授权码
        Map<String, String> logParams = new HashMap<>(newParams);
        logParams.remove("token");
        Log.i("========map ", new Gson().toJson(logParams));

        XutilsHttp.get(SignInStudentSchoolHSActivity.this, GlobalUrl.SIGNIN_CLASS_LIST, newParams, new XutilsHttp.XCallBack() {


            @Override
            public void onResponse(final Model model) {

                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page adds nothing, but setDatas is still called so that a
                        // refresh with no results shows an empty list.
                        if (model.rst == null || model.rst.size() == 0) {
                            //没有数据了
                        } else {
                            for (Rst rst : model.rst) {
                                SignInStudent signInStudent = new SignInStudent();
                                signInStudent.cardId = rst.cardNo;
                                signInStudent.date = rst.attTime;
                                signInStudent.attStatus = rst.attStatus;
                                // flag and isSignIn are fixed defaults here and do not come from
                                // the server.
                                signInStudent.flag = "0";
                                signInStudent.isSignIn = "";
                                signInStudent.deviceId = rst.deviceId;
                                signInStudent.studentName = rst.studentName;
                                signInStudent.studentCode = rst.studentCode;
                                // Grade and class names are joined with no separator, so "Grade 1"
                                // and "Class 3" become "Grade 1Class 3".
                                signInStudent.gradeClass = rst.gradeName + rst.className;
                                signInStudents.add(signInStudent);
                            }
                        }
                        adapter.setDatas(signInStudents);
                    }
                });


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Undoes the increment from loadMoreData so a failed load-more does not skip a
                // page; page 1 is never lowered.
                if (SignInStudentSchoolHSActivity.this.pageIndex > 1) {
                    SignInStudentSchoolHSActivity.this.pageIndex--;
                }
                // Ends the pull indicator on failure as well; the shown list is left as it was.
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }


    private void search() {
        refreshData();
    }
}
