/*
 * Displays a check-in's participants as read-only name tags and links to its sign-in QR screen.
 * initData loads fixed sample contacts into contacts before building the adapter, so the tags
 * render from a filled list. Unlike the add screen, there is no "+" tile and no delete handler.
 * Tapping the QR entry starts InstantCheckInSignInActivity without extras.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TagAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.FlowLayout;
import com.Garmelix.EZhiXue.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class InstantCheckInDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TagFlowLayout tagFlowLayout;
    private LinearLayout ll_qrCode;
    private TagAdapter adapter;
    /**
     * Backing list for the tags; getContactList fills it once and nothing changes it afterwards.
     */
    private List<InnerRst> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instantcheckindetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_qrCode.setOnClickListener(this);
    }

    /**
     * Order matters here: getContactList fills contacts before the adapter wraps it and before
     * setAdapter lays the tags out.
     */
    private void initData() {
        getContactList();
        adapter = new TagAdapter<InnerRst>(contacts) {

            @Override
            public View getView(FlowLayout parent, final int position, InnerRst contact) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(InstantCheckInDetailActivity.this).inflate(R.layout.items_instant_check_in_contact_show_detail, tagFlowLayout, false);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setText(contact.name);
                return itemView;
            }
        };
        tagFlowLayout.setAdapter(adapter);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        ll_qrCode = (LinearLayout) findViewById(R.id.ll_qrCode);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The QR entry opens the sign-in screen on top without finishing
        // this one, so returning from it comes back here.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_qrCode:
                Intent intent = new Intent(this,InstantCheckInSignInActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Seven sample entries, all unchecked; this screen never reads the checked flag.
     */
    private void getContactList() {
        InnerRst rst = new InnerRst("1", "王小明", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst1 = new InnerRst("2", "李小红", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst2 = new InnerRst("3", "赵建国", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst3 = new InnerRst("4", "孙立", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst4 = new InnerRst("5", "周晓梅", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst5 = new InnerRst("6", "吴佳佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst6 = new InnerRst("6", "吴佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        contacts.add(rst);
        contacts.add(rst1);
        contacts.add(rst2);
        contacts.add(rst3);
        contacts.add(rst4);
        contacts.add(rst5);
        contacts.add(rst6);
    }
}
