/*
 * Shows one mail thread fetched from the server, lets the user reply to its last message, view
 * per-message details, and download and open attachments. onCreate builds the views and an adapter
 * over the shared emailReceiveDetails list, then requests the thread; the response callback fills
 * that list, sets the reply hint and computes the title and the reply recipient ids. The adapter
 * reports taps back through the four listener interfaces, passing positions that index into the
 * same list. An attachment counts as downloaded only when a matching row exists in the local
 * xUtils database and its file is still on disk. Downloads go through OkGo into the attachment
 * directory and are then recorded in that database.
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
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.bean.EmailReceiverInfo;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.KeyBoardShowListener;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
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
 * Implements the adapter's callback interfaces itself, so every detail, attachment, open and close
 * tap arrives here with positions into emailReceiveDetails.
 */
public class BTEmailDetailUnit extends BaseActivity implements View.OnClickListener, EmailReceiveDetailAdapter.OnAttachmentItemClickListener, EmailReceiveDetailAdapter.OnOpenItemClickListener, EmailReceiveDetailAdapter.OnCloseItemClickListener, EmailReceiveDetailAdapter.OnDetailItemClickListener {

    private RelativeLayout rl_back;
    private NoScrollRecyclerView rv_emailReceiveDetail;
    /**
     * The same list instance is handed to the adapter and refilled by the detail response; the
     * last element is the one replies, the reply screen and the recipient list are built from.
     */
    private List<EmailReceiveDetail> emailReceiveDetails = new ArrayList<>();
    private EmailReceiveDetailAdapter adapter;
    private EditText et_apply;
    private Button btn_send;
    private TextView tv_title, tv_tag2, tv_receiveName;
    private LinearLayout ll_reply;
    private RelativeLayout rl_apply;
    private ScrollView sv;
    /**
     * Comma-joined user ids of the reply recipients, computed in updateUI and sent as
     * accept_person; stays null until a response with recipients arrives.
     */
    private String ids;
    private DbManager db;
    /**
     * Holds the latest detail dialog; the close button's listener reads this field when clicked,
     * so it dismisses whichever dialog was assigned last.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData, initListener and the keyboard callback all use
        // the views and the adapter it creates; registEvent is paired with unregistEvent in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailreceivedetail);
        initView();
        initData();
        initListener();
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
        // Send is enabled only while the reply box holds text, which keeps applyEmail from being
        // triggered by the button with empty content after text is cleared.
        et_apply.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, even a single space, switches to the pressed background and
            // enables the button; clearing all text disables it again.
            if (s.toString().length() > 0) {
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            } else {
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initData() {
        db = MyApplication.xdb;
        // The four extras are forwarded unchanged as query parameters; a missing extra is passed
        // on as null.
        String id = getIntent().getStringExtra("id");
        String pageSign = getIntent().getStringExtra("pageSign");
        String message_type = getIntent().getStringExtra("message_type");
        String linkedId = getIntent().getStringExtra("linked_id");
        getEmailDetail(id, linkedId, pageSign, message_type);

        //软键盘监听
        KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(this);
        // Keyboard visibility drives keyBoardShow, which swaps the tag text for the reply entry
        // bar.
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyBoardShow) {
                keyBoardShow(keyBoardShow);
            }
        }, this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rv_emailReceiveDetail = (NoScrollRecyclerView) findViewById(R.id.rv_emailReceiveDetail);
        // Nested scrolling is switched off so this list does not take part in nested scroll
        // handling.
        rv_emailReceiveDetail.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL); // vertical
        rv_emailReceiveDetail.setLayoutManager(fullyLinearLayoutManager);
        rv_emailReceiveDetail.setNestedScrollingEnabled(false);
        // The adapter receives the very list that the response callback fills, so setDatas later
        // is given the same instance.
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

    /**
     * 获取邮件详情
     *
     * @param id
     */
    private void getEmailDetail(String id, String linkedId, String pageSign, String message_type) {
        Map<String, String> params = new HashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        params.put("token", token);
        params.put("message_type", message_type);
        params.put("linked_id", linkedId);
        params.put("pageSign", pageSign);
        params.put("id", id);
        // The request runs asynchronously; results come back in the callback below, not on return.
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback mutates the shared list and several views, so the work is posted to
                // the UI thread.
                BTEmailDetailUnit.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event is posted before the result is checked, so it fires even when
                        // the response carries no messages.
                        postEvent(new EventEntity(100));
                        // With a null or empty result the list stays empty; the title, hint and
                        // ids are left unset, and the isEmpty checks in onClick and applyEmail
                        // make replying do nothing.
                        if (model.rst == null || model.rst.size() <= 0) return;
                        for (int i = 0; i < model.rst.size(); i++) {
                            Rst rst = model.rst.get(i);
                            EmailReceiveDetail emailReceiveDetail = new EmailReceiveDetail();
                            emailReceiveDetail.id = rst.id;
                            // Only the last message starts expanded; with three results, indices 0
                            // and 1 are collapsed and index 2 is open.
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
                            List<EmailAttachment> emailAttachments = new ArrayList<>();
                            // Each server attachment is converted and tagged "1" or "0" by
                            // isDownload, which reads the whole attachment table once per
                            // attachment.
                            if (rst.enclosureList != null && rst.enclosureList.size() > 0) {
                                for (FileAttachment fileAttachment : rst.enclosureList) {
                                    EmailAttachment attach = new EmailAttachment();
                                    attach.name = fileAttachment.fileName;
                                    attach.url = fileAttachment.fileAddr;
                                    attach.size = fileAttachment.fileSize;
                                    if (isDownload(fileAttachment.fileAddr)) {
                                        attach.isDownload = "1";
                                    } else {
                                        attach.isDownload = "0";
                                    }
                                    emailAttachments.add(attach);
                                }
                            }
                            emailReceiveDetail.enclosureList = emailAttachments;
                            emailReceiveDetail.listAcceptPersonInfo = rst.listAcceptPersonInfo;
                            List<EmailApply> emailApplys = new ArrayList<>();
                            // A fresh list is passed so each message collects only its own nested
                            // replies.
                            emailReceiveDetail.listR = analyzeJson(rst, emailApplys);
                            emailReceiveDetails.add(emailReceiveDetail);
                        }
                        // The hint distinguishes a thread of several messages from a single
                        // message; either way the reply goes to the last one.
                        if (emailReceiveDetails.size() > 1) {
                            et_apply.setHint("回复最新邮件");
                        } else {
                            et_apply.setHint("回复全部");
                        }
                        if (emailReceiveDetails.size() > 0) {
                            // The title comes from the first message, while the recipients come
                            // from the last.
                            updateUI(emailReceiveDetails.get(0), emailReceiveDetails.get(emailReceiveDetails.size() - 1));
                        }

                        adapter.setDatas(emailReceiveDetails);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * 递归解析json
     *
     * @param rst
     * @param emailApplys
     * @return
     */
    private List<EmailApply> analyzeJson(Rst rst, List<EmailApply> emailApplys) {
        // Walks nested replies depth first and appends each child's descendants before the child
        // itself; for rst with listR [A] and A with listR [B], the result is [B, A]. A null listR
        // returns the passed list unchanged.
        if (rst.listR != null) {
            for (Rst rsts : rst.listR) {
                analyzeJson(rsts, emailApplys);
                EmailApply emailApply = new EmailApply();
                emailApply.applyName = rsts.userName;
                emailApply.applyContent = rsts.content;
                emailApply.applyTime = rsts.create_time;
                emailApplys.add(emailApply);
            }
        }
        return emailApplys;
    }

    private void updateUI(EmailReceiveDetail emailReceiveDetail, EmailReceiveDetail latestEmailReceiveDetail) {
        //设置标题
        TextViewUtils.setText(tv_title, emailReceiveDetail.title);

        // Copies the receivers so the substitution below does not alter the latest message's own
        // listAcceptPersonInfo, which the detail dialog shows; that list must be non-null or the
        // loop throws.
        List<EmailReceiverInfo> newEmailReceiverInfos = new ArrayList<>();
        for (EmailReceiverInfo emailReceiverInfo : latestEmailReceiveDetail.listAcceptPersonInfo) {
            EmailReceiverInfo newEmailReceiverInfo = new EmailReceiverInfo();
            newEmailReceiverInfo.userId = emailReceiverInfo.userId;
            newEmailReceiverInfo.photo = emailReceiverInfo.photo;
            newEmailReceiverInfo.userName = emailReceiverInfo.userName;
            newEmailReceiverInfos.add(newEmailReceiverInfo);
        }
        //设置收件人
        StringBuffer buffer = new StringBuffer();
        StringBuffer buffer1 = new StringBuffer();
        if (newEmailReceiverInfos != null && newEmailReceiverInfos.size() > 0) {
            for (EmailReceiverInfo emailReceiverInfo : newEmailReceiverInfos) {
                // The current user's entry is replaced by the sender of the latest message, so the
                // reply goes to that sender and the other recipients instead of back to oneself;
                // only the first match is replaced.
                if (SpUtils.readStringValue(BTEmailDetailUnit.this, "user_id").equals(emailReceiverInfo.userId)) {
                    emailReceiverInfo.userId = latestEmailReceiveDetail.sendId;
                    emailReceiverInfo.userName = latestEmailReceiveDetail.sendName;
                    break;
                }

            }
            for (int i = 0; i < newEmailReceiverInfos.size(); i++) {
                if (i >= 5) {
                    buffer.setLength(buffer.length() - 1);
                    buffer.append("...、");
                    break;
                }
                buffer.append(newEmailReceiverInfos.get(i).userName + "、");
            }
            // Unlike the names, every id is kept, so the reply reaches all receivers.
            for (int i = 0; i < newEmailReceiverInfos.size(); i++) {
                buffer1.append(newEmailReceiverInfos.get(i).userId + ",");
            }
        }
        if (!TextUtils.isEmpty(buffer)) {
            // Drops the trailing separator; when no receivers were found the name view keeps its
            // previous text.
            TextViewUtils.setText(tv_receiveName, buffer.toString().substring(0, buffer.toString().length() - 1));
        }
        if (!TextUtils.isEmpty(buffer1)) {
            // Drops the trailing comma; with no receivers, ids keeps its earlier value, which is
            // null on first load.
            ids = buffer1.toString().substring(0, buffer1.toString().length() - 1);
        }
    }

    /**
     * 监听软键盘的弹出和隐藏
     *
     * @param isShow
     */
    private void keyBoardShow(boolean isShow) {
        // While the keyboard is up the reply entry bar replaces the tag text, and closing the
        // keyboard reverses this.
        if (isShow) {
            Log.i("========= ", "软键盘弹出");
            tv_tag2.setVisibility(View.GONE);
            rl_apply.setVisibility(View.VISIBLE);
        } else {
            Log.i("========= ", "软键盘关闭");
            tv_tag2.setVisibility(View.VISIBLE);
            rl_apply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_send://点击发送
                applyEmail();
                break;
            case R.id.rl_apply:
                // The reply screen needs the last message, so nothing happens before the thread
                // has loaded.
                if (emailReceiveDetails.isEmpty()) break;
                Intent intent = new Intent(this, EmailReceiveApplyActivity.class);
                // Passing the object as an extra compiles only because EmailReceiveDetail is
                // Parcelable or Serializable.
                intent.putExtra("emailReceiveDetail", emailReceiveDetails.get(emailReceiveDetails.size() - 1));
                startActivity(intent);
                break;
        }
    }

    /**
     * 回复
     */
    private void applyEmail() {
        Log.i("=========== ", "回复");
        // Without a loaded message there is nothing to reply to, so the method returns before
        // building the request.
        if (emailReceiveDetails.isEmpty()) return;
        EmailReceiveDetail emailReceiveDetail = emailReceiveDetails.get(emailReceiveDetails.size() - 1);
        Map<String, Object> params = new HashMap<>();
        String token = SpUtils.readStringValue(this, "token");
        params.put("token", token);
        // A message whose parentId is "0" gets the "回复：" prefix, so title "Exam" becomes
        // "回复：Exam"; other messages reuse their title as is, so prefixes do not pile up along a
        // thread.
        if ("0".equals(emailReceiveDetail.parentId)) {
            params.put("theme", "回复：" + emailReceiveDetail.title);
        } else {
            params.put("theme", emailReceiveDetail.title);
        }
        params.put("content", et_apply.getText().toString());
        params.put("mode", emailReceiveDetail.priority);//紧急情况
        // ids may still be null here if updateUI found no receivers.
        params.put("accept_person", ids);
        params.put("id", emailReceiveDetail.id);
        params.put("theId", emailReceiveDetail.theId);

        // token is kept out of the log
        Map<String, Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.i("=========map ", new Gson().toJson(logParams));

        // post2 takes the progress text shown while the request runs.
        XutilsHttp.post2(this, GlobalUrl.EMAIL_SEND_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                // Only code "1" gives feedback and closes the screen; any other code, and onFail,
                // leave the screen as it is.
                if ("1".equals(model.code)) {
                    Toast.makeText(BTEmailDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard();
                    finish();
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "回复中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so this activity stops receiving events once
        // destroyed.
        unregistEvent();
    }

    @Override
    public void onAttachmentItemClick(View view, int detailPosition, int attachmentPosition) {
        Log.i("========= ", "附件" + detailPosition + "   " + attachmentPosition);
        // Both positions index into the shared list and that message's converted attachments.
        EmailAttachment emailAttachment = emailReceiveDetails.get(detailPosition).enclosureList.get(attachmentPosition);
        if ("1".equals(emailAttachment.isDownload)) {//已下载
            Log.i("========= ", "已下载");
            // The path must be built with attachmentFileName, matching the name the download
            // wrote, or the wrong file is opened.
            File file = new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(emailAttachment.name));
            FileTypeUtil.openFile(file, this);
        } else if ("0".equals(emailAttachment.isDownload)) {
            Log.i("========= ", "未下载");
            showDownLoadDialog(BTEmailDetailUnit.this, emailAttachment);
        }


    }

    @Override
    public void onOpenItemClick(View view, int position) {
        Log.i("========= ", "关闭" + position);
        hideSoftKeyboard();
        // Only the last message controls the reply bar, since replies always target it; hiding the
        // bar shrinks the scroll view's bottom margin to 10dp.
        if (position == emailReceiveDetails.size() - 1) {
            //调整回复控件的高度
            ll_reply.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 10));
        }
    }

    @Override
    public void onCloseItemClick(View view, int position) {
        Log.i("========= ", "展开" + position);
        hideSoftKeyboard();
        // Expanding the last message brings the reply bar back and restores the 50dp bottom margin
        // that leaves room for it.
        if (position == emailReceiveDetails.size() - 1) {
            //调整回复控件的高度
            ll_reply.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this, 50));
        }

    }


    /**
     * 点击详情
     *
     * @param view
     * @param position
     */
    @Override
    public void onDetailItemClick(View view, int position) {
        Log.i("========= ", "详情的点击");
        // The position indexes the shared list, so it must come from the adapter built over that
        // list.
        showDetailDialog(this, emailReceiveDetails.get(position));
    }


    private void showDetailDialog(final Context context, final EmailReceiveDetail emailReceiveDetail) {

        // Each call inflates and builds a new dialog view from scratch.
        View view = getLayoutInflater().inflate(R.layout.pop_email_detail, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        //设置标题
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextViewUtils.setText(titleView, emailReceiveDetail.title);

        //设置时间
        TextView dateView = (TextView) view.findViewById(R.id.tv_date);
        // create_time must parse as a long, since Long.valueOf throws on anything else, including
        // null.
        String createTime = TimeUtils.timeStamp2Date(emailReceiveDetail.create_time, "yyyy年MM月dd日 HH:mm " + TimeUtils.getWeekly(Long.valueOf(emailReceiveDetail.create_time)));
        TextViewUtils.setText(dateView, createTime);

        //设置姓名
        TextView tag = (TextView) view.findViewById(R.id.tv_tag);
        TextView nameView = (TextView) view.findViewById(R.id.tv_sendName);
        // The sender is shown as "我" when their id equals the stored user id.
        if (SpUtils.readStringValue(this, "user_id").equals(emailReceiveDetail.sendId)) {
            TextViewUtils.setText(nameView, "我");
        } else {
            TextViewUtils.setText(nameView, emailReceiveDetail.sendName);
        }
        // The badge shows the last character of the sender name, so "张三" gives "三"; an empty name
        // makes subSequence throw.
        TextViewUtils.setText(tag, emailReceiveDetail.sendName.subSequence(emailReceiveDetail.sendName.length() - 1, emailReceiveDetail.sendName.length()).toString());

        //设置标签背景色
        long flag = Long.parseLong(emailReceiveDetail.sendId.split(",")[0]) % 5;


        switch ((int) flag) {
            case 0:
                tag.setBackgroundResource(R.drawable.type0);
                break;
            case 1:
                tag.setBackgroundResource(R.drawable.type1);
                break;
            case 2:
                tag.setBackgroundResource(R.drawable.type2);
                break;
            case 3:
                tag.setBackgroundResource(R.drawable.type3);
                break;
            case 4:
                tag.setBackgroundResource(R.drawable.type4);
                break;
        }

        //设置关闭按钮
        Button btn_close = (Button) view.findViewById(R.id.btn_close);
        //设置收件人
        NoScrollRecyclerView rv_recevier = (NoScrollRecyclerView) view.findViewById(R.id.rv_receiver);
        rv_recevier.setNestedScrollingEnabled(false);
        rv_recevier.setNestedScrollingEnabled(false);
        // Receivers are laid out five per row, with matching spacing decoration.
        rv_recevier.setLayoutManager(new FullyGridLayoutManager(this, 5));
        rv_recevier.addItemDecoration(new GridSpacingItemDecoration(5, 10, true));
        EmailContactAdapter emailContactAdapter = new EmailContactAdapter(context, emailReceiveDetail.listAcceptPersonInfo);
        rv_recevier.setAdapter(emailContactAdapter);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window's y offset is set to the display height; where that places the dialog depends
        // on the gravity set by its style.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Besides the close button, tapping outside the dialog also dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The listener goes through the dialog field rather than a local, so it dismisses whatever
        // dialog the field holds when the button is clicked.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


    /**
     * 判断附件是否下载
     *
     * @param url
     * @return
     */
    private boolean isDownload(String url) {
        // The result stays false on a null url, on no matching row, on a missing file, or on a
        // DbException.
        boolean isDownload = false;

        try {
            // Every stored attachment row is loaded and scanned for each call.
            List<EmailAttachment> emailAttachments = db.findAll(EmailAttachment.class);
            if (emailAttachments != null) {
                for (EmailAttachment emailAttachment : emailAttachments) {
                    // The first row with an equal url decides the answer; the loop breaks there
                    // whether or not its file exists.
                    if (url != null && url.equals(emailAttachment.url)) {
                        File file = new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(emailAttachment.name));
                        // A recorded download whose file was later deleted counts as not
                        // downloaded, so tapping it downloads again.
                        if (file.exists()) {
                            isDownload = true;
                        }
                        break;
                    }
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDownload;
    }

    /**
     * 附件在本地目录中的文件名（去掉路径部分）
     *
     * @param name
     * @return
     */
    private static String attachmentFileName(String name) {
        // Keeps only the last path element so a server name cannot point outside the attachment
        // directory; "docs/a.pdf" becomes "a.pdf", and "." or ".." become "_" or "__".
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return fileName.replace('.', '_');
        }
        return fileName;
    }

    private void showDownLoadDialog(final Context context, final EmailAttachment emailAttachment) {
        // Without a url there is nothing to fetch, so a toast is shown and no dialog is built.
        if (emailAttachment.url == null) {
            Toast.makeText(this, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        RelativeLayout progressview = (RelativeLayout) view.findViewById(R.id.dialog_download_view);
        RingProgressBar ringProgressBar = (RingProgressBar) view.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        //设置文件名
        TextView tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, emailAttachment.name);

        //设置下载进度
        TextView tv_curProgress = (TextView) view.findViewById(R.id.tv_curProgress);
        TextView tv_totalProgress = (TextView) view.findViewById(R.id.tv_totalProgress);

        //设置取消下载点击事件
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);


        // The dialog ignores back and outside taps, so only the cancel button or a finished or
        // failed download closes it.
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The inner download view, not the inflated root, becomes the dialog content.
        dialog.setContentView(progressview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        wl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context passed in is this activity, which is also the tag the download
                // request uses, so this cancels that request.
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });

        // The dialog is not shown here; onStart shows it when the request begins.
        downloadAttachment(dialog, emailAttachment, ringProgressBar, tv_totalProgress, tv_curProgress);
    }

    /**
     * 下载附件
     *
     * @param dialog
     * @param emailAttachment
     */
    private void downloadAttachment(final Dialog dialog, final EmailAttachment emailAttachment, final RingProgressBar ringProgressBar,
                                    final TextView tv_totalProgress, final TextView tv_curProgress) {

        // Tagging the request with this activity lets the cancel button stop it with cancelTag.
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
                        // The ring's maximum is reset on every progress update from the reported
                        // total size.
                        ringProgressBar.setMax(progress.totalSize);
                        long currentSize = progress.currentSize;
                        ringProgressBar.setProgress(currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // On success the file is recorded in the database, opened, and the
                        // in-memory attachment is marked "1" so the next tap opens it directly
                        // without downloading.
                        dialog.dismiss();
                        File fileAttachment = response.body();
                        try {
                            // A new row keyed by url and name stores the size and modification
                            // time of the file on disk, which is what isDownload later matches
                            // against.
                            EmailAttachment emailAttachment1 = new EmailAttachment();
                            emailAttachment1.url = emailAttachment.url;
                            emailAttachment1.name = emailAttachment.name;
                            emailAttachment1.size = String.valueOf(fileAttachment.length());
                            emailAttachment1.createTime = String.valueOf(fileAttachment.lastModified());
                            emailAttachment1.isDownload = "1";
                            db.saveOrUpdate(emailAttachment1);
                            dialog.dismiss();
                            FileTypeUtil.openFile(fileAttachment, BTEmailDetailUnit.this);
                            emailAttachment.isDownload = "1";
                            adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // A failed download only closes the dialog and shows a toast; the
                        // attachment stays marked as not downloaded.
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(BTEmailDetailUnit.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
