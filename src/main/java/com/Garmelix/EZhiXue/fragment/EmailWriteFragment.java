/*
 * Composes and sends a mail-style message to chosen contacts, with optional file attachments.
 * onCreateView builds the view once, loads the contact directory into contactGroups and wires the
 * clicks. The contact picker hands back checked people through onActivityResult, which turns them
 * into the comma-joined ids string. Attachment lists arrive through onMessageEvent and pile up in
 * fileInfos, the same list the grid adapter shows. sendEmail checks the input, builds a multipart
 * parameter map and, off Wi-Fi, asks before sending more than 100 MiB. A successful post, or
 * showing the fragment again, clears the form.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.FileSelectActivity;
import com.Garmelix.EZhiXue.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXue.adapter.PictureGrid3Adapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.FileTypeUtil;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.NetWorkUtil;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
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
 * @desc 写邮件
 */

public class EmailWriteFragment extends BaseFragment implements View.OnClickListener, PictureGrid3Adapter.DeleteImageCallBack, AdapterView.OnItemClickListener {

    /**
     * Request code for the contact picker; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;

    private TextView tv_receiver;/*收件人*/
    private RelativeLayout rl_addContact;
    private RelativeLayout rl_addAttachment;
    private TextView tv_addAttachment;/*附件个数*/
    private RadioButton rb_options1;
    private RadioButton rb_options3;
    private NoScrollGridView noScrollGridView;
    private EmojiEditText et_theme;/*主题*/
    private RadioGroup rg_options;/*邮件类型*/
    private EmojiEditText et_content;/*内容*/
    private Button btn_send;

    /**
     * Attachments picked so far, in the order they arrived. The grid adapter is built on this same
     * list, so removals only need a notify call, and sendEmail turns each entry into a File.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    private PictureGrid3Adapter gridAdapter;

    private View view;
    /**
     * Contact directory passed to the picker. It is first filled by saveContacts, then replaced by
     * the list the picker returns, which carries the checked flags.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    /**
     * Comma-separated user ids of the chosen recipients, for example "12,3". Null or empty means
     * nobody is chosen, and sendEmail refuses to send.
     */
    private String ids;

    /**
     * Stores the given flag in the fragment arguments so it survives the fragment being recreated.
     */
    public static EmailWriteFragment newInstance(String flag) {
        EmailWriteFragment fragment = new EmailWriteFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so setup, the contact request and registEvent run
        // once per fragment instance rather than each time the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_emailwrite, null);
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();

        }
        // A reused view may still be attached to its old parent. Detaching it first avoids the
        // error Android raises when a child that already has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        rl_addContact.setOnClickListener(this);
        rl_addAttachment.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        //选项按钮的图标大小
        Drawable jiajiDrawable = getResources().getDrawable(R.drawable.sel_rb_email);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon must be sized
        // here, 30 by 30 pixels, or it does not show at the intended size.
        jiajiDrawable.setBounds(0, 0, 30, 30);
        rb_options1.setCompoundDrawables(jiajiDrawable, null, null, null);
        // A second getDrawable call gives rb_options3 its own Drawable instance with its own
        // bounds.
        Drawable shenpiDrawable = getResources().getDrawable(R.drawable.sel_rb_email);
        shenpiDrawable.setBounds(0, 0, 30, 30);
        rb_options3.setCompoundDrawables(shenpiDrawable, null, null, null);

