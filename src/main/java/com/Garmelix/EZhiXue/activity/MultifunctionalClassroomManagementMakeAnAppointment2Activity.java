/*
 * Shows the classroom time sections passed in through the intent and lets the user choose a
 * subject and a grade-and-class before booking. On creation it binds the views, fills the section
 * list from the intent extra "dates", builds two option pickers, and then requests the subject
 * list and the grade/class list using the stored token. Each response is applied on the UI thread
 * and loaded into its picker. Picking values records three indexes that start at -1, and the
 * booking button is enabled at full opacity only once all three are set. Tapping a selector before
 * its data has arrived shows a toast instead of the picker.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.ListItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomDate;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多功能教室预约页面
 */
public class MultifunctionalClassroomManagementMakeAnAppointment2Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RecyclerView rv_section;
    private MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter adapter;
    private RelativeLayout rl_subject;
    private RelativeLayout rl_class;
    private Button btn_makeAnAppointment;

    /**
     * The same list instance is handed to the adapter in initView, and initData later appends the
     * intent's sections to it.
     */
    private List<MultifunctionalClassroomDate> dates = new ArrayList<>();

    /**
     * Parallel to classOptions2Items: the grade at index i owns the class sublist at index i,
     * which is the two-level shape the class picker expects.
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * A value of -1 means nothing has been picked yet. enable() checks these together with
     * subjectIndex.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;

    private TextView tv_subject;
    private TextView tv_class;

    private OptionsPickerView pvGradeClassOptions;
    private OptionsPickerView pvSubjectOptions;
    private ArrayList<ListItem> subjectItems = new ArrayList<>();
    private int subjectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multifunctionalclassroommanagementmakeanappointment2);

        // initView must run first, because initData calls adapter.setDatas and the picker
        // callbacks write to the text views found here.
        initView();

        initData();

        initListener();
        // This registration is paired with unregistEvent in onDestroy.
        registEvent();
    }


    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        btn_makeAnAppointment.setOnClickListener(this);
    }

    private void initData() {
        // When the extra is absent, dates stays empty and the section list shows nothing.
        if (getIntent().getParcelableArrayListExtra("dates")!=null){
            dates.addAll(getIntent().getParcelableArrayListExtra("dates"));
            adapter.setDatas(dates);
        }

        // The pickers are built before the requests start, so the response callbacks can call
        // setPicker on non-null pickers.
        initClassOptionPicker();
        initSubjectOptionPicker();
        getGradeClassList();
        getSubjectList();
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);

        rv_section = findViewById(R.id.rv_section);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        rv_section.setLayoutManager(fullyLinearLayoutManager);
        adapter = new MultifunctionalClassroomManagementMakeAnAppointmentSectionAdapter(this, dates);
        rv_section.setAdapter(adapter);

        rl_subject = findViewById(R.id.rl_subject);
        tv_subject = findViewById(R.id.tv_subject);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        btn_makeAnAppointment = findViewById(R.id.btn_makeAnAppointment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_subject:
                // subjectItems stays empty until a subject response with rows arrives, so a failed
                // or empty load leads here to the toast.
                if (subjectItems.size() != 0) {
                    if (pvSubjectOptions != null) {
                        pvSubjectOptions.show();
                    }
                } else {
                    Toast.makeText(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, "暂无学科数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_class:
                // Both lists are filled together in getGradeClassList, so they are either both
                // empty or both loaded.
                if ((gradeOptions1Items.size() != 0) && (classOptions2Items.size() != 0)) {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                } else {
                    Toast.makeText(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_makeAnAppointment:
                makeAnAppointment();
                break;
        }
    }

    /**
     * 弹出pvGradeClassOptions 选项筛选器
     */
    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // A grade with no classes still has an empty sublist. Picking it shows the toast
                // and returns without touching gradeIndex or classIndex, so any earlier choice
                // stays in force.
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The grade text and the class text are joined with no separator, e.g. a grade
                // label followed directly by a class label.
                String tx = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(option2).getPickerViewText();
                tv_class.setText(tx);
                tv_class.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
                //选中某个选项后临时记录当前的选项
                gradeIndex = options1;
                classIndex = option2;
                // The same check runs in both picker callbacks, so whichever selection is made
                // last switches the button on. Otherwise the button is disabled and dimmed to half
                // opacity.
                if (enable()) {
                    //班级和学科都已选择时激活按钮
                    btn_makeAnAppointment.setEnabled(true);
                    btn_makeAnAppointment.setAlpha(1.0f);
                } else {
                    btn_makeAnAppointment.setEnabled(false);
                    btn_makeAnAppointment.setAlpha(0.5f);
                }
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
     * 弹出pvSubjectOptions 选项筛选器
     */

    private void initSubjectOptionPicker() {
        pvSubjectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                subjectIndex = options1;
                String tx = subjectItems.get(options1).getPickerViewText();
                tv_subject.setText(tx);
                tv_subject.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
                if (enable()) {
                    //班级和学科都已选择时激活按钮
                    btn_makeAnAppointment.setEnabled(true);
                    btn_makeAnAppointment.setAlpha(1.0f);
                } else {
                    btn_makeAnAppointment.setEnabled(false);
                    btn_makeAnAppointment.setAlpha(0.5f);
                }
            }
        })
                .setTitleText("学科选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // At this point the picker is given the still-empty subjectItems list. getSubjectList sets
        // it again once items have been added.
        pvSubjectOptions.setPicker(subjectItems);
    }

    private boolean enable() {
        // The button is allowed only when a grade, a class within that grade, and a subject have
        // all been chosen.
        return gradeIndex != -1 && classIndex != -1 && subjectIndex != -1;
    }

    /**
     * 获取所有学科列表
     */
    private void getSubjectList() {
        Map<String, String> params = new HashMap<>();
        // The login token saved under the key "token" is the only request parameter.
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, GlobalUrl.ALL_SUBJECT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The list and picker updates are posted to the UI thread, so they run alongside
                // the click handlers that read these lists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a null or empty result, subjectItems stays empty and a later tap on
                        // the subject row only shows a toast.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        } else {
                            for (Rst rst : model.rst) {
                                subjectItems.add(new ListItem(rst.id, rst.subject_name));
                                // setPicker receives the same list after each addition, so once
                                // the loop ends the picker holds every loaded subject.
                                pvSubjectOptions.setPicker(subjectItems);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isNet) {
                // On failure subjectItems is left as it was, so the subject row keeps showing the
                // no-data toast.
                showLoadFailed("学科数据加载失败");
            }
        });
    }

    /**
     * 获取所有班级数据（作为筛选器选项使用）
     */
    private void getGradeClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, GlobalUrl.GRADE_CLASS_ALL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        } else {
                            // Exactly one sublist is added per grade, even an empty one when
                            // classList is null or empty, which keeps the grade and class indexes
                            // aligned for the picker.
                            for (Rst rst : model.rst) {
                                gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                                if ((rst.classList == null) || (rst.classList.size() == 0)) {
                                    ArrayList<GradeClass> options2Items_01 = new ArrayList<>();
                                    classOptions2Items.add(options2Items_01);
                                } else {
                                    ArrayList<GradeClass> options2Items_01 = new ArrayList<>();
                                    for (ScoreReportCardPoint cla : rst.classList) {
                                        options2Items_01.add(new GradeClass(cla.classId, cla.className));
                                    }
                                    classOptions2Items.add(options2Items_01);
                                }
                            }
                            // The two-level data is set once, after every grade has been added.
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isNet) {
                // As with subjects, a failed load leaves both lists empty, and tapping the class
                // row only shows a toast.
                showLoadFailed("班级数据加载失败");
            }
        });
    }

    private void makeAnAppointment() {
    }

    /**
     * The toast is posted through runOnUiThread, so it is shown on the main thread whichever
     * thread the failure callback runs on.
     */
    private void showLoadFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MultifunctionalClassroomManagementMakeAnAppointment2Activity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registEvent call made in onCreate.
        unregistEvent();
    }
}
