/*
 * Shows one schedule entry read-only and lets the user delete it. onCreate binds the views, reads
 * the pageSign, id, message_type and linked_id extras, and requests the entry detail. The first
 * record of the response fills the fields through updateUI. Its title is kept so the delete
 * confirmation can show it, and linked_id is kept so deleteSchedule can send it as the id of the
 * entry to remove. Event registration in onCreate is paired with unregistration in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BTScheduleUnit extends BaseActivity implements View.OnClickListener{
    
    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Business id taken from the launching intent in initData and later sent by deleteSchedule as
     * the id of the entry to delete.
     */
    private String linked_id;
    private EditText et_content;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_delete;
    private RelativeLayout rl_delete;
    private CheckBox cb_allDay;
    private CheckBox cb_endTime;
    /**
     * Entry title from the loaded detail. It stays null until the detail response arrives, and it
     * is what the delete dialog shows as its message.
     */
    private String title;
    private RelativeLayout rl_endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscheduleadd);
        // Views must be bound before initData, because initData writes the title bar and starts
        // the request whose callback fills the bound views.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        // 返回
        rl_back.setOnClickListener(this);
        // 删除
        rl_delete.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("日程详情");
        tv_delete.setText("删除");
        String pageSign = getIntent().getStringExtra("pageSign");
        String id = getIntent().getStringExtra("id");
        // 消息类型
        String message_type = getIntent().getStringExtra("message_type");
        // 业务id
        linked_id = getIntent().getStringExtra("linked_id");
        getScheduleDetail(pageSign,id,message_type,linked_id);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_delete = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_delete = (TextView) findViewById(R.id.titleright);
        et_content = (EditText) findViewById(R.id.et_content);
        // The content field and both check boxes are made non-focusable and non-clickable, so the
        // add-schedule layout serves as a read-only detail view.
        et_content.setFocusable(false);
        et_content.setClickable(false);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        cb_allDay = (CheckBox) findViewById(R.id.cb_allDay);
        cb_allDay.setFocusable(false);
        cb_allDay.setClickable(false);
        cb_endTime = (CheckBox) findViewById(R.id.cb_endTime);
        cb_endTime.setFocusable(false);
        cb_endTime.setClickable(false);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:// 删除
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 日程详情
     */
    private void getScheduleDetail(String pageSign,String id,String message_type,String linked_id) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        // The log copy drops the token, so the logged JSON carries only the four page parameters
        // while the request map still sends the token.
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("===== ",new Gson().toJson(logMap));
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // 整个页面数据抽取结束
                postEvent(new EventEntity(100));
                // A null or empty rst list leaves the page unfilled. Only the first record is ever
                // shown.
                if (model.rst != null && model.rst.size() != 0){
                    // View changes are posted to the UI thread, so updateUI runs there whichever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst rst) {
        title = rst.title;
        if (title != null){
            et_content.setText(title);
        }
        TextViewUtils.setText(tv_startTime,rst.start);
        TextViewUtils.setText(tv_endTime,rst.end);
        // A null adllDay leaves the check box in its layout default. "0" unchecks it, and any
        // other value, such as "1", checks it.
        if (rst.adllDay != null){
            if ("0".equals(rst.adllDay)){
                cb_allDay.setChecked(false);
            }else {
                cb_allDay.setChecked(true);
            }
        }
        // With no end time the whole end-time row is hidden. For example, end "" unchecks
        // cb_endTime and sets rl_endTime to GONE, while any non-empty end keeps the row and checks
        // the box.
        if (rst.end == null || rst.end.length() == 0){
            cb_endTime.setChecked(false);
            rl_endTime.setVisibility(View.GONE);
        }else {
            cb_endTime.setChecked(true);
        }
    }

    public void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("是否删除日程?")
                .setMessage(title)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The dialog is dismissed first and then the delete request is sent. The
                        // cancel button only dismisses.
                        deleteSchedule();
                    }
                })
                .show();
    }

    // 删除日程接口
    private void deleteSchedule(){
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The entry is deleted by linked_id, not by the message id passed in the intent.
        map.put("id", linked_id);
        XutilsHttp.post2(this, GlobalUrl.SCHEDULE_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only a code of "1" counts as success: it shows the server message, posts an
                // event and closes the page. Other codes and onFail leave the page open with
                // nothing shown.
                if ("1".equals(model.code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("1".equals(model.code)) {
                                Toast.makeText(BTScheduleUnit.this,model.msg,Toast.LENGTH_SHORT).show();
                                postEvent(new EventEntity(20));
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean isOnCallback) {

            }
        },"删除中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }

}
