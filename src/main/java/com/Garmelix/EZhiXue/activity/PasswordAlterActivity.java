/*
 * Lets the signed-in user change their password after passing a locally drawn captcha. On open it
 * draws a captcha image and loads all stored Account rows. The confirm button checks the old
 * password, the new one, the repeated new one, that the two match, and the captcha, in that order,
 * stopping with a toast at the first failure. When the server answers code "1", the new password
 * is saved to preferences and to the stored account matching the saved userName, and the screen
 * closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.RandomCode;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PasswordAlterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_code;
    private EditText et_oCode;
    private EditText et_nCode;
    private EditText et_pnCode;
    private ImageView iv_code;
    private Button btn_sure;

    /**
     * Lower-cased text of the captcha currently shown; replaced each time a new image is drawn.
     */
    private String readCode;
    private DbManager db;
    /**
     * Loaded once in initData; the success path also copes with a null or empty list.
     */
    private List<Account> accounts = new ArrayList<Account>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordalter);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        db = MyApplication.xdb;
        tv_title.setText("密码修改");
        // Drawing the captcha on open sets readCode before the confirm button can be pressed.
        createRandomCode();

        try {
            // A read failure is only logged; the list then stays empty, and the local password
            // update after success is skipped.
            accounts = db.findAll(Account.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        et_oCode = (EditText) findViewById(R.id.et_oCode);
        et_nCode = (EditText) findViewById(R.id.et_nCode);
        et_pnCode = (EditText) findViewById(R.id.et_pnCode);
        et_code = (EditText) findViewById(R.id.et_code);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.iv_code:
                createRandomCode();
                break;
            case R.id.btn_sure:
                updatePW();
                break;
        }
    }

    private void createRandomCode() {
        iv_code.setImageBitmap(RandomCode.getInstance().createBitmap());
        // The code is read right after drawing the bitmap and stored lower-cased.
        readCode = RandomCode.getInstance().getCode().toLowerCase();
    }

    private void updatePW() {
        final String oldCode = et_oCode.getText().toString();
        if (TextUtils.isEmpty(oldCode)) {
            Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
            return;
        }

        final String nCode = et_nCode.getText().toString();
        if (TextUtils.isEmpty(nCode)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String pnCode = et_pnCode.getText().toString();
        if (TextUtils.isEmpty(pnCode)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared exactly, so a different case or a trailing space counts as a mismatch.
        if (!nCode.equals(pnCode)) {
            Toast.makeText(this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Case-insensitive match. A wrong entry also draws a new captcha, so each code can be
        // tried only once.
        if (!readCode.equalsIgnoreCase(code)) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            createRandomCode();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("oldPwd", oldCode);
        params.put("newPwd", nCode);
        XutilsHttp.post2(this, GlobalUrl.PASSWORD_ALTER_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success; any other reply is dropped with no message.
                if ("1".equals(model.code)) {
                    SpUtils.saveStringValue(PasswordAlterActivity.this, "password", nCode);
                    Toast.makeText(PasswordAlterActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    // finish() only schedules the close, so the account update below still runs.
                    finish();
                    String userName = SpUtils.readStringValue(
                            PasswordAlterActivity.this, "userName");
                    // Nothing to update locally when no accounts were loaded.
                    if (accounts == null || accounts.size() == 0) return;
                    for (Account account : accounts) {
                        // Only the first account with the saved userName is updated, then the loop
                        // ends.
                        if (account.userName.equals(userName)) {
                            try {
                                account.password = nCode;
                                db.saveOrUpdate(account);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e, boolean isRetry) {
            }
        }, "修改中...");
    }
}
