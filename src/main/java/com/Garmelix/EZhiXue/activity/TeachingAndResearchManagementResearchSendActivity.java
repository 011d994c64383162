/*
 * Builds a form for publishing a teaching-research course and sends it to the server. On creation
 * it reads the title, module, semester and class-hour values from the launching intent. It then
 * builds five pickers (date, section, subject, site and grade/class) and starts four asynchronous
 * GET requests that fill the section, subject, site and grade/class lists behind those pickers.
 * Each picker's callback stores the chosen index and updates its label. sendCourse checks those
 * indices, maps them back to ids in the shared lists, and POSTs the result.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.ListItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One screen handles every row tap through a single onClick switch keyed on view id; the picker
 * objects and their data lists are fields shared between the init methods, the network callbacks
 * and sendCourse.
 */
public class TeachingAndResearchManagementResearchSendActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private EmojiEditText et_name;
    private RelativeLayout rl_date;
    private TextView tv_date;
    private RelativeLayout rl_section;
    private TextView tv_section;
    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private RelativeLayout rl_site;
    private TextView tv_site;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private Button btn_send;

    /**
     * All three are copied from intent extras in initData and passed unchanged into the publish
     * request; an absent extra leaves the field null.
     */
    private String modelId;//模块类型id
    private String semesterId;//学期id
    private String classHour;//课时数

    private ArrayList<ListItem> sectionItems = new ArrayList<>();//节次数据源
    /**
     * Each index field holds -1 until its picker reports a choice, and sendCourse treats -1 as
     * "not selected" and stops with a toast.
     */
    private int sectionIndex = -1;
    private ArrayList<ListItem> subjectItems = new ArrayList<>();//学科数据源
    private int subjectIndex = -1;
    private ArrayList<ListItem> siteItems = new ArrayList<>();//地点数据源
    private int siteIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementresearchsend);
        // initView must run first because initData writes into et_name and initListener attaches
        // listeners to the views that initView looks up.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy so the registration lasts exactly as long as the
        // activity.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_date.setOnClickListener(this);
        rl_section.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_site.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        // A non-empty title extra pre-fills the name field and puts the cursor after its last
        // character; without the extra the field keeps its layout default.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            et_name.setText(title);
            et_name.setSelection(title.length());
            // The colour switch marks the field as holding real content, the same colour each
            // picker callback applies to its label once a value is chosen.
            et_name.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
        }
        modelId = getIntent().getStringExtra("modelId");
        semesterId = getIntent().getStringExtra("semesterId");
        classHour = getIntent().getStringExtra("classHour");
        // The pickers are built before any request starts because each response callback calls
        // setPicker on its picker field, which would be null otherwise.
        initDateOptionPicker();//日期选择器
        initSectionOptionPicker();//节次选择器
        initSubjectOptionPicker();//学科选择器
        initSiteOptionPicker();//地点选择器
        initClassOptionPicker();//班级选择器
        // The four requests run independently and may finish in any order; until one succeeds its
        // list stays empty and tapping the matching row only shows a toast.
        getGradeClassList();//获取所有年级班级的数据
        getSectionList();//节次数据
        getSubjectList();//学科数据
        getSiteList();//地点数据
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        et_name = findViewById(R.id.et_name);
        rl_date = findViewById(R.id.rl_date);
        tv_date = findViewById(R.id.tv_date);
        rl_section = findViewById(R.id.rl_section);
        tv_section = findViewById(R.id.tv_section);
        rl_subject = findViewById(R.id.rl_subject);
        tv_subject = findViewById(R.id.tv_subject);
        rl_site = findViewById(R.id.rl_site);
        tv_site = findViewById(R.id.tv_site);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        btn_send = findViewById(R.id.btn_send);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its picker only if that picker's data has arrived; the date picker needs
        // no server data, so its row opens it whenever it exists.
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;

            case R.id.btn_send:
                sendCourse();
                break;
            case R.id.rl_class:
                // Both the grade list and the per-grade class list must be non-empty; they are
                // filled together in getGradeClassList, so they are normally empty or non-empty at
                // the same time.
                if (gradeOptions1Items.size() != 0 && classOptions2Items.size() != 0) {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }
                } else {
                    Toast.makeText(this, "\u6682\u65e0\u73ed\u7ea7\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_section:
                if (sectionItems.size() != 0) {//节次数据不为空时才弹出选择框
                    if (pvSectionOptions != null) {
                        pvSectionOptions.show();
                    }
                } else {
                    Toast.makeText(this, "\u6682\u65e0\u8282\u6b21\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_date:
                if (pvTime != null) {
                    pvTime.show();
                }
                break;
            case R.id.rl_subject:
                if (subjectItems.size() != 0) {//学科数据不为空时才弹出选择框
                    if (pvSubjectOptions != null) {
                        pvSubjectOptions.show();
                    }
                } else {
                    Toast.makeText(this, "\u6682\u65e0\u5b66\u79d1\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_site:
                if (siteItems.size() != 0) {//地点数据不为空时才弹出选择框
                    if (pvSiteOptions != null) {
                        pvSiteOptions.show();
                    }
                } else {
                    Toast.makeText(this, "\u6682\u65e0\u5730\u70b9\u6570\u636e", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    //发布教研
    private void sendCourse() {
        // Checks run in a fixed order (name, date, section, subject, class, site), and only the
        // first failing check shows a toast before returning.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u8bfe\u7a0b\u540d\u79f0", Toast.LENGTH_SHORT).show();
            return;
        }
        // The date label counts as unset while it still equals this literal, the same text used in
        // the toast; the date picker replaces it with a yyyy-MM-dd string once a day is chosen.
        if ("\u8bf7\u9009\u62e9\u4e0a\u8bfe\u65e5\u671f".equals(tv_date.getText().toString())) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u8bfe\u65e5\u671f", Toast.LENGTH_SHORT).show();
            return;
        }
        if (sectionIndex == -1) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u8bfe\u8282\u6b21", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectIndex == -1) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u8bfe\u5b66\u79d1", Toast.LENGTH_SHORT).show();
            return;
        }
        // gradeIndex and classIndex are only ever assigned together in the class picker callback,
        // so both are -1 until a class is chosen.
        if (gradeIndex == -1 && classIndex == -1) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u8bfe\u73ed\u7ea7", Toast.LENGTH_SHORT).show();
            return;
        }
        if (siteIndex == -1) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u8bfe\u5730\u70b9", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every id is read from the shared lists at the stored indices, so those lists must not be
        // cleared or reordered between selection and sending.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("modelId", modelId);
        map.put("semester_id", semesterId);
        //年级班级
        map.put("grade_id", gradeOptions1Items.get(gradeIndex).grade_id);
        map.put("class_id", classOptions2Items.get(gradeIndex).get(classIndex).class_id);
        map.put("subject_id", subjectItems.get(subjectIndex).id);
        map.put("section_id", sectionItems.get(sectionIndex).id);
        //roomType：教室类型，0表示班级教室，1表示多功能教室
        if ("0".equals(siteItems.get(siteIndex).id)) {
            map.put("roomType", "0");
            // For example, grade name "G1" and class name "C2" produce room_name "G1C2" followed
            // by the fixed suffix literal.
            map.put("room_name", gradeOptions1Items.get(gradeIndex).grade_name + classOptions2Items.get(gradeIndex).get(classIndex).class_name + "\u6559\u5ba4");
        } else {
            map.put("roomType", "1");
            map.put("room_id", siteItems.get(siteIndex).id);
            map.put("room_name", siteItems.get(siteIndex).name);
        }
        // class_time is taken from the label text, so it is the yyyy-MM-dd string the date picker
        // wrote, e.g. "2000-01-31".
        map.put("title", et_name.getText().toString());
        map.put("class_time", tv_date.getText().toString());
        map.put("classHour", classHour);
        // A copy without the token is logged, and the token stays in the map that is actually
        // posted.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("==========map ", new Gson().toJson(logMap));
        // Disabling the button blocks repeated submissions while the request is in flight; each
        // non-success path below turns it back on.
        btn_send.setEnabled(false);
        XutilsHttp.post3(this, GlobalUrl.TEACHING_AND_SEARCH_COURSE_PUBLISH_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Code "1" counts as success: the screen closes and two events are posted,
                // numbered 7100 and 7000, for whichever screens listen for them.
                if ("1".equals(model.code)) {
                    finish();
                    postEvent(new EventEntity(7100));
                    postEvent(new EventEntity(7000));
                } else {
                    // Any other response code leaves the form open with its current values and
                    // enables the button again, so the user can resend.
                    btn_send.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                btn_send.setEnabled(true);
            }
        }, "\u53d1\u5e03\u4e2d...");
    }

    private TimePickerView pvTime;

    //初始化日期选择器
    private void initDateOptionPicker() {
        // The boolean array switches on the year, month and day columns and hides hours, minutes
        // and seconds, so only a calendar day can be picked.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_date.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd"));
                tv_date.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setTitleText("\u65e5\u671f\u9009\u62e9")
                .build();
        // In dialog mode the picker's content is resized to full width and anchored at the bottom,
        // and the window gets a slide animation, so it looks like a bottom sheet.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//弹出动画
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    private OptionsPickerView pvGradeClassOptions;
    /**
     * Parallel lists: element i of classOptions2Items holds the classes of grade i, and a grade
     * without classes still gets an empty list so that the indices stay aligned.
     */
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * Both stay -1 until a grade with at least one class is picked.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;

    //初始化年级班级选择器
    private void initClassOptionPicker() {
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A grade with no classes is rejected here, and the previous selection is kept;
                // with grades [A with 2 classes, B with none], choosing B leaves gradeIndex and
                // classIndex unchanged.
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(TeachingAndResearchManagementResearchSendActivity.this, "\u6682\u65e0\u73ed\u7ea7\u6570\u636e", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label joins the grade text and the class text with no separator.
                String teacher = gradeOptions1Items.get(options1).getPickerViewText() + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_class.setText(teacher);
                tv_class.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
                // These indices are stored only after the guard above, so sendCourse can index
                // classOptions2Items.get(gradeIndex) without hitting an empty list.
                gradeIndex = options1;
                classIndex = options2;
            }
        })
                .setTitleText("\u73ed\u7ea7\u9009\u62e9")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
    }

    //获取所有年级班级的数据
    private void getGradeClassList() {
        // Only the token is sent; the server returns every grade with its class list.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.GRADE_CLASS_ALL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The lists and picker are changed on the UI thread, the same thread on which
                // onClick and sendCourse read them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                // Each Rst becomes one grade, and the next branch adds exactly one
                                // class list for it, which keeps the two lists parallel.
                                gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                                if (rst.classList != null && rst.classList.size() != 0) {
                                    ArrayList<GradeClass> gradeClasses = new ArrayList<>();
                                    for (ScoreReportCardPoint scoreReportCardPoint : rst.classList) {
                                        gradeClasses.add(new GradeClass(scoreReportCardPoint.classId, scoreReportCardPoint.className));
                                    }
                                    classOptions2Items.add(gradeClasses);
                                } else {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                }
                            }
                            // The picker is refreshed once, after all grades and classes have been
                            // added.
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
                        }
                    }
                });
            }

            // A failed request leaves both lists empty, so the class row keeps showing its no-data
            // toast.
            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    private OptionsPickerView pvSubjectOptions;

    //初始化学科选择器
    private void initSubjectOptionPicker() {
        // The callback stores the chosen first-column index and shows that item's picker text as
        // the subject label.
        pvSubjectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                subjectIndex = options1;
                tv_subject.setText(subjectItems.get(options1).getPickerViewText());
                tv_subject.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        })
                .setTitleText("\u5b66\u79d1\u9009\u62e9")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // The picker starts with the list while it is still empty; getSubjectList appends items to
        // the same list and calls setPicker again to refresh it.
        pvSubjectOptions.setPicker(subjectItems);
    }

    //获取学科选择器数据
    private void getSubjectList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.ALL_SUBJECT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setPicker runs once per appended item, so the picker ends up showing the
                        // full list after the loop.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                subjectItems.add(new ListItem(rst.id, rst.subject_name));
                                pvSubjectOptions.setPicker(subjectItems);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    private OptionsPickerView pvSectionOptions;

    //获取节次选择器数据
    private void getSectionList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // A fixed flag value of "2" is sent along with the token.
        map.put("flag", "2");
        XutilsHttp.get4(this, GlobalUrl.ALL_SECTION_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                // Sections are stored as id/name pairs; sendCourse sends the id of
                                // the chosen pair as section_id.
                                sectionItems.add(new ListItem(rst.id, rst.name));
                                pvSectionOptions.setPicker(sectionItems);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    //获取地点数据
    private void getSiteList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.MULTIFUNCTIONAL_ROOM_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                // The place is added in parentheses only when both name and place
                                // are non-empty; room_name "Hall" with room_place "F3" gives
                                // "Hall(F3)", otherwise the label is room_name alone.
                                if (!TextUtils.isEmpty(rst.room_name) && !TextUtils.isEmpty(rst.room_place)) {
                                    siteItems.add(new ListItem(rst.id, rst.room_name + "(" + rst.room_place + ")"));
                                } else {
                                    siteItems.add(new ListItem(rst.id, rst.room_name));
                                }
                            }
                            // Sites keep the server's order, so siteIndex from the picker maps
                            // directly back to the site whose id is posted.
                            pvSiteOptions.setPicker(siteItems);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    private OptionsPickerView pvSiteOptions;

    //初始化节次选择器
    private void initSectionOptionPicker() {
        // Built with an empty list and filled later by getSectionList; the callback records
        // sectionIndex, which sendCourse uses to look up section_id.
        pvSectionOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                sectionIndex = options1;
                tv_section.setText(sectionItems.get(options1).getPickerViewText());
                tv_section.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        })
                .setTitleText("\u8282\u6b21\u9009\u62e9")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvSectionOptions.setPicker(sectionItems);
    }


    //初始化地点选择器
    private void initSiteOptionPicker() {
        // Built with an empty list and filled later by getSiteList; the chosen index decides in
        // sendCourse whether the class classroom or a listed room is sent.
        pvSiteOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                siteIndex = options1;
                tv_site.setText(siteItems.get(options1).getPickerViewText());
                tv_site.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        })
                .setTitleText("\u5730\u70b9\u9009\u62e9")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        pvSiteOptions.setPicker(siteItems);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registEvent call from onCreate.
        super.onDestroy();
        unregistEvent();
    }
}
