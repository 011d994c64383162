/*
 * Shows one leave request, fetched by the id passed in the intent, and offers the action that fits
 * its state. onCreate binds the views, then getLeaveDetail loads the record and hands it to
 * updateUI on the UI thread. updateUI fills the views and sets three fields: isCancel, type and
 * urls. It also adds rows to the progresses list, which the adapter shares. Later taps read those
 * fields: the right title button either withdraws the request or opens the cancel-leave form, the
 * class-type row passes type to the class-change screen, and grid taps index urls.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.adapter.ProgressAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假详情
 */

public class LeaveDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ProgressAdapter.OnNoticeItemClickListener {
    //请假详情界面
    private RelativeLayout rl_back, rl_cancelLeave, rl_classType, rl_report, rl_remark, rl_apply;
    private TextView tv_title, tv_create_by, tv_type, tv_status, tv_time,
            tv_section, tv_day, tv_classType, tv_report, tv_remark, tv_reason,
            tv_options, tv_right, tv_leaveProgress;
    private ImageView iv_classType;
    private NoScrollGridView gv_images;
    private NoScrollRecyclerView rv_leaveProgress;
    /**
     * 传给调课界面的类型：自主调课为2，教务处调课为1
     */
    private String type;
    /**
     * Leave id read from the intent extra "id". It is sent to the detail and remind requests and
     * to the class-change screen as "leaveId".
     */
    private String id;
    /**
     * First record of the detail response, stored by getLeaveDetail's callback. cancelLeave and
     * forwardCancelLeaveAdd read applyId, leaveType and the start and end times from it, so they
     * depend on the detail having arrived.
     */
    private Rst rst;

    /**
     * 是否撤销请假
     */
    private boolean isCancel;

