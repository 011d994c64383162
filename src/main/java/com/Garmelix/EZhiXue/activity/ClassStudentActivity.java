/*
 * Lists the students of one class in pinyin order, with a side-bar letter index and a search box
 * as the list's header row. initData reads tag, grade_id, class_id and the class name from the
 * Intent, and getStudentList loads the students, derives each one's pinyin and first letter, sorts
 * them and hands them to the adapter. Typing in the search box shows only students whose name
 * contains the text. When tag is not "0", tapping a student returns it as a Parcelable in a Bundle
 * through setResult and closes the screen; with tag "0" taps do nothing.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.StudentSideBarSortAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.PinYinComparator;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassStudentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private SideBar sb_student;
    private ListView lv_student;
    private StudentSideBarSortAdapter adapter;
    /**
     * The full loaded list; search filtering builds separate lists for the adapter, so this one
     * always keeps every student.
     */
    private List<Student> students = new ArrayList<>();
    /**
     * Caller-supplied mode: "0" makes the list view-only, and any other value, null included,
     * makes a tap return the chosen student.
     */
    private String tag;
    private String grade_id;
    private EditText query;
    private String class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classstudent);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        lv_student.setOnItemClickListener(this);
    }

    private void initData() {
        tag = getIntent().getStringExtra("tag");
        grade_id = getIntent().getStringExtra("grade_id");
        class_id = getIntent().getStringExtra("class_id");
        String class_name=getIntent().getStringExtra("class");
        tv_title.setText(class_name);
        getStudentList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        sb_student = (SideBar) findViewById(R.id.sb_student);
        lv_student = (ListView) findViewById(R.id.lv_student);
        adapter = new StudentSideBarSortAdapter(this, students);
        lv_student.setAdapter(adapter);
        // The side bar is linked to the list view and the floating header, so a letter on the side
        // bar is matched to list rows and shown in the header.
        sb_student.setListView(lv_student);
        TextView floating_header = (TextView) findViewById(R.id.floating_header);
        sb_student.setHeader(floating_header);

        View em_search_bar = LayoutInflater.from(this).inflate(R.layout.em_search_bar_with_padding, null);
        query = (EditText) em_search_bar.findViewById(R.id.query);
        // 搜索框中输入内容时，改变学生列表的显示
        query.addTextChangedListener(watcher);
        ImageButton clearSearch = (ImageButton) em_search_bar.findViewById(R.id.search_clear);
        clearSearch.setOnClickListener(this);
        // Adding the search bar as a header row shifts every student's list position by one, which
        // onItemClick undoes.
        lv_student.addHeaderView(em_search_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.search_clear:
                String strSearch = query.getText().toString();
                break;
        }
    }

    private void getStudentList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", grade_id);
        map.put("class_id", class_id);
        XutilsHttp.get(this, GlobalUrl.STUDENT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.rst != null) {
                    // Students are appended without clearing, and each copies only name, id, sex,
                    // age and photo from the response.
                    for (Rst rst : model.rst) {
                        Student student = new Student();
                        student.name = rst.student_name;
                        student.id = rst.id;
                        student.sex = rst.sex;
                        student.age = rst.age;
                        student.photo = rst.photo;
                        String pinyin = PinyinUtils.getPingYin(rst.student_name);
                        student.PinYin = pinyin;
                        // The first pinyin character, upper-cased, becomes the index letter; a
                        // name whose pinyin starts with a letter, say "zhang", gets "Z", while one
                        // starting with a digit or symbol gets "#".
                        String sortStr = pinyin.substring(0, 1).toUpperCase();
                        if (sortStr.matches("[A-Z]")) {
                            student.FirstPinYin = sortStr;
                        } else {
                            student.FirstPinYin = "#";
                        }
                        students.add(student);
                    }
                    //根据a-Z进行排序源数据
                    Collections.sort(students, new PinYinComparator());
                    adapter.setData(students);
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each text change rebuilds the visible list from the full students list with a
            // case-sensitive substring test; empty text matches every name, which restores the
            // full list.
            List<Student> newList = new ArrayList<>();
            for (Student student : students) {
                if (student.name.contains(s)) {
                    newList.add(student);
                }
            }
            adapter.setData(newList);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("0".equals(tag)) {
            return;
        } else {
            // The adapter's current data is used, so when a search is active the chosen student
            // matches the filtered row that was tapped.
            List<Student> students = adapter.getData();
            Intent intent = new Intent(ClassStudentActivity.this, AssessmentAddActivity.class);
            Bundle bundle = new Bundle();
            // position minus one skips the search header row, turning list position 1 into the
            // first student.
            bundle.putParcelable("student", students.get(position - 1));
            intent.putExtra("bundle", bundle);
            setResult(RESULT_CODE, intent);
            finish();
        }

    }

    /**
     * Result code that the picking caller receives along with the student bundle.
     */
    private static final int RESULT_CODE = 0x000;
}
