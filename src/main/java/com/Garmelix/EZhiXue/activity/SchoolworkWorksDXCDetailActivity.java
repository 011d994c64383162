/*
 * Shows one student's works passed in the intent and opens a picture browser at the tapped work.
 * initView builds the adapter over an empty list, initData swaps in the intent's list, then
 * initListener registers the click handlers. A tap gathers every work's path into an array and
 * passes it together with the tapped position.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.WorksStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.Works;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SchoolworkWorksDXCDetailActivity extends BaseActivity implements View.OnClickListener,WorksStudentAdapter.OnPreItemClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_works;
    private FullyLinearLayoutManager manager;

    private WorksStudentAdapter adapter;
    /**
     * Replaced in initData by the intent's list; onPreItemClick reads this field, so the clicked
     * position indexes into it.
     */
    private List<Works> workses = new ArrayList<>();
    /**
     * Extra: image url array (String[])
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Extra: image index (int)
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolworkworksdxcdetail);
        initView();

        initData();

        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);

        adapter.setOnPreItemClickListener(this);
    }

    private void initData() {
        String studentName = getIntent().getStringExtra("studentName");
        // The title is changed only when a non-empty name is passed.
        if (!TextUtils.isEmpty(studentName)) {
            tv_title.setText(studentName + "的学业作品");
        }

        // The adapter receives the list only when the extra is present; otherwise it keeps the
        // empty one it was built with.
        workses = getIntent().getParcelableArrayListExtra("workses");
        if (workses != null) {
            adapter.setDatas(workses);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);

        rv_works = (RecyclerView) findViewById(R.id.rv_works);
        manager = new FullyLinearLayoutManager(this);
        // Vertical, so works stack one per row.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_works.setLayoutManager(manager);

        adapter = new WorksStudentAdapter(this, workses);
        rv_works.setAdapter(adapter);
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
    public void onPreItemClick(WorksStudentAdapter.MyViewHolder holder, int position) {
        // With three works and a tap on the second, urls holds all three paths and index 1 is
        // sent, so the browser opens at the tapped picture.
        String[] urls = new String[workses.size()];
        for (int i = 0; i < workses.size(); i++) {
            urls[i] = workses.get(i).path;
        }
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle b = new Bundle();
        b.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(b);
        startActivity(intent);
    }
}
