/*
 * Lets the user take up to six photos with the device camera, stamp each with a time mark, review
 * them in a grid and upload them as a sign-in for one research id. camera() checks the count, then
 * goCamera() asks getOutputMediaFileUri() for a target file, which also stores its path in
 * cameraPath. When the capture returns, handleImageResult() decodes cameraPath, writes a
 * time-marked copy and appends that copy's path to allSelectedPicture. The grid, the preview
 * screen and submitSignIn() all work from allSelectedPicture. The preview screen can hand back a
 * replacement list, and submitSignIn() compresses every listed picture and posts them with the
 * stored token.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGrid5Adapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 教研管理拍照签到
 */
public class TeachingAndResearchManagementSignInActivity extends BaseActivity3 implements View.OnClickListener, PictureGrid5Adapter.DeleteImageCallBack, AdapterView.OnItemClickListener {

    private LinearLayout ll_back;
    private Button btn_submit;
    private RelativeLayout rl_camera;
    // 九宫格
    private NoScrollGridView noScrollGridView;
    // 九宫格适配器
    private PictureGrid5Adapter gridAdapter;
    // 文本
    private TextView tv_camera;
    // 相机图片路径
    private String cameraPath = null;
    // 加水印的相机图片路径
    private String waterCameraPath = null;
    /**
     * Request code for the camera intent, matched in onActivityResult to start the watermark step.
     */
    private static final int TAKE_PICTURE = 520;
    /**
     * Request code for the preview screen, whose result replaces the picture list.
     */
    private static final int REQUEST_PRE = 1;
    // 选择的图片
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    /**
     * Read from the launching intent's "researchId" extra and sent unchanged with the upload; it
     * stays null if the extra is absent.
     */
    private String researchId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.status_bar_black_color)
                .init();
        setContentView(R.layout.activity_teachingandresearchmanagementsignin);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        researchId = intent.getStringExtra("researchId");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The adapter receives the same list instance the activity fills, and this activity as the
        // callback for its delete action.
        gridAdapter = new PictureGrid5Adapter(this, allSelectedPicture, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_camera = (TextView) findViewById(R.id.tv_camera);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        unregistEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_camera:
                camera();
                break;
            case R.id.btn_submit:
                submitSignIn();
                break;
        }
    }

    private void submitSignIn() {
        // With no pictures, nothing is compressed or sent; only a toast is shown.
        if (allSelectedPicture.size() == 0) {
            Toast.makeText(this, "请提供现场拍照图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("researchId",researchId);
        try {
            int fileLen = allSelectedPicture.size();
            if (fileLen != 0) {
                File[] files = new File[fileLen];
                String picPath;
                for (int i = 0; i < fileLen; i++) {
                    picPath = allSelectedPicture.get(i);
                    // Each picture is recompressed at quality 100 into a new file with a random
                    // UUID name under FILE_IMAGE. The originals stay untouched, and files[i]
                    // matches the list order.
                    picPath = ImageUtils.compressImage(picPath, FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    files[i] = new File(picPath);
                }
                map.put("files", files);
            }
        }catch (Exception e){
            Log.i("======= ",String.valueOf(e.getMessage()));
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled to block duplicate submits while the request is in flight. It is re-enabled on
        // a non-success code or a failure, but not on success, because the screen then closes.
        btn_submit.setEnabled(false);
        XutilsHttp.postMulFile(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_SIGN_IN_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only a result code of "1" counts as success. The screen then finishes and posts
                // event 7000 for subscribers of the event bus.
                if ("1".equals(result.code)) {
                    finish();
                    postEvent(new EventEntity(7000));
                }else{
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");

    }

    /**
     * 拍照
     */
    private void camera() {
        // Once six pictures are listed, the camera is not opened.
        if (allSelectedPicture.size() >= 6) {
            Toast.makeText(this, "6张够多啦，不用再拍啦", Toast.LENGTH_SHORT).show();
            return;
        }
        goCamera();
    }

    @Override
    public void deleteImageCallBack(int position) {
        // Removes the entry at the grid position the adapter reports and redraws the grid.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. A cancelled capture leaves no decodable file, so
        // handleImageResult adds nothing in that case.
        switch (requestCode) {
            case TAKE_PICTURE:
                handleImageResult();
                break;
            case REQUEST_PRE:
                // Leaving the preview without a result gives null data, and the current list is
                // kept.
                if (data != null) {
                    // The activity switches to the returned list object, so later captures and
                    // submits use it. The label and submit button follow its size.
                    allSelectedPicture = data.getStringArrayListExtra("urls");
                    gridAdapter.setData(allSelectedPicture);
                    if (allSelectedPicture.size()>0){
                        tv_camera.setText("还想再拍");
                        btn_submit.setVisibility(View.VISIBLE);
                    }else{
                        tv_camera.setText("拍照签到");
                        btn_submit.setVisibility(View.GONE);
                    }
                }
                break;
            // Request code 10 applies the same list replacement as the preview result.
            case 10:
                allSelectedPicture = data.getStringArrayListExtra("urls");
                gridAdapter.setData(allSelectedPicture);
                if (allSelectedPicture.size()>0){
                    tv_camera.setText("还想再拍");
                    btn_submit.setVisibility(View.VISIBLE);
                }else{
                    tv_camera.setText("拍照签到");
                    btn_submit.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void handleImageResult() {
        // onActivityResult already runs on the main thread, so the decoding and file writing run
        // immediately on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Returns null when cameraPath names no readable image, for example after a
                    // cancelled capture, and the block is then skipped.
                    bitmap = BitmapFactory.decodeFile(cameraPath);
                    if (bitmap != null) {
                        FileStorage fs = new FileStorage();
                        File photoDir = fs.getCropIconDir();
                        // Names use second precision, so two shots within the same second map to
                        // the same file. The contains check then keeps the list from holding that
                        // path twice.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String imageFileName = "IMG_" + sdf.format(new Date());
                        File imageFile = new File(photoDir.getPath() + File.separator + imageFileName + ".jpg");
                        waterCameraPath = imageFile.getAbsolutePath();
                        FileOutputStream fos;
                        fos = new FileOutputStream(imageFile);
                        try {
                            // The time mark is drawn onto the bitmap before it is saved, and the
                            // finally block closes the stream even if compress throws.
                            bitmap = ImageUtils.imageAddTimeFlag(bitmap);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        if (!allSelectedPicture.contains(waterCameraPath)) {
                            allSelectedPicture.add(waterCameraPath);
                            // Setting the adapter again makes the grid redraw with the appended
                            // path.
                            noScrollGridView.setAdapter(gridAdapter);
                        }
                        if (allSelectedPicture.size()>0){
                            tv_camera.setText("还想再拍");
                            btn_submit.setVisibility(View.VISIBLE);
                        }else{
                            tv_camera.setText("拍照签到");
                            btn_submit.setVisibility(View.GONE);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Request code 0 is storage and 1 is camera. Only the first result is checked.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    protected void goCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // getOutputMediaFileUri sets cameraPath as a side effect, so it must run before the camera
        // starts for handleImageResult to find the photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());
        startActivityForResult(intent, TAKE_PICTURE);
    }

    protected Uri getOutputMediaFileUri() {
        FileStorage fs = new FileStorage();
        File photoDir = fs.getIconDir();
        // The raw capture goes to the icon directory under a yyyyMMddHHmmss name. The time-marked
        // copy is written separately to the crop icon directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageFileName = sdf.format(new Date());
        File imageFile = new File(photoDir.getPath() + File.separator + imageFileName + ".jpg");
        cameraPath = imageFile.getAbsolutePath();
        return getUriForFile(getApplicationContext(), imageFile);
    }

    public static Uri getUriForFile(Context context, File file) {
        // A null context or file throws NullPointerException at once.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.Garmelix.EZhiXue.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped index with the full list only when the list is
        // non-empty. Its answer comes back under REQUEST_PRE.
        if (allSelectedPicture.size()>0) {
            Intent intent = new Intent(this, PicturePreActivity.class);
            intent.putExtra("index", position);
            intent.putStringArrayListExtra("urls", allSelectedPicture);
            startActivityForResult(intent, REQUEST_PRE);
        }
    }
}
