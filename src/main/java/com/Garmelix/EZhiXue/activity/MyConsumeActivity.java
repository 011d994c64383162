/*
 * Shows the "my consumption" screen. It sets the title, hides the title bar's add button and
 * closes when back is tapped. initView must run before initData, because initData writes to
 * tv_title, which initView looks up.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class MyConsumeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconsume);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("我的消费");
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout)findViewById(R.id.right_layout_add);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the title bar.
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            default:
                break;
        }
    }
}
