/*
 * Shows a sign-in appeal and, in approval mode, lets the approver accept or reject it. The
 * pageSign extra picks the layout: "2" gives the approval layout with agree and disagree buttons
 * and an opinion field, and any other value gives a read-only result layout. getAppealNoticeDetail
 * loads the appeal, and updateUI stores its status. submitCheck checks that status before posting
 * the decision. Event registration in onCreate is paired with unregistration in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BTSignAppealUnit extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private String pageSign;// 业务页面标识
    private String id;
    private String message_type;
    private String linked_id;
    private TextView tv_count;
    private TextView tv_time;
    private TextView tv_reason;
    private TextView tv_status;
    private Button btn_agree;
    private Button btn_disagree;
    private EmojiEditText et_opinion;
    private ImageView iv_tag;
    private TextView tv_name;
    private TextView tv_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        // Any pageSign other than "2", including a missing extra, falls through to the read-only
        // detail layout.
        if ("2".equals(pageSign)){
            setContentView(R.layout.activity_btsignapprove);
        }else {
            setContentView(R.layout.activity_btsignapprovedetail);
        }
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        if ("2".equals(pageSign)){
            btn_agree.setOnClickListener(this);
            btn_disagree.setOnClickListener(this);
        }
    }

    private void initData() {
        if ("2".equals(pageSign)){
            tv_title.setText("签到申诉审批");
        }else {
            tv_title.setText("签到申诉审批");
        }

        getAppealNoticeDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        // Views are bound only for the chosen layout. The approval-only fields stay null in detail
        // mode and the detail-only fields stay null in approval mode, so every later use repeats
        // the same pageSign test.
        if ("2".equals(pageSign)){
            btn_agree = (Button) findViewById(R.id.btn_agree);
            btn_disagree = (Button) findViewById(R.id.btn_disagree);
            et_opinion = (EmojiEditText) findViewById(R.id.et_opinion);
            iv_tag = (ImageView) findViewById(R.id.iv_tag);
            tv_name = (TextView) findViewById(R.id.tv_name);
        }else {
            tv_status = (TextView) findViewById(R.id.tv_status);
            tv_remark = (TextView) findViewById(R.id.tv_remark);
        }
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_count = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_agree:
                submitCheck("1");
                break;
            case R.id.btn_disagree:
                submitCheck("2");
                break;
            default:
                break;
        }
    }

    /**
     * Appeal status from the last detail response, null until it arrives. In updateUI, "0" is
     * treated as not yet reviewed, while "1" and "2" show as passed and rejected.
     */
    private String status;

    private void submitCheck(String status_num) {
        // Any status other than "0" blocks a decision. A null status also fails this test, so a
        // click before the detail loads shows the already-reviewed toast instead of submitting.
        if (!"0".equals(status)){
            Toast.makeText(this,"签到申诉已审核",Toast.LENGTH_SHORT).show();
            return;
        }
        String approver_content = et_opinion.getText().toString();
        // An opinion is required only for a rejection ("2"). An approval ("1") may send an empty
        // approver_content.
        if ("2".equals(status_num)&&TextUtils.isEmpty(approver_content)){
            Toast.makeText(this,"请输入审核意见",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The decision is keyed by linked_id, the business id from the intent.
        map.put("id", linked_id);
        map.put("status", status_num);
        map.put("approver_content", approver_content);
        Log.i("======map ",new Gson().toJson(map));
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_EXCEPTION_APPROVE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" is treated as success: it shows the server message, posts an event
                // and closes the page. Any other code leaves the form as it is.
                if ("1".equals(model.code)) {
                    Toast.makeText(BTSignAppealUnit.this,model.msg,Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    finish();
                }

            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        },"申诉中...");
    }

    // 申诉审批通知
    private void getAppealNoticeDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        Log.i("========map ",new Gson().toJson(map));
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // 整个页面数据抽取结束
                postEvent(new EventEntity(100));
                // A missing or empty rst list leaves the page unfilled and status null, so
                // submitCheck refuses to submit.
                if (model.rst != null && model.rst.size() != 0 ) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst rst) {
        status = rst.status;
        if ("2".equals(pageSign)){
            TextViewUtils.setText(tv_name,rst.user_name);
            // For a reviewed appeal the opinion field is locked and shows any stored opinion, and
            // both buttons are removed, so no second decision can be sent from this page.
            if (!"0".equals(status)){//已审核
                iv_tag.setVisibility(View.VISIBLE);
                et_opinion.setFocusable(false);
                et_opinion.setClickable(false);
                if (rst.approver_content != null){
                    et_opinion.setText(rst.approver_content);
                }
                // 按钮不可用
                btn_agree.setVisibility(View.GONE);
                btn_disagree.setVisibility(View.GONE);
            }else {//未审核
                iv_tag.setVisibility(View.GONE);
            }
        }else {
            // A status other than "1" or "2" leaves tv_status with its layout text.
            if ("1".equals(status)){
                tv_status.setText("通过");
            }else if ("2".equals(status)){
                tv_status.setText("未通过");
            }

            // A null or empty opinion shows a placeholder instead of a blank line.
            if (TextUtils.isEmpty(rst.approver_content)){
                TextViewUtils.setText(tv_remark,"[暂无审核意见]");
            }else {
                TextViewUtils.setText(tv_remark,rst.approver_content);
            }
        }

        // Builds one line as the date, a slash, the weekday, two spaces and rst.name, shaped like
        // yyyy-MM-dd/weekday  name. appeal_date goes through Long.valueOf, so it must be a numeric
        // timestamp string.
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.appeal_date,"yyyy-MM-dd")+"/"+
                TimeUtils.getWeekly(Long.valueOf(rst.appeal_date))+"  "+rst.name);
        TextViewUtils.setText(tv_reason,rst.reason);
        TextViewUtils.setText(tv_count,rst.appealCount,"0");
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }

}
