/*
 * Form for reporting a hidden danger: the user picks a category, types a description and attaches
 * up to four images and one video, then posts everything as a multipart request. onCreate wires
 * the views, builds the category picker, loads the categories from the server into
 * typeOptions1Items and asks for storage permission. Adding media opens PictureSelector with
 * request code 1881 for images or 1882 for video, and onActivityResult puts the returned lists
 * into the two grid adapters. submitHiddenDanger requires a category and a non-empty description,
 * then sends the token, type, lead user, description and files. On code "1" it posts an
 * HDInvestigation event and closes; the event registration made in onCreate is undone in
 * onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.GridImageVideoAudioAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.HDIType;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDIAddActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back, rl_submit;
    private EmojiEditText et_description;
    private NoScrollRecyclerView rv_image, rv_video;
    private GridImageVideoAudioAdapter imageAdapter, videoAdapter;

    /**
     * Tapping it opens the category picker, once categories have loaded.
     */
    private RelativeLayout rl_type;
    private TextView tv_type;
    private OptionsPickerView pvTypeOptions;
    /**
     * Categories filled by getHDIType; the picker and submitHiddenDanger both index this same
     * list.
     */
    private ArrayList<HDIType> typeOptions1Items = new ArrayList<>();   // 隐患分类
    /**
     * -1 means no category chosen yet; submit refuses until the picker sets it.
     */
    private int typeIndex = -1;

    /**
     * Current image picks; onActivityResult replaces the whole list, and the list is passed back
     * to the selector so earlier picks show as selected.
     */
    private List<LocalMedia> imageSelectList = new ArrayList<>();
    /**
     * Current video pick, handled the same way as imageSelectList.
     */
    private List<LocalMedia> videoSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdiadd);

        // Views must exist before initData and initListener use tv_type and the adapters.
        initView();
        initData();
        initListener();

        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_type.setOnClickListener(this);

        imageAdapter.setOnItemClickListener(new GridImageVideoAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Nothing happens while no image is selected, so get(position) is never called on
                // an empty list.
                if (imageSelectList.size() > 0) {
                    LocalMedia media = imageSelectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    // Only when pictureToVideo returns 1 does the tap open the external preview,
                    // starting at the tapped image.
                    if (pictureType == 1) {
                        PictureSelector.create(HDIAddActivity.this)
                                .themeStyle(R.style.image_pre_style)
                                .openExternalPreview(position, imageSelectList);
                    }
                }
            }
        });

        videoAdapter.setOnItemClickListener(new GridImageVideoAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (videoSelectList.size() > 0) {
                    LocalMedia media = videoSelectList.get(position);
                    int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                    // Type 2 plays the file by its path; any other type does nothing.
                    switch (pictureType) {
                        case 2:
                            // 预览视频
                            PictureSelector.create(HDIAddActivity.this).externalPictureVideo(media.getPath());
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    private void initData() {
        // The picker must exist before getHDIType's reply calls setPicker on it.
        initTypeOptionPicker();
        getHDIType();
        allowPermissions();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_submit = (RelativeLayout) findViewById(R.id.right_layout);
        et_description = (EmojiEditText) findViewById(R.id.et_description);

        // =========== 照片 ==========
        rv_image = (NoScrollRecyclerView) findViewById(R.id.rv_image);
        // Four cells per grid row.
        FullyGridLayoutManager manager0 = new FullyGridLayoutManager(
                HDIAddActivity.this, 4, 1, false);
        rv_image.setLayoutManager(manager0);

        /**
         * 最大图片选择数量
         * int maxSelectNum
         */
        imageAdapter = new GridImageVideoAudioAdapter(HDIAddActivity.this, onImageAddListener);
        imageAdapter.setList(imageSelectList);
        // Matches the limit of 4 passed to the selector in onImageAddListener.
        imageAdapter.setSelectMax(4);
        rv_image.setAdapter(imageAdapter);

        // =========== 视频 ==========
        rv_video = (NoScrollRecyclerView) findViewById(R.id.rv_video);
        FullyGridLayoutManager manager1 = new FullyGridLayoutManager(
                HDIAddActivity.this, 4, 1, false);
        rv_video.setLayoutManager(manager1);

        /**
         * 最大视频选择数量
         * int maxSelectNum
         */
        videoAdapter = new GridImageVideoAudioAdapter(HDIAddActivity.this, onVideoAddListener);
        videoAdapter.setList(videoSelectList);
        // Matches the limit of 1 passed to the selector in onVideoAddListener.
        videoAdapter.setSelectMax(1);
        rv_video.setAdapter(videoAdapter);

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                submitHiddenDanger();
                break;
            case R.id.rl_type:
                // With no categories loaded, a toast is shown instead of an empty picker.
                if (pvTypeOptions != null) {
                    if (typeOptions1Items.size() > 0) {
                        pvTypeOptions.show();
                    } else {
                        Toast.makeText(HDIAddActivity.this, "暂无隐患分类", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:break;
        }
    }

    private GridImageVideoAudioAdapter.onAddPicClickListener onImageAddListener = new GridImageVideoAudioAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            int selectionMode = 2;  // 多选
            // 图片请求码 1881
            addImageVideoAutio(PictureMimeType.ofImage(), 4, selectionMode, imageSelectList, 1881);
        }
    };

    private GridImageVideoAudioAdapter.onAddPicClickListener onVideoAddListener = new GridImageVideoAudioAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            int selectionMode = 2;  // 多选
            // 视频请求码 1882
            addImageVideoAutio(PictureMimeType.ofVideo(), 1, selectionMode, videoSelectList, 1882);
        }
    };

    /**
     * Checks run in order: category first, then description; either failure shows a toast and
     * sends nothing.
     */
    private void submitHiddenDanger() {
        if (typeIndex == -1) {
            Toast.makeText(HDIAddActivity.this, "请选择隐患分类", Toast.LENGTH_SHORT).show();
            return;
        }
        String questionDescription = et_description.getText().toString();
        if (TextUtils.isEmpty(questionDescription)) {
            Toast.makeText(HDIAddActivity.this, "问题描述不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HDIAddActivity.this, "token"));
        // typeIndex is the picker's first-column index, and it indexes typeOptions1Items directly
        // because the picker was given this same list.
        params.put("dangerType", typeOptions1Items.get(typeIndex).dangerType);
        params.put("leadUser", typeOptions1Items.get(typeIndex).leadUser);
        params.put("dangerDescribe", questionDescription);
        Log.i("======= ", new Gson().toJson(params));

        // Files are packed with images first and the video after. For example, 3 images and 1
        // video give files[0..2] as images and files[3] as the video.
        int imageSize = imageSelectList.size();
        int videoSize = videoSelectList.size();
        int size = imageSize + videoSize;
        if (size != 0) {
            File[] files = new File[size];

            if (imageSelectList.size() > 0) {
                for (int i = 0; i < imageSelectList.size(); i++) {
                    // Images use the compressed path, since the selector runs with compress(true);
                    // the video uses its original path.
                    files[i] = new File(imageSelectList.get(i).getCompressPath());
                }
            }
            if (videoSelectList.size() > 0) {
                for (int i = 0; i < videoSelectList.size(); i++) {
                    files[imageSelectList.size() + i] = new File(videoSelectList.get(i).getPath());
                }
            }
            // The "files" key is only added when at least one file was picked.
            params.put("files", files);
        }
        XutilsHttp.postMulFile(HDIAddActivity.this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success: the server message is shown, an HDInvestigation
                // event is posted and the screen closes; any other code leaves the form open.
                if ("1".equals(model.code)) {
                    Toast.makeText(HDIAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new HDInvestigation());
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isCallbackError) {

            }
        }, "上报中...");
    }

    /**
     * 请求动态权限
     */
    private void allowPermissions() {
        // If storage write permission is granted, the selector's cache folder is cleared; if it is
        // denied, the picture_jurisdiction string is shown.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 删除选择器生成的缓存文件
                            PictureFileUtils.deleteCacheDirFile(HDIAddActivity.this);
                        } else {
                            Toast.makeText(HDIAddActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 添加图片
    private void addImageVideoAutio(int type, int maxSelectNum, int selectMode, List<LocalMedia> selectList, int requestCode) {
        // Opens the gallery for the given media type and limits, with a minimum of 1. The current
        // list is passed in so that earlier picks come back selected, and the result arrives in
        // onActivityResult under requestCode.
        PictureSelector
                .create(HDIAddActivity.this)
                .openGallery(type)                          // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)                 // 最大图片选择数量
                .minSelectNum(1)                            // 最小选择数量
                .imageSpanCount(4)                          // 每行显示个数
                .selectionMode(selectMode)                  // 多选 or 单选：PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)                         // 是否可预览图片
                .previewVideo(true)                         // 是否可预览视频
                .enablePreviewAudio(true)                   // 是否可播放音频
                .isCamera(true)                             // 是否显示拍照按钮
                .isZoomAnim(true)                           // 图片列表点击 缩放效果 默认true
                .enableCrop(false)                          // 是否裁剪
                .compress(true)                             // 是否压缩
                .synOrAsy(true)                             //同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)                    // 裁剪宽高 单位px，但是如果用了圆形裁剪.circleDimmedLayer()，设置宽高比无效
                .hideBottomControls(false)                  // 是否显示uCrop工具栏，默认不显示
                .isGif(true)                                // 是否显示gif图片
                .freeStyleCropEnabled(true)                 // 裁剪框是否可拖拽
                .circleDimmedLayer(false)                    // 是否圆形裁剪
                .showCropFrame(false)                        // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)                         // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)                      // 是否开启点击声音
                .selectionMedia(selectList)                 // 是否传入已选图片
                .minimumCompressSize(100)                   // 小于100kb的图片不压缩
                .forResult(requestCode);                    // 结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, with any result other than RESULT_OK, leaves both lists as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1881:  // 图片
                    // The field is reassigned, so the adapter needs setList to see the new list;
                    // preview and submit read the field.
                    imageSelectList = PictureSelector.obtainMultipleResult(data);
                    if (imageSelectList != null && imageSelectList.size() > 0) {
                        Log.i("======== ", imageSelectList.toString());
                    }
                    imageAdapter.setList(imageSelectList);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 1882:  // 视频
                    videoSelectList = PictureSelector.obtainMultipleResult(data);
                    if (videoSelectList != null && videoSelectList.size() > 0) {
                        Log.i("======== ", videoSelectList.toString());
                    }
                    videoAdapter.setList(videoSelectList);
                    videoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * A selection stores the first-column index in typeIndex and shows that category's text in
     * tv_type.
     */
    private void initTypeOptionPicker() {
        pvTypeOptions = new OptionsPickerBuilder(HDIAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                typeIndex = options1;
                String headPickerText = typeOptions1Items.get(options1).getPickerViewText();
                tv_type.setText(headPickerText);
            }
        }).setTitleText("隐患分类")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // The list is still empty here; getHDIType calls setPicker again once categories arrive.
        pvTypeOptions.setPicker(typeOptions1Items);
    }

    private void getHDIType() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HDIAddActivity.this, "token"));

        // Sends only the stored token.
        XutilsHttp.get4(HDIAddActivity.this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_TYPE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each result becomes an HDIType with its type code, name and lead user;
                        // items are appended to the existing list.
                        if (model.rst != null) {
                            if (model.rst.size() > 0) {
                                HDIType f = null;
                                for (Rst item : model.rst) {
                                    f = new HDIType();
                                    f.dangerType = item.dangerType;
                                    f.dangerTypeName = item.dangerTypeName;
                                    f.leadUser = item.leadUser;
                                    typeOptions1Items.add(f);
                                }
                                // Called again so the picker shows the newly added categories.
                                pvTypeOptions.setPicker(typeOptions1Items);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isCallbackError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registEvent from onCreate.
        unregistEvent();
    }
}
