/*
 * Shows one morning/noon check record for a receiving unit. onCreate reads pageSign, id,
 * message_type and linked_id from the launching intent, then builds the views, starts the fetch
 * and attaches listeners. getFeedDetail sends those values with the stored token to the
 * notify-info endpoint. On a response it fills the views from the first record. Attachments arrive
 * as comma-separated URL strings that updateUI splits into the enclosure and feedEnclosure arrays,
 * and the grid click handlers later pass these to the picture browser.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:晨午检记录单位接收单-详情
 */
public class BTMorningNoonCheckUnit extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    /**
     * Request values copied from the launching intent in onCreate and passed unchanged as query
     * parameters; each is null when its extra is absent.
     */
    private String pageSign;
    private String id;
    private String message_type;
    private String linked_id;
    private TextView tv_create_by,tv_type,tv_time,tv_section,tv_reason,tv_status,tv_remark,tv_medical_unit,tv_diagnostic_result
            ,tv_return_date,tv_is_infection;
    /**
     * Extra keys read by the picture browser: the tapped index and the full URL array it pages
     * through.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private NoScrollGridView gv_enclosure,gv_feedEnclosure;
    /**
     * Attachment URL arrays stay null until updateUI finds a non-blank source string. The matching
     * grid gets its adapter at the same moment, so a grid can only be tapped once its array
     * exists.
     */
    private String[] enclosure,feedEnclosure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btmorningnooncheckunit);
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        // Views must be looked up before initData and initListener touch them. The fetch starts
        // before listeners are attached; the grids stay empty until the response is applied.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // Opens the browser at the tapped position over the whole enclosure array. For example,
        // tapping the second of three thumbnails passes index 1 together with all three URLs.
        gv_enclosure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BTMorningNoonCheckUnit.this, PictureBrowseActivity.class);
                intent.putExtra(EXTRA_IMAGE_INDEX, position);
                Bundle bundle = new Bundle();
                bundle.putStringArray(EXTRA_IMAGE_URLS, enclosure);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        gv_feedEnclosure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BTMorningNoonCheckUnit.this, PictureBrowseActivity.class);
                intent.putExtra(EXTRA_IMAGE_INDEX, position);
                // Only the diagnosis attachment grid passes a storageSite extra, naming the
                // morning/noon check image save location for the browser.
                intent.putExtra("storageSite",FileGlobalUtils.FILE_MORNING_NOON_CHECH_IMAGE_SAVE);
                Bundle bundle = new Bundle();
                bundle.putStringArray(EXTRA_IMAGE_URLS, feedEnclosure);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        getFeedDetail(id, linked_id, pageSign, message_type);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_create_by = (TextView) findViewById(R.id.tv_create_by);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_reason= (TextView) findViewById(R.id.tv_reason);
        gv_enclosure = (NoScrollGridView) findViewById(R.id.gv_enclosure);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_medical_unit = (TextView) findViewById(R.id.tv_medical_unit);
        tv_diagnostic_result = (TextView) findViewById(R.id.tv_diagnostic_result);
        tv_return_date = (TextView) findViewById(R.id.tv_return_date);
        tv_is_infection = (TextView) findViewById(R.id.tv_is_infection);
        gv_feedEnclosure = (NoScrollGridView) findViewById(R.id.gv_feedEnclosure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_layout_back://返回
                finish();
                break;
        }
    }

    /**
     * 请假申请单详情
     * @param id
     * @param linked_id
     * @param pageSign
     * @param message_type
     */
    private void getFeedDetail(String id, String linked_id, String pageSign, final String message_type) {
        // Query parameters are the saved login token, the four intent values and a fixed
        // className. XutilsHttp.get then sends them to the notify-info endpoint.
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
                // Work is moved to the UI thread. Event code 100 is posted on every response, even
                // one with no records, and only the first record of rst is displayed.
                BTMorningNoonCheckUnit.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(new EventEntity(100));
                        if(model.rst != null && model.rst.size()>0){
                            updateUI(model.rst.get(0));
                        }
                    }
                });

            }
            // Failures are ignored; no message is shown and the views keep their layout contents.
            @Override
            public void onFail(Throwable ex, boolean isHttpStatus) {
            }
        });
    }

    /**
     * 解析数据
     * @param rst
     */
    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_create_by,rst.student_name);
        // Without a disease type the type line shows only the leave type. With one, both are
        // joined by an asterisk, so leave type A and disease type B show as "A*B".
        if (TextUtils.isEmpty(rst.disease_typeName)) {
            TextViewUtils.setText(tv_type,rst.leaveTypeName);
        }else {
            TextViewUtils.setText(tv_type,rst.leaveTypeName+"*"+rst.disease_typeName);
        }
        // Timestamps are formatted as year-month-day hour:minute. The section line joins the
        // formatted start and end times with "~".
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(rst.create_date,"yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_section,TimeUtils.timeStamp2Date(rst.start_time,"yyyy-MM-dd HH:mm")+"~"+TimeUtils.timeStamp2Date(rst.end_time,"yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_reason,rst.reason);
        //图片附件
        if(rst.url != null && rst.url.trim().length() != 0){
            // The trim check keeps a whitespace-only string from becoming an array of blanks.
            // Splitting on commas turns "a.jpg,b.jpg" into two entries and two thumbnails.
            enclosure = rst.url.split(",");
            gv_enclosure.setAdapter(new PictureGridViewAdapter(this, enclosure));
        }
        // Status codes map "0" to pending, "1" to agreed and "2" to refused. Any other value,
        // including null, leaves tv_status as it was.
        String status = rst.status;
        if ("0".equals(status)) {
            TextViewUtils.setText(tv_status,"待审核");
        } else if ("1".equals(status)) {
            TextViewUtils.setText(tv_status,"同意");
        } else if ("2".equals(status)) {
            TextViewUtils.setText(tv_status,"拒绝");
        }
        // These fields pass 暂无 ("none") as a third argument to TextViewUtils.setText, unlike the
        // name, type, time and reason fields above.
        TextViewUtils.setText(tv_remark,rst.remark,"暂无");
        TextViewUtils.setText(tv_medical_unit,rst.medical_unit,"暂无");
        TextViewUtils.setText(tv_diagnostic_result,rst.diagnostic_result,"暂无");
        TextViewUtils.setText(tv_return_date,TimeUtils.timeStamp2Date(rst.return_date,"yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_is_infection,rst.is_infection,"暂无");
        // Same non-blank rule as the first grid, applied to the diagnosis attachments that feed
        // gv_feedEnclosure.
        if(rst.diagnosis_enclosure != null && rst.diagnosis_enclosure.trim().length() != 0){
            feedEnclosure = rst.diagnosis_enclosure.split(",");
            gv_feedEnclosure.setAdapter(new PictureGridViewAdapter(this, feedEnclosure));
        }
    }
}
