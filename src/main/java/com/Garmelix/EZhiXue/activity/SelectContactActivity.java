/*
 * Lets the user tick contacts inside expandable groups and hands the edited groups back to the
 * caller as an activity result. The groups arrive in the "contactGroups" extra and are shown
 * through SelectContactAdapter, which also receives child clicks. The check flags on those
 * ContactGroup and InnerRst objects are what every action here reads and writes. The select-all
 * row flips every flag at once, and the done button returns a result only when at least one child
 * is ticked.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SelectContactAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_checkAll;
    private TextView tv_titleright;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private RelativeLayout rl_checkAll;
    private PinnedHeaderExpandableListView explistview;
    /**
     * Starts false, so the first tap on the select-all row ticks everything; only checkAll changes
     * it, so ticks made one by one in the list leave it as it was.
     */
    private boolean isAll; //当前是否已处于全选状态
    /**
     * Value 0 equals Activity.RESULT_CANCELED, so the caller tells a real result apart from a back
     * press by requiring non-null data.
     */
    private static final int RESULT_SELECT_BY_CONTACT = 0;
    private List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
    private SelectContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbycontact);
        // initView must run first, because it creates the adapter that initData then feeds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_checkAll.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("选择联系人");
        tv_titleright.setText("完成");
        // Replaces the empty list the adapter was built with; the caller must supply this extra,
        // since setCheckAll and isCheck iterate it without a null check.
        contactGroups = getIntent().getParcelableArrayListExtra("contactGroups");
        adapter.setContactGroups(contactGroups);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_titleright = (TextView) findViewById(R.id.titleright);
        rl_checkAll = (RelativeLayout) findViewById(R.id.rl_checkAll);
        tv_checkAll = (TextView) findViewById(R.id.tv_checkAll);
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.phxListView);
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        adapter = new SelectContactAdapter(SelectContactActivity.this, contactGroups, explistview);
        explistview.setAdapter(adapter);
        // Child clicks go to the adapter, not to this activity's onClick.
        explistview.setOnChildClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                if (isCheck()) {
                    // The target class is never started; the intent only carries the edited groups
                    // back through setResult.
                    Intent intent = new Intent(SelectContactActivity.this, SelectContactShowActivity.class);
                    intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                    setResult(RESULT_SELECT_BY_CONTACT, intent);
                    finish();


                } else {
                    Toast.makeText(SelectContactActivity.this, "请选择联系人", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_checkAll:
                checkAll();
                break;
        }
    }

    /**
     * Flips isAll, relabels the row to offer the opposite action on the next tap, and applies the
     * new state to every group and child.
     */
    private void checkAll() {
        if (isAll) {
            isAll = false;
            tv_checkAll.setText("全选");
            setCheckAll(isAll);
        } else {
            isAll = true;
            tv_checkAll.setText("全不选");
            setCheckAll(isAll);
        }

    }


    /**
     * 设置所有item全选状态
     *
     * @param isAll 是否全选
     */
    private void setCheckAll(boolean isAll) {
        // Group flags are set along with the children, so group-level boxes match their members
        // after a bulk change.
        for (ContactGroup group : contactGroups) {
            group.checked = isAll;
            for (InnerRst child : group.list) {
                child.checked = isAll;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 是否存在选中item
     */
    private boolean isCheck() {
        // Only child flags count: a ticked group with no ticked child, or with an empty list,
        // still leaves submit refused.
        for (ContactGroup group : contactGroups) {
            for (InnerRst child : group.list) {
                if(child.checked){
                    return true;
                }
            }
        }
        return false;
    }
}
