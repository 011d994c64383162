/*
 * Shows a meeting's details and lets the current user act on it in one of three modes chosen from
 * server data: creator view, attendee notice, or approver. onCreate reads the intent extras and
 * fetches the meeting; the response drives updateUI(Rst), which sets the layout once, finds the
 * views, wires listeners and binds fields. Approval and attendance choices post to the server, and
 * a successful attendance post reloads the page. Sign-in and sign-out start from a QR code,
 * scanned by camera or decoded from an image sent over the event bus, and go to submitSign.
 * submitSign checks the nearest-point distance and WiFi list, which location fixes and WLAN
 * callbacks keep up to date.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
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
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.CodeEntry;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.listener.WLANListener;
import com.Garmelix.EZhiXue.utils.AppInfoUtils;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.LocationUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BTMeetingDetailUnit extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * View references are filled by initView only for the active mode, so fields for the other
     * modes stay null and must not be touched outside their mode's branches.
     */
    private RelativeLayout rl_back, rl_sure, rl_attendNumber, rl_signIn, rl_signOut, rl_reason1, rl_reason2, rl_meetingRoomDevice, rl_scroll;
    private TextView tv_title, tv_submit, tv_meetingRoom, tv_meetingName, tv_startTime, tv_endTime, tv_attendMembers, tv_meetingRoomNo,
            tv_meetingRoomLocation, tv_meetingRoomDevice, tv_describe, tv_attendNumber, tv_attend, tv_signIn, tv_signOut, tv_apply;
    private TextView tv_status, tv_remark;
    private ImageView iv_next, iv_tag;
    private EmojiEditText et_reason, et_remark;
    private Button btn_disagree, btn_agree;
    private EaseSwitchButton switchButton;
    /**
     * Selects the mode in updateUI: "1" means the creator detail or the attendee notice, depending
     * on who created the meeting, and "2" means the approval page.
     */
    private String pageSign;
    /**
     * id and linked_id are both sent to the detail request; linked_id is also the meeting id sent
     * to the approval, attendance and sign endpoints and compared with the first part of a scanned
     * QR code.
     */
    private String id;
    /**
     * Holds the server value: "0" unreviewed, "1" agreed, "2" rejected, "3" revoked, matching the
     * status texts set in updateUI.
     */
    private String state = "0";//申请状态
    /**
     * Copied from the server in attendee mode: "0" undecided, "1" attending, "2" not attending.
     * Once it is "1" or "2", the top-right button starts QR sign-in instead of submitting a
     * choice.
     */
    private String flag = "0";//签到状态（出勤，不出勤）
    /**
     * Attendance choice that submitAttendMeeting sends: "1" attend, "2" not attend. It starts as
     * "1" and only toggle changes it.
     */
    private String type = "1";
    /**
     * Request code that ties the QR scanner result back to onActivityResult.
     */
    public static final int REQUEST_CODE = 111;
    private String message_type;
    /**
     * Set in updateUI from pageSign and the creator check, and never reset. A refresh after
     * submitting attendance reaches the same branch because the data decides it again.
     */
    private boolean isDetail, isApproval, isAttend;
    private String linked_id;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();

    private String create_user;

    // 广播接收者，监控百度SDK权限校验及网络错误事件
    private BaiduSDKReceiver mBaiduReceiver;

    /**
     * Shows a toast for the two action strings that initMapSetting registers it for; other actions
     * are ignored.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String error = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String error2 = getResources().getString(R.string.please_check);
                Toast.makeText(BTMeetingDetailUnit.this, error2, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(BTMeetingDetailUnit.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 定位SDK监听函数
     */

    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation location) {
            if (location == null) {
                return;
            }

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Toast.makeText(BTMeetingDetailUnit.this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
                return;
            }
            // Server, network and criteria failures are dropped silently, unlike a null location,
            // which shows a toast.
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            // A fix with the same coordinates as the previous one is skipped. onPause clears
            // lastLocation, so the first fix after resuming always gets through.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location.getLongitude()) {
                    return;
                }
            }
            lastLocation = location;
            // Until the first successful settings response sets isGet to false, each new nonzero
            // fix starts another settings request. After that, each fix only recomputes distance
            // against the cached model.
            if (isGet) {
                if (lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
                    getSignInSettingInfo(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } else {
                if (model != null) {
                    updateUI(model, lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            }
            lag = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
        }

    }

    /**
     * Static, so it outlives a single activity instance; onPause resets it.
     */
    private static BDLocation lastLocation = null;
    private double lag, lon;
    private boolean isGet = true;
    /**
     * Starts at 1000, above the 300 limit in submitSign, so sign-in is refused until a settings
     * response and a location fix have produced a real distance.
     */
    private double distance = 1000;
    /**
     * Rebuilt from the server's WiFi list on each distance update; submitSign compares its wifi_ip
     * values with ip.
     */
    private List<WifiBean> wifiBeans = new ArrayList<>();
    /**
     * The last sign-in settings response, reused by later location fixes so they don't refetch.
     */
    private Model model;
    /**
     * Address from getNetIp, written only by the WLAN callbacks; null while WiFi is off.
     */
    private String ip;

    /**
     * Keeps setContentView to the first detail response, so a refresh does not inflate the layout
     * again.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before initMapSetting can create a LocationClient.
        SDKInitializer.initialize(MyApplication.applicationContext);
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
        // No layout is set here. The content view is chosen only when the detail response arrives,
        // so all views are null until then.
        getMeetingDetail();
        registEvent();
        initMapSetting();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // Only listeners for the current mode's views are set, because initView found only those
        // views.
        if (isDetail) {
            rl_attendNumber.setOnClickListener(this);
        } else {
            if (isApproval) {
                btn_disagree.setOnClickListener(this);
                btn_agree.setOnClickListener(this);
            } else {
                if (isAttend) {
                    rl_sure.setOnClickListener(this);
                    switchButton.setOnClickListener(this);
                }
            }
        }

    }

    private void initData() {
        if (isDetail) {
            tv_title.setText("详情");
            rl_sure.setVisibility(View.GONE);
        } else {
            if (isApproval) {
                tv_title.setText("审批");
            } else if (isAttend) {
                tv_title.setText("详情");
                tv_submit.setText("提交");
            }
        }


    }

    /**
     * Registers the SDK broadcast receiver and the WLAN listener. onDestroy unregisters both, and
     * it assumes both were registered here.
     */
    private void initMapSetting() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);
        // The location client is built here when this returns true, otherwise by
        // onRequestPermissionsResult once the permission is granted. Until then mLocClient stays
        // null, which onPause and onResume check for.
        if (PermissionUtils.getInstance(this).requestLocationPermissions(this, 0)) {
            showMapWithLocationClient();
        }
        listener = new WLANListener(this);
        listener.register(wlanStateListener);
    }

    /**
     * Configures the client but does not start it. onResume, which runs after onCreate and after
     * the permission result, calls start().
     */
    private void showMapWithLocationClient() {
        // The listener gets fixes every 1000 ms once onResume starts the client. Coordinates are
        // gcj02, which the distance calculation in updateUI(Model, double, double) converts.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("gcj02"); // 返回的定位结果坐标类型为gcj02
        int span = 1000;
        option.setScanSpan(span); // 设置发起定位请求的间隔时间为span ms
        option.setAddrType("all");
        // 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_sure = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_meetingRoom = (TextView) findViewById(R.id.tv_meetingRoom);
        tv_meetingName = (TextView) findViewById(R.id.tv_meetingName);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_attendNumber = (TextView) findViewById(R.id.tv_attendNumber);
        tv_attendMembers = (TextView) findViewById(R.id.tv_attendMembers);
        tv_meetingRoomNo = (TextView) findViewById(R.id.tv_meetingRoomNo);
        tv_meetingRoomLocation = (TextView) findViewById(R.id.tv_meetingRoomLocation);
        tv_meetingRoomDevice = (TextView) findViewById(R.id.tv_meetingRoomDevice);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        // Only the current mode's views are looked up. The ids belong to different layouts, so
        // looking up another mode's views would give null.
        if (isDetail) {
            tv_status = (TextView) findViewById(R.id.tv_status);
            tv_remark = (TextView) findViewById(R.id.tv_remark);
            rl_attendNumber = (RelativeLayout) findViewById(R.id.rl_attendNumber);
            iv_next = (ImageView) findViewById(R.id.iv_next);
        } else {
            if (isApproval) {
                rl_sure.setVisibility(View.GONE);
                tv_apply = (TextView) findViewById(R.id.tv_apply);
                et_remark = (EmojiEditText) findViewById(R.id.et_remark);//审核意见
                btn_disagree = (Button) findViewById(R.id.btn_disagree);
                btn_agree = (Button) findViewById(R.id.btn_agree);
                iv_tag = (ImageView) findViewById(R.id.iv_tag);
                rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
                // Focus moves to the container so the remark field does not take focus and bring
                // up the keyboard when the page opens.
                rl_scroll.setFocusable(true);
                rl_scroll.setFocusableInTouchMode(true);
                rl_scroll.requestFocus();
            } else {
                if (isAttend) {
                    tv_apply = (TextView) findViewById(R.id.tv_apply);
                    tv_submit = (TextView) findViewById(R.id.titleright);
                    switchButton = (EaseSwitchButton) findViewById(R.id.switchButton);//是否出席
                    rl_reason1 = (RelativeLayout) findViewById(R.id.rl_reason1);
                    rl_reason2 = (RelativeLayout) findViewById(R.id.rl_reason2);
                    et_reason = (EmojiEditText) findViewById(R.id.et_reason);
                    rl_meetingRoomDevice = (RelativeLayout) findViewById(R.id.rl_meetingRoomDevice);
                    tv_attend = (TextView) findViewById(R.id.tv_attend);
                    rl_signIn = (RelativeLayout) findViewById(R.id.rl_signIn);
                    rl_signOut = (RelativeLayout) findViewById(R.id.rl_signOut);
                    tv_signIn = (TextView) findViewById(R.id.tv_signIn);
                    tv_signOut = (TextView) findViewById(R.id.tv_signOut);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_disagree://退回:2
                isSubmit("2");
                break;
            case R.id.btn_agree://同意:1
                isSubmit("1");
                break;
            case R.id.rightlayout://签到或提交出席状态
                // After a choice is recorded (flag "1" or "2"), the same button scans a QR code to
                // sign in or out; while undecided it submits the switch's choice.
                if ("1".equals(flag) || "2".equals(flag)) {
                    cameraTask();
                } else if ("0".equals(flag)) {
                    submitAttendMeeting();
                }
                break;
            case R.id.rl_attendNumber://查看签到情况
                forwardMACActivity();
                break;
            case R.id.switchButton:
                toggle();
                break;
        }
    }

    //查看签到情况
    private void forwardMACActivity() {
        Intent intent = new Intent(this, MeetingAttendConditionActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("linked_id", linked_id);
        intent.putExtra("id", id);
        intent.putExtra("create_user", create_user);
        startActivity(intent);
    }

    /**
     * The parameter shadows the flag field and holds the approval decision, "1" agree or "2"
     * return. Decisions are refused when state shows the meeting was already reviewed ("1"/"2") or
     * revoked ("3").
     */
    private void isSubmit(String flag) {
        if ("1".equals(state) || "2".equals(state)) {
            Toast.makeText(this, "会议申请已被审核", Toast.LENGTH_SHORT).show();
        } else {
            if ("3".equals(state)) {
                Toast.makeText(this, "会议申请已撤销", Toast.LENGTH_SHORT).show();
            } else {
                submitApproveInfo(flag);
            }
        }
    }

    /**
     * A return ("2") needs a non-empty trimmed remark; an agreement may send an empty one.
     * linked_id goes as the id. Only code "1" shows a toast and closes the page; other codes do
     * nothing visible.
     */
    private void submitApproveInfo(String state) {
        String remark = et_remark.getText().toString().trim();
        if ("2".equals(state) && TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "审核信息不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", linked_id);
        map.put("remark", remark);
        map.put("state", state);
        XutilsHttp.post2(this, GlobalUrl.MEETING_ADD_EXAMINE, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.code.equals("1")) {
                    Toast.makeText(BTMeetingDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "审核中...");
    }

    /**
     * The switch can change only while no choice is recorded and the meeting is not revoked. Open
     * means attend (type "1"); closing it shows the reason rows and sets type "2".
     */
    private void toggle() {
        if ("1".equals(flag)) {
            Toast.makeText(this, "已经确定出席", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("2".equals(flag)) {
            Toast.makeText(this, "已经确定不出席", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("3".equals(state)) {
            Toast.makeText(this, "会议申请已撤销", Toast.LENGTH_SHORT).show();
            return;
        }
        if (switchButton.isSwitchOpen()) {
            switchButton.closeSwitch();
            rl_reason1.setVisibility(View.VISIBLE);
            rl_reason2.setVisibility(View.VISIBLE);
            type = "2";
        } else {
            switchButton.openSwitch();
            rl_reason1.setVisibility(View.GONE);
            rl_reason2.setVisibility(View.GONE);
            type = "1";
        }
    }

    /**
     * A non-attendance ("2") needs a non-empty trimmed reason. An attendance ("1") sends the
     * reason untrimmed, or "" when empty. On success the detail is reloaded, so updateUI sees the
     * new flag and turns the button into sign-in.
     */
    private void submitAttendMeeting() {
        if ("3".equals(state)) {
            Toast.makeText(this, "会议申请已撤销", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", linked_id);
        map.put("flag", type);
        if ("2".equals(type)) {//不出勤
            String remark = et_reason.getText().toString().trim();
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, "未能出席原因不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("remark", remark);
        } else {
            if ("1".equals(type)) {//出勤
                String remark = et_reason.getText().toString();
                if (TextUtils.isEmpty(remark)) {
                    map.put("remark", "");
                } else {
                    map.put("remark", remark);
                }
            }
        }
        XutilsHttp.post2(this, GlobalUrl.MEETING_ATTEND_USER_STATUS, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.code.equals("1")) {
                    Toast.makeText(BTMeetingDetailUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    getMeetingDetail();//刷新页面
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "提交中...");
    }

    //获取网络数据
    private void getMeetingDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        map.put("message_type", message_type);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The event is posted on every response, before checking whether rst has data.
                postEvent(new EventEntity(100));
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first record is shown, and the views are touched on the UI
                            // thread because the callback thread is not assumed.
                            if (model.rst.get(0) != null) {
                                //设置各个控件数据
                                updateUI(model.rst.get(0));
                            }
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
     * Mode is decided here: with pageSign "1", a stored user_id equal to the creator gives the
     * detail layout, any other user the notice layout; pageSign "2" gives the approval layout.
     * Views, titles and listeners are set up again on every call, then fields are bound.
     */
    private void updateUI(Rst rst) {
        if ("1".equals(pageSign)) {
            String load_user = SpUtils.readStringValue(this, "user_id");
            if (load_user.equals(rst.create_user)) {
                if (isFirst) {
                    setContentView(R.layout.activity_meetingdetail);
                }
                isDetail = true;
            } else {
                if (isFirst) {
                    setContentView(R.layout.activity_meetingnotify);
                }
                isAttend = true;
            }
        } else if ("2".equals(pageSign)) {
            if (isFirst) {
                setContentView(R.layout.activity_meetingapprove);
            }
            isApproval = true;
        }
        isFirst = false;
        initView();
        initData();
        initListener();
        TextViewUtils.setText(tv_meetingRoom, rst.conference_name);
        TextViewUtils.setText(tv_meetingName, rst.meet_name);
        TextViewUtils.setText(tv_startTime, TimeUtils.timeStamp2Date(rst.start_time, null));
        TextViewUtils.setText(tv_endTime, TimeUtils.timeStamp2Date(rst.end_time, null));
        TextViewUtils.setText(tv_describe, rst.meet_describe);
        TextViewUtils.setText(tv_attendNumber, rst.total);
        TextViewUtils.setText(tv_attendMembers, rst.acceptPerson);
        TextViewUtils.setText(tv_meetingRoomNo, rst.room_name);
        TextViewUtils.setText(tv_meetingRoomLocation, rst.room_place);
        TextViewUtils.setText(tv_meetingRoomDevice, rst.room_facility);
        create_user = rst.create_user;
        // The submit and toggle checks read state from here, so they always use the latest server
        // value.
        state = rst.state;
        if (isDetail) {
            if ("0".equals(rst.state)) {
                tv_status.setText("未审核");
                iv_next.setVisibility(View.GONE);
            } else if ("1".equals(rst.state)) {
                iv_next.setVisibility(View.VISIBLE);
                tv_status.setText("同意");
            } else if ("2".equals(rst.state)) {
                tv_status.setText("拒绝");
                iv_next.setVisibility(View.GONE);
            } else if ("3".equals(rst.state)) {
                tv_status.setText("已撤销");
                iv_next.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(rst.remark)) {
                TextViewUtils.setText(tv_remark, "[暂无审核意见]");
            } else {
                TextViewUtils.setText(tv_remark, rst.remark);
            }
        } else {
            if (isApproval) {
                // Once reviewed, the stored remark is shown read-only and the approve and return
                // buttons are hidden, so only state "0" can be decided.
                if (!"0".equals(rst.state)) {
                    et_remark.setText(rst.remark);
                    et_remark.setClickable(false);
                    et_remark.setFocusable(false);
                    state = rst.state;
                    iv_tag.setVisibility(View.VISIBLE);
                    btn_agree.setVisibility(View.GONE);
                    btn_disagree.setVisibility(View.GONE);
                }
                TextViewUtils.setText(tv_apply, rst.createName);
            } else {
                if (isAttend) {
                    flag = rst.flag;
                    // Attending: the switch is swapped for a fixed label, the button becomes
                    // sign-in, and the sign-in and sign-out rows appear with their status from
                    // sign_flag and sign_out_flag.
                    if ("1".equals(flag)) {
                        switchButton.openSwitch();
                        tv_submit.setText("签到");
                        tv_attend.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.GONE);
                        tv_attend.setText("出席");
                        rl_signIn.setVisibility(View.VISIBLE);
                        rl_signOut.setVisibility(View.VISIBLE);
                        String sign_flag = rst.sign_flag;
                        if ("0".equals(sign_flag)) {
                            tv_signIn.setText("未签到");
                        } else if ("1".startsWith(sign_flag)) {
                            tv_signIn.setText("已签到");
                        }
                        String sign_out_flag = rst.sign_out_flag;
                        if ("0".equals(sign_out_flag)) {
                            tv_signOut.setText("未签退");
                        } else if ("1".startsWith(sign_out_flag)) {
                            tv_signOut.setText("已签退");
                        }
                    } else {
                        // Not attending: the stored reason is shown read-only with the reason
                        // rows, and the button also becomes sign-in. With flag "0" neither branch
                        // runs, so the switch and submit button stay active.
                        if ("2".equals(flag)) {
                            switchButton.closeSwitch();
                            rl_reason1.setVisibility(View.VISIBLE);
                            rl_reason2.setVisibility(View.VISIBLE);
                            TextViewUtils.setText(tv_apply, rst.createName);
                            et_reason.setText(rst.remarks);
                            et_reason.setFocusable(false);
                            tv_submit.setText("签到");
                            tv_attend.setVisibility(View.VISIBLE);
                            switchButton.setVisibility(View.GONE);
                            tv_attend.setText("不出席");
                            rl_signIn.setVisibility(View.VISIBLE);
                            rl_signOut.setVisibility(View.VISIBLE);
                        }
                    }
                    switchButton.setFocusable(false);
                    TextViewUtils.setText(tv_apply, rst.createName);
                    rl_meetingRoomDevice.setVisibility(View.GONE);
                    //隐藏输入法
                    hideSoftKeyboard();
                }

            }
        }
    }

    @Override
    protected void onPause() {
        // The client is null until location permission is granted, so it is stopped only if it
        // exists. Clearing lastLocation lets the first fix after resuming pass the duplicate
        // check.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and after a permission grant has built the client, which is where
        // location updates actually start.
        if (mLocClient != null) {
            mLocClient.start();
        }
        super.onResume();
    }

    /**
     * Pairs with registEvent and initMapSetting in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
        unregisterReceiver(mBaiduReceiver);
        listener.unregister();
    }

//--------------------------------------------请求Permission----------------------------------------------

    @AfterPermissionGranted(101)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            Intent intent = new Intent(this, QRScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限",
                    101, Manifest.permission.CAMERA);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the location request made in initMapSetting. Only a grant of that
        // request builds the location client.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMapWithLocationClient();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog. Its request code 101 matches the
        // camera request in cameraTask.
        if (EasyPermissions.somePermissionPermanentlyDenied(BTMeetingDetailUnit.this, perms)) {
            new AppSettingsDialog.Builder(BTMeetingDetailUnit.this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null)
                    .setRequestCode(101)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        if (requestCode == REQUEST_CODE) {
            handleQRResult(data);
        }
    }

    /**
     * Only result_type 1 is processed. The text is split on "&": for "42&sign_out", s[0] "42" must
     * equal linked_id and s[1] "sign_out" is sent as the sign flag. Text without "sign", or with
     * another meeting id, shows the invalid-code toast.
     */
    private void handleQRResult(Intent data) {
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (TextUtils.isEmpty(result)) {
                    Toast.makeText(this, "无效二维码", Toast.LENGTH_SHORT).show();
                } else {
                    //二维码内容格式为 会议id&签到标识(sign/sign_out)
                    try {
                        Log.i("==========扫描结果 ", result);
                        if(result.contains("sign")||result.contains("sign_out")){
                            String[] s= result.split("&");
                            if(linked_id.equals(s[0])){
                                //提交签到签退
                                submitSign(linked_id,s[1]);
                            }else{
                                Toast.makeText(this, "无效二维码", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(this, "无效二维码", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        Log.i("======= ", e.toString());
                        Toast.makeText(this, "无效二维码", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * A WiFi match needs a non-empty ip equal to one of the listed wifi_ip values and distance at
     * most 300. When there is no match, distance above 300 ends the attempt. So the request goes
     * out only when distance is at most 300; a match changes which path is logged. Example:
     * distance 250 with no match still posts, while distance 1000 is refused.
     */
    private void submitSign(String id, final String flag) {
        boolean isSign = false;
        //先验证WiFi再验证GPS定位
        if (wifiBeans != null && wifiBeans.size() > 0 && !TextUtils.isEmpty(ip) && distance <= 300) {
            for (WifiBean wifiBean : wifiBeans) {
                if (ip.equals(wifiBean.wifi_ip)) {
                    isSign = true;
                    Log.i("========ip ", ip);
                }
            }
        }
        if (!isSign) {
            Log.i("======= ", "定位签到");
            if (distance > 300) {
                Toast.makeText(this, "不在学校范围内", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Log.i("======= ", "wifi签到");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", id);
        // The device id is sent together with the meeting id and the sign flag.
        map.put("mobileId", AppInfoUtils.getUniqueId(this));
        map.put("flag", flag);
        Log.i("=======map ", new Gson().toJson(map));
        XutilsHttp.post2(this, GlobalUrl.MEETING_SIGN_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "sign" and "sign_out" update a status row. Any other flag text from
                        // the QR code is still posted, but nothing on screen changes.
                        if ("1".equals(model.code)) {
                            if ("sign".equals(flag)) {
                                Toast.makeText(BTMeetingDetailUnit.this, "签到成功", Toast.LENGTH_SHORT).show();
                                tv_signIn.setText("已签到");
                            } else if ("sign_out".equals(flag)) {
                                Toast.makeText(BTMeetingDetailUnit.this, "签退成功", Toast.LENGTH_SHORT).show();
                                tv_signOut.setText("已签退");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(BTMeetingDetailUnit.this, "签到失败", Toast.LENGTH_SHORT).show();
            }
        }, "签到中...");

    }

//--------------------------百度地图-----------------------------------------

    //获取签到设置（学校位置及WiFi信息）
    private void getSignInSettingInfo(final double latitude, final double longitude) {
        // Only the token is sent. The coordinates of the fix that triggered the request are
        // captured, so the first distance is computed for that fix.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing isGet ends the fetching. The model is cached for later
                            // fixes, which call updateUI(Model, double, double) directly.
                            isGet = false;
                            BTMeetingDetailUnit.this.model = model;
                            updateUI(model, latitude, longitude);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    //计算当前位置与学校位置的距离，并记录可签到的WiFi
    private void updateUI(Model model, double lag, double lon) {
        // latitude, longitude and radius are comma-separated lists read by index. latitudes[i]
        // pairs with longitudes[i], so longitudes needs at least as many entries, and each entry
        // must parse as a double or Double.valueOf throws. If any of the three is null, distance
        // keeps its previous value.
        String latitude = model.rst.get(0).latitude;
        String longitude = model.rst.get(0).longitude;
        String radius = model.rst.get(0).radius;
        if (latitude != null && longitude != null && radius != null) {
            String[] latitudes = latitude.split(",");
            String[] longitudes = longitude.split(",");
            String[] radiuses = radius.split(",");
            LatLng current = new LatLng(lag, lon);
            //当前定位坐标转换为百度坐标
            CoordinateConverter converter = new CoordinateConverter();
            // The current fix is gcj02, per the client option. COMMON converts it to Baidu
            // coordinates so both points are in the same system before the distance is measured.
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(current);
            LatLng currentBd = converter.convert();
            // distance ends up holding the distance to the nearest point.
            distance = Double.MAX_VALUE;
            for (int i = 0; i < latitudes.length; i++) {
                double[] schoolBd = GPSUtil.gcj02_To_Bd09(Double.valueOf(latitudes[i]), Double.valueOf(longitudes[i]));
                // Example: with two school points at 120 and 450, distance ends at 120, which is
                // under the 300 limit in submitSign.
                distance = Math.min(distance, LocationUtils.getDistance(currentBd.latitude, currentBd.longitude, schoolBd[0], schoolBd[1]));
            }
            Log.i("========distance ", "" + distance);
        }
        // The WiFi list is replaced, not merged, so only entries from the latest settings response
        // count.
        wifiBeans.clear();
        if (model.rst3 != null && model.rst3.size() != 0) {
            for (Rst3 rst3 : model.rst3) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.id = rst3.id;
                wifiBean.wifi_ip = rst3.wifi_ip;
                wifiBean.wifi_name = rst3.wifi_name;
                wifiBeans.add(wifiBean);
            }
        }
        Log.i("======== ", wifiBeans.toString());
    }

//--------------------------------WiFi-------------------------------------------


    private WLANListener listener;

    WLANListener.WLANStateListener wlanStateListener = new WLANListener.WLANStateListener() {
        @Override
        public void onStateChanged() {

        }

        @Override
        public void onStateDisabled() {
            // With WiFi off, getNetIp returns null, so ip is cleared and WiFi matching is off
            // until the next enable.
            Log.i("=========", "WLAN已经关闭");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ip = getNetIp();
                }
            });
        }

        @Override
        public void onStateDisabling() {
            Log.i("=========", "WLAN正在关闭");
        }

        @Override
        public void onStateEnabled() {
            Log.i("=========", "WLAN已经打开");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ip is set on the UI thread, where submitSign also reads it.
                    ip = getNetIp();
                    if (!TextUtils.isEmpty(ip)) {
                        Log.i("=========ip ", ip);
                    }

                }
            });
        }

        @Override
        public void onStateEnabling() {
            Log.i("=========", "WLAN正在打开");
        }

        @Override
        public void onStateUnknow() {
            Log.i("=========", "未知");
        }
    };

    /**
     * Returns the DHCP server address of the WiFi network, not the device's own address;
     * submitSign matches this value against wifi_ip. Returns null when WiFi is off or there is no
     * DHCP info.
     */
    public String getNetIp() {
        WifiManager wifi = (WifiManager) MyApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || !wifi.isWifiEnabled())
            return null;
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null)
            return null;
        return intToIp(dhcp.serverAddress);
    }

    public String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Handles a QR image sent over the event bus. The image path is resolved from the uri and
     * decoded, then the text is parsed the same way as a camera scan and passed to submitSign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEntry codeEntry) {
        final Uri uri = codeEntry.uri;
        if (uri != null) {
            try {
                CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.i("======result ", result);
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(BTMeetingDetailUnit.this, "无效二维码", Toast.LENGTH_SHORT).show();
                        } else {
                            //二维码内容格式为 会议id&签到标识(sign/sign_out)
                            try {
                                Log.i("==========扫描结果 ", result);
                                if(result.contains("sign")||result.contains("sign_out")){
                                    String[] s= result.split("&");
                                    if(linked_id.equals(s[0])){
                                        //提交签到签退
                                        submitSign(linked_id,s[1]);
                                    }else{
                                        Toast.makeText(BTMeetingDetailUnit.this, "无效二维码", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(BTMeetingDetailUnit.this, "无效二维码", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JsonSyntaxException e) {
                                Log.i("======= ", e.toString());
                                Toast.makeText(BTMeetingDetailUnit.this, "无效二维码", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(BTMeetingDetailUnit.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Errors while resolving the path or starting the decode are only printed, so
                // nothing appears on screen.
                e.printStackTrace();
            }
        }
    }
}
