/*
 * Shows one leave-cancellation request in one of two modes chosen by the "pageSign" intent extra:
 * "1" is a read-only detail view, and "2" is an approval form with agree and refuse buttons.
 * onCreate reads the extras, inflates the matching layout, binds views and listeners, and then
 * fetches the notice detail. The first record of the response is stored in rst and audit_status,
 * and both drive the rendering and the later approval post. Views that belong to the other mode
 * stay null, so each mode-specific access sits behind the same pageSign check.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * @类描述 销假申请
 * 销假审批
 */
public class BTCancelLeaveDetailUnit extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_create;
    private TextView tv_leaveSection;
    private RelativeLayout rl_submit;
    private TextView tv_reason;
    private TextView tv_status;
    private TextView tv_remark;
    private TextView tv_leaveProgress;
    private NoScrollRecyclerView rv_leaveProgress;
    private TextView tv_title;
    private RelativeLayout rl_status;
    private RelativeLayout rl_remark;
    private TextView tv_cLeaveSection;
    /**
     * First record of the detail response. It stays null until that request succeeds, and
     * submitApprove returns without doing anything while it is null.
     */
    private Rst rst;

    //销假审批
    private String pageSign;//1-详情2-审批
    private String message_type;
    private String linked_id;
    private String id;
    /**
     * This is set only by updateOwnUI from the server record. The detail and approval renderers
     * read it afterwards, so it is null before the fetch completes.
     */
    private String audit_status;//0待审核1同意2拒绝
    private EmojiEditText et_opinion;
    private Button btn_disagree;
    private Button btn_agree;
    private ImageView iv_tag;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same extras are sent back unchanged as query parameters in
        // getCancelLeaveNoticeDetail.
        pageSign = this.getIntent().getStringExtra("pageSign");
        id = this.getIntent().getStringExtra("id");
        message_type = this.getIntent().getStringExtra("message_type");
        linked_id = this.getIntent().getStringExtra("linked_id");
        flag = this.getIntent().getStringExtra("flag");

        // A content view is set only for "1" or "2", so the findViewById calls that follow depend
        // on pageSign being one of those values.
        if ("1".equals(pageSign)) {
            setContentView(R.layout.activity_cancelleavedetail);
        } else if ("2".equals(pageSign)) {
            setContentView(R.layout.activity_cancelleaveapprove);
        }

        // The order matters: views are bound before initData and initListener use them, and
        // initData starts the network fetch.
        initView(pageSign);
        initData(pageSign);
        initListener(pageSign);
        registEvent();
    }

    private void initListener(String pageSign) {
        rl_back.setOnClickListener(this);
        if ("1".equals(pageSign)) {
        } else if ("2".equals(pageSign)) {
            // These buttons exist only in the approval layout, which is why listeners are attached
            // only for mode "2".
            btn_agree.setOnClickListener(this);
            btn_disagree.setOnClickListener(this);
        }
    }

    private void initData(String pageSign) {
        if ("1".equals(pageSign)) {
            tv_title.setText("详情");
            // Both modes hide the right-hand title-bar action. Approval is submitted through the
            // agree and refuse buttons instead.
            rl_submit.setVisibility(View.GONE);
        } else if ("2".equals(pageSign)) {
            tv_title.setText("审批");
            rl_submit.setVisibility(View.GONE);
        }
        getCancelLeaveNoticeDetail();
    }

    private void initView(String pageSign) {
        rl_back = (RelativeLayout) this.findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) this.findViewById(R.id.rightlayout);
        tv_title = (TextView) this.findViewById(R.id.titleName);
        tv_create = (TextView) this.findViewById(R.id.tv_create);
        tv_leaveSection = (TextView) this.findViewById(R.id.tv_leaveSection);
        tv_cLeaveSection = (TextView) this.findViewById(R.id.tv_cLeaveSection);
        tv_reason = (TextView) this.findViewById(R.id.tv_reason);
        // Each branch binds only the ids present in its own layout. The fields for the other mode
        // remain null.
        if ("1".equals(pageSign)) {
            tv_status = (TextView) this.findViewById(R.id.tv_status);
            tv_remark = (TextView) this.findViewById(R.id.tv_remark);
            tv_leaveProgress = (TextView) this.findViewById(R.id.tv_leaveProgress);
            tv_leaveProgress.setVisibility(View.GONE);
            rv_leaveProgress = (NoScrollRecyclerView) this.findViewById(R.id.rv_leaveProgress);
            rv_leaveProgress.setVisibility(View.GONE);
            rl_status = (RelativeLayout) this.findViewById(R.id.rl_status);
            rl_remark = (RelativeLayout) this.findViewById(R.id.rl_remark);
        } else if ("2".equals(pageSign)) {
            et_opinion = (EmojiEditText) this.findViewById(R.id.et_opinion);
            btn_disagree = (Button) this.findViewById(R.id.btn_disagree);
            btn_agree = (Button) this.findViewById(R.id.btn_agree);
            iv_tag = (ImageView) this.findViewById(R.id.iv_tag);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_agree:
                // The button decides the audit_status that is sent: agree sends "1" and refuse
                // sends "2".
                submitApprove("1");
                break;
            case R.id.btn_disagree:
                submitApprove("2");
                break;
        }
    }

    /**
     * 提交审核结果
     *
     * @param audit_status 审批结果0未审1同意2拒绝
     */
    private void submitApprove(String audit_status) {
        String opinion = et_opinion.getText().toString().trim();
        // An opinion is required only for a refusal. An agree with an empty box goes through with
        // an empty "options" value.
        if ("2".equals(audit_status) && TextUtils.isEmpty(opinion)) {
            Toast.makeText(this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (rst == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The server's stepId is sent under the name "flowId". The other keys are copied from the
        // loaded record.
        map.put("flowId", rst.stepId);
        map.put("applyId", rst.applyId);
        map.put("leaveType", rst.leaveType);
        map.put("keyValue", rst.keyValue);
        map.put("options", opinion);
        map.put("audit_status", audit_status);

        XutilsHttp.post2(BTCancelLeaveDetailUnit.this, GlobalUrl.LEAVE_CANCEL_APPROVAL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" shows the server message and closes the screen. Any other code
                // leaves the form open with no feedback.
                if ("1".equals(model.code)) {
                    Toast.makeText(BTCancelLeaveDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable t, boolean b) {
                Toast.makeText(BTCancelLeaveDetailUnit.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "审核中...");
    }

    private void getCancelLeaveNoticeDetail() {

        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(BTCancelLeaveDetailUnit.this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);

        // The query carries the token, the intent's message_type, linked_id, id and pageSign, and
        // the server answers with a list whose first element is used.
        XutilsHttp.get(BTCancelLeaveDetailUnit.this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Event 100 is posted as soon as any response arrives, before the list is checked
                // for content.
                postEvent(new EventEntity(100));
                // Widget updates are marshalled onto the UI thread because the callback thread is
                // not guaranteed to be the main one.
                BTCancelLeaveDetailUnit.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != model.rst && model.rst.size() != 0) {

                            // Only the first element is used, and any further records are ignored.
                            // An empty or missing list leaves the screen unfilled and rst null.
                            rst = model.rst.get(0);

                            //设置固定控件显示
                            updateOwnUI(rst);

                            if (pageSign.equals("1")) {
                                //设置详情控件显示
                                updateDetailUI(rst);
                            } else if ("2".equals(pageSign)) {
                                //设置审批控件显示
                                updateApprovalUI(rst);
                            }
                        }

                    }
                });

            }

            // When the fetch fails nothing is shown, and the screen keeps its empty fields.
            @Override
            public void onFail(Throwable t, boolean b) {

            }
        });
    }

    private void updateApprovalUI(Rst rst) {
        // Any status other than "0", including null, locks the form. For example, a record with
        // "2" shows its stored refusal opinion as read-only text, displays the tag image, and
        // removes both buttons so it cannot be re-submitted.
        if (!"0".equals(audit_status)) {
            et_opinion.setText(rst.options);
            et_opinion.setClickable(false);
            et_opinion.setFocusable(false);
            iv_tag.setVisibility(View.VISIBLE);
            btn_agree.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
            hideSoftKeyboard();
        }
    }

    private void updateDetailUI(Rst rst) {
        // The code maps "0", "1" and "2" to pending, agreed and refused. Any other value leaves
        // tv_status with its layout text.
        if ("0".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "待审核");
        } else if ("1".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "同意");
        } else if ("2".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "拒绝");
        }
        // When there is no opinion, a placeholder is shown instead of a blank row.
        if (TextUtils.isEmpty(rst.options)) {
            TextViewUtils.setText(tv_remark, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_remark, rst.options);
        }

    }

    private void updateOwnUI(Rst rst) {

        audit_status = rst.audit_status;

        TextViewUtils.setText(tv_create, rst.applyUserName);
        // The original leave period and the cancellation period come from different timestamp
        // pairs. Each pair is formatted as "yyyy-MM-dd HH:mm", and the two ends are joined with
        // "~", for example "2000-01-01 08:00~2000-01-01 12:00".
        TextViewUtils.setText(tv_leaveSection, TimeUtils.timeStamp2Date(rst.leave_start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.leave_end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_cLeaveSection, TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_reason, rst.reason);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registEvent call made in onCreate, so the subscription lasts only as
        // long as this screen.
        unregistEvent();
    }
}
