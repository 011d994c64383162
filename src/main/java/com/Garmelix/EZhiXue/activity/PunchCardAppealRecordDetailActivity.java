/*
 * Shows one person's appeal records for the month. It reuses the day screen's layout but uses a
 * record adapter and a title taken from the data. The list comes from the intent, and initView
 * runs before initData so the title view and RecyclerView exist before they are filled.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PunchCardAppealRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.List;

/**
 * 月统计中一个人的申诉记录：由月统计传入此人本月的申诉列表（"signInAppeals"）
 */
public class PunchCardAppealRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_appeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcardappealdetails);
        initView();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_back.setOnClickListener(this);
        // Hides the right-hand title area so back is the only title action.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rv_appeal = (RecyclerView) findViewById(R.id.rv_appeal);
        rv_appeal.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    private void initData() {
        List<SignInAppeal> signInAppeals = getIntent().getParcelableArrayListExtra("signInAppeals");
        // The title comes from the first record's user_name followed by the monthly suffix; an
        // empty or missing list leaves the layout's own title text.
        if (!ListUtils.isEmpty(signInAppeals)) {
            TextViewUtils.setText(tv_title, signInAppeals.get(0).user_name + "月申诉统计");
        }
        // The adapter gets the list as read from the intent, even when the title step was skipped.
        rv_appeal.setAdapter(new PunchCardAppealRecordAdapter(this, signInAppeals));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }
}
