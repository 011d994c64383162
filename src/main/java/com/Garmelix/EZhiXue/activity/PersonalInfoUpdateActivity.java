/*
 * Lets the user edit one text field of their profile, chosen by the integer extra "TAG" (name,
 * phone, mobile or email), and posts it to the profile update endpoint. onCreate finds the views,
 * then initData reads the extras and sets the title, hint, input type and length limit, and then
 * initListener attaches the click handlers and the watcher. For the mobile case, the flag isPhone
 * is set from the prefilled value and then updated by the watcher on each edit, and saveInfo reads
 * it before sending. When the server returns code "1", the trimmed value goes back to the caller
 * under "INFO" and the screen closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.HashMap;
import java.util.Map;

//修改个人资料
public class PersonalInfoUpdateActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_cancel;
    private TextView tv_title;
    private Button btn_sure;
    private EmojiEditText et_info;
    /**
     * Holds the prefilled value from the intent, and then the trimmed text at save time; the
     * response callback returns this field, so it must be set before the request is posted.
     */
    private String info;
    private int TAG; //5 真实姓名  7 电话  8 手机号  9 邮箱
    /**
     * Starts false and only matters when TAG is 8; it is written by initData and by the watcher.
     */
    private boolean isPhone;//用于限制手机号输入的正则判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfoupdate);
        initView();
        initData();
        initListener();
        // Event registration is paired with unregistEvent in onDestroy.
        registEvent();
    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case below, leaving the layout's default
        // title, hint and input settings.
        TAG = intent.getIntExtra("TAG", 0);
        info = intent.getStringExtra("INFO");
        if (info != null) {
            et_info.setText(info);
            // Places the cursor at the end of the prefilled text.
            et_info.setSelection(info.length());
        }
        switch (TAG) {
            case 5:
                tv_title.setText("设置姓名");
                et_info.setHint("请填写真实姓名");
                break;
            case 7:
                tv_title.setText("设置电话");
                et_info.setHint("请填写电话");
                et_info.setInputType(InputType.TYPE_CLASS_PHONE);
                // setFilters replaces the view's whole filter array, so this length limit becomes
                // its only filter.
                et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//只允许输入16位
                break;
            case 8:
                tv_title.setText("设置手机号");
                et_info.setHint("请填写手机号");
                et_info.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//只允许输入11位
                // Seeds isPhone from the prefilled number so an unchanged valid number can be
                // saved; setText above ran before the watcher was attached, so onTextChanged never
                // saw it.
                if (FormatUtils.isMobile(info)) {//这个是拿来判断TextView和EditText中本来输入的手机号的
                    isPhone = true;
                }
                break;
            case 9:
                tv_title.setText("设置邮箱");
                et_info.setHint("请填写邮箱");
                break;

        }

    }

    private void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        et_info.addTextChangedListener(watcher);
    }


    //输入手机号时检查格式是否合法
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The watcher runs for every TAG but only acts on the mobile case.
            if (TAG == 8) {// 修改手机号时的输入
                // Shorter input cannot be a valid mobile number, so isPhone is cleared for it.
                if (charSequence.toString().length() >= 11) {
                    // 手机号判断添加正则表达式
                    if (!FormatUtils.isMobile(charSequence.toString())) {// 手机号格式不正确
                        isPhone = false;
                        // With the 11-character limit, this toast appears on each edit that leaves
                        // a full-length invalid number.
                        Toast.makeText(PersonalInfoUpdateActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        isPhone = true;
                    }
                } else {
                    isPhone = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        et_info = (EmojiEditText) findViewById(R.id.et_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                saveInfo(TAG);
                break;
        }

    }

    /**
     * 上传信息
     *
     * @param tag 作用域
     */
    public void saveInfo(final int tag) {
        // Trimmed so that whitespace-only input counts as empty; for example, "  abc " is sent as
        // "abc".
        info = et_info.getText().toString().trim();
        // The empty checks read the field TAG while the parameter map uses the argument tag;
        // onClick passes TAG, so both agree.
        if (TextUtils.isEmpty(info)) {
            if (TAG == 5) {
                ToastUtils.showToast(this, "真实姓名不可为空");
            }
            if (TAG == 7) {
                ToastUtils.showToast(this, "电话不可为空");
            }
            if (TAG == 8) {
                ToastUtils.showToast(this, "手机号不可为空");
            }
            if (TAG == 9) {
                ToastUtils.showToast(this, "邮箱不可为空");
            }

            return;
        } else {

            // Relies on isPhone from the watcher or initData rather than re-testing info here.
            if (TAG == 8 && !isPhone) {
                ToastUtils.showToast(this, "请输入正确的手机号");
                return;
            }//只有else的时候要输入框不为空才能上传
            // This checks the trimmed info, which is what gets sent.
            if (TAG == 9 && !FormatUtils.isEmail(info)) {
                ToastUtils.showToast(this, "邮箱格式不正确");
                return;
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        // Token and user id are read from shared preferences on each save.
        paramsMap.put("token", SpUtils.readStringValue(this, "token"));
        paramsMap.put("id", SpUtils.readStringValue(this, "user_id"));
        if (tag == 5) {
            paramsMap.put("userName", info);
        }
        if (tag == 7) {
            paramsMap.put("phone_no", info);
        }
        if (tag == 8) {
            paramsMap.put("mphone_no", info);
        }
        if (tag == 9) {
            paramsMap.put("email", info);
        }
        // The last argument is the progress text shown while the request runs.
        XutilsHttp.post2(PersonalInfoUpdateActivity.this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, paramsMap, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Any code other than "1" leaves the screen open with the input untouched; onFail
                // below does nothing, so a failed request also keeps the screen open.
                if (model.code.equals("1")) {
                    Toast.makeText(PersonalInfoUpdateActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent().putExtra("INFO", info));
                    if (tag == 5) {
                        // Only the name is also cached locally under "name", and an event with
                        // code 12 is posted after it.
                        SpUtils.saveStringValue(PersonalInfoUpdateActivity.this, "name", info);
                        postEvent(new EventEntity(12));
                    }
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "保存中...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
