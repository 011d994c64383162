/*
 * Shows the current user's counts for the semester as a row of cells built at run time, with two
 * tab pages below. semesterId is read from preferences once in onCreate and shared by both
 * fragments and the statistics request. Fragments and titles are filled before initView builds the
 * pager adapter. The request is sent last, after the views exist, and both of its callbacks post
 * to the UI thread before touching views.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchListeningAndEvaluationFragment;
import com.Garmelix.EZhiXue.fragment.TeachingAndResearchSendFragment;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教研管理-数据统计（个人）：本学期个人的教研次数统计，下方为我发布的公开课和我给出的评价
 */
public class TeachingAndResearchManagementPersonAnalysisActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private RelativeLayout rl_back;
    private LinearLayout ll_count;
    private SlidingTabLayout tl;
    private ViewPager vp;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Read once in onCreate; both tab fragments and the request use this same value.
     */
    private String semesterId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementpersonanalysis);
        // 当前学期由教研管理首页查询后保存在本地
        semesterId = SpUtils.readStringValue(this, "semesterId");
        titles.add("我的发布");
        titles.add("我的评价");
        // Each fragment gets its string flag and the shared semester; fragment index i pairs with
        // title index i.
        fragments.add(TeachingAndResearchSendFragment.newInstance("4", semesterId));
        fragments.add(TeachingAndResearchListeningAndEvaluationFragment.newInstance("1", semesterId));
        initView();
        // The listener is set only after initView, because that is where rl_back is assigned.
        rl_back.setOnClickListener(this);
        getPersonalStatistics();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        vp = (ViewPager) findViewById(R.id.vp_container);
        vp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles));
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    // 个人评价统计：每项一个名称和次数
    private void getPersonalStatistics() {
        Map<String, String> map = new HashMap<>();
        // The token and user id are read from preferences each time the request is built.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("userId", SpUtils.readStringValue(this, "user_id"));
        map.put("semesterId", semesterId);
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_PERSONAL_ANALYSIS_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The response is handled through runOnUiThread because the code below changes
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row is cleared first so a repeated response replaces the cells
                        // instead of adding to them.
                        ll_count.removeAllViews();
                        // A null rst leaves the row empty.
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                // One cell per item in response order, with the count above the
                                // name.
                                ll_count.addView(countView(rst.count, rst.name));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows a toast; the row keeps whatever it showed before.
                        Toast.makeText(TeachingAndResearchManagementPersonAnalysisActivity.this, "统计数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private View countView(String count, String name) {
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes the cells share the row equally, e.g. four items each
        // take a quarter.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView tv_count = new TextView(this);
        tv_count.setText(count);
        // TextView.setTextSize(float) takes scaled pixels, so this is 20sp.
        tv_count.setTextSize(20);
        tv_count.setTextColor(getResources().getColor(R.color.primaryColor_blue));
        TextView tv_name = new TextView(this);
        tv_name.setText(name);
        cell.addView(tv_count);
        cell.addView(tv_name);
        return cell;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Tab selection moves the pager; reselection does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }
}
