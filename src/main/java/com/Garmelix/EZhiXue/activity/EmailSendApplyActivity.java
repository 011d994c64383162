/*
 * Prepares a reply to an email. The Intent supplies an EmailSend and an optional list of
 * EmailApply records, and the records are shown in a list. The contact directory is then fetched
 * from the server, the original recipients are marked as checked, and the subject, recipient line
 * and priority are filled in. The user can change recipients through SelectContactShowActivity,
 * with the result arriving in onActivityResult. Attachments chosen in FileSelectActivity arrive as
 * an EventBus event. Sending checks the subject and body, then posts a multipart request that
 * carries the recipient ids, the original email's id and theId, the priority and the files. State
 * shared across these steps is contactGroups, sb1/sb2, ids, names and fileInfos.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.EmailApplyAdapter;
import com.Garmelix.EZhiXue.adapter.PictureGrid3Adapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.EmailApply;
import com.Garmelix.EZhiXue.bean.EmailSend;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邮件发送申请页面
 */
public class EmailSendApplyActivity extends BaseActivity implements View.OnClickListener, PictureGrid3Adapter.DeleteImageCallBack, AdapterView.OnItemClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_send;
    private RelativeLayout rl_addContact;

    private EmojiEditText et_theme;
    private RadioGroup rg_options;
    private RadioButton rb_options1;
    private RadioButton rb_options3;
    private EmojiEditText et_content;

    private NoScrollRecyclerView rv_apply;
    private EmailApplyAdapter emailApplyAdapter;
    private NoScrollGridView noScrollGridView;
    private PictureGrid3Adapter gridAdapter;

    private TextView tv_receiver;
    /**
     * Checked together with a resultCode of 0 in onActivityResult before the selector's result is
     * used.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;

    /**
     * Handed to the adapter at construction; initData replaces the adapter's data only when the
     * Intent carries a non-empty list.
     */
    private List<EmailApply> emailApplies = new ArrayList<>();
    /**
     * Filled by saveContacts from the server response, passed to the selector, and replaced with
     * the selector's returned copy in onActivityResult.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * sb1 collects recipient names joined by "、" and sb2 collects ids each followed by ",";
     * onActivityResult empties both before rebuilding them.
     */
    private StringBuffer sb1 = new StringBuffer();
    private StringBuffer sb2 = new StringBuffer();
    private RelativeLayout rl_addAttachment;
    private TextView tv_addAttachment;
    private EmailSend emailSend;
    /**
     * Comma-separated recipient ids sent as accept_person: first emailSend.recieveId, then the
     * picker's selection, and null when the picker returns nothing checked.
     */
    private String ids;
    private String names;

    /**
     * The same list object is shared with the grid adapter, the count label and the upload in
     * sendEmailApply.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();     //附件列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailsendapply);

        // initView must run first because initData uses emailApplyAdapter and the radio buttons
        // created there.
        initView();
        initData();
        initListener();

        // Paired with unregistEvent in onDestroy; the attachment subscription in onMessageEvent
        // depends on it.
        registEvent();
    }

    private void initListener() {

        rl_back.setOnClickListener(EmailSendApplyActivity.this);
        rl_send.setOnClickListener(EmailSendApplyActivity.this);
        rl_addContact.setOnClickListener(this);
        rl_addAttachment.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(EmailSendApplyActivity.this);
    }

    private void initData() {

        //设置RadioButton选中状态
        Drawable drawable1 = getResources().getDrawable(R.drawable.sel_rb_email);     //选中图片
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size; here it is 30×30 pixels.
        drawable1.setBounds(0, 0, 30, 30);
        rb_options1.setCompoundDrawables(drawable1, null, null, null);

        // A second drawable object is loaded for the second button, so each button keeps its own
        // instance.
        Drawable drawable2 = getResources().getDrawable(R.drawable.sel_rb_email);     //选中图片
        drawable2.setBounds(0, 0, 30, 30);
        rb_options3.setCompoundDrawables(drawable2, null, null, null);

        // Later read by saveContacts, updateUI and sendEmailApply, which reads id and theId from
        // it.
        emailSend = getIntent().getParcelableExtra("emailSend");

        List<EmailApply> mList = getIntent().getParcelableArrayListExtra("emailApplies");

        if (mList != null && mList.size() > 0) {
            Log.i("=======emailApplies ", mList.toString());
            emailApplyAdapter.setDatas(mList);

        }

        // Asynchronous: recipients, subject and priority are filled in only when the response
        // arrives.
        getContactGroup(emailSend);  //获取联系人数据

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_send = (RelativeLayout) findViewById(R.id.right_layout);
        rl_addContact = (RelativeLayout) findViewById(R.id.rl_addContact);

        rl_addAttachment = (RelativeLayout) findViewById(R.id.rl_addAttachment);
        tv_addAttachment = (TextView) findViewById(R.id.tv_addAttachment);

        rb_options1 = (RadioButton) findViewById(R.id.rb_options1);
        rb_options3 = (RadioButton) findViewById(R.id.rb_options3);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The adapter gets the same fileInfos list plus this activity as its delete callback.
        gridAdapter = new PictureGrid3Adapter(this, fileInfos, EmailSendApplyActivity.this);
        noScrollGridView.setAdapter(gridAdapter);

        tv_receiver = (TextView) findViewById(R.id.tv_receiver);

        et_theme = (EmojiEditText) findViewById(R.id.et_theme);
        rg_options = (RadioGroup) findViewById(R.id.rg_options);
        et_content = (EmojiEditText) findViewById(R.id.et_content);

        rv_apply = (NoScrollRecyclerView) findViewById(R.id.rv_apply);
        rv_apply.setHasFixedSize(true);// 设置固定大小
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);    //垂直方向
        rv_apply.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list does not scroll by itself inside the page.
        rv_apply.setNestedScrollingEnabled(false);
        emailApplyAdapter = new EmailApplyAdapter(this, emailApplies);
        rv_apply.setAdapter(emailApplyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:          //返回
                finish();
                break;
            case R.id.right_layout:         //发送
                sendEmailApply();
                break;
            case R.id.rl_addContact:        //添加收件人
                // The current contactGroups, with their checked flags, go to the selector so it
                // opens on the current selection.
                Intent intent = new Intent(EmailSendApplyActivity.this, SelectContactShowActivity.class);
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
            case R.id.rl_addAttachment:     //添加附件
                addAttachment();
                break;
            default:
                break;
        }


    }

    /**
     * 添加附件
     */
    private void addAttachment(){
        Intent intent = new Intent(EmailSendApplyActivity.this,FileSelectActivity.class);
        // Files chosen there come back through onMessageEvent on the event bus, not through
        // onActivityResult.
        intent.putExtra("flag", "1");
        startActivity(intent);
    }

    /**
     * 接收选择返回的附件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<FileInfo> mList){
        // Empty or null events are ignored. New files are appended, not swapped in, so repeated
        // picks add up: picking 2 files and then 3 gives a label of "5". Duplicates are not
        // filtered.
        if(mList==null || mList.size()==0)
            return;
        Log.i("==========fileInfos ",mList.toString());
        fileInfos.addAll(mList);
        tv_addAttachment.setText(String.valueOf(fileInfos.size()));
        gridAdapter.setData(fileInfos);
    }

    //gridview删除附件
    @Override
    public void deleteImageCallBack(PictureGrid3Adapter.MyViewHolder holder, int position) {
        // The position indexes fileInfos directly because the adapter shows this same list, so
        // notifyDataSetChanged is enough. The label is cleared to empty once the last file is
        // gone.
        fileInfos.remove(position);
        gridAdapter.notifyDataSetChanged();
        if(fileInfos.size()>0)
            tv_addAttachment.setText(String.valueOf(fileInfos.size()));
        else
            tv_addAttachment.setText("");
    }

    //gridview附件的点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the tapped attachment from its stored path.
        FileTypeUtil.openFile(new File(fileInfos.get(position).getFilePath()),EmailSendApplyActivity.this);
    }

    /**
     * 获取联系人数据
     */
    private void getContactGroup(EmailSend emailSend) {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("flag", "2");
        XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Moved to the UI thread because saveContacts ends in updateUI, which changes
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveContacts(model.rst1, model.rst2, emailSend);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EmailSendApplyActivity.this, "获取联系人失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 保存联系人
     */
    private void saveContacts(List<Rst1> mList, List<Rst2> models2, EmailSend emailSend) {
        // One ContactGroup is built for each rst1 group, then one for each rst2 group, so rst1
        // groups come first. Groups are appended to contactGroups, and each contact is copied into
        // a new InnerRst with its pinyin name.
        if (mList != null && mList.size() != 0) {
            for (int j = 0; j < mList.size(); j++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = mList.get(j).name;
                List<InnerRst> mList2 = new ArrayList<>();
                for (InnerRst model : mList.get(j).list) {
                    // Leaves out the logged-in user by comparing the stored user_id with each
                    // contact's id.
                    if (!SpUtils.readStringValue(EmailSendApplyActivity.this, "user_id").equals(model.user_id)) {        //过滤自己
                        InnerRst contact = new InnerRst();
                        contact.user_id = model.user_id;
                        contact.photo = model.photo;
                        contact.name = model.name;
                        contact.namePY = PinyinUtils.getPingYin(model.name);
                        mList2.add(contact);
                    }
                }
                contactGroup.list = mList2;
                contactGroups.add(contactGroup);
            }
        }
        if (models2 != null && models2.size() != 0) {
            for (int k = 0; k < models2.size(); k++) {
                ContactGroup contactGroup2 = new ContactGroup();
                contactGroup2.name = models2.get(k).name;
                List<InnerRst> mList3 = new ArrayList<>();
                for (InnerRst model2 : models2.get(k).list) {
                    if (!SpUtils.readStringValue(EmailSendApplyActivity.this, "user_id").equals(model2.user_id)) {        //过滤自己
                        InnerRst contact2 = new InnerRst();
                        contact2.user_id = model2.user_id;
                        contact2.photo = model2.photo;
                        contact2.name = model2.name;
                        contact2.namePY = PinyinUtils.getPingYin(model2.name);
                        mList3.add(contact2);
                    }
                }
                contactGroup2.list = mList3;
                contactGroups.add(contactGroup2);
            }
        }
        if (emailSend != null) {
            Log.i("=======emailSend ", emailSend.toString());

            // Each piece of recieveId is matched exactly against every contact in every group. For
            // example, "12,7" checks contacts 12 and 7 but not 127. A contact listed in several
            // groups is checked in each of them.
            String[] strs = emailSend.recieveId.split(",");
            for (String str : strs) {
                for (ContactGroup contactGroup1 : contactGroups) {
                    for (InnerRst c : contactGroup1.list) {
                        if (c.user_id.equals(str)) {
                            c.checked = true;
                        }
                    }
                }
            }

        }
        // Joins the original recipients' names with "、" and no trailing separator: [A, B, C] gives
        // "A、B、C".
        for (int i = 0; i < emailSend.listAcceptPersonInfo.size(); i++) {
            if (i == emailSend.listAcceptPersonInfo.size() - 1) {
                sb1.append(emailSend.listAcceptPersonInfo.get(i).userName);
            } else {
                sb1.append(emailSend.listAcceptPersonInfo.get(i).userName + "、");
            }
        }

        // Seeds the send parameters, so a reply sent without opening the picker still goes to the
        // original recipients.
        ids = emailSend.recieveId;
        names = sb1.toString();

        updateUI(emailSend);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == 0) {      //选择收件人
            if (data != null) {
                // Both buffers are cleared so the selection is rebuilt from scratch; otherwise the
                // old recipients would be appended again.
                if (!TextUtils.isEmpty(sb2.toString())) {
                    sb2.delete(0, sb2.length());
                }
                if (!TextUtils.isEmpty(sb1.toString())) {
                    sb1.delete(0, sb1.length());
                }
                // Keeping the returned copy lets the next visit to the picker start from this
                // selection.
                contactGroups = data.getParcelableArrayListExtra("contactGroups");
                for (ContactGroup contactGroup : contactGroups) {
                    for (InnerRst contact : contactGroup.list) {
                        // 按完整的id去重，避免一个id是另一个id的一部分时被漏掉
                        if (contact.checked && (!("," + sb2.toString()).contains("," + contact.user_id + ","))) {
                            sb2.append(contact.user_id + ",");
                            sb1.append(contact.name + "、");
                        }
                    }
                }
                if (sb2.toString().length() > 0) {
                    // Strips the trailing comma: "12,7," becomes "12,7". sb1 and sb2 are appended
                    // together, so they are empty together and the else branch resets ids.
                    ids = sb2.substring(0, sb2.length() - 1);
                }
                if (sb1.toString().length() > 0) {
                    names = sb1.substring(0, sb1.length() - 1);
                    TextViewUtils.setText(tv_receiver, names);
                } else {
                    // With nothing checked, the placeholder text is shown and ids is cleared.
                    TextViewUtils.setText(tv_receiver, "请选择收件人");
                    ids = null;
                }

            }
        }
    }

    /**
     * 发送邮件申请
     */
    private void sendEmailApply() {
        Log.i("=========== ", "回复");
        String theme = et_theme.getText().toString();
        // The subject is checked before the body, and the first empty one stops the send with a
        // toast.
        if (TextUtils.isEmpty(theme)) {
            Toast.makeText(EmailSendApplyActivity.this, "主题不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(EmailSendApplyActivity.this, "邮件正文不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = GlobalUrl.EMAIL_SEND_URL;
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("theme", theme);
        params.put("content", content);
        // The priority comes from the radio group and uses the same "1"/"3" codes that updateUI
        // reads from emailSend.priority.
        params.put("mode", getEmailType(rg_options));
        params.put("accept_person", ids);
        // The original email's id and theId go with the request.
        params.put("id", emailSend.id);
        params.put("theId", emailSend.theId);

        Log.i("=========map ", new Gson().toJson(params));

        try {
            // Files are attached only when there are any, as a File array built from each FileInfo
            // path under the key "files".
            if (fileInfos.size() > 0) {
                File[] files = new File[fileInfos.size()];
                for (int i = 0; i < fileInfos.size(); i++) {
                    files[i] = new File(fileInfos.get(i).getFilePath());
                }
                params.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", e.getMessage());
        }
        XutilsHttp.postMulFile(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Only code "1" shows the message, posts emailSend as an event and closes the
                // screen; any other code leaves the screen as it is.
                if ("1".equals(model.code)) {
                    Toast.makeText(EmailSendApplyActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard();

                    postEvent(emailSend);   //发送邮件事件
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EmailSendApplyActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "发送中...");
    }

    /**
     * 获取邮件优先级
     */
    private String getEmailType(RadioGroup mGroup) {
        // rb_options1 maps to "1" and rb_options3 to "3"; no selection or any other id falls back
        // to "1".
        int radioButtonId = mGroup.getCheckedRadioButtonId();
        String result = "";
        switch (radioButtonId) {
            case R.id.rb_options1:
                result = "1";
                break;
            case R.id.rb_options3:
                result = "3";
                break;
            default:
                result = "1";
                break;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops attachment events from reaching this activity after it is destroyed.
        unregistEvent();
    }

    private void updateUI(EmailSend emailSend) {
        TextViewUtils.setText(tv_receiver, names);
        // A parentId of "0" gets the "回复：" prefix: title "Plan" becomes "回复：Plan". Any other
        // parentId keeps the title as it is.
        if ("0".equals(emailSend.parentId)) {
            et_theme.setText("回复：" + emailSend.title);
        } else {
            et_theme.setText(emailSend.title);
        }

        String priority = emailSend.priority;
        // Only "1" and "3" change the radio buttons; any other value leaves them unchanged, and if
        // nothing is checked getEmailType sends "1".
        if ("1".equals(priority)) {
            rb_options1.setChecked(true);
            rb_options3.setChecked(false);
        } else if ("3".equals(priority)) {
            rb_options1.setChecked(false);
            rb_options3.setChecked(true);
        }
    }
}
