/*
 * Shows pending matters as a four-column grid of Module items and opens the activity named by a
 * tapped item's class name through reflection. onCreate calls initView before initData because
 * initData fills the adapter that initView creates. initListener runs last, since it needs both
 * the back view and the adapter. The list currently holds a single sign-in appeal entry, whose
 * class name joins GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH with the activity's simple name.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ModuleAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.bean.Module;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MatterPendingActivity extends BaseActivity implements View.OnClickListener, ModuleAdapter.OnRecyclerViewItemClickListener {

    private RecyclerView rv_module;
    private ModuleAdapter adapter;
    private List<Module> modules = new ArrayList<Module>();
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matterpending);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
         modules.add(new Module("签到申诉", "signin_appeal_handle", "0", GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH+"SignInAppealListActivity", "0"));
        adapter.setDatas(modules);
    }

    private void initView() {
        // The back control is the left_layout_back view, the same id that onClick matches.
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_module = (RecyclerView) findViewById(R.id.rv_module);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(MatterPendingActivity.this,4);
        rv_module.setLayoutManager(manager);
        adapter = new ModuleAdapter(MatterPendingActivity.this,modules);
        rv_module.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Module dataSource) {

        try {
            // The class is resolved by name only when an item is tapped; if the lookup fails, the
            // exception is printed and no screen opens.
            startActivity(new Intent(MatterPendingActivity.this, Class.forName(dataSource.getClass_name())));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
