/*
 * Runs a form for a temporary outing request: the user picks a start and an end time in a date
 * dialog, the server works out the duration, and the request is then posted. The start and end
 * TextViews hold both the chosen times and their placeholder text, and matching the placeholder is
 * how the code tells that a time is still unset. The hour field is filled by the duration lookup
 * and checked by submit, so submitting needs a successful lookup first. Picking the end time is
 * refused until a start exists, and re-picking the start clears the end and the duration.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 临时外出申请
 */
public class TemporaryOutAddActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_startTime;
    private TextView tv_startTime;
    private RelativeLayout rl_endTime;
    private TextView tv_endTime;
    private TextView tv_time;
    private EmojiEditText et_reason;
    private Button btn_submit;

    /**
     * Duration string returned by the server. It is empty or null until both times are chosen and
     * the lookup succeeds, and submit refuses to send while it is empty.
     */
    private String hour;//时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporaryoutadd);

        // initView has to run before initListener, because the listeners attach to the views it
        // looks up; registEvent is paired with unregistEvent in onDestroy.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_startTime.setOnClickListener(this);
        rl_endTime.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_reason = (EmojiEditText) findViewById(R.id.et_reason);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_startTime:
                // Tag "0" selects start mode. It clears the end time and the duration before the
                // dialog opens, so they stay cleared even if the user dismisses the dialog without
                // confirming.
                showDatePickDialog(this, DateType.TYPE_ALL,tv_startTime, tv_endTime,"0");
                break;
            case R.id.rl_endTime:
                // The end time can only be chosen after a start exists, detected by the start view
                // still showing its placeholder text.
                if ("请选择开始时间".equals(tv_startTime.getText().toString())) {
                    Toast.makeText(this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime,"1");
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submit() {
        // Checks run in this order: start, end, duration, then reason, and each failure shows a
        // toast and sends nothing.
        if ("请选择开始时间".equals(tv_startTime.getText().toString())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择结束时间".equals(tv_endTime.getText().toString())) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(hour)) {
            Toast.makeText(this, "外出时长不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The displayed yyyy-MM-dd HH:mm text is passed through TimeUtils.getTime3 with mode "1",
        // and the result is then formatted by timeStamp2Date before it goes into the request.
        String startTime = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
        String endTime = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");
        String reason = et_reason.getText().toString();

        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "临时外出事由不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("start_time", TimeUtils.timeStamp2Date(startTime, ""));
        map.put("end_time", TimeUtils.timeStamp2Date(endTime, ""));
        map.put("apply_reason", reason);
        map.put("hour", hour);
        // 日志中不输出 token
        Map<String,Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("==========map ", new Gson().toJson(logMap));
        XutilsHttp.post2(this, GlobalUrl.TEMPORARYOUT_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only a response code of "1" shows the server message, posts the event and closes
                // the screen; with any other code this callback does nothing and the form stays
                // open.
                if ("1".equals(model.code)) {
                    Toast.makeText(TemporaryOutAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    // The event is posted before finish so that subscribers are notified while
                    // this activity still exists.
                    postEvent(new EventEntity(51));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        }, "申请中...");

    }

    /**
     * Builds and shows the picker for one field: tag "0" edits tv_startTime and tag "1" edits
     * tv_endTime. The picked value is only written to the field after it is checked against the
     * other field, and the duration lookup starts once both fields are set.
     */
    public void showDatePickDialog(Context context, DateType type, final TextView tv_startTime, final TextView tv_endTime, final String tag) {
        if ("0".equals(tag)) {
            tv_endTime.setText("请选择结束时间");
            hour = "";
            tv_time.setText("请选择开始和结束时间");
        }
        // The year limit of 5 bounds the picker's year range around the current year.
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {


                // The format matches the text this code writes into the views, which getTime3
                // later parses; seconds are not kept.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String newDate = sdf.format(date);

                String startTime = null;
                String endTime = null;
                // A field still showing its placeholder leaves its value null, which skips the
                // ordering check and the duration lookup below.
                if (!"请选择开始时间".equals(tv_startTime.getText().toString())) {
                    startTime = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
                }

                if (!"请选择结束时间".equals(tv_endTime.getText().toString())) {
                    endTime = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");
                }

                if ("0".equals(tag)) {
                    if (endTime != null) {
                        // The comparison uses >=, so equal times are rejected too. For example,
                        // with an end of 10:00, picking a start of 10:00 or 10:30 shows the toast
                        // and leaves the start unchanged.
                        if (Long.valueOf(TimeUtils.getTime3(newDate, "1")) >= Long.valueOf(endTime)) {
                            Toast.makeText(TemporaryOutAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Log.i("========= ", "111111");
                    tv_startTime.setText(newDate);
                    if (endTime != null) {
                        getLeaveTime();
                    }
                } else if ("1".equals(tag)) {
                    if (startTime != null) {
                        // The mirror check for the end time: with a start of 09:00, an end of
                        // 09:00 is rejected and an end of 09:01 is accepted.
                        if (Long.valueOf(startTime) >= Long.valueOf(TimeUtils.getTime3(newDate, "1"))) {
                            Toast.makeText(TemporaryOutAddActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Log.i("========= ", "222222");
                    tv_endTime.setText(newDate);
                    if (startTime != null) {
                        getLeaveTime();
                    }
                }
            }
        });
        //显示
        dialog.show();
    }

    /**
     * 计算外出时长
     */
    private void getLeaveTime(){
        // The lookup sends the raw displayed strings, not the values converted by getTime3 that
        // submit sends.
        Map<String,String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("start_time", tv_startTime.getText().toString());
        map.put("end_time",tv_endTime.getText().toString());
        XutilsHttp.get(this, GlobalUrl.TEMPORARYOUT_TIME_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model != null) {
                    // UI updates and the hour write are posted to the main thread, because the
                    // code does not assume the callback arrives there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty duration resets hour, so submit stays blocked until a later
                            // lookup returns a value.
                            if (!TextUtils.isEmpty(model.duration)) {
                                hour = model.duration;
                                tv_time.setText(model.duration + "小时");
                            } else {
                                hour = "";
                                tv_time.setText("请选择开始和结束时间");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean b) {
                // On failure, hour is cleared and the placeholder restored, so a duration from an
                // earlier pair of times cannot be submitted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hour = "";
                        tv_time.setText("请选择开始和结束时间");
                        Toast.makeText(TemporaryOutAddActivity.this, "外出时长获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the event subscription that registEvent added in onCreate.
        unregistEvent();
    }

}
