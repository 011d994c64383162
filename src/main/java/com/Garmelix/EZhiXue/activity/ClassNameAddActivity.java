/*
 * Lets a user mark attendance exceptions for one class and one subject, then submit them. Setup
 * builds two drop-down lists (class, subject) over a student grid and loads the class list.
 * Loading classes selects the first one and starts the student and subject loads, and each later
 * class pick repeats those two loads. Tapping a student opens AttendAddDialog, whose btnSure
 * callback writes the chosen status and remark into the shared students list. Submitting packs
 * every student whose status is not "1" into one string and posts it with the grade, class and
 * subject ids. classIndex and subjectIndex point into gradeClasses and subjects, with -1 meaning
 * nothing is chosen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameStudentAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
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
 * 手动添加班级考勤界面
 */
public class ClassNameAddActivity extends BaseActivity implements View.OnClickListener, ClassNameStudentAdapter.OnRecyclerViewItemClickListener, AttendAddDialog.IAttendAddDialog {
    private RelativeLayout rl_back;  //返回
    private RelativeLayout rl_submit; //提交
    //筛选
    private String[] headers = {"班级", "学科"};
    /**
     * Holds the class ListView first and the subject ListView second, matching the order of
     * headers, so tab 0 opens classes and tab 1 opens subjects.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter classAdapter;
    private ListDropDownAdapter subjectAdapter;
    //数据
    private List<DDMItem> gradeClasses = new ArrayList<>();
    /**
     * Rebuilt by getSubjectList for the chosen class. Entries carry only id and name, and id is
     * what submit sends as subject_id.
     */
    private List<DDMItem> subjects = new ArrayList<>();
    /**
     * Set back to -1 when the subject load returns nothing or fails. Submit rejects -1 and any
     * value at or past subjects.size().
     */
    private int subjectIndex = 0; //学科默认有第一个
    /**
     * getStudentList, getSubjectList and submit all read gradeClasses.get(classIndex), so they
     * need it set first. getClassList sets it to 0 when classes exist, and a class pick sets it to
     * the tapped row.
     */
    private int classIndex = -1; //默认没有选择班级

    /**
     * The same list object is passed to the adapter and changed in place. Each reload sets every
     * status to "1", and btnSure changes single entries.
     */
    private List<Student> students = new ArrayList<>();
    //RecyclerView
    private NoScrollRecyclerView rv_className;
    private ClassNameStudentAdapter adapter;
    // widget
    private DropDownMenu mDropDownMenu;
    // dialog
    private AttendAddDialog attendAddDialog;
    // 学生列表位置
    private int index = -1;
    /**
     * Reused across submits, so submitClassName clears it before building a new payload.
     */
    private StringBuffer studentStr = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData configures mDropDownMenu. initData
        // must run before initListener, because it creates the adapter that receives the item
        // listener. registEvent is paired with unregistEvent in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnameadd);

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
            /* set view */
        //班级
        final ListView classView = new ListView(this);
        // Both drop-down adapters start empty. The network callbacks later fill the lists and push
        // them in through setDDMitems.
        classAdapter = new ListDropDownAdapter(this, gradeClasses);
        classView.setDividerHeight(0);
        classView.setAdapter(classAdapter);
        //学科
        final ListView subjectView = new ListView(this);
        subjectAdapter = new ListDropDownAdapter(this, subjects);
        subjectView.setDividerHeight(0);
        subjectView.setAdapter(subjectAdapter);
        // 添加值到弹出的pop中
        popupViews.add(classView);
        popupViews.add(subjectView);

        /* 班级 */
        classView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the row and shows its name on the open tab before the menu closes.
                classAdapter.setCheckItem(i);
                mDropDownMenu.setTabText(gradeClasses.get(i).name);
                mDropDownMenu.closeMenu();

