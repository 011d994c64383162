/*
 * Shows the user's attendance records for one chosen month in a pull-to-refresh expandable list,
 * requesting seven days per page from the server. onCreate builds the views and reads the
 * attendance menu from the local xUtils database to decide whether the statistics button appears.
 * It then builds a year/month picker and requests page 1. Each response replaces the shared
 * timeSections list of configured daily punch slots and appends one Sign per returned day, each
 * holding per-slot copies merged with that day's status codes and punch records. Picking a month,
 * pulling down, or an EventBus event of type 4 clears the list and reloads page 1, while pulling
 * up fetches the next page. When the adapter reports an appeal for a slot, the server is asked
 * whether an appeal is allowed before the appeal screen opens.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignExpandableListViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.DataList;
import com.Garmelix.EZhiXue.bean.DataList2;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Sign;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.Garmelix.EZhiXue.widget.NoScrollExpandableListView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SignInActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,SignExpandableListViewAdapter.AppealCallBack{
    private RelativeLayout rl_back,rl_add;
    private NoScrollExpandableListView lv_sign;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private TextView tv_title, tv_rTitle, tv_name, tv_count,tv_month;
    private ImageView iv_photo;
    private Button btn_signin;
    /**
     * Days accumulated across pages; the adapter receives this same list at construction and again
     * through setSigns after every load, and refreshData clears it.
     */
    private List<Sign> signs = new ArrayList<Sign>();
    private SignExpandableListViewAdapter adapter;
    private LinearLayout ll_month;
    /**
     * One-based page number, raised before a load-more request and lowered again on failure so the
     * same page is requested by the next pull.
     */
    private int pageIndex = 1;
    private int pageSize = 7;
    /**
     * Month sent as queryDate, formed as year, a dash and a two-digit month, so month 3 gives
     * "-03" and month 11 gives "-11".
     */
    private String yearMonth;
    /**------日期选择器------*/
    private OptionsPickerView pvYMClassOptions;
    /**
     * 年
     */
    private ArrayList<String> yearsOptions1Items = new ArrayList<>();
    /**
     * 月
     */
    private ArrayList<ArrayList<String>> monthsOptions2Items = new ArrayList<>();
    /**
     * Configured daily punch slots from the latest response that carried rst2; it stays empty
     * until such a response arrives, and the statistics button checks it.
     */
    private ArrayList<TimeSection> timeSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // initView must run first because initData writes to the views and initListener needs the
        // adapter that initView creates.
        initView();
        initData();
        initListener();
        // Registers for the EventBus events handled in onMessageEvent; onDestroy unregisters.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        btn_signin.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setAppealCallBack(this);
        ll_month.setOnClickListener(this);
    }

    private void initData() {
        timeSections = new ArrayList<TimeSection>();
        tv_title.setText("签到");
        tv_rTitle.setText("统计");
        // 访问数据库
        DbManager db = MyApplication.xdb;
        try {
            List<Menu> menus = db.findAll(Menu.class);
            // A null or empty menu table changes nothing here, so rl_add keeps the GONE state set
            // in initView.
            if (menus != null && menus.size() > 0) {
                Menu menu = null;
                for (Menu menu1 : menus) {
                    if ("考勤管理".equals(menu1.moduleName)) {
                        menu = menu1;
                        break;
                    }
                }

                // When the module exists but the user id is absent from its list, rl_add also
                // stays hidden while the title text keeps "统计".
                if (menu != null) {
                    // rl_add is shown only when the attendance module exists and its comma-separated
                    // user id list holds this user's id.
                    if (("," + menu.userId + ",").contains("," + SpUtils.readStringValue(this, "user_id") + ",")) {
                        tv_rTitle.setText("统计");
                        rl_add.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_add.setVisibility(View.GONE);
                    tv_rTitle.setText("");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // onCreate already runs on the UI thread, so this Runnable runs at once rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextViewUtils.setText(tv_name, SpUtils.readStringValue(SignInActivity.this, "name"));
                Glide.with(SignInActivity.this).load(SpUtils.readStringValue(SignInActivity.this, "photo"))
                        .placeholder(R.mipmap.usericon)
                        .transform(new GlideRoundTransform(SignInActivity.this, 3))
                        .error(R.mipmap.usericon).into(iv_photo);
                // Applies the same menu rule again; there a null menu table returns early, while
                // an empty one hides rl_add and clears the title.
                signInPermission();
            }
        });
        // Pads single-digit months with a zero so the value matches the "yyyy-MM" form the server
        // query and the picker callback both use.
        int month = TimeUtils.getCurMonth(); // 获取当前月;
        if (month < 10){
            yearMonth = TimeUtils.getCurYear() + "-0" + TimeUtils.getCurMonth();
        } else {
            yearMonth = TimeUtils.getCurYear() + "-" + TimeUtils.getCurMonth();
        }

        // The picker must exist before the month row is clicked; onClick skips showing it while it
        // is still null.
        initYearMonthOptionPicker();
        getSignInList(pageIndex,pageSize,yearMonth);
    }

    /**
     * 初始化控件，并给其实例化
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_rTitle = (TextView) findViewById(R.id.titleright);
        btn_signin = (Button) findViewById(R.id.btn_signin);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count = (TextView) findViewById(R.id.tv_count);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header and the footer, so onRefresh receives pull-down and pull-up
        // gestures alike.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        LinearLayout ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        ll_sign.setFocusable(true);
        ll_sign.setFocusableInTouchMode(true);
        ll_sign.requestFocus();
        lv_sign = (NoScrollExpandableListView) findViewById(R.id.expandableListView);
        lv_sign.setGroupIndicator(null);
        lv_sign.setDivider(null);
        // The adapter is built on the shared signs list, so clearing or appending to signs changes
        // what it holds.
        adapter = new SignExpandableListViewAdapter(this,signs);
        lv_sign.setAdapter(adapter);

        ll_month = (LinearLayout)findViewById(R.id.ll_month);
        tv_month = (TextView)findViewById(R.id.tv_month);
        // The label shows the month without padding, unlike yearMonth.
        tv_month.setText(TimeUtils.getCurYear() + "年" + TimeUtils.getCurMonth() + "月");
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // timeSections is filled only from a server response, so before the first response
                // with slots the admin-setup toast appears instead.
                if (!ListUtils.isEmpty(timeSections)) {
                    Intent intent = new Intent(SignInActivity.this,
                            PunchCardCountActivity.class);
                    // TimeSection is Parcelable, which putParcelableArrayListExtra requires.
                    intent.putParcelableArrayListExtra("timeSections", timeSections);
                    startActivity(intent);
                } else {
                    showToast("请管理员设置时间段");
                }
                break;

            case R.id.btn_signin:
                startActivity(new Intent(SignInActivity.this,BTSignInUnit.class));
                break;

            case R.id.ll_month:
                if (pvYMClassOptions != null)
                    pvYMClassOptions.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately, and each sets its own labels on the shared
        // proxy before starting its load.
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
        // Clearing before the request makes the new page replace the old days instead of
        // appending; the list view is not updated until the response reaches updateSignList.
        signs.clear();
        pageIndex = 1;
        getSignInList(pageIndex,pageSize,yearMonth);

    }

    public void loadMoreData() {
        // Incremented before the request; onFail undoes it so a failed page is not skipped.
        pageIndex = pageIndex + 1;
        getSignInList(pageIndex,pageSize,yearMonth);
    }

    private void getSignInList(int pageIndex, int pageSize, String queryDate) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(SignInActivity.this,"token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("queryDate", queryDate);
        Log.i("========== ",new Gson().toJson(params));
        // The token, page and month go out as query parameters; the callback fills timeSections
        // first and then the day list.
        XutilsHttp.get(this, GlobalUrl.SIGNIN_LIST_URL, params,new XutilsHttp.XCallBack(){

            @Override
            public void onResponse(final Model model) {
                // Stops the pull spinner in the callback thread before the data work is posted to
                // the UI thread.
                mSwipeRefreshLayout.onRefreshComplete();
                // UI线程
                SignInActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (model.rst2 != null && model.rst2.size() > 0) {
                            // Slots must be updated before the days, because updateSignList builds
                            // each day's slots from timeSections; without rst2 the previous slots
                            // are kept.
                            updateSignTimeSection(model.rst2);
                        }
                        if (model.rst != null && model.rst.size() > 0) {
                            updateSignList(model.rst);
                        } else {
                            // An empty result still runs updateSignList so the abnormal count and
                            // the adapter are refreshed.
                            updateSignList(new ArrayList<Rst>());
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean b) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Page 1 is never lowered, so a failed refresh stays on page 1.
                if (SignInActivity.this.pageIndex > 1) {
                    SignInActivity.this.pageIndex = SignInActivity.this.pageIndex - 1;
                }
            }
        });

    }

    private void updateSignTimeSection(List<Rst2> rst2List) {
        timeSections.clear();
        for (Rst2 rst2:rst2List){
            TimeSection timeSection = new TimeSection();
            timeSection.id = rst2.id;
            timeSection.name = rst2.name;
            timeSection.start_time = rst2.start_time;
            timeSection.end_time = rst2.end_time;
            timeSection.sign =  rst2.sign;

            timeSections.add(timeSection);
        }
    }

    /**
     * Turns server days into Sign rows, appends them to signs, recounts abnormal days over the
     * whole accumulated list, and hands the list to the adapter.
     */
    private void updateSignList(List<Rst> rstLists) {
        // Shared by every day in this call, so at most one abnormal-sign toast is shown per
        // response.
        boolean isHit = true; // 是否提示
        for (Rst rst:rstLists){
            Sign sign = new Sign();
            sign.date = rst.signDate;
            sign.position = rst.address;
            sign.week = rst.week;
            sign.flag = rst.flag;
            sign.isVacations = rst.isVacations;
            // Starts as "1" and becomes "0" when any ordered slot has status "0", "2" or "4", or a
            // slot with status "3" has a punch record whose sign_state is "1".
            sign.status = "1";
            //判断签到状态
            List<DataList2> dataList2s = sortStatus(timeSections,rst.dataList2);
            // Once set it stays true for the remaining slots of the day; the inner break only
            // leaves the punch-record loop.
            boolean isPunchClock = false;  // 签到点是否异常
            for(DataList2 data2 : dataList2s){
                for(DataList data:rst.dataList){
                    if(data.punch_clock_id.equals(data2.punch_clock_id)){
                        if("3".equals(data2.status) && "1".equals(data.sign_state)){
                            isPunchClock = true;
                            break;
                        }
                    }
                }

                if ("0".equals(data2.status) || "2".equals(data2.status) || "4".equals(data2.status) || isPunchClock) {
                    sign.status = "0";
                    break;
                }
            }

            // 每天的时间片
            List<TimeSection> timeSectionList = new ArrayList<TimeSection>();
            int index = 0;
            for(index=0;index<timeSections.size();index++){
                TimeSection ts = new TimeSection();
                ts.name = timeSections.get(index).name;
                ts.oStart_time = timeSections.get(index).start_time;
                ts.oEndTime = timeSections.get(index).end_time;
                ts.signDate = rst.signDate;
                ts.week = rst.week;
                ts.isVacations = rst.isVacations;
                ts.id = timeSections.get(index).id;
                for (DataList2 data2 : dataList2s) {
                    if (data2.punch_clock_id.equals(ts.id)) {
                        ts.status = data2.status;
                        ts.leaveType = data2.leaveType;
                        break;
                    }
                }
                // For a day with flag "0" every slot is marked "1"; otherwise the template's sign
                // value is copied.
                if("0".equals(rst.flag))
                    ts.sign = "1";
                else
                    ts.sign = timeSections.get(index).sign;

                timeSectionList.add(ts);
            }

            // Punch records are matched to slots by id; because timeSectionList was built in
            // timeSections order, index j points at the same slot in both, and a later record for
            // the same slot overwrites an earlier one.
            for(int i=0;i<rst.dataList.size();i++){
                for(int j=0;j<timeSections.size();j++){
                    if(rst.dataList.get(i).punch_clock_id.equals(timeSections.get(j).id)){
                        timeSectionList.get(j).sign_state = rst.dataList.get(i).sign_state;
                        timeSectionList.get(j).time = rst.dataList.get(i).sign_time;
                        timeSectionList.get(j).sign = "1";
                        break;
                    }
                }
            }

            sign.timeSections = timeSectionList;
            // The first seven characters of the day's date give its "yyyy-MM" part, so only days
            // in the current month can raise the toast.
            if (TimeUtils.isThisMonth(sign.date.substring(0,7),"yyyy-MM")) {
                for(TimeSection timeSection:sign.timeSections){
                    // This branch does not depend on the slot, so for such a day it fires on the
                    // first slot; the second branch needs a slot with sign "1" and status "4".
                    if ("0".equals(sign.flag) && !sign.isVacations && "0".equals(sign.status) && isHit) {
                        Toast.makeText(SignInActivity.this,"您有签到异常，请及时申诉",Toast.LENGTH_SHORT).show();
                        isHit = false;
                        break;
                    } else if ("1".equals(sign.flag) && "1".equals(timeSection.sign) && !sign.isVacations &&
                            "4".equals(timeSection.status) && isHit) {
                        Toast.makeText(SignInActivity.this,"您有签到异常，请及时申诉",Toast.LENGTH_SHORT).show();
                        isHit = false;
                        break;
                    }
                }
            }

            signs.add(sign);
        }

        // Counts over all accumulated days, not just this page, so after a load-more the badge
        // shows the total loaded so far.
        int notSign = 0;  // 未打卡
        if (signs.size() != 0){
            for(Sign sign:signs){
                if ("0".equals(sign.flag) && "0".equals(sign.status) && !sign.isVacations){
                    notSign = notSign + 1;
                }
            }
        }
        TextViewUtils.setText(tv_count, String.valueOf(notSign));
        adapter.setSigns(signs);
        // Opens the first day so its slots are visible.
        if (signs != null && signs.size() > 0)
            lv_sign.expandGroup(0);
    }

    /**
     * Returns the status entries in timeSections order, taking the first entry per slot id; for
     * slots A, B and entries B, A, C the result is A, B. It also writes each match's leaveType
     * onto the shared template slot.
     */
    private List<DataList2> sortStatus(List<TimeSection> timeSections,List<DataList2> dataList2s){
        // 排序
        List<DataList2> dataList2List = new ArrayList<DataList2>();
        for(TimeSection timeSection : timeSections){
            for(DataList2 data2 : dataList2s){
                if(timeSection.id.equals(data2.punch_clock_id)){
                    dataList2List.add(data2);
                    timeSection.leaveType = data2.leaveType;
                    break;
                }
            }
        }
        return dataList2List;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        if (event == null) return;
        switch (event.getType()) {
            // Type 4 reloads the current month from page 1.
            case 4:
                refreshData();
                break;
            default:
                break;
        }
    }

    private void signInPermission() {
        DbManager db = MyApplication.xdb;
        try {
            List<Menu> menus = db.findAll(Menu.class);
            // A null table returns without changing the views; an empty table leaves menu null and
            // hides the statistics button.
            if (menus == null) {
                return;
            }
            Menu menu = null;
            for (Menu menu1 : menus) {
                if ("考勤管理".equals(menu1.moduleName)) {
                    menu = menu1;
                    break;
                }
            }
            if (menu != null) {
                if (("," + menu.userId + ",").contains("," + SpUtils.readStringValue(this, "user_id") + ",")) {
                    tv_rTitle.setText("统计");
                    rl_add.setVisibility(View.VISIBLE);
                }
            } else {
                rl_add.setVisibility(View.GONE);
                tv_rTitle.setText("");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-level picker: three years, current first, each paired by index with its months
     * in descending order. With current month 4 the current year offers 4, 3, 2, 1 and the two
     * earlier years offer 12 down to 1.
     */
    private void initYearMonthOptionPicker() {
        // 选择器的数据
        int y = TimeUtils.getCurYear();
        int m = TimeUtils.getCurMonth();
        // Covers the current year and the two before it, y, y-1 and y-2.
        for (int i = y; i > (y - 3); i--) {
            yearsOptions1Items.add(i + "");
            if (i == y) {
                ArrayList<String> months = new ArrayList();
                for (int j = m;j>0;j--){
                    months.add(j+"");
                }
                monthsOptions2Items.add(months);
            } else {
                ArrayList<String> months = new ArrayList();
                for (int j = 12; j>0; j--){
                    months.add(j+"");
                }
                monthsOptions2Items.add(months);
            }
        }

        // 选中回调
        pvYMClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String year = yearsOptions1Items.get(options1);
                // option2 indexes into the month list of the chosen year, whose length differs
                // between the current year and earlier ones.
                String month = monthsOptions2Items.get(options1).get(option2);
                String tx = year + "年" + month + "月";
                tv_month.setText(tx);

                int int_y = Integer.valueOf(yearsOptions1Items.get(options1));
                int int_m = Integer.valueOf(monthsOptions2Items.get(options1).get(option2));
                // Pads the month to two digits, as initData does, before the reload.
                if (int_m < 10){
                    yearMonth = int_y + "-0" + int_m;
                } else {
                    yearMonth = int_y + "-" + int_m;
                }
                refreshData(); // 自动刷新数据
            }
        })
                .setTitleText("日期选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setLabels("年", "月", "")
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        // setSelectOptions(0, 0) lands on the current year and month because both lists start with
        // them.
        pvYMClassOptions.setPicker(yearsOptions1Items, monthsOptions2Items);//二级选择器
    }

    @Override
    public void appealCallBack(List<Sign> signsClk, int group, int position) {
        if (!TextUtils.isEmpty(signsClk.get(group).date)){
            yesOrNoAppeal(signsClk.get(group).date,signsClk.get(group).timeSections.get(position));
        }
    }

    /**
     * 判断申诉日期是否已经存在审批或者未撤回的申诉
     *
     * @param date
     */
    private void yesOrNoAppeal(String date, final TimeSection timeSection) {
        // Asks the server whether an approval or an unwithdrawn appeal exists for the date; code
        // "1" opens the appeal form for the slot, any other code shows the server's msg, and a
        // failed request does nothing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("appealDate", date);
        XutilsHttp.get4(SignInActivity.this, GlobalUrl.SIGNIN_APPEAL_APPROVAL_CONDITION_URL, params,new XutilsHttp.XCallBack(){
            @Override
            public void onResponse(final Model model) {
                // UI线程
                SignInActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if ("1".equals(model.code)) {
                            Intent intent = new Intent(SignInActivity.this,SignInApplyActivity.class);
                            // The slot travels as a Parcelable extra, the same type given to the
                            // statistics screen.
                            intent.putExtra("timeSection",timeSection);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SignInActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onFail(Throwable e, boolean b) {

            }
        });
    }
}
