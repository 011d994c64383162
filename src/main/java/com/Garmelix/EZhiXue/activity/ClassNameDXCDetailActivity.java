/*
 * Shows one elective roll-call record's students grouped by their CreateDate. The subject name and
 * a Parcelable student list arrive as intent extras, which ClassNameDXCSchoolActivity supplies
 * when a record is tapped. initView builds the list and its adapter over an empty group list.
 * initData then sets the title, groups the students and hands the groups to the adapter, or shows
 * the empty view when there are no students.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassNameDXCGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.ClassNameStudent;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassNameDXCDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private NoScrollRecyclerView rv_className;
    private ClassNameDXCGroupAdapter adapter;
    private List<Student> students = new ArrayList<>();
    private List<ClassNameStudent> classNameStudents = new ArrayList<>();
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classnamedxcdetail);
        // initView must run first, because initData uses the rv_className, adapter and empty_view
        // that it sets up.
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
    }

    private void initData() {
        String subjectName = getIntent().getStringExtra("subjectName");
        tv_title.setText(subjectName + "课点名详情");
        // Replaces the field with the intent's list, which is null when the extra is absent; the
        // null check below covers that case.
        students = getIntent().getParcelableArrayListExtra("students");
        if (students != null && students.size() > 0) {
            rv_className.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            // Both the grouped list and the empty view depend only on whether this list has any
            // element.
            Log.i("========students:", students.toString());
            classNameStudents = sortClassNameByTime(students);
            if (classNameStudents != null) {
                adapter.setDatas(classNameStudents);
                Log.i("=====classNameStudents:", classNameStudents.toString());
                Log.i("=====size:", classNameStudents.size() + "");
            }
        } else {
            rv_className.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        rl_right = findViewById(R.id.rightlayout);
        // The right-hand title button is hidden, and onClick handles only the back button.
        rl_right.setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        rv_className = findViewById(R.id.rv_className);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_className.setLayoutManager(layoutManager);
        // The adapter starts on the empty classNameStudents list, and initData later passes it the
        // grouped data through setDatas.
        adapter = new ClassNameDXCGroupAdapter(this, classNameStudents);
        rv_className.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    /**
     * Groups students by CreateDate and makes one ClassNameStudent for each distinct value. For
     * example, students dated d1, d1 and d2 give two entries: d1 with two students and d2 with
     * one. Nothing is sorted here; entries follow the key iteration order of the map that
     * CommonUtils.group returns.
     */
    private List<ClassNameStudent> sortClassNameByTime(List<Student> students) {
        Map<String, List<Student>> groups = CommonUtils.group(students, new CommonUtils.GroupBy<String>() {

            @Override
            public String groupby(Object obj) {
                Student d = (Student) obj;
                return d.CreateDate;
            }
        });

        List<ClassNameStudent> lists = new ArrayList<>();
        Set set = groups.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            ClassNameStudent classNameStudent = new ClassNameStudent();
            String date = (String) iterator.next();
            classNameStudent.date = date;
            classNameStudent.students = groups.get(date);
            lists.add(classNameStudent);
        }
        return lists;
    }

}
