/*
 * Inflates the feedback record layout, sets its title and closes on the back arrow; it makes no
 * request and fills no list.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

/**
 * 午餐项目反馈记录。反馈添加页的提交没有做（submitFeedback 为空），所以没有记录可取，只显示空页面。
 */
public class LunchProjectFeedbackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectfeedback);
        ((TextView) findViewById(R.id.titleName)).setText("反馈记录");
        RelativeLayout rl_back = findViewById(R.id.left_layout_back);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout has this listener, so only that id is handled.
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
