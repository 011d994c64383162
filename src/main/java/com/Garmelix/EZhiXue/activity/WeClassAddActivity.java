/*
 * Collects a title, knowledge point, grade, subject and one video, then uploads the video and a
 * generated cover image to the server in two requests. Grade and subject lists are fetched from
 * the server each time their rows are tapped. Choosing a grade resets the subject choice, and
 * subjects can only be fetched once a grade is chosen. Picking a video makes a thumbnail file and
 * starts a low-quality compression into Downloads; on success the selected item's path is switched
 * to the compressed copy. Submitting checks every field, may ask for confirmation before a large
 * upload off Wi-Fi, and posts the video in addWeClass. When the server returns code "1",
 * submitCover posts the cover with the returned id, and on its success the local temporary files
 * are deleted, event 40 is posted and the screen closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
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
import com.Garmelix.EZhiXue.adapter.GridImageVideoAudioAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.NetWorkUtil;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.videocompressor.VideoCompress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WeClassAddActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_save;
    private TextView tv_title;
    private TextView tv_send;
    private EmojiEditText et_title;
    private EmojiEditText et_point;
    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private RelativeLayout rl_grade;
    private TextView tv_grade;
    private NoScrollRecyclerView rv_video;
    private GridImageVideoAudioAdapter videoAdapter;
    /**
     * Holds at most one item, because the adapter limit and the picker's maxSelectNum are both 1.
     * The list object is replaced by the picker result in onActivityResult, and the adapter is
     * pointed at the new list there.
     */
    private List<LocalMedia> videoSelectList = new ArrayList<>();
    /**
     * Created for each upload in addWeClass and passed on to submitCover, so one dialog stays up
     * across both requests until a response or failure dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Set after a video is picked and set to null when no thumbnail bitmap could be made;
     * submitWeClass refuses to upload while it is empty.
     */
    private String thumbnailPath;//封面地址
    /**
     * Only a file whose path equals this value is ever deleted after upload or re-pick, so the
     * user's original picked video is left alone.
     */
    private String compressedPath;//压缩后视频地址
    /**
     * Sorted by numeric grade_id after each fetch; gradeIndex is a position into this list and -1
     * means no grade chosen.
     */
    private List<GradeClass> grades = new ArrayList<>();
    private List<String> gradeNames = new ArrayList<>();
    private int gradeIndex = -1;
    /**
     * Rebuilt for the chosen grade on each fetch; subjectIndex is a position into it and -1 means
     * no subject chosen.
     */
    private List<Subject> subjects = new ArrayList<>();
    private List<String> subjectNames = new ArrayList<>();
    private int subjectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclassadd);

        // initView must run before initListener, because the listener setup dereferences the views
        // and the adapter that initView creates.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        videoAdapter.setOnItemClickListener(new GridImageVideoAudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The adapter reports a position only for existing items, so the list is non-empty
                // whenever a real item is tapped; the check guards against an empty list.
                if (videoSelectList.size() > 0) {
                    LocalMedia media = videoSelectList.get(position);
                    String mimeType = media.getPictureType();
                    // Only a result of 2 is handled, which opens the item's file in the picker
                    // library's external player; other values do nothing.
                    int type = PictureMimeType.pictureToVideo(mimeType);
                    switch (type) {
                        case 2:
                            PictureSelector.create(WeClassAddActivity.this).externalPictureVideo(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    private void initData() {
        tv_title.setText("微课");
        tv_send.setText("发布");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_save = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_send = (TextView) findViewById(R.id.titleright);
        et_title = (EmojiEditText) findViewById(R.id.et_title);
        et_point = (EmojiEditText) findViewById(R.id.et_point);
        rl_subject = (RelativeLayout) findViewById(R.id.rl_subject);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        tv_grade = (TextView) findViewById(R.id.tv_grade);

        rv_video = (NoScrollRecyclerView) findViewById(R.id.rv_video);
        //设置图片视频音频的显示
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, 1, false);
        rv_video.setLayoutManager(manager);
        // onVideoAddListener is a field initializer, so it has already been assigned before
        // onCreate calls this method and the adapter receives a non-null listener.
        videoAdapter = new GridImageVideoAudioAdapter(this, onVideoAddListener);
        videoAdapter.setList(videoSelectList);
        videoAdapter.setSelectMax(1);    //数字表示视频的上限
        rv_video.setAdapter(videoAdapter);
    }

    @Override
    public void onClick(View v) {
        // Subject and grade taps trigger a new server fetch every time rather than reusing the
        // last lists.
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                submitWeClass();
                break;
            case R.id.rl_subject:
                getSubjects();
                break;
            case R.id.rl_grade:
                getGrades();
                break;
        }
    }

    private void showGradeDialog() {
        // getGrades only calls this after filling the list, so the toast mainly covers a list
        // emptied by some other path.
        if (gradeNames.size() == 0) {
            Toast.makeText(this, "暂无年级", Toast.LENGTH_SHORT).show();
            return;
        }
        PopBottomDialog.showBottomDialog(this, gradeNames, "年级", tv_grade, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View itemView, int position, long itemId) {
                // The position indexes gradeNames and is used directly as an index into grades.
                // Subjects depend on the grade, so the subject label and subjectIndex are reset;
                // submitting then fails until a subject is picked again.
                gradeIndex = position;
                tv_subject.setText("请选择学科");
                subjectIndex = -1;
            }
        });
    }

    private void getGrades() {
        Map<String, String> params = new HashMap<>();
        // The session token saved in shared preferences authenticates the request.
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty result does nothing: no dialog opens and the previous lists are
                // kept. Failures are ignored in onFail, so the user sees no feedback.
                if (model.rst != null && model.rst.size() != 0) {
                    // The lists are rebuilt and the dialog is shown on the main thread, which the
                    // dialog and its views need.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            grades.clear();
                            gradeNames.clear();
                            for (int i = 0; i < model.rst.size(); i++) {
                                GradeClass gradeClass = new GradeClass();
                                gradeClass.grade_id = model.rst.get(i).grade_id;
                                gradeClass.grade_name = model.rst.get(i).grade_name;
                                grades.add(gradeClass);
                            }
                            // grade_id strings are parsed as integers, so "9" sorts before "10",
                            // unlike string order. A non-numeric id throws NumberFormatException
                            // from Integer.valueOf.
                            Collections.sort(grades, new Comparator<GradeClass>() {
                                @Override
                                public int compare(GradeClass g, GradeClass t1) {
                                    return Integer.valueOf(g.grade_id).compareTo(Integer.valueOf
                                            (t1.grade_id));
                                }
                            });
                            // A LinkedHashSet keeps insertion order, so the names come out in the
                            // sorted grade order.
                            Set set = new LinkedHashSet();
                            set.addAll(grades);
                            for (Object gradeClass : set) {
                                gradeNames.add(((GradeClass)gradeClass).grade_name);
                            }
                            showGradeDialog();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void showSubjectDialog() {
        if (subjectNames.size() == 0) {
            Toast.makeText(this, "暂无学科", Toast.LENGTH_SHORT).show();
            return;
        }
        PopBottomDialog.showBottomDialog(this, subjectNames, "学科", tv_subject, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View itemView, int position, long itemId) {
                subjectIndex = position;
            }
        });
    }

    private void getSubjects() {
        // The subject request sends the chosen grade's id, so a grade must already be selected.
        if (gradeIndex == -1) {
            Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("grade_id", grades.get(gradeIndex).grade_id);
        XutilsHttp.get(this, GlobalUrl.HOMEWORK_SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subjects.clear();
                            subjectNames.clear();
                            for (int i = 0; i < model.rst.size(); i++) {
                                Subject subject = new Subject();
                                // The server's id field becomes subject_id, which addWeClass sends
                                // with the upload.
                                subject.subject_id = model.rst.get(i).id;
                                subject.subjectName = model.rst.get(i).subjectName;
                                subjects.add(subject);
                                subjectNames.add(model.rst.get(i).subjectName);
                            }
                            showSubjectDialog();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void submitWeClass() {
        // The text is trimmed, so a title of only spaces counts as empty.
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (gradeIndex == -1) {
            Toast.makeText(this, "年级不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectIndex == -1) {
            Toast.makeText(this, "学科不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String topic = et_point.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            Toast.makeText(this, "知识点不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoSelectList.size() == 0) {
            Toast.makeText(this, "请录制视频", Toast.LENGTH_SHORT).show();
            return;
        }
        // The cover upload in submitCover needs this file, so a video without a generated
        // thumbnail cannot be submitted.
        if (TextUtils.isEmpty(thumbnailPath)) {
            Toast.makeText(this, "视频封面生成失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // On Wi-Fi the upload starts at once. Otherwise a file over 100*1024*1024 = 104,857,600
        // bytes asks for confirmation showing the formatted size; for example, a 150 MB file on
        // mobile data opens the dialog.
        if (NetWorkUtil.isWifiConnected(this)) { // 非WiFi下大于100M的视频先确认再上传
            addWeClass(title, topic);
        } else {
            // The path is the compressed copy if compression has finished, otherwise the original
            // file. File.length() returns 0 for a missing file, so that case uploads without
            // asking.
            if (new File(videoSelectList.get(0).getPath()).length() > 100*1024*1024) {
                showDialogMsg(FileUtil.getFileSize(new File(videoSelectList.get(0).getPath()).length()), title, topic);
            } else {
                addWeClass(title, topic);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns a result code other than RESULT_OK and leaves the current
        // selection as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code that onVideoAddListener passes to the picker.
                case 1882:
                    videoSelectList.clear();
                    videoSelectList = PictureSelector.obtainMultipleResult(data);
                    if (videoSelectList != null && videoSelectList.size() > 0) {
                        // The thumbnail is requested at half the screen width in both dimensions.
                        Bitmap bitmap = FileUtils.getVideoThumbnail(videoSelectList.get(0).getPath(), ScreenUtils.getScreenWidth(this)/2,
                                ScreenUtils.getScreenWidth(this)/2, 196608);
                        if (bitmap != null) {
                            // Each pick gets a new thumbnail file; the previous one is deleted by
                            // onVideoAddListener before picking again.
                            File file = new FileStorage().createThumbnailFile();
                            thumbnailPath = file.getPath();
                            saveBitmapFile(bitmap, thumbnailPath);
                        } else {
                            thumbnailPath = null;
                        }
                        videoAdapter.setList(videoSelectList);
                        videoAdapter.notifyDataSetChanged();

                        // Output goes to the public Downloads folder as VID_ followed by a
                        // 14-digit yyyyMMddHHmmss timestamp, formatted with the system locale from
                        // getLocale.
                        final String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                + File.separator + "VID_" + new SimpleDateFormat("yyyyMMddHHmmss", getLocale()).format(new Date()) + ".mp4";
                        final Dialog compressDialog = DialogUtils.createCompressDialog(this, "正在压缩视频");
                        // Compression runs asynchronously. Until onSuccess runs, the list still
                        // points at the original file, so a submit made meanwhile uploads the
                        // uncompressed video.
                        VideoCompress.compressVideoLow(videoSelectList.get(0).getPath(), destPath, new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                Log.i("======== ", "开始压缩");
                                compressDialog.show();
                            }

                            @Override
                            public void onSuccess() {
                                Log.i("======== ", "压缩成功");
                                if (compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                                // Switching the path makes addWeClass upload the compressed copy
                                // and makes the later delete checks match compressedPath. On
                                // failure neither is changed, so the original is uploaded and
                                // never deleted.
                                videoSelectList.get(0).setPath(destPath);
                                compressedPath = destPath;
                            }

                            @Override
                            public void onFail() {
                                Log.i("======== ", "开始失败");
                                if (compressDialog.isShowing()) {
                                    compressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onProgress(float percent) {
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 1.视频
     */
    private GridImageVideoAudioAdapter.onAddPicClickListener onVideoAddListener =
            new GridImageVideoAudioAdapter.onAddPicClickListener() {
                // Opens the picker for a single video, preselecting the current item, after
                // removing the files left over from the previous pick.
                @Override
                public void onAddPicClick() {
                    // Picking again first deletes the current video file, only when it is the
                    // compressed copy in Downloads, and its thumbnail.
                    if (videoSelectList != null && videoSelectList.size() > 0) {
                        File file = new File(videoSelectList.get(0).getPath());
                        if (file.exists() && videoSelectList.get(0).getPath().equals(compressedPath)) file.delete();
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            File thumbnail = new File(thumbnailPath);
                            if (thumbnail.exists()) thumbnail.delete();
                        }
                    }
                    // Arguments are the video mime type, a maximum of 1 item, selection mode 2,
                    // the current list as preselection, and the request code that onActivityResult
                    // handles.
                    addImageVideoAudio(PictureMimeType.ofVideo(), 1, 2, videoSelectList,
                            1882);
                }
            };

    /**
     * 图片选择
     * @param mimeType
     * @param maxSelectNum 最大选择数量
     * @param selectedMode 单选或多选
     */
    private void addImageVideoAudio(int mimeType, int maxSelectNum, int selectedMode, List<LocalMedia> selectList, int requestCode) {
        // forResult launches the picker; the chosen media come back in onActivityResult under the
        // same request code. The recording limit is 10 * 60 = 600 seconds.
        PictureSelector.create(this)
                .openGallery(mimeType)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(selectedMode)// 多选 or 单选PictureConfig.MULTIPLE: PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .recordVideoSecond(10 * 60)// 视频录制时长
                .forResult(requestCode);//结果回调onActivityResult code
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregistEvent();
    }

    /**
     * Turns milliseconds into an mm:ss string for the upload. For example, 125000 ms gives 125
     * seconds, which becomes "02:05"; 6000000 ms gives "100:00", because minutes are not capped.
     */
    private String getDuration(long time) {
        long totalSeconds = time / 1000;// 总秒数
        String duration;
        // 分,秒
        String minute = getType(totalSeconds / 60);
        String second = getType(totalSeconds % 60);
        duration = minute + ":" + second;
        return duration;
    }


    /**
     * Pads values below 10 with a leading zero: 5 becomes "05", 12 stays "12".
     */
    private String getType(long time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. An IOException is only printed, so the caller
     * keeps the path even when the file was not written.
     */
    public void saveBitmapFile(Bitmap bitmap, String path){
        File file = new File(path);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel only closes the dialog; confirm closes it and then starts the upload with the
     * already-checked title and topic.
     */
    private void showDialogMsg(String fileSize, final String title, final String topic) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button cancleBtn = (Button) inflate.findViewById(R.id.btn_cancel);
        cancleBtn.setText("取消");
        Button sureBtn = (Button) inflate.findViewById(R.id.btn_sure);
        sureBtn.setText("确定");
        TextView textView = (TextView) inflate.findViewById(R.id.tv_phone);
        textView.setText("当前视频总大小为：" + fileSize + "，是否确定上传？");

        // The inflated rl_call layout, not the inflated root, is used as the dialog's content.
        RelativeLayout layout = (RelativeLayout) inflate.findViewById(R.id.rl_call);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window wraps its content and is centred, so the message box does not fill the
        // screen.
        wl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        wl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                addWeClass(title, topic);
            }
        });
    }

    /**
     * Relies on submitWeClass having checked that gradeIndex and subjectIndex are valid and that
     * one video is selected. The video duration is sent under "videos" as an mm:ss string.
     */
    private void addWeClass(String title, String topic) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("grade_id", grades.get(gradeIndex).grade_id);
        params.put("files", new File(videoSelectList.get(0).getPath()));
        params.put("subject_id", subjects.get(subjectIndex).subject_id);
        params.put("title", title);
        params.put("topic", topic);
        params.put("videos", getDuration(videoSelectList.get(0).getDuration()));
        params.put("remark", "");
        Log.i("========== ", new Gson().toJson(params));
        // The same dialog is handed to submitCover, which dismisses it when the cover request
        // ends.
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在上传...");
        XutilsHttp.postFile2(this, GlobalUrl.WECLASS_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model != null) {
                            // Code "1" starts the cover upload. Any other code only closes the
                            // loading dialog, with no message to the user.
                            if ("1".equals(model.code)) {
                                submitCover(model, loadingDialog, videoSelectList.get(0).getPath());
                            } else {
                                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed video upload only closes the loading dialog; the selection stays, so
                // the user can submit again.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends the thumbnail together with the id returned by the video upload, which links the cover
     * to the record the server has just created.
     */
    private void submitCover(final Model uploadResult, final Dialog loadingDialog, final String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("files", new File(thumbnailPath));
        params.put("id", uploadResult.id);
        Log.i("========== ", new Gson().toJson(params));
        XutilsHttp.postFile2(this, GlobalUrl.WECLASS_VIDEO_COVER_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The dialog is closed before the UI work is posted, for success and error codes
                // alike.
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success: show the server message, post event 40, delete the uploaded
                        // video and the cover file, then close the screen. The uploaded video is
                        // deleted only when it is the compressed copy.
                        if ("1".equals(model.code)) {
                            Toast.makeText(WeClassAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                            postEvent(new EventEntity(40));
                            File file = new File(path);
                            // Only the compressed copy is deleted; an original video picked from
                            // the gallery or camera is kept.
                            if (file.exists() && path.equals(compressedPath)) {
                                file.delete();
                            }
                            File thumbnail = new File(thumbnailPath);
                            if (thumbnail.exists()) {
                                thumbnail.delete();
                            }
                            // The screen closes only after the cover has succeeded; with any other
                            // code it stays open and the files remain.
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            }
        });
    }

    /**
     * On API level N and above the first locale in the configuration's locale list is used; older
     * versions read the deprecated single locale field.
     */
    private Locale getLocale() {
        Configuration config = getResources().getConfiguration();
        Locale sysLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getSystemLocale(config);
        } else {
            sysLocale = getSystemLocaleLegacy(config);
        }

        return sysLocale;
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config){
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config){
        return config.getLocales().get(0);
    }
}
