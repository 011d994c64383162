/*
 * Shows a screen titled "我的考试" whose add button is hidden and whose back button closes it.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class MyExamActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back,rl_add;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexam);
        // initView must run first, since initData and initListener use the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("我的考试");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        // The shared title bar's add button is hidden, so only the back button stays visible.
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout has a listener, so this is the only case handled.
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
