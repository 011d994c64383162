/*
 * Shows a single evaluation passed in under the intent key "evaluate". Its title, subject, grade
 * and class, and teacher fill the header, and the same object becomes the one row of the feedback
 * list. No request is made; everything comes from the intent, and a missing extra leaves the
 * header and the list empty.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchCourseFeedbackAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchManagementEvaluate;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TeachingAndResearchManagementCourseFeedbackActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_subjectName,tv_teacherName,tv_className,tv_title;
    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_feedback;
    private View empty_view;
    private TextView tv_empty;
    private TeachingAndResearchCourseFeedbackAdapter adapter;
    private List<TeachingAndResearchManagementEvaluate> feedbacks = new ArrayList<>();
    private TeachingAndResearchManagementEvaluate evaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachingandresearchmanagementcoursefeedback);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        evaluate = getIntent().getParcelableExtra("evaluate");
        if (evaluate != null){
            updateUI(evaluate);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_subjectName = (TextView) findViewById(R.id.tv_subjectName);
        tv_teacherName = (TextView) findViewById(R.id.tv_teacherName);
        tv_className = (TextView) findViewById(R.id.tv_className);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_feedback = (NoScrollRecyclerView) findViewById(R.id.rv_feedback);
        rv_feedback.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);//垂直方向
        rv_feedback.setLayoutManager(layoutManager);
        rv_feedback.setNestedScrollingEnabled(false);
        adapter = new TeachingAndResearchCourseFeedbackAdapter(this,feedbacks);
        // Stable ids must be requested before setAdapter, because RecyclerView rejects the change
        // once the adapter has observers.
        adapter.setHasStableIds(true);
        rv_feedback.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        // Only the empty view's text is set here; its visibility is left as the layout defines it.
        tv_empty = (TextView) empty_view.findViewById(R.id.tv_empty);
        tv_empty.setText("暂无评价");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void updateUI(TeachingAndResearchManagementEvaluate evaluate) {
        // The title is shown after a fixed label.
        tv_title.setText("课题："+evaluate.title);
        tv_subjectName.setText(evaluate.subjectName);
        tv_className.setText(evaluate.gradeName+evaluate.className);
        tv_teacherName.setText(evaluate.userName);
        // The passed evaluation is the only row added, so the list shows exactly one entry.
        feedbacks.add(evaluate);
        adapter.setDatas(feedbacks);
    }
}
