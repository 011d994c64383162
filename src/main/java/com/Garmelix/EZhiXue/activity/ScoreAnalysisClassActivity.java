/*
 * Hosts three score views for one class in a single container: chart, trend and report card
 * fragments, switched from a top-right pop-up menu. Each show method adds its fragment under a tag
 * on first use, hides the other two if they exist, and shows its own, all in one transaction.
 * After the activity is recreated, fragments are looked up by tag first, so restored ones are
 * reused instead of being added again. flag records whether the chart fragment is already in the
 * container. The menu is built on the first filter tap and reused after that.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.TRMenuItem;
import com.Garmelix.EZhiXue.fragment.ScoreAnalysisClassChartFragment;
import com.Garmelix.EZhiXue.fragment.ScoreAnalysisClassReportCardFragment;
import com.Garmelix.EZhiXue.fragment.ScoreAnalysisClassTrendChartFragment;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.TopRightMenu;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Description :班级成绩分析 - 成绩分析 - 成绩趋势 - 成绩榜
 */

public class ScoreAnalysisClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private RelativeLayout rl_back, rl_filter;

    /**
     * Built on the first tap of the filter area and kept for later taps.
     */
    private TopRightMenu mTopRightMenu;

    private ScoreAnalysisClassChartFragment scoreAnalysisClassChartFragment;
    /**
     * Null until first shown or restored by tag; each show method checks for null before hiding
     * it.
     */
    private ScoreAnalysisClassTrendChartFragment scoreAnalysisClassTrendChartFragment;
    private ScoreAnalysisClassReportCardFragment scoreAnalysisClassReportCardFragment;

    /**
     * 0 means the chart fragment is not in the container yet. showScoreAnalysisChart adds it and
     * sets 1, and initData sets 1 when it is restored by tag, so it is never added twice.
     */
    private int flag = 0;
    /**
     * Passed to each fragment and used for the title; it may be null.
     */
    private GradeClass gradeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreanalysisclass);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
    }

    private void initData() {
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        // gradeClass may be null here. The menu click handler checks it too.
        if (gradeClass != null) {
            TextViewUtils.setText(tv_title, gradeClass.grade_name + gradeClass.class_name + "成绩分析");
        }
        // The chart fragment is created up front with "1" unless it was restored. The trend ("2")
        // and report card ("3") fragments are created on their first selection.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tag lookup matters after recreation, when the fragment manager has already restored
        // these fragments.
        scoreAnalysisClassTrendChartFragment = (ScoreAnalysisClassTrendChartFragment) fragmentManager.findFragmentByTag("trend");
        scoreAnalysisClassReportCardFragment = (ScoreAnalysisClassReportCardFragment) fragmentManager.findFragmentByTag("reportCard");
        scoreAnalysisClassChartFragment = (ScoreAnalysisClassChartFragment) fragmentManager.findFragmentByTag("chart");
        if (scoreAnalysisClassChartFragment == null) {
            scoreAnalysisClassChartFragment = scoreAnalysisClassChartFragment.newInstance("1", gradeClass);
        } else {
            flag = 1;
        }
        // The screen opens on the chart view, matching the first menu item, which starts checked.
        showScoreAnalysisChart();
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout);
        tv_title = findViewById(R.id.tv_title);
        rl_filter = findViewById(R.id.right_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                if (mTopRightMenu == null) {
                    // The first tap builds the menu, and the chain in initTopRightMenu shows it;
                    // later taps only show it again.
                    initTopRightMenu();
                } else {
                    // Same anchor and offset as the first show at the end of initTopRightMenu.
                    mTopRightMenu.showAsDropDown(rl_filter, -160, 0);
                }
                break;
            default:
                break;
        }
    }

    private void initTopRightMenu() {
        mTopRightMenu = new TopRightMenu(this);
        final List<TRMenuItem> menuItems = new ArrayList<>();
        // The first item starts checked because the chart view is shown on open.
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "成绩分析", true));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "成绩趋势", false));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "成绩榜", false));

        // Sizes are in dp and converted to pixels through DensityUtil.dip2px.
        int layoutHeight = 135;
        int layoutWidth = 100;
        mTopRightMenu
                .setHeight(DensityUtil.dip2px(layoutHeight))
                .setWidth(DensityUtil.dip2px(layoutWidth))
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Clears every check, then checks the tapped item, so exactly one item is
                        // marked. The same list object is handed back to the menu.
                        for (TRMenuItem trMenuItem : menuItems) {
                            trMenuItem.isCheck = false;
                        }
                        menuItems.get(position).isCheck = true;
                        mTopRightMenu.setMenuItems(menuItems);
                        // For example, tapping "成绩趋势" sets the title to grade plus class plus
                        // "成绩趋势". If gradeClass is null, only the item text remains.
                        tv_title.setText((gradeClass != null ? gradeClass.grade_name + gradeClass.class_name : "") + menuItems.get(position).getText());
                        // Positions follow the order items were added: 0 is the chart, 1 is the
                        // trend, 2 is the report card.
                        if (position == 0) {
                            showScoreAnalysisChart();
                        } else if (position == 1) {
                            showScoreAnalysisTrendChart();
                        } else if (position == 2) {
                            showScoreAnalysisReportCard();
                        }
                    }
                })
                .showAsDropDown(rl_filter, -160, 0);
    }

    private void showScoreAnalysisChart() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (flag == 0) {
            // The tag "chart" is what initData looks up after recreation.
            transaction.add(R.id.fl, scoreAnalysisClassChartFragment, "chart");
            flag = 1;
        }

        if (scoreAnalysisClassTrendChartFragment != null) {
            transaction.hide(scoreAnalysisClassTrendChartFragment);
        }
        if (scoreAnalysisClassReportCardFragment != null) {
            transaction.hide(scoreAnalysisClassReportCardFragment);
        }
        transaction.show(scoreAnalysisClassChartFragment);

        transaction.commit();
    }

    private void showScoreAnalysisTrendChart() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (scoreAnalysisClassTrendChartFragment == null) {
            // Created with "2" and the class, and tagged "trend" so initData can find it after
            // recreation.
            scoreAnalysisClassTrendChartFragment = scoreAnalysisClassTrendChartFragment.newInstance("2", gradeClass);
            transaction.add(R.id.fl, scoreAnalysisClassTrendChartFragment, "trend");
        }

        if (scoreAnalysisClassChartFragment != null) {
            transaction.hide(scoreAnalysisClassChartFragment);
        }
        if (scoreAnalysisClassReportCardFragment != null) {
            transaction.hide(scoreAnalysisClassReportCardFragment);
        }
        transaction.show(scoreAnalysisClassTrendChartFragment);

        transaction.commit();
    }

    private void showScoreAnalysisReportCard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (scoreAnalysisClassReportCardFragment == null) {
            // Created with "3" and the class, and tagged "reportCard" for the same lookup in
            // initData.
            scoreAnalysisClassReportCardFragment = scoreAnalysisClassReportCardFragment.newInstance("3", gradeClass);
            transaction.add(R.id.fl, scoreAnalysisClassReportCardFragment, "reportCard");
        }

        if (scoreAnalysisClassChartFragment != null) {
            transaction.hide(scoreAnalysisClassChartFragment);
        }
        if (scoreAnalysisClassTrendChartFragment != null) {
            transaction.hide(scoreAnalysisClassTrendChartFragment);
        }
        transaction.show(scoreAnalysisClassReportCardFragment);
        transaction.commit();
    }

}
