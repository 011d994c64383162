/*
 * Loads the url extra into a JavaScript-enabled WebView under a fixed title; back steps through
 * the WebView history before closing.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

/**
 * 网页浏览：打开 url 传入的网址
 */
public class InternetActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        ((TextView) findViewById(R.id.titleName)).setText("公司网站");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, clicked links would be handed to an outside browser; a plain
        // WebViewClient keeps them in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout registers this listener, so any click means leave.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