    /**
     * The adapter is built in initView over the same progresses object, so adding to that list and
     * calling setDatas changes the rows it shows.
     */
    private ProgressAdapter adapter;
    private List<Rst2> progresses = new ArrayList<>();
    /**
     * Attachment addresses split from rst.addr. The field stays null when the record has no addr,
     * and the grid then gets no adapter.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavedetail);
        // initView must come first: initListener registers on the adapter created there, and
        // initData's request fills the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_cancelLeave.setOnClickListener(this);
        rl_classType.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
        adapter.setOnNoticeItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        tv_right.setText("销假");
        id = getIntent().getStringExtra("id");
        getLeaveDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_cancelLeave = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_right = (TextView) findViewById(R.id.titleright);
        tv_create_by = (TextView) findViewById(R.id.tv_create_by);
        tv_create_by.setFocusable(true);
        tv_create_by.setFocusableInTouchMode(true);
        tv_create_by.requestFocus();//为了让用户看不到跑马灯滚到最后，默认外界进来直接显示最前面
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_classType = (TextView) findViewById(R.id.tv_classType);
        tv_report = (TextView) findViewById(R.id.tv_report);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_options = (TextView) findViewById(R.id.tv_options);
        tv_leaveProgress = (TextView) findViewById(R.id.tv_leaveProgress);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
        rl_classType = (RelativeLayout) findViewById(R.id.rl_classType);
        iv_classType = (ImageView) findViewById(R.id.iv_classType);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        rv_leaveProgress = (NoScrollRecyclerView) findViewById(R.id.rv_leaveProgress);
        rv_leaveProgress.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);//竖直方向
        rv_leaveProgress.setLayoutManager(layoutManager);
        rv_leaveProgress.setNestedScrollingEnabled(false);
        adapter = new ProgressAdapter(this, progresses);
        rv_leaveProgress.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // isCancel is set by updateUI. True means the button reads 撤销 and withdraws the
                // request; false means it reads 销假 and opens the cancel-leave form.
                if (isCancel) {
                    cancelLeave();
                } else {
                    forwardCancelLeaveAdd();
                }
                break;
            case R.id.rl_classType:
                // type is "2" for classModel 1 and "1" for classModel 2, as set in updateUI. It
                // stays null for any other classModel.
                Intent intent = new Intent(this, ExClassActivity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("type", type);
                intent.putExtra("leaveId", id);
                startActivity(intent);
                break;
        }
    }

    /**
     * 撤销请假
     */
    private void cancelLeave() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        //请假id，传后台rst.applyId
        params.put("leave_id", rst.applyId);
        String url = GlobalUrl.LEAVE_CANCEL_URL;
        XutilsHttp.post2(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                if ("1".equals(result.code)) {
                    Toast.makeText(LeaveDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    // The event is posted before finish() so that listeners can refresh. A code
                    // other than "1" leaves the screen open with no message.
                    postEvent(new EventEntity(1));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a retry toast and keeps the screen open.
                Toast.makeText(LeaveDetailActivity.this, "撤销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, "撤销中");
    }

    /**
     * 跳转到销假申请界面，请假已逾期则提示不可销假
     */
    private void forwardCancelLeaveAdd() {
        // end_time is parsed with Long.valueOf and compared directly with currentTimeMillis, so it
        // is treated in the same units. For example, once the clock passes end_time the toast
        // shows and the form is not opened. A value that is not a number makes Long.valueOf throw.
        if (System.currentTimeMillis() > Long.valueOf(rst.end_time)) {
            Toast.makeText(this, "请假逾期，不可销假", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, CancelLeaveAddActivity.class);
            intent.putExtra("leave_id", rst.applyId);
            intent.putExtra("type_id", rst.leaveType);
            intent.putExtra("leave_start_time", rst.start_time);
            intent.putExtra("leave_end_time", rst.end_time);
            startActivity(intent);
        }
    }

    /**
     * 获取请假详情，rst为请假信息，rst2为审批进度
     */
    private void getLeaveDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("token", SpUtils.readStringValue(this, "token"));
        param.put("id", id);
        String url = GlobalUrl.LEAVE_DETAIL_URL;
        // The callback switches to the UI thread before touching any view. An empty or missing rst
        // list leaves the screen unfilled, and a failure does nothing.
        XutilsHttp.get(this, url, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            rst = model.rst.get(0);
                            updateUI(rst, model);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 更新UI，没有审批进度时隐藏请假进度
     *
     * @param rst   请假信息
     * @param model 返回数据
     */
    private void updateUI(Rst rst, Model model) {
        rl_apply.setVisibility(View.GONE);
        String cancelStatus = null;
        if (model.rst2 != null && model.rst2.size() != 0) {
            // Rows are added to the list the adapter shares. The first row's audit_status becomes
            // cancelStatus, which drives both the button choice and the progress visibility below.
            progresses.addAll(model.rst2);
            adapter.setDatas(progresses);
            cancelStatus = progresses.get(0).audit_status;
        }
        String audit_status = rst.audit_status;
        String status = rst.status;

        // Button choice, traced: status 0 with a first progress audit_status of 1 shows 销假. Any
        // status other than 0 and 5 shows 撤销, for example status 3 whatever cancelStatus is.
        // Status 0 without that progress, or status 5, hides the button.
        if ("0".equals(status)&&"1".equals(cancelStatus)) {
            rl_cancelLeave.setVisibility(View.VISIBLE);
            tv_right.setText("销假");
            isCancel = false;
        } else if (!"0".equals(status)&&!"5".equals(rst.status)){
            rl_cancelLeave.setVisibility(View.VISIBLE);
            tv_right.setText("撤销");
            isCancel = true;
        }else{
            rl_cancelLeave.setVisibility(View.GONE);
        }
        // cancelStatus is null when there are no progress rows or when the first row's
        // audit_status is null. Either case hides both the progress header and the list.
        if (cancelStatus == null) {
            tv_leaveProgress.setVisibility(View.GONE);
            rv_leaveProgress.setVisibility(View.GONE);
        }
        // Status 5 takes precedence over the audit result. An audit_status other than 0, 1 or 2
        // leaves tv_status with whatever text it already had.
        if ("5".equals(rst.status)) {
            tv_status.setText("已撤销");
        } else {
            if ("0".equals(audit_status)) {
                tv_status.setText("待审核");
            } else if ("1".equals(audit_status)) {
                tv_status.setText("同意");
            } else if ("2".equals(audit_status)) {
                tv_status.setText("拒绝");
            }
        }
        TextViewUtils.setText(tv_create_by, rst.applyUserName);
        // The create, start and end timestamps all go through timeStamp2Date with the same
        // minute-precision pattern. The section line joins start and end with "~".
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_section, TimeUtils.timeStamp2Date(rst.start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(rst.end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_reason, rst.reason);
        if (TextUtils.isEmpty(rst.classRemark)) {
            TextViewUtils.setText(tv_remark, "[无调课备注]");
        } else {
            TextViewUtils.setText(tv_remark, rst.classRemark);
        }
        //classModel 1为自主调课，2为教务处调课
        if ("1".equals(rst.classModel)) {
            tv_classType.setText("自主调课");
            iv_classType.setVisibility(View.VISIBLE);
            // type is sent to the class-change screen and holds the value the field's own comment
            // gives for this kind of change.
            type = "2";
            rl_report.setVisibility(View.GONE);
        } else if ("2".equals(rst.classModel)) {
            tv_classType.setText("教务处调课");
            iv_classType.setVisibility(View.VISIBLE);
            type = "1";
            rl_report.setVisibility(View.VISIBLE);
            // An isReport value other than "0" or "1" leaves tv_report unchanged.
            if ("0".equals(rst.isReport)) {
                TextViewUtils.setText(tv_report, "未报备");
            } else if ("1".equals(rst.isReport)) {
                TextViewUtils.setText(tv_report, "已报备");
            }
        }
        if (TextUtils.isEmpty(rst.options)) {
            TextViewUtils.setText(tv_options, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_options, rst.options);
        }
        TextViewUtils.setText(tv_day, rst.day);
        //请假类型：0调休，1事假，2病假，3婚假，4公假，5产假，6丧假，7临时请假
        if (rst.newLeavaType != null) {
            // Integer.valueOf throws on a value that is not a number. A number outside 0 to 7
            // falls through the switch and leaves tv_type unchanged.
            switch (Integer.valueOf(rst.newLeavaType)) {
                case 0:
                    TextViewUtils.setText(tv_type, "调休");
                    break;
                case 1:
                    TextViewUtils.setText(tv_type, "事假");
                    break;
                case 2:
                    TextViewUtils.setText(tv_type, "病假");
                    break;
                case 3:
                    TextViewUtils.setText(tv_type, "婚假");
                    break;
                case 4:
                    TextViewUtils.setText(tv_type, "公假");
                    break;
                case 5:
                    TextViewUtils.setText(tv_type, "产假");
                    break;
                case 6:
                    TextViewUtils.setText(tv_type, "丧假");
                    break;
                case 7:
                    TextViewUtils.setText(tv_type, "临时请假");
                    break;
            }
        }
        /**
         * 图片、附件加载
         */
        if (rst.addr != null && rst.addr.length() != 0) {
            // addr is split on commas. For example, "a.jpg,b.pdf" gives two cells, and each grid
            // position equals the index into urls that onItemClick uses.
            urls = rst.addr.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
    }

    /**
     * Extra keys under which the tapped index and the whole urls array are passed to the picture
     * browser.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes urls directly because the grid adapter was built from the same array.
        // An image opens the browser with every address and the tapped index. Any other address
        // opens the file preview with that one address.
        if (FileUtils.isImageUrl(urls[position])) {
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }

    @Override
    public void onNoticeItemClick(ProgressAdapter.MyViewHolder holder, int position) {
        // The reminder always uses the screen's leave id, whichever progress row was tapped.
        remind(id);
    }

    private void remind(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        String url = GlobalUrl.NOTIFY_REMIND_URL;
        XutilsHttp.post2(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" shows the server message and closes the screen. Other codes and
                // failures leave it open with no message.
                if ("1".equals(result.code)) {
                    Toast.makeText(LeaveDetailActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提交中...");
    }
}
