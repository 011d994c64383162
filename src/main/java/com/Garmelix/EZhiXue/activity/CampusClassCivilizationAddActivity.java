/*
 * Runs a form for adding a class civilization record. The user picks a grade and class loaded from
 * the server, picks a date, enters a remark and a score from 0 to 100, and attaches up to four
 * pictures; everything is then posted as one multipart request. onCreate binds the views, builds
 * both pickers and requests the grade/class list, whose response fills the parallel lists that the
 * class picker and submit read. Picture paths live in allSelectedPicture, which the grid adapter,
 * the selector and preview screens (through onActivityResult) and the upload all share. A
 * successful submit posts a CampusCivilization event and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 校园班级文明--新增
 */
public class CampusClassCivilizationAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back, rl_gradeClass, rl_date;
    private TextView tv_gradeClass, tv_date;
    private EmojiEditText et_remark;
    private EditText et_score;
    private Button btn_submit;
    private NoScrollGridView noScrollGridView;//显示图片的九宫格
    private OptionsPickerView pvGradeClassOptions;//班级年级选择
    private TimePickerView pvTime;//时间选择器
    //////////  数据  //////////
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();//年级信息
    /**
     * Holds one inner list per grade, in the same order as gradeOptions1Items, so a grade index
     * selects its classes here; a grade with no classes still gets an empty inner list to keep the
     * indices aligned.
     */
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();//班级信息
    /**
     * Both indices stay -1 until the class picker confirms a grade that has classes, and submit
     * refuses to send while either is -1.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;
    private PictureGridAdapter gridAdapter;
    /**
     * Paths of the pictures currently attached, shown by gridAdapter and uploaded by submit;
     * addPicture keeps it at four entries or fewer.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>(); //图片集
    private ArrayList<String> selectedPicture = new ArrayList<>(); //返回选择的图片集
    /**
     * These two codes also serve as permission request codes: REQUEST_PICK for the storage check
     * and REQUEST_PRE for the camera check in addImageCallBack.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campusclasscivilizationadd);
        // Views must be bound first, because initData builds pickers and starts a request whose
        // callback fills pvGradeClassOptions; the class picker therefore has to exist before
        // getGradeClassList runs.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_gradeClass.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        et_score.addTextChangedListener(scoreTextWatcher);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        //选择器初始化
        //班级
        initClassOptionPicker();
        //日期
        initDateOptionPicker();
        //数据请求
        getGradeClassList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);//返回
        rl_gradeClass = findViewById(R.id.rl_gradeClass);
        tv_gradeClass = findViewById(R.id.tv_gradeClass);
        rl_date = findViewById(R.id.rl_date);
        tv_date = findViewById(R.id.tv_date);
        et_remark = findViewById(R.id.et_remark);
        et_score = findViewById(R.id.et_score);
        noScrollGridView = findViewById(R.id.noScrollgridview);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.rl_gradeClass://年级班级选择器
                // Both lists stay empty until the grade/class response arrives with data, so a tap
                // before then, or after an empty reply, only shows the no-data toast.
                if (gradeOptions1Items.size() != 0 && classOptions2Items.size() != 0) {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                } else {
                    Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_date://日期选择器
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.btn_submit://提交
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A picker result merges the returned paths into allSelectedPicture, skipping paths
            // already attached, so choosing the same picture twice never duplicates it.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String selectedPicture : selectedPicture) {
                if (!allSelectedPicture.contains(selectedPicture)) {
                    allSelectedPicture.add(selectedPicture);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            //图片预览删除图片操作返回结果
            allSelectedPicture = data.getStringArrayListExtra("urls");
            // The preview screen returns its edited list under "urls"; it replaces the shared list
            // and is handed to the adapter, so later deletes and uploads use the new list object.
            gridAdapter.setData(allSelectedPicture);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the grid adapter and indexes allSelectedPicture directly,
        // because the adapter shows that same list.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The selector opens only when the storage check and then the camera check both return
        // true; if either returns false, nothing is opened from this tap.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
                addPicture();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each one only shows a hint when the first permission is refused.
        switch (requestCode) {
            case REQUEST_PICK:
                // grantResults can be empty when the permission dialog is interrupted, so that
                // case is treated the same as a refusal.
                if (grantResults.length == 0 || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length == 0 || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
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
        // The current paths and the limit of 4 are passed to the selector so it can mark what is
        // already chosen; 4 matches gridAdapter's setMaxCount.
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With four pictures already attached, the intent is built but never started.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * 年级班级信息获取
     */
    private void getGradeClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // The token saved in shared preferences authenticates the request; the reply is handled on
        // the UI thread because it touches the picker.
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_ALL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                CampusClassCivilizationAddActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves both lists empty and never sets the picker's
                        // data.
                        if (result.rst != null && result.rst.size() != 0) {
                            for (Rst rst : result.rst) {
                                // The grade and its class list are appended in the same pass,
                                // which keeps gradeOptions1Items and classOptions2Items
                                // index-aligned.
                                gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                                if (rst.classList != null && rst.classList.size() != 0) {
                                    ArrayList<GradeClass> classArrayList = new ArrayList<>();
                                    for (ScoreReportCardPoint className : rst.classList) {
                                        classArrayList.add(new GradeClass(className.classId, className.className));
                                    }
                                    classOptions2Items.add(classArrayList);
                                } else {
                                    ArrayList<GradeClass> classArrayList = new ArrayList<>();
                                    classOptions2Items.add(classArrayList);
                                }
                            }
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    /**
     * Keeps et_score limited to a whole number from 0 to 100 by restoring the last accepted text
     * whenever an edit produces anything else.
     */
    TextWatcher scoreTextWatcher = new TextWatcher() {
        int l = 0;
        int location = 0;
        String ss;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            l = s.length();
            location = et_score.getSelectionStart();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The pattern allows 100, two digits not starting with 0, or a single digit. Typing 1,
            // 0, 0 gives "1", "10", "100", all accepted; a further 0 gives "1000", which fails, so
            // the field returns to "100". "05" and "101" are rejected the same way.
            Pattern p = Pattern.compile("^(100|[1-9]\\d|\\d)$");
            // An empty field is also accepted, so the user can clear the score; submit then blocks
            // the empty value.
            if (p.matcher(s.toString()).find() || "".equals(s.toString())) {
                ss = s.toString();
            } else {
                // The rejected edit is undone by writing back ss, and the cursor moves to its end,
                // because setText would otherwise leave it at the start.
                et_score.setText(ss);
                if (!TextUtils.isEmpty(ss)) {
                    et_score.setSelection(ss.length());
                }
                Toast.makeText(CampusClassCivilizationAddActivity.this, "请输入正确的评分", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 班级选择器初始化
     */
    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(CampusClassCivilizationAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label shown is the grade text immediately followed by the class text, and
                // the two indices are kept for submit to look up the ids.
                String tx_text = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_gradeClass.setText(tx_text);
                gradeIndex = options1;
                classIndex = options2;
            }
        })
                .setTitleText("班级选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();


    }

    /**
     * 日期选择器
     */
    private void initDateOptionPicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("pvTime", "onTimeSelect");
                // Only year, month and day are offered (see setType), and the chosen date is
                // written as yyyy-MM-dd text; submit sends that text unchanged.
                tv_date.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd"));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .isDialog(true) //以对话框形式显示
                .setTitleText("日期选择")
                .build();
        // getDialog returns a dialog only because isDialog(true) was set; the null check covers
        // the case where the builder produced none.
        Dialog mDialog = pvTime.getDialog();

        if (mDialog != null) {

            // The picker content is stretched to full width and anchored to the bottom, and the
            // window below matches this with bottom gravity and a slide animation, so it appears
            // as a bottom sheet.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // Checks run in a fixed order (class, then date, remark and score), and the first one that
        // fails shows its toast and stops the submit.
        if (gradeIndex != -1 && classIndex != -1) {
            // The date counts as unset while tv_date still shows the prompt text "请选择日期"; any date
            // picked through pvTime replaces it.
            if ("请选择日期".equals(tv_date.getText().toString())) {
                Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
                return;
            }

            String remark = et_remark.getText().toString();
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, "事项不可为空", Toast.LENGTH_SHORT).show();
                return;
            }

            String score = et_score.getText().toString();
            if (TextUtils.isEmpty(score)) {
                Toast.makeText(this, "评分不可为空", Toast.LENGTH_SHORT).show();
                return;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("token", SpUtils.readStringValue(this, "token"));
            // The ids are looked up through the same pair of indices that the picker stored, which
            // relies on the two lists being index-aligned.
            params.put("gradeId", gradeOptions1Items.get(gradeIndex).grade_id);
            params.put("classId", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
            params.put("date", tv_date.getText().toString());
            params.put("remark", remark);
            params.put("grade", score);
            params.put("type", "2");
            // Logs the fields as JSON before any files are added.
            Log.i("==========map ", new Gson().toJson(params));
            try {
                // Each attached picture is run through ImageUtils.compressImage into a new file
                // with a random UUID name under FileGlobalUtils.FILE_IMAGE, and the returned paths
                // are sent as the "files" array. The key is absent when no picture is attached.
                if (allSelectedPicture.size() != 0) {
                    File[] files = new File[allSelectedPicture.size()];
                    for (int i = 0; i < allSelectedPicture.size(); i++) {
                        //对图片进行处理
                        String path = ImageUtils.compressImage(allSelectedPicture.get(i),
                                FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                        File file = new File(path);
                        files[i] = file;
                    }
                    params.put("files", files);
                }
            } catch (Exception e) {
                // A failure on any picture abandons the whole submit, so no partial request is
                // sent, and the user is asked to choose the pictures again.
                Log.e("CampusClassCivilization", "compress image failed", e);
                Toast.makeText(this, "图片处理失败，请重新选择图片", Toast.LENGTH_SHORT).show();
                return;
            }

            XutilsHttp.postMulFile(this, GlobalUrl.CAMPUS_CIVILIZATION_ADD, params, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(Model result) {
                    // Only code "1" counts as success: it shows the server message, posts a
                    // CampusCivilization event with flag "0" to other listeners and closes the
                    // form. Any other code leaves the form open with nothing shown.
                    if ("1".equals(result.code)) {
                        Toast.makeText(CampusClassCivilizationAddActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                        //班级文明消息
                        CampusCivilization campusCivilization = new CampusCivilization();
                        campusCivilization.flag = "0";
                        postEvent(campusCivilization);
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable e, boolean isOnCallback) {

                }
            }, "添加中...");

        } else {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registEvent call made in onCreate.
        unregistEvent();
    }
}
