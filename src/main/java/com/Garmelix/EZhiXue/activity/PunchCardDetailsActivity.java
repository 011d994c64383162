/*
 * Shows one category of punch-card records, in one of two modes chosen from the launching intent.
 * In rst mode the intent carries a JSON Model, and the rst string picks which of its lists (rst1,
 * rst2 or rst3) the adapter shows. In type mode it carries a JSON list of unsigned, late or leave
 * entries, which is parsed into the matching list. onCreate must call initData before initView,
 * because initView reads rst, type and the parsed lists to set the title and build the adapter.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PunchCardDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.LateListInfo;
import com.Garmelix.EZhiXue.bean.LeaveListInfo;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.NonListInfo;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PunchCardDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_add;
    private PunchCardDetailAdapter punchCardDetailAdapter;
    private RecyclerView rv_note;
    private TextView tv_title, tv_rTitle;
    /**
     * Starts as an empty string, and initData replaces it with the "rst" extra. A non-empty value
     * selects Model mode.
     */
    private String rst = "";
    /**
     * Stays a blank Model unless initData takes the rst branch and parses the "model" extra.
     */
    private Model model;
    private View noData;
    /**
     * All three lists start empty, and initData replaces only the one that matches type. In type
     * mode the adapter therefore gets one filled list and two empty ones.
     */
    private List<NonListInfo> nonList = new ArrayList<>();
    private List<LateListInfo> lateList = new ArrayList<>();
    private List<LeaveListInfo> leaveList = new ArrayList<>();
    /**
     * Stays 0 when the intent has no "type" extra, and initView then shows the generic title.
     */
    private int type = 0;// 1代表未签,2代表迟到,3代表请假

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card_details);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        model = new Model();
        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();
        rst = extras.getString("rst");
        type = intent.getIntExtra("type", 0);
        // rst takes priority: when it is non-empty, the "list" extra is never parsed, even if type
        // is above 0.
        if (extras != null && !TextUtils.isEmpty(rst)) {
            String model_temp = extras.getString("model");
            model = new Gson().fromJson(model_temp, Model.class);
        } else if (extras != null && type > 0) {
            String list = intent.getStringExtra("list");
            if (type == 3) {
                leaveList = JsonUtils.fromJsonList(list, LeaveListInfo.class);
            } else if (type == 2) {
                lateList = JsonUtils.fromJsonList(list, LateListInfo.class);
            } else if (type == 1) {
                nonList = JsonUtils.fromJsonList(list, NonListInfo.class);
            }
        }
    }

    private void initView() {
        noData = findView(R.id.no_data);
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_back.setOnClickListener(this);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_rTitle = (TextView) findViewById(R.id.titleright);
        // For type above 0, the title is the first entry's user_name followed by a fixed suffix,
        // so the parsed list needs at least one entry.
        if (type == 0) {
            tv_title.setText("统计");
        } else if (type > 0) {
            // Keeps the name-based title on one line and cuts a long one at the end with an
            // ellipsis.
            tv_title.setSingleLine(true);
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            if (type == 3) {
                tv_title.setText(leaveList.get(0).user_name + "月请假统计");
            } else if (type == 2) {
                tv_title.setText(lateList.get(0).user_name + "月迟到统计");
            } else if (type == 1) {
                tv_title.setText(nonList.get(0).user_name + "月未签统计");
            }
        }
        tv_rTitle.setVisibility(View.GONE);
        rl_add.setVisibility(View.GONE);
        rv_note = (RecyclerView) findView(R.id.rv_note);
        rv_note.setHasFixedSize(true);
        // These titles are set after the type-based ones, so in rst mode they replace whatever was
        // set above.
        if (rst != null) {
            if (rst.equals("1")) {
                tv_title.setText("未签统计");
            } else if (rst.equals("2")) {
                tv_title.setText("迟到统计");
            } else if (rst.equals("3")) {
                tv_title.setText("请假统计");
            }
            // When the selected Model list is empty, the no-data view is shown and the method
            // returns before any layout manager or adapter is attached. For example, rst "2" with
            // an empty rst2 leaves rv_note without an adapter.
            if (rst.equals("1") && ListUtils.isEmpty(model.rst1)) {
                noData.setVisibility(View.VISIBLE);
                return;
            }
            if (rst.equals("2") && ListUtils.isEmpty(model.rst2)) {
                noData.setVisibility(View.VISIBLE);
                return;
            }
            if (rst.equals("3") && ListUtils.isEmpty(model.rst3)) {
                noData.setVisibility(View.VISIBLE);
                return;
            }
        }
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_note.setLayoutManager(fullyLinearLayoutManager);
        // Keeps the RecyclerView from taking part in nested scrolling with its parent.
        rv_note.setNestedScrollingEnabled(false);
        if (!TextUtils.isEmpty(rst)) {
            punchCardDetailAdapter = new PunchCardDetailAdapter(this, model);
            // Tells the adapter which of the Model's lists to show.
            punchCardDetailAdapter.setRst(rst);
        } else if (type == 1 || type == 2 || type == 3) {
            punchCardDetailAdapter = new PunchCardDetailAdapter(this, nonList, lateList, leaveList);
            // Passes the type code together with all three lists, so the adapter can pick the
            // filled one.
            punchCardDetailAdapter.setType(type, nonList, lateList, leaveList);
        }
        rv_note.setAdapter(punchCardDetailAdapter);
        punchCardDetailAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        // Sets the same listener that initView already set, so the back button still has a single
        // listener.
        rl_back.setOnClickListener(this);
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
