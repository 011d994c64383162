/*
 * Shows one substitute-duty request sent to the current teacher and lets them accept or refuse it,
 * or call the applicant. onCreate binds the views, reads the message keys from the Intent and
 * fetches the request detail, which updateUI writes into the views and uses to choose a panel from
 * the request's state. Accepting posts state "1" to the confirm endpoint; refusing opens a dialog
 * whose remark is posted with state "2". The applicant's phone number, saved by updateUI, is
 * shared with the call dialog and with call(), which places the call only once CALL_PHONE is
 * granted.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键午托  代班确认消息单元
 */
public class BTLunchProjectSubstituteClassSureUnit extends BaseActivity3 implements View.OnClickListener {
    private RelativeLayout rl_back;//返回按钮
    private ImageView iv_photo;//申请人头像
    private TextView tv_name;//申请人姓名
    private TextView tv_tip;//代班申请提示语
    private TextView tv_dutyTime;//值班时间
    private TextView tv_phone;//电话
    private TextView tv_class;//班次
    private TextView tv_site;//具体班级
    private TextView tv_applyTime;//申请时间
    private Button btn_disagree;//拒绝按钮
    private Button btn_agree;//确认按钮
    private LinearLayout ll_agree;//确认后消息模块
    private LinearLayout ll_disagree;//拒绝后消息模块
    private TextView tv_remark;//拒绝原因
    private LinearLayout ll_sure;

