/*
 * Shows the detail of one class-swap notice. onCreate reads the intent extras before the layout is
 * set, because initView uses linked_id to decide whether to look up the detail fields. initData
 * then requests the notice from the notify-info endpoint with the token and those extras.
 * updateUI1 fills the fields from the first entry of the response. Only the back button has a
 * listener, and the event bus is registered in onCreate and unregistered in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 家校通知-调课
 */

public class BTExClassUnit extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private String id, message_type, pageSign, linked_id;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_weekly;
    private TextView tv_section;
    private TextView tv_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");

        // The detail layout is always set; the detail view lookups and the response handler
        // below are gated on linked_id being non-empty.
        setContentView(R.layout.activity_btexclass);

        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("调课通知");
        getExClassDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        // The right action of the title bar is hidden, and only leftlayout gets a click listener.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        // The detail fields are looked up only when linked_id is non-empty.
        if (!TextUtils.isEmpty(linked_id)) {
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_class = (TextView) findViewById(R.id.tv_class);
            tv_subject = (TextView) findViewById(R.id.tv_subject);
            tv_weekly = (TextView) findViewById(R.id.tv_weekly);
            tv_section = (TextView) findViewById(R.id.tv_section);
            tv_reason = (TextView) findViewById(R.id.tv_reason);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.leftlayout:
                finish();
                break;
        }
    }

    private void getExClassDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("message_type", message_type);
        params.put("linked_id", linked_id);
        params.put("pageSign", pageSign);
        params.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Event 100 is posted on every response, even when rst turns out to be empty.
                postEvent(new EventEntity(100));
                // When rst is missing or empty, the fields keep whatever the layout defines.
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is the same linked_id check as in initView. Without it,
                            // updateUI1 would write to fields that were never looked up.
                            if (!TextUtils.isEmpty(linked_id)) {
                                // Only the first entry of rst is shown; any later entries are
                                // ignored.
                                updateUI1(model.rst.get(0));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * class_time must be a decimal number string, because Long.valueOf parses it to get the
     * weekday. That line runs last, so if parsing fails the other fields are already filled.
     */
    private void updateUI1(Rst rst) {
        TextViewUtils.setText(tv_name, rst.class_user_name);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.class_time, "yyyy-MM-dd"));
        // The grade and class names are joined with no separator; for example, grade "A" and class
        // "B" give "AB".
        TextViewUtils.setText(tv_class, rst.grade_name + rst.class_name);
        TextViewUtils.setText(tv_subject, rst.subject_name);
        TextViewUtils.setText(tv_section, rst.section_name);
        TextViewUtils.setText(tv_reason, rst.class_remark);
        TextViewUtils.setText(tv_weekly, TimeUtils.getWeekly(
                Long.valueOf(rst.class_time)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
