/*
 * Shows a QR code generated from the "id" extra in a zoomable PhotoView under a status bar tinted
 * black. Tapping the photo closes the screen, and the save button writes the bitmap to external
 * storage. initView must run before initData, because initData puts the generated bitmap into pv.
 * mBitmap is shared by the save path and by onDestroy, which recycles it.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.widget.photoview.PhotoView;
import com.Garmelix.EZhiXue.widget.photoview.PhotoViewAttacher;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

public class QRCodeBrowseActivity extends BaseActivity implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

    private PhotoView pv;
    /**
     * id is the text encoded into the QR code. flag, when present, is appended to the saved file
     * name and can change the target folder.
     */
    private String id, flag;
    private Button btn_save;
    private Bitmap mBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(this, R.color.black);
        setContentView(R.layout.activity_qrcodebrowse);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btn_save.setOnClickListener(this);
        pv.setOnPhotoTapListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(id)) {
            // Encodes id as a 300×300 pixel bitmap, with null passed for the logo.
            mBitmap = CodeUtils.createImage(id, 300, 300, null);
            pv.setImageBitmap(mBitmap);
        }

    }

    private void initView() {
        pv = (PhotoView) findViewById(R.id.photoView);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveImageToGallery();
                break;
        }
    }

    /**
     * From API 19 on, it makes the status bar translucent and draws the given colour resource
     * behind it with SystemBarTintManager. Below API 19 it does nothing.
     */
    public static void setStatusBarTranslucent(Activity mActivity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SystemBarTintManager tintManager = new SystemBarTintManager(mActivity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(statusBarColor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps the bitmap from being recycled twice.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    private void savePic() {
        if (FileUtils.saveQRBitmap(mBitmap, id, FileGlobalUtils.FILE_QR_IMAGE_SAVE)) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveImageToGallery() {
        // The default folder is QRCode under external storage, and the file name begins with the
        // current time in milliseconds to keep names distinct.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QRCode";
        String fileName;
        if (flag == null) {
            fileName = System.currentTimeMillis() + ".jpg";
        } else {
            // Example: a flag of "signIn" gives "<millis>signIn.jpg" in the SignIn folder, and a
            // null flag gives "<millis>.jpg" in QRCode. The check is case-sensitive, so "Sign"
            // keeps the QRCode folder.
            fileName = System.currentTimeMillis() + flag + ".jpg";
            if (flag.contains("sign")) {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SignIn";
            }
        }

        // The toast reflects only the boolean that FileUtils returns.
        if (FileUtils.saveImageToGallery(this, mBitmap, dirPath, fileName)) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
