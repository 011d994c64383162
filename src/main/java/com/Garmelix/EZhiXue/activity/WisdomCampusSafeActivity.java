/*
 * Hosts a WebView that opens the address passed in the Intent's "url" extra, with JavaScript, DOM
 * storage and cache-first loading enabled. Every download the page starts goes through the same
 * path: a confirm dialog, then an xUtils GET that saves the file under the fixed name
 * wisdomCampusSafe.apk, then the system package installer for that file. A horizontal
 * ProgressDialog is created when the transfer starts, updated while bytes arrive, and dismissed on
 * success or error. The activity registers itself with AppManager in onCreate and unregisters in
 * onDestroy, where it also clears and destroys the WebView.
 */
package com.Garmelix.EZhiXue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WisdomCampusSafeActivity extends Activity {
    /**
     * Created in code rather than in the layout, and set to null once onDestroy has destroyed it.
     */
    private WebView webView;
    /**
     * Null until the first download starts; each download replaces it in onStarted, which is why
     * the success and error callbacks check it before dismissing.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with AppManager.finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);

        setContentView(R.layout.activity_wisdomcampussafe);

        // initView must run first because initData configures and loads the webView field it
        // creates.
        initView();
        initData();
    }


    private void initData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完成
                Log.i("=======结束",TimeUtils.getCurrentFormatTime());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //加载开始
                Log.i("=======开始",TimeUtils.getCurrentFormatTime());
            }

            // Returning false lets this WebView load every link itself instead of passing the
            // address to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        WebSettings settings = webView.getSettings();

        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 优先使用缓存:
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 支持缩放(适配到当前屏幕)
        settings.setSupportZoom(true);
        // 支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // setMixedContentMode exists only from API 21. It blocks http resources inside https pages
        // there, while older devices keep their default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Together with the wide viewport, this lays the page out at the width its viewport
        // requests and zooms out so the whole width fits the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultFontSize(10);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);


        // Only the URL is used; user agent, content disposition, MIME type and length are ignored.
        // Any file the page offers is therefore treated as the installable package.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                startDownload(url);
            }

        });
    }

    private void initView() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Built with the application context and MATCH_PARENT params, so it fills the ll container
        // it is added to.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params1);
        ll.addView(webView);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the page history first and only falls through to the default
        // behaviour, which closes the activity, when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { //表示按返回键
            webView.goBack(); //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        if (webView != null) {
            // Loading an empty document, detaching the view from its parent and then destroying it
            // frees the WebView; destroy expects the view to be already removed from the view
            // hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        AppManager.getAppManager().finishActivity(this);
    }


    private void startDownload(final String url) {
        setDownLoadDialog(url);
    }


    protected void setDownLoadDialog(final String downloadUrl) {
        // The whole layout is inflated, but only the rl_version subtree becomes the dialog
        // content; the two buttons are looked up from the same inflated tree.
        final View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_campus_safe_version, null);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        final RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl_version);

        final Dialog advertDialog = new Dialog(this, R.style.MyDialogStyle);
        // The dialog cannot be closed by the back key or by an outside touch, so the user must
        // press one of the two buttons.
        advertDialog.setCancelable(false);
        advertDialog.setCanceledOnTouchOutside(false);
        advertDialog.setContentView(rl, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window dialogWindow = advertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wrap-content size and centre gravity make the dialog float in the middle of the screen,
        // using the popup animation style.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        advertDialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is dismissed before the download starts, so the progress
                // dialog created in onStarted does not stack on top of it.
                advertDialog.dismiss();
                //开始下载
                setDownLoad(downloadUrl);
            }
        });
    }

    @SuppressLint("SdCardPath")
    protected void setDownLoad(final String url) {
        Log.i("========downloadUrl ", url);
        RequestParams params = new RequestParams(url);
        // With auto-rename off, the file is written to exactly the path given below, whatever file
        // name the response headers suggest.
        params.setAutoRename(false);//是否自动根据请求返回的头信息的文件名自动重命名
        FileStorage apkFile = new FileStorage();
        // The save path and the paths later passed to the installer both come from FileStorage
        // with the same name, so the installer opens the file that was just written.
        params.setSaveFilePath(apkFile.createApkFile("wisdomCampusSafe.apk").getPath());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//API 24及以上的打开方式
                        Uri fileUri = FileProvider.getUriForFile(WisdomCampusSafeActivity.this, "com.Garmelix.EZhiXue.fileprovider", new FileStorage().getApkFile("wisdomCampusSafe.apk"));
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        startActivity(install);
                        // After the installer has been launched, this screen finishes.
                        WisdomCampusSafeActivity.this.finish();
                    } else {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(new FileStorage().getApkFile("wisdomCampusSafe.apk")), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                        WisdomCampusSafeActivity.this.finish();
                    }
                } catch (Exception e) {
                    Log.i("======= ", e.toString());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or write error the progress dialog is closed and a short
                // update-failed toast is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.i("======= ", ex.toString());
                ToastUtils.showToast(WisdomCampusSafeActivity.this,"更新失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.i("======= ", "onFinished");
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // A new non-cancelable horizontal dialog is created for each download, so the user
                // cannot dismiss it while the transfer is running.
                progressDialog = new ProgressDialog(WisdomCampusSafeActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载中...");
                progressDialog.setProgress(0);
                progressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Byte counts are cast to int, for example total 5242880 and current 1048576 show
                // the bar at 20%. Sizes above Integer.MAX_VALUE would not fit in the cast.
                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);
            }
        });
    }

}
