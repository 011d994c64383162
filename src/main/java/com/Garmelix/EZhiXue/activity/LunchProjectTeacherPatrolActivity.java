/*
 * Shows a two-tab pager of lunch patrol fragments, one before the meal and one after, for a single
 * day, with a date row that opens a picker. onCreate runs initData, then initView, then
 * initListener: the fragments and titles must exist before the adapter is built, and the views
 * must be found before listeners are attached. Both fragments start on today's date and receive
 * the intent's "type" string. A confirmed date is written to the date label and to queryDate, then
 * pushed to both fragments through refreshData.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.LunchProjectAfterMealFragment;
import com.Garmelix.EZhiXue.fragment.LunchProjectBeforeMealFragment;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LunchProjectTeacherPatrolActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private SlidingTabLayout tl;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    private ViewPagerFragmentAdapter adapter;
    private RelativeLayout rl_back;
    private ViewPager vp;
    /**
     * Raw "type" extra from the intent, handed unchanged to both fragments; it is null when the
     * extra is absent.
     */
    private String type;
    private LinearLayout ll_date;
    private TextView tv_date;
    private LunchProjectBeforeMealFragment lunchProjectBeforeMealFragment;
    private LunchProjectAfterMealFragment lunchProjectAfterMealFragment;
    /**
     * Date currently queried; it starts as today and is replaced each time a date is confirmed in
     * the picker.
     */
    private String queryDate;
    /**
     * "flag" extra that picks the opening tab: "1" selects the first page, "2" the second.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectteacherpatrol);
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_date.setOnClickListener(this);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        flag = getIntent().getStringExtra("flag");
        titles.add("餐前");
        titles.add("餐后");
        //获取当前日期
        queryDate = TimeUtils.getCurrentYMDFormatTime();
        // The fragments are kept in fields as well as in the list, so the date callback can call
        // refreshData on them directly.
        lunchProjectBeforeMealFragment = LunchProjectBeforeMealFragment.newInstance(queryDate,type);
        lunchProjectAfterMealFragment = LunchProjectAfterMealFragment.newInstance(queryDate,type);
        fragments.add(lunchProjectBeforeMealFragment);
        fragments.add(lunchProjectAfterMealFragment);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        vp = (ViewPager) findViewById(R.id.vp_container);
        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), this, fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
        // Comparing against the literals keeps a null flag safe; any other value leaves the pager
        // on its default first page.
        if ("1".equals(flag)){
            vp.setCurrentItem(0);
        }else if ("2".equals(flag)){
            vp.setCurrentItem(1);
        }
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // The first label is today's date plus its weekday, computed from the current time rather
        // than read from queryDate.
        tv_date.setText(TimeUtils.getCurrentYMDFormatTime()+" "+TimeUtils.getWeekly(System.currentTimeMillis()));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_date:
                showDatePickDialog(LunchProjectTeacherPatrolActivity.this, DateType.TYPE_YMDE);
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Keeps the pager in step with a tapped tab; reselecting a tab does nothing.
        vp.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }


    /**
     * The DateType parameter shadows the String field type, so inside this method type means the
     * picker mode, not the intent extra.
     */
    public void showDatePickDialog(Context context, DateType type){
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("日期选择");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        // No change listener is set, so only a confirmed selection has an effect.
        dialog.setOnChangeLisener(null);
        //设置选择回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                tv_date.setText(TimeUtils.getCurrentYMDFormatTime4(date)+" "+TimeUtils.getWeekly(date));
                // The same formatter feeds the label and queryDate, so both fragments reload with
                // the date the user sees.
                queryDate = TimeUtils.getCurrentYMDFormatTime4(date);
                lunchProjectBeforeMealFragment.refreshData(queryDate);
                lunchProjectAfterMealFragment.refreshData(queryDate);
            }
        });
        dialog.show();
    }
}
