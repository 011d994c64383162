/*
 * Shows full-attendance inspection records page by page, either school-wide or, given a
 * "gradeClass" extra, for one class. Pulling down calls refreshData, which resets to page 1, and
 * pulling up calls loadMoreData, which requests the next page; both go through getFullClassList.
 * Each response appends its rows to morningInspectCheckClasses. The whole accumulated list is then
 * regrouped by date and check type and handed to the adapter, which shows every group expanded.
 * The shared pageIndex field is rolled back when a later page fails.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PinnedHeaderExpandableMICSAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClass;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClassGroup;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NestedPinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MorningInspectCheckNoAbsentSchoolActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private PullToRefreshScrollView mSwipeRefreshLayout;
    private View empty_view;
    private NestedPinnedHeaderExpandableListView explistview;
    private PinnedHeaderExpandableMICSAdapter adapter;

    /**
     * Null means the school-wide list; otherwise its ids filter the request and its names go into
     * the title.
     */
    private GradeClass gradeClass;

    /**
     * Holds every row received since the last refresh. Groups are rebuilt from all of it, which is
     * why loading more keeps earlier pages visible.
     */
    private List<MorningInspectCheckClass> morningInspectCheckClasses = new ArrayList<>();
    private List<MorningInspectCheckClassGroup> morningInspectCheckClassGroups = new ArrayList<>();
    /**
     * Number of the last page requested, starting at 1. getFullClassList's parameters shadow
     * pageIndex and pageSize, so code that must read the field uses the
     * MorningInspectCheckNoAbsentSchoolActivity.this prefix.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectchecknoabsentschool);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨午检全勤记录");
        }

        getFullClassList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);

        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // Mode BOTH lets one view serve pull-down refresh and pull-up load-more, which onRefresh
        // tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        explistview = (NestedPinnedHeaderExpandableListView) findViewById(R.id.explistview);
        explistview.setHeaderView(getLayoutInflater().inflate(R.layout.items_mics_header, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        // The adapter starts with morningInspectCheckClassGroups, but later responses replace its
        // groups through setGroups.
        adapter = new PinnedHeaderExpandableMICSAdapter(this, morningInspectCheckClassGroups, explistview);
        explistview.setAdapter(adapter);
        explistview.setDividerHeight(0);
        explistview.setDivider(null);

        empty_view = findViewById(R.id.empty_view);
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
        String label = DateUtils.formatDateTime(MorningInspectCheckNoAbsentSchoolActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // The same loading-layout proxy serves both ends, so the labels are rewritten on each pull
        // to match its direction.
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
        // Both lists are cleared so page 1 starts from scratch instead of appending to old rows.
        morningInspectCheckClasses.clear();
        morningInspectCheckClassGroups.clear();
        pageIndex = 1;
        getFullClassList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        // Only the groups list is cleared; the rows stay, so the next page is appended to them.
        // For example, after page 1 returns 10 rows, page 2 adds up to 10 more, and all of them
        // are regrouped.
        pageIndex++;
        morningInspectCheckClassGroups.clear();
        getFullClassList(pageIndex, pageSize);
    }

    private void getFullClassList(int pageIndex, int pageSize) {
        Map map = new HashMap();
        map.put("token", SpUtils.readStringValue(MorningInspectCheckNoAbsentSchoolActivity.this, "token"));
        // Paging values go as strings, so pageIndex 2 and pageSize 10 send "2" and "10". Class ids
        // are added only for the one-class view.
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        if (gradeClass != null) {
            map.put("gradeId", gradeClass.grade_id);
            map.put("classId", gradeClass.class_id);
        }
        XutilsHttp.get(MorningInspectCheckNoAbsentSchoolActivity.this, GlobalUrl.MORNING_INSPECT_CHECK_FULL_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null later page adds nothing, so rows from earlier pages
                        // stay on screen. An empty or null first page shows the empty view.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                MorningInspectCheckClass morningInspectCheckClass = new MorningInspectCheckClass();
                                morningInspectCheckClass.gradeName = rst.gradeName;
                                morningInspectCheckClass.className = rst.className;
                                morningInspectCheckClass.createUser = rst.create_userName;
                                morningInspectCheckClass.checkDate = rst.check_date;
                                morningInspectCheckClass.checkType = rst.check_typeName;
                                morningInspectCheckClass.createDate = rst.create_time;
                                // date keeps only the day of check_date as yyyy-MM-dd, so all
                                // checks of one day and type fall into one group.
                                morningInspectCheckClass.date = TimeUtils.timeStamp3Date(rst.check_date, "yyyy-MM-dd");
                                if (gradeClass == null) {
                                    morningInspectCheckClass.type = "0";//type=0查看所有年级班级
                                } else {
                                    morningInspectCheckClass.type = "1";//查看某班级
                                }
                                morningInspectCheckClasses.add(morningInspectCheckClass);
                            }
                            // Regrouping covers all accumulated rows, not just this page, so a day
                            // split across two pages ends up in one group.
                            List<MorningInspectCheckClassGroup> micsg = sortMorningInspectCheckClassGroup(morningInspectCheckClasses);
                            if (micsg != null && micsg.size() > 0) {
                                explistview.setVisibility(View.VISIBLE);
                                empty_view.setVisibility(View.GONE);
                                adapter.setGroups(micsg);
                                // expandGroupAll receives the group count so that each group
                                // opens.
                                explistview.expandGroupAll(micsg.size());//展开所有group
                            } else {
                                explistview.setVisibility(View.GONE);
                                empty_view.setVisibility(View.VISIBLE);
                            }
                        } else if (MorningInspectCheckNoAbsentSchoolActivity.this.pageIndex == 1) {
                            // morningInspectCheckClassGroups is never filled in this class, so
                            // this hands the adapter an empty list and clears any rows shown.
                            adapter.setGroups(morningInspectCheckClassGroups);
                            explistview.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed later page rolls pageIndex back, so the next pull-up asks for the same
                // page again; the value never drops below 1.
                if (MorningInspectCheckNoAbsentSchoolActivity.this.pageIndex > 1) {
                    MorningInspectCheckNoAbsentSchoolActivity.this.pageIndex--;
                }
            }
        });
    }

    /**
     * Groups rows through CommonUtils.group by the key date + "&" + checkType. Each group takes
     * its date from the part of the key before "&" and its type from its first row. For example,
     * rows on day D typed 晨检, 午检 and 晨检 give two groups, one of them with two rows. Group order
     * follows the key set of the returned map.
     */
    private List<MorningInspectCheckClassGroup> sortMorningInspectCheckClassGroup(List<MorningInspectCheckClass> morningInspectCheckClassList) {
        //根据时间、晨午检类型 group
        Map<String, List<MorningInspectCheckClass>> classGroupByName = CommonUtils.group(morningInspectCheckClassList,
                new CommonUtils.GroupBy<String>() {
                    @Override
                    public String groupby(Object obj) {
                        MorningInspectCheckClass d = (MorningInspectCheckClass) obj;
                        return d.date + "&" + d.checkType;
                    }
                });
        Set set = classGroupByName.keySet();
        List<MorningInspectCheckClassGroup> micsgList = new ArrayList<>();
        for (Object s : set) {
            MorningInspectCheckClassGroup micsg = new MorningInspectCheckClassGroup();
            // The date is formatted as yyyy-MM-dd and holds no "&", so the part before the first
            // "&" is the whole date.
            micsg.date = ((String) s).split("&")[0];
            micsg.type = classGroupByName.get(s).get(0).checkType;
            micsg.morningInspectCheckClasses = classGroupByName.get(s);
            micsgList.add(micsg);
        }
        return micsgList;
    }
}
