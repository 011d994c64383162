/*
 * Lets a teacher take elective roll call for one subject and submit it. The subjects, each with
 * its students, are fetched at start; the first subject is selected and its students fill a
 * three-column grid under a one-tab drop-down that switches subjects. Tapping a student opens
 * AttendAddDialog, whose btnSure callback writes a status and remark back onto that student. The
 * top-right button posts every student of the selected subject as one JSON string. After a
 * successful post it raises event type 8, which ClassNameDXCSchoolActivity handles by reloading
 * its list, and then it closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameDXCStudentAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ClassNameBeanDXC;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.bean.StudentDXCBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenuCenter;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.AttendAddDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, grid item listener and dialog result listener, so all
 * three callbacks share the fields below.
 */
public class ClassNameDXCAddActivity extends BaseActivity implements View.OnClickListener, ClassNameDXCStudentAdapter.OnRecyclerViewItemClickListener, AttendAddDialog.IAttendAddDialog {

    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private DropDownMenuCenter mDropDownMenu;
    private NoScrollRecyclerView rv_className;
    private ClassNameDXCStudentAdapter adapter;
    private AttendAddDialog attendAddDialog;

    /**
     * There is one drop-down tab, and handTabClick reacts only to tab position 0, which is this
     * entry.
     */
    private String headers[] = {"学科"};

    /**
     * Holds the popup content for each tab, in tab order; initData adds the subject ListView as
     * its only entry.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter subjectAdapter;

    /**
     * Filled by getSubjectList, and each item carries its own student list. addAll copies
     * references into students, so a status changed through the dialog stays on the item when the
     * teacher switches subjects and back.
     */
    private List<DDMItem> subjects = new ArrayList<DDMItem>();
    /**
     * Position of the selected subject in subjects; submitClassName sends
     * subjects.get(subjectIndex).id.
     */
    private int subjectIndex = 0;

