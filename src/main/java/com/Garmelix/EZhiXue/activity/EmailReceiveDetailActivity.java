/*
 * Shows one received mail thread. It fetches every message of the thread by the id and theId
 * intent extras, then maps each server record into an EmailReceiveDetail with its attachments,
 * receivers and flattened replies, and hands the list to the adapter. The last message in
 * emailReceiveDetails is the one the reply bar targets: updateUI derives the header title, the
 * receiver names and the comma-joined ids from it, and applyEmail posts the reply to those ids.
 * Tapping an attachment either opens the local copy or downloads it with OkGo into the attachment
 * folder, and the download is recorded in the xUtils database so isDownload can find it later.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.EmailContactAdapter;
import com.Garmelix.EZhiXue.adapter.EmailReceiveDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.EmailApply;
import com.Garmelix.EZhiXue.bean.EmailAttachment;
import com.Garmelix.EZhiXue.bean.EmailReceive;
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.bean.EmailReceiverInfo;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.KeyBoardShowListener;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GridSpacingItemDecoration;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.RingProgressBar;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Acts as its own listener for view clicks and for the adapter's attachment, expand, collapse and
 * detail callbacks, all of which are wired in initListener.
 */
public class EmailReceiveDetailActivity extends BaseActivity implements View.OnClickListener, EmailReceiveDetailAdapter.OnAttachmentItemClickListener, EmailReceiveDetailAdapter.OnOpenItemClickListener, EmailReceiveDetailAdapter.OnCloseItemClickListener, EmailReceiveDetailAdapter.OnDetailItemClickListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_emailReceiveDetail;
    private EmailReceiveDetailAdapter adapter;
    /**
     * Shared with the adapter and filled by getEmailReceiveDetail in server order. The element at
     * size-1 is the message that the reply hint, the full-reply screen and applyEmail all use.
     */
    private List<EmailReceiveDetail> emailReceiveDetails = new ArrayList<>();
    private DbManager db;
    /**
     * Holds the most recent detail dialog so its close button can dismiss it.
     */
    private Dialog dialog;
    private EditText et_apply;
    private TextView tv_title;
    private Button btn_send;
    private LinearLayout ll_reply;
    private TextView tv_tag2;
    private RelativeLayout rl_apply;
    private TextView tv_receiveName;
    /**
     * Comma-joined user IDs of the reply recipients. updateUI sets it and applyEmail sends it as
     * accept_person; it stays null until updateUI finds at least one receiver.
     */
    private String ids;
    private ScrollView sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailreceivedetail);

        // initView must run first because it creates the adapter that initListener registers
        // callbacks on and that the request started in initData fills.
        initView();
        initData();
        initListener();
        // Registered here and released by unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnAttachmentItemClickListener(this);
        adapter.setOnOpenItemClickListener(this);
        adapter.setOnCloseItemClickListener(this);
        adapter.setOnDetailItemClickListener(this);
        rl_apply.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        et_apply.addTextChangedListener(textWatcher);
    }

    private void initData() {
        db = MyApplication.xdb;
        // The request starts only when both extras are non-empty. Otherwise the list stays empty,
        // and onClick and applyEmail return early on their isEmpty checks.
        String id = getIntent().getStringExtra("id");
        String theId = getIntent().getStringExtra("theId");
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(theId)) {
            getEmailReceiveDetail(id, theId);
        }

        //监听键盘弹出与关闭
        KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(this);
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                keyBoardShow(keyboardVisible);
            }
        }, this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_emailReceiveDetail = (NoScrollRecyclerView) findViewById(R.id.rv_emailReceiveDetail);
        rv_emailReceiveDetail.setHasFixedSize(true);

        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_emailReceiveDetail.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the message list moves with the outer ScrollView sv
        // rather than scrolling on its own.
        rv_emailReceiveDetail.setNestedScrollingEnabled(false);
        adapter = new EmailReceiveDetailAdapter(this, emailReceiveDetails);
        rv_emailReceiveDetail.setAdapter(adapter);

        et_apply = (EditText) findViewById(R.id.et_apply);

        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_send = (Button) findViewById(R.id.btn_send);

        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);

        rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);

        tv_tag2 = (TextView) findViewById(R.id.tv_tag2);

        tv_receiveName = (TextView) findViewById(R.id.tv_receiveName);

        sv = (ScrollView) findViewById(R.id.sv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_apply:
                // Needs at least one loaded message. rl_apply is only shown while the keyboard is up.
                if (emailReceiveDetails.isEmpty()) break;
                Intent intent = new Intent(this, EmailReceiveApplyActivity.class);
                // Opens the full-reply screen with the newest message, the same one applyEmail
                // replies to.
                intent.putExtra("emailReceiveDetail", emailReceiveDetails.get(emailReceiveDetails.size() - 1));
                startActivity(intent);
                break;
            case R.id.btn_send:
                applyEmail();
                break;
        }
    }

    @Override
    public void onAttachmentItemClick(View view, int position, int attachmentPosition) {
        Log.i("========= ", "附件" + position + "   " + attachmentPosition);
        // position selects the message and attachmentPosition selects the entry in that message's
        // enclosureList, as built in getEmailReceiveDetail.
        EmailAttachment emailAttachment = emailReceiveDetails.get(position).enclosureList.get(attachmentPosition);
        // isDownload holds "1" or "0", set either from isDownload() or after a finished download.
        // The local copy is looked up by the last path segment of the name, which is the file name
        // downloadAttachment saves under. Any other value does nothing.
        if ("1".equals(emailAttachment.isDownload)) {
            Log.i("========= ", "已下载");
            FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(emailAttachment.name)), this);
        } else if ("0".equals(emailAttachment.isDownload)) {
            Log.i("========= ", "未下载");
            showDownLoadDialog(this, emailAttachment);
        }
    }

    @Override
    public void onDetailItemClick(View view, int position) {
        Log.i("========= ", "详情的点击");

        showDetailDialog(this, emailReceiveDetails.get(position));
    }

    @Override
    public void onOpenItemClick(View view, int position) {
        Log.i("========= ", "关闭" + position);
        hideSoftKeyboard();
        // Only the newest message changes the reply bar. For it, the bar is hidden and the scroll
        // view's bottom margin is set to 10dp; for other positions the method only hides the
        // keyboard.
        if (position == emailReceiveDetails.size() - 1) {
            ll_reply.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 10));
        }
    }

    @Override
    public void onCloseItemClick(View view, int position) {
        Log.i("========= ", "展开" + position);
        hideSoftKeyboard();
        // Counterpart of onOpenItemClick. For the newest message the reply bar is shown again and
        // the bottom margin is set to 50dp.
        if (position == emailReceiveDetails.size() - 1) {
            ll_reply.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 50));
        }
    }

    /**
     * Swaps the tv_tag2 label for the full-reply button rl_apply while the soft keyboard is
     * visible, and swaps them back when it closes.
     */
    private void keyBoardShow(boolean keyboardVisible) {
        if (keyboardVisible) {
            Log.i("========= ", "软键盘弹出");
            tv_tag2.setVisibility(View.GONE);
            rl_apply.setVisibility(View.VISIBLE);

        } else {
            Log.i("========= ", "软键盘关闭");
            tv_tag2.setVisibility(View.VISIBLE);
            rl_apply.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the thread with the stored token, then builds emailReceiveDetails from model.rst.
     * It appends to the list rather than replacing it, so it is meant to run once, from initData.
     */
    private void getEmailReceiveDetail(String id, String theId) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        map.put("theId", theId);

        XutilsHttp.get(this, GlobalUrl.EMAIL_RECEIVE_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The body edits views and the adapter's list, so it is posted to the UI thread. A
                // null or empty rst adds nothing and leaves the adapter untouched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            for (int i = 0; i < model.rst.size(); i++) {
                                final Rst rst = model.rst.get(i);
                                EmailReceiveDetail emailReceiveDetail = new EmailReceiveDetail();
                                emailReceiveDetail.id = rst.id;
                                // Only the last record starts expanded. In a thread of three,
                                // items 0 and 1 start collapsed and item 2 starts open.
                                if (i == model.rst.size() - 1) {
                                    emailReceiveDetail.isOpen = true;
                                } else {
                                    emailReceiveDetail.isOpen = false;
                                }
                                emailReceiveDetail.content = rst.content;
                                emailReceiveDetail.title = rst.theme;
                                emailReceiveDetail.create_time = rst.create_time;
                                emailReceiveDetail.sendId = rst.create_user;
                                emailReceiveDetail.sendName = rst.userName;
                                emailReceiveDetail.recieveId = rst.accept_person;
                                emailReceiveDetail.recieveName = rst.accept_personName;
                                emailReceiveDetail.priority = rst.mode;
                                emailReceiveDetail.parentId = rst.parentId;
                                emailReceiveDetail.theId = rst.theId;
                                emailReceiveDetail.enclosure = rst.enclosure;

                                List<EmailAttachment> enclosureList = new ArrayList<>();
                                if (rst.enclosureList != null && rst.enclosureList.size() > 0) {
                                    for (FileAttachment f : rst.enclosureList) {
                                        EmailAttachment emailAttachment = new EmailAttachment();
                                        emailAttachment.name = f.fileName;
                                        emailAttachment.url = f.fileAddr;
                                        emailAttachment.size = f.fileSize;
                                        // An attachment counts as downloaded only when the
                                        // database holds a record with this URL and the file still
                                        // exists on disk.
                                        if (isDownload(f.fileAddr)) {
                                            emailAttachment.isDownload = "1";
                                        } else {
                                            emailAttachment.isDownload = "0";
                                        }
                                        enclosureList.add(emailAttachment);
                                    }
                                }
                                emailReceiveDetail.enclosureList = enclosureList;
                                List<EmailReceiverInfo> emailReceiverInfos = new ArrayList<>();
                                // Each receiver is copied into a new EmailReceiverInfo holding
                                // only userName, photo and userId.
                                for (EmailReceiverInfo receiverInfo : rst.listAcceptPersonInfo) {
                                    EmailReceiverInfo emailReceiverInfo = new EmailReceiverInfo();
                                    emailReceiverInfo.userName = receiverInfo.userName;
                                    emailReceiverInfo.photo = receiverInfo.photo;
                                    emailReceiverInfo.userId = receiverInfo.userId;
                                    emailReceiverInfos.add(emailReceiverInfo);
                                }
                                emailReceiveDetail.listAcceptPersonInfo = emailReceiverInfos;

                                List<EmailApply> emailApplies = new ArrayList<>();
                                // Replies nested at any depth in listR are flattened into one list
                                // by analyzeJson.
                                List<EmailApply> applies = analyzeJson(rst, emailApplies);
                                emailReceiveDetail.listR = applies;

                                emailReceiveDetails.add(emailReceiveDetail);
                            }

                            // With more than one message the hint says the reply goes to the
                            // newest mail; with exactly one it says reply to all.
                            if (emailReceiveDetails.size() > 1) {
                                et_apply.setHint("回复最新邮件");
                            } else {
                                et_apply.setHint("回复全部");
                            }
                            // updateUI needs the list entry passed in as the emailReceive extra.
                            // Without it, the title, the receiver names and ids stay unset.
                            if (emailReceiveDetails.size() > 0) {
                                EmailReceive emailReceive = getIntent().getParcelableExtra("emailReceive");
                                if (emailReceive != null) {
                                    updateUI(emailReceive, emailReceiveDetails.get(emailReceiveDetails.size() - 1));
                                }
                            }
                            adapter.setDatas(emailReceiveDetails);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Walks listR depth-first and adds each reply after its own nested replies. For a reply A with
     * a child B the result is [B, A]. The list passed in is appended to and also returned.
     */
    private List<EmailApply> analyzeJson(Rst rst, List<EmailApply> emailApplies) {
        if (rst.listR != null) {
            for (Rst r : rst.listR) {
                analyzeJson(r, emailApplies);
                EmailApply emailApply = new EmailApply();
                emailApply.applyName = r.userName;
                emailApply.applyContent = r.content;
                emailApply.applyTime = r.create_time;
                emailApplies.add(emailApply);
            }
        }
        return emailApplies;
    }

    /**
     * 邮件详情弹窗
     */
    private void showDetailDialog(Context context, EmailReceiveDetail emailReceiveDetail) {
        // Builds a bottom dialog showing the message's title, formatted date, sender and a
        // five-column grid of receivers.
        View v = getLayoutInflater().inflate(R.layout.pop_email_detail, null);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextViewUtils.setText(tv_title, emailReceiveDetail.title);
        TextView tv_date = (TextView) v.findViewById(R.id.tv_date);
        // create_time is used as a numeric timestamp. Whatever getWeekly returns for it is
        // appended after the date and time pattern.
        TextViewUtils.setText(tv_date, TimeUtils.timeStamp2Date(emailReceiveDetail.create_time, "yyyy年MM月dd日 HH:mm " + TimeUtils.getWeekly(Long.valueOf(emailReceiveDetail.create_time))));
        TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
        TextView tv_sendName = (TextView) v.findViewById(R.id.tv_sendName);
        // Shows 我 in place of the sender name when the sender is the logged-in user_id.
        if (SpUtils.readStringValue(this, "user_id").equals(emailReceiveDetail.sendId)) {
            TextViewUtils.setText(tv_sendName, "我");
        } else {
            TextViewUtils.setText(tv_sendName, emailReceiveDetail.sendName);
        }
        // The avatar tag is the last character of sendName; for example, a sendName of "abc" shows
        // "c".
        TextViewUtils.setText(tv_tag, emailReceiveDetail.sendName.subSequence(emailReceiveDetail.sendName.length() - 1, emailReceiveDetail.sendName.length()).toString());
        // The tag colour comes from the first comma-separated part of sendId modulo 5. For
        // example, a sendId of "12" gives 2 and selects type2. A negative ID gives a negative
        // remainder that matches no case, which leaves the layout's own background.
        switch ((int) (Long.parseLong(emailReceiveDetail.sendId.split(",")[0]) % 5)) {
            case 0:
                tv_tag.setBackgroundResource(R.drawable.type0);
                break;
            case 1:
                tv_tag.setBackgroundResource(R.drawable.type1);
                break;
            case 2:
                tv_tag.setBackgroundResource(R.drawable.type2);
                break;
            case 3:
                tv_tag.setBackgroundResource(R.drawable.type3);
                break;
            case 4:
                tv_tag.setBackgroundResource(R.drawable.type4);
                break;
        }
        Button btn_close = (Button) v.findViewById(R.id.btn_close);
        NoScrollRecyclerView rv_receiver = (NoScrollRecyclerView) v.findViewById(R.id.rv_receiver);
        rv_receiver.setNestedScrollingEnabled(false);
        rv_receiver.setNestedScrollingEnabled(false);
        rv_receiver.setLayoutManager(new FullyGridLayoutManager(this, 5));
        rv_receiver.addItemDecoration(new GridSpacingItemDecoration(5, 10, true));
        EmailContactAdapter emailContactAdapter = new EmailContactAdapter(context, emailReceiveDetail.listAcceptPersonInfo);
        rv_receiver.setAdapter(emailContactAdapter);

        // Stored in the field so the close button's listener can dismiss it.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        // y is set to the display height, and together with full width this places the sheet at
        // the bottom of the screen.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        //宽度全屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the header from the list entry and derives the recipient line and ids from the newest
     * message's receivers.
     */
    private void updateUI(EmailReceive emailReceive, EmailReceiveDetail lastEmailReceiveDetail) {
        TextViewUtils.setText(tv_title, emailReceive.title);

        // Works on copies so that the swap below leaves the receivers shown in the detail dialog
        // unchanged.
        List<EmailReceiverInfo> listAcceptPersonInfo_copy = new ArrayList<>();
        for (EmailReceiverInfo info : lastEmailReceiveDetail.listAcceptPersonInfo) {
            EmailReceiverInfo receiverInfo = new EmailReceiverInfo();
            receiverInfo.userId = info.userId;
            receiverInfo.photo = info.photo;
            receiverInfo.userName = info.userName;
            listAcceptPersonInfo_copy.add(receiverInfo);
        }

        StringBuffer buffer = new StringBuffer();
        StringBuffer tag_sb = new StringBuffer();
        if (listAcceptPersonInfo_copy.size() > 0) {
            for (EmailReceiverInfo info : listAcceptPersonInfo_copy) {
                // If the current user is a receiver, that entry is replaced by the sender. A reply
                // then reaches the sender and the other receivers but not the user. Only the first
                // match is swapped.
                if (SpUtils.readStringValue(this, "user_id").equals(info.userId)) {
                    info.userId = lastEmailReceiveDetail.sendId;
                    info.userName = lastEmailReceiveDetail.sendName;
                    break;
                }
            }
            // Shows at most five names. With six receivers A to F, the buffer "A、B、C、D、E、" gets
            // "..." inserted before its last 、 to give "A、B、C、D、E...、", and the trailing character
            // is removed below.
            for (int i = 0; i < listAcceptPersonInfo_copy.size(); i++) {
                if (i >= 5) {
                    buffer.insert(buffer.length() - 1, "...");
                    break;
                }
                buffer.append(listAcceptPersonInfo_copy.get(i).userName + "、");
            }

            // Unlike the name line, ids lists every receiver with no limit of five. For example,
            // users 3 and 7 give "3,7," before trimming.
            for (int i = 0; i < listAcceptPersonInfo_copy.size(); i++) {
                EmailReceiverInfo emailReceiverInfo = listAcceptPersonInfo_copy.get(i);
                tag_sb.append(emailReceiverInfo.userId + ",");
            }
        }
        if (!TextUtils.isEmpty(buffer)) {
            // Drops the trailing separator, so "A、B、" becomes "A、B".
            String receiveName = buffer.toString().substring(0, buffer.toString().length() - 1);
            TextViewUtils.setText(tv_receiveName, receiveName);
        }

        if (!TextUtils.isEmpty(tag_sb)) {
            ids = tag_sb.toString().substring(0, tag_sb.toString().length() - 1);
        }
    }

    /**
     * The send button is enabled and shows its pressed image only while the reply box holds at
     * least one character.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String content = charSequence.toString();
            int size = content.length();
            if (size > 0) {
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            } else {
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Replies to the newest message with the typed text, the message's priority as mode, and the
     * ids computed in updateUI.
     */
    private void applyEmail() {
        Log.i("=========== ", "回复");
        if (emailReceiveDetails.isEmpty()) {
            return;
        }
        final EmailReceiveDetail emailReceiveDetail = emailReceiveDetails.get(emailReceiveDetails.size() - 1);
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(EmailReceiveDetailActivity.this, "token"));
        // A parentId of "0" prefixes the theme with 回复：. Any other parentId reuses the title as it
        // stands.
        if ("0".equals(emailReceiveDetail.parentId)) {
            map.put("theme", "回复：" + emailReceiveDetail.title);
        } else {
            map.put("theme", emailReceiveDetail.title);
        }
        map.put("content", et_apply.getText().toString());
        map.put("mode", emailReceiveDetail.priority);
        map.put("accept_person", ids);
        map.put("id", emailReceiveDetail.id);
        map.put("theId", emailReceiveDetail.theId);

        Log.i("=========map ", new Gson().toJson(map));

        XutilsHttp.post2(this, GlobalUrl.EMAIL_SEND_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only a code of "1" counts as success. On success the server message is toasted,
                // the keyboard is hidden, the replied message is posted through the base class
                // event call, and the screen closes. Other codes leave the screen open with the
                // typed text.
                if ("1".equals(model.code)) {
                    Toast.makeText(EmailReceiveDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard();
                    postEvent(emailReceiveDetail);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        }, "回复中...");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }


    /**
     * 判断附件是否已经下载
     */
    private boolean isDownload(String fileUrl) {
        // Loads every stored attachment record and checks the first one whose url equals fileUrl.
        // The result is true only if that record's file exists under its last-segment name. A
        // database error or no matching record gives false.
        try {
            List<EmailAttachment> emailAttachments = db.findAll(EmailAttachment.class);
            if (emailAttachments != null) {
                for (EmailAttachment attachment : emailAttachments) {
                    // The break means only the first record with this URL is checked, even if
                    // later records share it.
                    if (fileUrl.equals(attachment.url)) {
                        File file = new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(attachment.name));
                        if (file.exists()) {
                            return true;
                        }
                        break;
                    }
                }
            } else return false;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 附件在本地保存时使用的文件名（仅取最后一段）
     */
    private static String attachmentFileName(String name) {
        // Keeps only the last path segment, so "c/d/e.pdf" becomes "e.pdf". A null name stays
        // null.
        return name == null ? null : new File(name).getName();
    }

    private void showDownLoadDialog(final Context context, final EmailAttachment emailAttachment) {
        // Without a URL there is nothing to fetch, so a toast is shown instead of the dialog.
        if (emailAttachment.url == null) {
            Toast.makeText(this, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_download, null);
        RelativeLayout dialogView = (RelativeLayout) v.findViewById(R.id.dialog_download_view);

        //下载进度条
        final RingProgressBar pb = (RingProgressBar) v.findViewById(R.id.ringProgressBar);
        pb.setProgress(0);

        //显示文件名
        TextView tv_fileName = (TextView) v.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, emailAttachment.name);

        final TextView tv_curProgress = (TextView) v.findViewById(R.id.tv_curProgress);
        final TextView tv_totalProgress = (TextView) v.findViewById(R.id.tv_totalProgress);

        Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

        // A local dialog, separate from the dialog field used by showDetailDialog. It covers the
        // whole window, and neither back nor an outside tap closes it.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);  //点击空白或者返回键无法取消显示
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(dialogView, params);  // 设置布局
        // 设置显示位置
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle); //添加动画

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is this activity, which is the same tag downloadAttachment sets with
                // tag(this), so this call stops the running download.
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });
        // The dialog is not shown here; the download's onStart callback shows it.
        downloadAttachment(dialog, emailAttachment, pb, tv_totalProgress, tv_curProgress);
    }

    /**
     * 下载邮件附件
     */
    private void downloadAttachment(final Dialog dialog, final EmailAttachment emailAttachment,
                                    final RingProgressBar pb, final TextView tv_totalProgress, final TextView tv_curProgress) {
        // Downloads into the attachment folder under the name's last path segment, which is the
        // same path that isDownload and onAttachmentItemClick look for.
        OkGo.<File>get(emailAttachment.url)
                .tag(this)
                .execute(new FileCallback(FileGlobalUtils.FILE_EMAIL_ATTACHMENT, attachmentFileName(emailAttachment.name)) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Both the ring and the labels are driven by byte counts. The labels show
                        // sizes formatted by FileUtil.FormetFileSize.
                        pb.setMax(progress.totalSize);
                        pb.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        //下载成功,存入数据库
                        File file = response.body();
                        try {
                            // Writes a new record keyed by the same URL, with the size and
                            // modification time taken from the saved file, so later isDownload
                            // checks find it.
                            EmailAttachment emailAttachment_new = new EmailAttachment();
                            emailAttachment_new.url = emailAttachment.url;
                            emailAttachment_new.name = emailAttachment.name;
                            emailAttachment_new.size = String.valueOf(file.length());
                            emailAttachment_new.createTime = String.valueOf(file.lastModified());
                            emailAttachment_new.isDownload = "1";
                            db.saveOrUpdate(emailAttachment_new);
                            dialog.dismiss();
                            FileTypeUtil.openFile(file, EmailReceiveDetailActivity.this);
                            // Marks the in-memory attachment as well, so the list redraws it as
                            // downloaded and the next tap opens it without another download.
                            emailAttachment.isDownload = "1";
                            adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // On failure the dialog closes and a toast reports the error. No database
                        // record is written, so the attachment stays marked "0".
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(EmailReceiveDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
