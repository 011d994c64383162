/*
 * Confirmation screen for adding a lecture topic, opened from the topic list's add button.
 * onCreate inflates the layout, looks up the back row and the confirm button, then registers this
 * activity as their click listener; initData does nothing. onClick has a case only for the back
 * row, which closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class AttendLecturesTopicAddActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendlecturestopicadd);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
    }

    private void initView() {
        rl_back=(RelativeLayout)findViewById(R.id.left_layout_back);
        btn_sure=(Button)findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }
}
