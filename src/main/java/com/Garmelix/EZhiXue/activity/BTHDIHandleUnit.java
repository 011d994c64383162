/*
 * Shows one hidden-danger record to the unit that must handle it, and lets that unit submit a text
 * feedback with optional pictures and one video. onCreate builds the views and adapters, loads the
 * record by the intent extras, and binds the listeners. The server's state field decides the mode:
 * only "2" leaves the form editable and the submit button active, while any other value shows the
 * stored feedback read-only. Attachments are split into image grids and file lists. Non-image
 * files are downloaded on demand through OkGo, and each download is recorded in the xUtils
 * database so the file can be opened directly next time.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.GridImageVideoAudioAdapter;
import com.Garmelix.EZhiXue.adapter.HDIAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.HDIPicAttachmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.HDIAttachment;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Description:处理单位点击隐患处理跳转到该界面
 */
public class BTHDIHandleUnit extends BaseActivity implements View.OnClickListener {

    /**
     * Read-only detail fields, filled once by updateUI from the first record the server returns.
     */
    private TextView tv_create_user;
    private TextView tv_create_time;
    private TextView tv_hdi_type;
    private TextView tv_hdi_level;
    private TextView tv_assign_user;
    private TextView tv_handle_time;
    private TextView tv_describe;
    private TextView tv_handleRemark;
    private EmojiEditText et_description;
    private NoScrollGridView gv_pic_create;
    private NoScrollRecyclerView rv_create_video;
    private NoScrollGridView gv_pic_feedback;
    private NoScrollRecyclerView rv_feedback_video;
    private NoScrollRecyclerView rv_imageAdd;
    private NoScrollRecyclerView rv_videoAdd;
    private Button btn_finish;

    /**
     * The create adapters show what the record was reported with; the feedback adapters show what
     * was already sent back. Each one wraps the matching list below.
     */
    private HDIPicAttachmentAdapter picCreateAdapter;
    private HDIPicAttachmentAdapter picfeedbackAdapter;
    private HDIAttachmentAdapter videoCreateAdapter;
    private HDIAttachmentAdapter videofeedbackAdapter;
    private GridImageVideoAudioAdapter imageAdapterAdd;
    private GridImageVideoAudioAdapter videoAdapterAdd;

    /**
     * These four lists are the same objects the adapters were built with in initView, so updateUI
     * fills them in place, and the click listeners index into them with adapter positions.
     */
    private List<HDIAttachment> picHDICreateAttachments = new ArrayList<>();
    private List<HDIAttachment> videoHDICreateAttachments = new ArrayList<>();
    private List<HDIAttachment> picHDIfeedbackAttachments = new ArrayList<>();
    private List<HDIAttachment> videoHDIfeedbackAttachments = new ArrayList<>();
    /**
     * Local picks from PictureSelector. onActivityResult replaces them with new list objects and
     * hands those to the add adapters. finishHandle reads them to build the upload.
     */
    private List<LocalMedia> imageSelectList = new ArrayList<>();
    private List<LocalMedia> videoSelectList = new ArrayList<>();
    private RelativeLayout rl_back;
    /**
     * Database handle taken from the application in initData. isDownload and the download success
     * path use it to look up and save downloaded attachments.
     */
    private DbManager db;
    /**
     * Intent extra "linked_id". It is sent both with the detail request and as the "id" of the
     * feedback submission.
     */
    private String linked_id;
    /**
     * Set from the loaded record. It stays null until the detail request answers.
     */
    private String state;
    private LinearLayout ll_feedback;
    private LinearLayout ll_add;

