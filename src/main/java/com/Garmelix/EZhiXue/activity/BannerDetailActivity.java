/*
 * Shows a fixed heading and the title extra, and loads the content_html extra into a
 * JavaScript-enabled WebView. The right title-bar button is hidden and the back arrow closes the
 * screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

/**
 * A banner slide's article: its title and its HTML content ("title" and "content_html" extras).
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_name;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        initView();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar's add button has no role here, so it is hidden.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_name = (TextView) findViewById(R.id.tv_name);
        webView = (WebView) findViewById(R.id.webView);
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        tv_name.setText(getIntent().getStringExtra("title"));
        String html = getIntent().getStringExtra("content_html");
        webView.getSettings().setJavaScriptEnabled(true);
        // A null base URL loads the markup with no page origin; a missing extra becomes an empty
        // string, so the WebView shows a blank page instead of receiving null.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_layout_back) {
            finish();
        }
    }
}
