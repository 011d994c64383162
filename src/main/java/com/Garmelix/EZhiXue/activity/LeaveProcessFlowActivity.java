/*
 * Forwards a leave request to another staff member chosen from the contact directory. onCreate
 * reads the message id, leave id, applicant, current handler and day count from the intent, shows
 * the two names, loads the directory and registers for events; registEvent is paired with
 * unregistEvent in onDestroy. saveContacts turns both department lists of the response into
 * ContactGroup entries and leaves out the signed-in user. The receiver row sends those groups to
 * ContactSelectActivity, whose result sets contact and the receiver label. sureProcessFlow checks
 * that label before posting the forward with the chosen contact.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假流程流转界面
 */

public class LeaveProcessFlowActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_create_by, tv_sender;
    private RelativeLayout rl_receiver;
    private TextView tv_receiver;
    private Button btn_sure;

    /**
     * All five values come from intent extras and may be null. id is sent as messageId and
     * leave_id as applyId.
     */
    private String id, leave_id, applyUserName, receiveName, day;
    /**
     * Filled by saveContacts and handed whole to the picker. It is only ever appended to, so a tap
     * before the directory loads passes an empty or partial list.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    private static final int REQUEST_SELECT_BY_CONTACT = 0;
    /**
     * The receiver chosen in ContactSelectActivity. It is null until onActivityResult stores one.
     */
    private InnerRst contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveprocessflow);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_receiver.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        leave_id = getIntent().getStringExtra("leave_id");
        applyUserName = getIntent().getStringExtra("applyUserName");
        receiveName = getIntent().getStringExtra("receiveName");
        day = getIntent().getStringExtra("day");
        // A null extra leaves the layout's default text in place.
        if (applyUserName != null) {
            tv_create_by.setText(applyUserName);
        }
        if (receiveName != null) {
            tv_sender.setText(receiveName);
        }
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_create_by = (TextView) findViewById(R.id.tv_create_by);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        rl_receiver = (RelativeLayout) findViewById(R.id.rl_receiver);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_sure:
                sureProcessFlow();
                break;
            case R.id.rl_receiver:
                Intent selectByContact = new Intent(this, ContactSelectActivity.class);
                // The cast holds because contactGroups is created as an ArrayList.
                selectByContact.putParcelableArrayListExtra("contactGroups", (ArrayList<ContactGroup>) contactGroups);
                startActivityForResult(selectByContact, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }

    private void getContactGroup() {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("flag", "2");
        XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Either list may be null; saveContacts skips a null or empty one.
                        saveContacts(model.rst1, model.rst2);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LeaveProcessFlowActivity.this, "获取联系人失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void saveContacts(List<Rst1> rst1, List<Rst2> rst2) {
        // Each department becomes a group with the same name, and its members are copied with a
        // pinyin form of their name. Members whose user_id matches the stored "user_id" are
        // skipped. For example, a department of three that includes the user gives two contacts. A
        // department holding only the user still adds an empty group.
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1.get(i).name;
                List<InnerRst> contacts = new ArrayList<>();
                for (InnerRst rst : rst1.get(i).list) {
                    if (!SpUtils.readStringValue(LeaveProcessFlowActivity.this, "user_id").equals(rst.user_id)) {
                        InnerRst contact = new InnerRst();
                        contact.user_id = rst.user_id;
                        contact.photo = rst.photo;
                        contact.name = rst.name;
                        contact.namePY = PinyinUtils.getPingYin(rst.name);
                        contacts.add(contact);
                    }
                }
                contactGroup.list = contacts;
                contactGroups.add(contactGroup);
            }
        }

        // Same copying for the second list, appended after the first, so its groups follow in list
        // order.
        if (rst2 != null && rst2.size() != 0) {
            for (int i = 0; i < rst2.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst2.get(i).name;
                List<InnerRst> contacts = new ArrayList<>();
                for (InnerRst rst : rst2.get(i).list) {
                    if (!SpUtils.readStringValue(LeaveProcessFlowActivity.this, "user_id").equals(rst.user_id)) {
                        InnerRst contact = new InnerRst();
                        contact.user_id = rst.user_id;
                        contact.photo = rst.photo;
                        contact.name = rst.name;
                        contact.namePY = PinyinUtils.getPingYin(rst.name);
                        contacts.add(contact);
                    }
                }
                contactGroup.list = contacts;
                contactGroups.add(contactGroup);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 and a non-null "contact" extra updates the
        // receiver. Any other result keeps the previous choice.
        if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == 0) {
            if (data != null) {
                contact = data.getParcelableExtra("contact");
                if (contact != null) {
                    tv_receiver.setText(contact.name);
                }
            }
        }
    }

    private void sureProcessFlow() {
        // A receiver counts as chosen once the label no longer shows the prompt text. That label
        // changes only when onActivityResult stores contact, which the else branch then reads.
        if ("请选择流转接收人".equals(tv_receiver.getText().toString())) {
            Toast.makeText(LeaveProcessFlowActivity.this, "请选择流转接收人", Toast.LENGTH_SHORT).show();
        } else {
            // The chosen contact becomes the new handler. The applicant name, leave id, message id
            // and day count are passed through from the intent.
            Map<String, Object> params = new HashMap<>();
            params.put("token", SpUtils.readStringValue(this, "token"));
            params.put("handleUserId", contact.user_id);
            params.put("handleUserName", contact.name);
            params.put("applyUserName", applyUserName);
            params.put("applyId", leave_id);
            params.put("messageId", id);
            params.put("day", day);
            String url = GlobalUrl.LEAVE_PROCESS_FLOW_URL;
            XutilsHttp.post2(this, url, params, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(Model result) {
                    if ("1".equals(result.code)) {
                        //流转成功后发送事件并关闭相关界面
                        postEvent(new EventEntity(9999));
                        Toast.makeText(LeaveProcessFlowActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                        // After posting the event, this screen and the leave-detail screen are
                        // both closed through AppManager.
                        AppManager.getAppManager().finishActivity(LeaveProcessFlowActivity.class);
                        AppManager.getAppManager().finishActivity(BTLeaveDetailUnit.class);
                    }
                }

                @Override
                public void onFail(Throwable ex, boolean isOnCallback) {
                    // A failure only shows a toast; the screen stays open so the user can retry.
                    Toast.makeText(LeaveProcessFlowActivity.this, "流转失败", Toast.LENGTH_SHORT).show();
                }
            }, "流转中...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registEvent in onCreate, so the screen stops receiving events once destroyed.
        unregistEvent();
    }
}
