/*
 * Shows a class's morning and noon check records as a paged list, with pull-down refresh and
 * pull-up load-more, and opens the screens for adding checks or viewing records. onCreate builds
 * the views, resolves the class from the intent or from saved preferences, fires the first page
 * request and wires the listeners. Each response is mapped from Rst rows into MorningInspectCheck
 * items and appended to one list that the activity and its adapter share. pageIndex and isPullDown
 * hold the paging state: a refresh clears the list and resets to page 1, while a load-more
 * advances the page and appends. Tapping a row's phone opens a confirm dialog that dials once the
 * call permission is granted, and an EventBus message of type 71 reloads from page 1.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 班级晨午检
 */

public class BTMorningNoonCheckClassActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, MorningInspectCheckAdapter.OnPhoneItemListener, MorningInspectCheckAdapter.OnEmptyGridViewClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private Button btn_all_add;
    private Button btn_part_add;
    private Button btn_total_add;
    private Button btn_all_add2;
    private TextView tv_title;
    private NoScrollRecyclerView rv_morningInspectCheck;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private LinearLayoutManager manager;
    private MorningInspectCheckAdapter adapter;
    /**
     * The 1-based page last requested; loadMoreData raises it before its request, and onFail
     * lowers it again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Single backing list for the adapter: it is passed to the adapter's constructor and again to
     * setDatas, and onPhoneItemClick indexes it by adapter position, so its order must match what
     * is shown.
     */
    private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
    private GradeClass gradeClass;
    /**
     * True for a refresh and false for a load-more; the response handler scrolls back to the top
     * only when it is true, so appended pages keep the user's place.
     */
    private boolean isPullDown = true;
    private View empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckclass);
        // initView must run first: initData writes the title, and initListener attaches to the
        // adapter and views that initView creates.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy, so onMessageEvent receives events only while
        // this activity exists.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        btn_all_add.setOnClickListener(this);
        btn_part_add.setOnClickListener(this);
        btn_total_add.setOnClickListener(this);
        btn_all_add2.setOnClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        adapter.setOnPhoneItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_record = (RelativeLayout) findViewById(R.id.right_layout_record);
        btn_all_add = (Button) findViewById(R.id.btn_all_add);
        btn_part_add = (Button) findViewById(R.id.btn_part_add);
        btn_total_add = (Button) findViewById(R.id.btn_total_add);
        btn_all_add2 = (Button) findViewById(R.id.btn_all_add2);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables both the header and the footer, and onRefresh tells them apart to choose
        // between refresh and load-more.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_morningInspectCheck = (NoScrollRecyclerView) findViewById(R.id.rv_morningInspectCheck);
        rv_morningInspectCheck.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_morningInspectCheck.setLayoutManager(manager);
        rv_morningInspectCheck.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckAdapter(this, morningInspectChecks);
        rv_morningInspectCheck.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    private void initData() {
        // A passed GradeClass wins; otherwise the class is rebuilt from the gradeId, classId,
        // gradeName and className preferences, and the chosen object is forwarded to the screens
        // opened from onClick.
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨检午检");
        } else {
            gradeClass = new GradeClass();
            gradeClass.grade_id = SpUtils.readStringValue(this, "gradeId");
            gradeClass.class_id = SpUtils.readStringValue(this, "classId");
            gradeClass.grade_name = SpUtils.readStringValue(this, "gradeName");
            gradeClass.class_name = SpUtils.readStringValue(this, "className");
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨检午检");
        }
        // The first load uses the field defaults: page 1 with 10 rows.
        getMorningInspectCheckList(pageIndex, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record:
                //进入个人晨午检记录界面
                Intent recordIntent = new Intent(this, MorningInspectCheckPersonalActivity.class);
                recordIntent.putExtra("gradeClass", gradeClass);
                startActivity(recordIntent);
                break;
            case R.id.btn_all_add2:
                //进入选择学生界面
                Intent intent = new Intent(this, MorningInspectCheckPickerStudentActivity.class);
                intent.putExtra("gradeClass", gradeClass);
                startActivity(intent);
                break;
            case R.id.btn_part_add:
                //部分缺勤晨午检界面
                Intent partintent = new Intent(this, MorningInspectCheckAddActivity.class);
                partintent.putExtra("gradeClass", gradeClass);
                startActivity(partintent);
                break;
            case R.id.btn_total_add:
                //全班无缺勤晨午检界面
                Intent totalIntent = new Intent(this, MorningInspectCheckNoAbsentClassAddActivity.class);
                totalIntent.putExtra("gradeClass", gradeClass);
                startActivity(totalIntent);
                break;

        }
    }

    /**
     * The parameters shadow the fields: they hold the page this request asked for, which onFail
     * compares with the current field value.
     */
    private void getMorningInspectCheckList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        // gradeId and classId come from gradeClass as resolved in initData, so this must not run
        // before it.
        map.put("gradeId", gradeClass.grade_id);
        map.put("classId", gradeClass.class_id);
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The pull indicator is stopped whatever the response holds; onFail does the same,
                // so it never stays spinning.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing, so an empty later page leaves the rows
                        // already loaded on screen.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst re : model.rst) {
                                MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                                morningInspectCheck.id = re.id;
                                morningInspectCheck.enclosure = re.enclosure;
                                morningInspectCheck.studentName = re.studentName;
                                morningInspectCheck.gender = re.sex;
                                morningInspectCheck.age = re.age;
                                morningInspectCheck.studentPhoto = re.studentPhoto;
                                // Grade and class names are joined with no separator into one
                                // display string.
                                morningInspectCheck.gradeClass = re.gradeName + re.className;
                                morningInspectCheck.symptom = re.symptomName;
                                morningInspectCheck.check_date = re.check_date;
                                morningInspectCheck.create_time = re.create_time;
                                morningInspectCheck.return_date = re.return_date;
                                morningInspectCheck.diagnostic_result = re.diagnostic_result;
                                morningInspectCheck.medical_unit = re.medical_unit;
                                morningInspectCheck.inspectionTypeName = re.inspection_typeName;
                                morningInspectCheck.contact_phone = re.contact_phone;
                                morningInspectCheck.check_type = re.check_type;
                                morningInspectCheck.remark = re.remark;
                                morningInspectCheck.create_user = re.create_userName;
                                morningInspectChecks.add(morningInspectCheck);
                            }
                        }
                        // Visibility depends on the whole accumulated list, not on this page
                        // alone: the empty view shows only when nothing has been loaded since the
                        // last refresh.
                        if (morningInspectChecks.size() > 0) {
                            if (isPullDown) {
                                mSwipeRefreshLayout.scrollTo(0, 0);
                                rv_morningInspectCheck.smoothScrollToPosition(0);
                            }
                            rv_morningInspectCheck.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_morningInspectCheck.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The same list object is handed back, so the adapter sees both the
                        // cleared state left by refreshData and the rows appended here.
                        adapter.setDatas(morningInspectChecks);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed later page is requested again on the next pull up.
                if (pageIndex > 1 && pageIndex == BTMorningNoonCheckClassActivity.this.pageIndex) {
                    BTMorningNoonCheckClassActivity.this.pageIndex--;
                }
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time is formatted once here and shown as the last-updated label by whichever
        // branch runs.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        if (refreshView.isShownHeader()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }

        if (refreshView.isShownFooter()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        isPullDown = true;
        // Clearing and notifying before the request empties the screen at once, so old pages are
        // not shown while page 1 loads and cannot appear twice when it arrives.
        morningInspectChecks.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getMorningInspectCheckList(pageIndex, pageSize);
    }

    public void loadMoreData() {
        isPullDown = false;
        // The page advances before the request, so the field always names the last requested page;
        // onFail undoes this step on failure.
        pageIndex++;
        getMorningInspectCheckList(pageIndex, pageSize);
    }

    @Override
    public void onEmptyGridViewClickListener(MorningInspectCheckAdapter.MyViewHolder holder, int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onPhoneItemClick(MorningInspectCheckAdapter.MyViewHolder holder, int position) {
        Log.i("======= ", "打电话");
        // position indexes morningInspectChecks, the list the adapter shows; a row with a null or
        // empty phone opens no dialog.
        if (!TextUtils.isEmpty(morningInspectChecks.get(position).contact_phone)) {
            showCallDialog(morningInspectChecks.get(position).contact_phone);
        }
    }

    private void showCallDialog(final String mobile) {
        //加载布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View outerView = inflater.inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) outerView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) outerView.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) outerView.findViewById(R.id.tv_phone);
        tv_phone.setText(mobile);
        RelativeLayout rl_call = (RelativeLayout) outerView.findViewById(R.id.rl_call);
        // Only the rl_call view from the inflated layout becomes the dialog content, sized to
        // match its parent, while the window itself wraps its content and is centered.
        final Dialog mDialog = new Dialog(this, R.style.MyDialogStyle);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        mDialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The call is placed right away only if the permission
                // helper reports it as granted (request code 0); otherwise this tap dials nothing.
                mDialog.dismiss();
                boolean permissionCallPhone = PermissionUtils.getInstance(BTMorningNoonCheckClassActivity.this).requestCallPhonePermissions(BTMorningNoonCheckClassActivity.this, 0);
                if (permissionCallPhone) {
                    call(mobile);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is checked again just before startActivity; without that permission the
        // method returns without calling.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Scrolls the list so the item at position reaches the top when it is already on screen;
     * otherwise it falls back to scrollToPosition.
     */
    public static void moveToPosition(LinearLayoutManager linearLayoutManager, RecyclerView rv_history, int position) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rv_history.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = rv_history.getChildAt(position - firstItem).getTop();
            rv_history.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            rv_history.scrollToPosition(position);
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity entity) {
        // Only type 71 is handled and any other type is ignored; the subscriber already runs on
        // the main thread, and refreshData reloads from page 1.
        int postInt = entity.getType();
        switch (postInt) {
            case 71:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
                break;
        }
    }
}
