/*
 * Lets the user pick one day from the next fourteen days and one or more class sections, then
 * returns both to the caller. Two seven-column grids, holding days 0 to 6 and days 7 to 13 from
 * now, are the two pages of a ViewPager. Picking a day in either grid stores it in
 * selectedWeekDate and unchecks every section. The section grid toggles isCheck on the sections
 * list, which arrives in the intent as allSections and is sent back whole through setResult.
 * initView must run before initData, since setWeekCheck and setDatas use the pager and adapters it
 * builds.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementSectionAdapter;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementWeekAdapter;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementWeekPagerAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能 ; 多功能教室--设备预约/我要预约—时间选择 周次
 */
public class MultifunctionalClassroomManagementSectionActivity extends BaseActivity implements View.OnClickListener, MultifunctionalClassroomManagementSectionAdapter.OnItemListener {
    private RelativeLayout rl_back;
    private ViewPager viewPager;
    private TeachingAndResearchManagementWeekPagerAdapter viewPagerAdapter;
    private List<NoScrollRecyclerView> views;
    private NoScrollRecyclerView rv_curWeeks, rv_nextWeeks;
    private MultifunctionalClassroomManagementWeekAdapter curWeekAdapter, nextWeekAdapter;
    private RecyclerView rv_section;
    private MultifunctionalClassroomManagementSectionAdapter sectionAdapter;
    /**
     * Chosen day: it starts as the caller's earlier pick from the intent, is replaced on each tap
     * in either week grid, and must be non-null for sure() to return a result.
     */
    private WeekDate selectedWeekDate;
    private List<WeekDate> curWeekDates = new ArrayList<>();
    private List<WeekDate> nextWeekDates = new ArrayList<>();
    /**
     * Shared with sectionAdapter; each item's isCheck is the selection state that sure() sends
     * back.
     */
    private List<MultifunctionalClassroomManagementSection> sections = new ArrayList<>();

