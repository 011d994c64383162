/*
 * Lets the user pick male or female and posts the choice to the profile update endpoint as "M" or
 * "F". initData preselects from the "INFO" extra, which carries the display label. On each tap,
 * selectSex keeps the check icons, the code in sex and the label in info in step. saveInfo refuses
 * to send until sex is set, and when the server returns code "1" it sends back the label, not the
 * code, under "INFO" before closing.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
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
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

//修改个人资料 性别
public class PersonalSexUpdateActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_cancel;
    private TextView tv_title;
    private Button btn_sure;
    private RelativeLayout rl_male;
    private RelativeLayout rl_female;
    private ImageView iv_male;
    private ImageView iv_female;
    /**
     * Display label ("男" or "女") returned to the caller, while sex holds the code sent to the
     * server.
     */
    private String info;
    private int TAG;
    /**
     * Stays null until a label is recognised or a row is tapped; saveInfo treats null as no
     * choice.
     */
    private String sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsexupdate);
        initView();
        initData();
        initListener();


    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        TAG = intent.getIntExtra("TAG", 0);
        info = intent.getStringExtra("INFO");
        tv_title.setText("设置性别");
        // Any other value, including null, sets neither icon nor sex, so the user must tap a row
        // before saving.
        if ("男".equals(info)) {
            iv_male.setVisibility(View.VISIBLE);
            iv_female.setVisibility(View.GONE);
            sex = "M";
        } else if ("女".equals(info)) {
            iv_female.setVisibility(View.VISIBLE);
            iv_male.setVisibility(View.GONE);
            sex = "F";
        }


    }

    private void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
    }


    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_male = (RelativeLayout) findViewById(R.id.rl_male);
        rl_female = (RelativeLayout) findViewById(R.id.rl_female);
        iv_male = (ImageView) findViewById(R.id.iv_male);
        iv_female = (ImageView) findViewById(R.id.iv_female);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                saveInfo();
                break;
            case R.id.rl_male:
                selectSex("M");

                break;
            case R.id.rl_female:
                selectSex("F");
                break;
        }

    }

    //选择性别
    private void selectSex(String s) {
        // Because of equalsIgnoreCase, "m" and "f" also select; any other string changes nothing.
        if ("M".equalsIgnoreCase(s)) {
            iv_male.setVisibility(View.VISIBLE);
            iv_female.setVisibility(View.GONE);
            sex = "M";
            info = "男";
        } else if ("F".equalsIgnoreCase(s)) {
            iv_female.setVisibility(View.VISIBLE);
            iv_male.setVisibility(View.GONE);
            sex = "F";
            info = "女";
        }
    }

    /**
     * 上传信息
     */
    public void saveInfo() {
        // TextUtils.isEmpty treats null and empty alike, which covers the case where nothing was
        // preset or chosen.
        if (TextUtils.isEmpty(sex)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtils.readStringValue(this, "token"));
        paramsMap.put("id", SpUtils.readStringValue(this, "user_id"));
        paramsMap.put("sex", sex);
        XutilsHttp.post2(this, GlobalUrl.PERSONAL_INFO_UPDATE_URL, paramsMap, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                if (model.code.equals("1")) {
                    Toast.makeText(PersonalSexUpdateActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    // info is the label set by initData or selectSex, in the same form the caller
                    // passed in.
                    setResult(RESULT_OK, new Intent().putExtra("INFO", info));
                    finish();
                }
            }

            // onFail is empty, so a failed request leaves the screen open with the current choice.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "保存中...");
    }

}
