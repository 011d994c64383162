/*
 * Shows one sent email fetched from the server by the intent's "id" and "parentId", lets the user
 * download and open its attachments, lists its reply thread, and posts a reply. onCreate builds
 * the views first, then reads the extras and starts the detail request, then wires the listeners.
 * The detail response fills the shared emailSend field and the emailAttachments and emailApplies
 * lists that back the two adapters. The reply, details and reply-page click handlers do nothing
 * until emailSend is set. Downloaded attachments are recorded in the xUtils database from
 * MyApplication.xdb and checked against files in FileGlobalUtils.FILE_EMAIL_ATTACHMENT, which
 * decides whether a tap opens the file or downloads it.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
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
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.EmailApplyAdapter;
import com.Garmelix.EZhiXue.adapter.EmailAttachmentAdapter;
import com.Garmelix.EZhiXue.adapter.EmailContactAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.EmailApply;
import com.Garmelix.EZhiXue.bean.EmailAttachment;
import com.Garmelix.EZhiXue.bean.EmailSend;
import com.Garmelix.EZhiXue.bean.FileAttachment;
import com.Garmelix.EZhiXue.bean.KeyBoardShowListener;
import com.Garmelix.EZhiXue.bean.MailInfo;
import com.Garmelix.EZhiXue.bean.Model;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class EmailSendDetailActivity extends BaseActivity implements View.OnClickListener, EmailAttachmentAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_tag;
    private TextView tv_time;
    private TextView tv_attachment;
    private RelativeLayout rl_attachment;
    private TextView tv_receiveName;
    private TextView tv_detail;
    private NoScrollRecyclerView rv_attachment;
    private EmailAttachmentAdapter emailAttachmentAdapter;
    /**
     * Backing list for emailAttachmentAdapter; updateUI appends to it, and onItemClick reads it by
     * the adapter position.
     */
    private List<EmailAttachment> emailAttachments = new ArrayList<>();
    private Button btn;

    /**
     * True while the quoted reply list rv_apply is shown; openOrCloseQuote flips it together with
     * the button text and icon.
     */
    private boolean isOpen = true;
    private LinearLayout ll_apply;
    private NoScrollRecyclerView rv_apply;
    private EmailApplyAdapter emailApplyAdapter;
    /**
     * Flattened reply thread shown in rv_apply and passed as a Parcelable list to
     * EmailSendApplyActivity.
     */
    private List<EmailApply> emailApplies = new ArrayList<>();
    private EditText et_apply;
    private Button btn_send;
    private RelativeLayout rl_apply;
    private TextView tv_receiveNameApply;
    private TextView tv_tag2;
    /**
     * Holds the most recent detail dialog so that its close button can dismiss it; each
     * showDetailDialog call replaces it.
     */
    private Dialog dialog;
    private DbManager db;
    private String id;
    private String parentId;
    /**
     * Null until the detail request succeeds with at least one mailInfo; onClick checks it before
     * replying or opening detail views.
     */
    private EmailSend emailSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emailsenddetail);
        // initView must run first because initData and initListener use the views and adapters it
        // creates, and the async detail response writes into those adapters.
        initView();
        initData();
        initListener();
        // Registers this activity for events; onDestroy undoes it with unregistEvent.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        emailAttachmentAdapter.setOnItemClickListener(this);
        btn.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        // The watcher enables btn_send only while the reply text is non-empty.
        et_apply.addTextChangedListener(textWatcher);
        btn_send.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
    }

    private void initData() {
        db = MyApplication.xdb;
        id = getIntent().getStringExtra("id");
        parentId = getIntent().getStringExtra("parentId");
        if (!TextUtils.isEmpty(id)) {
            // With no id extra no request is made, so emailSend stays null and the screen keeps
            // its empty layout.
            getEmailSendDetail(id, parentId);
        }
        KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(this);
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {

            @Override
            public void onVisibilityChanged(boolean b) {
                // Keyboard visibility swaps tv_tag2 for the reply bar rl_apply; see keyBoardShow.
                keyBoardShow(b);
            }

        }, EmailSendDetailActivity.this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // Only one view holds focus at a time, so giving it to the back layout keeps initial focus
        // away from the reply EditText.
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        tv_receiveName = (TextView) findViewById(R.id.tv_receiveName);
        tv_detail = (TextView) findViewById(R.id.tv_detail);


        rv_attachment = (NoScrollRecyclerView) findViewById(R.id.rv_attachment);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 2);
        rv_attachment.setLayoutManager(gridLayoutManager);
        // Two columns with 10-pixel spacing; the final true also adds spacing on the outer edges.
        rv_attachment.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        emailAttachmentAdapter = new EmailAttachmentAdapter(this, emailAttachments);
        rv_attachment.setAdapter(emailAttachmentAdapter);

        btn = (Button) findViewById(R.id.btn);

        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        rv_apply = (NoScrollRecyclerView) findViewById(R.id.rv_apply);
        rv_apply.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_apply.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling lets the outer scrolling container move this list along
        // with the rest of the page.
        rv_apply.setNestedScrollingEnabled(false);
        emailApplyAdapter = new EmailApplyAdapter(this, emailApplies);
        rv_apply.setAdapter(emailApplyAdapter);


        et_apply = (EditText) findViewById(R.id.et_apply);
        // The multi-line flag, together with setSingleLine(false), lets the reply text wrap onto
        // several lines instead of staying on one.
        et_apply.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_apply.setSingleLine(false);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
        tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
        tv_receiveNameApply = (TextView) findViewById(R.id.tv_receiveNameApply);

        rl_attachment = (RelativeLayout) findViewById(R.id.rl_attachment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_send:
                // emailSend carries the title, priority, recipients and theId that applyEmail
                // sends, so a reply is only possible after the detail has loaded.
                if (emailSend != null) {
                    applyEmail();
                }
                break;
            case R.id.rl_apply:
                if (emailSend == null) break;
                Intent intent = new Intent(EmailSendDetailActivity.this, EmailSendApplyActivity.class);
                intent.putExtra("emailSend", emailSend);
                // The cast works because emailApplies is created as an ArrayList, and analyzeJson
                // returns that same list.
                intent.putParcelableArrayListExtra("emailApplies", (ArrayList<? extends Parcelable>) emailApplies);
                startActivity(intent);
                break;
            case R.id.tv_detail:
                if (emailSend != null) {
                    showDetailDialog(this, emailSend);
                }
                break;
            case R.id.btn:
                openOrCloseQuote();
                break;
        }
    }


    /**
     * Builds a full-width dialog from pop_email_detail with the title, date and weekday, a sender
     * badge and a five-column grid of recipients. The close button or a touch outside dismisses
     * it.
     */
    private void showDetailDialog(Context context, EmailSend emailSend) {
        View popView = EmailSendDetailActivity.this.getLayoutInflater().inflate(R.layout.pop_email_detail, null);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        popView.requestFocus();
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        TextViewUtils.setText(tv_title, emailSend.title);
        TextView tv_date = (TextView) popView.findViewById(R.id.tv_date);
        TextViewUtils.setText(tv_date, TimeUtils.timeStamp2Date(emailSend.create_time, "yyyy年MM月dd日 HH:mm " + TimeUtils.getWeekly(Long.valueOf(emailSend.create_time))));
        TextView tv1 = (TextView) popView.findViewById(R.id.tv_tag);
        // The badge shows only the last character of sendName; for "abc" it shows "c". sendName
        // must be non-empty.
        TextViewUtils.setText(tv1, emailSend.sendName.subSequence(emailSend.sendName.length() - 1, emailSend.sendName.length()).toString());
        // The first id in the comma-separated sendId, taken modulo 5, picks one of five badge
        // backgrounds. "12,34" gives 12 % 5 = 2, so type2. A negative id gives a negative
        // remainder, which matches no case and leaves the default background.
        int sendId = (int) (Long.parseLong(emailSend.sendId.split(",")[0]) % 5);
        switch (sendId) {
            case 0:
                tv1.setBackgroundResource(R.drawable.type0);
                break;
            case 1:
                tv1.setBackgroundResource(R.drawable.type1);
                break;
            case 2:
                tv1.setBackgroundResource(R.drawable.type2);
                break;
            case 3:
                tv1.setBackgroundResource(R.drawable.type3);
                break;
            case 4:
                tv1.setBackgroundResource(R.drawable.type4);
                break;
        }
        Button btn_close = (Button) popView.findViewById(R.id.btn_close);
        NoScrollRecyclerView rv_receiver = (NoScrollRecyclerView) popView.findViewById(R.id.rv_receiver);
        rv_receiver.setNestedScrollingEnabled(false);
        rv_receiver.setNestedScrollingEnabled(false);
        rv_receiver.setLayoutManager(new FullyGridLayoutManager(this, 5));
        rv_receiver.addItemDecoration(new GridSpacingItemDecoration(5, 10, true));
        EmailContactAdapter emailContactAdapter = new EmailContactAdapter(context, emailSend.listAcceptPersonInfo);
        rv_receiver.setAdapter(emailContactAdapter);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is measured from the window's gravity position, so this offset pushes the dialog as
        // far down as the display height allows.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the reply text to EMAIL_SEND_URL under the stored token, reusing the loaded email's
     * priority, recipients and theId plus this screen's id. XutilsHttp.post2 shows the "回复中..."
     * progress text while the request runs.
     */
    private void applyEmail() {
        Log.i("=========== ", "回复");
        Map<String, Object> pramas = new HashMap<>();
        pramas.put("token", SpUtils.readStringValue(this, "token"));
        // The "回复：" prefix is added only when parentId is exactly "0". Any other value, including
        // null, keeps the title unchanged.
        if ("0".equals(parentId)) {
            pramas.put("theme", "回复：" + emailSend.title);
        } else {
            pramas.put("theme", emailSend.title);
        }
        pramas.put("content", et_apply.getText().toString());
        pramas.put("mode", emailSend.priority);
        pramas.put("accept_person", emailSend.recieveId);
        pramas.put("id", id);
        pramas.put("theId", emailSend.theId);
        Log.i("=========map ", new Gson().toJson(pramas));

        XutilsHttp.post2(this, GlobalUrl.EMAIL_SEND_URL, pramas, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. The toast, keyboard hide, event and finish all
                // happen only then, and any other code leaves the screen open with the typed text.
                if ("1".equals(model.code)) {
                    Toast.makeText(EmailSendDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    hideSoftKeyboard();
                    // Posts emailSend as an event before finishing, so registered receivers get
                    // the replied-to email.
                    postEvent(emailSend);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean b) {

            }
        }, "回复中...");
    }

    /**
     * Toggles visibility of the quoted reply list. The text and arrow icon describe the action the
     * next tap will perform.
     */
    private void openOrCloseQuote() {
        if (isOpen) {
            Drawable drawable = getResources().getDrawable(
                    R.mipmap.btn_browser_sign2);
            // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set
            // to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());

            isOpen = false;
            btn.setCompoundDrawables(null, null, drawable, null);
            btn.setText("展开引用内容");
            rv_apply.setVisibility(View.GONE);

        } else {
            Drawable drawable = getResources().getDrawable(
                    R.mipmap.btn_browser_sign1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            isOpen = true;
            btn.setCompoundDrawables(null, null, drawable, null);
            btn.setText("收起引用内容");
            rv_apply.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(View view, int postion) {
        Log.i("========= ", "点击");
        EmailAttachment emailAttachment = emailAttachments.get(postion);
        // isDownload is a string flag: "1" opens the local copy, "0" starts a download, and any
        // other value does nothing.
        if ("1".equals(emailAttachment.isDownload)) {
            Log.i("========= ", "已下载");
            // The local path is rebuilt the same way downloadAttachment saves it: the attachment
            // directory plus the last segment of the name.
            FileTypeUtil.openFile(new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(emailAttachment.name)), EmailSendDetailActivity.this);

        } else if ("0".equals(emailAttachment.isDownload)) {
            Log.i("========= ", "未下载");
            showDownLoadDialog(EmailSendDetailActivity.this, emailAttachment);
        }
    }

    /**
     * Builds a full-screen progress dialog that the back key and outside touches cannot close.
     * Only the cancel button or the download callbacks dismiss it, and the dialog appears once the
     * request starts.
     */
    private void showDownLoadDialog(final Context context, final EmailAttachment emailAttachment) {
        // An attachment without a url gets a "附件不存在" toast and no dialog or request.
        if(emailAttachment.url == null){
            Toast.makeText(this, "附件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        final View dialog_download = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        final RelativeLayout dialog_download_view = (RelativeLayout) dialog_download.findViewById(R.id.dialog_download_view);
        final RingProgressBar ringProgressBar = (RingProgressBar) dialog_download.findViewById(R.id.ringProgressBar);
        ringProgressBar.setProgress(0);
        TextView tv_fileName = (TextView) dialog_download.findViewById(R.id.tv_fileName);
        TextViewUtils.setText(tv_fileName, emailAttachment.name);
        final TextView tv_curProgress = (TextView) dialog_download.findViewById(R.id.tv_curProgress);
        final TextView tv_totalProgress = (TextView) dialog_download.findViewById(R.id.tv_totalProgress);
        Button btn_cancel = (Button) dialog_download.findViewById(R.id.btn_cancel);
        //创建Dialog
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialog_download_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels requests tagged with this context. Callers pass the activity, which is
                // the same object downloadAttachment uses as the tag, so the running download
                // stops.
                OkGo.getInstance().cancelTag(context);
                dialog.dismiss();
            }
        });
        downloadAttachment(dialog, emailAttachment, ringProgressBar, tv_totalProgress, tv_curProgress);
    }

    /**
     * Downloads the attachment's url with OkGo into the attachment directory, updating the ring
     * and size labels as bytes arrive. On success it records the file in the database, marks the
     * in-memory item as downloaded and opens the file.
     */
    private void downloadAttachment(final Dialog dialog, final EmailAttachment emailAttachment, final RingProgressBar ringProgressBar, final TextView tv_totalProgress, final TextView tv_curProgress) {
        String url = emailAttachment.url;
        GetRequest<File> request = OkGo.get(url);
        request.tag(this)                             //请求的 tag, 主要用于取消对应的请求
                .execute(new FileCallback(FileGlobalUtils.FILE_EMAIL_ATTACHMENT, attachmentFileName(emailAttachment.name)) {  //文件下载时，需要指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        dialog.show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Sizes are in bytes; the ring's maximum follows totalSize on every
                        // progress update, in case the total changes during the transfer.
                        ringProgressBar.setMax(progress.totalSize);
                        ringProgressBar.setProgress(progress.currentSize);
                        TextViewUtils.setText(tv_curProgress, FileUtil.FormetFileSize(progress.currentSize));
                        TextViewUtils.setText(tv_totalProgress, FileUtil.FormetFileSize(progress.totalSize));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        // The new record stores the size and time from the saved file, not from
                        // the server fields.
                        final File file = response.body();
                        try {
                            EmailAttachment emailAttachment1 = new EmailAttachment();
                            emailAttachment1.url = emailAttachment.url;
                            emailAttachment1.name = emailAttachment.name;
                            emailAttachment1.size = String.valueOf(file.length());
                            emailAttachment1.createTime = String.valueOf(file.lastModified());
                            emailAttachment1.isDownload = "1";
                            // saveOrUpdate writes the record whose url isDownload later matches.
                            // If it throws a DbException, the file is not opened and the list item
                            // stays at "0", but the success toast still shows.
                            db.saveOrUpdate(emailAttachment1);
                            dialog.dismiss();
                            FileTypeUtil.openFile(file, EmailSendDetailActivity.this);
                            emailAttachment.isDownload = "1";
                            emailAttachmentAdapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(EmailSendDetailActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(EmailSendDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            } else {
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Returns the last path segment of name, so "dir/sub/report.pdf" becomes "report.pdf"; a null
     * name gives null. The download and open paths both use it, which keeps them consistent.
     */
    private static String attachmentFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Returns true only when a database record with exactly this url exists and its file is still
     * in the attachment directory. A null url, no records or a DbException all give false.
     */
    private boolean isDownload(String url) {
        Boolean isDownload = false;
        try {
            List<EmailAttachment> emailAttachments = db.findAll(EmailAttachment.class);
            if (emailAttachments != null) {
                // only the first record with this url is checked
                for (EmailAttachment emailAttachment : emailAttachments) {
                    if (url != null && url.equals(emailAttachment.url)) {
                        File file = new File(FileGlobalUtils.FILE_EMAIL_ATTACHMENT + File.separator + attachmentFileName(emailAttachment.name));
                        if (file.exists()) {
                            isDownload = true;
                        }
                        break;
                    }
                }

            } else {
                isDownload = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isDownload;
    }

    /**
     * Requests the email detail with the token, id and parentId. The callback moves to the UI
     * thread before touching the views and only reads the first element of rst.
     */
    private void getEmailSendDetail(String id, String parentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        params.put("parentId", parentId);
        XutilsHttp.get(this, GlobalUrl.EMAIL_SEND_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                EmailSendDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() > 0) {
                            if (model.rst.get(0).mailInfo != null && model.rst.get(0).mailInfo.size() > 0) {
                                // Only the first mailInfo is used. It is copied field by field
                                // into a new EmailSend, which then becomes the shared emailSend.
                                MailInfo mailInfo = model.rst.get(0).mailInfo.get(0);
                                emailSend = new EmailSend();
                                emailSend.id = mailInfo.id;
                                emailSend.sendName = mailInfo.userName;
                                emailSend.sendId = mailInfo.create_user;
                                emailSend.create_time = mailInfo.create_time;
                                emailSend.listAcceptPersonInfo = mailInfo.listAcceptPersonInfo;
                                emailSend.enclosure = mailInfo.enclosure;
                                emailSend.enclosureList = mailInfo.enclosureList;
                                emailSend.title = mailInfo.theme;
                                emailSend.content = mailInfo.content;
                                emailSend.recieveId = mailInfo.accept_person;
                                emailSend.priority = mailInfo.mode;
                                emailSend.parentId = mailInfo.parentId;
                                emailSend.theId = mailInfo.theId;
                                emailSend.recieveId = mailInfo.accept_person;
                                updateUI(emailSend);
                            }

                            // The first entry of repliesList goes in first, then analyzeJson
                            // appends its nested replies. emailApplies is not cleared first, so
                            // each response adds to what is already there.
                            if (model.rst.get(0).repliesList != null && model.rst.get(0).repliesList.size() > 0) {
                                MailInfo mailInfo = model.rst.get(0).repliesList.get(0);
                                EmailApply emailApply = new EmailApply();
                                emailApply.applyName = mailInfo.userName;
                                emailApply.applyContent = mailInfo.content;
                                emailApply.applyTime = mailInfo.create_time;
                                emailApplies.add(emailApply);
                                emailApplies = analyzeJson(mailInfo, emailApplies);
                                if (emailApplies.size() > 0) {
                                    ll_apply.setVisibility(View.VISIBLE);
                                    emailApplyAdapter.setDatas(emailApplies);
                                } else {
                                    ll_apply.setVisibility(View.GONE);
                                }
                            }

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
     * Walks listR depth first and appends into the given list, then returns that same list. Each
     * child's own descendants are added before the child itself. For reply A with listR [B] and B
     * with listR [C], the call for A appends C, then B.
     */
    private List<EmailApply> analyzeJson(MailInfo mailInfo, List<EmailApply> listEmailApply) {
        if (mailInfo.listR != null) {
            for (MailInfo mailInfo1 : mailInfo.listR) {
                analyzeJson(mailInfo1, listEmailApply);
                EmailApply emailApply = new EmailApply();
                emailApply.applyName = mailInfo1.userName;
                emailApply.applyContent = mailInfo1.content;
                emailApply.applyTime = mailInfo1.create_time;
                listEmailApply.add(emailApply);
            }
        }
        return listEmailApply;
    }

    /**
     * Fills the header, the attachment count, the recipient summaries and the attachment grid from
     * emailSend. listAcceptPersonInfo must be non-null, because its size is read without a check.
     */
    private void updateUI(EmailSend emailSend) {
        //内容
        TextViewUtils.setText(tv_title, emailSend.title);
        TextViewUtils.setText(tv_content, emailSend.content);
        //发件人
        TextViewUtils.setText(tv_tag, emailSend.sendName.subSequence(emailSend.sendName.length() - 1, emailSend.sendName.length()).toString());
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(emailSend.create_time, "MM-dd HH:mm"));
        //附件
        List<FileAttachment> enclosureList = emailSend.enclosureList;
        if (enclosureList != null && enclosureList.size() > 0) {
            tv_attachment.setVisibility(View.VISIBLE);
            String countFile = "";
            countFile = countFile + enclosureList.size();
            // The label shows only the number of attachments. With none, INVISIBLE hides it but
            // keeps its space in the layout.
            tv_attachment.setText(countFile);
        } else {
            tv_attachment.setVisibility(View.INVISIBLE);
        }
        //收件人
        if (emailSend.listAcceptPersonInfo.size() > 0) {
            StringBuffer accept_person = new StringBuffer();
            // More than five recipients gives the first five names, each followed by "、", and then
            // "...". Seven names a..g give "a、b、c、d、e、...". Five or fewer are joined with "、" and
            // have no trailing separator.
            if (emailSend.listAcceptPersonInfo.size() > 5) {
                for (int i = 0; i < emailSend.listAcceptPersonInfo.size(); i++) {
                    if (i >= 5) {
                        accept_person.append("...");
                        break;
                    }
                    accept_person.append(emailSend.listAcceptPersonInfo.get(i).userName + "、");
                }
            } else {
                for (int i = 0; i < emailSend.listAcceptPersonInfo.size(); i++) {
                    if (i == emailSend.listAcceptPersonInfo.size() - 1) {
                        accept_person.append(emailSend.listAcceptPersonInfo.get(i).userName);
                    } else {
                        accept_person.append(emailSend.listAcceptPersonInfo.get(i).userName + "、");
                    }
                }
            }
            // The main label is cut to its first 18 characters plus "...", while
            // tv_receiveNameApply always gets the full string.
            if (accept_person.toString().length() > 18) {
                TextViewUtils.setText(tv_receiveName, accept_person.toString().substring(0, 18) + "...");
            } else {
                TextViewUtils.setText(tv_receiveName, accept_person.toString());
            }
            TextViewUtils.setText(tv_receiveNameApply, accept_person.toString());
        }
        //附件更新
        List<FileAttachment> fileList = emailSend.enclosureList;
        if (fileList != null && fileList.size() > 0) {
            for (FileAttachment fileAttachment : fileList) {
                EmailAttachment emailAttachment = new EmailAttachment();
                emailAttachment.url = fileAttachment.fileAddr;
                emailAttachment.name = fileAttachment.fileName;
                emailAttachment.size = fileAttachment.fileSize;
                // Every new attachment starts as not downloaded; the database check below can
                // raise it to "1".
                emailAttachment.isDownload = "0";
                emailAttachments.add(emailAttachment);

            }
            rl_attachment.setVisibility(View.VISIBLE);
        } else {
            rl_attachment.setVisibility(View.GONE);
        }
        try {
            List<EmailAttachment> attachmentList = db.findAll(EmailAttachment.class);
            // Skips the per-attachment scans when the table is empty. Each isDownload call reads
            // the whole table again.
            if (attachmentList != null && attachmentList.size() != 0) {
                for (EmailAttachment emailAttachment : emailAttachments) {
                    if (isDownload(emailAttachment.url)) {
                        emailAttachment.isDownload = "1";
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Attachments are appended to the existing list, so another updateUI call would list them
        // again.
        emailAttachmentAdapter.setData(emailAttachments);

    }

    private void keyBoardShow(boolean visible) {
        // While the keyboard is up, the reply bar rl_apply replaces tv_tag2, and they swap back
        // when it closes.
        if (visible) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate so that no events arrive after the activity is
        // destroyed.
        unregistEvent();
    }
}
