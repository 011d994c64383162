/*
 * Shows, for one grade and class, the students with illness check counts over a date range and
 * check type, and opens a per-student detail screen on tap. onCreate runs initView, which builds
 * the adapter over the shared students list, then initData, which reads the intent extras, fills
 * the header and starts the request, then initListener. getAnalysisData sends the filters and the
 * stored token to the server and appends each returned row to students on the UI thread.
 * onItemClick reads back from that same list by position and forwards the stored filters with the
 * chosen student's id, name and count.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * //晨检考勤统计班级学生疾病人次
 */

public class MorningInspectCheckGradeClassDetailActivity extends BaseActivity implements View.OnClickListener, MorningInspectCheckStudentAdapter.OnItemListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private TextView tv_section;
    private TextView tv_type;
    private TextView tv_count;
    private NoScrollRecyclerView rv_student;
    private MorningInspectCheckStudentAdapter adapter;
    /**
     * Backing list handed to the adapter in initView; responses append to it and onItemClick
     * indexes into it, so its order matches the displayed rows.
     */
    private List<Student> students = new ArrayList<>();

    /**
     * The ids, dates and check type are kept as fields so onItemClick can pass the same filters on
     * to the student detail screen.
     */
    private String grade_id;
    private String class_id;
    private String startDate;
    private String endDate;
    private String checkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckgradeclassdetail);
        // initView must run first, because initData and initListener both use the views and the
        // adapter it creates.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        String gradeName = getIntent().getStringExtra("gradeName");
        grade_id = getIntent().getStringExtra("grade_id");
        String className = getIntent().getStringExtra("className");
        class_id = getIntent().getStringExtra("class_id");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        checkType = getIntent().getStringExtra("checkType");
        String count = getIntent().getStringExtra("count");

        // The title is replaced only when both names are present, e.g. grade "一年级" and class "2班"
        // give "一年级2班疾病人次"; otherwise the layout's own title stays.
        if(!TextUtils.isEmpty(gradeName)&&!TextUtils.isEmpty(className)){
            tv_title.setText(   gradeName + className + "疾病人次");
        }

        if(!TextUtils.isEmpty(startDate)&&!TextUtils.isEmpty(endDate)){
            tv_section.setText(startDate+"~"+endDate);
        }

        // The check type code maps to a label: "-1" is all, "0" morning and "1" noon; any other
        // value, including null, leaves tv_type unchanged.
        if("-1".equals(checkType)){//全部
            tv_type.setText("全部");
        }else if ("0".equals(checkType)){//晨检
            tv_type.setText("晨检");
        }else if ("1".equals(checkType)){//午检
            tv_type.setText("午检");

        }

        // The count extra arrives as a string and is shown with the "人" suffix, e.g. "5" becomes
        // "5人".
        if(!TextUtils.isEmpty(count)){
            tv_count.setText(count+"人");
        }

        // The filters come straight from the intent extras, so a missing extra is put into the
        // request map as null.
        getAnalysisData(grade_id,class_id,startDate,endDate,checkType);

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        tv_title = (TextView) findViewById(R.id.titleName);


        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_count = (TextView) findViewById(R.id.tv_count);

        rv_student = (NoScrollRecyclerView) findViewById(R.id.rv_student);
        // setHasFixedSize tells the RecyclerView that changes to the adapter's content do not
        // change the view's own size.
        rv_student.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(linearLayoutManager);
        rv_student.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckStudentAdapter(this, students);
        rv_student.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout://返回键
                this.finish();
                break;
        }
    }

    /**
     * 获取晨检考勤统计学生疾病人次
     *
     * @param grade_id  年级id
     * @param class_id  班级id
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param checkType 检查类型
     */
    private void getAnalysisData(String grade_id, String class_id, String startDate, String endDate, String checkType) {
        Map<String, String> map = new HashMap();
        // The token saved under "token" by SpUtils goes with the five filter parameters on every
        // request.
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", grade_id);
        map.put("class_id", class_id);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("checkType", checkType);
        Log.i("=========map ", new Gson().toJson(map));

        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback moves onto the UI thread before touching students and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves the list and adapter as they were; otherwise
                        // each Rst row is copied into a new Student with only name, id and count,
                        // then appended.
                        if (model.rst != null && model.rst.size() > 0) {

                            for (Rst rst : model.rst) {
                                Student student = new Student();
                                student.student_name = rst.student_name;
                                student.student_id = rst.student_id;
                                student.count = rst.count;
                                students.add(student);
                            }

                            adapter.setDatas(students);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    @Override
    public void onItemClick(MorningInspectCheckStudentAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this,MorningInspectCheckStudentDetailActivity.class);
        intent.putExtra("grade_id",grade_id);
        intent.putExtra("class_id",class_id);
        intent.putExtra("endDate",endDate);
        intent.putExtra("startDate",startDate);
        intent.putExtra("checkType",checkType);
        // position indexes students, the same list given to the adapter, so these extras describe
        // the tapped row.
        intent.putExtra("student_id",students.get(position).student_id);
        intent.putExtra("student_name",students.get(position).student_name);
        intent.putExtra("count",students.get(position).count);
        startActivity(intent);
    }
}
