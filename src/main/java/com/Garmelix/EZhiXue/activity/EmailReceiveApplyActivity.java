/*
 * Screen for replying to a received email. It reads an EmailReceiveDetail from the launching
 * intent and downloads the contact department list. It builds contact groups without the current
 * user, pre-selects the reply recipients, then fills in the receiver names, subject, priority and
 * the earlier reply thread. The user can re-pick recipients in SelectContactShowActivity, with the
 * result handled in onActivityResult, or add files, which come back as an EventBus List<FileInfo>
 * event after FileSelectActivity. ids, names, userIds and userNames are shared by saveContacts,
 * onActivityResult and sendEmailApply, which posts everything as a multipart request.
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
import android.widget.LinearLayout;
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
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.bean.EmailReceiverInfo;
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
 * 功能：回复收到的邮件界面
 */

public class EmailReceiveApplyActivity extends BaseActivity implements View.OnClickListener, PictureGrid3Adapter.DeleteImageCallBack, AdapterView.OnItemClickListener {

    /**
     * Request code passed to startActivityForResult for contact selection; onActivityResult only
     * acts on this value.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0x00;

    private RelativeLayout rl_back;
    private RelativeLayout rl_send;
    private RelativeLayout rl_addContact;
    private RelativeLayout rl_addAttachment;
    private TextView tv_addAttachment;
    /**
     * Attachment list shared with gridAdapter, which is built with this same list object, so a
     * grid position is an index into it for deletion and opening.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    private NoScrollGridView noScrollGridView;
    private PictureGrid3Adapter gridAdapter;
    private TextView tv_receiver;
    private EmojiEditText et_theme;
    private RadioButton rb_options1;
    private RadioButton rb_options3;
    private RadioGroup rg_options;
    private EmojiEditText et_content;
    private NoScrollRecyclerView rv_apply;
    private EmailApplyAdapter emailApplyAdapter;
    /**
     * Filled once by saveContacts, sent to the contact picker, then replaced by the list the
     * picker returns.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * After saveContacts this holds names joined by "、" with no trailing separator;
     * onActivityResult rebuilds it with a trailing "、" that is trimmed into names.
     */
    private StringBuffer userNames = new StringBuffer();
    private StringBuffer userIds = new StringBuffer();
    private EmailReceiveDetail emailReceiveDetail;
    /**
     * Comma-separated receiver ids sent as accept_person; stays null if the contact request fails,
     * and is set to null when the picker returns no checked contact.
     */
    private String ids;
    private String names;
    /**
     * Replaced by the detail's listR in updateUI and shown by emailApplyAdapter.
     */
    private List<EmailApply> emailApplies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which styles the radio buttons and starts the
        // request whose callback writes to the views.
        setContentView(R.layout.activity_emailreceiveapply);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy; the attachment event handler onMessageEvent
        // depends on it.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_send.setOnClickListener(this);
        rl_addContact.setOnClickListener(this);
        rl_addAttachment.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.sel_rb_email);
        // setCompoundDrawables draws using the drawable's own bounds, so the 30x30 pixel bounds
        // must be set first or the icon has no size.
        drawable1.setBounds(0, 0, 30, 30);
        rb_options1.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable3 = getResources().getDrawable(R.drawable.sel_rb_email);
        drawable3.setBounds(0, 0, 30, 30);
        rb_options3.setCompoundDrawables(drawable3, null, null, null);

        Intent intent = getIntent();
        // Kept in a field because the send request and its success callback need its id and theId.
        emailReceiveDetail = intent.getParcelableExtra("emailReceiveDetail");
        getContactGroup(emailReceiveDetail);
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
        // The activity is both the delete callback and the owner of fileInfos, so removals change
        // the list the adapter shows.
        gridAdapter = new PictureGrid3Adapter(this, fileInfos, this);
        noScrollGridView.setAdapter(gridAdapter);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        et_theme = (EmojiEditText) findViewById(R.id.et_theme);
        rg_options = (RadioGroup) findViewById(R.id.rg_options);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        rv_apply = (NoScrollRecyclerView) findViewById(R.id.rv_apply);
        rv_apply.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        rv_apply.setLayoutManager(fullyLinearLayoutManager);
        // With nested scrolling off and a FullyLinearLayoutManager, the reply thread list does not
        // scroll on its own inside the page.
        rv_apply.setNestedScrollingEnabled(false);
        emailApplyAdapter = new EmailApplyAdapter(this, emailApplies);
        rv_apply.setAdapter(emailApplyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.right_layout://发送邮件
                sendEmailApply();
                break;
            case R.id.rl_addContact://添加联系人
                Intent intent = new Intent(this, SelectContactShowActivity.class);
                // The cast holds because contactGroups is always an ArrayList, either the initial
                // one or the one returned by getParcelableArrayListExtra.
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
            case R.id.rl_addAttachment://添加附件
                addAttachment();
                break;
        }
    }

    private void addAttachment() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        // Started without a result request; the chosen files arrive through the EventBus handler
        // onMessageEvent.
        intent.putExtra("flag", "1");
        startActivity(intent);
    }

    /**
     * 接收添加的附件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<FileInfo> fileInfos) {

        // Null or empty events are ignored; new files are appended, so repeated selections add up
        // and duplicates are kept.
        if (fileInfos != null && fileInfos.size() != 0) {
            Log.i("==========fileInfos ", fileInfos.toString());
            this.fileInfos.addAll(fileInfos);
            // The counter shows the total number of attachments, not the size of this batch.
            tv_addAttachment.setText(String.valueOf(this.fileInfos.size()));
            gridAdapter.setData(this.fileInfos);
        }
    }

    @Override
    public void deleteImageCallBack(PictureGrid3Adapter.MyViewHolder holder, int position) {
        // The grid passes the tapped position, which indexes fileInfos directly because the
        // adapter shares this list.
        fileInfos.remove(position);
        gridAdapter.notifyDataSetChanged();
        // An empty list clears the counter text instead of showing "0".
        if (fileInfos.size() > 0)
            tv_addAttachment.setText(String.valueOf(fileInfos.size()));
        else
            tv_addAttachment.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the attachment at the tapped grid position through FileTypeUtil using its stored
        // file path.
        FileTypeUtil.openFile(new File(fileInfos.get(position).getFilePath()), this);
    }

    /**
     * 获取联系人所属群组
     */
    private void getContactGroup(final EmailReceiveDetail emailReceiveDetail) {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", SpUtils.readStringValue(this, "token"));
        args.put("flag", "2");
        XutilsHttp.get(this, url, args, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // saveContacts ends in updateUI, which writes to views, so it is posted to the
                // main thread.
                EmailReceiveApplyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveContacts(model.rst1, model.rst2, emailReceiveDetail);
                    }
                });

            }

            // Failure is ignored: no groups are built, no recipients are pre-selected and ids
            // stays null.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 保存联系人数据并设置是否默认选择联系人
     */
    private void saveContacts(List<Rst1> rst1Groups, List<Rst2> rst2Groups, EmailReceiveDetail emailReceiveDetail) {

        // Groups from rst1 come first, then groups from rst2, all appended to contactGroups in
        // server order.
        if (rst1Groups != null && rst1Groups.size() != 0) {
            for (int i = 0; i < rst1Groups.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1Groups.get(i).name;
                List<InnerRst> datas = new ArrayList<InnerRst>();
                for (InnerRst innerRst : rst1Groups.get(i).list) {
                    //屏蔽自己
                    if (SpUtils.readStringValue(this, "user_id").equals(innerRst.user_id))
                        continue;
                    // Each member is copied into a new InnerRst carrying user_id, photo, name and
                    // the namePY from PinyinUtils.getPingYin; checked is not copied, so it starts
                    // unset.
                    InnerRst in = new InnerRst();
                    in.user_id = innerRst.user_id;
                    in.photo = innerRst.photo;
                    in.name = innerRst.name;
                    in.namePY = PinyinUtils.getPingYin(innerRst.name);
                    datas.add(in);
                }
                contactGroup.list = datas;

                contactGroups.add(contactGroup);
            }
        }

        // Same copy as above for the rst2 groups, again skipping the logged-in user.
        if (rst2Groups != null && rst2Groups.size() != 0) {
            for (int k = 0; k < rst2Groups.size(); k++) {
                ContactGroup contactGroup2 = new ContactGroup();
                contactGroup2.name = rst2Groups.get(k).name;
                List<InnerRst> data2s = new ArrayList<InnerRst>();
                for (InnerRst innerRst : rst2Groups.get(k).list) {
                    //屏蔽自己
                    if (SpUtils.readStringValue(this, "user_id").equals(innerRst.user_id))
                        continue;
                    InnerRst in = new InnerRst();
                    in.user_id = innerRst.user_id;
                    in.photo = innerRst.photo;
                    in.name = innerRst.name;
                    in.namePY = PinyinUtils.getPingYin(innerRst.name);
                    data2s.add(in);
                }
                contactGroup2.list = data2s;

                contactGroups.add(contactGroup2);
            }
        }

        //回复邮件，默认选择联系人
        String[] receiverIds = emailReceiveDetail.recieveId.split(",");
        // The user's own id in the original receiver list is swapped for the sender's id. For
        // example, recieveId "5,9,12" with own id "9" and sendId "3" gives ["5","3","12"].
        String ownId = SpUtils.readStringValue(this, "user_id");
        for (int i = 0; i < receiverIds.length; i++) {
            if (receiverIds[i].equals(ownId))
                receiverIds[i] = emailReceiveDetail.sendId;
        }
        // Every contact whose user_id matches a receiver is checked; a user listed in several
        // groups is checked in each group.
        for (int i = 0; i < receiverIds.length; i++) {
            for (ContactGroup contactGroup : contactGroups) {
                List<InnerRst> innerRsts = contactGroup.list;
                for (InnerRst innerRst : innerRsts) {
                    if (innerRst.user_id.equals(receiverIds[i])) {
                        innerRst.checked = true;
                    }
                }
            }
        }

        // Only the first entry matching the own id is rewritten to the sender's id and name,
        // because the loop breaks after it.
        for (EmailReceiverInfo emailReceiverInfo : emailReceiveDetail.listAcceptPersonInfo) {
            if (SpUtils.readStringValue(this, "user_id").equals(emailReceiverInfo.userId)) {
                emailReceiverInfo.userId = emailReceiveDetail.sendId;
                emailReceiverInfo.userName = emailReceiveDetail.sendName;
                break;
            }
        }
        // Joins with no trailing separator: entries (A,5) and (B,3) give names "A、B" and ids
        // "5,3". The shown names come from listAcceptPersonInfo, not from the checked contacts.
        for (int i = 0; i < emailReceiveDetail.listAcceptPersonInfo.size(); i++) {
            if (i == emailReceiveDetail.listAcceptPersonInfo.size() - 1) {
                userNames.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName);
                userIds.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userId);
            } else {
                userNames.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userName + "、");
                userIds.append(emailReceiveDetail.listAcceptPersonInfo.get(i).userId + ",");
            }
        }
        ids = userIds.toString();
        names = userNames.toString();
        //更新界面
        updateUI(emailReceiveDetail);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_BY_CONTACT://重新设置联系人
                // Only result code 0 with non-null data is handled; anything else keeps the
                // previous recipients.
                if (resultCode == 0 && data != null) {
                    // Both buffers are cleared so the new selection replaces the old one instead
                    // of adding to it.
                    if (!TextUtils.isEmpty(userIds.toString())) {
                        userIds.delete(0, userIds.length());
                    }
                    if (!TextUtils.isEmpty(userNames.toString())) {
                        userNames.delete(0, userNames.length());
                    }
                    // The returned groups replace the local ones, so reopening the picker shows
                    // these check marks.
                    contactGroups = data.getParcelableArrayListExtra("contactGroups");
                    for (ContactGroup contactGroup : contactGroups) {
                        List<InnerRst> list = contactGroup.list;
                        for (InnerRst innerRst : list) {
                            // 按完整的 id 去重，避免 "1" 被 "12," 误判为已选
                            if (innerRst.checked && !("," + userIds.toString()).contains("," + innerRst.user_id + ",")) {
                                // Id and name are appended together, so userIds and userNames are
                                // either both empty or both non-empty.
                                userIds.append(innerRst.user_id + ",");
                                userNames.append(innerRst.name + "、");
                            }
                        }
                    }
                    if (userIds.toString().length() > 0) {
                        // Drops the trailing comma: "5,3," becomes "5,3".
                        ids = userIds.substring(0, userIds.length() - 1);
                    }
                    if (userNames.toString().length() > 0) {
                        // Drops the trailing "、" before showing the names.
                        names = userNames.substring(0, userNames.length() - 1);
                        TextViewUtils.setText(tv_receiver, names);
                    } else {
                        TextViewUtils.setText(tv_receiver, "请选择收件人");
                        // With nothing checked, the hint text is shown and ids is cleared.
                        ids = null;
                    }
                }
                break;
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmailApply() {
        Log.i("=========== ", "回复");
        String theme = et_theme.getText().toString();
        // Subject and body are checked in that order; the first empty one shows a toast and stops
        // the send.
        if (TextUtils.isEmpty(theme)) {
            Toast.makeText(this, "主题不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "邮件正文不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("token", SpUtils.readStringValue(this, "token"));
        args.put("theme", theme);
        args.put("content", content);
        // mode is "1" or "3" from the radio group; see getEmailType.
        args.put("mode", getEmailType(rg_options));
        args.put("accept_person", ids);
        // id and theId of the received email go with the reply.
        args.put("id", emailReceiveDetail.id);
        args.put("theId", emailReceiveDetail.theId);
        Log.i("=========map ", new Gson().toJson(args));
        try {
            // The files key is only added when attachments exist; each File is built from the
            // stored path.
            if (fileInfos.size() > 0) {
                File[] files = new File[fileInfos.size()];
                for (int i = 0; i < fileInfos.size(); i++) {
                    files[i] = new File(fileInfos.get(i).getFilePath());
                }
                args.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", e.getMessage());
        }

        // The final argument is the text shown while the multipart request runs.
        XutilsHttp.postMulFile(this, GlobalUrl.EMAIL_SEND_URL, args, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success; other codes and failures leave the screen open
                // with nothing shown.
                if ("1".equals(model.code)) {
                    Toast.makeText(EmailReceiveApplyActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard();
                    // The received email detail is posted as an event before the screen closes.
                    postEvent(emailReceiveDetail);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "发送中...");
    }

    /**
     * 获取所选邮件类型
     */
    private String getEmailType(RadioGroup rg_options) {
        // Falls back to "1" when neither option is checked.
        String type = "1";
        switch (rg_options.getCheckedRadioButtonId()) {
            case R.id.rb_options1:
                type = "1";
                break;
            case R.id.rb_options3:
                type = "3";
                break;
        }
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the event registration made in onCreate.
        unregistEvent();
    }

    /**
     * 更新UI
     */
    private void updateUI(final EmailReceiveDetail emailReceiveDetail) {
        //设置收件人
        TextViewUtils.setText(tv_receiver, names);
        //默认在主题前面添加"回复："
        if ("0".equals(emailReceiveDetail.parentId))
            et_theme.setText("回复：" + emailReceiveDetail.title);
        else
            et_theme.setText(emailReceiveDetail.title);
        //获取邮件类型
        String priority = emailReceiveDetail.priority;
        // Priority "1" or "3" selects the matching radio button; any other value leaves the radios
        // unchanged.
        if ("1".equals(priority)) {
            rb_options1.setChecked(true);
            rb_options3.setChecked(false);
        } else if ("3".equals(priority)) {
            rb_options1.setChecked(false);
            rb_options3.setChecked(true);
        }
        // The field is replaced by the detail's listR, but the adapter is only given it when it is
        // non-null and non-empty.
        emailApplies = emailReceiveDetail.listR;
        if (emailApplies != null && emailApplies.size() > 0) {
            emailApplyAdapter.setDatas(emailApplies);
        }
    }
}
