/*
 * Shows an about page with the app version, a back button and four rows: a website opened in
 * InternetActivity, a call dialog, feedback, and an enterprise chat link. onCreate must run
 * initView before initData and initListener, because both use the fields it fills. Calling takes
 * several steps. The dialog's confirm button asks PermissionUtils for the call permission with
 * request code 0. Then call() runs either at once or from onRequestPermissionsResult once the
 * grant for code 0 arrives. call() re-checks the permission itself before it starts the dial
 * intent.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.QQUtil;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.VersionUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_internet;
    private RelativeLayout rl_call;
    private RelativeLayout rl_remark;
    private RelativeLayout rl_qq;
    private TextView tv_version;

    /**
     * The layout must be set before initView, because every findViewById there reads from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
        initData();
        initListener();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_internet.setOnClickListener(this);
        rl_call.setOnClickListener(this);
        rl_remark.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("关于我们");
        String versionName = VersionUtils.getVersionName(this);
        // Prefixes the version name, so a version name of 1.2 is shown as 版本:V1.2.
        TextViewUtils.setText(tv_version,"版本:V"+versionName);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar's add button gets no listener on this screen, so it is hidden.
        View rightLayoutAdd = findViewById(R.id.right_layout_add);
        rightLayoutAdd.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_internet = (RelativeLayout) findViewById(R.id.rl_internet);
        rl_call = (RelativeLayout) findViewById(R.id.rl_call);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row was registered in initListener with this activity as listener, so the view id
        // alone selects the action; ids without a case are ignored.
        switch (v.getId()) {
          case R.id.left_layout_back:
              finish();
              break;
          case R.id.rl_internet:
              intent = new Intent(this, InternetActivity.class);
              intent.putExtra("url", "http://www.company.example");
              startActivity(intent);
              break;
          case R.id.rl_call:
              showCallDialog("000-00000000");
              break;
          case R.id.rl_remark:
              startActivity(new Intent(this, FeedbackActivity.class));
              break;
          case R.id.rl_qq:
              // Either of the two package names counts as installed. The enterprise chat link
              // opens only then; otherwise a short toast asks the user to install the app.
              boolean hasInstalledQQ = QQUtil.installedApp(this, "com.tencent.mobileqq") || QQUtil.installedApp(this, "com.tencent.tim");
              if (hasInstalledQQ) {
                  QQUtil.openEnterpriseQQ(this, "http://q.url.cn/xxx?_type=wpa&qidian=true");
              } else {
                  Toast.makeText(this, "请安装QQ应用", Toast.LENGTH_SHORT).show();
              }
              break;
      }
    }
    /**
     * Builds a cancelable, centered dialog from dialog_call showing the given number. Cancel only
     * dismisses, while confirm dismisses and then goes through the permission check before
     * dialing.
     */
    private void showCallDialog(String phone){
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btnCancle = (Button) inflate.findViewById(R.id.btn_cancel);
        Button btnCall = (Button) inflate.findViewById(R.id.btn_sure);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_phone);
        textView.setText(phone);
        // The rl_call layout found in the inflated view becomes the dialog content, and the window
        // is then sized to wrap it and centered.
        RelativeLayout rlCall = (RelativeLayout) inflate.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rlCall, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Request code 0 must match the check in onRequestPermissionsResult. When this
                // returns true, call() runs now; otherwise the permission result callback decides.
                if (PermissionUtils.getInstance(AboutUsActivity.this).requestCallPhonePermissions(AboutUsActivity.this,0)) {
                    call();
                }
            }
        });
    }

    /**
     * 拨号
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void call() {
        // The number dialed is fixed in this URI rather than taken from the dialog's phone
        // argument.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
        // checkSelfPermission is an API 23 method, hence the TargetApi annotation. Without the
        // grant the method returns without dialing.
        int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, the one the confirm button uses, is handled. An empty grantResults
        // array, which Android delivers when the request is interrupted, is treated the same as a
        // denial.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                Toast.makeText(this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
