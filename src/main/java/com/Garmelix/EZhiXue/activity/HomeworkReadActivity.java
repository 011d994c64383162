/*
 * Fetches the reading status of one homework, identified by the "id" extra, using the stored
 * token. When the response has rows, the first row is handed to updateUI on the UI thread, and a
 * failed request shows a toast.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 作业阅读情况
 */

public class HomeworkReadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound to the title bar's left layout, and its clicks go to onClick.
     */
    private RelativeLayout rl_save;
    private TextView tv_title;
    private NoScrollRecyclerView rv_read;
    private NoScrollRecyclerView rv_unread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkread);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_save.setOnClickListener(this);
    }

    /**
     * The id arrives as the "id" extra from the starting intent and is sent unchanged as the
     * request's id parameter.
     */
    private void initData() {
        tv_title.setText("作业阅读情况");
        Intent intent = getIntent();
        getReaderStatus(intent.getStringExtra("id"));
    }

    private void initView() {
        rl_save = (RelativeLayout) findViewById(R.id.leftlayout);
        // The right side of the title bar is hidden, so only the left layout stays clickable.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
    }

    private void getReaderStatus(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeworkReadActivity.this, "token"));
        params.put("id", id);
        XutilsHttp.get(HomeworkReadActivity.this, GlobalUrl.HOMEWORK_READ_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty rst does nothing and shows no message. Only the first row is
                // used, even when more are returned.
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // The toast is posted through runOnUiThread, like the success path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeworkReadActivity.this, "获取作业阅读情况失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateUI(Rst rst) {
    }

    @Override
    public void onClick(View v) {

    }
}
