/*
 * Shows the detail of a score change, picking one of two layouts from the pageSign extra: "1"
 * loads the score-detail layout and "2" the score-approval layout. onCreate reads the four intent
 * extras first, because the layout choice depends on pageSign. It then binds the title bar and
 * score text views, sets the title and wires the back area to finish the activity. The right-hand
 * title area is hidden in both layouts.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class BTScoreAlterActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private String pageSign;// 业务页面标识
    private String id;
    private String message_type;
    private String linked_id;
    private TextView tv_examName;
    private TextView tv_studentName;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_oScore;
    private TextView tv_cScore;
    private TextView tv_status;
    private Button btn_agree;
    private Button btn_disagree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        // setContentView must run before initView, since every findViewById below looks up ids in
        // whichever layout was set here.
        if ("1".equals(pageSign)){
            setContentView(R.layout.activity_scoredetail);
        }else if ("2".equals(pageSign)){
            setContentView(R.layout.activity_scoreapprove);
        }
        initView(pageSign);
        initData(pageSign);
        initListener(pageSign);
    }

    private void initListener(String pageSign) {
        rl_back.setOnClickListener(this);
        if ("1".equals(pageSign)){

        }else if ("2".equals(pageSign)){

        }
    }

    private void initData(String pageSign) {
        tv_title.setText("详情");
        if ("1".equals(pageSign)){

        }else if ("2".equals(pageSign)){

        }
    }

    private void initView(String pageSign) {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        // Hides the title bar's right-hand area, which this page gives no action.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_examName = (TextView) findViewById(R.id.tv_examName);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_oScore = (TextView) findViewById(R.id.tv_oScore);
        tv_cScore = (TextView) findViewById(R.id.tv_cScore);
        if ("1".equals(pageSign)){

        }else if ("2".equals(pageSign)){
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back area gets this listener, so leftlayout is the one id acted on here.
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            default:
                break;
        }
    }


}
