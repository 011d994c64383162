/*
 * Sends user feedback. The opinion text is trimmed and must be non-empty; then it and the optional
 * contact field go to the feedback endpoint with the stored token and a fixed client_sign of "1".
 * A reply with code "1" shows the server's message and closes the screen. Any other outcome leaves
 * the form as the user typed it.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈 <br>
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_send;
    private TextView tv_title;
    private TextView tv_send;
    private EditText et_opinion;
    private EditText et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_send.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("意见反馈");
        tv_send.setText("发送");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        // The title bar's right area acts as the send button; its label is set in initData.
        rl_send = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_send = (TextView) findViewById(R.id.titleright);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        et_contact = (EditText) findViewById(R.id.et_contact);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                feedback();
                break;
        }
    }

    /**
     * 反馈意见
     */
    private void feedback() {
        // After the trim, text that is only whitespace counts as empty and is refused before any
        // request is made.
        final String content = et_opinion.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(FeedbackActivity.this, "反馈意见不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(FeedbackActivity.this, "token"));
        params.put("content", content);
        params.put("client_sign", "1");
        // Contact is optional and is sent untrimmed, even when empty.
        params.put("contact", et_contact.getText().toString());
        XutilsHttp.post2(FeedbackActivity.this, GlobalUrl.FEEDBACK_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Success shows the message returned by the server, not a fixed text.
                if (model.code.equals("1")) {
                    Toast.makeText(FeedbackActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        },"反馈中...");
    }


}
