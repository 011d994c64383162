/*
 * Form for creating a homework with text, class, subject, release time and pictures. The class
 * list and then the subject list are fetched from the server each time their row is tapped. The
 * subject request uses the chosen class's grade, so a class must be chosen first. Choices are kept
 * as indexes into parallel lists, where -1 means none, and the indexes are reset when a class
 * change or a shorter list would leave them stale. Pictures come back from a picker screen and a
 * preview screen through onActivityResult. Submitting validates the form, compresses the pictures
 * on a worker thread, uploads everything, and on success posts event 9 and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述: 新增作业
 */

public class HomeworkAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private EmojiEditText et_content;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private RelativeLayout rl_time;
    private TextView tv_time;
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Used both as the storage permission request code and as the picker's activity request code.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Used both as the camera permission request code and as the preview's activity request code.
     */
    private static final int REQUEST_PRE = 1;
    /**
     * Parallel to gradeClasses: entry i is the display name of gradeClasses[i]. Both lists are
     * rebuilt together in getGradeClass.
     */
    private List<String> gradeClassNames = new ArrayList<>();
    private List<GradeClass> gradeClasses = new ArrayList<>();
    /**
     * Index into gradeClasses and gradeClassNames, or -1 when no class is chosen. It is reset when
     * a refetched list is too short to contain it.
     */
    private int classIndex = -1;
    private List<String> subjectNames = new ArrayList<>();
    private List<Subject> subjects = new ArrayList<>();
    /**
     * Index into subjects, or -1. It is cleared when a different class is picked, because subjects
     * are fetched per grade.
     */
    private int subjectIndex = -1;
    /**
     * Local paths of the chosen pictures. The grid adapter shows this list, the picker and preview
     * receive it, and submit compresses it. A preview result replaces the whole list.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the last picker result, and its entries are merged into allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();

    /**
     * registEvent here pairs with unregistEvent in onDestroy, and initView must come before
     * initListener, which uses the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("作业");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        rl_subject = (RelativeLayout) findViewById(R.id.rl_subject);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The text of tv_time is what submit sends as release_time, so it starts as the current
        // time and the date picker writes into it.
        tv_time.setText(TimeUtils.getCurrentFormatTime());
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // This activity is passed twice, once as the delete-image callback and once as the
        // add-image callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                submitHomework();
                break;
            case R.id.rl_class:
                getGradeClass();
                break;
            case R.id.rl_subject:
                getSubject();
                break;
            case R.id.rl_time:
                TimeUtils.showDatePickAllDialog(this, DateType.TYPE_YMDHMS, tv_time);
                break;
            default:
                break;
        }
    }

    /**
     * 新增作业
     */
    private void submitHomework() {

        // Checks run in this order: content, class, subject. The first failure shows a toast and
        // returns before the dialog opens or any request is sent.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入作业内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (classIndex == -1) {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectIndex == -1) {
            Toast.makeText(this, "请选择学科", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is closed in both HTTP callbacks and in the catch below. It is shown before
        // the pictures are compressed on a worker thread, so it draws and the screen keeps
        // responding.
        DialogUtils.showProgressDlg("正在上传", this);
        // All fields are read from the views here on the UI thread, and the worker thread only
        // adds "files". The indexes were checked above, so both get calls index lists that have
        // already been fetched.
        final Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("content", content);
        params.put("subject_id", subjects.get(subjectIndex).id);
        params.put("release_time", tv_time.getText().toString());
        params.put("grade_id", gradeClasses.get(classIndex).grade_id);
        params.put("class_id", gradeClasses.get(classIndex).class_id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no pictures, "files" is never put and the request carries only the form
                    // fields.
                    if (allSelectedPicture.size() != 0) {
                        File[] files = new File[allSelectedPicture.size()];
                        for (int i = 0; i < allSelectedPicture.size(); i++) {
                            String pathSmall = null;
                            // Each picture is compressed to a new UUID-named .jpg under
                            // FILE_IMAGE, and files[i] keeps the same order as allSelectedPicture.
                            pathSmall = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                            File file = new File(pathSmall);
                            files[i] = file;
                        }
                        params.put("files", files);
                    }
                } catch (Exception e) {
                    // Any exception while compressing aborts the submit: the dialog is closed and
                    // a toast is shown on the UI thread, and no request is sent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.stopProgressDlg();
                            Toast.makeText(HomeworkAddActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The upload is started back on the UI thread once all files are ready.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XutilsHttp.postFile(HomeworkAddActivity.this, GlobalUrl.HOMEWORK_ADD_URL, params, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(final Model model) {
                                DialogUtils.stopProgressDlg();
                                // Only code "1" counts as success. The server's msg is shown,
                                // event 9 makes HomeworkActivity reload its list, and this screen
                                // closes. Any other code just closes the dialog and keeps the
                                // form.
                                if ("1".equals(model.code)) {
                                    Toast.makeText(HomeworkAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                                    postEvent(new EventEntity(9));
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(Throwable ex, boolean isOnCallback) {
                                DialogUtils.stopProgressDlg();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * An empty class list only shows a toast. Otherwise tv_class is handed to the bottom dialog,
     * and the chosen row index becomes classIndex.
     */
    private void showGradeClassDialog() {
        if (gradeClassNames.size() == 0) {
            Toast.makeText(HomeworkAddActivity.this, "暂无班级", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(HomeworkAddActivity.this, gradeClassNames, "班级", tv_class, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int i, long id) {
                    // Picking a different class clears the subject choice, because the subject
                    // list belongs to the previous class's grade.
                    if (classIndex != i) {
                        subjectIndex = -1;
                    }
                    classIndex = i;
                }
            });
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // Because of &&, the camera request is skipped when the storage call returns false. The
        // picker opens only when both calls return true.
        if (PermissionUtils.getInstance(HomeworkAddActivity.this).requestReadSDCardPermissions(this, REQUEST_PICK)
                && PermissionUtils.getInstance(HomeworkAddActivity.this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {//选择图片
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String url : selectedPicture) {
                if (!allSelectedPicture.contains(url)) {
                    allSelectedPicture.add(url);
                    // The adapter is set again after each added path, so the grid redraws with the
                    // new entries.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            // The field is replaced by the preview's list, so later submits, picker launches and
            // the grid all use it.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    /**
     * 获取学科列表
     */
    private void getSubject() {
        // Subjects are requested by the chosen class's grade_id, so without a class the method
        // stops with a toast.
        if (classIndex == -1) {
            Toast.makeText(this, "请选选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeworkAddActivity.this, "token"));
        params.put("grade_id", gradeClasses.get(classIndex).grade_id);
        XutilsHttp.get(HomeworkAddActivity.this, GlobalUrl.HOMEWORK_SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are cleared before refilling, so repeated taps do not
                        // duplicate entries. A null or empty rst leaves them empty, and the dialog
                        // then shows a toast instead.
                        subjects.clear();
                        subjectNames.clear();
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                Subject subject = new Subject();
                                subject.id = rst.id;
                                subject.subjectName = rst.subjectName;
                                subjects.add(subject);
                                subjectNames.add(rst.subjectName);
                            }
                        }
                        // Keeps the old choice in range if the new list is shorter. For example,
                        // an index of 3 with 2 subjects becomes -1.
                        if (subjectIndex >= subjects.size()) {
                            subjectIndex = -1;
                        }
                        showSubjectDialog();
                    }
                });
            }

            // A failed request does nothing: no dialog and no message.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void showSubjectDialog() {
        if (subjectNames.size() == 0) {
            Toast.makeText(HomeworkAddActivity.this, "暂无学科", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(HomeworkAddActivity.this, subjectNames, "学科", tv_subject, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int i, long id) {
                    subjectIndex = i;
                }
            });
        }
    }

    /**
     * Each server row becomes a GradeClass with class_code stored as class_id and type fixed to
     * "1". Its display name is grade_name followed directly by class_name.
     */
    private void getGradeClass() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HomeworkAddActivity.this, "token"));
        XutilsHttp.get(HomeworkAddActivity.this, GlobalUrl.GRADE_CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gradeClasses.clear();
                        gradeClassNames.clear();
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                GradeClass gradeClass = new GradeClass();
                                gradeClass.grade_id = rst.grade_id;
                                gradeClass.grade_name = rst.grade_name;
                                gradeClass.class_id = rst.class_code;
                                gradeClass.class_name = rst.class_name;
                                gradeClass.type = "1";
                                gradeClasses.add(gradeClass);
                                gradeClassNames.add(rst.grade_name + rst.class_name);
                            }
                        }
                        // If the old class index no longer fits, both choices are cleared, because
                        // the subject depends on the class.
                        if (classIndex >= gradeClasses.size()) {
                            classIndex = -1;
                            subjectIndex = -1;
                        }
                        showGradeClassDialog();
                    }
                });
            }

            // A failed request is ignored, and no dialog is opened.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片
     */
    private void addPicture() {
        // The picker receives the current selection under "allSelectedPicture".
        Intent intent = new Intent();
        intent.setClass(HomeworkAddActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only below 8 pictures. At 8, tapping add does nothing and shows no
        // message. For example, 7 opens it and 8 does not.
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped position with the whole list. Its result code 10 with
        // "urls" replaces the selection in onActivityResult.
        Intent intent = new Intent(HomeworkAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }
}
