/*
 * Lets a teacher submit a star-rated written assessment of one student. On creation it requests
 * the grade/class list and the assessment types at the same time, and each response fills lists
 * that later steps read. The teacher picks a class from a bottom dialog, which sets index, and
 * then a student through ClassStudentActivity, which fills student through onActivityResult. The
 * teacher then adjusts the per-type ratings held in stars, types a comment and submits. Submission
 * checks index, the student label, stars and the content in that order, posts everything in one
 * request, and on success sends event 10 and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AssessTypeAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生评价添加
 */
public class AssessmentAddActivity extends BaseActivity implements View.OnClickListener, AssessTypeAdapter.OnRatingChangeClickListener {
    private RelativeLayout rl_back;

    private TextView tv_title;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private RelativeLayout rl_student;
    private TextView tv_student;
    private EmojiEditText et_content;
    private NoScrollRecyclerView rv_assesstype;
    private AssessTypeAdapter adapter;
    /**
     * Holds the assessment types; the adapter gets this same list instance in initView, and
     * position i lines up with stars[i].
     */
    private List<Rst> assessTypes = new ArrayList<>();
    private RelativeLayout rl_submit;
    private Button btn_assessment;
    /**
     * gradeClassNames and gradeClasses are filled in the same loop in getGradeClass, so a position
     * picked in the dialog indexes the matching GradeClass.
     */
    private List<String> gradeClassNames = new ArrayList<>();
    private List<GradeClass> gradeClasses = new ArrayList<>();
    /**
     * Position of the chosen class in gradeClasses, or -1 while none is chosen; callers check for
     * -1 before calling gradeClasses.get(index).
     */
    private int index = -1;
    /**
     * Set only in onActivityResult; subAssessment reads student.id.
     */
    private Student student;
    private final static int REQUEST_CODE = 0;
    /**
     * Stays null until assessment types arrive with at least one entry, so subAssessment stops
     * with the "暂无评价类型" toast while it is null.
     */
    private int[] stars;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessmentadd);
        
        // initView must run first because it creates the adapter that initListener registers on,
        // and it sets tv_title, which initData writes to.
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_assessment.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        rl_student.setOnClickListener(this);
        adapter.setRatingChangeClickListener(this);
    }

    private void initData() {
        tv_title.setText("学生评价");
         // Both requests are asynchronous, so the class and type lists stay empty until their
         // callbacks run.
         getGradeClass();;
        getAssessType();
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        rl_submit = findViewById(R.id.rightlayout);
        // The right-hand title action is not used on this screen.
        rl_submit.setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        rl_student = findViewById(R.id.rl_student);
        tv_student = findViewById(R.id.tv_student);
        et_content = findViewById(R.id.et_content);
        rv_assesstype = findViewById(R.id.rv_assesstype);
        rv_assesstype.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_assesstype.setLayoutManager(layoutManager);
        rv_assesstype.setNestedScrollingEnabled(false);
        // The adapter shares assessTypes, so later calls to addAll on that list are the data it
        // shows.
        adapter = new AssessTypeAdapter(this, assessTypes);
        rv_assesstype.setAdapter(adapter);

        btn_assessment = findViewById(R.id.btn_assessment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_assessment:
                subAssessment();
                break;
            case R.id.rl_class:// 班级
                showGradeClassDialog();
                break;
            case R.id.rl_student:// 学生
                // The student picker needs grade_id and class_id from the chosen class, so it
                // cannot open before a class is picked.
                if (index == -1){
                    Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ClassStudentActivity.class);
                intent.putExtra("grade_id",gradeClasses.get(index).grade_id);
                intent.putExtra("class_id",gradeClasses.get(index).class_id);
                intent.putExtra("class",tv_class.getText().toString());
                // The picked student comes back through onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    private void subAssessment() {
        if (index == -1){
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        // This placeholder is written back whenever a class is picked, so changing the class
        // forces the teacher to pick the student again.
        if (tv_student.getText().toString().equals("请选择学生")){
            Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
            return;
        }

        if (stars == null){
            Toast.makeText(this, "暂无评价类型", Toast.LENGTH_SHORT).show();
            return;
        }
      StringBuilder builder = new StringBuilder();
        // Each pair is "typeId,stars;", which gives the format shown in the comment below.
        for (int i = 0; i < stars.length ;i++){
            builder.append(assessTypes.get(i).id+","+stars[i] +";");
        }
// 12,5;2,4;
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("grade_id", gradeClasses.get(index).grade_id);
        map.put("class_id", gradeClasses.get(index).class_id);
        map.put("student_id", student.id);
        // Drops the trailing ';', so "12,5;2,4;" becomes "12,5;2,4". The builder is never empty
        // here because stars exists only when at least one type was loaded.
        map.put("str", builder.substring(0,builder.length() - 1));
        map.put("content", content);
        XutilsHttp.post2(this, GlobalUrl.ASSESS_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" counts as success; any other code leaves the screen open with no
                // message.
                if ("1".equals(result.code)) {
                    Toast.makeText(AssessmentAddActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                   // The event with code 10 is posted before finish so that subscribers hear about
                   // the new assessment.
                   postEvent(new EventEntity(10));
                   finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        },"提交中...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the student screen closes without setting a result, and then the
        // current selection is kept.
        if(null != data){
            if ( requestCode == REQUEST_CODE && resultCode == 0) {
                Bundle bundle = data.getBundleExtra("bundle");
                // The student arrives as a Parcelable under "student" inside the Bundle extra
                // "bundle".
                student = bundle.getParcelable("student");
                tv_student.setText(student.name);
            }
        }
    }

    @Override
    public void onRatingChange(int index, float rating) {
        stars[index] = (int) rating;
    }

    private void getAssessType() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.ASSESS_TYPE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // An empty or missing list returns early and leaves stars null, which blocks
                // submission.
                if (result.rst == null || result.rst.size() == 0) {
                    return;
                }
                assessTypes.addAll(result.rst);
                adapter.setDatas(assessTypes);
                // stars is sized to the received list. Every entry starts at 5, so a type the
                // teacher never touches is submitted as 5 stars.
                stars = new int[result.rst.size()];

                for (int i = 0; i <stars.length ; i++){
                    stars[i] = 5;
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void getGradeClass() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Each Rst becomes a GradeClass. Its class_id is taken from class_code and its
                // type is fixed to "1".
                if (result.rst != null) {
                    for (Rst rst : result.rst) {
                        GradeClass gradeClass = new GradeClass();
                        gradeClass.grade_id = rst.grade_id;
                        gradeClass.grade_name = rst.grade_name;
                        gradeClass.class_id = rst.class_code;
                        gradeClass.class_name = rst.class_name;
                        gradeClass.type = "1";
                        gradeClasses.add(gradeClass);

                        // The dialog label joins the grade name and class name with no separator.
                        gradeClassNames.add(rst.grade_name + rst.class_name);
                    }
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void showGradeClassDialog() {
        // The list is still empty if the class request has not returned yet or returned nothing.
        if (gradeClassNames.size() == 0) {
            Toast.makeText(this, "暂无班级", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, gradeClassNames, "班级", tv_class, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int index, long id) {
                    // The qualified name is needed because the callback parameter index shadows
                    // the field.
                    AssessmentAddActivity.this.index = index;
                    // Resets the student label so that the check in subAssessment rejects a
                    // student chosen for an earlier class.
                    tv_student.setText("请选择学生");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