    /**
     * The one list given to the grid adapter; it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<Student> students = new ArrayList<Student>();
    /**
     * Grid position of the student whose dialog is open. It stays -1 until onItemClick sets it,
     * and btnSure indexes students with it.
     */
    private int index = -1;
    private StringBuffer str = new StringBuffer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnamedxcadd);
        // Order matters: initView finds mDropDownMenu before initData uses it, and initData
        // creates adapter before initListener registers on it.
        initView();
        initData();
        initListener();
        registEvent();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        //..init dropdownview
        // get subjects list
        final ListView subjectListView = new ListView(this);
        subjectAdapter = new ListDropDownAdapter(this, subjects);
        subjectListView.setDividerHeight(0);
        subjectListView.setAdapter(subjectAdapter);
        // add item click event
        popupViews.add(subjectListView);
        // Choosing a subject swaps the grid to that subject's students; for example, picking
        // position 2 sets subjectIndex to 2 and shows subjects.get(2).students.
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subjectAdapter.setCheckItem(position);
                subjectIndex = position;
                mDropDownMenu.setTabText(subjects.get(position).name);
                mDropDownMenu.closeMenu();
                students.clear();
                students.addAll(subjects.get(position).students);
                adapter.setDatas(students);
            }
        });

        // get classname recyclerView
        LayoutInflater inflater = getLayoutInflater();
        // The grid lives in this inflated view, which becomes the drop-down menu's content area
        // below the tab.
        View contentView = inflater.inflate(R.layout.classname_dropdownmenu_contain_school, null);
        rv_className = contentView.findViewById(R.id.rv_className);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        rv_className.setLayoutManager(layoutManager);
        rv_className.setNestedScrollingEnabled(false);
        rv_className.setHasFixedSize(true);
        adapter = new ClassNameDXCStudentAdapter(this, students);
        rv_className.setAdapter(adapter);


        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, contentView);
        mDropDownMenu.setOnTabClick(new DropDownMenuCenter.OnTabClick() {
            @Override
            public void onTabClick(View view, int position, String tabName) {
                Log.i("======= ", position + " " + tabName);
                handTabClick(view, position);
            }
        });

        // get students list
        getSubjectList(0);

        // Must exist before the first grid tap, because onItemClick calls show on it.
        attendAddDialog = new AttendAddDialog(this);
    }

    // handle tab click
    private void handTabClick(View view, int position) {
        if (position == 0) {
            handleSubjectClick(subjects, view);
        }
    }

    /**
     * While subjects is empty, for example before the subject request answers or after it fails, a
     * toast is shown instead of an empty popup.
     */
    private void handleSubjectClick(List<DDMItem> items, View view) {
        if (items != null && items.size() > 0) {
            mDropDownMenu.switchMenu(view);
        } else {
            Toast.makeText(ClassNameDXCAddActivity.this, "暂无科目数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout);
        rl_submit = findViewById(R.id.right_layout);
        mDropDownMenu = findViewById(R.id.dropDownMenu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout:
                submitClassName();
                break;
            default:
                break;
        }
    }

    // submit classname information
    private void submitClassName() {
        if (subjectIndex == -1) {
            Toast.makeText(ClassNameDXCAddActivity.this, "请选择学科", Toast.LENGTH_SHORT).show();
            return;
        }
        for (Student s : students) {
            str.append("{student_id = \"" + s.id + "\"," + "status = \"" + s.status + "\"," + "remark = \"" + s.remark + "\"};");
        }
        // Besides stopping an empty submit, this check keeps subjects.get(subjectIndex) below from
        // running on an empty subject list, because students is only ever filled from a subject.
        if (students == null || (students != null && students.size() == 0)) {
            Toast.makeText(ClassNameDXCAddActivity.this, "暂无学生信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Copies only id, status and remark of each student; a status is "1" from getSubjectList
        // unless the dialog changed it.
        List<StudentDXCBean> lists = new ArrayList<>();
        for (Student s : students) {
            StudentDXCBean studentDXCBean = new StudentDXCBean();
            studentDXCBean.student_id = s.id;
            studentDXCBean.remark = s.remark;
            studentDXCBean.status = s.status;
            lists.add(studentDXCBean);
        }
        ClassNameBeanDXC classNameBeanDXC = new ClassNameBeanDXC();
        classNameBeanDXC.str = lists;
        classNameBeanDXC.subject_id = subjects.get(subjectIndex).id;
        classNameBeanDXC.teacherId = SpUtils.readStringValue(this, "user_id");
        Map<String, Object> map = new HashMap<>();
        // The whole record is sent as one form field, jsonStr, holding the Gson text of the bean.
        map.put("jsonStr", new Gson().toJson(classNameBeanDXC));
        XutilsHttp.post2(this, GlobalUrl.CLASS_NAME_DXC_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" is acted on: it toasts the server message, posts event type 8 and
                // closes. Any other code leaves the screen open with no message from this
                // callback.
                if ("1".equals(model.code)) {
                    Toast.makeText(ClassNameDXCAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(8));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Failure only stops the progress dialog; the edited statuses remain, so the
                // teacher can submit again.
                DialogUtils.stopProgressDlg();
            }
        }, "提交中...");
    }

    /**
     * Handles the dialog result for the student at index. Type "0" is the only type that needs a
     * remark: with an empty remark it toasts and returns, leaving the dialog open and the student
     * unchanged. Every other type closes the dialog first.
     */
    @Override
    public void btnSure(String resultType, String remark) {
        if ("0".equals(resultType)) {
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(ClassNameDXCAddActivity.this, "请填写备注", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (attendAddDialog.isShowing()) {
                    attendAddDialog.dismiss();
                }
            }
        } else {
            if (attendAddDialog.isShowing()) {
                attendAddDialog.dismiss();
            }
        }
        // Types "0", "1" and "4" store that status with the remark. Any other type closes the
        // dialog without changing the student, though the grid is still refreshed.
        if (resultType.equals("0")) {
            students.get(index).status = "0";
            students.get(index).remark = remark;
        } else if (resultType.equals("1")) {
            students.get(index).status = "1";
            students.get(index).remark = remark;
        } else if (resultType.equals("4")) {
            students.get(index).status = "4";
            students.get(index).remark = remark;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads all subjects with their students for the stored token and user id. The position
     * argument is only passed on as the tab index for setTabText.
     */
    private void getSubjectList(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("teacherId", SpUtils.readStringValue(this, "user_id"));
        Log.i("======== ", "load subject list");
        XutilsHttp.get(this, GlobalUrl.SUBJECT_STUDENT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so a repeated load doesn't duplicate subjects.
                        subjects.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst r : model.rst) {
                                DDMItem item = new DDMItem();
                                item.id = r.id;
                                item.name = r.subjectName;
                                List<Student> datas = new ArrayList<>();
                                if (r.studentList != null && r.studentList.size() != 0) {
                                    for (Student s : r.studentList) {
                                        // Every loaded student starts as status "1" before any
                                        // dialog change.
                                        s.status = "1";
                                        datas.add(s);
                                    }
                                }
                                item.students = datas;
                                subjects.add(item);
                            }
                        }
                        // With at least one subject, the first is selected and its students fill
                        // the grid. With none, subjects stays empty and the grid keeps whatever it
                        // showed before.
                        if (subjects.size() > 0) {
                            subjectAdapter.setDDMitems(subjects);
                            mDropDownMenu.setTabText(subjects.get(0).name, position);
                            subjectIndex = 0;
                            subjectAdapter.setCheckItem(0);
                            students.clear();
                            students.addAll(subjects.get(0).students);
                            adapter.setDatas(students);
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ClassNameDXCAddActivity.this, "科目数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // index is set before the dialog opens, so btnSure writes back to the tapped student.
        index = position;
        attendAddDialog.show();
        attendAddDialog.setData(students.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
