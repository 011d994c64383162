/*
 * Lets the user choose between manual and automatic sign-in and saves the choice. The caller
 * passes the current label in the "way" extra. initData and selectWay both turn a label into a
 * visible check-mark and a flag: "0" for manual, "1" for automatic. Confirm stores the flag under
 * "signFlag", posts a SignInWay event carrying it, and closes. Cancel closes without saving.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.SignInWay;
import com.Garmelix.EZhiXue.utils.SpUtils;

public class SignInWaySettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_title;
    private RelativeLayout rl_manual;
    private RelativeLayout rl_auto;
    private ImageView iv_manual;
    private ImageView iv_auto;
    private Button btn_cancel;
    private Button btn_sure;

    /**
     * Label received from the intent; it is read only in initData.
     */
    private String way;
    /**
     * Value saved on confirm, "0" or "1". It stays null if the incoming label matches neither
     * option and no row is tapped.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinwaysetting);
        initView();
        initData();
        initListener();
        // Event registration made here is undone in onDestroy.
        registEvent();
    }

    private void initListener() {
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        rl_manual.setOnClickListener(this);
        rl_auto.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("方式设置");
        // Only the two exact labels below are recognised. Any other value, or a missing extra,
        // leaves both check-marks as the layout set them.
        way = getIntent().getStringExtra("way");
        if ("手动签到".equals(way)) {
            iv_manual.setVisibility(View.VISIBLE);
            iv_auto.setVisibility(View.GONE);
            flag = "0";
        } else if("自动签到".equals(way)) {
            iv_manual.setVisibility(View.GONE);
            iv_auto.setVisibility(View.VISIBLE);
            flag = "1";
        }
    }

    private void initView() {
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_title = (TextView)findViewById(R.id.tv_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_manual = (RelativeLayout) findViewById(R.id.rl_manual);
        rl_auto = (RelativeLayout) findViewById(R.id.rl_auto);
        iv_manual = (ImageView) findViewById(R.id.iv_manual);
        iv_auto = (ImageView) findViewById(R.id.iv_auto);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_manual:
                selectWay("手动签到");
                break;
            case R.id.rl_auto:
                selectWay("自动签到");
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                // Uses the flag field as it stands, so the last tapped row wins over the label the
                // screen opened with.
                sure(flag);
            default:
                break;
        }
    }

    private void sure(String flag) {
        // Persists the choice for later reads and broadcasts it so subscribers can react at once,
        // then closes the screen.
        SpUtils.saveStringValue(SignInWaySettingActivity.this, "signFlag", flag);
        postEvent(new SignInWay(flag));
        finish();
    }

    /**
     * Tapping a row changes only the check-mark and the flag. Nothing is stored until confirm is
     * pressed.
     */
    private void selectWay(String s) {
        if ("手动签到".equals(s)) {
            iv_manual.setVisibility(View.VISIBLE);
            iv_auto.setVisibility(View.GONE);
            flag = "0";
        } else if("自动签到".equals(s)) {
            iv_manual.setVisibility(View.GONE);
            iv_auto.setVisibility(View.VISIBLE);
            flag = "1";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
