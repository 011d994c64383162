/*
 * Form for either creating a schedule entry (flag "0") or viewing and deleting an entry passed in
 * by the list screen (flag "1"). The flag is read from the intent first. It then decides the
 * right-hand button text, which listeners are attached, and whether the inputs can be edited. In
 * create mode isAllDay and isEndTime mirror the two checkboxes and decide which picker format is
 * shown and which times saveSchedule checks and sends. When the server answers with code "1", the
 * screen posts event 17 (saved) or 19 (deleted) for the list screen and finishes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日程新增
 */

public class MyScheduleAddActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout rl_back, rl_save, rl_endTime, rl_startTime;
    private TextView tv_title;
    private TextView tv_save, tv_startTime, tv_endTime;
    private EmojiEditText et_content;
    private String flag;
    private CheckBox cb_allDay, cb_endTime;
    /**
     * Changed only by onCheckedChanged, which is attached only in create mode, so in view mode it
     * stays false.
     */
    private boolean isAllDay=false;
    /**
     * Starts true to match cb_endTime, which initView checks before any listener exists, so no
     * callback sets it.
     */
    private boolean isEndTime=true;
    private com.Garmelix.EZhiXue.bean.RstList schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscheduleadd);
        // Must run before the other steps because flag and schedule drive initData, initListener
        // and updateUI.
        initIntentData();
        initView();
        initData(flag);
        initListener(flag);
        registEvent();
    }

    private void initListener(String flag) {
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        // In view mode the time rows get no click listeners and the checkboxes are locked, so
        // deletion is the only action left.
        if("0".equals(flag)){
            // //第一个日程选择
            rl_startTime.setOnClickListener(this);
            //第二个日程选择
            rl_endTime.setOnClickListener(this);
            cb_allDay.setOnCheckedChangeListener(this);
            cb_endTime.setOnCheckedChangeListener(this);
        }else if("1".equals(flag)){
            cb_allDay.setClickable(false);
            cb_endTime.setClickable(false);
            //不能输入
            et_content.setFocusable(false);
            et_content.setClickable(false);
        }

    }

    private void initData(String flag) {
        tv_title.setText("日程");
        if("0".equals(flag)){
            tv_save.setText("保存");
        }else if("1".equals(flag)){
            tv_save.setText("删除");
            // Only view mode fills the form, since the list screen attaches the schedule extra
            // only with flag "1".
            updateUI();
        }
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_save = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_save = (TextView) findViewById(R.id.titleright);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        // Both times default to the current time in the full date-time format; checking all-day
        // later swaps them to date-only values.
        tv_startTime.setText(TimeUtils.getCurrentFormatTime());
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_endTime.setText(TimeUtils.getCurrentFormatTime());
        cb_allDay = (CheckBox) findViewById(R.id.cb_allDay);
        cb_endTime = (CheckBox) findViewById(R.id.cb_endTime);
        cb_endTime.setChecked(true);
    }

    private void initIntentData() {
        flag=getIntent().getStringExtra("flag");
        schedule = getIntent().getParcelableExtra("schedule");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            // The right-hand title button saves or deletes depending on the flag, matching the
            // text initData put on tv_save.
            case R.id.rightlayout:
                if("0".equals(flag)){
                    saveSchedule();
                }else if("1".equals(flag)){
                    showDeleteDialog();
                }
                break;
            case R.id.rl_startTime://开始时间
                // An all-day entry uses the year-month-day picker, otherwise the full date-time
                // picker; the picker writes its result into the given TextView.
                if (isAllDay) {
                    TimeUtils.showDatePickYMDialog(MyScheduleAddActivity.this, DateType.TYPE_YMD, tv_startTime);
                } else {
                    TimeUtils.showDatePickAllDialog(MyScheduleAddActivity.this, DateType.TYPE_YMDHMS, tv_startTime);
                }
                break;

            case R.id.rl_endTime://结束时间
                if (isAllDay) {
                    TimeUtils.showDatePickYMDialog(MyScheduleAddActivity.this, DateType.TYPE_YMD, tv_endTime);
                } else {
                    TimeUtils.showDatePickAllDialog(MyScheduleAddActivity.this, DateType.TYPE_YMDHMS, tv_endTime);
                }
                break;
        }
    }

    private void updateUI() {
        // Runs from initData before initListener, so the setChecked calls below do not fire
        // onCheckedChanged and the two flags keep their defaults.
        if(schedule.title!=null){
            et_content.setText(schedule.title);
        }
        TextViewUtils.setText(tv_startTime,schedule.start);
        if(schedule.end!=null){
            //开启结束时间显示
            cb_endTime.setChecked(true);
            TextViewUtils.setText(tv_endTime,schedule.end);
        }else{
            //关闭结束时间显示
            cb_endTime.setChecked(false);
            // With no end time the end row is hidden and its checkbox shown unchecked.
            rl_endTime.setVisibility(View.GONE);
        }
        // Only the string "1" marks the entry as all-day; any other value, including null, leaves
        // the box unchecked.
        if("1".equals(schedule.adllDay)){
            cb_allDay.setChecked(true);
        }else{
            cb_allDay.setChecked(false);
        }
    }

    /**
     * 删除日程
     */
    private void deleteSchedule() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(this,"token"));
        // The request carries only the token and the entry id.
        maps.put("id",schedule.id);

        XutilsHttp.post2(this, GlobalUrl.SCHEDULE_DELETE_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if ("1".equals(model.code)) {
                    // The toast, the event post and finish are run on the UI thread; any response
                    // other than code "1" leaves the screen open unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("1".equals(model.code)) {
                                Toast.makeText(MyScheduleAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                                //刷新日程列表
                                postEvent(new EventEntity(19));
                                finish();
                            }
                        }
                    });
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        },"删除中...");

    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The entry title is shown as the dialog message, and only the positive button calls
        // deleteSchedule.
        builder.setTitle("是否删除日程?")
                .setMessage(schedule.title)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSchedule();
                    }
                }).show();

    }


    /**
     * 保存日程
     */
    private void saveSchedule() {
        String content = et_content.getText().toString();
        // Empty text is rejected before any time checks or request.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(MyScheduleAddActivity.this, "请记录一件事情安排", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(this,"token"));
        maps.put("event",content);
        // Checking all-day unchecks and locks cb_endTime, which sets isEndTime false through
        // onCheckedChanged, so in the UI this branch sends allday "1" and startdate without
        // running the end-time block.
        if (isAllDay) {
            maps.put("allday", "1");
            maps.put("startdate", tv_startTime.getText().toString());
            if(isEndTime){
                // Both displayed times go through TimeUtils.getTime and are compared as numbers; a
                // start later than the end is rejected.
                String leftTime=TimeUtils.getTime(tv_startTime.getText().toString(),"1");
                String rightTime=TimeUtils.getTime(tv_endTime.getText().toString(),"1");
                long left= Long.valueOf(leftTime);
                long right= Long.valueOf(rightTime);
                if(left>right){
                    Toast.makeText(MyScheduleAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A negative differentDays result between now and the start time is rejected with
                // the "start earlier than now" message.
                int different= TimeUtils.differentDays(new Date(),TimeUtils.getDate(tv_startTime.getText().toString(),"yyyy-MM-dd HH:mm:ss"));
                if(different<0){
                    Toast.makeText(MyScheduleAddActivity.this, "开始时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                maps.put("enddate",tv_endTime.getText().toString());
            }
        } else {
            // A timed entry needs an end time, so with all-day off and end time off nothing is
            // sent.
            if(!isEndTime){
                Toast.makeText(MyScheduleAddActivity.this, "全天和结束时间不可全为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String leftTime=TimeUtils.getTime(tv_startTime.getText().toString(),"1");
            String rightTime=TimeUtils.getTime(tv_endTime.getText().toString(),"1");
            long left= Long.valueOf(leftTime);
            long right= Long.valueOf(rightTime);
            if(left>right){
                Toast.makeText(MyScheduleAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            int different= TimeUtils.differentDays(new Date(),TimeUtils.getDate(tv_startTime.getText().toString(),"yyyy-MM-dd HH:mm:ss"));
            if(different<0){
                Toast.makeText(MyScheduleAddActivity.this, "开始时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // Timed entries send allday "0" with both displayed times.
            maps.put("allday", "0");
            maps.put("startdate", tv_startTime.getText().toString());
            maps.put("enddate", tv_endTime.getText().toString());
        }

        // 日志中不输出token
        Map<String, Object> logMaps = new HashMap<>(maps);
        logMaps.remove("token");
        Log.i("===>", "maps==:" + new Gson().toJson(logMaps));
        XutilsHttp.post2(this, GlobalUrl.SCHEDULE_ADD_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" closes the screen; other codes leave the form as entered, and
                // onFail shows a save-failed toast.
                if ("1".equals(model.code)) {
                    Toast.makeText(MyScheduleAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    //刷新日程列表
                    postEvent(new EventEntity(17));
                    finish();
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(MyScheduleAddActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        },"保存中...");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_allDay:
                // Checking all-day resets both times to today's date, hides the end row and
                // unchecks cb_endTime, which calls this listener again for that box and sets
                // isEndTime false.
                if(isChecked){
                    isAllDay=true;
                    tv_startTime.setText(TimeUtils.getCurrentYMDFormatTime());
                    tv_endTime.setText(TimeUtils.getCurrentYMDFormatTime());
                    rl_endTime.setVisibility(View.GONE);
                    //结束时间默认关闭
                    cb_endTime.setChecked(false);
                    cb_endTime.setClickable(false);
                }else{
                    isAllDay=false;
                    tv_startTime.setText(TimeUtils.getCurrentFormatTime());
                    tv_endTime.setText(TimeUtils.getCurrentFormatTime());
                    rl_endTime.setVisibility(View.VISIBLE);
                    // Leaving all-day re-enables cb_endTime and checks it again, so isEndTime
                    // matches the visible end-time row.
                    cb_endTime.setClickable(true);
                    cb_endTime.setChecked(true);
                }
                break;

            case R.id.cb_endTime:
                // Keeps the end-time row visible only while the flag that saveSchedule reads is
                // true.
                if(isChecked){
                    isEndTime=true;
                    rl_endTime.setVisibility(View.VISIBLE);
                }else{
                    isEndTime=false;
                    rl_endTime.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event registration made in onCreate.
        unregistEvent();
    }
}
