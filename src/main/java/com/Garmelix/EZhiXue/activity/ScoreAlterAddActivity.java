/*
 * Lets the user enter a changed score for one exam result and send it. The record id and the
 * display fields (exam, student, grade and class, subject, original score) come from the launching
 * Intent and are shown read-only; only the new score is typed in. Tapping the right title area
 * checks that the score is not empty, then posts the token, id and score to the score-change URL.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

public class ScoreAlterAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_exam, tv_name, tv_class, tv_subject, tv_oScore;
    private EditText et_cScore;

    private TextView tv_title;
    private RelativeLayout rl_back, rl_submit;


    /**
     * All of these are filled from Intent extras in initData. Only id is sent to the server; the
     * others just fill labels.
     */
    private String id, exam_name, student_name, subject_name, grade_name, class_name, oScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorealteradd);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("修改");
        id = getIntent().getStringExtra("id");
        exam_name = getIntent().getStringExtra("exam_name");
        student_name = getIntent().getStringExtra("student_name");
        subject_name = getIntent().getStringExtra("subject_name");
        grade_name = getIntent().getStringExtra("grade_name");
        class_name = getIntent().getStringExtra("class_name");
        oScore = getIntent().getStringExtra("oScore");
        TextViewUtils.setText(tv_exam, exam_name);
        TextViewUtils.setText(tv_name, student_name);
        // Grade and class are joined with no separator. If either extra is missing, Java string
        // concatenation puts the text "null" in its place.
        TextViewUtils.setText(tv_class, grade_name + class_name);
        TextViewUtils.setText(tv_subject, subject_name);
        TextViewUtils.setText(tv_oScore, oScore);

    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        rl_submit = findViewById(R.id.rightlayout);
        tv_title = findViewById(R.id.titleName);
        tv_exam = findViewById(R.id.tv_exam);
        tv_name = findViewById(R.id.tv_name);
        tv_class = findViewById(R.id.tv_class);
        tv_subject = findViewById(R.id.tv_subject);
        tv_oScore = findViewById(R.id.tv_oScore);
        et_cScore = findViewById(R.id.et_cScore);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                submitScoreAlter();
                break;
            default:
                break;
        }
    }

    private void submitScoreAlter() {


        String score = et_cScore.getText().toString();

        // Only emptiness is checked, so any non-empty text, numeric or not, is sent exactly as
        // typed.
        if (TextUtils.isEmpty(score)) {
            Toast.makeText(this, "成绩修改不可为空", Toast.LENGTH_SHORT).show();
            return;
        }


        Map<String, Object> params = new HashMap<>();
        // The token comes from the value stored under "token"; id is the "id" extra read in
        // initData.
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        Log.i("id", id);
        params.put("score", score);
        Log.i("score", score);

        // Unlike the GET used for lists, this sends the parameters with XutilsHttp.post.
        XutilsHttp.post(this, GlobalUrl.SCORE_ALTER_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // Only code "1" shows the message and closes the screen. Any other code leaves
                // the screen open with no feedback; a failed request shows a short notice.
                if ("1".equals(model.code)) {
                    Toast.makeText(ScoreAlterAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFail(Throwable e, boolean is) {
                Toast.makeText(ScoreAlterAddActivity.this, "成绩修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
