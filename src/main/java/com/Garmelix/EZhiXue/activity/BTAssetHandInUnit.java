/*
 * Shows one asset hand-in application and, when opened for review, lets the user approve or reject
 * it. onCreate reads the pageSign extra and picks the review layout for "2" or the read-only
 * detail layout for any other value, including a missing extra. It then binds views, sets the
 * title and requests the record. The response comes back through XutilsHttp, is moved to the UI
 * thread, and fills the fields through updateUI, which also stores the record's status. The agree
 * and disagree buttons submit a decision only while that stored status is "0"; a successful submit
 * posts EventEntity(100) and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BTAssetHandInUnit extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_applyUserName;
    private TextView tv_assetName;
    private TextView tv_number;
    private TextView tv_goodsTypeName;
    private TextView tv_keepTime;
    private TextView tv_code;
    private EmojiEditText et_opinion;
    /**
     * Read once in onCreate and checked again by the setup methods and updateUI, because the two
     * layouts hold different views: review-only views stay null in detail mode, and the
     * detail-only views stay null in review mode.
     */
    private String pageSign;
    private Button btn_agree;
    private TextView tv_status;
    private TextView tv_opinion;
    private ImageView iv_tag;
    private Button btn_disagree;
    private RelativeLayout rl_back;
    /**
     * Status of the loaded record; it stays null until the detail response is handled, so taps
     * before then fall into the already-reviewed toast branch of onClick.
     */
    private String status;
    /**
     * Taken from the intent in initData and sent as the id of the approval request; the intent's
     * own id extra is used only for the detail query.
     */
    private String linked_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pageSign = intent.getStringExtra("pageSign");//1详情 2审核
        // The layout must be set before initView, since findViewById searches only the inflated
        // content.
        if ("2".equals(pageSign)) {
            setContentView(R.layout.activity_btassethandin);
        } else {
            setContentView(R.layout.activity_btassethandindetail);
        }
        // Order matters: initView binds tv_title before initData writes to it, and initData stores
        // linked_id before any click can submit.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // The buttons exist only in the review layout, so listeners are attached only there.
        if ("2".equals(pageSign)) {
            btn_disagree.setOnClickListener(this);
            btn_agree.setOnClickListener(this);
        }
    }

    private void initData() {
        if ("2".equals(pageSign)) {
            tv_title.setText("资产上交申请审核");
        } else {
            tv_title.setText("资产上交申请审核详情");
        }

        String id = getIntent().getStringExtra("id");
        String messageType = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        // A missing extra reaches the request map as null, because getStringExtra returns null
        // when the key is absent.
        getAssetHandInApplyDetail(id, linked_id, pageSign, messageType);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_applyUserName = (TextView) findViewById(R.id.tv_applyUserName);
        tv_assetName = (TextView) findViewById(R.id.tv_assetName);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_goodsTypeName = (TextView) findViewById(R.id.tv_goodsTypeName);
        tv_keepTime = (TextView) findViewById(R.id.tv_keepTime);
        tv_code = (TextView) findViewById(R.id.tv_code);
        // Each group is looked up only in the layout that contains it; the other group's fields
        // stay null.
        if ("2".equals(pageSign)) {
            et_opinion = (EmojiEditText) findViewById(R.id.et_opinion);
            btn_agree = (Button) findViewById(R.id.btn_agree);
            btn_disagree = (Button) findViewById(R.id.btn_disagree);
            iv_tag = (ImageView) findViewById(R.id.iv_tag);
        } else {
            tv_status = (TextView) findViewById(R.id.tv_status);
            tv_opinion = (TextView) findViewById(R.id.tv_opinion);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_disagree:
                // Only a record still at "0" can be decided; disagree sends "2" and agree sends
                // "1", the same codes updateUI reads back.
                if ("0".equals(status)) {
                    submitHandInConfirm("2");
                } else {
                    Toast.makeText(this, "资产上交已审核", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_agree:
                if ("0".equals(status)) {
                    submitHandInConfirm("1");
                } else {
                    Toast.makeText(this, "资产上交已审核", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Sends the reviewer's decision with the typed opinion to the approval endpoint; an empty
     * opinion stops it with a toast before any request is built.
     */
    private void submitHandInConfirm(String state) {
        String opinion = et_opinion.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            Toast.makeText(this, "请输入审核意见", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The same approval URL also serves BTAssetUselessUnit, which sends applyType "3", so this
        // value is what separates the two kinds of application.
        map.put("applyType", "2");//2资产上交 3资产报废
        map.put("id", linked_id);
        map.put("status", state);
        map.put("remark", opinion);//审核意见
        // the token is kept out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        // Removing the token from the copy leaves it in map, which the request still needs.
        logMap.remove("token");
        Log.i("========map ", new Gson().toJson(logMap));
        XutilsHttp.post2(this, GlobalUrl.ASSET_APPROVE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success: it toasts the server message, notifies
                // listeners and closes the screen. Any other code leaves the screen open and shows
                // nothing.
                if (model.code.equals("1")) {
                    Toast.makeText(BTAssetHandInUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(BTAssetHandInUnit.this, "审核提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "审核中...");
    }

    /**
     * Fetches the record through the shared notification-info endpoint, naming this screen in
     * className so the server can tell which detail to return.
     */
    private void getAssetHandInApplyDetail(String id, String linked_id, String pageSign, String message_type) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        map.put("className", "BTAssetHandInUnit");
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback is moved onto the UI thread before it touches any view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted on every successful response, even one that carries no rows.
                        postEvent(new EventEntity(100));
                        // Only the first row is shown; a null or empty list leaves the inflated
                        // fields unchanged and status null.
                        if (model.rst != null && model.rst.size() > 0) {
                            updateUI(model.rst.get(0));
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BTAssetHandInUnit.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                        // A failed load closes the screen instead of leaving blank fields.
                        finish();
                    }
                });
            }
        });
    }

    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_applyUserName, rst.applyUserName);
        TextViewUtils.setText(tv_assetName, rst.assetName);
        TextViewUtils.setText(tv_code, rst.assetVersion);
        TextViewUtils.setText(tv_number, rst.number);
        TextViewUtils.setText(tv_goodsTypeName, rst.goodsTypeName);
        // Formatted to minute precision.
        TextViewUtils.setText(tv_keepTime, TimeUtils.timeStamp2Date(rst.applyTime, "yyyy-MM-dd HH:mm"));//上交日期

        status = rst.status;//0审核中 1同意 2不同意
        // Status "1" or "2" locks the review input and shows the saved remark with the tag image.
        // In detail mode it sets the result label and passes a placeholder for the remark. Any
        // other status, including "0", changes nothing, so the input stays editable.
        if ("1".equals(status)) {
            if ("2".equals(pageSign)) {
                et_opinion.setEnabled(false);
                et_opinion.setText(rst.remark);
                iv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_status.setText("已通过");
                TextViewUtils.setText(tv_opinion, rst.remark, "[暂无审核意见]");
            }
        } else if ("2".equals(status)) {
            if ("2".equals(pageSign)) {
                et_opinion.setEnabled(false);
                et_opinion.setText(rst.remark);
                iv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_status.setText("未通过");
                TextViewUtils.setText(tv_opinion, rst.remark, "[暂无审核意见]");
            }
        }
    }
}