    /**
     * Applicant's number, null until updateUI runs; the phone click and the call dialog both check
     * it before dialling.
     */
    private String phone;
    private String message_type;
    /**
     * Sent as the "id" parameter of the confirm request, while the detail request sends it as
     * "linked_id" next to the separate message id below.
     */
    private String linked_id;
    private String id;
    private String pageSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_btlunchprojectsubstituteclasssureunit);
        // Views are bound before initData starts the detail request, so that request's callback
        // can write into them.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    private void initData() {
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id  = getIntent().getStringExtra("linked_id");
        getClassLeaderDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_dutyTime = (TextView) findViewById(R.id.tv_dutyTime);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_applyTime = (TextView) findViewById(R.id.tv_applyTime);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        ll_disagree = (LinearLayout) findViewById(R.id.ll_disagree);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        btn_disagree = (Button) findViewById(R.id.btn_disagree);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                BTLunchProjectSubstituteClassSureUnit.this.finish();
                break;
            case R.id.btn_agree:
                // Accept sends state "1" with a null remark; no confirmation dialog is shown
                // first.
                sure("1",null);
                break;
            case R.id.btn_disagree:
                showDisagreeDialog();
                break;
            case R.id.tv_phone:
                // Until the detail has loaded, phone is null and a tap on the number does nothing.
                if(phone!=null){
                    showCallDialog();
                }
                break;
        }
    }

    /**
     * 点击确认或者拒绝申请
     */
    private void sure(String state,String remark) {
        //参数封装
        Map<String, Object> params = new HashMap<String, Object>();
        // The stored login token travels with every confirm request.
        params.put( "token", SpUtils.readStringValue(this, "token"));
        params.put("remark",remark);
        params.put("id",linked_id);
        params.put("state",state);
        // A copy without the token is logged, so the log shows only remark, id and state; with
        // Gson's default settings a null remark is left out of the JSON.
        Map<String, Object> logParams = new HashMap<String, Object>(params);
        logParams.remove("token");
        Log.i("====== ", new Gson().toJson(logParams));

        // The final argument is the progress text passed to the post helper while the request
        // runs.
        XutilsHttp.post2(this, GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_SURE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" shows the server message, posts event 100 and closes the screen.
                // Any other code, or a failure, leaves the screen open with an error message.
                if ("1".equals(model.code)) {
                    Toast.makeText(BTLunchProjectSubstituteClassSureUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    BTLunchProjectSubstituteClassSureUnit.this.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed request leaves the screen and panels as they were, so the user can
                // press accept or refuse again.
                Toast.makeText(BTLunchProjectSubstituteClassSureUnit.this, "操作失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }, "确认中...");
    }

    /**
     * 拒绝弹窗
     */
    protected void showDisagreeDialog() {
        //对话框布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lunch_project_leader_teacher_disagree, null);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final EmojiEditText et_remark = (EmojiEditText) view.findViewById(R.id.et_remark);
        final TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
        // Only onTextChanged does work; it refreshes the counter as characters are typed or
        // deleted.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter reads e.g. "5/14" after five characters; an empty text shows "0/14".
                if(!TextUtils.isEmpty(s.toString())){
                    int size = s.toString().length();
                    tv_size.setText(size+"/14");
                } else {
                    tv_size.setText("0/14");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_version);
        // The dialog takes the inner rl_version layout rather than the inflated root, and closes
        // on back press or a touch outside it.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // WRAP_CONTENT plus centre gravity sizes the dialog window to its content and places it in
        // the middle of the screen.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed and the keyboard hidden before the request starts, so
                // the progress text is not covered; the remark is sent as typed and may be empty.
                dialog.dismiss();
                hideSoftKeyboard();
                sure("2",et_remark.getText().toString());
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the delete icon sends nothing, so the request stays unanswered.
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the request detail for the message whose keys came in the Intent, passing the token,
     * message type, linked id, page sign and message id as query parameters.
     */
    private void getClassLeaderDetail() {
        //参数封装
        Map<String, String> params = new HashMap<String, String>();
        params.put( "token", SpUtils.readStringValue(this, "token"));
        params.put("message_type",message_type);
        params.put("linked_id",linked_id);
        params.put("pageSign",pageSign);
        params.put("id",id);

        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Event 100 is posted on every response, before the result is checked, including a
                // response with no rows.
                postEvent(new EventEntity(100));
                //申请信息详情
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first row is used; a null or empty rst list leaves the views as
                        // the layout defines them.
                        if(model.rst!=null&&model.rst.size()!=0){
                            updateUI(model.rst.get(0));
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * 更新界面
     * @param rst
     */
    private void updateUI(Rst rst) {
        //头像
        Glide.with(this).load(rst.shouldUserPhoto).placeholder(R.mipmap.usericon).transform(new GlideCircleTransform(this)).error(R.mipmap.usericon).into(iv_photo);
        //姓名
        TextViewUtils.setText(tv_name,rst.shouldTeacherUserName);
        // The prompt text is built from the applicant's name, the same field shown in tv_name.
        TextViewUtils.setText(tv_tip,rst.shouldTeacherUserName+"老师申请您帮忙代班，希望您能同意哦");
        //值班时间
        TextViewUtils.setText(tv_dutyTime,rst.date+TimeUtils.getWeekly(TimeUtils.getDate(rst.date,"yyyy-MM-dd"))+" 中午");
        //电话
        TextViewUtils.setText(tv_phone,rst.shouldUserMphoneNo,"暂无");
        // Saved for the phone click and the call dialog; a null value keeps both from dialling.
        phone = rst.shouldUserMphoneNo;
        //班次
        TextViewUtils.setText(tv_class,rst.lunchClassName,"暂无");
        //工作地点
        if(!TextUtils.isEmpty(rst.gradeName)&&!TextUtils.isEmpty(rst.className)){
            // Grade and class are shown together only when both are non-empty; if either is
            // missing tv_site keeps its layout text.
            TextViewUtils.setText(tv_site,rst.gradeName+rst.className,"暂无");
        }
        //申请时间
        TextViewUtils.setText(tv_applyTime,"申请时间 "+ TimeUtils.timeStamp4Date(rst.createTime,"yyyy-MM-dd HH:mm"));

        // State picks one of three panels: "0" shows the accept and refuse buttons, "1" the
        // accepted panel, "2" the refused panel with its reason; any other value leaves the
        // layout's default visibility.
        String state = rst.state;
        if("0".equals(state)){
            ll_sure.setVisibility(View.VISIBLE);
            ll_agree.setVisibility(View.GONE);
            ll_disagree.setVisibility(View.GONE);
        }
        else if("1".equals(state)){
            ll_sure.setVisibility(View.GONE);
            ll_agree.setVisibility(View.VISIBLE);
            ll_disagree.setVisibility(View.GONE);
        }
        else if("2".equals(state)){
            ll_sure.setVisibility(View.GONE);
            ll_agree.setVisibility(View.GONE);
            ll_disagree.setVisibility(View.VISIBLE);
            //拒绝原因
            if(TextUtils.isEmpty(rst.remark))
            {
                // An empty or null remark shows a fixed placeholder reason instead of a bare
                // label.
                tv_remark.setText("拒绝原因：暂无");
            }
            else
            {
                tv_remark.setText("拒绝原因："+rst.remark);
            }
        }
    }

    private void showCallDialog() {
        // Guards direct calls; the phone click already skips this method while phone is null.
        if(phone==null){
            Toast.makeText(this,"暂无联系电话!",Toast.LENGTH_SHORT).show();
            return;
        }
        //对话框布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        // The dialog displays the saved number, so the user sees which number will be dialled.
        tv_phone.setText(phone);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // call() runs only when the permission helper returns true; request code 0
                // identifies this permission request.
                if(PermissionUtils.getInstance(BTLunchProjectSubstituteClassSureUnit.this).requestCallPhonePermissions(BTLunchProjectSubstituteClassSureUnit.this,0)) {
                    call();
                }
            }
        });
    }

    /**
     * Uses ACTION_CALL, which dials at once without the dialer's confirm step, so CALL_PHONE must
     * be granted.
     */
    @TargetApi(23)
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // The permission is checked again right before dialling; if it is missing the method
        // returns without starting the call.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
