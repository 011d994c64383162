/*
 * Builds a form for adding an academic evaluation. It has a vertical list of evaluation groups,
 * filled with two fixed groups of three items, and an attachment list whose add footer opens
 * FileSelectActivity. Both adapters are built in initView over the activity's own lists, so
 * initData and initListener must follow it. Selected files arrive as a List<FileInfo> event on the
 * main thread and are appended to fileInfos and shown. Deleting or tapping an attachment acts on
 * that same list by adapter position. Event registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationContentGroupAdapter;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationLocalEnclosureAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationChildren;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationGroup;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AcademicEvaluationAddActivity extends BaseActivity implements View.OnClickListener, AcademicEvaluationLocalEnclosureAdapter.OnAddItemClickListener, AcademicEvaluationLocalEnclosureAdapter.OnDeleteItemClickListener, AcademicEvaluationLocalEnclosureAdapter.OnItemClickListener {
    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_evaluationContent;
    private AcademicEvaluationContentGroupAdapter adapter;
    /**
     * Shared with the group adapter from its construction and filled once by initData.
     */
    private List<AcademicEvaluationGroup> academicEvaluationGroups = new ArrayList<>();
    private NoScrollRecyclerView rv_enclosure;
    private AcademicEvaluationLocalEnclosureAdapter enclosureAdapter;
    /**
     * Attachment list owned by this activity and handed to enclosureAdapter. Every add, delete and
     * open indexes into it, so it must stay in step with the adapter's row positions.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academicevaluationadd);
        initView();
        initData();
        initListener();
        // Registered after the views exist, so an incoming file event finds enclosureAdapter
        // already created.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // enclosureAdapter is created in initView, so calling this before it would throw a
        // NullPointerException.
        enclosureAdapter.setOnAddItemClickListener(this);
        enclosureAdapter.setOnDeleteItemClickListener(this);
        enclosureAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Two groups of three fixed items each are built in code, giving six evaluation entries in
        // total.
        AcademicEvaluationGroup academicEvaluationGroup1 = new AcademicEvaluationGroup();
        academicEvaluationGroup1.groupName = "道德品质";
        List<AcademicEvaluationChildren> academicEvaluationChildren = new ArrayList<>();
        AcademicEvaluationChildren children = new AcademicEvaluationChildren();
        children.content = "关爱同学";
        academicEvaluationChildren.add(children);
        AcademicEvaluationChildren children1 = new AcademicEvaluationChildren();
        children1.content = "尊敬师长";
        academicEvaluationChildren.add(children1);
        AcademicEvaluationChildren children2 = new AcademicEvaluationChildren();
        children2.content = "爱护环境";
        academicEvaluationChildren.add(children2);
        academicEvaluationGroup1.academicEvaluationChildren = academicEvaluationChildren;
        academicEvaluationGroups.add(academicEvaluationGroup1);

        AcademicEvaluationGroup academicEvaluationGroup2 = new AcademicEvaluationGroup();
        academicEvaluationGroup2.groupName = "学习能力";
        List<AcademicEvaluationChildren> academicEvaluationChildren2 = new ArrayList<>();
        AcademicEvaluationChildren children3 = new AcademicEvaluationChildren();
        children3.content = "知识整合能力";
        academicEvaluationChildren2.add(children3);
        AcademicEvaluationChildren children4 = new AcademicEvaluationChildren();
        children4.content = "社交能力";
        academicEvaluationChildren2.add(children4);
        AcademicEvaluationChildren children5 = new AcademicEvaluationChildren();
        children5.content = "团队合作";
        academicEvaluationChildren2.add(children5);
        academicEvaluationGroup2.academicEvaluationChildren = academicEvaluationChildren2;
        academicEvaluationGroups.add(academicEvaluationGroup2);
        // The adapter already holds this list from its constructor; setDatas hands it the filled
        // list again once both groups are added.
        adapter.setDatas(academicEvaluationGroups);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        //内容评价
        rv_evaluationContent = (NoScrollRecyclerView) findViewById(R.id.rv_evaluationContent);
        rv_evaluationContent.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_evaluationContent.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so this list does not take scroll gestures for itself.
        rv_evaluationContent.setNestedScrollingEnabled(false);
        adapter = new AcademicEvaluationContentGroupAdapter(this, academicEvaluationGroups);
        rv_evaluationContent.setAdapter(adapter);

        //附件
        rv_enclosure = (NoScrollRecyclerView) findViewById(R.id.rv_enclosure);
        rv_enclosure.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(this);
        linearLayoutManager2.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_enclosure.setLayoutManager(linearLayoutManager2);
        rv_enclosure.setNestedScrollingEnabled(false);
        // The adapter gets the same fileInfos instance that the event handler and the delete
        // handler change.
        enclosureAdapter = new AcademicEvaluationLocalEnclosureAdapter(this, fileInfos);
        rv_enclosure.setAdapter(enclosureAdapter);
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so no further events are delivered to this destroyed
        // activity.
        unregistEvent();
    }

    //添加附件
    @Override
    public void onAddItemClick(AcademicEvaluationLocalEnclosureAdapter.FooterViewHolder holder, int position) {
        Intent intent = new Intent(this, FileSelectActivity.class);
        // The flag extra with value 1 goes to FileSelectActivity. Nothing is read back here; files
        // arrive as events in onMessageEvent.
        intent.putExtra("flag", "1");
        startActivity(intent);

    }

    /**
     * Runs on the main thread because it changes the adapter. Null or empty lists are ignored.
     * Files already present are appended again, so picking the same file twice lists it twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final List<FileInfo> list) {
        if (list != null && list.size() != 0) {
            fileInfos.addAll(list);
            enclosureAdapter.setDatas(fileInfos);
            Log.i("========fileInfos ", fileInfos.toString());
        }
    }

    @Override
    public void onDeleteItemClick(AcademicEvaluationLocalEnclosureAdapter.MyViewHolder holder, int position) {
        // Removing by position shifts later items down by one. notifyDataSetChanged rebinds every
        // row so positions match again; for example, deleting index 1 of three moves the old index
        // 2 to index 1.
        fileInfos.remove(position);
        enclosureAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AcademicEvaluationLocalEnclosureAdapter.MyViewHolder holder, int position) {
        // The position indexes fileInfos directly, so this relies on the adapter rows following
        // that list's order.
        FileTypeUtil.openFile(new File(fileInfos.get(position).getFilePath()),this);

    }
}
