/*
 * Runs a screen where a user adds a live lunch report: a description (with a character counter)
 * and up to four camera photos, each re-saved with a time stamp drawn on it. The list
 * allSelectedPicture is shared with the grid adapter; camera, preview and delete callbacks change
 * it, and the adapter is refreshed after each change. cameraPath is set when the camera Uri is
 * built and read again when the shot returns, so the Uri must be built before the camera starts.
 * Submitting checks the text, at least one photo and that queryDate is today, then compresses each
 * photo and posts everything as one multipart request.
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
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGrid4Adapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.google.gson.Gson;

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
 * 新增实况
 */
public class LunchProjectLiveAddActivity extends BaseActivity3 implements View.OnClickListener,
        AdapterView.OnItemClickListener, PictureGrid4Adapter.DeleteImageCallBack, PictureGrid4Adapter.addImageCallBack{

    private ImageView iv_back;
    private TextView tv_record;//记录
    private Button btn_submit;//提交
    private PictureGrid4Adapter gridAdapter;//图片列表适配器
    private NoScrollGridView noScrollGridView;

    /**
     * Photo paths shown in the grid and uploaded on submit; the adapter is built on this same
     * instance, so in-place changes only need a refresh, while replacing the reference needs
     * setData.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * 0x0208 is 520, the literal matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x0208;//拍照结果code 520
    /**
     * Set by getOutputMediaFileUri before the camera starts; handleImageResult decodes the raw
     * shot from it.
     */
    private String cameraPath = null; //相机拍照
    /**
     * Path of the time-stamped copy; this copy, not the raw shot, is what enters the photo list.
     */
    private String waterCameraPath = null;// 添加水印后结果

    private EmojiEditText et_content;//输入内容
    private TextView tv_size;//字数
    //暂存本次年月日
    private String queryDate;
    //暂存班级ID
    private String lunchClassId;
    /**
     * Request code for the preview screen, whose result may carry an edited "urls" list.
     */
    private static final int REQUEST_PRE = 0x001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectliveadd);
        // initView must run before initListener, which attaches listeners to the views it looks
        // up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
        et_content.addTextChangedListener(textWatcher);
    }

    private void initData() {
        // Both extras come from the launching intent; queryDate is used for the same-day check and
        // is also sent to the server.
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        queryDate = getIntent().getStringExtra("queryDate");
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_record = (TextView) findViewById(R.id.tv_record);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGrid4Adapter(this, allSelectedPicture, this,
                this, R.mipmap.lunch_project_camera);
        // Matches the size < 4 check in addImageCallBack.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        tv_size = (TextView) findViewById(R.id.tv_size);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record://查看记录
                Intent intent = new Intent(this, LunchProjectLiveActivity.class);
                intent.putExtra("lunchClassId", lunchClassId);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit://提交
                submitLiveAdd();
                break;
        }
    }

    /**
     * 提交内容
     */
    private void submitLiveAdd() {
        //实况描述
        if (TextUtils.isEmpty(et_content.getText())) {
            Toast.makeText(this, "请描述就餐现场状况", Toast.LENGTH_LONG).show();
            return;
        }
        //图片
        if (allSelectedPicture.size() == 0) {
            Toast.makeText(this, "请拍摄现场照片", Toast.LENGTH_LONG).show();
            return;
        }
        //时间验证
        long current = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
        long queryDateNet = Long.valueOf(TimeUtils.getTime(queryDate, "0"));
        if (current < queryDateNet) {
            Toast.makeText(this, "只可当天进行现场拍照", Toast.LENGTH_LONG).show();
            return;
        } else if (current > queryDateNet) {
            Toast.makeText(this, "只可当天进行现场拍照", Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> commintParams = new HashMap<>();
        commintParams.put("content", et_content.getText().toString());//描述信息
        commintParams.put("userId", SpUtils.readStringValue(this, "user_id"));
        commintParams.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        commintParams.put("queryDate", queryDate);
        commintParams.put("lunchClassId", lunchClassId);
        // The request always sends type "1".
        commintParams.put("type", "1");
        // Logged before "files" is added, so only the text fields appear.
        Log.i("=========== ", new Gson().toJson(commintParams));
        /** 文件压缩 */
        File[] pic_files = new File[allSelectedPicture.size()];
        for (int i = 0; i < allSelectedPicture.size(); i++) {
            // Each photo is compressed into a new UUID-named jpg, so earlier outputs are never
            // overwritten; pic_files keeps the same order as allSelectedPicture.
            String file_path = FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString()
                    + ".jpg";
            String newCompressFileName = ImageUtils.compressImage(allSelectedPicture.get(i), file_path, 100);
            File compressedImgeFile = new File(newCompressFileName);
            pic_files[i] = compressedImgeFile;
        }
        commintParams.put("files", pic_files);
        // Disabled while the request runs to block repeat submits; re-enabled on failure or on any
        // code other than "1".
        btn_submit.setEnabled(false);
        XutilsHttpLunchModel.postMulFile(this, GlobalUrl.LUNCH_PROJECT_LIVE_ADD_URL, commintParams,
                new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject result) {
                // On code "1" the record list for this class is opened and this screen closes.
                if ("1".equals(result.code)) {
                    Intent intent = new Intent(LunchProjectLiveAddActivity.this,
                            LunchProjectLiveActivity.class);
                    intent.putExtra("lunchClassId", lunchClassId);
                    startActivity(intent);
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");

    }


    /**
     * 文本变化监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().length() >= 0) {
                // Shows the current length against 240, e.g. 12 typed characters give "12/240";
                // this only displays the count and does not limit input.
                tv_size.setText(charSequence.toString().length() + "/240");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 520 is TAKE_PICTURE; resultCode is not read, so a cancelled shot is filtered out
            // only by the decode in handleImageResult.
            case 520://拍照
                handleImageResult();
                break;
            case REQUEST_PRE:
                // The preview screen can return without data, in which case the current list is
                // kept.
                if (data != null) {
                    // Replaces the list reference, so the adapter must be handed the new list.
                    allSelectedPicture = data.getStringArrayListExtra("urls");
                    gridAdapter.setData(allSelectedPicture);
                }
                break;
            case 10:
                allSelectedPicture = data.getStringArrayListExtra("urls");
                gridAdapter.setData(allSelectedPicture);
                break;
            default:
                break;
        }
    }

    private void handleImageResult() {
        // Decoding, stamping and writing the file all run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeFile returns null when the file is missing or not an image, e.g. when
                    // the camera wrote nothing; then nothing is added.
                    Bitmap bitmap = BitmapFactory.decodeFile(cameraPath);
                    if (bitmap != null) {
                        FileStorage mFileStorage = new FileStorage();
                        File file = mFileStorage.getCropIconDir();
                        // The name has one-second resolution, so two shots in the same second map
                        // to one path; the contains check below then keeps a single entry.
                        String str = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        file = new File(file.getPath() + File.separator + "IMG_" + str + ".jpg");
                        waterCameraPath = file.getAbsolutePath();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            //添加时间戳
                            Bitmap bitmap_water = ImageUtils.imageAddTimeFlag(bitmap);
                            bitmap_water.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        if (!allSelectedPicture.contains(waterCameraPath)){
                            allSelectedPicture.add(waterCameraPath);
                            // Setting the adapter again redraws the grid with the new photo.
                            noScrollGridView.setAdapter(gridAdapter);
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Request code 0 shows the storage-permission hint and 1 the camera hint, each
                // only when the first result is denied.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请打开SD卡读写权限",Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"请打开拍照权限",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void addImageCallBack() {
        int requestCode = 0;
        // The camera opens only when the permission helper reports success and fewer than four
        // photos are held.
        if (PermissionUtils.getInstance(this).requestCameraPermissions(LunchProjectLiveAddActivity.this, requestCode)) {
            if (allSelectedPicture.size() < 4) {
                goCamera();
            }
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // Removes by index; the adapter holds the same list, so notifying it is enough.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 去拍照
     */
    protected void goCamera() {
        // With EXTRA_OUTPUT set, the camera writes the full-size image to that Uri rather than
        // returning a thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PICTURE);
    }

    protected Uri getOutputMediaFileUri() {
        FileStorage mFileStorage = new FileStorage();
        File file = mFileStorage.getIconDir();
        String str = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Names the raw shot yyyyMMddHHmmss.jpg in the icon directory and, as a side effect,
        // stores its path in cameraPath.
        file = new File(file.getPath() + File.separator + str + ".jpg");

        cameraPath = file.getAbsolutePath();
        return getUriForFile(getApplicationContext(), file);
    }

    public static Uri getUriForFile(Context context, File file) {
        // Null arguments are rejected up front with a NullPointerException.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the preview at the tapped index with the full list, only when there is at least
        // one photo; its result returns under REQUEST_PRE.
        if (allSelectedPicture.size() > 0) {
            Intent intent = new Intent(this, PicturePreActivity.class);
            intent.putExtra("index", position);
            intent.putStringArrayListExtra("urls", allSelectedPicture);
            startActivityForResult(intent, REQUEST_PRE);
        }
    }
}
