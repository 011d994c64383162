/*
 * Shows a paged list of student attendance records for one grade-class, fetched from the server
 * and filtered by date, attendance type, student name and student code. The class comes in as a
 * Parcelable intent extra. A two-tab dropdown holds a date tab, which opens a date picker, and a
 * type tab with signed-in and not-signed-in entries. A filter change, pull-down, search click or
 * emptied search box calls refreshData, which clears the list and restarts at page 1; pull-up
 * calls loadMoreData to append the next page. getSignInStudentList rebuilds the query from the
 * current UI state each time, and a sequence counter drops replies to superseded requests.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.SignInStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.SignInStudent;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInStudentClassActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back, rl_analysis;
    private TextView tv_title;

    /**
     * Tab order matters: index 0 is the date tab and index 1 the type tab, matching the order of
     * popupViews and the index switch in handTabClick.
     */
    private String headers[] = {"日期", "类型"};
    /**
     * The date tab's entry is an empty TextView placeholder, because the date is chosen in a
     * dialog rather than in a dropdown panel.
     */
    private List<View> popupViews = new ArrayList<>();
    private GradeClass gradeClass;

    private PullToRefreshScrollView mSwipeRefreshLayout;

    private DropDownMenu mDropDownMenu;
    private ListDropDownAdapter typeAdapter;

    private SignInStudentAdapter adapter;
    private List<DDMItem> types = new ArrayList<>();
    /**
     * Position of the chosen entry in types: 0 means signed-in and 1 means not signed-in. It
     * decides the flag sent to the server and the isSignIn value stored on each row.
     */
    private int typeIndex = 0;

    private EmojiEditText et_studentName, et_studentCode;
    private TextView tv_search;

    private NoScrollRecyclerView rv_signInStudent;
    private List<SignInStudent> signInStudents = new ArrayList<>();
    /**
     * Pages are 1-based; loadMoreData bumps this before requesting, and onFail steps it back when
     * a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Incremented once per request. A reply is applied only if its captured id still equals this
     * value, so a slow reply to an older filter cannot add rows to a newer list.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudentclass);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_analysis.setOnClickListener(this);

        tv_search.setOnClickListener(this);
        et_studentName.addTextChangedListener(textWatcher);
        et_studentCode.addTextChangedListener(textWatcher);

        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        // getSignInStudentList reads grade_id and class_id from this object without a null check,
        // so the activity expects the extra to be present.
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            TextViewUtils.setText(tv_title, gradeClass.grade_name + gradeClass.class_name + "学生考勤");
        }

        TextView contentView = new TextView(this);
        ListView typeListView = new ListView(this);
        typeListView.setDividerHeight(0);
        typeAdapter = new ListDropDownAdapter(this, types);
        typeListView.setAdapter(typeAdapter);

        popupViews.add(contentView);
        popupViews.add(typeListView);

        // The inflated layout becomes the content area below the dropdown tabs, and it carries the
        // pull-to-refresh scroll view and the recycler view.
        View contentlayoutView = getLayoutInflater().inflate(R.layout.signinstudentschool_dropdownmenu_contain, null);
        mSwipeRefreshLayout = (PullToRefreshScrollView) contentlayoutView.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down (header) and pull-up (footer), and onRefresh tells the two apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_signInStudent = (NoScrollRecyclerView) contentlayoutView.findViewById(R.id.rv_signInStudent);
        rv_signInStudent.setHasFixedSize(true);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_signInStudent.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the outer pull-to-refresh scroll view handles all scrolling
        // and can detect the footer pull.
        rv_signInStudent.setNestedScrollingEnabled(false);
        adapter = new SignInStudentAdapter(this, signInStudents);
        rv_signInStudent.setAdapter(adapter);

        // Must run after popupViews is filled, since each tab is paired with the popup view at the
        // same index.
        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, contentlayoutView);

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                typeIndex = position;
                mDropDownMenu.setTabText("类型：" + types.get(position).name);
                mDropDownMenu.closeMenu();
                // Picking a type restarts the list from page 1, because the flag and isSignIn
                // values change with typeIndex.
                refreshData();
            }
        });

        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View view, int index, String tabText) {
                Log.i("======= ", index + " " + tabText);
                handTabClick(view, index);
            }
        });

        //设置默认 时间
        mDropDownMenu.setTabText(TimeUtils.getCurStartTime("日期：yyyy-MM-dd"), 0);
        // The argument is passed through only as the tab index for setTabText; the entries
        // themselves are fixed.
        getTypeList(2);

        // Runs after the date tab text is set, because the request parses queryDate out of that
        // text.
        getSignInStudentList(pageIndex, pageSize);
    }

    //获取类型列表
    private void getTypeList(int index) {
        // Builds a fixed two-entry list and resets the selection to the first entry. The ids set
        // here are not what the server receives, since the flag is derived from typeIndex.
        types.clear();
        DDMItem item = new DDMItem();
        item.id = "1";
        item.name = "已考勤";
        types.add(item);
        DDMItem item2 = new DDMItem();
        item2.id = "0";
        item2.name = "未考勤";
        types.add(item2);
        typeAdapter.setDDMitems(types);
        mDropDownMenu.setTabText("类型：" + types.get(0).name, index);
        typeIndex = 0;
    }

    private void handleTypeClick(List<DDMItem> types, View view) {
        // The type panel opens only when there are entries; otherwise a toast is shown and the
        // menu stays closed.
        if (types != null && types.size() > 0) {
            mDropDownMenu.switchMenu(view);
        } else {
            Toast.makeText(this, "暂无类型数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理下拉菜单出现之前的点击事件
     */
    private void handTabClick(View view, int index) {
        // Date clicks open a picker instead of a panel, while type clicks toggle the type list.
        // Other indices are ignored.
        switch (index) {
            case 0:
                showDatePickDialog(this, DateType.TYPE_YMD, mDropDownMenu.getTab(this, 0));
                break;
            case 1:
                handleTypeClick(types, view);
                break;
        }
    }

    /**
     * 选择时间弹框
     */
    public void showDatePickDialog(Context context, DateType type, final TextView tv_date) {
        // Tab text has the form label, full-width colon, then yyyy-MM-dd. Taking the second part
        // after splitting on that colon gives the date, so the text must contain the colon or
        // indexing fails.
        String date = tv_date.getText().toString();
        String[] dates = date.split("：");
        date = dates[1];

        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setType(type);
        dialog.setTitle("选择日期");

        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Preselects the date currently shown. If parsing fails, the trace is printed and the
            // dialog keeps its own start date.
            Date dateTmp = fm.parse(date);
            dialog.setStartDate(dateTmp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dialog.setMessageFormat(type.getFormat());
        dialog.setOnChangeLisener(null);

        // Closing the dialog by any route also closes the dropdown, so the date tab does not stay
        // highlighted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDropDownMenu.closeMenu();
            }
        });
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date time) {
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
                // Writes the date back in the same label-colon-date form that showDatePickDialog
                // and getSignInStudentList split apart, then reloads from page 1.
                tv_date.setText("日期：" + fm.format(time));
                mDropDownMenu.closeMenu();
                refreshData();
            }
        });
        dialog.show();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_analysis = (RelativeLayout) findViewById(R.id.right_layout);
        tv_title = (TextView) findViewById(R.id.titleName);

        tv_search = (TextView) findViewById(R.id.tv_search);
        et_studentName = (EmojiEditText) findViewById(R.id.et_studentName);
        et_studentCode = (EmojiEditText) findViewById(R.id.et_studentCode);

        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                // Opens the analysis screen for the same class by passing the received gradeClass
                // on unchanged.
                Intent intent = new Intent(this, SignInStudentClassAnalysisActivity.class);
                intent.putExtra("gradeClass", gradeClass);
                startActivity(intent);
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time, formatted by the system, becomes the last-updated or last-loaded label
        // shown by the pull indicator.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Header means pull-down: the labels switch to refresh wording and the list reloads from
        // page 1.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }

        // Footer means pull-up: the labels switch to load wording and the next page is appended.
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 下来达到一定距离时，显示的提示
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放时
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        // Cleared before the request is sent, so the adapter shows the emptied list only after the
        // reply calls setDatas.
        signInStudents.clear();
        this.pageIndex = 1;
        getSignInStudentList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        this.pageIndex = pageIndex + 1;
        getSignInStudentList(pageIndex, pageSize);
    }

    private void getSignInStudentList(int pageIndex, int pageSize) {
        // Parameters are rebuilt from current state on every call: token, paging, class ids,
        // optional name and code, the date from tab 0, and the type flag.
        Map<String, String> map = new HashMap();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("gradeId", gradeClass.grade_id);
        map.put("classId", gradeClass.class_id);
        // Logged before the name, code, date and flag are added, so this log shows only the base
        // parameters.
        Log.i("========map ", new Gson().toJson(map));

        String studentName = et_studentName.getText().toString();
        if (!TextUtils.isEmpty(studentName)) {
            map.put("studentName", studentName);
        }

        String studentCode = et_studentCode.getText().toString();
        if (!TextUtils.isEmpty(studentCode)) {
            map.put("studentCode", studentCode);
        }

        String date = mDropDownMenu.getTab(this, 0).getText().toString();
        String[] dates = date.split("：");
        date = dates[1];
        map.put("queryDate", date);

        // typeIndex 0 sends flag 1 (signed-in) and typeIndex 1 sends flag 2 (not signed-in).
        if (typeIndex == 0) {
            //已考勤
            map.put("flag", "1");
        } else if (typeIndex == 1) {
            //未考勤
            map.put("flag", "2");
        }

        Log.i("======== ", new Gson().toJson(map));

        // Captured per request so the callbacks can check for staleness and roll back the page
        // number for their own request.
        final int requestId = ++requestSeq;
        final int requestPage = pageIndex;
        XutilsHttp.get(this, GlobalUrl.SIGNIN_CLASS_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Called before the staleness check, so a superseded reply still stops the pull
                // indicator.
                mSwipeRefreshLayout.onRefreshComplete();
                SignInStudentClassActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != requestSeq) {
                            return;
                        }
                        // Each Rst becomes one SignInStudent appended to the shared list. isSignIn
                        // is taken from typeIndex at reply time, and flag is always 1. An empty or
                        // null rst appends nothing but still refreshes the adapter.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                SignInStudent signInStudent = new SignInStudent();

                                signInStudent.cardId = rst.cardNo;
                                signInStudent.date = rst.attTime;
                                signInStudent.attStatus = rst.attStatus;
                                signInStudent.flag = "1";
                                if (typeIndex == 0) {
                                    signInStudent.isSignIn = "1";
                                } else {
                                    signInStudent.isSignIn = "2";
                                }
                                signInStudent.deviceId = rst.deviceId;
                                signInStudent.studentName = rst.studentName;
                                signInStudent.studentCode = rst.studentCode;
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
                // On failure the indicator stops and a failed later page is requested again next time.
                mSwipeRefreshLayout.onRefreshComplete();
                // Example: page 3 fails while it is the latest request, so pageIndex returns to 2
                // and the next pull-up asks for page 3 again. A failed page 1 or a stale failure
                // leaves pageIndex alone.
                if (requestId == requestSeq && requestPage > 1) {
                    SignInStudentClassActivity.this.pageIndex = requestPage - 1;
                }
            }
        });
    }

    //搜索
    private void search() {
        // Search is a plain reload from page 1; the name and code boxes are read inside
        // getSignInStudentList.
        refreshData();
    }

    /**
     * Shared by both search boxes. arg0 is the text of the box that changed, so emptying either
     * box reloads at once, while the other box's text, if any, is still sent. Typing non-empty
     * text waits for a search click.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            String name = arg0.toString();

            if (TextUtils.isEmpty(name)) {
                refreshData();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };

}
