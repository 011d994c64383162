/*
 * Shows the daily morning or noon check summary opened from a pushed notification. onCreate runs
 * initView, initData and initListener in that order, because the last two use the adapter that
 * initView creates. initData sends the intent extras id, linked_id, pageSign and message_type to
 * the notify-info endpoint. The first record of the reply fills both the school-wide counters and
 * the per-class rows in gradeClass. That list is shared with the adapter, and the two item
 * callbacks index it by position to open a class detail screen or to send a reminder to that
 * class. Event registration starts in onCreate and ends in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckClassInfoAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckClassInfo;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckResultClass;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTMorningNoonCheckInfoUnit extends BaseActivity implements View.OnClickListener, MorningInspectCheckClassInfoAdapter.OnItemDetailClickListener, MorningInspectCheckClassInfoAdapter.OnItemRemindClickListener {
    private RelativeLayout rl_back;

    //班级信息
    private NoScrollRecyclerView rv_class;
    private MorningInspectCheckClassInfoAdapter adapter;
    /**
     * Serves as the adapter's data and is read by position in the item callbacks, so a row index
     * always matches an index here. Rows are only ever appended, in the response callback.
     */
    private List<MorningInspectCheckClassInfo> gradeClass = new ArrayList<>();

    //晨检人数统计
    private TextView tv_totalClassNumber, tv_reportClassNumber, tv_unReportClassNumber, tv_totalStudentNumber, tv_shouldStudentNumber, tv_compassionateTotalNumber, tv_sickTotalNumber;
    private TextView tv_date, tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btmorningnooncheckinfounit);
        // initView must come first: initData calls adapter.setDatas and initListener sets
        // listeners on the adapter, and the adapter would still be null otherwise.
        initView();
        initData();
        initListener();

        // 注册EventBus
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemDetailClickListener(this);
        adapter.setOnItemRemindClickListener(this);
    }

    /**
     * The extras are passed through unchanged as query parameters. A missing extra reaches the
     * request map as null.
     */
    private void initData() {
        String pageSign = getIntent().getStringExtra("pageSign");
        String id = getIntent().getStringExtra("id");
        String message_type = getIntent().getStringExtra("message_type");
        String linked_id = getIntent().getStringExtra("linked_id");
        getMorningNoonCheckInfoDetail(id, linked_id, pageSign, message_type);

        // This binds the list before any response has filled it, so the list starts empty. The
        // callback calls setDatas again after it appends rows.
        adapter.setDatas(gradeClass);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // Makes the back layout focusable and requests focus for it, so that it holds the initial
        // focus when the screen opens.
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        tv_title = (TextView) findViewById(R.id.titleName);

        rv_class = (NoScrollRecyclerView) findViewById(R.id.rv_class);
        rv_class.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_class.setLayoutManager(layoutManager);
        rv_class.setNestedScrollingEnabled(false);
        // The adapter gets the same gradeClass instance that the callbacks fill and index.
        adapter = new MorningInspectCheckClassInfoAdapter(this, gradeClass);
        rv_class.setAdapter(adapter);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_totalClassNumber = (TextView) findViewById(R.id.tv_totalClassNumber);    // 班级总数
        tv_reportClassNumber = (TextView) findViewById(R.id.tv_reportClassNumber);  // 已报班级数
        tv_unReportClassNumber = (TextView) findViewById(R.id.tv_unReportClassNumber);  // 未报班级数
        tv_totalStudentNumber = (TextView) findViewById(R.id.tv_totalStudentNumber);    // 学生总数
        tv_shouldStudentNumber = (TextView) findViewById(R.id.tv_shouldStudentNumber);  // 应晨检人数
        tv_compassionateTotalNumber = (TextView) findViewById(R.id.tv_compassionateTotalNumber);    // 事假人数
        tv_sickTotalNumber = (TextView) findViewById(R.id.tv_sickTotalNumber);  // 病假人数
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so every other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    // 请求晨午检推送详情
    private void getMorningNoonCheckInfoDetail(String id, String linked_id, String pageSign, String message_type) {
        // Every query value is a String here, unlike the Object map that the remind request uses.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(BTMorningNoonCheckInfoUnit.this, "token"));
        map.put("id", id);
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        XutilsHttp.get(BTMorningNoonCheckInfoUnit.this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // View updates are posted to the UI thread, so the setText and adapter calls stay
                // on the main thread whichever thread delivers the callback.
                BTMorningNoonCheckInfoUnit.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Event code 100 is posted for every response, before any content check,
                        // even when rst turns out to be null or empty.
                        postEvent(new EventEntity(100));
                        // Only rst[0] is used. A null or empty rst leaves the counters, the date,
                        // the title and the list at their layout defaults.
                        if (model.rst != null && model.rst.size() != 0) {
                            Rst rstBean = model.rst.get(0);
                            for (MorningInspectCheckResultClass infoListBean : rstBean.infoList) {
                                MorningInspectCheckClassInfo morningInspectCheckClassInfo = new MorningInspectCheckClassInfo();
                                morningInspectCheckClassInfo.gradeId = infoListBean.gradeId;
                                morningInspectCheckClassInfo.gradeName = infoListBean.gradeName;
                                morningInspectCheckClassInfo.classId = infoListBean.classId;
                                morningInspectCheckClassInfo.className = infoListBean.className;
                                morningInspectCheckClassInfo.count = infoListBean.count;
                                // The row's shouldCount is filled from the server field
                                // actualCount. The same source feeds the "should be checked" total
                                // through actualTotalCount below.
                                morningInspectCheckClassInfo.shouldCount = infoListBean.actualCount;
                                morningInspectCheckClassInfo.compassionateCount = infoListBean.compassionateCount;
                                morningInspectCheckClassInfo.sickCount = infoListBean.sickCount;
                                morningInspectCheckClassInfo.flag = infoListBean.isReported;
                                // The check type and creation date come from the record, not the
                                // class entry, so every row carries the same pair.
                                // onItemRemindClick later sends them back for that row's class.
                                morningInspectCheckClassInfo.type = rstBean.checkType;
                                morningInspectCheckClassInfo.create_date = rstBean.createDate;
                                gradeClass.add(morningInspectCheckClassInfo);
                            }
                            // This second setDatas call shows the rows that were just appended.
                            adapter.setDatas(gradeClass);

                            // 设置各种班级人数
                            tv_totalClassNumber.setText(rstBean.classCount);
                            tv_reportClassNumber.setText(rstBean.reportedCount);
                            tv_unReportClassNumber.setText(rstBean.unReportedCount);
                            tv_totalStudentNumber.setText(rstBean.total);
                            tv_shouldStudentNumber.setText(rstBean.actualTotalCount);
                            tv_compassionateTotalNumber.setText(rstBean.compassionateTotalCount);
                            tv_sickTotalNumber.setText(rstBean.sickTotalCount);
                            // The date is set only when createDate is non-empty. The pattern
                            // renders year, month and day, each followed by its Chinese unit
                            // character.
                            if (!TextUtils.isEmpty(rstBean.createDate)) {
                                tv_date.setText(TimeUtils.timeStamp2Date(rstBean.createDate, "yyyy年MM月dd日"));
                            }
                            // A checkType of "0" selects the morning title. Any other value,
                            // including null, selects the noon title.
                            if ("0".equals(rstBean.checkType)) {
                                tv_title.setText("晨检情况日推送");
                            } else {
                                tv_title.setText("午检情况日推送");
                            }
                        }
                    }
                });
            }

            // Failures are ignored, and the screen keeps its defaults with no message to the user.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册EventBus
        unregistEvent();
    }

    @Override
    public void onItemDetailClick(View view, int position) {
        // The row object itself is put as the extra, so the detail screen receives every field
        // copied in the response loop.
        Intent intent = new Intent(BTMorningNoonCheckInfoUnit.this, BTMorningNoonCheckClassInfoUnit.class);
        intent.putExtra("morningInspectCheckClassInfo", gradeClass.get(position));
        startActivity(intent);
    }

    @Override
    public void onItemRemindClick(View view, int position) {
        // The reminder identifies the class by classId together with the record-level type and
        // create_date that were stored on the row.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(BTMorningNoonCheckInfoUnit.this, "token"));
        map.put("classId", gradeClass.get(position).classId);
        map.put("checkType", gradeClass.get(position).type);
        map.put("createDate", gradeClass.get(position).create_date);
        XutilsHttp.post2(BTMorningNoonCheckInfoUnit.this, GlobalUrl.MORNING_INSPECT_CHECK_UNREPORT_CLASS_REMIND_URL, map, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(Model model) {
                        // A toast shows the server message only when code is "1". Any other code,
                        // and any failure, gives no feedback. The final argument to post2 is the
                        // loading text "提醒中...".
                        if ("1".equals(model.code)) {
                            Toast.makeText(BTMorningNoonCheckInfoUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                    }
                }, "提醒中...");
    }
}
