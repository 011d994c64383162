/*
 * Lets the user pick a sub-range of an existing leave and submit it as a leave-cancellation
 * request. The intent supplies the leave id, type id and original start and end stamps. initData
 * shows the original range, fills both pickers with it and asks the server for the duration. Each
 * picker confirmation checks the new time against the other picker and the original range, writes
 * it into its TextView and fetches the duration again. Submitting repeats those checks, requires a
 * fetched duration and a reason, then posts the form. The two time TextViews hold the chosen times
 * as text, and picking, the duration lookup and submission all read them from there.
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
import com.Garmelix.EZhiXue.bean.LeaveTime;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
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

public class CancelLeaveAddActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_originalTime;
    private RelativeLayout rl_startTime;
    private TextView tv_startTime;
    private RelativeLayout rl_endTime;
    private TextView tv_endTime;
    private TextView tv_time;
    private EmojiEditText et_reason;
    private Button btn_submit;
    /**
     * Duration from the latest server lookup. It is null while a lookup is pending or after one
     * fails, and submission is refused while it is null.
     */
    private LeaveTime leaveTime;
    private String type_id;
    private String leave_id;
    /**
     * Raw strings from the intent. They are formatted for display and also parsed as numbers in
     * the range checks, so they must be numeric strings or the parse throws.
     */
    private String leave_start_time;
    private String leave_end_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelleaveadd);
        // initView must run first, because initData writes into the views it looks up. registEvent
        // is paired with unregistEvent in onDestroy.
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

    private void initData() {
        tv_title.setText("申请");
        leave_id = getIntent().getStringExtra("leave_id");
        type_id = getIntent().getStringExtra("type_id");
        leave_start_time = getIntent().getStringExtra("leave_start_time");
        leave_end_time = getIntent().getStringExtra("leave_end_time");
        TextViewUtils.setText(tv_originalTime, TimeUtils.timeStamp2Date(leave_start_time, "yyyy-MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(leave_end_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_startTime, TimeUtils.timeStamp2Date(leave_start_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_endTime, TimeUtils.timeStamp2Date(leave_end_time, "yyyy-MM-dd HH:mm"));
        getLeaveTime();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_originalTime = (TextView) findViewById(R.id.tv_originalTime);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_reason = (EmojiEditText) findViewById(R.id.et_reason);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rl_startTime:
                // The tag tells onSure which end is being edited: "0" sets the start and "1" sets
                // the end.
                showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "0");
                break;
            case R.id.rl_endTime:
                showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "1");
                break;
            case R.id.btn_submit:
                submitCancelLeave();
                break;
        }
    }

    private void submitCancelLeave() {
        // The TextView still showing its prompt text means no time has been chosen for that end.
        if ("请选择开始时间".equals(tv_startTime.getText().toString())) {
            Toast.makeText(CancelLeaveAddActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择结束时间".equals(tv_endTime.getText().toString())) {
            Toast.makeText(CancelLeaveAddActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both ends are converted back from the displayed "yyyy-MM-dd HH:mm" text, so they carry
        // only minute precision.
        long start = TimeUtils.convertTimeToLong2(tv_startTime.getText().toString());
        long end = TimeUtils.convertTimeToLong2(tv_endTime.getText().toString());
        if (end < start) {
            Toast.makeText(CancelLeaveAddActivity.this, "销假结束时间不可早于开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Duration checks come before the reason check, so a request is blocked while a duration
        // lookup is outstanding, even when the reason is filled in.
        if (leaveTime == null) {
            Toast.makeText(CancelLeaveAddActivity.this, "销假时长不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (leaveTime.duration == null) {
            Toast.makeText(CancelLeaveAddActivity.this, "销假时长不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The chosen range must lie inside the original leave. Equal bounds are allowed here, so
        // the cancellation may cover the whole leave.
        if (Long.parseLong(leave_start_time) > start || end > Long.parseLong(leave_end_time)) {
            Toast.makeText(CancelLeaveAddActivity.this, "销假区间不在请假区间内", Toast.LENGTH_SHORT).show();
            return;
        }

        String reason = et_reason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(CancelLeaveAddActivity.this, "销假事由不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // These are the same getTime3 conversions the picker uses when comparing against
        // leave_start_time and leave_end_time. This gives a second ordering check that uses that
        // representation.
        String st = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
        String et = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");

        if (Long.valueOf(st) > Long.valueOf(et)) {
            Toast.makeText(CancelLeaveAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("leave_id", leave_id);
        map.put("type_id", type_id );
        // The times are sent through timeStamp2Date with an empty pattern, while the original
        // range is sent with an explicit seconds pattern. "day" carries the duration string from
        // the last successful lookup.
        map.put("start_time", TimeUtils.timeStamp2Date(st, ""));
        map.put("end_time", TimeUtils.timeStamp2Date(et, ""));
        map.put("day", leaveTime.duration);
        map.put("leave_start_time", TimeUtils.timeStamp2Date(leave_start_time, "yyyy-MM-dd HH:mm:ss"));
        map.put("leave_end_time", TimeUtils.timeStamp2Date(leave_end_time, "yyyy-MM-dd HH:mm:ss"));
        map.put("reason", reason);
        // Only a response with code "1" has an effect: it shows the server message, posts
        // EventEntity(2) for subscribers and closes the screen. Any other code, and any failure,
        // leaves the form as it was.
        XutilsHttp.post2(this, GlobalUrl.LEAVE_CANCEL_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model data) {
                if ("1".equals(data.code)) {
                    Toast.makeText(CancelLeaveAddActivity.this, data.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(2));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "申请中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * 弹出日期选择
     */
    public void showDatePickDialog(Context context, DateType dateType, TextView tv_startTime, TextView tv_endTime, String tag) {
        // The tv_startTime and tv_endTime parameters hide the fields of the same name. The only
        // callers pass those fields, so the callback reads and writes the screen's own views.
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(dateType);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(dateType.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The chosen date is formatted in the same pattern initData uses, so the text it
                // writes can be parsed again by getTime3 and convertTimeToLong2.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String timeString = format.format(date);
                // Each stays null while its TextView shows the prompt, which skips the ordering
                // check against the other end.
                String startTime = null;
                String endTime = null;

                if (!"请选择开始时间".equals(tv_startTime.getText().toString())) {
                    startTime = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
                    Log.i("======= ", "startTime:" + startTime);
                }
                if (!"请选择结束时间".equals(tv_endTime.getText().toString())) {
                    endTime = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");
                    Log.i("======= ", "endTime:" + endTime);
                }

                if ("0".equals(tag)) {
                    if (endTime != null) {
                        // The comparison uses >=, so a start equal to the current end is rejected
                        // too. For example, with the end at 12:00, choosing 12:00 as the start
                        // shows the ordering toast and keeps the old start.
                        if (Long.valueOf(TimeUtils.getTime3(timeString, "1")) >= Long.valueOf(endTime)) {
                            Toast.makeText(CancelLeaveAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (Long.valueOf(TimeUtils.getTime3(timeString, "1")) < Long.valueOf(leave_start_time)) {
                        Toast.makeText(CancelLeaveAddActivity.this, "销假开始时间不能早于请假开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Long.valueOf(TimeUtils.getTime3(timeString, "1")) > Long.valueOf(leave_end_time)) {
                        Toast.makeText(CancelLeaveAddActivity.this, "销假开始时间不能晚于请假结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The text is set only after every check passes. The duration is fetched again
                    // only when both ends are known.
                    tv_startTime.setText(timeString);
                    if (endTime != null) getLeaveTime();
                } else if ("1".equals(tag)) {
                    if (startTime != null) {
                        // This mirrors the start branch: an end equal to or before the current
                        // start is rejected, and so is one outside the original leave range.
                        if (Long.valueOf(startTime) >= Long.valueOf(TimeUtils.getTime3(timeString, "1"))) {
                            Toast.makeText(CancelLeaveAddActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (Long.valueOf(TimeUtils.getTime3(timeString, "1")) < Long.valueOf(leave_start_time)) {
                        Toast.makeText(CancelLeaveAddActivity.this, "销假结束时间不能早于请假开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Long.valueOf(TimeUtils.getTime3(timeString, "1")) > Long.valueOf(leave_end_time)) {
                        Toast.makeText(CancelLeaveAddActivity.this, "销假结束时间不能晚于请假结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tv_endTime.setText(timeString);
                    if (startTime != null) getLeaveTime();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the displayed "yyyy-MM-dd HH:mm" text, not stamps. The previous leaveTime is cleared
     * first, so a null response leaves it null.
     */
    private void getLeaveTime() {
        leaveTime = null;
        tv_time.setText("");
        // The texts are captured here so the reply can be matched to the request that produced it.
        final String startText = tv_startTime.getText().toString();
        final String endText = tv_endTime.getText().toString();
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("start_time", startText);
        map.put("end_time", endText);
        Log.i("=======map ", new Gson().toJson(map));
        // The callback may arrive off the main thread, so each branch hops to the UI thread before
        // touching views or leaveTime.
        XutilsHttp.get(this, GlobalUrl.LEAVE_TIME_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model data) {
                if (data != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply is dropped if either TextView has changed since the request.
                            // For example, if the end is picked as 12:00 and then 13:00 before the
                            // first reply arrives, the 12:00 reply is ignored and leaveTime stays
                            // null until the 13:00 reply arrives.
                            if (!startText.equals(tv_startTime.getText().toString()) || !endText.equals(tv_endTime.getText().toString())) {
                                return;
                            }
                            leaveTime = new LeaveTime();
                            leaveTime.duration = data.duration;
                            leaveTime.durationName = data.durationName;
                            tv_time.setText(data.durationName);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure only a toast is shown. leaveTime stays null, so submitting stays
                // blocked until a later lookup succeeds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CancelLeaveAddActivity.this, "获取销假时长失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


}
