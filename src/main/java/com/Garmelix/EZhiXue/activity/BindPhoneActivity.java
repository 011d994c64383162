/*
 * Bind-phone screen with a phone field that SpaceEditText formats in 3-4-4 groups, a code field
 * and two buttons. onClick acts on the back layout and the get-code button. getCode checks the
 * formatted phone text and logs the number without its spaces.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.widget.SpaceEditText;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private Button btn_getCode;
    private EditText et_code;
    private EditText et_phone;
    private Button btn_sure;
    /**
     * Formatter wrapping et_phone, created in initData, so initView must have run first.
     */
    private SpaceEditText formatEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("绑定手机");

        //手机号按 3 4 4 分隔显示
        formatEditText = new SpaceEditText(et_phone, 13);
        formatEditText.setSpaceType(SpaceEditText.SpaceType.mobilePhoneNumberType);


    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        btn_getCode = (Button) findViewById(R.id.btn_getCode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_getCode:
                getCode();
                break;
        }
    }


    private void getCode() {
        String phoneStr = et_phone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(BindPhoneActivity.this, "手机号不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted on the displayed text, spaces included, so a full number such as "xxx
        // xxxx xxxx" is 13 characters; anything shorter gets a toast.
        if (phoneStr.length() < 13) {
            Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }


        // getTextNotSpace gives the digits without separators; the 13-character example above logs
        // as 11 digits.
        Log.i("====phone ", formatEditText.getTextNotSpace());
    }
}
