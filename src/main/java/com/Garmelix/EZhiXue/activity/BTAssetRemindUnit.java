/*
 * Builds the title bar and finds the three text views. It then asks the home-feed notify endpoint
 * for the notice named by the intent extras and fills title, content and time from the first
 * record of the reply.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows an asset reminder from the home feed. Leaving it posts event 100: the home page marks the
 * feed row read and closes this screen.
 */
public class BTAssetRemindUnit extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_content, tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btassetremindunit);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.titleName)).setText("资产提醒");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // Runs after the text views are assigned, because the response handler writes into them.
        getRemindDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            // Posted before finish, like in onBackPressed, so both exits send the same event once.
            postEvent(new EventEntity(100));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        postEvent(new EventEntity(100));
        super.onBackPressed();
    }

    private void getRemindDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The four extras are passed through unchanged; any the caller did not set goes as null.
        map.put("id", getIntent().getStringExtra("id"));
        map.put("pageSign", getIntent().getStringExtra("pageSign"));
        map.put("message_type", getIntent().getStringExtra("message_type"));
        map.put("linked_id", getIntent().getStringExtra("linked_id"));
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only a reply with code "1" and at least one record changes the screen; any other
                // reply, or a failure, leaves the three fields as the layout set them.
                if (model != null && "1".equals(model.code) && model.rst != null && model.rst.size() > 0) {
                    Rst rst = model.rst.get(0);
                    TextViewUtils.setText(tv_title, rst.message_title);
                    TextViewUtils.setText(tv_content, rst.message_content);
                    // The creation timestamp is shown to the minute in the yyyy-MM-dd HH:mm
                    // pattern.
                    TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm"));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
