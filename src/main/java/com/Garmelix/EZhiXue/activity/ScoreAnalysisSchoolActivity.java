/*
 * Shows a school-level score analysis screen with two fragments in the R.id.fl container, a chart
 * and a report card, and switches between them from a drop-down menu on the right title-bar
 * button. onCreate binds the views, then initData looks up both fragments by tag, so ones the
 * FragmentManager restored are reused, and shows the chart. Each show method adds its fragment
 * only the first time, then hides the other fragment and shows the chosen one in one transaction.
 * Both fragments stay attached and keep their state while the user switches. The flag field
 * records whether the chart is already in the container.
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
import com.Garmelix.EZhiXue.bean.TRMenuItem;
import com.Garmelix.EZhiXue.fragment.ScoreAnalysisChartFragment;
import com.Garmelix.EZhiXue.fragment.ScoreAnalysisReportCardFragment;
import com.Garmelix.EZhiXue.widget.TopRightMenu;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class ScoreAnalysisSchoolActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_filter;
    private TopRightMenu mTopRightMenu;
    private TextView tv_title;

    private ScoreAnalysisReportCardFragment scoreAnalysisReportCardFragment;
    private ScoreAnalysisChartFragment scoreAnalysisChartFragment;

    /**
     * 0 until the chart fragment is in the container, and 1 after that, so showScoreAnalysisChart
     * adds it at most once.
     */
    private int flag = 0;//判断是否为初始状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreanalysisschool);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_filter.setOnClickListener(this);
    }

    private void initData() {
        // The chart is created (or taken back from the restored state) at once because initData
        // shows it right away. The report card waits until the menu first asks for it.
        scoreAnalysisChartFragment = (ScoreAnalysisChartFragment) getSupportFragmentManager().findFragmentByTag("chart");
        scoreAnalysisReportCardFragment = (ScoreAnalysisReportCardFragment) getSupportFragmentManager().findFragmentByTag("reportCard");
        // When the chart was found under the tag "chart" it is already attached, so flag becomes 1
        // and showScoreAnalysisChart only shows it instead of adding it again.
        if (scoreAnalysisChartFragment == null) {
            scoreAnalysisChartFragment = ScoreAnalysisChartFragment.newInstance("1");
        } else {
            flag = 1;
        }
        showScoreAnalysisChart();//显示成绩分析图表
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_filter = (RelativeLayout) findViewById(R.id.right_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                // The menu is built lazily on the first tap, and initTopRightMenu ends by showing
                // it, so the first tap both builds and opens it while later taps only reopen it;
                // the -160 offset shifts it left of the button.
                if (mTopRightMenu == null) {
                    initTopRightMenu();
                } else {
                    mTopRightMenu.showAsDropDown(rl_filter, -160, 0);
                }
                break;
        }
    }

    private void initTopRightMenu() {
        mTopRightMenu = new TopRightMenu(this);
        // menuItems is final so the click listener can keep and change it; the first entry starts
        // checked, matching the chart that is shown at start.
        final List<TRMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "成绩分析", true));
        menuItems.add(new TRMenuItem(R.mipmap.multichat, "成绩榜", false));
        // Height and width are 90 dp and 100 dp converted to pixels.
        mTopRightMenu
                .setHeight(DensityUtil.dip2px(90))     //高
                .setWidth(DensityUtil.dip2px(100))      //宽
                .showIcon(false)     //不显示菜单图标
                .dimBackground(true)           //背景变暗
                .needAnimationStyle(true)   //显示动画
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Only one entry stays checked: all flags are cleared, the tapped one is
                        // set, and the list is handed back to the menu. Position 0 picks the chart
                        // and any other position picks the report card.
                        for (TRMenuItem menuItem : menuItems) {
                            menuItem.isCheck = false;
                        }
                        menuItems.get(position).isCheck = true;
                        mTopRightMenu.setMenuItems(menuItems);
                        if (position == 0) {
                            tv_title.setText("成绩图表");
                            showScoreAnalysisChart();
                        } else {
                            tv_title.setText("成绩榜");
                            showScoreAnalysisReportCard();
                        }
                    }
                })
                .showAsDropDown(rl_filter, -160, 0);
    }

    //显示成绩分析图表
    private void showScoreAnalysisChart() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //只有进入该页面时使用,不重复添加
        if (flag == 0) {
            transaction.add(R.id.fl, scoreAnalysisChartFragment, "chart");
            flag = 1;
        }
        //如果成绩榜不是空,则隐藏
        if (scoreAnalysisReportCardFragment != null) {
            transaction.hide(scoreAnalysisReportCardFragment);
        }
        // The chart is created in initData before this method first runs, so it is not null here.
        transaction.show(scoreAnalysisChartFragment);
        transaction.commit();
    }

    //显示成绩榜
    private void showScoreAnalysisReportCard() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //如果成绩榜是空,则初始化
        if (scoreAnalysisReportCardFragment == null) {
            // Created and added on the first request only; later calls, or a fragment restored by
            // tag in initData, skip the add and just show it.
            scoreAnalysisReportCardFragment = ScoreAnalysisReportCardFragment.newInstance("2");
            transaction.add(R.id.fl, scoreAnalysisReportCardFragment, "reportCard");
        }
        //如果成绩图表不是空,则隐藏
        if (scoreAnalysisChartFragment != null) {
            transaction.hide(scoreAnalysisChartFragment);
        }
        transaction.show(scoreAnalysisReportCardFragment);
        transaction.commit();
    }

}
