/*
 * Shows a titled screen whose only action is the back control, which finishes the activity. The
 * add control in the title bar is hidden.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class CancelLeaveApproveActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelleaveapprove);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("销假审批");
    }

    private void initView() {
        // This screen's back control uses the left_layout_back id rather than leftlayout, and the
        // switch in onClick must match it or back does nothing.
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
