/*
 * Lets the user pick a handover contact from department groups shown in a pinned-header expandable
 * list, then returns that choice to the calling screen. initView builds the adapter around the
 * groups list. initData then sets the title and requests the groups, and the response fills that
 * same list on the UI thread before the adapter is refreshed. Tapping a contact puts it into the
 * result intent and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.DispatchExpandableListViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功   能：选择交接人
 */
public class DispatchTeacherActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private DispatchExpandableListViewAdapter adapter;
    private PinnedHeaderExpandableListView explistview;
    /**
     * Shared with the adapter, so the group and child positions reported by a click index straight
     * into this list.
     */
    private List<ContactGroup> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        explistview.setOnChildClickListener(this);
    }

    private void initData() {
        tv_title.setText("交接人");
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        // The pinned header is inflated with the list as parent so it gets matching layout
        // parameters, but it is not attached to the list.
        explistview.setHeaderView(getLayoutInflater().inflate(R.layout.items_group_dispatch, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround))); // 子项分割线使用背景色
        adapter = new DispatchExpandableListViewAdapter(this, groups, explistview);
        explistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;

        }
    }

    //获取联系人
    private void getContactGroup() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("flag", "1");
        XutilsHttp.get(this, GlobalUrl.DEPARTMENT_GROUP_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {

                // The response arrives through the callback, so the list and adapter are updated
                // on the UI thread.
                DispatchTeacherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model.rst1, model.rst2, model.rst3, model.rst4);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                DispatchTeacherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DispatchTeacherActivity.this, "获取联系人失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateUI(List<Rst1> rst1, List<Rst2> rst2, List<Rst3> rst3, List<Parent> rst4) {
        //用 rst1 构造分组
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup cg = new ContactGroup();
                cg.name = rst1.get(i).name;
                cg.list = rst1.get(i).list;
                groups.add(cg);
            }
        }
        adapter.setGroups(groups);//刷新adapter
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        Intent intent = new Intent(this, BTExTransferClassUnit.class);
        // Sends the tapped contact back under the extra key contact with result code 0, so the
        // caller reads it under that code; returning true marks the click as handled.
        intent.putExtra("contact", groups.get(groupPosition).list.get(childPosition));
        setResult(0, intent);
        finish();
        return true;
    }
}