    /**
     * The order matters: initView must run before initListener, because the listeners attach to
     * adapters created there. The detail request starts in initData, and its answer later fills
     * views that already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bthdihandleunit);
        initView();
        initData();
        initListener();
        registEvent();
    }

    /**
     * Binds every click handler. The download and preview handlers read their item from the list
     * behind the adapter at the clicked position.
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        // Tapping a picked image opens PictureSelector's external preview over the whole pick
        // list, starting at that position. Only items whose type maps to 1 are previewed.
        imageAdapterAdd.setOnItemClickListener(new GridImageVideoAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (imageSelectList.size() > 0) {
                    int picType = PictureMimeType.pictureToVideo(imageSelectList.get(position).getPictureType());
                    if (picType == 1) {
                        // 预览图片
                        PictureSelector.create(BTHDIHandleUnit.this).themeStyle(R.style.image_pre_style).openExternalPreview(position, imageSelectList);
                    }
                }
            }
        });
        // For the picked video, only an item whose type maps to 2 is handed to PictureSelector's
        // video player, by its local path.
        videoAdapterAdd.setOnItemClickListener(new GridImageVideoAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {//视频播放
                if (videoSelectList.size() > 0) {
                    LocalMedia media = videoSelectList.get(position);
                    int mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    if (mediaType == 2) {
                        // 预览视频
                        PictureSelector.create(BTHDIHandleUnit.this).externalPictureVideo(media.getPath());
                    }
                }
            }
        });
        // Passes every reported image URL plus the tapped index to PictureBrowseActivity, so the
        // browser can page through all of them. For example, tapping the second of three images
        // sends index 1 and a three-element array.
        gv_pic_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] picures = new String[picHDICreateAttachments.size()];
                for (int i = 0; i < picHDICreateAttachments.size(); i++) {
                    picures[i] = picHDICreateAttachments.get(i).url;
                }
                Intent intent = new Intent(BTHDIHandleUnit.this, PictureBrowseActivity.class);
                intent.putExtra("image_index", position);
                Bundle bundle = new Bundle();
                bundle.putStringArray("image_urls", picures);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A file already marked "1" opens from the attachment folder under its sanitised name. A
        // file marked "0" starts a download, with flag "0" so the create list is refreshed
        // afterwards.
        videoCreateAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
            @Override
            public void onDownloadItemClick(View view, int position) {
                Log.i("========= ", "下载" + position);
                HDIAttachment attachment = videoHDICreateAttachments.get(position);
                if ("1".equals(attachment.isDownload)) {
                    Log.i("========= ", "已下载");
                    FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name)), BTHDIHandleUnit.this);
                } else if ("0".equals(attachment.isDownload)) {
                    Log.i("========= ", "未下载");
                    showDownLoadDialog(BTHDIHandleUnit.this, attachment, "0");//隐患见证
                }
            }
        });
        // The preview URL is built by GlobalUrl from the server file address and opened in
        // EnclosurePreviewActivity. No local download is involved.
        videoCreateAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
            @Override
            public void onPreItemClick(View view, int position) {
                Log.i("========= ", "预览" + position);
                String previewUrl = GlobalUrl.getPreviewUrl(BTHDIHandleUnit.this, videoHDICreateAttachments.get(position).url);
                Intent intent = new Intent(BTHDIHandleUnit.this, EnclosurePreviewActivity.class);
                intent.putExtra("url", previewUrl);
                startActivity(intent);
            }
        });
        // Same browsing path as the create grid, but over the feedback images.
        gv_pic_feedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] picures = new String[picHDIfeedbackAttachments.size()];
                for (int i = 0; i < picHDIfeedbackAttachments.size(); i++) {
                    picures[i] = picHDIfeedbackAttachments.get(i).url;
                }
                Intent intent = new Intent(BTHDIHandleUnit.this, PictureBrowseActivity.class);
                intent.putExtra("image_index", position);
                Bundle bundle = new Bundle();
                bundle.putStringArray("image_urls", picures);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Mirrors the create-file handler, but passes flag "1" so that a finished download
        // refreshes the feedback list.
        videofeedbackAdapter.setOnDownloadItemClickListener(new HDIAttachmentAdapter.OnDownloadItemClickListener() {
            @Override
            public void onDownloadItemClick(View view, int position) {
                Log.i("========= ", "下载" + position);
                HDIAttachment attachment = videoHDIfeedbackAttachments.get(position);
                if ("1".equals(attachment.isDownload)) {
                    Log.i("========= ", "已下载");
                    FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name)), BTHDIHandleUnit.this);
                } else if ("0".equals(attachment.isDownload)) {
                    Log.i("========= ", "未下载");
                    showDownLoadDialog(BTHDIHandleUnit.this, attachment, "1");//反馈附件
                }
            }
        });
        videofeedbackAdapter.setOnPreItemClickListener(new HDIAttachmentAdapter.OnPreItemClickListener() {
            @Override
            public void onPreItemClick(View view, int position) {
                Log.i("========= ", "预览" + position);
                String previewUrl = GlobalUrl.getPreviewUrl(BTHDIHandleUnit.this, videoHDIfeedbackAttachments.get(position).url);
                Intent intent = new Intent(BTHDIHandleUnit.this, EnclosurePreviewActivity.class);
                intent.putExtra("url", previewUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * The write-storage request is asynchronous; the detail request below is sent right away and
     * does not wait for the user's answer.
     */
    private void initData() {
        db = MyApplication.xdb;
        allowPermissions();
        String id = getIntent().getStringExtra("id");
        String pageSign = getIntent().getStringExtra("pageSign");
        String message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        getHiddenDangerDetail(id, linked_id, pageSign, message_type);
    }

