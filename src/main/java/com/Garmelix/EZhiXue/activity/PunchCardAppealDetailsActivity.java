/*
 * Shows one day's appeal records, passed in by the caller as a parcelable list, in a vertical
 * RecyclerView under a fixed title. initView runs first because initData attaches the adapter to
 * the RecyclerView that initView finds. The back button finishes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PunchCardAppealAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.List;

/**
 * 日统计中的申诉记录：由日统计传入当天的申诉列表（"signInAppeals"）
 */
public class PunchCardAppealDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_appeal;
    private PunchCardAppealAdapter adapter;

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
        // The right-hand title-bar area is hidden; back is the only title action.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_title.setText("申诉统计");
        rv_appeal = (RecyclerView) findViewById(R.id.rv_appeal);
        rv_appeal.setLayoutManager(new FullyLinearLayoutManager(this));
    }

    private void initData() {
        // The list goes to the adapter exactly as it was read from the intent, with no filtering
        // or copying here.
        List<SignInAppeal> signInAppeals = getIntent().getParcelableArrayListExtra("signInAppeals");
        adapter = new PunchCardAppealAdapter(this, signInAppeals);
        rv_appeal.setAdapter(adapter);
    }

    /**
     * The leftlayout id is the only one handled, and it is the only view given this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }
}
