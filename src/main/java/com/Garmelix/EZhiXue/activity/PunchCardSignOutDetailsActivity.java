/*
 * Shows outside sign-in statistics as a pinned-header expandable list. Each Parent is a group, and
 * its outSignInfo list holds the child records. initView builds the adapter on the initially empty
 * list. initData then replaces the field with the intent's Parcelable list and passes it to the
 * adapter with setGroups. Clicking a child copies that record into a SignInOut and opens
 * SignInOutDetailActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInOutStatAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.bean.SignInOutStat;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class PunchCardSignOutDetailsActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    private RelativeLayout rl_back;
    private PinnedHeaderExpandableListView elv_signInOut;
    /**
     * This empty list is the one the adapter is built with. initData reassigns the field to the
     * intent list, or to null if the extra is missing, in which case setGroups is skipped.
     */
    private List<Parent> signInOuts = new ArrayList<>();
    private SignInOutStatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punchcardsignoutdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        elv_signInOut.setOnChildClickListener(this);
    }

    private void initData() {
        signInOuts = getIntent().getParcelableArrayListExtra("signInOuts");
        if (signInOuts != null) {
            Log.i("======= ", signInOuts.toString());
            adapter.setGroups(signInOuts);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        elv_signInOut = (PinnedHeaderExpandableListView) findViewById(R.id.elv_signInOut);
        elv_signInOut.setHeaderView(getLayoutInflater()
                .inflate(R.layout.items_signinoutstat_head, elv_signInOut, false));
        elv_signInOut.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        adapter = new SignInOutStatAdapter(this, signInOuts, elv_signInOut);
        elv_signInOut.setAdapter(adapter);

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition picks the Parent and childPosition picks the record inside its outSignInfo
        // list.
        SignInOutStat stat = signInOuts.get(groupPosition).outSignInfo.get(childPosition);
        // Maps fields by hand into the detail bean, whose names differ (image becomes imgs,
        // address becomes area).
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
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }
}
