/*
 * Shows one leave-cancellation record and its approval progress, loaded by the "id" extra. The
 * first item of the response's rst list fills the text fields. Its rst2 list is appended to
 * progresses, the list ProgressAdapter was built with. A notice tap in the adapter posts a
 * reminder for the same id and closes the screen on success.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ProgressAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancelLeaveDetailActivity extends BaseActivity implements View.OnClickListener, ProgressAdapter.OnNoticeItemClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    /**
     * The same list instance is handed to the adapter in initView and again through setDatas.
     * Responses append to it, so each load adds to any entries already present.
     */
    private List<Rst2> progresses = new ArrayList<>();
    private RecyclerView rv_progress;
    private ProgressAdapter adapter;
    private TextView tv_create;
    private TextView tv_status;
    private TextView tv_leaveSection;
    private TextView tv_cLeaveSection;
    private TextView tv_reason;
    private TextView tv_remark;
    /**
     * Record id from the intent, used by both the detail request and the reminder request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelleavedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // This must follow initView, which creates the adapter.
        adapter.setOnNoticeItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        id = getIntent().getStringExtra("id");
        getCancelLeaveDetail(id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_submit.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_leaveSection = (TextView) findViewById(R.id.tv_leaveSection);
        tv_cLeaveSection = (TextView) findViewById(R.id.tv_cLeaveSection);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rv_progress = (RecyclerView) findViewById(R.id.rv_leaveProgress);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
        // Nested scrolling is turned off on the list.
        rv_progress.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager .setOrientation(LinearLayoutManager.VERTICAL);
        rv_progress.setLayoutManager(manager);
        rv_progress.setNestedScrollingEnabled(false);
        adapter = new ProgressAdapter(this, progresses);
        rv_progress.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    private void getCancelLeaveDetail(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        XutilsHttp.get(this, GlobalUrl.LEAVE_CANCEL_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model data) {
                // Views and the shared list are only touched on the UI thread. A null rst skips
                // the header fields, and a null rst2 leaves the progress list as it is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data.rst != null) {
                            updateUI(data.rst.get(0));
                        }
                        if (data.rst2 != null) {
                            progresses.addAll(data.rst2);
                            adapter.setDatas(progresses);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CancelLeaveDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_create, rst.applyUserName);
        String audit_status = rst.audit_status;
        // The codes "0", "1" and "2" map to three status labels. Any other value leaves tv_status
        // unchanged.
        if ("0".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "待审核");
        } else if ("1".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "同意");
        } else if ("2".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "拒绝");
        }
        // Both ranges are shown as start~end in "yyyy-MM-dd HH:mm", the same format the add screen
        // uses.
        TextViewUtils.setText(tv_leaveSection, TimeUtils.timeStamp2Date(rst.leave_start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.leave_end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_cLeaveSection, TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_reason, rst.reason);
        if (TextUtils.isEmpty(rst.options)) {
            TextViewUtils.setText(tv_remark, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_remark, rst.options);
        }
    }

    //提醒审批
    @Override
    public void onNoticeItemClick(final ProgressAdapter.MyViewHolder holder, int position) {
        // The holder and position are ignored, so a notice tap on any item sends the same reminder
        // for this record.
        remind(id);
    }

    private void remind(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        // On code "1" the server message is shown and the screen closes. Failures and other codes
        // do nothing.
        XutilsHttp.post2(this, GlobalUrl.NOTIFY_REMIND_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model data) {
                if ("1".equals(data.code)) {
                    Toast.makeText(CancelLeaveDetailActivity.this, data.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提交中...");
    }
}
