/*
 * Lets the user pick students for a batch morning or noon inspection, then hands them to a
 * follow-up add screen. On start it builds a two-tab dropdown (grade, class), loads the grades and
 * loads every student with no grade or class filter. Picking a grade clears the students and loads
 * that grade's classes; picking a class reloads the students filtered by both ids. Students are
 * split into a not-yet-inspected list, whose rows can be ticked, and an inspected list. The
 * confirm button forwards the not-yet-inspected list, and an EventBus subscriber swaps in updated
 * entries matched by student_id.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.MICPickerStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.NoScrollListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MorningInspectCheckAllAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_sure;
    private DropDownMenu mDropDownMenu;
    /**
     * Tab order must match popupViews: index 0 is the grade popup and 1 the class popup, which
     * handTabClick relies on.
     */
    private String[] headers = {"年级", "班级"};
    private List<View> popupViews = new ArrayList<>();

    private NoScrollListView lv_student_unAdd;
    private NoScrollListView lv_student_added;

    private List<DDMItem> grades = new ArrayList<>();
    private ListDropDownAdapter gradeAdapter;
    /**
     * -1 means no grade has been picked; onClick uses this, together with classIndex, to choose
     * between the school-level and class-level add screens.
     */
    private int gradeIndex = -1;//选中的年级索引
    private List<DDMItem> classes = new ArrayList<>();
    private ListDropDownAdapter classAdapter;
    /**
     * Reset to -1 whenever a non-empty class list arrives, so a selection from a previous grade is
     * never reused.
     */
    private int classIndex = -1;//选中班级的索引

    private MICPickerStudentAdapter adapterUnAdd;
    private MICPickerStudentAdapter adapterAdded;

    private LinearLayout ll_unAdd;
    private LinearLayout ll_added;

    /**
     * Students whose inspectionFlag is not "1"; these rows can be ticked and are what the confirm
     * button forwards.
     */
    private List<MorningInspectCheck> morningInspectChecksUnAdd = new ArrayList<>();
    /**
     * Students whose inspectionFlag is "1"; shown for reference only, since onItemClick is
     * attached to the other list.
     */
    private List<MorningInspectCheck> morningInspectChecksAdded = new ArrayList<>();


    private View empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckalladd);
        // initView must run first because initData uses mDropDownMenu, and initListener must
        // follow initData because the student list views are only found there.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        lv_student_unAdd.setOnItemClickListener(this);
        rl_sure.setOnClickListener(this);
    }

    private void initData() {


        final MaxHeightListView gradeView = new MaxHeightListView(this);
        gradeView.setDividerHeight(0);
        // Caps each popup list at six rows of the 40dp item height, so long grade or class lists
        // scroll instead of filling the screen.
        gradeView.setListViewHeight(DensityUtils.dip2px(this, (float) 40) * 6);
        gradeAdapter = new ListDropDownAdapter(this, grades);
        gradeView.setAdapter(gradeAdapter);

        final MaxHeightListView classView = new MaxHeightListView(this);
        classView.setDividerHeight(0);
        classView.setListViewHeight(DensityUtils.dip2px(this, (float) 40) * 6);
        classAdapter = new ListDropDownAdapter(this, classes);
        classView.setAdapter(classAdapter);

        popupViews.add(gradeView);
        popupViews.add(classView);


        // The student lists live in this inflated content view rather than in the activity layout,
        // so their views are looked up on contain and it is passed to the dropdown as its content.
        View contain = getLayoutInflater().inflate(R.layout.morninginspectcheck_all_dropdownmenu_contain, null);
        lv_student_unAdd = (NoScrollListView) contain.findViewById(R.id.lv_student_unAdd);
        lv_student_unAdd.setDivider(null);
        lv_student_unAdd.setDividerHeight(0);
        adapterUnAdd = new MICPickerStudentAdapter(this, morningInspectChecksUnAdd);
        lv_student_unAdd.setAdapter(adapterUnAdd);

        lv_student_added = (NoScrollListView) contain.findViewById(R.id.lv_student_added);
        lv_student_added.setDivider(null);
        lv_student_added.setDividerHeight(0);
        adapterAdded = new MICPickerStudentAdapter(this, morningInspectChecksAdded);
        lv_student_added.setAdapter(adapterAdded);

        empty_view = contain.findViewById(R.id.empty_view);

        ll_unAdd = (LinearLayout) contain.findViewById(R.id.ll_unAdd);
        ll_added = (LinearLayout) contain.findViewById(R.id.ll_added);


        //init mDropDownMenu
        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, contain);

        gradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a grade invalidates everything shown for the previous grade, so both
                // student lists are emptied and the empty view is shown until a class is picked.
                gradeAdapter.setCheckItem(position);
                gradeIndex = position;
                mDropDownMenu.setTabText(grades.get(position).name);
                mDropDownMenu.closeMenu();
                //年级选中之后就应该重新请求班级数据
                //数据清空
                morningInspectChecksAdded.clear();
                morningInspectChecksUnAdd.clear();
                adapterAdded.notifyDataSetChanged();
                adapterUnAdd.notifyDataSetChanged();

                ll_unAdd.setVisibility(View.GONE);
                ll_added.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);

                // With a real selection the classes of the chosen grade are fetched; getClassList
                // then replaces the class popup contents.
                if (grades.size() > 0 && gradeIndex != -1) {
                    getClassList(grades.get(gradeIndex).id);
                } else {
                    classes.clear();
                    classAdapter.setDDMitems(classes);
                    classIndex = 0;
                    mDropDownMenu.setTabText("班级", 2);
                }
            }
        });

        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A class pick reloads the students through refreshData, which reads both
                // gradeIndex and classIndex.
                classAdapter.setCheckItem(position);
                classIndex = position;
                mDropDownMenu.setTabText(classes.get(position).name);
                mDropDownMenu.closeMenu();
                Log.i("====== ", "获取数据");
                //获取数据
                refreshData();
            }
        });
        // Tab taps go through handTabClick instead of opening the popup directly, so an empty list
        // produces a toast instead of an empty popup.
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View v, int index, String tabText) {
                Log.i("======= ", index + " " + tabText);
                handTabClick(v, index);
            }
        });


        // Both requests run in parallel; the grade popup fills when its response arrives.
        getGradeList();

        // Empty ids make getStudentList send only the token, so the first load is not filtered by
        // grade or class.
        getStudentList("", "");
    }

    /**
     * Index 0 is the grade tab and 1 the class tab, matching the headers order; other indexes are
     * ignored.
     */
    private void handTabClick(View v, int index) {
        switch (index) {
            case 0:
                Log.i("========== ", "年级选择");
                handleGradeClick(grades, v);
                break;
            case 1:
                Log.i("========== ", "班级选择");
                handleClassClick(classes, v);
                break;
            default:
                break;


        }
    }

    /**
     * Opens the grade popup only once grades have loaded, otherwise it shows a toast.
     */
    private void handleGradeClick(List<DDMItem> grades, View v) {
        if (grades != null && grades.size() > 0) {
            mDropDownMenu.switchMenu(v);
        } else {
            Toast.makeText(this, "暂无年级数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The class tab needs a grade first, because classes are only fetched after a grade pick;
     * without one it shows a toast.
     */
    private void handleClassClick(List<DDMItem> classes, View v) {
        if (gradeIndex != -1) {
            if (classes != null && classes.size() > 0) {
                mDropDownMenu.switchMenu(v);
            } else {
                Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_sure = (RelativeLayout) findViewById(R.id.right_layout_record);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout_record:


                // Confirming needs at least one not-yet-inspected student and at least one ticked
                // row; each missing condition has its own toast.
                if (morningInspectChecksUnAdd.size() > 0) {
                    if (isCheck(morningInspectChecksUnAdd)) {
                        // With no grade and no class picked, the list goes to the school-level
                        // screen; otherwise the class-level screen also receives a GradeClass
                        // built from the current selections.
                        if (classIndex == -1 && gradeIndex == -1) {
                            Intent intent = new Intent(this, MorningInspectCheckPickerSchoolStudentAddActivity.class);
                            // The cast works because the field is created as an ArrayList; the
                            // whole list, ticked and unticked rows alike, is sent.
                            intent.putParcelableArrayListExtra("morningInspectChecks", (ArrayList<? extends Parcelable>) morningInspectChecksUnAdd);
                            startActivity(intent);
                        } else {
                            GradeClass gradeClass = new GradeClass();
                            gradeClass.class_id = classes.get(classIndex).id;
                            gradeClass.class_name = classes.get(classIndex).name;
                            gradeClass.grade_id = grades.get(gradeIndex).id;
                            gradeClass.grade_name = grades.get(gradeIndex).name;
                            Intent intent = new Intent(this, MorningInspectCheckPickerClassStudentAddActivity.class);
                            intent.putParcelableArrayListExtra("morningInspectChecks", (ArrayList<? extends Parcelable>) morningInspectChecksUnAdd);
                            intent.putExtra("gradeClass", gradeClass);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择年级班级", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    //判断是否有勾选项
    private boolean isCheck(List<MorningInspectCheck> morningInspectChecksUnAdd) {
        for (MorningInspectCheck check : morningInspectChecksUnAdd) {
            if (check.isCheck) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a null or empty leaveFlag as 0 and otherwise parses it as an integer; "1" gives 1,
     * while a non-numeric value throws NumberFormatException.
     */
    private static int leaveFlagOf(MorningInspectCheck check) {
        return TextUtils.isEmpty(check.leaveFlag) ? 0 : Integer.valueOf(check.leaveFlag);
    }

    /**
     * Asks the server for the given grade's classes and turns each result's classId and className
     * into a dropdown item.
     */
    private void getClassList(String gradeId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("gradeId", gradeId);
        Log.i("=======map ", new Gson().toJson(params));
        XutilsHttp.get4(this, GlobalUrl.CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The list and adapter changes are posted with runOnUiThread so they run on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response leaves classes cleared without calling setDDMitems or
                        // resetting classIndex.
                        classes.clear();
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst lr : model.rst) {
                                DDMItem item = new DDMItem();
                                item.id = lr.classId;
                                item.name = lr.className;
                                classes.add(item);
                            }
                        }
                        if (classes.size() > 0) {
                            classAdapter.setDDMitems(classes);
                            mDropDownMenu.setTabText("班级", 2);
                            classIndex = -1;
                        }
                    }
                });
            }

            // Failures are ignored; the class list keeps its current contents.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }

        });
    }

    /**
     * Loads the grades once at start-up, building dropdown items from each result's gradeId and
     * gradeName.
     */
    private void getGradeList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get3(this, GlobalUrl.GRADE_SUBJECT_LIST, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        grades.clear();
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst lr : model.rst) {
                                DDMItem item = new DDMItem();
                                item.id = lr.gradeId;
                                item.name = lr.gradeName;
                                grades.add(item);
                            }
                        }
                        if (grades.size() > 0) {
                            gradeAdapter.setDDMitems(grades);
                        }
                    }
                });
            }

            // Failures are ignored, so the grade tab keeps showing the "no grade data" toast.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }

        });
    }

    /**
     * Grade and class ids are added only when non-empty, which lets the initial call fetch without
     * a filter. The response appends to both lists without clearing them, so callers must clear
     * them first, as refreshData does.
     */
    private void getStudentList(String gradeId, String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));

        if (!TextUtils.isEmpty(gradeId)) {
            params.put("grade_id", gradeId);
        }
        if (!TextUtils.isEmpty(classId)) {
            params.put("class_id", classId);
        }
        Log.i("======= ", new Gson().toJson(params));
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_CLASS_STUDENT_INFO_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                if (model.rst != null && model.rst.size() > 0) {
                    for (Rst rst : model.rst) {
                        MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                        morningInspectCheck.student_id = rst.student_id;
                        morningInspectCheck.studentName = rst.student_name;
                        morningInspectCheck.studentPhoto = rst.photo;
                        morningInspectCheck.age = rst.age;
                        morningInspectCheck.gender = rst.gender;
                        morningInspectCheck.grade_id = rst.gradeId;
                        morningInspectCheck.class_id = rst.classId;
                        morningInspectCheck.grade_name = rst.gradeName;
                        morningInspectCheck.class_name = rst.className;


                        // For inspected students the row takes the inspection type and symptom.
                        // For students on leave the same fields hold the leave type and disease
                        // type, and the reason goes into remark.
                        if ("1".equals(rst.inspectionFlag)) {
                            morningInspectCheck.inspectionTypeName = rst.inspection_typeName;
                            morningInspectCheck.inspection_type = rst.inspection_type;
                            morningInspectCheck.symptomName = rst.symptomName;
                            morningInspectCheck.symptom = rst.symptom;
                        } else if ("1".equals(rst.leaveFlag)) {//请假
                            morningInspectCheck.inspectionTypeName = rst.leaveTypeName;
                            morningInspectCheck.inspection_type = rst.leaveType;
                            morningInspectCheck.symptomName = rst.disease_typeName;
                            morningInspectCheck.symptom = rst.disease_type;
                            morningInspectCheck.remark = rst.reason;
                        }

                        morningInspectCheck.inspectionFlag = rst.inspectionFlag;//是否已检查状态
                        morningInspectCheck.inspectionId = rst.inspectionId;

                        // Every row is stamped with the current time as its check date, whatever
                        // the server returned.
                        morningInspectCheck.check_date = TimeUtils.getCurrentYMDHMFormatTime4();

                        morningInspectCheck.is_infection = rst.is_infection;
                        morningInspectCheck.medical_unit = rst.medical_unit;
                        morningInspectCheck.diagnostic_result = rst.diagnostic_result;
                        morningInspectCheck.diagnosis_enclosure = rst.diagnosis_enclosure;


                        // Uninspected rows get their check type from the time of day: getAmOrPm 0
                        // gives type "0" (晨检) and 1 gives type "1" (午检). Any other value leaves
                        // both fields unset. Inspected rows keep the server's values.
                        if ("0".equals(rst.inspectionFlag)) {
                            if (TimeUtils.getAmOrPm() == 0) {
                                morningInspectCheck.check_typeName = "晨检";
                                morningInspectCheck.check_type = "0";
                            } else if (TimeUtils.getAmOrPm() == 1) {
                                morningInspectCheck.check_typeName = "午检";
                                morningInspectCheck.check_type = "1";
                            }
                        } else {
                            morningInspectCheck.check_typeName = rst.check_typeName;
                            morningInspectCheck.check_type = rst.check_type;
                        }

                        // The row's id holds the leave record id, not the student id.
                        morningInspectCheck.id = rst.leaveId;


                        morningInspectCheck.leaveFlag = rst.leaveFlag;
                        morningInspectCheck.status = rst.status;
                        morningInspectCheck.contact_phone = rst.contact_phone;
                        morningInspectCheck.return_date = TimeUtils.timeStamp2Date(rst.return_date, "yyyy-MM-dd HH:mm");
                        morningInspectCheck.enclosure = rst.url;
                        morningInspectCheck.start_time = TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm:ss");
                        morningInspectCheck.end_time = TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm:ss");


                        // Pre-ticks uninspected students who are on leave (leaveFlag "1").
                        // Uninspected students with leaveFlag "0", and all inspected students,
                        // start unticked. Any other leaveFlag keeps the object's default.
                        if (("0").equals(rst.inspectionFlag)) {//是否已检查
                            if (("0").equals(rst.leaveFlag)) {
                                morningInspectCheck.isCheck = false;
                            } else if (("1").equals(rst.leaveFlag)) {
                                morningInspectCheck.isCheck = true;
                            }
                        } else {
                            morningInspectCheck.isCheck = false;
                        }
                        // Partitions by inspectionFlag: only "1" goes to the inspected list, so
                        // null or "0" lands in the tickable list.
                        if ("1".equals(morningInspectCheck.inspectionFlag)) {
                            morningInspectChecksAdded.add(morningInspectCheck);
                        } else {
                            morningInspectChecksUnAdd.add(morningInspectCheck);
                        }

                        //进行排序
                        Collections.sort(morningInspectChecksUnAdd, new Comparator<MorningInspectCheck>() {
                            @Override
                            public int compare(MorningInspectCheck o1, MorningInspectCheck o2) {
                                if (leaveFlagOf(o2) > leaveFlagOf(o1)) {
                                    return 1;
                                }
                                if (leaveFlagOf(o2) < leaveFlagOf(o1)) {
                                    return -1;
                                }
                                return 0;
                            }
                        });


                        // Section visibility and adapter data are refreshed inside the loop, so
                        // after the last row they match the final lists.
                        if (morningInspectChecksUnAdd.size() > 0) {
                            ll_unAdd.setVisibility(View.VISIBLE);
                            adapterUnAdd.setData(morningInspectChecksUnAdd);
                        } else {
                            ll_unAdd.setVisibility(View.GONE);
                        }
                        if (morningInspectChecksAdded.size() > 0) {
                            ll_added.setVisibility(View.VISIBLE);
                            adapterAdded.setData(morningInspectChecksAdded);
                        } else {
                            ll_added.setVisibility(View.GONE);
                        }
                    }
                }

                // Runs even when the response has no rows, so an empty result shows the empty
                // view.
                if (morningInspectChecksUnAdd.size() == 0 && morningInspectChecksAdded.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }


            }

            // Failures are ignored; the lists keep whatever was shown, and after refreshData that
            // means the empty view.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }

        });
    }


    /**
     * Clears both lists and the UI before requesting, because getStudentList appends rather than
     * replaces. Without this, the previous class's students would mix with the new ones. Needs
     * valid gradeIndex and classIndex.
     */
    private void refreshData() {
        morningInspectChecksAdded.clear();
        morningInspectChecksUnAdd.clear();
        adapterAdded.notifyDataSetChanged();
        adapterUnAdd.notifyDataSetChanged();
        ll_unAdd.setVisibility(View.GONE);
        ll_added.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        getStudentList(grades.get(gradeIndex).id, classes.get(classIndex).id);
    }

    /**
     * Receives a list of updated students on the main thread; registEvent in onCreate and
     * unregistEvent in onDestroy bound the period in which events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<MorningInspectCheck> morningInspectChecks) {
        if (morningInspectChecks != null && morningInspectChecks.size() > 0) {
            for (MorningInspectCheck check : morningInspectChecks) {
                // For each incoming student only the first not-yet-inspected entry with the same
                // student_id is looked up, then every element equal to it is replaced. Students
                // absent from this list are ignored.
                for (MorningInspectCheck check1 : morningInspectChecksUnAdd) {
                    if (check.student_id.equals(check1.student_id)) {
                        replaceAll(morningInspectChecksUnAdd, check1, check);
                        break;
                    }
                }
            }
            adapterUnAdd.notifyDataSetChanged();
        }
    }

    /**
     * Uses equals, not identity, and replaces every match; for example, with [a, b, a] and oldO
     * equal to a, both a positions get newO.
     */
    private static <E> void replaceAll(List<E> list, E oldO, E newO) {
        for (int i = 0; i < list.size(); i++) {
            if (oldO.equals(list.get(i))) {
                list.set(i, newO);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows with inspectionFlag "0" can be ticked or unticked; a tap on any other row
        // leaves it unchanged. The position indexes the not-yet-inspected list directly because
        // this listener is attached only to that list.
        if ("0".equals(morningInspectChecksUnAdd.get(position).inspectionFlag)) {//是否已检查
            if (morningInspectChecksUnAdd.get(position).isCheck) {
                morningInspectChecksUnAdd.get(position).isCheck = false;
            } else {
                morningInspectChecksUnAdd.get(position).isCheck = true;
            }
            adapterUnAdd.notifyDataSetChanged();
        }
    }
}
