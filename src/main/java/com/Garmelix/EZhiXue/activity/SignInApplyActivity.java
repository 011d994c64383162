/*
 * Lets the user file one sign-in appeal for the time section passed in the intent. On creation the
 * header is filled from that section, then the approvers and the user's appeal count are fetched.
 * The approver names fill a bottom picker, and the chosen position is stored in index. Submitting
 * requires a reason and an approver; the button is disabled during the request, and on success
 * event 4 is posted and the screen closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 签到申诉
 */
public class SignInApplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_time;
    private EmojiEditText et_reason;
    private RelativeLayout rl_approver;
    private TextView tv_approver;
    private TextView tv_count;
    private Button btn_submit;


    /**
     * Kept in step with contacts: both lists grow only together in updateUI(List), so a position
     * picked from names also indexes contacts.
     */
    private List<String> names = new ArrayList<>();
    /**
     * -1 means no approver has been picked; submitApply refuses to send until the picker sets a
     * position.
     */
    private int index = -1;
    /**
     * Null when the intent has no "timeSection" extra; the header is then left unfilled and
     * appeal_date is left out of the settings request.
     */
    private TimeSection timeSection;
    private List<InnerRst> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinapply);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_approver.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("签到申诉");
        timeSection = (TimeSection) getIntent().getParcelableExtra("timeSection");
        if (timeSection != null) {
            updateUI(timeSection);
        }
        getSignInSettingDetail();
    }

    private void updateUI(TimeSection timeSection) {
        TextViewUtils.setText(tv_name, SpUtils.readStringValue(this, "name"));
        // The time label is the sign date and weekday joined by "/", then two spaces and the
        // section name.
        TextViewUtils.setText(tv_time, timeSection.signDate + "/" + timeSection.week + "  " + timeSection.name);
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        et_reason = findViewById(R.id.et_reason);
        rl_approver = findViewById(R.id.rl_approver);
        tv_approver = findViewById(R.id.tv_approver);
        tv_count = findViewById(R.id.tv_count);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_approver:
                showApproverDialog();
                break;
            case R.id.btn_submit:
                submitApply();
                break;
        }
    }

    /**
     * 提交
     */
    private void submitApply() {
        // The reason is checked before the approver, so an empty form shows only the reason toast.
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            Toast.makeText(SignInApplyActivity.this, "原因说明不可为空", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
            return;
        }

        if (index == -1) {
            Toast.makeText(SignInApplyActivity.this, "请选择审核人", Toast.LENGTH_SHORT).show();
            btn_submit.setEnabled(true);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("reason", et_reason.getText().toString());
        // user_id on each contact holds the approver_user copied from the settings response.
        params.put("approver_user", contacts.get(index).user_id);
        params.put("punch_clock_id", timeSection.id);
        params.put("appeal_date", timeSection.signDate);

        // Disabled before the request to block duplicate submissions. A failure or another code
        // re-enables it; on success the screen finishes.
        btn_submit.setEnabled(false);
        XutilsHttp.post3(this, GlobalUrl.SIGNIN_EXCEPTION_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Comparing from the literal means a null code counts as failure and does not
                // throw.
                if ("1".equals(model.code)) {
                    Toast.makeText(SignInApplyActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(4));
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    /**
     * 获取审批人及申诉次数
     */
    private void getSignInSettingDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // The appeal date is added only when a time section was passed in.
        if (timeSection != null) {
            params.put("appeal_date", timeSection.signDate);
        }
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Approvers load only when both rst and rst2 are non-empty; the appeal
                        // count is written on every response.
                        if (model.rst != null && model.rst.size() != 0 && model.rst2 != null && model.rst2.size() != 0) {
                            updateUI(model.rst2);
                        }
                        TextViewUtils.setText(tv_count, model.appealCount, "0");
                    }
                });
            }

            // Failure is ignored: names stays empty, so the picker shows the no-approver toast and
            // submission cannot pass the index check.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Appends without clearing; it is reached once per response of the single request made from
     * initData.
     */
    private void updateUI(List<Rst2> rst2) {
        if (rst2 != null && rst2.size() != 0) {
            for (Rst2 rst : rst2) {
                InnerRst contact = new InnerRst();
                contact.name = rst.user_name;
                contact.photo = rst.photo;
                contact.id = rst.id;
                contact.user_id = rst.approver_user;
                contacts.add(contact);
                names.add(rst.user_name);
            }
        }
    }

    private void showApproverDialog() {
        if (names.size() == 0) {
            Toast.makeText(this, "暂无审批人", Toast.LENGTH_SHORT).show();
        } else {
            // Only the picked position is stored; index is later used to read contacts in
            // submitApply.
            PopBottomDialog.showBottomDialog(this, names, "审批人", tv_approver, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    index = position;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }
}
