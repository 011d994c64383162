/*
 * Lists the scores of one class for one subject in one exam, using the ids and names
 * ScoreQueryActivity puts into the starting intent. getScoreList sends those ids with the saved
 * token, turns each result row into a Score, sorts the list with the Score comparator and passes
 * it to ScoreShowAdapter. A swipe down reruns the same request. A long press on a row opens
 * ScoreAlterAddActivity for that student's score.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ScoreShowAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Score;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//成绩班级展示
public class ScoreShowActivity extends BaseActivity implements View.OnClickListener, ScoreShowAdapter.OnRecyclerViewLongItemClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private ScoreShowAdapter adapter;
    private RecyclerView rv_score;
    /**
     * Passed to the adapter in initView and again through setDatas after each load; getScoreList
     * clears and refills this one instance.
     */
    private List<Score> scores = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The ids are sent with each score request; the names below are used only for the title and
     * for the edit screen.
     */
    private String exam_id;
    private String grade_id;
    private String class_id;
    private String subject_id;

    private String subject_name;
    private String exam_name;
    private String grade_name;
    private String class_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreshow);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        exam_id = getIntent().getStringExtra("exam_id");
        grade_id = getIntent().getStringExtra("grade_id");
        class_id = getIntent().getStringExtra("class_id");
        subject_id = getIntent().getStringExtra("subject_id");

        subject_name = getIntent().getStringExtra("subject_name");
        exam_name = getIntent().getStringExtra("exam_name");
        grade_name = getIntent().getStringExtra("grade_name");
        class_name = getIntent().getStringExtra("class_name");

        // The names are joined with no separator, in the order grade, class, subject, exam.
        tv_title.setText(grade_name+class_name+subject_name+exam_name);

        getScoreList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        rv_score = (RecyclerView) findViewById(R.id.rv_score);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change its own
        // size, so it can skip a relayout for them.
        rv_score.setHasFixedSize(true);
        FullyLinearLayoutManager mCategoryLayoutManager = new FullyLinearLayoutManager(this);
        mCategoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置竖向
        rv_score.setLayoutManager(mCategoryLayoutManager);
        rv_score.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));//竖向分割线
        rv_score.setNestedScrollingEnabled(false);
        adapter = new ScoreShowAdapter(this, scores);
        rv_score.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back://返回
                finish();
                break;
        }
    }

    //班级成绩
    private void getScoreList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("exam_id", exam_id);
        map.put("grade_id", grade_id);
        map.put("class_id", class_id);
        map.put("subject_id", subject_id);
        XutilsHttp.get(this, GlobalUrl.SCORE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner is stopped and the list cleared first, so an empty result shows an
                // empty list instead of the old scores.
                mSwipeRefreshLayout.setRefreshing(false);
                scores.clear();
                if(model.rst==null||model.rst.size()==0){
                    adapter.notifyDataSetChanged();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each result row becomes a Score with id, student name, photo and score;
                        // other fields of the row are not copied.
                        for (Rst r : model.rst) {
                            Score score = new Score();
                            score.id = r.id;
                            score.student_name = r.student_name;
                            score.photo = r.photo;
                            score.score = r.score;
                            scores.add(score);
                        }
                        //排序   根据成绩进行排名
                        Collections.sort(scores,new Score());
                        adapter.setDatas(scores);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure only the spinner stops, and the scores shown before stay in the list.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLongItemClick(View view, Score score) {
        Intent intent = new Intent(this, ScoreAlterAddActivity.class);
        intent.putExtra("id", score.id);
        intent.putExtra("exam_name", exam_name);
        intent.putExtra("student_name", score.student_name);
        intent.putExtra("subject_name", subject_name);
        intent.putExtra("grade_name", grade_name);
        intent.putExtra("class_name", class_name);
        intent.putExtra("oScore",score.score);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        getScoreList();
    }
}
