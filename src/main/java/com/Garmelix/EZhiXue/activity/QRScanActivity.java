/*
 * Hosts a zxing CaptureFragment with a custom camera layout and returns the decoded text to the
 * caller through setResult. Header buttons close the screen, open an image picker and toggle the
 * flash. Opening the picker first needs READ_EXTERNAL_STORAGE, which EasyPermissions requests and
 * then reports back through the permission callbacks and the annotated albumTask. A picked image
 * is not decoded here: its Uri is posted as a CodeEntry event. registEvent in onCreate is paired
 * with unregistEvent in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.CodeEntry;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QRScanActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private RelativeLayout rl_back, rl_album;
    private TextView tv_title, tv_album;
    private LinearLayout ll_lamp;

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 112;
    /**
     * Used both for the permission request and for the settings dialog, so onActivityResult also
     * sees this code when the user comes back from settings.
     */
    public static final int REQUEST_CAMERA_PERM = 101;//权限申请自定义码
    private CaptureFragment captureFragment;
    /**
     * Defaults to true, and initData overwrites it with the "album_show" extra.
     */
    private boolean album_show = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        // A new scanner starts with the flash off.
        isOpen = false;
        //初始化二维码扫描界面
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.qrscan_camera);
        // The callback is attached before the fragment is committed, so the first decode result
        // already reaches it.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_album.setOnClickListener(this);
        ll_lamp.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("扫一扫");
        tv_album.setText("相册");
        album_show = getIntent().getBooleanExtra("album_show", true);
        // The album button is shown only when album_show is true.
        if (album_show) {
            rl_album.setVisibility(View.VISIBLE);
        } else {
            rl_album.setVisibility(View.GONE);
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_album = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_album = (TextView) findViewById(R.id.titleright);
        ll_lamp = (LinearLayout) findViewById(R.id.linear1);
    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // result_type 1 means decoded text is in result_string. Success and failure both
            // return RESULT_OK, so the caller must check result_type.
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            QRScanActivity.this.setResult(RESULT_OK, resultIntent);
            QRScanActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // result_type 2 marks a failed decode, and result_string is then an empty string.
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            QRScanActivity.this.setResult(RESULT_OK, resultIntent);
            QRScanActivity.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // 处理相册
                albumTask();
                break;
            case R.id.linear1:
                // 处理打开和关闭flash灯
                lampONorOFF();
                break;
        }
    }

    /**
     * Static, so the flash state is shared by all instances. onCreate resets it for each new
     * scanner.
     */
    public static boolean isOpen = false;

    private void lampONorOFF() {
        // isLightEnable is only told the new state, so isOpen is the sole record of whether the
        // flash is on. Each click flips it.
        if (!isOpen) {
            CodeUtils.isLightEnable(true);//镜头闪光
            isOpen = true;
        } else {
            CodeUtils.isLightEnable(false);
            isOpen = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE) {
            // A null data means the picker was cancelled, and the scanner stays open.
            if (data != null) {
                // Wraps the picked image Uri, posts it to event subscribers and closes without
                // setting a result.
                CodeEntry codeEntry = new CodeEntry(data.getData());
                // 发event
                postEvent(codeEntry);
                finish();
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            Toast.makeText(this, "从设置页面返回...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and any method annotated with @AfterPermissionGranted for this
        // request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void forwardAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_IMAGE);
    }

    /**
     * The annotation makes EasyPermissions call albumTask again once REQUEST_CAMERA_PERM is
     * granted, so the picker opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void albumTask() {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, perm)) {
            forwardAlbum();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "需要请求SD卡读取权限",
                    REQUEST_CAMERA_PERM, perm);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // REQUEST_CAMERA_PERM is handled by the annotated albumTask.
        if (requestCode != REQUEST_CAMERA_PERM) {
            forwardAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsDenied()...", Toast.LENGTH_SHORT).show();

        // Only a permanent denial shows the dialog that leads to app settings. Coming back from
        // settings arrives in onActivityResult with REQUEST_CAMERA_PERM.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

}
