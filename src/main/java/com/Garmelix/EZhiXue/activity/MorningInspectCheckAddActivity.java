/*
 * Runs a form that records one student's morning or midday inspection and posts it as a multipart
 * request. The pickers write their choices into TextViews and into index fields (gradeIndex,
 * classIndex, indexType, indexDiseaseType). These fields point into lists that four GET requests
 * in initData fill after the pickers are built. submitMorningInspect reads the labels back,
 * compares them with placeholder texts, and turns the indexes into server ids. The class comes
 * from an optional "gradeClass" intent extra or from the grade/class picker. Up to four picture
 * paths live in allSelectedPicture, which PictureGridAdapter shares, and they are compressed into
 * new files just before the upload.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.DiseaseTypeAdapter;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DiseaseType;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity is its own listener for row clicks, grid item clicks and both PictureGridAdapter
 * callbacks, so all of that input arrives at onClick, onItemClick, deleteImageCallBack and
 * addImageCallBack.
 */
public class MorningInspectCheckAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack {

    /**
     * Clickable rows. initListener registers them with onClick, which dispatches on the view id.
     * rl_unit and rl_diagnose are only shown or hidden as the leave type changes.
     */
    private RelativeLayout rl_back, rl_type, rl_date, rl_gradeClass, rl_studentName, rl_studentSex, rl_diagnose;
    private RelativeLayout rl_studentAge, rl_backDate, rl_leave_type, rl_unit;
    private EmojiEditText et_diagnose, et_phone, et_unit;
    private TextView tv_type, tv_date, tv_gradeClass, tv_studentName, tv_studentSex, tv_studentAge;
    private TextView tv_leave_type, tv_backDate, tv_title;
    private Button btn_submit;
    /**
     * Each picker is built once in initData. The leave-type, diagnose and grade/class pickers get
     * their real data later, when the matching request returns.
     */
    private OptionsPickerView pvTypeOptions;
    private OptionsPickerView pvGradeClassOptions;
    private OptionsPickerView pvSexOptions;
    private OptionsPickerView pvAgeOptions;
    private OptionsPickerView pvLeaveTypeOptions;
    private OptionsPickerView pvDiagnoseOptions;
    private TimePickerView pvTime;
    private TimePickerView pvBackTime;
    private EmojiEditText et_remark;
    /**
     * Parallel lists: classOptions2Items.get(i) holds the classes of gradeOptions1Items.get(i).
     * getGradeClassList adds an empty list for a grade with no classes so the two indexes stay
     * aligned.
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * A value of -1 means not chosen. gradeIndex and classIndex index the two lists above.
     * indexType indexes leaveTypes. indexDiseaseType indexes diseaseTypes.
     */
    private int gradeIndex = -1, classIndex = -1, indexType = -1, indexDiseaseType = -1;
    private List<LeaveType> leaveTypes = new ArrayList<>();
    private List<DiseaseType> diseaseTypes = new ArrayList<>();
    /**
     * Paths shown by the picture grid. The adapter gets this same list object in initView, so add
     * and remove calls here change what it shows. The result-code-10 branch of onActivityResult
     * swaps in a new list and passes it to the adapter again.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds the most recent list returned by PictureSelectActivity. Its new entries are merged
     * into allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<String>();// 当前已选择的图片
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Request codes for startActivityForResult: picture selection, picture preview, address
     * search, and REQUEST_CODE_PIC, which this code uses when it opens ClassStudentActivity.
     */
    private static final int REQUEST_PICK = 0, REQUEST_PRE = 1, REQUEST_CODE_SITE = 15, REQUEST_CODE_PIC = 20;
    /**
     * Set from the ClassStudentActivity result and reset to null when another class is picked.
     * Submit refuses to send while it is null.
     */
    private Student student;
    /**
     * Class handed in by the previous screen. When it is non-null its ids are posted and the
     * grade/class picker is never used.
     */
    private GradeClass gradeClass;
    /**
     * Diagnostic-result dictionary entries, kept as LeaveType objects for the diagnose picker.
     */
    private List<LeaveType> diagnosees = new ArrayList<>();
    private ImageView iv_unit, iv_diagnose;
    /**
     * Written only by textWatcher and read by submitMorningInspect.
     */
    private boolean isPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData writes into the views it finds.
        // initListener runs after both so every view and picker it wires exists. registEvent is
        // undone by unregistEvent in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    /**
     * Also attaches textWatcher to et_phone, which keeps isPhone up to date while the user types.
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_gradeClass.setOnClickListener(this);
        rl_studentName.setOnClickListener(this);
        rl_studentSex.setOnClickListener(this);
        rl_studentAge.setOnClickListener(this);
        rl_backDate.setOnClickListener(this);
        rl_leave_type.setOnClickListener(this);
        iv_unit.setOnClickListener(this);
        iv_diagnose.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        et_phone.addTextChangedListener(textWatcher);
    }

    /**
     * The pickers are built before the requests start, so the response callbacks can call
     * setPicker on objects that already exist. Then the check type and date get defaults, and the
     * class list is loaded only if no class came with the intent.
     */
    private void initData() {
        initTypeOptionPicker();
        initDateOptionPicker();
        initClassOptionPicker();
        initSexOptionPicker();
        initAgeOptionPicker();
        initLeaveTypeOptionPicker();
        initBackDateOptionPicker();
        initDiagnoseOptionPicker();
        getTypeList();
        getDiseaseType();
        getDiagnoseList();

        // 0：上午，1：下午。
        if (TimeUtils.getAmOrPm() == 0) {
            // A result other than 0 or 1 leaves tv_type with its current text. Submit rejects it
            // if that text is "请选择晨午检".
            tv_type.setText("晨检");
        } else if (TimeUtils.getAmOrPm() == 1) {
            tv_type.setText("午检");
        }

        // This default text is sent unchanged as checkDate unless the date picker replaces it.
        tv_date.setText(TimeUtils.getCurrentYMDHMFormatTime4());

        //获取上一页传递过来的班级数据
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        // With a class passed in, the class row is hidden, so gradeIndex and classIndex stay -1
        // and the class and submit checks fall back to gradeClass.
        if (null != gradeClass) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨检午检单个添加");
            rl_gradeClass.setVisibility(View.GONE);
        } else {
            //没有上个界面的传值，手动获取班级数据
            getGradeClassList();
        }
    }

    /**
     * Looks up every view by id and creates the picture grid. The limit set here (4) matches
     * max_num and the size check in addPicture.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        rl_date = (RelativeLayout) findViewById(R.id.rl_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rl_gradeClass = (RelativeLayout) findViewById(R.id.rl_gradeClass);
        tv_gradeClass = (TextView) findViewById(R.id.tv_gradeClass);
        rl_studentName = (RelativeLayout) findViewById(R.id.rl_studentName);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        rl_studentSex = (RelativeLayout) findViewById(R.id.rl_studentSex);
        tv_studentSex = (TextView) findViewById(R.id.tv_studentSex);
        rl_studentAge = (RelativeLayout) findViewById(R.id.rl_studentAge);
        tv_studentAge = (TextView) findViewById(R.id.tv_studentAge);
        rl_backDate = (RelativeLayout) findViewById(R.id.rl_backDate);
        tv_backDate = (TextView) findViewById(R.id.tv_backDate);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The activity is passed twice, once for the delete callback and once for the add
        // callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        et_remark = (EmojiEditText) findViewById(R.id.et_remark);
        et_diagnose = (EmojiEditText) findViewById(R.id.et_diagnose);
        et_phone = (EmojiEditText) findViewById(R.id.et_phone);
        rl_leave_type = (RelativeLayout) findViewById(R.id.rl_leave_type);
        tv_leave_type = (TextView) findViewById(R.id.tv_leave_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        et_unit = (EmojiEditText) findViewById(R.id.et_unit);
        iv_unit = (ImageView) findViewById(R.id.iv_unit);
        rl_diagnose = (RelativeLayout) findViewById(R.id.rl_diagnose);
        iv_diagnose = (ImageView) findViewById(R.id.iv_diagnose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.btn_submit:
                submitMorningInspect();
                break;
            case R.id.rl_type:
                // Every picker show call is guarded by a null check, although initData builds all
                // of them before initListener runs.
                if (pvTypeOptions != null) {
                    pvTypeOptions.show();
                }
                break;
            case R.id.rl_date:
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.rl_leave_type:
                if (pvLeaveTypeOptions != null) {
                    pvLeaveTypeOptions.show();
                }
                break;
            case R.id.rl_backDate:
                if (pvBackTime != null) {
                    pvBackTime.show();
                }
                break;
            case R.id.rl_gradeClass:
                // The picker opens only after getGradeClassList has filled both lists. If that
                // request failed or returned nothing, the toast says there is no class data.
                if (gradeOptions1Items.size() != 0 && classOptions2Items.size() != 0) {
                    //条件选择器
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                } else {
                    Toast.makeText(MorningInspectCheckAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_studentName:
                // Without an intent class, the student list needs a grade and class from the
                // picker. The ids and the combined display name come from the stored indexes. Both
                // paths start ClassStudentActivity with REQUEST_CODE_PIC, and onActivityResult
                // reads the student from that result.
                if (gradeClass == null) {
                    if (gradeIndex != -1 && classIndex != -1) {
                        Intent intent = new Intent(MorningInspectCheckAddActivity.this, ClassStudentActivity.class);
                        intent.putExtra("grade_id", gradeOptions1Items.get(gradeIndex).grade_id);
                        intent.putExtra("class_id", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
                        intent.putExtra("class", gradeOptions1Items.get(gradeIndex).grade_name + classOptions2Items.get(gradeIndex).get(classIndex).class_name);
                        startActivityForResult(intent, REQUEST_CODE_PIC);
                    } else {
                        Toast.makeText(MorningInspectCheckAddActivity.this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(MorningInspectCheckAddActivity.this, ClassStudentActivity.class);
                    intent.putExtra("grade_id", gradeClass.grade_id);
                    intent.putExtra("class_id", gradeClass.class_id);
                    intent.putExtra("class", gradeClass.grade_name + gradeClass.class_name);
                    startActivityForResult(intent, REQUEST_CODE_PIC);
                }
                break;
            case R.id.rl_studentSex:
                if (pvSexOptions != null) {
                    pvSexOptions.show();
                }
                break;
            case R.id.rl_studentAge:
                if (pvAgeOptions != null) {
                    pvAgeOptions.show();
                }
                break;
            case R.id.iv_unit:
                // Opens the address search with flag "1". Its result's detailAddress is written
                // into et_unit as the medical unit.
                Intent intent = new Intent(MorningInspectCheckAddActivity.this, SignInPositionSearchActivity.class);
                intent.putExtra("flag", "1");
                startActivityForResult(intent, REQUEST_CODE_SITE);
                break;
            case R.id.iv_diagnose:
                // diagnosees fills only when getDiagnoseList returns entries, so before that, or
                // after a failure, the toast shows instead of the picker.
                if (diagnosees.size() > 0) {
                    if (pvDiagnoseOptions != null) {
                        pvDiagnoseOptions.show();
                    }
                } else {
                    Toast.makeText(this, "暂无诊断结果", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built while diagnosees is still empty. getDiagnoseList calls setPicker again once entries
     * arrive. A choice copies its text into et_diagnose, the field submit sends as
     * diagnosticResult for the sick-leave type.
     */
    private void initDiagnoseOptionPicker() {
        pvDiagnoseOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                et_diagnose.setText(diagnosees.get(options1).getPickerViewText());
            }
        }).setTitleText("诊断结果选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvDiagnoseOptions.setPicker(diagnosees);
    }

    /**
     * Two fixed options. Submit maps the chosen text back to check_type: "晨检" gives "0" and "午检"
     * gives "1".
     */
    private void initTypeOptionPicker() {
        final List<String> types = new ArrayList<>();
        types.add("晨检");
        types.add("午检");

        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_type.setText(types.get(options1));
            }
        }).setTitleText("晨午检选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvTypeOptions.setPicker(types);
    }

    /**
     * Only the day part is compared, as "yyyy-MM-dd" strings. This fixed-width, zero-padded format
     * sorts like the dates, so a later day compares greater and is refused with a toast, leaving
     * tv_date unchanged. A later hour on the current day still passes, because hours are not part
     * of the comparison.
     */
    private void initDateOptionPicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = TimeUtils.getDateFormatTime(date, "yyyy-MM-dd");
                if (TimeUtils.getDateFormatTime(new Date(), "yyyy-MM-dd").compareTo(time) >= 0) {
                    tv_date.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd HH:mm"));
                } else {
                    Toast.makeText(MorningInspectCheckAddActivity.this, "巡检日期不能晚于当天", Toast.LENGTH_SHORT).show();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true).setTitleText("日期选择").build();
        // The dialog form of the picker is moved to the bottom of the screen, stretched to full
        // width, and given a slide animation. The same setup is repeated in
        // initBackDateOptionPicker.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
     * No data is set here; getGradeClassList calls setPicker once the lists are filled. If the
     * chosen grade has no classes, the toast shows and every earlier choice stays as it was.
     */
    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(MorningInspectCheckAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local gradeClass hides the field of the same name, so the intent-supplied
                // field is not changed here.
                String gradeClass = gradeOptions1Items.get(options1).getPickerViewText() + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_gradeClass.setText(gradeClass);

                // A new class makes any chosen student invalid, so student is cleared and the
                // name, sex and age labels go back to their placeholders. Submit then asks for a
                // student again.
                gradeIndex = options1;
                classIndex = options2;
                student = null;
                tv_studentName.setText("请选择学生");
                tv_studentSex.setText("请选择性别");
                tv_studentAge.setText("请选择年龄");
            }
        }).setTitleText("班级选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
    }

    /**
     * Fixed two-item list. The chosen text is sent as gender unless the label still reads "请选择性别".
     */
    private void initSexOptionPicker() {
        final List<String> sexes = new ArrayList<>();
        sexes.add("男");
        sexes.add("女");

        pvSexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String sex = sexes.get(options1);
                tv_studentSex.setText(sex);
            }
        }).setTitleText("性别选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvSexOptions.setPicker(sexes);
    }

    /**
     * Builds the age list 3 through 25, which is 23 entries. Picker index 0 gives 3 and index 22
     * gives 25.
     */
    private void initAgeOptionPicker() {
        final List<Integer> ages = new ArrayList<>();
        for (int i = 3; i <= 25; i++) {
            ages.add(i);
        }

        pvAgeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_studentAge.setText(String.valueOf(ages.get(options1)));
            }
        }).setTitleText("年龄选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvAgeOptions.setPicker(ages);
    }

    /**
     * indexType is stored before the branches. Index 0 hides and clears the medical unit and
     * diagnose rows and sets the label. Index 1 opens the disease-type dialog, which sets the
     * label and indexDiseaseType when an item is tapped. For any other index only indexType
     * changes.
     */
    private void initLeaveTypeOptionPicker() {
        pvLeaveTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                indexType = options1;
                if (options1 == 0) {
                    rl_unit.setVisibility(View.GONE);
                    et_unit.setText("");
                    rl_diagnose.setVisibility(View.GONE);
                    et_diagnose.setText("");
                    tv_leave_type.setText(leaveTypes.get(options1).getPickerViewText());
                } else if (options1 == 1) {
                    // When diseaseTypes is empty, indexType is still 1 but indexDiseaseType stays
                    // as before; from -1, submit stops with "请选择类型".
                    if (diseaseTypes.size() > 0) {
                        showDiseaseTypeDialog();
                    } else {
                        Toast.makeText(MorningInspectCheckAddActivity.this, "请设置病假类型", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).setTitleText("类型选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // Set with the still-empty leaveTypes list. getTypeList calls setPicker again after it
        // fills the list.
        pvLeaveTypeOptions.setPicker(leaveTypes);
    }

    /**
     * Unlike the inspection date, any return date is accepted. The formatted text is sent as
     * returnDate unless the label still reads "请选择返校日期".
     */
    private void initBackDateOptionPicker() {
        pvBackTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_backDate.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd HH:mm"));
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true).setTitleText("返校日期选择").build();
        Dialog mDialog = pvBackTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvBackTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    //获取班级列表数据
    private void getGradeClassList() {
        // The request carries only the stored token. Results are appended without clearing, so
        // this relies on initData calling it once.
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));

        XutilsHttp.get4(this, GlobalUrl.GRADE_CLASS_ALL_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The lists and the picker are updated inside runOnUiThread, so changes that reach
                // the picker happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                Grade grade = new Grade(rst.gradeId, rst.gradeName);
                                gradeOptions1Items.add(grade);
                                if (rst.classList != null && rst.classList.size() != 0) {
                                    ArrayList<GradeClass> class2List = new ArrayList<GradeClass>();
                                    for (ScoreReportCardPoint point : rst.classList) {
                                        GradeClass class2 = new GradeClass(point.classId, point.className);
                                        class2List.add(class2);
                                    }
                                    classOptions2Items.add(class2List);
                                } else {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                }
                            }
                            // Called only when the response has at least one grade. Otherwise the
                            // picker keeps no data and the class row shows the "no class data"
                            // toast.
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                        }
                    }
                });
            }

            // Failure is ignored. The lists stay empty and the class row keeps showing the "no
            // class data" toast.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are tested in order. The first two depend only on resultCode (RESULT_OK, then
        // 10), and the last two on requestCode. The student and address branches are therefore
        // reached only when the result code is neither RESULT_OK nor 10.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only paths not already in allSelectedPicture are appended, so a path picked twice is
            // stored once. Re-setting the adapter makes the grid redraw with the new items.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String path : selectedPicture) {
                if (!allSelectedPicture.contains(path)) {
                    allSelectedPicture.add(path);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10 && data != null) {
            // Replaces the list object itself. setData gives the adapter the new list, so later
            // removals through deleteImageCallBack act on it.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        } else if (REQUEST_CODE_PIC == requestCode && data != null) {
            // The student arrives inside a Bundle extra named "bundle". Empty sex, age or name
            // values leave the matching label unchanged, so the sex and age pickers can still fill
            // them.
            student = data.getBundleExtra("bundle").getParcelable("student");
            if (student != null) {
                if (!TextUtils.isEmpty(student.sex)) {
                    tv_studentSex.setText(student.sex);
                }
                if (!TextUtils.isEmpty(student.age)) {
                    tv_studentAge.setText(student.age);
                }
                if (!TextUtils.isEmpty(student.name)) {
                    tv_studentName.setText(student.name);
                }
            }
        } else if (REQUEST_CODE_SITE == requestCode && data != null) {
            PoiAddressBean poiAddressBean = data.getParcelableExtra("poiAddressBean");
            // A missing address or an empty detailAddress leaves whatever is already typed in
            // et_unit.
            if (null != poiAddressBean && !TextUtils.isEmpty(poiAddressBean.detailAddress)) {
                et_unit.setText(poiAddressBean.detailAddress);
            }
        }
    }

    /**
     * Opens the preview at the tapped position with the current path list, under REQUEST_PRE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * Removes from the list the adapter also holds, so notifyDataSetChanged is enough to redraw
     * the grid.
     */
    @Override
    public void deleteImageCallBack(int position) {
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The camera request is made only after the storage call returns true, and addPicture runs
        // only when both return true. onRequestPermissionsResult does not call addPicture; it only
        // shows a toast on denial.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, 0)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, 1)) {
                addPicture();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the current paths and a maximum of 4 to PictureSelectActivity. The picker starts only
     * while fewer than four are chosen; with four already chosen the call does nothing.
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("allSelectedPicture", allSelectedPicture);
        b.putInt("max_num", 4);
        intent.putExtras(b);
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: check type, date, class,
     * student, leave type, then for sick leave the disease type and the remark for "其他", then the
     * phone. Next the request map is built, the pictures are compressed, and the form is posted.
     * The labels are compared with their placeholder texts to tell whether a choice was made.
     */
    private void submitMorningInspect() {
        if ("请选择晨午检".equals(tv_type.getText().toString())) {
            Toast.makeText(MorningInspectCheckAddActivity.this, "请选择晨午检", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择日期".equals(tv_date.getText().toString())) {
            Toast.makeText(MorningInspectCheckAddActivity.this, "请选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passes when the class picker set classIndex or the intent supplied a class.
        if (classIndex == -1 && null == gradeClass) {
            Toast.makeText(MorningInspectCheckAddActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name placeholder is checked as well as student, because a class change resets both
        // together.
        if (null == student || "请选择学生".equals(tv_studentName.getText().toString())) {
            Toast.makeText(MorningInspectCheckAddActivity.this, "请选择学生", Toast.LENGTH_SHORT).show();
            return;
        }
        if (indexType == -1) {
            Toast.makeText(MorningInspectCheckAddActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // Index 1 of leaveTypes is the type that opens the disease dialog. A disease shown as "其他"
        // also requires a remark.
        if (indexType == 1) {
            if (indexDiseaseType == -1) {
                Toast.makeText(MorningInspectCheckAddActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("其他".equals(diseaseTypes.get(indexDiseaseType).getPickerViewText())
                    && TextUtils.isEmpty(et_remark.getText().toString())) {
                Toast.makeText(MorningInspectCheckAddActivity.this, "备注不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // isPhone is true only while the text has at least 11 characters and passes the check,
        // so a non-empty number shorter than that is rejected here.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            if (!isPhone) {
                Toast.makeText(this, "联系方式格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Read before building the map. They are sent only for the index-1 type and only when
        // non-empty.
        String unit = et_unit.getText().toString();
        String diagnose = et_diagnose.getText().toString();
        Map<String, Object> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        // If tv_type holds neither text, no check_type is sent.
        if ("晨检".equals(tv_type.getText().toString())) {
            param.put("check_type", "0");
        } else if ("午检".equals(tv_type.getText().toString())) {
            param.put("check_type", "1");
        }
        param.put("checkDate", tv_date.getText().toString());
        // The intent class wins over the picker. classIndex and gradeIndex are set together in the
        // class picker, so passing the class check with no intent class means both are valid
        // indexes here.
        if (gradeClass != null) {
            param.put("gradeId", gradeClass.grade_id);
            param.put("classId", gradeClass.class_id);
        } else {
            param.put("gradeId", gradeOptions1Items.get(gradeIndex).grade_id);
            param.put("classId", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
        }
        // student is known to be non-null because of the earlier check.
        param.put("studentId", student.id);
        if (!TextUtils.isEmpty(et_remark.getText().toString())) {
            param.put("remark", et_remark.getText().toString());
        }
        // Optional fields are left out of the map while their labels show placeholder text. The
        // remark and phone are left out when empty.
        if (!"请选择性别".equals(tv_studentSex.getText().toString())) {
            param.put("gender", tv_studentSex.getText().toString());
        }
        if (!"请选择年龄".equals(tv_studentAge.getText().toString())) {
            param.put("age", tv_studentAge.getText().toString());
        }
        // The server id of the chosen leave type comes from the typeId of the LeaveType built in
        // getTypeList from rst.code.
        param.put("inspection_type", leaveTypes.get(indexType).typeId);
        if (indexType == 1) {
            if (!TextUtils.isEmpty(unit)) {
                param.put("medicalUnit", unit);
            }
            if (!TextUtils.isEmpty(diagnose)) {
                param.put("diagnosticResult", diagnose);
            }
            // The guard tests the display name, but the value sent is the disease type's
            // diseaseType field from getDiseaseType.
            if (!TextUtils.isEmpty(diseaseTypes.get(indexDiseaseType).getPickerViewText())) {
                param.put("symptom", diseaseTypes.get(indexDiseaseType).diseaseType);
            }
        }
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            param.put("contact_phone", et_phone.getText().toString());
        }
        if (!"请选择返校日期".equals(tv_backDate.getText().toString())) {
            param.put("returnDate", tv_backDate.getText().toString());
        }
        // 日志中不输出 token
        Map<String, Object> logParam = new HashMap<>(param);
        logParam.remove("token");
        Log.i("==========map ", new Gson().toJson(logParam));
        try {
            // "files" is added only when at least one picture is chosen.
            if (allSelectedPicture.size() != 0) {
                File[] files = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    // Each picture is written to a new UUID-named jpg at quality 100, and the
                    // files array keeps the order of allSelectedPicture. If compression throws,
                    // a toast is shown and the record is not submitted.
                    String destPath = ImageUtils.compressImage(allSelectedPicture.get(i),
                            FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    files[i] = new File(destPath);
                }
                param.put("files", files);
            }
        } catch (Exception e) {
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled while the request is in progress, which blocks a second
        // submit. Both callbacks turn it back on.
        btn_submit.setEnabled(false);
        XutilsHttp.postMulFile(this, GlobalUrl.MORNING_INSPECT_CHECK_ADD_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                btn_submit.setEnabled(true);
                // Only code "1" counts as success: the server message is shown, event 71 is posted
                // and the screen closes. Any other code re-enables the button and leaves the form
                // as it is, with no message shown here.
                if ("1".equals(model.code)) {
                    Toast.makeText(MorningInspectCheckAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(71));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    @Override
    protected void onDestroy() {
        // Undoes the registEvent call made in onCreate.
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Fills leaveTypes from rst.code and rst.name in server order. The behaviour tied to index 0
     * and index 1 in the leave-type picker and in submit follows that order.
     */
    private void getTypeList() {
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));

        XutilsHttp.get4(this, GlobalUrl.MORNING_INSPECT_CHECK_TYPE_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                LeaveType leaveType = new LeaveType(rst.code, rst.name);
                                leaveTypes.add(leaveType);
                            }
                        }
                        // The picker keeps its earlier, empty data unless at least one type
                        // arrived.
                        if (leaveTypes.size() > 0) {
                            pvLeaveTypeOptions.setPicker(leaveTypes);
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
     * No picker is refreshed here. showDiseaseTypeDialog and submit read diseaseTypes directly,
     * and the leave-type picker checks its size before opening the dialog.
     */
    private void getDiseaseType() {
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));

        XutilsHttp.get4(this, GlobalUrl.MORNING_INSPECT_CHECK_DISEASE_TYPE_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                DiseaseType diseaseType = new DiseaseType(rst.diseaseType, rst.name);
                                diseaseTypes.add(diseaseType);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    // 获取数据字典数据
    private void getDiagnoseList() {
        // Asks the dictionary endpoint for entries of type "diagnostic_result". They are stored as
        // LeaveType objects in diagnosees for the diagnose picker.
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("type", "diagnostic_result");
        XutilsHttp.get4(this, GlobalUrl.DICTIONARY_LIST_URL, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                LeaveType leaveType = new LeaveType(rst.code, rst.name);
                                diagnosees.add(leaveType);
                            }
                            pvDiagnoseOptions.setPicker(diagnosees);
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
     * The dialog's content is rl_diseaseType, found inside the inflated layout. Cancel and
     * outside-touch dismissal are turned off, and the item click below is the only dismiss call in
     * this code. The adapter shows the diseaseTypes list directly.
     */
    protected void showDiseaseTypeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_disease_type, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_diseaseType);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_diseaseType);
        recyclerView.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        final DiseaseTypeAdapter diseaseTypeAdapter = new DiseaseTypeAdapter(this, diseaseTypes);
        recyclerView.setAdapter(diseaseTypeAdapter);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle2);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(relativeLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 窗口宽高包裹内容，居中显示
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        diseaseTypeAdapter.setOnItemClickListener(new DiseaseTypeAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                // Choosing a disease shows the medical unit and diagnose rows. The label becomes
                // the leave-type name, "*", then the disease name, and indexDiseaseType is saved
                // for submit.
                rl_unit.setVisibility(View.VISIBLE);
                rl_diagnose.setVisibility(View.VISIBLE);
                dialog.dismiss();
                indexDiseaseType = position;
                tv_leave_type.setText(leaveTypes.get(indexType).getPickerViewText()
                        + "*" + diseaseTypes.get(position).getPickerViewText());
            }
        });
    }

    /**
     * Created when the field is initialised and attached in initListener. The invalid-number toast
     * fires on every change while the text is 11 or more characters and fails
     * FormatUtils.isMobile, so each further keystroke shows it again.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check runs only from 11 characters on, and shorter text clears isPhone. The
            // result is kept in isPhone, and submit reads that flag instead of checking the text again.
            if (s.toString().length() >= 11) {
                if (!FormatUtils.isMobile(s.toString())) {
                    isPhone = false;
                    Toast.makeText(MorningInspectCheckAddActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isPhone = true;
                }
            } else {
                isPhone = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
