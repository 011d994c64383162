/*
 * Shows one temporary-out request either as a read-only detail page (pageSign "1") or as an
 * approval page (pageSign "2"), with the layout chosen from that intent extra. onCreate reads the
 * extras and picks the layout. initView then binds the views that layout has, initData sets the
 * title bar and starts the detail request, and initListener wires the clicks. The first record of
 * the response is kept in rst and shown by updateDetailUI or updateApprovalUI. In approval mode
 * the agree and disagree buttons post a decision built from rst's identifiers. Both the detail
 * response and a successful decision post EventEntity(100).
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

/**
 * 审批 和 详情 的主界面
 */
public class BTTemporaryOutUnit extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_sure;
    private TextView tv_title;
    private TextView tv_sure;
    private TextView tv_apply;
    private TextView tv_time;
    private TextView tv_section;
    private TextView tv_day;
    private TextView tv_reason;
    /**
     * message_type, id and linked_id are copied from the intent extras in onCreate and sent
     * unchanged as query parameters of the detail request.
     */
    private String message_type;
    private String id;
    private String linked_id;
    private String pageSign;//1表示详情界面 2表示审批详情界面

    //审批页面所独有的
    private Button btn_agree;//审批通过
    private Button btn_disagree;//审批拒绝
    /**
     * Stamp image that updateApprovalUI makes visible only when the request already has a result
     * of "1" or "2".
     */
    private ImageView iv_tag;
    private EmojiEditText et_opinion;//审核意见

    //详情页面所独有的
    private TextView tv_remark;//审核意见
    private TextView tv_status;//申请状态
    /**
     * Record from the latest detail response. It stays null until a non-empty response arrives,
     * and submitTemporaryOutApprove does nothing while it is null.
     */
    public Rst rst;
    /**
     * Copy of apply_result from the record most recently shown by either update method.
     */
    public String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before setContentView because pageSign decides which layout is
        // inflated.
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");

        if ("2".equals(pageSign)) {
            setContentView(R.layout.activity_temporaryoutapproval);
        } else if ("1".equals(pageSign)) {
            setContentView(R.layout.activity_temporaryoutdetail);
        }

        // Order matters: initData and initListener use the view fields that initView fills in.
        initView(pageSign);
        initData(pageSign);
        initListener(pageSign);

    }

    private void initListener(String pageSign) {
        rl_back.setOnClickListener(this);

        // The approval buttons are looked up only for pageSign "2" in initView, so they are wired
        // only in that mode.
        if ("2".equals(pageSign)) {
            btn_agree.setOnClickListener(this);
            btn_disagree.setOnClickListener(this);
        }

    }

    private void initData(String pageSign) {
        if ("2".equals(pageSign)) {
            tv_title.setText("审批");
            rl_sure.setVisibility(View.GONE);
        } else if ("1".equals(pageSign)) {
            tv_title.setText("详情");
            rl_sure.setVisibility(View.VISIBLE);
            tv_sure.setText("归校");
        }
        // The same detail request runs in both modes; the response handler picks the update method
        // from pageSign.
        getTemporaryOutNoticeDetail();

    }

    /**
     * Views shared by both layouts are bound first and the title bar's right slot is hidden by
     * default; then the views that exist only in the chosen layout are bound.
     */
    private void initView(String pageSign) {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_sure = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_sure.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        tv_sure.setVisibility(View.GONE);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        if ("2".equals(pageSign)) {
            et_opinion = (EmojiEditText) findViewById(R.id.et_opinion);
            btn_agree = (Button) findViewById(R.id.btn_agree);
            btn_disagree = (Button) findViewById(R.id.btn_disagree);
            iv_tag = (ImageView) findViewById(R.id.iv_tag);
        } else if ("1".equals(pageSign)) {
            // The detail page hides the applicant row; only the approval page fills tv_apply.
            findViewById(R.id.rl_apply).setVisibility(View.GONE);
            tv_status = (TextView) findViewById(R.id.tv_status);
            tv_remark = (TextView) findViewById(R.id.tv_remark);
        }

    }

    @Override
    public void onClick(View v) {
        // Agree sends "1" and disagree sends "2", the same codes updateDetailUI shows as 同意 and
        // 拒绝.
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_agree://同意
                submitTemporaryOutApprove("1");
                break;
            case R.id.btn_disagree://拒绝
                submitTemporaryOutApprove("2");
                break;
        }
    }

    /**
     * 提交审批
     *
     * @param flag 同意状态有两种 1 2
     */
    private void submitTemporaryOutApprove(String flag) {
        // Taps that come before the detail record has loaded are ignored, because the request
        // needs rst's identifiers.
        if (rst == null) {
            return;
        }
        // et_opinion is bound only in approval mode, which is the only mode where the buttons that
        // reach this method are wired.
        String et_opinionStr = et_opinion.getText().toString().trim();

        //审核意见判断
        if ("2".equals(flag) && TextUtils.isEmpty(et_opinionStr)) {
            Toast.makeText(BTTemporaryOutUnit.this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("token", SpUtils.readStringValue(BTTemporaryOutUnit.this, "token"));
        mapParams.put("verify_remark", et_opinionStr);
        mapParams.put("apply_result", flag);
        // excu_type, unique_id and uuid from the fetched record identify which request the
        // decision applies to.
        mapParams.put("excu_type", rst.excu_type);
        mapParams.put("unique_id", rst.unique_id);
        mapParams.put("UUID", rst.uuid);

        //日志中不输出token
        Map<String, Object> logParams = new HashMap<>(mapParams);
        logParams.remove("token");
        Log.i("========= ",new Gson().toJson(logParams));
        //提交审批
        XutilsHttp.post2(this, GlobalUrl.TEMPORARYOUT_APPORVE_URL, mapParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" shows the server message, posts the refresh event and closes the
                // page. Any other code, or a failure, leaves the page open with no feedback.
                if ("1".equals(result.code)) {
                    Toast.makeText(BTTemporaryOutUnit.this, result.msg, Toast.LENGTH_SHORT).show();
                    //请求成功则刷新数据
                    postEvent(new EventEntity(100));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "审批中...");

    }

    /**
     * 获取通知详情
     */
    private void getTemporaryOutNoticeDetail() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("token", SpUtils.readStringValue(BTTemporaryOutUnit.this, "token"));
        mapParams.put("message_type", message_type);
        mapParams.put("linked_id", linked_id);
        mapParams.put("pageSign", pageSign);
        // pageSign is sent with the message id, linked id and type.
        mapParams.put("id", id);//消息id


        //请求数据
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, mapParams, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //通知刷新数据
                postEvent(new EventEntity(100));
                // With no record, rst stays null and the views keep what initView set, so the
                // approval buttons stay inert.
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                // The record assignment and the view updates are posted to the UI thread together,
                // so rst and the displayed data change at the same time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first record is used; any further entries in the list are
                        // ignored.
                        rst = model.rst.get(0);

                        if (pageSign.equals("1")) {
                            updateDetailUI(model.rst.get(0));
                        } else if ("2".equals(pageSign)) {
                            updateApprovalUI(model.rst.get(0));
                        }

                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });

    }


    /**
     * 显示审批UI
     *
     * @param rst
     */
    private void updateApprovalUI(Rst rst) {

        TextViewUtils.setText(tv_apply, rst.create_userName);//申请人
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "MM-dd HH:mm"));//申请日期
        //起始时间结束时间
        TextViewUtils.setText(tv_section, TimeUtils.timeStamp2Date(rst.start_time, "MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "MM-dd HH:mm"));
        TextViewUtils.setText(tv_reason, rst.apply_reason);//申请原因
        TextViewUtils.setText(tv_day, rst.span_hour + "小时");//申请时长


        status = rst.apply_result;
        // A result of "1" or "2" means the request is already decided. The opinion field then
        // shows the server's remark and can no longer be edited, the stamp appears, and both
        // buttons are removed so the decision cannot be sent again. For "0" or any other value the
        // form stays editable.
        if ("1".equals(status) || "2".equals(status)) {//如果已经审批过，则显示审批意见信息
            // The keyboard is hidden before the field loses focusability, so it does not stay open
            // over a read-only field.
            hideSoftKeyboard();

            et_opinion.setText(rst.verify_remark);//审批意见
            et_opinion.setClickable(false);
            et_opinion.setFocusable(false);
            iv_tag.setVisibility(View.VISIBLE);
            btn_agree.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
        }


    }


    /**
     * 显示详情UI
     *
     * @param rst
     */
    private void updateDetailUI(Rst rst) {
        status = rst.apply_result;

        // Maps 0, 1 and 2 to pending, agreed and rejected. Any other value leaves tv_status with
        // its layout text.
        if ("0".equals(status)) {
            tv_status.setText("待审核");
        } else if ("1".equals(status)) {
            tv_status.setText("同意");
        } else if ("2".equals(status)) {
            tv_status.setText("拒绝");
        }

        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "MM-dd HH:mm"));//申请日期
        //起始时间结束时间
        TextViewUtils.setText(tv_section, TimeUtils.timeStamp2Date(rst.start_time, "MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "MM-dd HH:mm"));
        TextViewUtils.setText(tv_day, rst.span_hour + "小时");//申请时长
        TextViewUtils.setText(tv_reason, rst.apply_reason);//申请原因


        // A null or empty remark shows the placeholder instead of a blank row.
        if (TextUtils.isEmpty(rst.verify_remark)) {
            TextViewUtils.setText(tv_remark, "[暂无审核意见]");//审核意见
        } else {
            TextViewUtils.setText(tv_remark, rst.verify_remark);//审核意见
        }


    }
}