    /**
     * Passed to setResult together with the sections and the chosen day.
     */
    private static final int RESULT_SELECT = 0;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementsection);
        initView();
        // initData uses the views and adapters from initView, and initListener attaches to those
        // adapters.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        curWeekAdapter.setOnItemClickListener(new MultifunctionalClassroomManagementWeekAdapter.OnItemListener() {
            @Override
            public void onItemClick(MultifunctionalClassroomManagementWeekAdapter.MyViewHolder holder, int i) {
                // A new day invalidates any chosen sections, so all of them are cleared and the
                // section grid is redrawn.
                selectedWeekDate = curWeekDates.get(i);
                cancelCheck();
                sectionAdapter.notifyDataSetChanged();
            }
        });
        nextWeekAdapter.setOnItemClickListener(new MultifunctionalClassroomManagementWeekAdapter.OnItemListener() {
            @Override
            public void onItemClick(MultifunctionalClassroomManagementWeekAdapter.MyViewHolder holder, int i) {
                // Same as the current-week handler, but it indexes nextWeekDates, where position 0
                // is the eighth day.
                selectedWeekDate = nextWeekDates.get(i);
                cancelCheck();
                sectionAdapter.notifyDataSetChanged();
            }
        });
        sectionAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // The caller's earlier pick, if any, used to restore the day's check mark and page.
        selectedWeekDate=getIntent().getParcelableExtra("selectedWeekDate");
        if (selectedWeekDate != null) {
            // Matching is by the yyyy-MM-dd string, so a stored pick outside the fourteen days
            // built here matches nothing.
            setWeekCheck(curWeekDates, nextWeekDates, selectedWeekDate);
        }
        // Sections come from the caller together with their earlier isCheck values, so a reopened
        // screen shows the previous section choice.
        sections.addAll(getIntent().<MultifunctionalClassroomManagementSection>getParcelableArrayListExtra("allSections"));
        if (sections != null) {
            sectionAdapter.setDatas(sections);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        views = new ArrayList<>();
        // The week lists are filled before their adapters are made, so each grid has all seven
        // days from the start.
        curWeekDates.addAll(getCurWeekDate());

        rv_curWeeks = new NoScrollRecyclerView(this);
        rv_curWeeks.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Seven columns hold one week per row.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 7);
        rv_curWeeks.setLayoutManager(fullyGridLayoutManager);
        curWeekAdapter = new MultifunctionalClassroomManagementWeekAdapter(this, curWeekDates);
        rv_curWeeks.setNestedScrollingEnabled(false);
        rv_curWeeks.setAdapter(curWeekAdapter);
        views.add(rv_curWeeks);
        nextWeekDates.addAll(getNextWeekDate());
        rv_nextWeeks = new NoScrollRecyclerView(this);
        rv_nextWeeks.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FullyGridLayoutManager nextFullyGridLayoutManager = new FullyGridLayoutManager(this, 7);
        rv_nextWeeks.setLayoutManager(nextFullyGridLayoutManager);
        nextWeekAdapter = new MultifunctionalClassroomManagementWeekAdapter(this, nextWeekDates);
        rv_nextWeeks.setNestedScrollingEnabled(false);
        rv_nextWeeks.setAdapter(nextWeekAdapter);
        views.add(rv_nextWeeks);
        // Page 0 is days 0 to 6 and page 1 is days 7 to 13; setWeekCheck switches pages by these
        // indexes.
        viewPagerAdapter = new TeachingAndResearchManagementWeekPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        rv_section = (RecyclerView) findViewById(R.id.rv_section);
        // Four columns for the section grid.
        FullyGridLayoutManager fullyGridLayoutManager1 = new FullyGridLayoutManager(this, 4);
        rv_section.setLayoutManager(fullyGridLayoutManager1);
        sectionAdapter = new MultifunctionalClassroomManagementSectionAdapter(this, sections);
        rv_section.setAdapter(sectionAdapter);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_sure:
                sure();
                break;
        }
    }

    //确定
    private void sure() {
        // An empty section list, no chosen day and no checked section all stop here. Otherwise the
        // full list, checked and unchecked alike, goes back together with the chosen day.
        if (sections == null || sections.size() == 0) {
            Toast.makeText(this, "暂无节次数据", Toast.LENGTH_SHORT).show();
            return;
        }else if (selectedWeekDate == null) {
            Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }else if (!isCheck()) {
            Toast.makeText(this, "请选择节次", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = new Intent(this, MultifunctionalClassroomManagementMainActivity.class);
            // The field is declared as a List but created as an ArrayList, which is what lets this
            // cast hold.
            intent.putParcelableArrayListExtra("allSections", (ArrayList<? extends Parcelable>) sections);
            // These are the same keys that initData reads, so the caller can pass the result
            // straight back when it opens this screen again.
            intent.putExtra("selectedWeekDate", selectedWeekDate);
            setResult(RESULT_SELECT, intent);
            finish();
        }
    }

    //判断是否选中了节次
    private boolean isCheck() {
        // Becomes true at the first checked section and stops; an empty list gives false.
        boolean isCheck = false;
        for (MultifunctionalClassroomManagementSection item : sections) {
            if (item.isCheck) {
                isCheck = true;
                break;
            } else {
                isCheck = false;
            }
        }
        return isCheck;
    }

    /**
     * 根据intent传过来的值，设置选择的item;
     *
     * @param curWeekDates
     * @param nextWeekDates
     * @param weekDate
     */
    private void setWeekCheck(List<WeekDate> curWeekDates, List<WeekDate> nextWeekDates, WeekDate weekDate) {
        // The current week is searched first: the first dateYMD match is checked, page 0 is shown
        // and the method returns at once.
        for (WeekDate item : curWeekDates) {
            if (weekDate.dateYMD.equals(item.dateYMD)) {
                item.isCheck = true;
                viewPager.setCurrentItem(0);
                return;
            }
        }
        curWeekAdapter.notifyDataSetChanged();
        // Searched only when no current-week day matched; a match here checks that day and shows
        // page 1.
        for (WeekDate item : nextWeekDates) {
            if (weekDate.dateYMD.equals(item.dateYMD)) {
                item.isCheck = true;
                viewPager.setCurrentItem(1);
                return;
            }
        }
        nextWeekAdapter.notifyDataSetChanged();
    }

    //取消checked
    private void cancelCheck() {
        // Clears every section, so after changing the day the user must pick sections again before
        // sure() accepts.
        for (MultifunctionalClassroomManagementSection section : sections) {
            section.isCheck = false;
        }
    }

    /**
     * 获取本周7天日期
     *
     * @return
     */
    public List<WeekDate> getCurWeekDate() {
        List<WeekDate> datas = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // The offset is computed in int: 86,400,000 × i stays below Integer.MAX_VALUE for i up
            // to 24, so offsets 0 to 13 are exact. For example, i = 3 adds 259,200,000 ms to the
            // current time.
            long datatime = System.currentTimeMillis() + 24 * 3600 * 1000 * i;
            // Each entry takes a TimeUtils.getWeekly2 value, the same instant formatted as dd,
            // MM.dd, MM月dd日 and yyyy-MM-dd, and a TimeUtils.isToday flag.
            datas.add(new WeekDate(TimeUtils.getWeekly2(datatime), new SimpleDateFormat("dd").format(new Date(datatime)), new SimpleDateFormat("MM.dd").format(new Date(datatime)), new SimpleDateFormat("MM月dd日").format(new Date(datatime)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(datatime)), TimeUtils.isToday(datatime)));
        }
        return datas;
    }

    /**
     * 获取下周7天日期
     *
     * @return
     */
    public List<WeekDate> getNextWeekDate() {
        List<WeekDate> datas = new ArrayList<>();
        // Offsets 7 to 13 continue right after getCurWeekDate's 0 to 6, so the two pages cover
        // fourteen consecutive days counted from now, not calendar weeks.
        for (int i = 7; i < 14; i++) {
            long datatime = System.currentTimeMillis() + 24 * 3600 * 1000 * i;
            datas.add(new WeekDate(TimeUtils.getWeekly2(datatime), new SimpleDateFormat("dd").format(new Date(datatime)), new SimpleDateFormat("MM.dd").format(new Date(datatime)), new SimpleDateFormat("MM月dd日").format(new Date(datatime)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(datatime)), TimeUtils.isToday(datatime)));

        }
        return datas;
    }

    @Override
    public void onItemClick(MultifunctionalClassroomManagementSectionAdapter.MyViewHolder holder, int i) {
        // A tap flips that section's isCheck, so several sections can be checked at once, and the
        // whole grid is redrawn each time.
        if (sections.get(i).isCheck) {
            sections.get(i).isCheck = false;
            sectionAdapter.notifyDataSetChanged();
        } else {
            sections.get(i).isCheck = true;
            sectionAdapter.notifyDataSetChanged();
        }
    }
}
