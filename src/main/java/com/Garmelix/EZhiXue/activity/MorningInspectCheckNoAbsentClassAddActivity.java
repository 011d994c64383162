/*
 * Submits a full-attendance morning or noon inspection record for one class, then opens the
 * matching record list. onCreate runs initView, initData and initListener in that order. initData
 * builds both pickers, preselects the check type from the time of day and reads the optional
 * "gradeClass" extra; initListener depends on that extra already being read. With a class in the
 * extra the class row is fixed. Without it, the grade/class lists are fetched into the class
 * picker, and the user's pick supplies the ids that addFullClass sends.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MorningInspectCheckNoAbsentClassAddActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back, rl_record, rl_class, rl_type;
    private TextView tv_class, tv_type;
    private Button btn_add;

    private GradeClass gradeClass;
    private OptionsPickerView pvGradeClassOptions;
    private OptionsPickerView pvTypeOptions;

    /**
     * 获取的学校年级班级
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    /**
     * Runs parallel to gradeOptions1Items: entry i holds the classes of grade i. getGradeClassList
     * adds exactly one list per grade, an empty one when the grade has none, so the two lists keep
     * the same length and indexes.
     */
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * gradeIndex and classIndex stay -1 until the class picker reports a valid choice, and are
     * then set together, so -1 means no class has been picked.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;

    private List<LeaveType> leaveTypes = new ArrayList<>();
    /**
     * An index into leaveTypes, not a type id: 0 picks "0"/晨检 and 1 picks "1"/午检. It is seeded
     * from the time of day in initData and replaced by the type picker.
     */
    private int indexType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectchecknoabsentclassadd);

        // initView must come first because the other steps use the looked-up views. initData must
        // precede initListener, since initListener checks gradeClass, which initData reads from
        // the intent.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        // When a class came in the intent, the class row gets no click listener, so the user
        // cannot change it and only its label is shown.
        if (gradeClass == null){
            rl_class.setOnClickListener(this);
        }else{
            tv_class.setText(gradeClass.grade_name + gradeClass.class_name);
        }
        rl_type.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    private void initData() {
        initClassOptionPicker();
        initTypeOptionPicker();
        // A getAmOrPm() result of 0 preselects the morning check and 1 the noon check, matching
        // the order of leaveTypes built just above.
        if (TimeUtils.getAmOrPm() == 0){
            tv_type.setText("晨检");
            indexType = 0;
        }else if(TimeUtils.getAmOrPm() == 1){
            tv_type.setText("午检");
            indexType = 1;
        }
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass == null) {
            getGradeClassList();
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_record = (RelativeLayout) findViewById(R.id.right_layout);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            // The record button opens the records of this one class when a class was passed in,
            // otherwise the school-wide record list.
            case R.id.right_layout:
                if (gradeClass != null){
                    Intent intent = new Intent(MorningInspectCheckNoAbsentClassAddActivity.this, MorningInspectCheckNoAbsentClassActivity.class);
                    intent.putExtra("gradeClass",gradeClass);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(MorningInspectCheckNoAbsentClassAddActivity.this, MorningInspectCheckNoAbsentSchoolActivity.class));
                }
                break;
            case R.id.rl_class:
                // The picker gets data only after getGradeClassList succeeds, so empty lists mean
                // nothing has loaded or the server sent no grades, and a toast replaces an empty
                // picker.
                if (gradeOptions1Items.size() == 0 || classOptions2Items.size() == 0){
                    Toast.makeText(MorningInspectCheckNoAbsentClassAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pvGradeClassOptions != null) {
                    pvGradeClassOptions.show();
                }
                break;
            case R.id.rl_type:
                if (pvTypeOptions != null) {
                    pvTypeOptions.show();
                }
                break;
            case R.id.btn_add:
                addFullClass();
                break;
        }
    }

    private void addFullClass() {

        // Passes when a class came from the intent or the picker stored a choice; the picker sets
        // both indexes at once, so they are -1 together or not at all.
        if (gradeClass == null && gradeIndex == -1 && classIndex == -1) {
            Toast.makeText(MorningInspectCheckNoAbsentClassAddActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(MorningInspectCheckNoAbsentClassAddActivity.this, "token"));
        // The ids come from the picked grade and from the class at classIndex within that grade's
        // list; for example, gradeIndex 1 and classIndex 0 send the first class of the second
        // grade.
        if (gradeClass == null) {
            map.put("gradeId", gradeOptions1Items.get(gradeIndex).grade_id);
            map.put("classId", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
        } else {
            map.put("gradeId", gradeClass.grade_id);
            map.put("classId", gradeClass.class_id);
        }
        // Because indexType indexes leaveTypes, the request carries typeId "0" for the morning
        // check or "1" for the noon check.
        map.put("checkType", leaveTypes.get(indexType).typeId);
        // 日志中不输出token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("========map ", new Gson().toJson(logMap));
        XutilsHttp.post2(MorningInspectCheckNoAbsentClassAddActivity.this, GlobalUrl.MORNING_INSPECT_CHECK_FULL_CLASS_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success: the message is toasted, this screen closes, and
                // the record list opens, class-specific when a class was passed in, otherwise
                // school-wide. Other codes leave the screen open with no message here.
                if (model.code.equals("1")) {
                    Toast.makeText(MorningInspectCheckNoAbsentClassAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                    if (gradeClass != null) {
                        Intent intent = new Intent(MorningInspectCheckNoAbsentClassAddActivity.this, MorningInspectCheckNoAbsentClassActivity.class);
                        intent.putExtra("gradeClass", gradeClass);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MorningInspectCheckNoAbsentClassAddActivity.this, MorningInspectCheckNoAbsentSchoolActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "提交中...");
    }

    /**
     * 初始化晨午检的选择
     */
    private void initTypeOptionPicker() {
        // List order fixes the picker positions: position 0 is typeId "0" and position 1 is typeId
        // "1", which initData and addFullClass rely on.
        leaveTypes.add(new LeaveType("0", "晨检"));
        leaveTypes.add(new LeaveType("1", "午检"));

        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String pickerTxt = leaveTypes.get(options1).getPickerViewText();
                tv_type.setText(pickerTxt);
                indexType = options1;
            }
        })
                .setTitleText("晨午检选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvTypeOptions.setPicker(leaveTypes);
    }

    /**
     * 初始化学校所有年级班级
     */
    private void initClassOptionPicker() {
        // The picker is built before any data exists. getGradeClassList later fills it through
        // setPicker, and onClick keeps it hidden while the lists are empty.
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options2 < 0 || options2 >= classOptions2Items.get(options1).size()) {
                    Toast.makeText(MorningInspectCheckNoAbsentClassAddActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pickerTxt = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_class.setText(pickerTxt);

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

    private void getGradeClassList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.GRADE_CLASS_ALL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null or empty result the lists stay empty and setPicker is not
                        // called, so tapping the class row shows "暂无班级数据".
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst gradeList : model.rst) {
                                gradeOptions1Items.add(new Grade(gradeList.gradeId, gradeList.gradeName));
                                if (gradeList.classList != null && gradeList.classList.size() != 0) {
                                    ArrayList<GradeClass> classArrayList = new ArrayList<>();
                                    for (ScoreReportCardPoint classList : gradeList.classList) {
                                        classArrayList.add(new GradeClass(classList.classId, classList.className));
                                    }
                                    classOptions2Items.add(classArrayList);
                                } else {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                }
                            }

                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }
}
