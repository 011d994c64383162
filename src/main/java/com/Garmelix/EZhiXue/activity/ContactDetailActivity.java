/*
 * Loads one contact by user id and shows either a parent or a teacher, depending on the response's
 * sign field, then offers chat and phone call buttons. getContactDetail fetches the record, and
 * updateUI fills the views and sets userName and phone, which the chat and call actions read
 * later. A call goes through a custom confirm dialog and then a permission check. When permission
 * has to be requested, onRequestPermissionsResult finishes the call once it is granted.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人详情页面
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private ImageView iv_photo;
    private ImageView iv_sex;
    private TextView tv_name;
    private TextView tv_position_tag;
    private TextView tv_position;
    private TextView tv_sign;
    private TextView tv_contact;
    private Button btn_chat;
    private Button btn_mobile;
    /**
     * Taken from the "userId" extra; used for the request and as the chat target.
     */
    private String userId;
    /**
     * Set only by updateUI, so it stays null if chat is tapped before the detail has loaded or
     * when the load fails.
     */
    private String userName;
    /**
     * Set by updateUI from tel for parents or phone_no for teachers; it stays null until then, so
     * the call button only shows a toast.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactdetail);
        initView();
        // initView must come first because initData and initListener use the views it looks up.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        btn_mobile.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("联系人信息");
        userId = getIntent().getStringExtra("userId");
        getContactDetail(userId);
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        iv_photo = findViewById(R.id.iv_photo);
        iv_sex = findViewById(R.id.iv_sex);
        tv_name = findViewById(R.id.tv_name);
        tv_position_tag = findViewById(R.id.tv_position_tag);
        tv_position = findViewById(R.id.tv_position);
        tv_sign = findViewById(R.id.tv_sign);
        tv_contact = findViewById(R.id.tv_contact);
        btn_chat = findViewById(R.id.btn_chat);
        btn_mobile = findViewById(R.id.btn_mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_mobile:
                showCallDialog();
                break;
            case R.id.btn_chat:
                startChat();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Call permission is checked against the application context. Without it the method
        // returns without doing anything, so it is safe to reach from the permission result even
        // on refusal.
        int readCallLogs = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);
        if (readCallLogs != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void showCallDialog() {
        // Null and empty are rejected; a teacher with an empty phone_no shows "[暂无联系方式]" and
        // gets the same message here instead of the dialog.
        if (phone == null || phone.length() == 0) {
            Toast.makeText(this, "暂无手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is inflated from dialog_call and shows the number in tv_phone so the user can
        // confirm it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        Button btn_sure = dialogView.findViewById(R.id.btn_sure);
        TextView tv_phone = dialogView.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = dialogView.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The window is sized to wrap its content and centered, overriding the full-size layout
        // params given to setContentView.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so a permission prompt does not appear on top of it.
                dialog.dismiss();
                if (PermissionUtils.getInstance(ContactDetailActivity.this).requestCallPhonePermissions
                        (ContactDetailActivity.this, 0)) {
                    call();
                }
            }
        });
    }

    private void startChat() {
        // Chat with the logged-in user's own id is refused, matching the check on the class
        // teacher list.
        if (!SpUtils.readStringValue(this, "user_id").equals(userId)) {
            Intent intent = new Intent(ContactDetailActivity.this, ChatActivity.class);
            intent.putExtra("userId", userId);
            // Unlike the class teacher list, this chat start also passes type "0" and the display
            // name built in updateUI.
            intent.putExtra("type", "0");
            intent.putExtra("userName", userName);
            startActivity(intent);
        } else {
            Toast.makeText(ContactDetailActivity.this, "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取联系人详情
     */
    private void getContactDetail(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(ContactDetailActivity.this, "token"));
        params.put("user_id", userId);
        XutilsHttp.get(ContactDetailActivity.this, GlobalUrl.CONTACT_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // An empty or missing rst leaves every view as inflated, and phone and userName
                // stay null.
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first record is shown, and the sign from the response itself,
                        // not the record's, picks parent or teacher layout.
                        updateUI(model.rst.get(0), model.sign);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean b) {

            }
        });
    }

    private void updateUI(Rst contactDetail, String sign) {
        // The photo is cropped to a circle, and usericon shows while loading and when loading
        // fails.
        Glide.with(this).load(contactDetail.photo)
                .placeholder(R.mipmap.usericon)
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.usericon)
                .into(iv_photo);
        // Only "M" and "F" change the icon; any other value, or null, leaves the layout's default.
        if (contactDetail.gender != null) {
            if (contactDetail.gender.equals("M")) {
                //男性
                iv_sex.setImageResource(R.mipmap.contact_detail_phpto_m);
            } else if (contactDetail.gender.equals("F")) {
                //女性
                iv_sex.setImageResource(R.mipmap.contact_detail_photo_fm);
            }
        }
        // The constant comes first so a null sign does not throw and falls to the teacher branch.
        if ("2".equals(sign)) {
            //家长信息
            if ("1".equals(contactDetail.relation) || "2".equals(contactDetail.relation)) {
                //父亲
                TextViewUtils.setText(tv_name, contactDetail.student_name + "爸爸");
                userName = contactDetail.student_name + "爸爸";
            } else {
                TextViewUtils.setText(tv_name, contactDetail.student_name + "妈妈");
                userName = contactDetail.student_name + "妈妈";
            }
            TextViewUtils.setText(tv_position_tag, "家长姓名：");
            TextViewUtils.setText(tv_position, contactDetail.parent_name);
            // The parent's number comes from tel and, unlike the teacher branch, only null shows
            // the placeholder.
            if (contactDetail.tel == null) {
                tv_contact.setText("[暂无联系方式]");
            } else {
                tv_contact.setText(contactDetail.tel);
            }
            //手机号
            phone = contactDetail.tel;
        } else {
            //教师信息
            TextViewUtils.setText(tv_name, contactDetail.user_name);
            tv_position_tag.setText("教师职务：");
            if (contactDetail.position_name == null) {
                tv_position.setText("[暂无教师职务]");
            } else {
                tv_position.setText(contactDetail.position_name);
            }
            // Null and empty phone_no both show the placeholder, but phone still takes the raw
            // value, so the call dialog's empty check decides.
            if (contactDetail.phone_no == null || contactDetail.phone_no.length() == 0) {
                tv_contact.setText("[暂无联系方式]");
            } else {
                tv_contact.setText(contactDetail.phone_no);
            }
            //手机号
            phone = contactDetail.phone_no;
        }
        // This signature is the record's own sign field, separate from the response-level sign
        // used above.
        if (contactDetail.sign == null) {
            tv_sign.setText("[暂无个性签名]");
        } else {
            tv_sign.setText(contactDetail.sign);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not checked, so whatever permission result reaches this activity is
        // handled as the answer to the call request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被取消时结果数组为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // call() checks the permission again before it dials.
            call();
        } else {
            Toast.makeText(this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
        }
    }
}
