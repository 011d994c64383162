/*
 * Shows one repair record in one of three modes and lets the user act on it: the user's own repair
 * request with a confirm-feedback box, a ticking form with a repair description, or an
 * approve/refuse form. onCreate reads the intent extras, and pageSign plus flag choose the layout.
 * initView then binds only that layout's views, initListener wires its buttons, and initData sets
 * the title and starts the record request. The response callback stores the first record in rst on
 * the UI thread and calls the matching update method to fill the views. Each submit button posts
 * to the server; on code "1" it shows the server message, posts EventEntity(100) and closes the
 * page.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.LogUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 报修相关的: 我的报修、待审核、我的冲单
 * <p>
 * 我的报修:   pageSign :1    flag: 非1
 * 我的冲单:   pageSign :1    flag: 1
 * 待 审 核:   pageSign :2
 */
public class BTRepairApprovalUnit extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Keys onItemClick uses to pass the attachment list and the tapped position to
     * PictureBrowseActivity, so the receiving screen must read the same keys.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * Attachment URLs of the loaded record, split on commas. onItemClick indexes this array by
     * grid position, so it must stay in step with the adapter set on gv_images. It stays null
     * until a record with attachments arrives.
     */
    private String[] urls;
    private Button btn_sure_feedback;  // 确认反馈

    private TextView tv_deviceDesc;    // 设备描述
    private EmojiEditText et_feedback; // 确认结果反馈
    private String pageSign;           // 判断页面
    /**
     * id, message_type, linked_id, flag and message_title all come from intent extras and are sent
     * back in the load request. A missing extra is null, and every "1".equals check on it is then
     * false.
     */
    private String id;
    private String message_title;      // 消息主题
    private String message_type;       // 消息类型
    private String linked_id;          // 关联ID
    private String flag;
    private String audit_status;
    /**
     * First element of the loaded response, kept so the submit methods can reuse its ids. It stays
     * null until a non-empty response arrives, which is why subRepairRemark checks it first.
     */
    private Rst rst;
    /**
     * initView binds the view fields below only for the layout in use, and fields of the other
     * modes stay null. Any code that touches them must run inside the same pageSign/flag branch.
     */
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_position;
    private TextView tv_goods;
    private TextView tv_type;
    private TextView tv_reason;
    private NoScrollGridView gv_images;
    private NoScrollRecyclerView rv_progress;
    private Button btn_sure;
    private EmojiEditText et_ticking;
    private Button btn_disagree;
    private Button btn_agree;
    private RelativeLayout rv_option;
    private TextView tv_options;
    private TextView tv_maintainUser;
    private String repair_desc;
    private ImageView iv_tag;
    private TextView tv_progress;
    private RelativeLayout rv_feedback;
    private TextView tv_maintain_desc;
    private RelativeLayout rl_back;
    private RelativeLayout rl_close;
    private TextView tv_title;
    private RelativeLayout rl_confirm_desc;
    private TextView tv_confirm_desc;
    private TextView tv_status;
    private EmojiEditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before setContentView because pageSign and flag decide which layout
        // is inflated.
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        flag = getIntent().getStringExtra("flag");
        message_title = getIntent().getStringExtra("message_title");

        // Examples: pageSign "1" with flag "1" loads the ticking layout, pageSign "1" with flag
        // null or "0" loads the detail layout, and pageSign "2" loads the approval layout.
        if ("1".equals(pageSign)) {   // 我的报修界面
            if ("1".equals(flag)) {
                setContentView(R.layout.activity_repairticking);      // 我的冲单页面
            } else {
                setContentView(R.layout.activity_btrepairdetail);  // 我的报修详情
            }
        } else if ("2".equals(pageSign)) {  // 审核界面
            setContentView(R.layout.activity_repairapprove);
        }
        // This order is required: initView needs the inflated layout, initListener needs the bound
        // views, and initData starts the request whose callback writes into those views.
        initView(pageSign);
        initData(pageSign);
        initListener(pageSign);
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    /**
     * Mirrors initView's branches so that every button given a listener here was found in the
     * current layout.
     */
    private void initListener(String pageSign) {
        rl_back.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
        if ("1".equals(pageSign)) {
            if ("1".equals(flag)) {
                btn_sure.setOnClickListener(this);
            } else {
                btn_sure_feedback.setOnClickListener(this);
            }
        } else if ("2".equals(pageSign)) {
            btn_disagree.setOnClickListener(this);
            btn_agree.setOnClickListener(this);
        }

    }

    private void initData(String pageSign) {
        if ("1".equals(pageSign)) {
            tv_title.setText("详情");
        } else if ("2".equals(pageSign)) {
            tv_title.setText("审批");
        }
        // The title is set right away, but the body fields fill in only when the request below
        // returns.
        getRepairApply();
    }

    /**
     * Views common to all three layouts are bound first, then the ones specific to the current
     * mode.
     */
    private void initView(String pageSign) {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_close = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_close.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Moves initial focus to the name label instead of one of the edit fields.
        tv_name.setFocusable(true);
        tv_name.setFocusableInTouchMode(true);
        tv_name.requestFocus();
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_deviceDesc = (TextView) findViewById(R.id.tv_deviceDesc);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        if ("1".equals(pageSign)) { // 报修申请界面
            if ("1".equals(flag)) {  // 我的冲单
                tv_status = (TextView) findViewById(R.id.tv_status);
                et_ticking = (EmojiEditText) findViewById(R.id.et_ticking);
                btn_sure = (Button) findViewById(R.id.btn_sure);
                iv_tag = (ImageView) findViewById(R.id.iv_tag);
            } else {
                tv_status = (TextView) findViewById(R.id.tv_status);
                tv_options = (TextView) findViewById(R.id.tv_options);
                tv_progress = (TextView) findViewById(R.id.tv_progress);
                // The progress label and list are hidden here, and no code in this class makes
                // them visible again.
                tv_progress.setVisibility(View.GONE);
                rv_progress = (NoScrollRecyclerView) findViewById(R.id.rv_progress);
                rv_progress.setVisibility(View.GONE);
                tv_maintainUser = (TextView) findViewById(R.id.tv_maintainUser);
                tv_maintain_desc = (TextView) findViewById(R.id.tv_maintain_desc);
                rv_feedback = (RelativeLayout) findViewById(R.id.rv_feedback);
                btn_sure_feedback = (Button) findViewById(R.id.btn_sure_feedback);
                et_feedback = (EmojiEditText) findViewById(R.id.et_feedback);
                rl_confirm_desc = (RelativeLayout) findViewById(R.id.rl_confirm_desc);
                tv_confirm_desc = (TextView) findViewById(R.id.tv_confirm_desc);
            }
        } else if ("2".equals(pageSign)) {
            tv_maintainUser = (TextView) findViewById(R.id.tv_maintainUser);
            et_remark = (EmojiEditText) findViewById(R.id.et_remark);
            btn_disagree = (Button) findViewById(R.id.btn_disagree);
            btn_agree = (Button) findViewById(R.id.btn_agree);
            iv_tag = (ImageView) findViewById(R.id.iv_tag);
            rv_option = (RelativeLayout) findViewById(R.id.rv_option);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all modes. A case whose button is not in the current layout never
        // fires, because that button got no listener.
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_sure: // 我的冲单提交
                subRepairTicking();
                break;
            case R.id.btn_disagree: // 拒绝
                // The codes "2" for refuse and "1" for agree are sent as audit_status. They are
                // the same codes updateDetailUI turns back into status labels.
                subRepairRemark("2");
                break;
            case R.id.btn_agree:  // 同意
                subRepairRemark("1");
                break;
            case R.id.rightlayout:
                showToast("关闭流程");
                break;
            case R.id.btn_sure_feedback: // 确认反馈
                sureRepairTicking();
                break;
        }
    }

    /**
     * 我的维修--确认反馈
     */
    private void sureRepairTicking() {
        // Trimmed, so input made only of spaces counts as empty and is rejected.
        String confirm_desc = et_feedback.getText().toString().trim();
        if (TextUtils.isEmpty(confirm_desc)) {
            Toast.makeText(BTRepairApprovalUnit.this, "结果反馈不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The record is identified by linked_id, not by the id extra.
        map.put("id", linked_id);
        map.put("confirm_desc", confirm_desc);
        XutilsHttp.post2(this, GlobalUrl.REPAIR_MAINRAIN_SURE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" shows a message, notifies listeners and closes the page. Any other
                // code leaves the page open with no feedback.
                if ("1".equals(model.code)) {
                    Toast.makeText(BTRepairApprovalUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    // Every submit and the load callback post the same event code 100.
                    postEvent(new EventEntity(100));
                    BTRepairApprovalUnit.this.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(BTRepairApprovalUnit.this, "确认失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "确认中...");
    }

    /**
     * 我的冲单
     */
    private void subRepairTicking() {
        // This local variable shadows the repair_desc field, so the field keeps the value loaded
        // from rst.
        String repair_desc = et_ticking.getText().toString().trim();
        if (TextUtils.isEmpty(repair_desc)) {
            Toast.makeText(BTRepairApprovalUnit.this, "反馈意见不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", linked_id);
        // In this mode flag is always "1", because only the ticking layout has btn_sure.
        map.put("flag", flag);
        map.put("repair_desc", repair_desc);
        XutilsHttp.post2(this, GlobalUrl.REPAIR_MAINRAIN_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(BTRepairApprovalUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    BTRepairApprovalUnit.this.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "反馈中...");
    }

    private void subRepairRemark(final String audit_status) {
        // The approval request needs ids that only the loaded record holds, so nothing is sent
        // before the load has finished.
        if (rst == null) {
            Toast.makeText(BTRepairApprovalUnit.this, "详情未加载，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String options = et_remark.getText().toString().trim();
        // Only a refusal requires an opinion. An approval may send an empty options string.
        if ("2".equals(audit_status)) {
            if (TextUtils.isEmpty(options)) {
                Toast.makeText(BTRepairApprovalUnit.this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The server parameter flowId is filled from the record's stepId.
        map.put("flowId", rst.stepId);
        map.put("applyId", rst.applyId);
        map.put("leaveType", rst.leaveType);
        map.put("keyValue", rst.keyValue);
        map.put("options", options);
        map.put("audit_status", audit_status);
        XutilsHttp.post2(this, GlobalUrl.REPAIR_APPROVAL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(BTRepairApprovalUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    BTRepairApprovalUnit.this.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(BTRepairApprovalUnit.this, "审核提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "审核中...");
    }

    private void getRepairApply() {
        // The query repeats every intent extra, so the server gets the same mode selectors that
        // chose the layout here.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("flag", flag);
        // 日志中不输出 token
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtils.error(BTRepairApprovalUnit.class, jsonToString(logMap));
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Posted for every response, including an empty one, before the result is checked.
                postEvent(new EventEntity(100));
                // With a null or empty list no view is filled and rst stays null. In approval
                // mode, pressing agree or refuse then only shows the "not loaded" toast.
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                // The rst assignment and all view updates run inside runOnUiThread, so they happen
                // on the main thread whichever thread delivered the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first record of the list is shown. Any further elements are
                        // ignored.
                        rst = model.rst.get(0);
                        if ("1".equals(pageSign)) {
                            if ("1".equals(flag)) {
                                updateMaintainUI();
                            } else {
                                updateDetailUI();
                            }
                        } else if ("2".equals(pageSign)) {
                            updateApprovalUI(rst);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BTRepairApprovalUnit.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 我的冲单 ui更新
     */
    private void updateMaintainUI() {
        TextViewUtils.setText(tv_name, rst.user_name);
        // The status text is fixed here and does not depend on rst.audit_status.
        TextViewUtils.setText(tv_status, "审核通过");
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_position, rst.fault_location);
        TextViewUtils.setText(tv_goods, rst.name);
        TextViewUtils.setText(tv_type, rst.maintainer_name);
        if (TextUtils.isEmpty(rst.device_desc)) {
            TextViewUtils.setText(tv_deviceDesc, "[暂无设备描述]");
        } else {
            TextViewUtils.setText(tv_deviceDesc, rst.device_desc);
        }

        if (TextUtils.isEmpty(rst.fault_remark)) {
            TextViewUtils.setText(tv_reason, "[暂无报修原因]");
        } else {
            TextViewUtils.setText(tv_reason, rst.fault_remark);
        }

        repair_desc = rst.repair_desc;
        // Only null counts as not yet ticked. An empty string still locks the field, shows the tag
        // and hides the submit button.
        if (repair_desc != null) {  // 冲单过
            et_ticking.setText(repair_desc);
            et_ticking.setClickable(false);
            et_ticking.setFocusable(false);
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.mipmap.repair_feedback);
            btn_sure.setVisibility(View.GONE);
            hideSoftKeyboard();
        }

        // 图片
        if (rst.img != null && rst.img.length() != 0) {
            urls = rst.img.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
    }

    /**
     * 待审核
     *
     * @param rst 审批详情数据
     */
    private void updateApprovalUI(Rst rst) {
        // The parameter shadows the field, but it is the same object that was just stored in rst.
        TextViewUtils.setText(tv_maintainUser, rst.repair_userName);
        TextViewUtils.setText(tv_name, rst.applyUserName);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_position, rst.fault_location);
        TextViewUtils.setText(tv_goods, rst.applyName);
        TextViewUtils.setText(tv_type, rst.repairType);
        if (TextUtils.isEmpty(rst.device_desc)) {
            TextViewUtils.setText(tv_deviceDesc, "[暂无设备描述]");
        } else {
            TextViewUtils.setText(tv_deviceDesc, rst.device_desc);
        }

        if (TextUtils.isEmpty(rst.fault_remark)) {
            TextViewUtils.setText(tv_reason, "[暂无报修原因]");
        } else {
            TextViewUtils.setText(tv_reason, rst.fault_remark);
        }

        // 图片
        if (rst.addr != null && rst.addr.length() != 0) {
            urls = rst.addr.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }

        // 是否审核过
        audit_status = rst.audit_status;
        // Any value other than "0", including null, counts as already reviewed. In that case the
        // remark field shows the stored opinion read-only, the tag appears and both decision
        // buttons are hidden. Example: audit_status "2" with options "" shows the "not filled"
        // text.
        if (!"0".equals(audit_status)) {
            if (rst.options == null || rst.options.length() == 0) {
                et_remark.setText("未填写审核意见");
            } else {
                et_remark.setText(rst.options);
            }
            et_remark.setClickable(false);
            et_remark.setFocusable(false);
            iv_tag.setVisibility(View.VISIBLE);
            btn_agree.setVisibility(View.GONE);
            btn_disagree.setVisibility(View.GONE);
            hideSoftKeyboard();
        }
    }

    /**
     * 我的报修
     */
    private void updateDetailUI() {
        TextViewUtils.setText(tv_name, rst.applyUserName);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_position, rst.fault_location);
        TextViewUtils.setText(tv_goods, rst.applyName);
        TextViewUtils.setText(tv_type, rst.repairType);
        TextViewUtils.setText(tv_maintainUser, rst.repair_userName);
        if (TextUtils.isEmpty(rst.device_desc)) {
            TextViewUtils.setText(tv_deviceDesc, "[暂无设备描述]");
        } else {
            TextViewUtils.setText(tv_deviceDesc, rst.device_desc);
        }
        if (TextUtils.isEmpty(rst.fault_remark)) {
            TextViewUtils.setText(tv_reason, "[暂无报修原因]");
        } else {
            TextViewUtils.setText(tv_reason, rst.fault_remark);
        }

        if (TextUtils.isEmpty(rst.repair_desc)) {
            TextViewUtils.setText(tv_maintain_desc, "[暂无维修反馈]");
        } else {
            TextViewUtils.setText(tv_maintain_desc, rst.repair_desc);
        }

        // The feedback input appears only when message_title equals "维修反馈" and no confirm_desc has
        // been saved. Otherwise the page shows the stored confirmation read-only.
        if ("维修反馈".equals(message_title)) {
            if (!TextUtils.isEmpty(rst.confirm_desc)) {
                rv_feedback.setVisibility(View.GONE);
                btn_sure_feedback.setVisibility(View.GONE);

                rl_confirm_desc.setVisibility(View.VISIBLE);
                TextViewUtils.setText(tv_confirm_desc, rst.confirm_desc, "[暂无结果反馈]");
            } else {
                rv_feedback.setVisibility(View.VISIBLE);
                btn_sure_feedback.setVisibility(View.VISIBLE);
            }
        } else {
            rv_feedback.setVisibility(View.GONE);
            btn_sure_feedback.setVisibility(View.GONE);
            rl_confirm_desc.setVisibility(View.VISIBLE);
            TextViewUtils.setText(tv_confirm_desc, rst.confirm_desc, "[暂无结果反馈]");
        }


        // 图片
        if (rst.addr != null && rst.addr.length() != 0) {
            urls = rst.addr.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }

        audit_status = rst.audit_status;
        // Maps the codes sent by subRepairRemark back to labels. Any other value leaves tv_status
        // with the text from the layout.
        if ("0".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "待审核");
        } else if ("1".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "同意");
        } else if ("2".equals(audit_status)) {
            TextViewUtils.setText(tv_status, "拒绝");
        }

        if (TextUtils.isEmpty(rst.options)) {
            TextViewUtils.setText(tv_options, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_options, rst.options);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  // 图片
        // Image URLs open the picture browser with the whole list and the tapped index. Any other
        // URL opens the file preview with just that single URL.
        if (FileUtils.isImageUrl(urls[position])) {
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);  // 文件预览
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made at the end of onCreate.
        unregistEvent();
    }
}
