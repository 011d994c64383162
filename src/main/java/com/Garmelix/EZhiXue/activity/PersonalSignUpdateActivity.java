/*
 * Lets the user edit the personal signature and posts it to the profile update endpoint under
 * "sign". initData prefills the text and shows how many of 30 characters remain; the watcher,
 * attached afterwards in initListener, updates that count on each edit. saveInfo sends the trimmed
 * text, and when the server returns code "1" it sends it back under "INFO" and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.HashMap;
import java.util.Map;

//修改个人资料 个性签名
public class PersonalSignUpdateActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_cancel;
    private Button btn_save;
    private EmojiEditText et_info;
    private String info;
    private int TAG; //0 个性签名
    private TextView tv_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsignupdate);
        initView();
        initData();
        initListener();

    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and 0 is the only tag this screen handles.
        TAG = intent.getIntExtra("TAG", 0);
        info = intent.getStringExtra("INFO");
        if (info != null) {
            et_info.setText(info);
            et_info.setSelection(info.length());
            // Remaining count; for example, a 12-character signature shows 18/30.
            tv_number.setText((30 - info.length()) + "/30");  // 剩余字数
        } else {
            tv_number.setText("30/30");
        }

        if (TAG==0) {
            et_info.setHint("请填写个性签名...");
        }
    }

    private void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        et_info.addTextChangedListener(watcher);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (charSequence.toString().length() >= 0) {
                // Counts the untrimmed text, so leading and trailing spaces use up the count even
                // though saveInfo trims them.
                tv_number.setText((30 - charSequence.toString().length()) + "/30");  // 剩余字数
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
        et_info = (EmojiEditText) findViewById(R.id.et_info);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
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
        // Trimmed before the empty check, so a signature made only of spaces is rejected.
        info = et_info.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            ToastUtils.showToast(this, "个性签名不可为空");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtils.readStringValue(this, "token"));
        paramsMap.put("id", SpUtils.readStringValue(this, "user_id"));
        // With any tag other than 0, the map carries only the token and the id.
        if (tag == 0) {
            paramsMap.put("sign", info);
        }

        XutilsHttp.post2(PersonalSignUpdateActivity.this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, paramsMap, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Other codes leave the screen open, and onFail is empty.
                if (model.code.equals("1")) {
                    Toast.makeText(PersonalSignUpdateActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent().putExtra("INFO", info));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "保存中...");

    }

}
