/*
 * Shows one leave request for review and lets the reviewer approve or reject it with a written
 * opinion. The record id comes from the "id" intent extra. onCreate binds the views, starts
 * loading the detail over HTTP, then attaches the listeners. The loaded record's cause value is
 * kept in a field and checked on every approve or reject click, so a request already at cause 1 or
 * 2 is not submitted again. Tapping an attachment thumbnail opens the picture browser with the
 * whole URL array and the tapped index.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class LeaveApproveActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 请假记录的id
     */
    private String id;

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;
    private TextView tv_create_by;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_section;
    private TextView tv_reason;
    private EditText et_opinion;
    private Button btn_agree;
    private Button btn_disagree;

    /**
     * 批注图片集
     */
    private NoScrollGridView gv_images;

    /**
     * Bundle key for the URL array handed to PictureBrowseActivity.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Intent key for the position of the tapped image within that array.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    /**
     * GridView布局Url数组
     */
    private String[] urls;

    /**
     * Review state copied from the loaded record, where 1 or 2 means already reviewed (the same
     * codes this screen posts for agree and disagree). It stays 0 until the detail response is
     * applied, so a click before that is submitted.
     */
    private int cause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tleaveapprove);
        initView();
        // initData needs the views found by initView, since it sets the title and its request
        // later fills those views.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("审批");
        id = getIntent().getStringExtra("id");
        getLeaveDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_create_by = (TextView) findViewById(R.id.tv_create_by);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_disagree = (Button) findViewById(R.id.btn_disagree);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftlayout:
            finish();
            break;
        case R.id.btn_agree:
            // Both buttons share this guard: with cause 1 or 2 only a toast is shown and nothing
            // is sent.
            if (cause == 1 || cause == 2) {
                Toast.makeText(this, "请假已审核", Toast.LENGTH_SHORT).show();
            } else {
                submitLeaveApprove(1);
            }
            break;
        case R.id.btn_disagree:
            if (cause == 1 || cause == 2) {
                Toast.makeText(this, "请假已审核", Toast.LENGTH_SHORT).show();
            } else {
                submitLeaveApprove(2);
            }
            break;

        default:
            break;
        }
    }

    /**
     * pass is posted as "cause", 1 for agree and 2 for disagree. An empty opinion stops here with
     * a toast before any request is made.
     */
    private void submitLeaveApprove(int pass) {
        String opinion = et_opinion.getText().toString();
        if (TextUtils.isEmpty(opinion)) {
            Toast.makeText(this, "审核意见不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        map.put("cause", pass);
        map.put("remark", opinion);
        XutilsHttp.post2(this, GlobalUrl.LEAVE_TAPPROVAL_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                Toast.makeText(LeaveApproveActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                // The screen closes only when the server code is the string "1"; otherwise the
                // server's msg is shown and the reviewer stays on the page to try again.
                if ("1".equals(model.code)) {
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "审批中...");
    }

    private void getLeaveDetail() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        // Sends the stored token and the record id; only the first element of the returned rst
        // list is used.
        XutilsHttp.get(this, GlobalUrl.LEAVE_DETAIL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {

                if (m.rst != null && !m.rst.isEmpty()) {
                    final Rst rst = m.rst.get(0);
                    // Switches to the UI thread before touching any views from the response
                    // callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            updateApprovalUI(rst);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Fills the form from the record; the section line is built by joining start and end with a
     * tilde, e.g. start 08:00 and end 10:00 give 08:00~10:00.
     */
    private void updateApprovalUI(Rst rst) {
        updateTextView(tv_create_by, rst.userName);
        updateTextView(tv_type, rst.typeName);
        updateTextView(tv_time, rst.create_date);
        tv_section.setText(rst.start_time + "~" + rst.end_time);
        updateTextView(tv_reason, rst.reason);
        if (rst.url != null && rst.url.length() != 0) {
            // The url field is a comma-separated list, so "a.jpg,b.jpg" becomes two grid cells;
            // the same array is later handed to the picture browser.
            urls = rst.url.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
        cause = rst.cause;
        // 已审批
        if (cause == 1 || cause == 2) {
            if (rst.remark != null) {
                et_opinion.setText(rst.remark);
            }
            et_opinion.setClickable(false);
        }
        if (rst.url != null && rst.url.length() != 0) {
            urls = rst.url.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
    }

    /**
     * textView 文本赋值
     * @param textView
     * @param value
     */
    private void updateTextView(TextView textView, String value) {
        // A null or empty value leaves the view's existing text in place rather than clearing it.
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes into urls; the browser receives the whole array and starts at that
        // index.
        Intent intent = new Intent(LeaveApproveActivity.this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
