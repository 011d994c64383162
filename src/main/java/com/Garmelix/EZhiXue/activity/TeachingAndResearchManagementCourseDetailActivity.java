/*
 * Shows one research lesson passed in under the intent key "course". A header is filled from that
 * object, and three lists are fetched from the server by its researchId: signed-up teachers,
 * signed-in teachers and teacher feedback. initView must run first, since initData both fills the
 * header views and starts the request whose callback writes into the three adapters. The two
 * teacher grids share one adapter class and one row type, told apart by the flag field set while
 * mapping. Each section shows either its list or its own empty view, depending on whether the list
 * ended up non-empty.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchCourseFeedbackAdapter;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchManagementSignUpAndSignInTeacherAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model3;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementData;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementSignUpTeacher;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingAndResearchManagementCourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_subjectName,tv_teacherName,tv_className,tv_title;
    private RelativeLayout rl_back;
    /**
     * Each section has a list and an empty view, and one of the pair is made visible once a
     * response or failure arrives.
     */
    private NoScrollRecyclerView rv_signUpTeacher,rv_signInTeacher,rv_evaluate;
    private View empty_view_sign_up,empty_view_sign_in,empty_view_evaluate;
    private TeachingAndResearchManagementSignUpAndSignInTeacherAdapter signUpAdaper;
    private TeachingAndResearchManagementSignUpAndSignInTeacherAdapter signInAdaper;
    /**
     * Rows accumulate here without clearing. getCourseDetail is started once from initData, so
     * each list holds the rows of one response.
     */
    private List<TeachingAndResearchManagementSignUpTeacher> signUpTeachers = new ArrayList<>();
    private List<TeachingAndResearchManagementSignUpTeacher> signInTeachers = new ArrayList<>();
    private TeachingAndResearchCourseFeedbackAdapter evaluateAdapter;
    private List<TeachingAndResearchManagementEvaluate> evaluates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementcoursedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra leaves the header blank and sends no request, so the three sections keep
        // their layout visibility.
        TeachingAndResearchManagementEvaluate course = getIntent().getParcelableExtra("course");
        if (course != null){
            // The request is started before the header is filled. The header uses only fields
            // already in the passed object, so it does not wait for the response.
            getCourseDetail(course.researchId);
            updateUI(course);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_subjectName = (TextView) findViewById(R.id.tv_subjectName);
        tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
        tv_className = (TextView) findViewById(R.id.tv_className);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_signUpTeacher = (NoScrollRecyclerView) findViewById(R.id.rv_signUpTeacher);
        // Five columns per row for the teacher avatars; the sign-in grid uses the same count.
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(this,5);
        rv_signUpTeacher.setLayoutManager(mLayoutManager);
        rv_signUpTeacher.setNestedScrollingEnabled(false);
        rv_signUpTeacher.setHasFixedSize(true);
        signUpAdaper = new TeachingAndResearchManagementSignUpAndSignInTeacherAdapter(this,signUpTeachers);
        rv_signUpTeacher.setAdapter(signUpAdaper);
        rv_signInTeacher = (NoScrollRecyclerView) findViewById(R.id.rv_signInTeacher);
        FullyGridLayoutManager mLayoutManager2 = new FullyGridLayoutManager(this,5);
        rv_signInTeacher.setLayoutManager(mLayoutManager2);
        rv_signInTeacher.setNestedScrollingEnabled(false);
        rv_signInTeacher.setHasFixedSize(true);
        signInAdaper = new TeachingAndResearchManagementSignUpAndSignInTeacherAdapter(this,signInTeachers);
        rv_signInTeacher.setAdapter(signInAdaper);
        rv_evaluate = (NoScrollRecyclerView) findViewById(R.id.rv_evaluate);
        rv_evaluate.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager3 = new FullyLinearLayoutManager(this);
        layoutManager3.setOrientation(FullyLinearLayoutManager.VERTICAL);//垂直方向
        rv_evaluate.setLayoutManager(layoutManager3);
        rv_evaluate.setNestedScrollingEnabled(false);
        evaluateAdapter = new TeachingAndResearchCourseFeedbackAdapter(this,evaluates);
        rv_evaluate.setAdapter(evaluateAdapter);
        empty_view_sign_up = findViewById(R.id.empty_view_sign_up);
        // All three empty views contain a view with id tv_empty, so each is looked up inside its
        // own container to give each section its own message.
        TextView tv_sign_up = (TextView) empty_view_sign_up.findViewById(R.id.tv_empty);
        tv_sign_up.setText("暂无报名教师");
        empty_view_sign_in = findViewById(R.id.empty_view_sign_in);
        TextView tv_sign_in = (TextView) empty_view_sign_in.findViewById(R.id.tv_empty);
        tv_sign_in.setText("暂无签到教师");
        empty_view_evaluate = findViewById(R.id.empty_view_evaluate);
        TextView tv_evaluate = (TextView) empty_view_evaluate.findViewById(R.id.tv_empty);
        tv_evaluate.setText("暂无教师评价");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void getCourseDetail(String researchId) {
        Map<String, String> params = new HashMap<String, String>();
        String token = SpUtils.readStringValue(TeachingAndResearchManagementCourseDetailActivity.this, "token");
        params.put("token", token);
        // researchId comes from the row tapped in the list screen and is the only key for the
        // detail query.
        params.put("researchId", researchId);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        Log.i("======= ", jsonStr);
        // get8 with XCallBack3 delivers a Model3 whose rst bundles the three lists handled below.
        XutilsHttp.get8(this, GlobalUrl.TEACHING_AND_SEARCH_SCHOOL_AND_PERSON_COURSE_INFO_URL, params, new XutilsHttp.XCallBack3() {
            @Override
            public void onResponse(Model3 model) {
                // If rst is null, none of the three sections is toggled, so their rows and empty
                // views keep the visibility from the layout. On failure, onFail shows all three
                // empty views.
                if (model.rst != null){
                    if (model.rst.signupList != null&&model.rst.signupList.size() > 0){
                        // Each sign-up entry maps the server's userPhoto to photo and its flag to
                        // state. Flag "1" marks the row as a sign-up for the shared adapter.
                        for (TeachingAndResearchManagementData data:model.rst.signupList){
                            TeachingAndResearchManagementSignUpTeacher teacher = new TeachingAndResearchManagementSignUpTeacher();
                            teacher.user_name = data.user_name;
                            teacher.photo = data.userPhoto;
                            teacher.state = data.flag;
                            teacher.flag = "1";
                            signUpTeachers.add(teacher);
                        }
                    }
                    // Checked on the accumulated list rather than the response, so an empty or
                    // null signupList shows the empty view.
                    if (signUpTeachers.size() > 0){
                        rv_signUpTeacher.setVisibility(View.VISIBLE);
                        empty_view_sign_up.setVisibility(View.GONE);
                    }else {
                        rv_signUpTeacher.setVisibility(View.GONE);
                        empty_view_sign_up.setVisibility(View.VISIBLE);
                    }
                    // setDatas runs in both branches, so the adapter always holds the current
                    // list.
                    signUpAdaper.setDatas(signUpTeachers);

                    if (model.rst.signinList != null&&model.rst.signinList.size() > 0){
                        for (TeachingAndResearchManagementData data:model.rst.signinList){
                            TeachingAndResearchManagementSignUpTeacher teacher = new TeachingAndResearchManagementSignUpTeacher();
                            teacher.user_name = data.user_name;
                            teacher.photo = data.userPhoto;
                            teacher.state = data.flag;
                            // Same mapping as for sign-ups, but flag "2" marks these rows as
                            // sign-ins.
                            teacher.flag = "2";
                            signInTeachers.add(teacher);
                        }
                    }
                    if (signInTeachers.size() > 0){
                        rv_signInTeacher.setVisibility(View.VISIBLE);
                        empty_view_sign_in.setVisibility(View.GONE);
                    }else {
                        rv_signInTeacher.setVisibility(View.GONE);
                        empty_view_sign_in.setVisibility(View.VISIBLE);
                    }
                    signInAdaper.setDatas(signInTeachers);

                    if (model.rst.feedbackList != null&&model.rst.feedbackList.size() > 0){
                        // Feedback uses different field names. The entry's photo becomes
                        // enclosure, userPhoto becomes the author photo, user_name becomes
                        // createUser and flag becomes isOpen.
                        for (TeachingAndResearchManagementData data:model.rst.feedbackList){
                            TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                            evaluate.content = data.content;
                            evaluate.createUser = data.user_name;
                            evaluate.enclosure = data.photo;
                            evaluate.photo = data.userPhoto;
                            evaluate.isOpen = data.flag;
                            evaluate.create_time = data.create_time;
                            evaluates.add(evaluate);
                        }
                    }
                    if (evaluates.size() > 0){
                        rv_evaluate.setVisibility(View.VISIBLE);
                        empty_view_evaluate.setVisibility(View.GONE);
                    }else {
                        rv_evaluate.setVisibility(View.GONE);
                        empty_view_evaluate.setVisibility(View.VISIBLE);
                    }
                    evaluateAdapter.setDatas(evaluates);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Any failure hides all three lists and shows all three empty messages, whatever
                // rows were present before.
                rv_signUpTeacher.setVisibility(View.GONE);
                empty_view_sign_up.setVisibility(View.VISIBLE);
                rv_signInTeacher.setVisibility(View.GONE);
                empty_view_sign_in.setVisibility(View.VISIBLE);
                rv_evaluate.setVisibility(View.GONE);
                empty_view_evaluate.setVisibility(View.VISIBLE);
            }
        });
    }

    private void updateUI(TeachingAndResearchManagementEvaluate course) {
        tv_subjectName.setText(course.subjectName);
        tv_teacherName.setText(course.userName);
        // Grade and class are joined with no separator, so grade "G1" and class "C2" show as
        // "G1C2". A null part is rendered as the text "null" by string concatenation.
        tv_className.setText(course.gradeName+course.className);
        tv_title.setText(course.title);
    }
}
