/*
 * Lists one person's outside sign-in records, which arrive as a Parcelable list extra. Tapping a
 * row opens SignInOutDetailActivity with a SignInOut built from that record. onCreate runs
 * initView first, so the adapter exists (built with a still-null list) before initData hands it
 * the data with setDatas and before initListener attaches the item click listener.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PunchCardSignInOutRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.bean.SignInOutStat;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.List;

public class PunchCardSignInOutRecordActivity extends BaseActivity implements View.OnClickListener, PunchCardSignInOutRecordAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout rl_back;
    private RecyclerView rv_signinout;
    private TextView titleName;
    /**
     * Null until initData reads the extra. It stays null if the "signInOuts" extra is absent.
     */
    private List<SignInOutStat> signInOuts;
    private PunchCardSignInOutRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcardsigninoutrecord);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        signInOuts = getIntent().getParcelableArrayListExtra("signInOuts");
        if (signInOuts != null) {
            // The title is the first record's user_name followed by a fixed suffix, which needs a
            // non-empty list.
            TextViewUtils.setText(titleName, signInOuts.get(0).user_name + "月外出签到统计");
            adapter.setDatas(signInOuts);
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        titleName = (TextView) findViewById(R.id.titleName);
        rv_signinout = (RecyclerView) findViewById(R.id.rv_signinout);
        rv_signinout.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(PunchCardSignInOutRecordActivity.this);
        fullyLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_signinout.setLayoutManager(fullyLinearLayoutManager);
        // signInOuts is still null at this point, and the rows arrive later through setDatas in
        // initData.
        adapter = new PunchCardSignInOutRecordAdapter(PunchCardSignInOutRecordActivity.this, signInOuts);
        rv_signinout.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the same list that was given to the adapter through setDatas.
        SignInOutStat stat = signInOuts.get(position);
        // Copies the record field by field into the detail bean, whose fields have different names
        // (longitude becomes lon, outSign_time becomes time, address becomes area).
        SignInOut si = new SignInOut();
        si.userName = stat.user_name;
        si.imgs = stat.image;
        si.lon = stat.longitude;
        si.lat = stat.latitude;
        si.remark = stat.remark;
        si.time = stat.outSign_time;
        si.area = stat.address;
        Intent intent = new Intent(this, SignInOutDetailActivity.class);
        intent.putExtra("signInOut", si);
        startActivity(intent);
    }
}
