/*
 * Shows a paged list of student attendance records for one date, filtered by grade, class,
 * attendance type and an optional student name or code. A four-tab dropdown menu holds the date,
 * grade, class and type choices. Picking a date, class or type, choosing a grade, tapping search,
 * clearing a text field, or pulling down all lead to refreshData. refreshData empties the shared
 * list, bumps a generation counter and requests page 1. getSignInStudentList builds the query from
 * the current selections and appends returned rows, dropping responses from an older generation;
 * pulling up requests the next page, and a failed page load rolls the page number back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.SignInStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.SignInStudent;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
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

public class SignInStudentSchoolActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back, rl_analysis;
    private TextView tv_search;
    private EmojiEditText et_studentCode, et_studentName;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private DropDownMenu mDropDownMenu;
    /**
     * Tab titles in order: date, grade, class, type; this order matches popupViews and the index
     * handTabClick switches on.
     */
    private String headers[] = {"日期", "年级", "班级", "类型"};
    /**
     * One view per tab in header order; the first is a bare TextView because the date tab opens a
     * picker dialog instead of a list.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter gradeAdapter;
    private List<DDMItem> grades = new ArrayList<>();
    /**
     * Position in grades; 0 is the "全部" (all) entry that getGradeList puts first, so 0 means no
     * grade filter is sent.
     */
    private int gradeIndex = 0;
    private ListDropDownAdapter classAdapter;
    private List<DDMItem> classes = new ArrayList<>();
    /**
     * Position in classes; -1 means no class chosen and 0 is the "全部" entry, and neither adds
     * classId to the query.
     */
    private int classIndex = -1;
    private ListDropDownAdapter typeAdapter;
    private List<DDMItem> types = new ArrayList<>();
    /**
     * 0 selects the first type entry (already attended, sent as flag 1), 1 the second (not
     * attended, sent as flag 2).
     */
    private int typeIndex = 0;
    private NoScrollRecyclerView rv_signInStudent;
    private SignInStudentAdapter adapter;
    /**
     * Rows accumulated across pages and shared with the adapter; only refreshData clears it.
     */
    private List<SignInStudent> signInStudents = new ArrayList<>();
    /**
     * 1-based page of the latest list request; loadMoreData raises it before asking, and a failed
     * load may lower it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Bumped by refreshData so responses from requests made before it are dropped.
     */
    private int listGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinstudentschool);
        // Order matters: initView finds mDropDownMenu, which initData uses, and initData creates
        // mSwipeRefreshLayout, which initListener registers on.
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

    /**
     * Shared by both search fields; it reloads only when a field becomes empty, so typing text
     * waits for the search button while deleting the last character reloads without that filter.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                refreshData();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initData() {
        // Placeholder popup for the date tab, which never opens a list.
        View contentView = new TextView(this);
        MaxHeightListView view_grade = new MaxHeightListView(this);
        view_grade.setDividerHeight(0);
        view_grade.setListViewHeight(600);
        gradeAdapter = new ListDropDownAdapter(this, grades);
        view_grade.setAdapter(gradeAdapter);
        MaxHeightListView view_class = new MaxHeightListView(this);
        view_class.setDividerHeight(0);
        view_class.setListViewHeight(600);
        classAdapter = new ListDropDownAdapter(this, classes);
        view_class.setAdapter(classAdapter);
        MaxHeightListView view_type = new MaxHeightListView(this);
        view_type.setDividerHeight(0);
        view_type.setListViewHeight(600);
        typeAdapter = new ListDropDownAdapter(this, types);
        view_type.setAdapter(typeAdapter);
        popupViews.add(contentView);
        popupViews.add(view_grade);
        popupViews.add(view_class);
        popupViews.add(view_type);
        //init context view
        View mListView = getLayoutInflater().inflate(R.layout.signinstudentschool_dropdownmenu_contain, null);
        mSwipeRefreshLayout = (PullToRefreshScrollView) mListView.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down refresh and pull-up load-more, both routed to onRefresh.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_signInStudent = (NoScrollRecyclerView) mListView.findViewById(R.id.rv_signInStudent);
        rv_signInStudent.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_signInStudent.setLayoutManager(layoutManager);
        // Leaves scroll gestures to the enclosing pull-to-refresh scroll view rather than the
        // RecyclerView.
        rv_signInStudent.setNestedScrollingEnabled(false);
        adapter = new SignInStudentAdapter(this, signInStudents);
        rv_signInStudent.setAdapter(adapter);
        // Binds the header titles, the four popups and the list content into the menu.
        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, mListView);

        //init view_grade
        view_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Records the grade position; tapping position 2 calls getClassList with that
                // grade's id, while position 0 ("全部") clears the classes so the class tab then
                // shows the choose-a-grade toast.
                gradeAdapter.setCheckItem(position);
                gradeIndex = position;
                mDropDownMenu.setTabText(grades.get(position).name);
                mDropDownMenu.closeMenu();
                // Only a specific grade fetches classes; that request's callbacks refresh the list
                // themselves, so this branch does not call refreshData directly.
                if (grades.size() > 0 && gradeIndex != -1 && gradeIndex != 0) {
                    Log.i("======= ", "获取班级数据");
                    getClassList(grades.get(gradeIndex).id);
                } else {
                    classes.clear();
                    classAdapter.setDDMitems(classes);
                    classIndex = 0;
                    mDropDownMenu.setTabText("全部", 4);
                    refreshData();
                }
            }
        });
        //init view_class
        view_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting a class takes effect through refreshData, which reads classIndex when
                // it builds the query.
                classAdapter.setCheckItem(position);
                classIndex = position;
                mDropDownMenu.setTabText(classes.get(position).name);
                mDropDownMenu.closeMenu();
                refreshData();
            }
        });
        //init view_type
        view_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // typeIndex decides both the flag sent to the server and the isSignIn value
                // stamped on returned rows.
                typeAdapter.setCheckItem(position);
                typeIndex = position;
                mDropDownMenu.setTabText(types.get(position).name);
                mDropDownMenu.closeMenu();
                refreshData();
            }
        });

        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View view, int index, String title) {
                // Tab clicks are delegated so each tab can check its data before opening.
                Log.i("======= ", index + " " + title);
                handTabClick(view, index);
            }
        });
        // Sets the date tab text to a yyyy-MM-dd string; it is both the queryDate sent with every
        // list request and the start date the picker parses.
        mDropDownMenu.setTabText(TimeUtils.getCurStartTime("yyyy-MM-dd"), 0);
        // These three requests run independently; the first list query goes out with gradeIndex 0
        // and classIndex -1, so no grade or class filter is sent while grades are still loading.
        getGradeList();
        getTypeList(6);
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * Builds the fixed two-entry type list; entry order must stay in step with the typeIndex
     * checks in getSignInStudentList and its response handler. typeIndex is reset to 0 so the
     * first entry is selected.
     */
    private void getTypeList(int tabPos) {
        types.clear();
        DDMItem ddmItem2 = new DDMItem();
        ddmItem2.id = "1";
        ddmItem2.name = "已考勤";
        types.add(ddmItem2);
        DDMItem ddmItem1 = new DDMItem();
        ddmItem1.id = "0";
        ddmItem1.name = "未考勤";
        types.add(ddmItem1);
        typeAdapter.setDDMitems(types);
        mDropDownMenu.setTabText(types.get(0).name, tabPos);
        typeIndex = 0;
    }

    //获取班级列表
    private void getClassList(String gradeId) {
        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        map.put("token", token);
        map.put("gradeId", gradeId);
        Log.i("=======map ", new Gson().toJson(map));
        XutilsHttp.get3(this, GlobalUrl.CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Moves to the UI thread because the handler rewrites the list behind classAdapter
                // and sets tab text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classes.clear();
                        DDMItem ddmItem0 = new DDMItem();
                        ddmItem0.id = "-1";
                        ddmItem0.name = "全部";
                        classes.add(ddmItem0);
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst :
                                    model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.id = rst.classId;
                                ddmItem.name = rst.className;
                                classes.add(ddmItem);
                            }
                        }
                        if (classes.size() > 0) {
                            classAdapter.setDDMitems(classes);
                            mDropDownMenu.setTabText("班级", 4);
                            // -1 keeps classId out of the query until the user picks a class from
                            // the new list.
                            classIndex = -1;
                            refreshData();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classes.clear();
                        classAdapter.setDDMitems(classes);
                        mDropDownMenu.setTabText("班级", 4);
                        classIndex = -1;
                        refreshData();
                    }
                });
            }
        });
    }

    //获取年级数据
    private void getGradeList() {
        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        map.put("token", token);
        XutilsHttp.get3(this, GlobalUrl.GRADE_SUBJECT_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        grades.clear();
                        DDMItem ddmItem0 = new DDMItem();
                        ddmItem0.id = "-1";
                        ddmItem0.name = "全部";
                        grades.add(ddmItem0);
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst :
                                    model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.id = rst.gradeId;
                                ddmItem.name = rst.gradeName;
                                grades.add(ddmItem);
                            }
                        }
                        if (grades.size() > 0) {
                            gradeAdapter.setDDMitems(grades);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Opens the grade popup only when there is something to choose.
     */
    private void handleGradeClick(List<DDMItem> grades, View v) {
        if (grades != null && grades.size() > 0) {
            mDropDownMenu.switchMenu(v);
        } else {
            Toast.makeText(this, "暂无年级数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Class choices depend on a specific grade, so with gradeIndex 0 the popup stays closed and
     * the user is asked to pick a grade first.
     */
    private void handleClassClick(List<DDMItem> classes, View v) {
        if (gradeIndex != -1 && gradeIndex != 0) {
            if (classes != null && classes.size() > 0) {
                mDropDownMenu.switchMenu(v);
            } else {
                Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with the type list, which getTypeList fills with two entries during initData.
     */
    private void handleTypeClick(List<DDMItem> classes, View v) {
        if (classes != null && classes.size() > 0) {
            mDropDownMenu.switchMenu(v);
        } else {
            Toast.makeText(this, "暂无类型数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * index follows the headers order; the date tab passes its own TextView to the picker instead
     * of opening a popup.
     */
    private void handTabClick(View v, int index) {
        switch (index) {
            case 0:
                showDatePickDialog(this, DateType.TYPE_YMD, mDropDownMenu.getTab(this, 0));
                break;
            case 1:
                Log.i("========== ", "年级选择");
                handleGradeClick(grades, v);
                break;
            case 2:
                Log.i("========== ", "班级选择");
                handleClassClick(classes, v);
                break;
            case 3:
                Log.i("========== ", "类型选择");
                handleTypeClick(types, v);
                break;
        }
    }

    /**
     * Seeds the picker from the tab's current yyyy-MM-dd text; if that text does not parse, the
     * error is only printed and the picker keeps its own start date.
     */
    public void showDatePickDialog(Context context, DateType type, TextView tv_date) {
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置类型
        dialog.setType(type);
        //设置标题
        dialog.setTitle("请选择日期");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dialog.setStartDate(dateFormat.parse(tv_date.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置月滑动监听
        dialog.setOnChangeLisener(null);
        //设置取消监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDropDownMenu.closeMenu();
            }
        });
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Same pattern as the parse above and as queryDate, so the picked date round-trips
                // through the tab text.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String time_s = format.format(date);
                // Writing into tv_date updates the date tab, which getSignInStudentList reads on
                // the refresh below.
                tv_date.setText(time_s);
                mDropDownMenu.closeMenu();
                refreshData();
            }
        });
        dialog.show();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_analysis = (RelativeLayout) findViewById(R.id.right_layout);
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_studentCode = (EmojiEditText) findViewById(R.id.et_studentCode);
        et_studentName = (EmojiEditText) findViewById(R.id.et_studentName);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen, the right button opens the attendance statistics screen, and
        // search reloads with the current fields.
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                //点击跳转到考勤统计界面
                startActivity(new Intent(this, SignInStudentSchoolAnalysisActivity.class));
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current time with date, abbreviated, shown as the last refreshed or loaded label.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // A visible header means a pull-down, which reloads from page 1; a visible footer means a
        // pull-up, which fetches the next page.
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
     * Clears rows and bumps the generation before sending, so a response to any earlier request is
     * ignored. Example: page 3 is in flight at generation 4, the user changes type, generation
     * becomes 5, and the page-3 reply returns without appending.
     */
    public void refreshData() {
        signInStudents.clear();
        listGeneration++;
        pageIndex = 1;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * Advances the page before asking; onFail restores it. Example: pageIndex goes from 2 to 3,
     * the request fails, and it returns to 2 so the next pull asks for page 3 again.
     */
    public void loadMoreData() {
        pageIndex++;
        getSignInStudentList(pageIndex, pageSize);
    }

    /**
     * The parameters shadow the fields of the same names; filters are added only when they narrow
     * the query.
     */
    private void getSignInStudentList(int pageIndex, int pageSize) {
        Map map = new HashMap();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        // Position 0 is "全部", so only a specific grade adds gradeId.
        if (gradeIndex != 0) {
            map.put("gradeId", grades.get(gradeIndex).id);
        }
        if (classIndex != 0 && classIndex != -1) {
            map.put("classId", classes.get(classIndex).id);
        }
        String studentName = et_studentName.getText().toString();
        if (!TextUtils.isEmpty(studentName)) {
            map.put("studentName", studentName);
        }
        String studentCode = et_studentCode.getText().toString();
        if (!TextUtils.isEmpty(studentCode)) {
            map.put("studentCode", studentCode);
        }
        // The date comes from the date tab's text, which the date picker writes.
        map.put("queryDate", mDropDownMenu.getTab(this, 0).getText().toString());
        // typeIndex 0 sends flag "1" and typeIndex 1 sends flag "2".
        if (typeIndex == 0) {
            map.put("flag", "1");
        } else if (typeIndex == 1) {
            map.put("flag", "2");
        }
        Log.i("========map ", new Gson().toJson(map));
        // The generation and page are captured now so the callbacks can tell whether a newer
        // refresh or page change happened while waiting.
        final int generation = listGeneration;
        final int requestedPage = pageIndex;
        XutilsHttp.get(this, GlobalUrl.SIGNIN_CLASS_LIST, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the pull indicator on success; onFail does the same, so the indicator
                // never stays spinning after a reply.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refreshData since this request means its rows belong to an old query.
                        if (generation != listGeneration) {
                            return;
                        }
                        // Rows are appended, not replacing the list, so pages accumulate; an empty
                        // result leaves the list unchanged but still passes it to the adapter.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst :
                                    model.rst) {
                                SignInStudent signInStudent = new SignInStudent();
                                signInStudent.cardId = rst.cardNo;
                                signInStudent.date = rst.attTime;
                                signInStudent.attStatus = rst.attStatus;
                                signInStudent.flag = "0";
                                // isSignIn follows the type selected when the reply arrives: "1"
                                // for already attended, otherwise "2".
                                if (typeIndex == 0) {
                                    signInStudent.isSignIn = "1";//1为已签到
                                } else {
                                    signInStudent.isSignIn = "2";
                                }
                                signInStudent.deviceId = rst.deviceId;
                                signInStudent.studentName = rst.studentName;
                                signInStudent.studentCode = rst.studentCode;
                                // Grade and class names are joined with no separator for display.
                                signInStudent.gradeClass = rst.gradeName + rst.className;
                                signInStudents.add(signInStudent);
                            }
                        }
                        // The whole shared list is handed to the adapter each time.
                        adapter.setDatas(signInStudents);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Rolls back only for the same generation, a page above 1, and a page index not
                // moved since. Example: a page-3 failure with pageIndex still 3 sets it to 2,
                // while a failure after a refresh keeps pageIndex at 1.
                if (generation == listGeneration && requestedPage > 1
                        && SignInStudentSchoolActivity.this.pageIndex == requestedPage) {
                    SignInStudentSchoolActivity.this.pageIndex = requestedPage - 1;
                }
            }
        });
    }

    /**
     * The name and code fields are read inside getSignInStudentList, so a refresh is all a search
     * needs.
     */
    private void search() {
        refreshData();
    }
}
