/*
 * Shows one work-dispatch notice and lets the user hand the work over to another teacher. onCreate
 * reads the extras flag, pageSign, id, message_type and linked_id before the views are built. flag
 * chooses which rows are hidden, and getLeaveDetail loads the notice into the views and keeps its
 * first entry in rst. The rl_dispatch row opens DispatchTeacherActivity for a result, and
 * onActivityResult keeps the chosen contact. The save button then calls sure(), which sends
 * linked_id and that contact to the transfer endpoint. Once rst has a transfer_id, both the row
 * and the button only report that the work is already handed over.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.InnerRst;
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
 * 家校通知-工作调度
 */

public class BTExTransferClassUnit extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_save;
    private TextView tv_title;
    private TextView tv_save;
    private TextView tv_apply;
    private TextView tv_leaveTypeName;
    private TextView tv_class;
    private TextView tv_time;
    private TextView tv_section;
    private TextView tv_day;
    private RelativeLayout rl_dispatch;
    private TextView tv_name;
    private RelativeLayout rl_assign;
    private ImageView iv_state;
    private TextView tv_dispatchName;
    private String id, message_type, linked_id;
    /**
     * With "1", the dispatch row and save button are hidden. With "2", the assigned-name text and
     * assign row are hidden and the state icon follows the handover state. Any other value hides
     * nothing.
     */
    private String flag;
    private TextView tv_classType;
    private TextView tv_remark;
    private RelativeLayout rl_remark;
    /**
     * onCreate replaces this default with the pageSign extra, which is null if the intent does not
     * carry it.
     */
    private String pageSign = "0";
    /**
     * This is the request code for DispatchTeacherActivity; onActivityResult does not compare
     * against it.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;
    /**
     * Only onActivityResult sets this, and sure() refuses to submit while it is null.
     */
    private InnerRst contact;
    /**
     * Holds the notice last shown by updateUI and stays null until the detail request succeeds.
     * Until then the handover guard lets taps through to the picker or the submit.
     */
    private Rst rst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        setContentView(R.layout.activity_btextransferclass);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_dispatch.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("工作调度");
        tv_save.setText("确定");
        // These visibility choices are made before the request is sent, so they stay in place even
        // if the request fails.
        if ("1".equals(flag)) {
            rl_dispatch.setVisibility(View.GONE);
            rl_save.setVisibility(View.GONE);
        } else if ("2".equals(flag)) {
            tv_dispatchName.setVisibility(View.GONE);
            rl_assign.setVisibility(View.GONE);
        }
        getLeaveDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_save = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_save = (TextView) findViewById(R.id.titleright);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_leaveTypeName = (TextView) findViewById(R.id.tv_leaveTypeName);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_day = (TextView) findViewById(R.id.tv_day);
        rl_dispatch = (RelativeLayout) findViewById(R.id.rl_dispatch);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_assign = (RelativeLayout) findViewById(R.id.rl_assign);
        tv_dispatchName = (TextView) findViewById(R.id.tv_dispatchName);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_classType = (TextView) findViewById(R.id.tv_classType);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                sure();
                break;
            case R.id.rl_dispatch:
                // A transfer_id on the loaded notice means a handover already exists, so the
                // picker is not opened again.
                if (rst != null && rst.transfer_id != null) {
                    Toast.makeText(BTExTransferClassUnit.this, "工作已交接", Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(new Intent(this, DispatchTeacherActivity.class), REQUEST_SELECT_BY_CONTACT);
                }
                break;
        }
    }

    private void sure() {
        // This is the same guard as in the rl_dispatch case. It is checked first, so a repeat
        // submit stops before the contact check is reached.
        if (rst != null && rst.transfer_id != null) {
            Toast.makeText(BTExTransferClassUnit.this, "工作已交接", Toast.LENGTH_SHORT).show();
        } else {
            if (contact == null) {
                Toast.makeText(BTExTransferClassUnit.this, "请先选择交接人", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("token", SpUtils.readStringValue(this, "token"));
                // The notice's linked_id, not its id extra, identifies the record in the transfer
                // request.
                params.put("id", linked_id);
                // The chosen contact's user_id and name are sent as the new handler.
                params.put("transfer_id", contact.user_id);
                params.put("transfer_name", contact.name);
                XutilsHttp.get(this, GlobalUrl.TRANSFER_CLASS_URL, params, new XutilsHttp.XCallBack() {
                    @Override
                    public void onResponse(Model model) {
                        // Event 100 is posted on every response, including a null model or a
                        // failure code.
                        postEvent(new EventEntity(100));
                        if (model != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BTExTransferClassUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                                    // The server's msg is shown whatever the code is, but the
                                    // screen closes only when code is "1".
                                    if ("1".equals(model.code)) {
                                        finish();
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onFail(Throwable ex, boolean isOnCallback) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BTExTransferClassUnit.this, "交接失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked. Any returned intent replaces contact with
        // its "contact" extra, even when that extra is null, and in that case tv_name keeps the
        // previous name.
        if (data != null) {
            contact = data.getParcelableExtra("contact");
            if (contact != null) {
                tv_name.setText(contact.name);
            }
        }
    }

    private void getLeaveDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("message_type", message_type);
        params.put("linked_id", linked_id);
        params.put("pageSign", pageSign);
        params.put("id", id);
        params.put("flag", flag);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Posted on every response before the content is checked.
                postEvent(new EventEntity(100));
                // Only the first entry is used. A null model or an empty rst leaves the views
                // unchanged and rst null.
                if (model != null && model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst rst) {
        // Storing the entry here is what turns on the transfer_id guard in onClick and sure().
        this.rst = rst;
        TextViewUtils.setText(tv_apply, rst.applyName);
        TextViewUtils.setText(tv_class, rst.name);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
        // All three timestamps use the same minute-precision pattern, and the section reads as
        // start~end.
        TextViewUtils.setText(tv_section, TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_dispatchName, rst.assignUserName);
        TextViewUtils.setText(tv_day, rst.day);
        TextViewUtils.setText(tv_leaveTypeName, rst.leaveTypeName);
        // A recorded handover name replaces the picker row text. Without one, tv_name keeps any
        // name already chosen through onActivityResult.
        if (rst.transfer_name != null) {
            TextViewUtils.setText(tv_name, rst.transfer_name);
        }

        // Only with flag "2" does the state icon follow the handover. It is INVISIBLE, still
        // taking up space, when there is no transfer_id, and visible when there is one.
        if ("2".equals(flag)) {
            if (rst.transfer_id == null) {
                iv_state.setVisibility(View.INVISIBLE);
            } else {
                iv_state.setVisibility(View.VISIBLE);
            }
        }

        // classModel "1" shows the remark row filled with classRemark, and "2" hides it. Any other
        // value leaves the row and the type text as the layout sets them.
        if ("1".equals(rst.classModel)) {
            rl_remark.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_classType, "自主调课");
            TextViewUtils.setText(tv_remark, rst.classRemark);
        } else if ("2".equals(rst.classModel)) {
            rl_remark.setVisibility(View.GONE);
            TextViewUtils.setText(tv_classType, "教务处调课");

        }
    }
}
