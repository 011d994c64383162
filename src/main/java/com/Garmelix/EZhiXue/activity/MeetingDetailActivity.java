/*
 * Shows one meeting application, fetched by the id in the intent, and offers actions that depend
 * on its state. getMeetingDetail loads the record, and updateUI fills the fields and stores state
 * and create_user, which onClick later reads. The title bar's right button cancels the application
 * while state is "0" and opens MeetingSignActivity while it is "1". The attendance row opens
 * MeetingAttendConditionActivity only for state "1", and the notice button posts a reminder for
 * this meeting.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;

public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_status;
    private TextView tv_meetingRoom;
    private TextView tv_meetingName;
    private TextView tv_attendNumber;
    private ImageView iv_next;
    private TextView tv_attendMembers;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private TextView tv_describe;
    private TextView tv_remark;
    private TextView tv_meetingRoomNo;
    private TextView tv_meetingRoomLocation;
    private TextView tv_meetingRoomDevice;
    private RelativeLayout rl_attendNumber;
    private Button btn_notice;
    private String id;
    /**
     * Null until the detail response arrives. onClick branches on it, so the right button does
     * nothing before then, and it stays hidden until updateUI shows it.
     */
    private String state;
    /**
     * Filled from the detail response and forwarded to the attendance screen.
     */
    private String create_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_attendNumber.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        btn_notice.setOnClickListener(this);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        tv_title.setText("详情");
        // Default label for the cancel action. updateUI relabels the button when state is "1".
        tv_cancel.setText("撤销");

        getMeetingDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout)findViewById(R.id.rightlayout);
        // Hidden until updateUI knows the state, since what the button does depends on it.
        rl_submit.setVisibility(View.GONE);
        tv_title = (TextView)findViewById(R.id.titleName);
        tv_cancel = (TextView)findViewById(R.id.titleright);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_meetingRoom = (TextView)findViewById(R.id.tv_meetingRoom);
        tv_meetingName = (TextView)findViewById(R.id.tv_meetingName);
        tv_attendNumber = (TextView)findViewById(R.id.tv_attendNumber);
        iv_next = (ImageView)findViewById(R.id.iv_next);
        tv_attendMembers = (TextView)findViewById(R.id.tv_attendMembers);
        tv_startTime = (TextView)findViewById(R.id.tv_startTime);
        tv_endTime = (TextView)findViewById(R.id.tv_endTime);
        tv_describe = (TextView)findViewById(R.id.tv_describe);
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        tv_meetingRoomNo = (TextView)findViewById(R.id.tv_meetingRoomNo);
        tv_meetingRoomLocation = (TextView)findViewById(R.id.tv_meetingRoomLocation);
        tv_meetingRoomDevice = (TextView)findViewById(R.id.tv_meetingRoomDevice);
        rl_attendNumber = (RelativeLayout)findViewById(R.id.rl_attendNumber);
        btn_notice = (Button)findViewById(R.id.btn_notice);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // The same button has two meanings: state "0" cancels the application and state
                // "1" signs in. Any other state makes the tap do nothing.
                if ("0".equals(state)) {
                    cancelMeetingApply();
                } else if ("1".equals(state)) {
                    forwardMeetingSign();
                }
                break;
            case R.id.btn_notice:
                remind(id);
                break;
            case R.id.rl_attendNumber:
                forwardAttendNumber();
                break;
        }
    }

    private void forwardMeetingSign() {
        Intent intent = new Intent(this, MeetingSignActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Passes this meeting's id as linked_id and flag "0", so notify requests sent from that screen
     * carry no separate id.
     */
    private void forwardAttendNumber() {
        Intent intent = new Intent(this, MeetingAttendConditionActivity.class);
        intent.putExtra("linked_id", id);
        intent.putExtra("flag", "0");
        intent.putExtra("create_user", create_user);
        startActivity(intent);
    }

    /**
     * On code "1" it shows the server message, posts an EventEntity with code 7 through the base
     * class, then closes this screen. Any other code leaves the screen open.
     */
    private void cancelMeetingApply() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        XutilsHttp.post2(this, GlobalUrl.MEETING_CANCEL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(MeetingDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(7));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "撤销中...");
    }

    private void getMeetingDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", id);
        XutilsHttp.get(this, GlobalUrl.MEETING_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }

                // updateUI touches views, so it runs on the UI thread. Only the first rst entry is
                // used.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        updateUI(model.rst.get(0));
                    }

                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Maps the state code to a status label and to button visibility. "0" shows both the notice
     * button and the right button. "1" hides the notice button and relabels and shows the right
     * button. "2" and "3" only hide the notice button. A null or unknown state leaves the status
     * text and buttons as they were.
     */
    private void updateUI(Rst rst) {
        state = rst.state;
        if(null != state){
            if ("0".equals(state)) {
                tv_status.setText("待审核");
                btn_notice.setVisibility(View.VISIBLE);
                rl_submit.setVisibility(View.VISIBLE);
            } else if ("1".equals(state)) {
                tv_status.setText("同意");
                btn_notice.setVisibility(View.GONE);
                tv_cancel.setText("签到");
                rl_submit.setVisibility(View.VISIBLE);
            } else if ("2".equals(state)) {
                tv_status.setText("拒绝");
                btn_notice.setVisibility(View.GONE);
            }else if ("3".equals(state)) {
                tv_status.setText("已撤销");
                btn_notice.setVisibility(View.GONE);
            }

        }

        TextViewUtils.setText(tv_meetingRoom, rst.conference_name);
        TextViewUtils.setText(tv_meetingName, rst.meet_name);
        TextViewUtils.setText(tv_attendNumber, rst.total);

        TextViewUtils.setText(tv_attendMembers, rst.acceptPerson);
        // Start and end times arrive as timestamps and are formatted by TimeUtils with a null
        // pattern argument.
        TextViewUtils.setText(tv_startTime, TimeUtils.timeStamp2Date(rst.start_time, null));
        TextViewUtils.setText(tv_endTime, TimeUtils.timeStamp2Date(rst.end_time, null));

        TextViewUtils.setText(tv_describe, rst.meet_describe);

        TextViewUtils.setText(tv_meetingRoomNo, rst.room_name);
        TextViewUtils.setText(tv_meetingRoomLocation, rst.room_place);
        TextViewUtils.setText(tv_meetingRoomDevice, rst.room_facility);

        // A blank remark and the literal text "null" both show the placeholder, so a remark of
        // "null" never shows up as text.
        if (TextUtils.isEmpty(rst.remark) || "null".equals(rst.remark)) {
            TextViewUtils.setText(tv_remark, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_remark, rst.remark);
        }

        // Stored here because forwardAttendNumber reads it. It is null until the detail has
        // loaded.
        create_user = rst.create_user;

        // The attendance row and its arrow are active only for state "1". In any other state,
        // tapping the row does nothing.
        if ("1".equals(state)) {
            rl_attendNumber.setClickable(true);
            iv_next.setVisibility(View.VISIBLE);
        } else {
            rl_attendNumber.setClickable(false);
            iv_next.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the meeting id under the key meetId rather than id. On code "1" it shows the server
     * message and closes this screen.
     */
    private void
    remind(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("meetId", id);
        XutilsHttp.post2(this, GlobalUrl.MEETING_REMIND_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(MeetingDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提交中...");
    }
}
