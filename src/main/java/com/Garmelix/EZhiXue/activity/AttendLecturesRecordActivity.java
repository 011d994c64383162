/*
 * Screen with a back button that closes it and an add button that opens
 * AttendLecturesTopicActivity; initData is empty, so nothing is loaded.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

//出席讲座的记录
public class AttendLecturesRecordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private Button btn_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendlecturesrecord);
        // initView must run before initListener, which attaches listeners to the views found
        // there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back://返回键
                finish();
                break;
            case R.id.btn_add://添加
                // A new screen is started each time, and this one stays on the back stack.
                startActivity(new Intent(this,AttendLecturesTopicActivity.class));
                break;
        }
    }
}