    /**
     * Each adapter gets its backing list here; later code keeps using these same list instances.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_create_user = (TextView) findViewById(R.id.tv_create_user);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_hdi_type = (TextView) findViewById(R.id.tv_hdi_type);
        tv_hdi_level = (TextView) findViewById(R.id.tv_hdi_level);
        tv_assign_user = (TextView) findViewById(R.id.tv_assign_user);
        tv_handle_time = (TextView) findViewById(R.id.tv_handle_time);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        tv_handleRemark = (TextView) findViewById(R.id.tv_handleRemark);

        et_description = (EmojiEditText) findViewById(R.id.et_description);
        gv_pic_create = (NoScrollGridView) findViewById(R.id.gv_pic_create);
        picCreateAdapter = new HDIPicAttachmentAdapter(this, picHDICreateAttachments);
        gv_pic_create.setAdapter(picCreateAdapter);
        rv_create_video = (NoScrollRecyclerView) findViewById(R.id.rv_create_video);
        // The video lists are vertical and have nested scrolling turned off, so their rows scroll
        // with the page instead of inside the list.
        rv_create_video.setHasFixedSize(true);
        FullyLinearLayoutManager createVideomanager = new FullyLinearLayoutManager(this);
        createVideomanager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_create_video.setLayoutManager(createVideomanager);
        rv_create_video.setNestedScrollingEnabled(false);
        videoCreateAdapter = new HDIAttachmentAdapter(this, videoHDICreateAttachments);
        rv_create_video.setAdapter(videoCreateAdapter);

        gv_pic_feedback = (NoScrollGridView) findViewById(R.id.gv_pic_feedback);
        picfeedbackAdapter = new HDIPicAttachmentAdapter(this, picHDIfeedbackAttachments);
        gv_pic_feedback.setAdapter(picfeedbackAdapter);
        rv_feedback_video = (NoScrollRecyclerView) findViewById(R.id.rv_feedback_video);
        rv_feedback_video.setHasFixedSize(true);
        FullyLinearLayoutManager videomanager = new FullyLinearLayoutManager(this);
        videomanager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_feedback_video.setLayoutManager(videomanager);
        rv_feedback_video.setNestedScrollingEnabled(false);
        videofeedbackAdapter = new HDIAttachmentAdapter(this, videoHDIfeedbackAttachments);
        rv_feedback_video.setAdapter(videofeedbackAdapter);

        rv_imageAdd = (NoScrollRecyclerView) findViewById(R.id.rv_imageAdd);
        // The image picker grid has four columns and accepts at most four images. This matches the
        // max passed to PictureSelector in onImageAddListener.
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false);
        rv_imageAdd.setLayoutManager(manager);
        imageAdapterAdd = new GridImageVideoAudioAdapter(BTHDIHandleUnit.this, onImageAddListener);
        imageAdapterAdd.setList(imageSelectList);
        imageAdapterAdd.setSelectMax(4);
        rv_imageAdd.setAdapter(imageAdapterAdd);

        rv_videoAdd = (NoScrollRecyclerView) findViewById(R.id.rv_videoAdd);
        final FullyGridLayoutManager manager1 = new FullyGridLayoutManager(this, 4, FullyGridLayoutManager.VERTICAL, false);
        rv_videoAdd.setLayoutManager(manager1);
        videoAdapterAdd = new GridImageVideoAudioAdapter(BTHDIHandleUnit.this, onVideoAddListener);
        videoAdapterAdd.setList(videoSelectList);
        // Only one video can be attached, the same limit onVideoAddListener gives the gallery.
        videoAdapterAdd.setSelectMax(1);
        rv_videoAdd.setAdapter(videoAdapterAdd);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
    }

    /**
     * Back closes the screen. The finish button submits only when the record is still in state
     * "2". Before the detail has loaded, state is null, so a tap falls into the "已处理完毕" toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_finish:
                if ("2".equals(state)) {
                    finishHandle();
                } else {
                    Toast.makeText(BTHDIHandleUnit.this, "已处理完毕", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the feedback as a multipart post. Nothing is sent if the text is empty, and on success
     * the screen posts an HDInvestigation event and closes.
     */
    private void finishHandle() {
        String des = et_description.getText().toString();
        if (TextUtils.isEmpty(des)) {
            Toast.makeText(BTHDIHandleUnit.this, "问题反馈不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", SpUtils.readStringValue(BTHDIHandleUnit.this, "token"));
        // The server receives linked_id, not the "id" extra, as the record to attach the feedback
        // to.
        params.put("id", linked_id);
        params.put("feedbackContent", des);
        Log.i("======= ", new Gson().toJson(params));
        // Images fill the front of the array and videos follow. For example, two images and one
        // video give length 3: files[0] and files[1] come from the compressed image paths, and
        // files[2] from the video's original path. With no picks, "files" is left out.
        int length = imageSelectList.size() + videoSelectList.size();
        if (length != 0) {
            File[] files = new File[length];
            if (imageSelectList.size() > 0) {
                for (int i = 0; i < imageSelectList.size(); i++) {
                    files[i] = new File(imageSelectList.get(i).getCompressPath());
                }
            }
            if (videoSelectList.size() > 0) {
                for (int i = 0; i < videoSelectList.size(); i++) {
                    files[imageSelectList.size() + i] = new File(videoSelectList.get(i).getPath());
                }
            }
            params.put("files", files);
        }
        // Only a response whose code is "1" shows the server message and closes the screen. Any
        // other code, or a failure, leaves the form open as it is.
        XutilsHttp.postMulFile(this, GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_FEEDBACK_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(BTHDIHandleUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new HDInvestigation());
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "反馈中...");
    }

    /**
     * The two add listeners differ only in media kind, maximum count and request code. The codes,
     * 1881 and 1882, are what onActivityResult uses to route the result back to the right list.
     */
    private GridImageVideoAudioAdapter.onAddPicClickListener onImageAddListener = new GridImageVideoAudioAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            addImageVideoAutio(PictureMimeType.ofImage(), 4, 2, imageSelectList, 1881);
        }
    };
    private GridImageVideoAudioAdapter.onAddPicClickListener onVideoAddListener = new GridImageVideoAudioAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            addImageVideoAutio(PictureMimeType.ofVideo(), 1, 2, videoSelectList, 1882);
        }
    };

    /**
     * 打开相册选择图片或视频，结果以 flag 作为请求码返回
     */
    private void addImageVideoAutio(int type, int max, int mode, List<LocalMedia> images, int flag) {
        // The current list is passed as selectionMedia, so the gallery opens with earlier picks
        // already selected. Compression is on with a 100 threshold, and finishHandle uploads
        // images by their compressed path.
        PictureSelector.create(BTHDIHandleUnit.this)
                .openGallery(type)
                .maxSelectNum(max)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(mode)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(images)
                .minimumCompressSize(100)
                .forResult(flag);
    }

    /**
     * Results are accepted only when resultCode is RESULT_OK, so a cancelled gallery keeps the
     * earlier picks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1881:
                    // The returned list replaces the field rather than being merged into it. It
                    // holds the full selection, since the gallery was seeded with the old picks.
                    imageSelectList = PictureSelector.obtainMultipleResult(data);
                    if (imageSelectList != null && imageSelectList.size() > 0) {
                        Log.i("======== ", imageSelectList.toString());
                    }
                    // The adapter must get the new list object. Its old reference still points at
                    // the replaced list.
                    imageAdapterAdd.setList(imageSelectList);
                    imageAdapterAdd.notifyDataSetChanged();
                    break;
                case 1882:
                    videoSelectList = PictureSelector.obtainMultipleResult(data);
                    if (videoSelectList != null && videoSelectList.size() > 0) {
                        Log.i("======== ", videoSelectList.toString());
                    }
                    videoAdapterAdd.setList(videoSelectList);
                    videoAdapterAdd.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 申请读写权限
     */
    private void allowPermissions() {
        // Asks for external storage write access through RxPermissions. Only onNext acts; the
        // other callbacks are empty.
        RxPermissions rxPermissions = new RxPermissions(BTHDIHandleUnit.this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // When access is granted, PictureSelector's cache folder is cleared. When it is
                // denied, the user only sees a toast and the screen stays usable.
                if (aBoolean) {
                    // 权限申请成功,清理缓存文件夹
                    PictureFileUtils.deleteCacheDirFile(BTHDIHandleUnit.this);
                } else {
                    Toast.makeText(BTHDIHandleUnit.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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

    /**
     * Loads the record shown on this screen. All five intent values are sent as query parameters
     * together with the stored token.
     */
    private void getHiddenDangerDetail(String id, String linked_id, String pageSign, String message_type) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(BTHDIHandleUnit.this, "token"));
        params.put("message_type", message_type);
        params.put("linked_id", linked_id);
        params.put("pageSign", pageSign);
        params.put("id", id);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The view work is posted to the UI thread, so updateUI touches views there
                // whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event with code 100 is posted on every response, before the result
                        // is checked. Only the first record in rst is shown; an empty or missing
                        // rst leaves the screen blank.
                        postEvent(new EventEntity(100));
                        if (model.rst != null && model.rst.size() > 0) {
                            updateUI(model.rst.get(0));
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }


    /**
     * Fills the text fields and chooses edit or read-only mode from state. It then sorts both
     * attachment lists into images and other files and shows or hides each section depending on
     * whether it has items.
     */
    private void updateUI(final Rst rst) {
        TextViewUtils.setText(tv_create_user, rst.create_userName);
        TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm:ss"));
        TextViewUtils.setText(tv_hdi_type, rst.danger_typeName);
        TextViewUtils.setText(tv_hdi_level, rst.danger_gradeName);
        TextViewUtils.setText(tv_assign_user, rst.assignor_userName);
        TextViewUtils.setText(tv_handle_time, rst.handel_date);
        TextViewUtils.setText(tv_describe, rst.danger_describe);
        TextViewUtils.setText(tv_handleRemark, rst.handel_opinion);
        state = rst.state;
        // In any state other than "2", the stored feedback is shown in a disabled editor, the add
        // section is hidden, and the earlier feedback attachments are shown. In state "2", it is
        // the other way round.
        if (!"2".equals(state)) {
            et_description.setText(rst.feedback_content);
            et_description.setEnabled(false);
            ll_add.setVisibility(View.GONE);
            ll_feedback.setVisibility(View.VISIBLE);
        } else {
            et_description.setEnabled(true);
            ll_add.setVisibility(View.VISIBLE);
            ll_feedback.setVisibility(View.GONE);
        }
        // FileUtil.isImageUrl checks the file name, not the address. Images go to the grid; every
        // other file goes to the download list with a "1"/"0" flag that the click handlers rely
        // on.
        if (rst.enclosureList != null && rst.enclosureList.size() > 0) {
            for (FileAttachment fileAttachment : rst.enclosureList) {
                if (FileUtil.isImageUrl(fileAttachment.fileName)) {
                    HDIAttachment attachment = new HDIAttachment();
                    attachment.size = fileAttachment.fileSize;
                    attachment.name = fileAttachment.fileName;
                    attachment.url = fileAttachment.fileAddr;
                    picHDICreateAttachments.add(attachment);
                } else {
                    HDIAttachment attachment = new HDIAttachment();
                    attachment.size = fileAttachment.fileSize;
                    attachment.name = fileAttachment.fileName;
                    attachment.url = fileAttachment.fileAddr;
                    // The flag comes from isDownload, which requires both a database record for
                    // this URL and the file on disk.
                    if (isDownload(fileAttachment.fileAddr)) {
                        attachment.isDownload = "1";
                    } else {
                        attachment.isDownload = "0";
                    }
                    videoHDICreateAttachments.add(attachment);
                }
            }
        }
        // Items are appended to the lists without clearing them first. The section is shown only
        // when its list has at least one item.
        if (picHDICreateAttachments != null && picHDICreateAttachments.size() > 0) {
            gv_pic_create.setVisibility(View.VISIBLE);
            picCreateAdapter.setDatas(picHDICreateAttachments);
        } else {
            gv_pic_create.setVisibility(View.GONE);
        }
        if (videoHDICreateAttachments != null && videoHDICreateAttachments.size() > 0) {
            rv_create_video.setVisibility(View.VISIBLE);
            videoCreateAdapter.setData(videoHDICreateAttachments);
        } else {
            rv_create_video.setVisibility(View.GONE);
        }

        // Same split as for the create attachments, applied to the files that were sent back as
        // feedback.
        if (rst.feedback_enclosureList != null && rst.feedback_enclosureList.size() > 0) {
            for (FileAttachment fileAttachment : rst.feedback_enclosureList) {
                if (FileUtil.isImageUrl(fileAttachment.fileName)) {
                    HDIAttachment attachment = new HDIAttachment();
                    attachment.size = fileAttachment.fileSize;
                    attachment.name = fileAttachment.fileName;
                    attachment.url = fileAttachment.fileAddr;
                    picHDIfeedbackAttachments.add(attachment);
                } else {
                    HDIAttachment attachment = new HDIAttachment();
                    attachment.size = fileAttachment.fileSize;
                    attachment.name = fileAttachment.fileName;
                    attachment.url = fileAttachment.fileAddr;
                    if (isDownload(fileAttachment.fileAddr)) {
                        attachment.isDownload = "1";
                    } else {
                        attachment.isDownload = "0";
                    }
                    videoHDIfeedbackAttachments.add(attachment);
                }
            }
        }
        if (picHDIfeedbackAttachments != null && picHDIfeedbackAttachments.size() > 0) {
            gv_pic_feedback.setVisibility(View.VISIBLE);
            picfeedbackAdapter.setDatas(picHDIfeedbackAttachments);
        } else {
            gv_pic_feedback.setVisibility(View.GONE);
        }

        if (videoHDIfeedbackAttachments != null && videoHDIfeedbackAttachments.size() > 0) {
            rv_feedback_video.setVisibility(View.VISIBLE);
            videofeedbackAdapter.setData(videoHDIfeedbackAttachments);
        } else {
            rv_feedback_video.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the registEvent call made at the end of onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Builds a full-screen download dialog but does not show it. The download's onStart callback
     * shows it. The flag, "0" or "1", is passed through so the right list is refreshed afterwards.
     */
    private void showDownLoadDialog(final Context context, HDIAttachment commonNoticeAttachment, String flag) {
        // A missing URL stops here with a toast, so downloadAttachment never gets a null address.
        if (commonNoticeAttachment.url == null) {
            Toast.makeText(context, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        RelativeLayout dialog_download_view = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
        RingProgressBar ringProgressBar = (RingProgressBar) view.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextViewUtils.setText((TextView) view.findViewById(R.id.tv_fileName), commonNoticeAttachment.name);
        TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);
        TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // The dialog cannot be dismissed by back or outside taps. The cancel button is the only
        // way to close it before the download ends.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        //--点击外部，Dialog不消失
        dialog.setCanceledOnTouchOutside(false);
        //--这里是重点，这里设置的显示范围就是真正窗口的范围
        dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //--修改宽高
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        //设置弹窗入场动画
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling by the context works because every caller passes this activity, which
                // is the same object downloadAttachment uses as the OkGo tag.
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });
        downloadAttachment(dialog, commonNoticeAttachment, ringProgressBar, tv_totalProgress, tv_curProgress, flag);
    }

    /**
     * Downloads into the attachment folder under localFileName(name), so the saved path matches
     * the one the open handlers and isDownload build.
     */
    private void downloadAttachment(final Dialog dialog, final HDIAttachment hdiAttachment, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress, final String flag) {
        OkGo.<File>get(hdiAttachment.url).tag(this)
                .execute(new FileCallback(FileGlobalUtils.FILE_HDI_ATTACHMENT, localFileName(hdiAttachment.name)) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog is shown only once the request actually starts.
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The ring's maximum and value are both byte counts. The two labels show
                        // the same counts formatted by FileUtil.
                        ringProgressBar.setMax(progress.totalSize);
                        ringProgressBar.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // On success, the download is recorded in the database and the file is
                        // opened. The matching adapter is then refreshed so its row shows as
                        // downloaded.
                        dialog.dismiss();
                        File file = response.body();
                        try {
                            // The database record is a new object with the same URL and name, and
                            // size and time taken from the saved file. The item in the list is not
                            // the one stored.
                            HDIAttachment attachment = new HDIAttachment();
                            attachment.url = hdiAttachment.url;
                            attachment.name = hdiAttachment.name;
                            attachment.size = String.valueOf(file.length());
                            attachment.createTime = String.valueOf(file.lastModified());
                            attachment.isDownload = "1";
                            db.saveOrUpdate(attachment);//保存附件到本地数据库
                            dialog.dismiss();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        FileTypeUtil.openFile(file, BTHDIHandleUnit.this);
                        // Marking the in-memory item lets the next tap open the file instead
                        // of downloading it again, even if the database save threw.
                        hdiAttachment.isDownload = "1";
                        // Flag "0" refreshes the create list and "1" refreshes the feedback list.
                        // Any other value refreshes neither.
                        if ("0".equals(flag)) {
                            videoCreateAdapter.notifyDataSetChanged();
                        } else if ("1".equals(flag)) {
                            videofeedbackAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(BTHDIHandleUnit.this, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    // On failure, the dialog closes and the item keeps its "0" flag, so the next
                    // tap tries the download again.
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(BTHDIHandleUnit.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 附件在本地附件目录中的文件名（只取最后一段）
     */
    private static String localFileName(String name) {
        // A null name stays null, so the callers' path then ends in the text "null".
        if (name == null) {
            return null;
        }
        // Backslashes are turned into slashes first, so File.getName keeps only the last segment
        // whichever separator the server used. For example, "a\\b\\clip.mp4" becomes "clip.mp4".
        String fileName = new File(name.replace('\\', '/')).getName();
        // An empty result, ".", or ".." would point at the folder itself or its parent, so "_" is
        // used instead. For example, "x/.." gives ".." and therefore "_".
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return "_";
        }
        return fileName;
    }

    /**
     * 判断附件本地是否已下载
     */
    private boolean isDownload(String attachmentUrl) {
        // A missing table row, a database error, or a null URL all leave the answer false.
        Boolean hasDown = false;
        List<HDIAttachment> allAttachments;
        try {
            // All stored attachment rows are read and searched in order; the first row whose URL
            // equals the given one decides the answer.
            allAttachments = db.findAll(HDIAttachment.class);
            if (allAttachments != null) {
                for (HDIAttachment attachment : allAttachments) {
                    if (attachmentUrl != null && attachmentUrl.equals(attachment.url)) {
                        // A row by itself is not enough: the file must still exist in the
                        // attachment folder under the sanitised name. A deleted file makes the
                        // answer false even though the row remains.
                        hasDown = new File(FileGlobalUtils.FILE_HDI_ATTACHMENT + File.separator + localFileName(attachment.name)).exists();
                        break;
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return hasDown;
    }
}
