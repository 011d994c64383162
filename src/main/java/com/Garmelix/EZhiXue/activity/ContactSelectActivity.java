/*
 * Shows the contact groups from the "contactGroups" extra in a list with pinned headers and lets
 * the user pick one receiver. The adapter handles child clicks on the list and passes them back
 * through onItemClick. That method returns the chosen contact to the caller as a result and closes
 * the page.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ContactSimpleSelectAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流转接收人--联系人选择页面
 */
public class ContactSelectActivity extends BaseActivity implements View.OnClickListener,
        ContactSimpleSelectAdapter.OnChildItemClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private PinnedHeaderExpandableListView explistview;
    private ContactSimpleSelectAdapter adapter;
    /**
     * Starts empty so the adapter can be built in initView, then initData replaces it with the
     * intent's list. onItemClick indexes into this replaced list.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * The result code is 0, so the caller has to check for 0 to read the "contact" extra.
     */
    private static final int RESULT_SELECT_BY_CONTACT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactselect_single);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnChildItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("流转接收人选择");
        // The field and the adapter both get the same list, so the group and child positions the
        // adapter reports match this field.
        contactGroups = getIntent().getParcelableArrayListExtra("contactGroups");
        adapter.setContactGroups(contactGroups);
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        tv_title = findViewById(R.id.titleName);
        explistview = findViewById(R.id.phxListView);
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        adapter = new ContactSimpleSelectAdapter(this, contactGroups, explistview);
        explistview.setAdapter(adapter);
        // The adapter is also the list's child click listener; it forwards clicks to this activity
        // through setOnChildItemClickListener.
        explistview.setOnChildClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        Intent intent = new Intent(this, SelectContactShowActivity.class);
        // The chosen contact is taken from the group's list by the reported positions and sent
        // back under the "contact" key.
        intent.putExtra("contact",contactGroups.get(groupPosition).list.get(childPosition));
        setResult(RESULT_SELECT_BY_CONTACT, intent);
        finish();
    }
}
