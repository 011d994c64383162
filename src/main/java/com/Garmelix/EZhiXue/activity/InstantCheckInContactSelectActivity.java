/*
 * Shows the contacts passed in the "contacts" intent extra as a five-column grid so the user can
 * pick participants. initView must run before initData, because initData hands the received list
 * to the adapter created in initView. Confirming passes the list to postEvent and closes the
 * screen; back and cancel close without posting.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.InstantCheckInContactAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class InstantCheckInContactSelectActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_cancel;
    private RecyclerView rv_contact;
    private List<InnerRst> contacts = new ArrayList<>();
    private InstantCheckInContactAdapter adapter;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instantcheckincontactselect);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        // Replaces the empty list the adapter was built with. If the extra is missing, this
        // becomes null, the adapter keeps its empty list, and a later confirm posts null.
        contacts = getIntent().getParcelableArrayListExtra("contacts");
        if (contacts != null && contacts.size() > 0) {
            adapter.setDatas(contacts);
        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        rv_contact = (RecyclerView) findViewById(R.id.rv_contact);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 5);
        rv_contact.setLayoutManager(layoutManager);
        //取消RecyclerView自身的嵌套滚动
        rv_contact.setNestedScrollingEnabled(false);
        //当我们确定 Adapter 内容改变不会影响 RecyclerView 的宽高时，可以设置固定大小
        rv_contact.setHasFixedSize(true);
        adapter = new InstantCheckInContactAdapter(this, contacts);
        rv_contact.setAdapter(adapter);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.btn_sure:
                // Posts the same list objects the adapter was given, so any checked flags set on
                // them travel back with it.
                postEvent(contacts);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
