/*
 * Lets a user pick students from one grade class for a morning or noon inspection. The class
 * arrives as an Intent extra, and getStudentList fetches its students. Each server record is
 * mapped into a MorningInspectCheck and placed in one of two lists, each shown by its own adapter:
 * already inspected, or not yet inspected. Tapping rows in the not-yet-inspected list toggles
 * their selection. The confirm button forwards that whole list, with the class, to the add screen.
 * Updated records posted back over the event bus replace the matching students in that list by
 * student_id.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MICPickerStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 晨检选择学生
 */

public class MorningInspectCheckPickerStudentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private GradeClass gradeClass;
    private NoScrollListView lv_student_unAdd;
    private NoScrollListView lv_student_added;
    private MICPickerStudentAdapter adapterUnAdd;
    /**
     * Students whose inspectionFlag is anything but "1". Rows can be toggled only in this list,
     * and sure() forwards it. sure() casts it to ArrayList, so it must stay one.
     */
    private List<MorningInspectCheck> morningInspectChecksUnAdd = new ArrayList<>();
    /**
     * Students whose inspectionFlag is "1". This list is shown read-only, because no item click
     * listener is attached to its list view.
     */
    private List<MorningInspectCheck> morningInspectChecksAdded = new ArrayList<>();
    /**
     * Each section container is hidden whenever its list is empty; empty_view is shown only when
     * both lists are empty.
     */
    private LinearLayout ll_unAdd;
    private LinearLayout ll_added;
    private MICPickerStudentAdapter adapterAdded;
    private View empty_view;
    private RelativeLayout rl_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes tv_title and the network
        // response fills the adapters that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckpickerstudent);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy so that onMessageEvent receives posted lists
        // while the screen exists.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
        // Only the not-yet-inspected list reacts to taps.
        lv_student_unAdd.setOnItemClickListener(this);
    }

    private void initData() {
        // If the extra is missing, no request is made and the title keeps its layout text.
        gradeClass = getIntent().getParcelableExtra("gradeClass");
        if (gradeClass != null) {
            tv_title.setText(gradeClass.grade_name + gradeClass.class_name + "晨检午检学生选择");
            getStudentList(gradeClass.grade_id, gradeClass.class_id);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_sure = (RelativeLayout) findViewById(R.id.right_layout_record);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        // Gives the back button the initial focus when the screen opens.
        rl_back.requestFocus();
        lv_student_unAdd = (NoScrollListView) findViewById(R.id.lv_student_unAdd);
        // A null divider plus a zero height removes the separator lines between rows.
        lv_student_unAdd.setDivider(null);
        lv_student_unAdd.setDividerHeight(0);
        // The adapter is given the field list here and again through setData after each response.
        adapterUnAdd = new MICPickerStudentAdapter(this, morningInspectChecksUnAdd);
        lv_student_unAdd.setAdapter(adapterUnAdd);
        lv_student_added = (NoScrollListView) findViewById(R.id.lv_student_added);
        lv_student_added.setDivider(null);
        lv_student_added.setDividerHeight(0);
        adapterAdded = new MICPickerStudentAdapter(this, morningInspectChecksAdded);
        lv_student_added.setAdapter(adapterAdded);
        ll_unAdd = (LinearLayout) findViewById(R.id.ll_unAdd);
        ll_added = (LinearLayout) findViewById(R.id.ll_added);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record:
                // There are two guards: an empty list shows the "no students to add" toast, and
                // otherwise at least one row must have isCheck set.
                if (morningInspectChecksUnAdd.size() > 0) {
                    if (isCheck(morningInspectChecksUnAdd)) {
                        sure();
                    } else {
                        Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "无可添加学生信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void sure() {
        Intent intent = new Intent(this, MorningInspectCheckPickerClassStudentAddActivity.class);
        // The whole list is passed, checked and unchecked rows alike, so the selection travels as
        // each item's isCheck flag.
        intent.putParcelableArrayListExtra("morningInspectChecks", (ArrayList<? extends Parcelable>) morningInspectChecksUnAdd);
        intent.putExtra("gradeClass", gradeClass);
        startActivity(intent);
    }

    /**
     * 获取年级班级的学生信息
     *
     * @param gradeId
     * @param classId
     */
    private void getStudentList(String gradeId, String classId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", gradeId);
        map.put("class_id", classId);
        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_CLASS_STUDENT_INFO_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // A null or empty rst skips the loop and goes straight to the empty-view check
                // below.
                if (result.rst != null && result.rst.size() > 0) {
                    for (Rst rst : result.rst) {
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
                        // An inspected record fills the type and symptom fields from inspection
                        // data. A leave record reuses the same fields for leave type and disease
                        // type, and puts its reason into remark. A record with neither flag leaves
                        // them unset.
                        if ("1".equals(rst.inspectionFlag)) {
                            morningInspectCheck.inspectionTypeName = rst.inspection_typeName;
                            morningInspectCheck.inspection_type = rst.inspection_type;
                            morningInspectCheck.symptomName = rst.symptomName;
                            morningInspectCheck.symptom = rst.symptom;
                        } else if ("1".equals(rst.leaveFlag)) {
                            morningInspectCheck.inspectionTypeName = rst.leaveTypeName;
                            morningInspectCheck.inspection_type = rst.leaveType;
                            morningInspectCheck.symptomName = rst.disease_typeName;
                            morningInspectCheck.symptom = rst.disease_type;
                            morningInspectCheck.remark = rst.reason;
                        }
                        morningInspectCheck.inspectionFlag = rst.inspectionFlag;
                        morningInspectCheck.inspectionId = rst.inspectionId;
                        // check_date is set to the current device time, not to a server value.
                        morningInspectCheck.check_date = TimeUtils.getCurrentYMDHMFormatTime4();
                        morningInspectCheck.is_infection = rst.is_infection;
                        morningInspectCheck.medical_unit = rst.medical_unit;
                        morningInspectCheck.diagnostic_result = rst.diagnostic_result;
                        morningInspectCheck.diagnosis_enclosure = rst.diagnosis_enclosure;
                        // Example: with inspectionFlag "0" and getAmOrPm() returning 1, the result
                        // is 午检 with check_type "1". Any other return value leaves the check type
                        // unset. Flags other than "0", including null, copy the type from the
                        // record.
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

                        // id carries the leave id, not the student id.
                        morningInspectCheck.id = rst.leaveId;
                        morningInspectCheck.leaveFlag = rst.leaveFlag;
                        morningInspectCheck.status = rst.status;
                        morningInspectCheck.contact_phone = rst.contact_phone;
                        morningInspectCheck.return_date = TimeUtils.timeStamp2Date(rst.return_date, "yyyy-MM-dd HH:mm");
                        morningInspectCheck.enclosure = rst.url;
                        morningInspectCheck.start_time = TimeUtils.timeStamp2Date(rst.start_time,"yyyy-MM-dd HH:mm:ss");
                        morningInspectCheck.end_time = TimeUtils.timeStamp2Date(rst.end_time,"yyyy-MM-dd HH:mm:ss");
                        // Only a not-yet-inspected student who is on leave starts preselected.
                        // Flags "0"/"1" give true, "0"/"0" give false, and an inspected student
                        // gives false.
                        if ("0".equals(rst.inspectionFlag)) {
                            if ("0".equals(rst.leaveFlag)) {
                                morningInspectCheck.isCheck = false;
                            } else if ("1".equals(rst.leaveFlag)) {
                                morningInspectCheck.isCheck = true;
                            }
                        } else {
                            morningInspectCheck.isCheck = false;
                        }
                        // Any inspectionFlag other than "1", including null, sends the item to the
                        // not-yet-inspected list.
                        if ("1".equals(morningInspectCheck.inspectionFlag)) {
                            morningInspectChecksAdded.add(morningInspectCheck);
                        } else {
                            morningInspectChecksUnAdd.add(morningInspectCheck);
                        }
                        //对班级的学生信息进行排序
                        Collections.sort(morningInspectChecksUnAdd, new Comparator<MorningInspectCheck>() {
                            @Override
                            public int compare(MorningInspectCheck lhs, MorningInspectCheck rhs) {
                                // The operands are swapped on purpose to give descending order.
                                // A missing or empty leaveFlag counts as 0.
                                int l = TextUtils.isEmpty(rhs.leaveFlag) ? 0 : Integer.valueOf(rhs.leaveFlag);
                                // Example: lhs "0" and rhs "1" give l=1 and r=0, so compare
                                // returns 1 and on-leave students move ahead. Collections.sort is
                                // stable, so equal flags keep the server order. A non-numeric flag
                                // makes Integer.valueOf throw NumberFormatException.
                                int r = TextUtils.isEmpty(lhs.leaveFlag) ? 0 : Integer.valueOf(lhs.leaveFlag);
                                if (l > r) {
                                    return 1;
                                } else if (l < r) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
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
                // This runs even when rst is empty, so an empty class shows empty_view.
                if (morningInspectChecksUnAdd.size() == 0 && morningInspectChecksAdded.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                } else {
                    empty_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
                Toast.makeText(MorningInspectCheckPickerStudentActivity.this, "获取学生信息失败", Toast.LENGTH_SHORT).show();
                // On failure the lists are left untouched, and empty_view is only shown, never
                // hidden.
                if (morningInspectChecksUnAdd.size() == 0 && morningInspectChecksAdded.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the not-yet-inspected list directly. Only rows whose inspectionFlag is
        // exactly "0" toggle; other rows ignore taps.
        if ("0".equals(morningInspectChecksUnAdd.get(position).inspectionFlag)) {
            if (morningInspectChecksUnAdd.get(position).isCheck) {
                morningInspectChecksUnAdd.get(position).isCheck = false;
            } else {
                morningInspectChecksUnAdd.get(position).isCheck = true;
            }
            // Redraws the list so the changed check state appears.
            adapterUnAdd.notifyDataSetChanged();
        }
    }

    private boolean isCheck(List<MorningInspectCheck> lists) {
        // Returns true if any item is checked and false for an empty list. The loop does not stop
        // at the first hit.
        boolean flag = false;
        for (MorningInspectCheck morningInspectCheck : lists) {
            if (morningInspectCheck.isCheck) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * EventBus delivers on the main thread, so the adapter can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<MorningInspectCheck> lists) {
        if (lists != null && lists.size() > 0) {
            for (MorningInspectCheck morningInspectCheck : lists) {
                for (MorningInspectCheck morningInspectCheckUnAdd : morningInspectChecksUnAdd) {
                    // Matching is by student_id, and the break stops at the first matching entry
                    // so each incoming item replaces once.
                    if (morningInspectCheck.student_id.equals(morningInspectCheckUnAdd.student_id)) {
                        replaceAll(morningInspectChecksUnAdd, morningInspectCheckUnAdd, morningInspectCheck);
                        break;
                    }
                }
            }
            // The adapter is notified once, after all replacements are made.
            adapterUnAdd.notifyDataSetChanged();
        }
    }

    /**
     * 替换list中对应的值
     *
     * @param <E>
     * @param list
     * @param oldItem
     * @param newItem
     */
    private static <E> void replaceAll(List<E> list, E oldItem, E newItem) {
        // Replaces every element that equals oldItem by its equals method. The list keeps its
        // length and order.
        for (int i = 0; i < list.size(); i++) {
            if (oldItem.equals(list.get(i))) {
                list.set(i, newItem);
            }
        }
    }
}