                classIndex = i;
                // 选择班级后重新获取学生列表和学科列表
                if (gradeClasses.size() > 0 && classIndex != -1) {
                    getStudentList();
                    getSubjectList(mDropDownMenu.getTab(ClassNameAddActivity.this, 2), 2, true);
                }
            }
        });

        /* 学科 */
        subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only subjectIndex changes here. The student list stays as it is, because
                // students depend on the class alone.
                subjectAdapter.setCheckItem(i);
                subjectIndex = i;
                mDropDownMenu.setTabText(subjects.get(i).name);
                mDropDownMenu.closeMenu();
            }
        });

        // The student grid is the content area under the menu. It uses a four-column grid inside a
        // NoScrollRecyclerView, and the adapter is built on the shared students list.
        View gradeClassContain = getLayoutInflater().inflate(R.layout.classname_dropdownmenu_contain_school, null);
        rv_className = (NoScrollRecyclerView) gradeClassContain.findViewById(R.id.rv_className);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(ClassNameAddActivity.this, 4);
        rv_className.setLayoutManager(gridLayoutManager);
        adapter = new ClassNameStudentAdapter(ClassNameAddActivity.this, students);
        rv_className.setAdapter(adapter);

        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, gradeClassContain);
        // 每次点击tab,弹出pop的事件
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View tabView, int position, final String tabText) {
                Log.i("======= ", position + " " + tabText);
                handTabClick(tabView, position);
            }
        });
        // Starts the loading chain. The 0 is the tab position that shows the first class name once
        // the reply arrives.
        getClassList(0);
        attendAddDialog = new AttendAddDialog(this);  // new出来一个对象
    }

    /**
     * 处理筛选Tab的点击
     */
    private void handTabClick(View tabView, int position) {
        // Only positions 0 and 1 exist, so any other position does nothing.
        switch (position) {
            case 0:  // 班级
                handleClassClick(gradeClasses, tabView);
                break;
            case 1:
                handleSubjectClick(subjects, tabView);
                break;
        }
    }

    /**
     * 处理班级
     */
    private void handleClassClick(List<DDMItem> list, View tabView) {
        // Opens the menu only when there are items to pick from. Otherwise it shows a toast, so an
        // empty popup never appears.
        if (list != null && list.size() > 0) {
            mDropDownMenu.switchMenu(tabView);
        } else {
            Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same guard as handleClassClick, applied to the subject list.
     */
    private void handleSubjectClick(List<DDMItem> list, View tab) {
        if (list != null && list.size() > 0) {
            mDropDownMenu.switchMenu(tab);
        } else {
            Toast.makeText(this, "暂无科目数据", Toast.LENGTH_SHORT).show();
        }
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_submit = (RelativeLayout) findViewById(R.id.right_layout);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu); // 筛选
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
        }
    }

    private void submitClassName() {
        // classIndex is still -1 until the class list has loaded with at least one entry.
        if (classIndex == -1) {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        if (subjectIndex == -1 || subjectIndex >= subjects.size()) {
            Toast.makeText(this, "请选择学科", Toast.LENGTH_SHORT).show();
            return;
        }
        studentStr.setLength(0);
        // Example: A has status "1" and B has status "0" with remark "sick". Only B is kept,
        // giving {student_id = "B",status = "0",remark = "sick"};.
        for (Student student : students) {
            if (!"1".equals(student.status)) {  //状态不为1 就添加进来
                studentStr.append("{student_id = \"" + student.id + "\"" + "," + "status = \"" + student.status + "\"," +
                        "remark = \"" + toGoodJsonStr(student.remark) + "\"};");
            }
        }
        // When every student is still "1", nothing is sent and the user is told attendance has no
        // exceptions.
        if (TextUtils.isEmpty(studentStr)) {
            Toast.makeText(this, "考勤无异常", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> Gsonmap = new HashMap(); // key value
        Gsonmap.put("token", SpUtils.readStringValue(this, "token"));
        Gsonmap.put("type", "2");
        Gsonmap.put("grade_id", gradeClasses.get(classIndex).grade_id); // 年级id
        Gsonmap.put("class_id", gradeClasses.get(classIndex).class_id); // 班级id
        Gsonmap.put("subject_id", subjects.get(subjectIndex).id); // 学科id
        // studentStr is non-empty at this point, so dropping its last character removes only the
        // ';' that closes the final entry.
        Gsonmap.put("str", studentStr.substring(0, studentStr.length() - 1));
        Log.i("======= ", new Gson().toJson(Gsonmap));
        // Blocks repeat taps while the request runs. onFail or a refused reply (post3 delivers it
        // after its toast) enables it again, and success closes the screen.
        rl_submit.setEnabled(false);//获取数据之后再允许点击
        XutilsHttp.post3(this, GlobalUrl.ATTEND_ADD_URL, Gsonmap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. The event of type 8 is posted before finish, so
                // other screens listening for it can refresh.
                if ("1".equals(model.code)) {  // 存值成功
                    Toast.makeText(ClassNameAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(8));
                    finish();
                } else {
                    rl_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Closes the progress dialog that post3 opened with the text "提交中...", then allows
                // another tap.
                DialogUtils.stopProgressDlg();
                rl_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    @Override
    public void btnSure(String status, String remark) {
        if ("0".equals(status)) {
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(ClassNameAddActivity.this, "请填写备注", Toast.LENGTH_SHORT).show();
                return;
            } else if (attendAddDialog.isShowing()) {
                attendAddDialog.dismiss();
            }
        } else {
            if (attendAddDialog.isShowing()) {
                attendAddDialog.dismiss();
            }
        }
        // 根据返回来的status值更新学生数据
        if (status.equals("0")) {
            students.get(index).status = "0";
            students.get(index).remark = remark;
        } else if (status.equals("1")) {
            students.get(index).status = "1";
            students.get(index).remark = remark;
        } else if (status.equals("4")) {
            students.get(index).status = "4";
            students.get(index).remark = remark;
        }
        adapter.notifyDataSetChanged(); // 刷新
    }

    /**
     * 获取班级列表
     */
    private void getClassList(final int position) {
        Map<String, String> gradeClassMap = new HashMap<>();
        gradeClassMap.put("token", SpUtils.readStringValue(ClassNameAddActivity.this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, gradeClassMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //获取数据后 判断条件 并填值
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gradeClasses.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.grade_id = rst.grade_id; // 年级id
                                ddmItem.gradeId = rst.gradeId;
                                ddmItem.class_id = rst.class_code; //班级id
                                ddmItem.name = rst.grade_name + rst.class_name; //年级 + 班级
                                gradeClasses.add(ddmItem); //将年级班级添加进去
                            }
                        }
                        // With no classes, classIndex keeps its previous value and the tab text is
                        // not changed.
                        if (gradeClasses.size() > 0) {
                            classAdapter.setDDMitems(gradeClasses);
                            // 默认显示第一个
                            mDropDownMenu.setTabText(gradeClasses.get(0).name, position);
                            classIndex = 0;
                            classAdapter.setCheckItem(0);
                        }
                        // Runs the same follow-up loads as a manual class pick, using the class
                        // just preselected.
                        if (gradeClasses.size() > 0 && classIndex != -1 && classIndex < gradeClasses.size()) {
                            getStudentList();
                            getSubjectList(mDropDownMenu.getTab(ClassNameAddActivity.this, 2), 2, true);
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
     * When isFirst is true, the class check is skipped, the menu is not opened, and the first
     * subject is preselected. When it is false, the subject menu opens on tab once the list has
     * loaded. position is the tab index used for setTabText.
     */
    private void getSubjectList(final View tab, final int position, final boolean isFirst) {
        if (!isFirst && classIndex == -1) {//没选班级,不能选学科
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> attendMap = new HashMap<>();
        attendMap.put("token", SpUtils.readStringValue(this, "token"));
        // The subject request uses gradeId and class_id, while the student request uses grade_id.
        // Both come from the same DDMItem.
        attendMap.put("gradeId", gradeClasses.get(classIndex).gradeId);
        attendMap.put("classId", gradeClasses.get(classIndex).class_id);
        Log.i("======== ", new Gson().toJson(attendMap));
        //获取列表
        XutilsHttp.get3(this, GlobalUrl.SUBJECT_LIST_PERSONAL_URL, attendMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取数据后 判断条件 并填值
                        subjects.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                DDMItem ddmItem = new DDMItem();
                                ddmItem.id = rst.id;
                                ddmItem.name = rst.subjectName;
                                subjects.add(ddmItem);
                            }
                        }
                        // The adapter is updated in both branches so that a class with no subjects
                        // does not keep showing the previous class's list.
                        if (subjects.size() > 0) {
                            subjectAdapter.setDDMitems(subjects);
                            if (!isFirst) {
                                mDropDownMenu.switchMenu(tab);
                            }
                        } else {
                            subjectAdapter.setDDMitems(subjects);
                            // Puts the tab back to the plain "学科" header and marks the subject as
                            // unchosen, so submit will ask for a subject.
                            mDropDownMenu.setTabText("学科", position);
                            //设置为没选学科的状态
                            subjectIndex = -1;
                        }

                        // Runs after the adapter update above, so the check mark lands on the
                        // rebuilt list.
                        if (subjects.size() > 0 && isFirst) {
                            mDropDownMenu.setTabText(subjects.get(0).name, position);
                            subjectIndex = 0;
                            subjectAdapter.setDDMItemCheck(subjectIndex);
                        }
                    }
                });
            }


            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Does the same reset as an empty reply, leaving no subject chosen.
                subjects.clear();
                subjectAdapter.setDDMitems(subjects);
                mDropDownMenu.setTabText("学科", position);
                subjectIndex = -1;
            }
        });
    }

    /**
     * 获取学生列表
     */
    private void getStudentList() {
        Map<String, String> studentMap = new HashMap<>();
        studentMap.put("token", SpUtils.readStringValue(this, "token"));
        studentMap.put("grade_id", gradeClasses.get(classIndex).grade_id);
        studentMap.put("class_id", gradeClasses.get(classIndex).class_id);
        XutilsHttp.get(this, GlobalUrl.STUDENT_LIST_URL, studentMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        students.clear();   // 将其设置初始状态
                        if (model.rst != null && model.rst.size() != 0) {
                            for (int i = 0; i < model.rst.size(); i++) {
                                Student student = new Student();
                                student.id = model.rst.get(i).id;// 人物Id
                                student.name = model.rst.get(i).student_name;// 人物名字
                                student.status = "1"; // 1为正常
                                student.photo = model.rst.get(i).photo; // 人物头像
                                students.add(student);
                            }
                        }
                        // Hands the adapter the same list object it already holds, so the grid
                        // shows the rebuilt contents.
                        adapter.setDatas(students);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed load empties the grid, so the screen never shows students from a
                // previous class.
                students.clear();
                adapter.setDatas(students);
            }
        });
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Stores pos for btnSure, which updates students.get(index) after the dialog confirms. The
        // dialog is shown before setData fills it with the student's current values.
        index = pos; // 设置选中学生位置
        attendAddDialog.show();
        attendAddDialog.setData(students.get(pos)); // 将学生数据传递给dialog
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate.
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Escapes a remark so it can sit inside the double quotes of the submit string. Empty or null
     * input gives "". For example, He said "ok" becomes He said \"ok\", a line break becomes \n,
     * '/' becomes \/, and all other characters are copied unchanged.
     */
    public String toGoodJsonStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char current = string.charAt(i);
            switch (current) {
                case '"':
                    buffer.append(("\\\""));
                    break;
                case '\'':
                    buffer.append(("\\'"));
                    break;
                case '/':
                    buffer.append(("\\/"));
                    break;
                case '\\':
                    buffer.append(("\\\\"));
                    break;
                case '\b':
                    buffer.append(("\\b"));
                    break;
                case '\f':
                    buffer.append(("\\f"));
                    break;
                case '\n':
                    buffer.append(("\\n"));
                    break;
                case '\r':
                    buffer.append(("\\r"));
                    break;
                case '\t':
                    buffer.append(("\\t"));
                    break;
                default:
                    buffer.append(current);
            }
        }

        return buffer.toString();
    }
}
