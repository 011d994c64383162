/*
 * Shows one teaching-research course's subject, teacher, class and title, followed by the
 * evaluations posted about it. onCreate binds the views, then reads the "course" Parcelable extra.
 * When the extra is present it fills the header and sends one GET with the course id, the stored
 * token and flag "2". The response rows are converted on the UI thread and appended to the
 * evaluates list, which the adapter also holds. The list or the empty view is then shown. The back
 * area closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchCourseFeedbackAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchCourse;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingAndResearchManagementToMeEvaluateActivity extends BaseActivity implements View.OnClickListener{

    private TeachingAndResearchCourseFeedbackAdapter adapter; //评价列表信息
    private NoScrollRecyclerView rv_evaluate;
    private RelativeLayout rl_back;
    private TextView tv_subjectName,tv_teacherName,tv_className,tv_title;
    /**
     * The same list instance is passed to the adapter constructor and later to setDatas. Rows are
     * only appended and never cleared here, so each response adds to what is already shown.
     */
    private List<TeachingAndResearchManagementEvaluate> evaluates = new ArrayList<>(); //评价列表
    private View empty_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because initView looks up every view by id.
        setContentView(R.layout.activity_teachingandresearchmanagementtomeevaluate);
        // initView must run before initData: updateUI writes to the text views, and the response
        // handler uses rv_evaluate, empty_view and adapter.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        TeachingAndResearchCourse course = getIntent().getParcelableExtra("course");
        // Without a course extra, the header keeps its layout defaults and no request is sent.
        if (course != null) {
            updateUI(course);
            getEvaluateList(course.id);
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_subjectName = findViewById(R.id.tv_subjectName);
        tv_teacherName = findViewById(R.id.tv_teacherName);
        tv_className = findViewById(R.id.tv_className);
        tv_title = findViewById(R.id.tv_title);

        //RecyclerView评价信息
        rv_evaluate = findViewById(R.id.rv_evaluate);
        rv_evaluate.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_evaluate.setLayoutManager(linearLayoutManager);
        rv_evaluate.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchCourseFeedbackAdapter(this,evaluates);
        // Stable ids let RecyclerView match rows across setDatas calls by the adapter's item ids
        // rather than by position.
        adapter.setHasStableIds(true);
        rv_evaluate.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    /**
     * researchId is the course's id. The token comes from SpUtils under the key "token", and flag
     * is always sent as "2".
     */
    private void getEvaluateList(String researchId){
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("researchId",researchId);
        params.put("flag","2");
        Log.i("======= ",new Gson().toJson(params));
        XutilsHttp.get(this, GlobalUrl.TEACHING_AND_SEARCH_RELEVANT_TO_MY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
            @Override
            public void onResponse(final Model model) {
                // The evaluates list and the views are changed only inside this Runnable, which
                // keeps every mutation on the main thread whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null or empty rst adds nothing. The visibility check below then relies
                        // on the rows already in the list.
                        if ((model.rst != null) && (model.rst.size() != 0)){
                            for (Rst rst:model.rst){
                                TeachingAndResearchManagementEvaluate evaluate = new TeachingAndResearchManagementEvaluate();
                                evaluate.enclosure = rst.photo;
                                evaluate.createUser = rst.user_name;
                                // The server's flag field is stored as isOpen.
                                evaluate.isOpen = rst.flag;
                                evaluate.create_time = rst.create_time;
                                evaluate.content = rst.content;
                                evaluates.add(evaluate);
                            }
                        }
                        if (evaluates.size() > 0){
                            rv_evaluate.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else {
                            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
                            rv_evaluate.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(evaluates);
                    }
                });

            }
        });

    }

    private void updateUI(TeachingAndResearchCourse course){
        tv_subjectName.setText(course.subjectName);
        tv_teacherName.setText(course.teacherName);
        // Grade and class names are joined with no separator, e.g. "三年级" + "2班" gives "三年级2班".
        tv_className.setText(course.gradeName + course.className);
        tv_title.setText("课题：" + course.title);
    }
}