        //通讯录
        getContactGroup();
    }


    private void initView(View view) {
        tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
        rl_addContact = (RelativeLayout) view.findViewById(R.id.rl_addContact);
        rl_addAttachment = (RelativeLayout) view.findViewById(R.id.rl_addAttachment);
        tv_addAttachment = (TextView) view.findViewById(R.id.tv_addAttachment);
        rb_options1 = (RadioButton) view.findViewById(R.id.rb_options1);
        rb_options3 = (RadioButton) view.findViewById(R.id.rb_options3);
        noScrollGridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
        // The adapter shares fileInfos and gets this fragment as its delete callback, so
        // deleteImageCallBack receives the removals.
        gridAdapter = new PictureGrid3Adapter(getActivity(), fileInfos,this);
        noScrollGridView.setAdapter(gridAdapter);
        et_theme = (EmojiEditText) view.findViewById(R.id.et_theme);
        rg_options = (RadioGroup) view.findViewById(R.id.rg_options);
        et_content = (EmojiEditText) view.findViewById(R.id.et_content);
        btn_send = (Button) view.findViewById(R.id.btn_send);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_addContact:/*添加联系人*/
                Intent intent = new Intent(getActivity(), SelectContactShowActivity.class);
                // Hands the whole directory to the picker. The cast relies on contactGroups being
                // an ArrayList, which holds both for the initial field and for the list read back
                // from getParcelableArrayListExtra.
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
            case R.id.rl_addAttachment:/*添加附件*/
                addAttachment();
                break;
            case R.id.btn_send:/*发送邮件*/
                sendEmail();
                break;
        }
    }

    /**
     * Started without a request code, so no result comes back through onActivityResult; in this
     * fragment fileInfos only grows through onMessageEvent.
     */
    private void addAttachment() {
        Intent intent = new Intent(getActivity(), FileSelectActivity.class);
        intent.putExtra("flag", "1");
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreateView, so onMessageEvent stops receiving once the
        // fragment is destroyed.
        unregistEvent();
    }

    //接收EventBus发送过来的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<FileInfo> fileInfoList) {
        // Null or empty lists are ignored. Others are appended, not swapped in, so picking files
        // twice adds both batches and does not drop duplicates.
        if (fileInfoList != null && fileInfoList.size() != 0) {
            fileInfos.addAll(fileInfoList);
            gridAdapter.setData(fileInfos);
            Log.i("========fileInfos ", fileInfos.toString());
            // The attachment counter shows the running total, for example 2 earlier files plus 3
            // new ones gives "3"... rather "5".
            tv_addAttachment.setText(String.valueOf(fileInfos.size()));
        }
    }

    /**
     * 删除
     */
    @Override
    public void deleteImageCallBack(PictureGrid3Adapter.MyViewHolder holder, int position) {
        // position indexes fileInfos directly, since the adapter shows that same list in the same
        // order.
        fileInfos.remove(position);
        gridAdapter.notifyDataSetChanged();
        if (fileInfos.size() > 0) {
            tv_addAttachment.setText(String.valueOf(fileInfos.size()));
        } else {
            // With no attachments left the counter is blanked rather than set to "0", matching how
            // clearEmailWriteData leaves it.
            tv_addAttachment.setText("");
        }
    }

    /**
     * 打开文件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the attachment the user tapped, using its stored path.
        File file = new File(fileInfos.get(position).getFilePath());
        FileTypeUtil.openFile(file, getActivity());
    }

    /**
     * 得到通讯录列表
     */
    private void getContactGroup() {

        String urlString = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // Sends the session token read from SpUtils and the flag value "2" as query parameters.
        paramsMap.put("flag", "2");
        XutilsHttp.get(getActivity(), urlString, paramsMap, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model result) {
                // The response may arrive after the fragment has left its activity. With no
                // activity there is nothing to update, so the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // saveContacts runs on the UI thread because it changes contactGroups,
                        // which onClick reads there.
                        saveContacts(result.rst1, result.rst2);
                    }
                });

            }

            @Override
            public void onFail(Throwable throwable, boolean arg1) {

            }
        });

    }

    /**
     * 保存联系人
     */
    private void saveContacts(List<Rst1> rst1, List<Rst2> rst2) {

        // Each rst1 entry becomes one ContactGroup. A null or empty list simply adds no groups.
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup contact = new ContactGroup();
                contact.name = rst1.get(i).name;


                List<InnerRst> list = new ArrayList<>();
                for (InnerRst model : rst1.get(i).list) {
                    // Leaves out the signed-in user, whose id is read from SpUtils, so nobody can
                    // pick themselves. Each kept member is copied with a pinyin form of the name,
                    // used by the picker.
                    if (!SpUtils.readStringValue(getActivity(), "user_id").equals(model.user_id)) {
                        InnerRst rst = new InnerRst();
                        rst.user_id = model.user_id;
                        rst.photo = model.photo;
                        rst.name = model.name;
                        rst.namePY = PinyinUtils.getPingYin(model.name);
                        list.add(rst);
                    }
                }
                contact.list = list;

                contactGroups.add(contact);

            }
        }

        // rst2 groups are handled the same way and added after all rst1 groups, so the picker
        // lists them second.
        if (rst2 != null && rst2.size() != 0) {
            for (int i = 0; i < rst2.size(); i++) {
                ContactGroup contact = new ContactGroup();
                contact.name = rst2.get(i).name;

                List<InnerRst> list = new ArrayList<>();
                for (InnerRst model : rst2.get(i).list) {
                    if (!SpUtils.readStringValue(getActivity(), "user_id").equals(model.user_id)) {
                        InnerRst rst = new InnerRst();
                        rst.user_id = model.user_id;
                        rst.photo = model.photo;
                        rst.name = model.name;
                        rst.namePY = PinyinUtils.getPingYin(model.name);
                        list.add(rst);
                    }
                }

                contact.list = list;
                contactGroups.add(contact);

            }
        }

    }

    /**
     * 接收返回的人员数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buffers start empty on every call, so the recipients are rebuilt from the returned
        // checked flags rather than added to the earlier choice.
        StringBuffer nameBuffer = new StringBuffer();
        StringBuffer idBuffer = new StringBuffer();
        if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == 0) {
            if (data != null) {
                // Keeps the returned directory, checked flags included, so opening the picker
                // again shows the current choice.
                contactGroups = data.getParcelableArrayListExtra("contactGroups");
                for (ContactGroup contactGroup : contactGroups) {
                    List<InnerRst> list = contactGroup.list;
                    for (InnerRst model : list) {
                        // 按完整的id去重，避免一个id是另一个id的子串时被误判
                        if (model.checked && !("," + idBuffer.toString()).contains("," + model.user_id + ",")) {
                            // Each id is written with a trailing comma and each name with a
                            // trailing "、". Example: checking 12 and 3 gives "12,3,", which the
                            // trim below turns into "12,3".
                            idBuffer.append(model.user_id + ",");
                            nameBuffer.append(model.name + "、");

                        }
                    }
                }
                if (idBuffer.toString().length() > 0) {
                    // Drops the last separator. This only runs when at least one id was appended,
                    // so the substring end is never negative.
                    ids = idBuffer.substring(0, idBuffer.length() - 1);
                }

                if (nameBuffer.toString().length() > 0) {
                    TextViewUtils.setText(tv_receiver, nameBuffer.substring(0, nameBuffer.length() - 1));
                } else {
                    // No one checked: the placeholder prompt comes back and ids is reset, so
                    // sendEmail will refuse.
                    TextViewUtils.setText(tv_receiver, "请选择收件人");
                    ids = null;
                }
            }
        }
    }

    /**
     * 发送邮件
     * mode  邮件类型
     */
    private void sendEmail() {

        // Checks run in order recipients, subject, body. The first one that fails shows a toast
        // and stops; nothing is sent.
        if (TextUtils.isEmpty(ids)) {
            Toast.makeText(getActivity(), "请选择收件人", Toast.LENGTH_SHORT).show();
            return;
        }

        String theme = et_theme.getText().toString();
        if (TextUtils.isEmpty(theme)) {
            Toast.makeText(getActivity(), "请输入主题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read before the body check, but only used if every check passes.
        String mode = getEmailType(rg_options);
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入邮件正文", Toast.LENGTH_SHORT).show();
            return;
        }


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", SpUtils.readStringValue(getActivity(), "token"));
        paramsMap.put("theme", theme);/*邮件主题*/
        paramsMap.put("content", content);/*邮件内容*/
        paramsMap.put("mode", mode);/*邮件类型*/
        paramsMap.put("accept_person", ids);/*接收方*/

        Log.i("=========map ", new Gson().toJson(paramsMap));
        // Summed from the stored sizes, in bytes, and used only for the mobile-data check below.
        long totalLength = 0;
        // If building the file array throws, the error is logged and sending goes on, with "files"
        // left out if the failure came before the put.
        try {
            if (fileInfos.size() > 0) {
                File[] files = new File[fileInfos.size()];
                for (int i = 0; i < fileInfos.size(); i++) {
                    totalLength += fileInfos.get(i).getFileSize();
                    Log.i("======== ", FileUtil.getFileSize(Long.valueOf(fileInfos.get(i).getFileSize())));
                    files[i] = new File(fileInfos.get(i).getFilePath());
                }
                paramsMap.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", e.getMessage());
        }
        //当WIFI连接时,不限制大小,反之当大于100M则提示用户流量
        if (NetWorkUtil.isWifiConnected(getActivity())) {

            send(paramsMap);
        } else {

            // The limit is 100 × 1024 × 1024 = 104857600 bytes. Example: two 60 MiB files total
            // 125829120 bytes, so off Wi-Fi the user is asked first; on Wi-Fi they are sent at
            // once.
            if (totalLength > 100 * 1024 * 1024) {
                showDialogMsg(paramsMap, FileUtil.getFileSize(totalLength));
            } else {
                send(paramsMap);
            }
        }


    }

    /**
     * Reuses the dialog_call layout with new button labels. Its tv_phone text shows the readable
     * total size.
     */
    private void showDialogMsg(final Map<String, Object> paramsMap, String fileSize) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText("当前附件总大小为：" + fileSize + "，是否确定上传？");

        RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog content is rl_call, found inside the inflated view; the window is then set to
        // wrap its content and sit centred.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming sends the same map that sendEmail built. Cancelling, tapping outside
                // or pressing back sends nothing.
                send(paramsMap);
            }
        });
    }

    private void send(Map<String, Object> paramsMap) {
        // Posts the map as multipart to the send URL, with "发送中..." passed as the last argument.
        XutilsHttp.postMulFile(getActivity(), GlobalUrl.EMAIL_SEND_URL, paramsMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only a code of "1" counts as success. It shows the server message, clears the
                // form and notifies the listener; any other code or a failure leaves the form as
                // it was.
                if ("1".equals(result.code)) {
                    Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
                    //清除已输入的数据
                    clearEmailWriteData();
                    onEmailSendSuccessListener.onEmailSendSuccessListener();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        },"发送中...");
    }

    private String getEmailType(RadioGroup rg_options) {
        int checkedRadioButtonId;
        // The default "1" covers the case where nothing is checked, since getCheckedRadioButtonId
        // then returns -1 and matches no case.
        String emailtype="1";
        checkedRadioButtonId = rg_options.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_options1:
                emailtype = "1";
                break;
            case R.id.rb_options3:
                emailtype = "3";
                break;
        }
        return emailtype;
    }
    /*回调,邮件发送成功之后通知*/
    public interface OnEmailSendSuccessListener{
        void onEmailSendSuccessListener();
    }
    /**
     * Notified by send after a successful post; set it through setOnEmailSendSuccessListener
     * before a send completes.
     */
    private OnEmailSendSuccessListener onEmailSendSuccessListener;

    public void setOnEmailSendSuccessListener(OnEmailSendSuccessListener onEmailSendSuccessListener){
  this.onEmailSendSuccessListener=onEmailSendSuccessListener;
    }
    /**
     * 清除已输入的数据
     */
    private void clearEmailWriteData() {
        // Resets every part the form uses: recipients, checked flags in the directory, subject,
        // type back to option 1, body and attachments. The next picker session therefore starts
        // with nobody checked.
        ids = null;
        tv_receiver.setText("");
        for (ContactGroup contactGroup : contactGroups) {
            contactGroup.checked = false;
            List<InnerRst> list = contactGroup.list;
            for (InnerRst model : list) {
                model.checked = false;
            }
        }
        et_theme.setText("");
        rb_options1.setChecked(true);
        rb_options3.setChecked(false);
        et_content.setText("");
        fileInfos.clear();
        // fileInfos is cleared in place, so the adapter's shared list empties too; setData then
        // updates the grid.
        gridAdapter.setData(fileInfos);
        tv_addAttachment.setText("");
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, any unsent draft is thrown away.
        if(!hidden){
            clearEmailWriteData();
        }
    }
    @Override
    protected void lazyLoad() {

    }

}
