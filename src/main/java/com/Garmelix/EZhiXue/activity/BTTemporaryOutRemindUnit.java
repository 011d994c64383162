/*
 * Shows one temporary-leave record and lets the student confirm their return to school. onCreate
 * reads the record keys from the intent, registers location, SDK-error and WLAN listeners, and
 * then waits for location fixes. The first usable fix loads the check-in settings (school points
 * and Wi-Fi list), measures the distance to the nearest school point, and then loads and renders
 * the leave detail. Later fixes only recompute that distance from the cached settings. The return
 * button posts a verify request only after a detail has loaded and the distance is at most 300.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.listener.WLANListener;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.LocationUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location callbacks, the WLAN callbacks and the button handler all share the state below:
 * distance, ip, wifiBeans and temOutside.
 */
public class BTTemporaryOutRemindUnit extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_sure;
    private TextView tv_title;
    private TextView tv_sure;
    private String pageSign;
    private String id;
    private String message_type;
    private String linked_id;
    private RelativeLayout rl_confirm,rl_confirmTime,rl_confirmArea;
    private TextView tv_status,tv_time,tv_section,tv_day,
            tv_confirm,tv_confirmTime,tv_confirmArea,tv_reason,
            tv_remark;
    /**
     * Leave record from the detail request; it stays null until that request returns, and
     * confirmSchool does nothing while it is null.
     */
    private Rst temOutside;
    private double lag,lon;
    /**
     * Cached check-in settings response, reused by location fixes that arrive after the first
     * successful settings load.
     */
    private Model model;

    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    private BaiduSDKReceiver mBaiduReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(MyApplication.applicationContext);
        setContentView(R.layout.activity_temporaryoutdetail);
        initView();
        initTempData();
        initMapSetting();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
    }

    private void initTempData() {
        // The four extras are sent unchanged as query parameters of the detail request; a missing
        // extra becomes a null parameter value.
        pageSign = getIntent().getStringExtra("pageSign");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        linked_id = getIntent().getStringExtra("linked_id");
    }

    private void initData() {
        tv_title.setText("详情");
        tv_sure.setText("归校");
    }

    /**
     * Watches two SDK error broadcasts, creates the location client if permission is already
     * granted (otherwise onRequestPermissionsResult does it), and starts tracking Wi-Fi state for
     * the IP check.
     */
    private void initMapSetting() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        this.registerReceiver(mBaiduReceiver, iFilter);
        if(PermissionUtils.getInstance(this).requestLocationPermissions(this, 0)){
            showMapWithLocationClient();
        }

        listener = new WLANListener(this);
        listener.register(wlanStateListener);
    }

    /**
     * True until the settings request returns a non-empty rst; while true, each new fix triggers a
     * settings fetch.
     */
    private boolean isGet = true;
    /**
     * Starts at 1000 so that a confirm before any distance is computed fails the 300 check.
     */
    private double distance = 1000;
    private List<WifiBean> wifiBeans = new ArrayList<>();
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Toast.makeText(BTTemporaryOutRemindUnit.this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
                return;
            }
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }

            // Skip updates that report the same position as before
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude()
                        && lastLocation.getLongitude() == location.getLongitude()) {
                    return;
                }
            }
            lastLocation = location;

            // A fix at latitude or longitude exactly 0 never starts the settings fetch, but it is
            // still stored and can feed updateUI on a later pass.
            if (isGet){
                if (lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0){
                    getTemporaryInfo(lastLocation.getLatitude(),lastLocation.getLongitude());
                }
            }else {
                if (model != null){
                    updateUI(model,lastLocation.getLatitude(),lastLocation.getLongitude());
                }
            }

            // lag and lon keep the most recent accepted position.
            lag = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }
    }

    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String str_msg = BTTemporaryOutRemindUnit.this.getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String str_check =BTTemporaryOutRemindUnit.this.getResources().getString(R.string.please_check);
                Toast.makeText(BTTemporaryOutRemindUnit.this,str_check, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(BTTemporaryOutRemindUnit.this,str_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Static, so it is shared by every instance of this activity; onPause clears it.
     */
    private static BDLocation lastLocation;
    /**
     * Configures the client for GPS, high accuracy, gcj02 coordinates and a 1000 ms scan span,
     * with address lookup. Fixes start only when onResume calls start.
     */
    private void showMapWithLocationClient() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        int span = 1000;
        option.setScanSpan(span);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }
    @Override
    protected void onPause() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        if (mLocClient != null) {
            mLocClient.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in initMapSetting and registEvent.
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        unregisterReceiver(mBaiduReceiver);
        listener.unregister();
        unregistEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the one passed to requestLocationPermissions in initMapSetting;
        // only a grant of the first permission creates the client.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMapWithLocationClient();
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_sure = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        // The apply section of the shared layout is hidden because this screen only shows an
        // existing record.
        findViewById(R.id.rl_apply).setVisibility(View.GONE);

        rl_confirm = (RelativeLayout) findViewById(R.id.rl_confirm);
        rl_confirmTime = (RelativeLayout) findViewById(R.id.rl_confirmTime);
        rl_confirmArea = (RelativeLayout) findViewById(R.id.rl_confirmArea);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_section = (TextView) findViewById(R.id.tv_section);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirmTime = (TextView) findViewById(R.id.tv_confirmTime);
        tv_confirmArea = (TextView) findViewById(R.id.tv_confirmArea);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                confirmSchool();
                break;
        }
    }

    /**
     * Either branch continues only when distance is at most 300, because the Wi-Fi match itself
     * requires distance <= 300. The IP match only decides which log line is written. With distance
     * 1000 (no fix yet), a toast is shown and the method returns.
     */
    private void confirmSchool(){
        if (temOutside == null) {
            return;
        }
        boolean isIn = false;
        if (wifiBeans != null && wifiBeans.size() > 0 && !TextUtils.isEmpty(ip) && distance <= 300){
            for (WifiBean bean : wifiBeans){
                // ip is the address from getNetIp; it is compared with each configured wifi_ip.
                // Several matches just log several times.
                if (ip.equals(bean.wifi_ip) ){
                    isIn = true;
                    Log.i("========ip ",ip);
                }
            }
        }
        if (!isIn) {
            Log.i("======= ", "定位签到");
            if (distance > 300) {
                Toast.makeText(this, "不在学校范围内", Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            Log.i("======= ", "wifi签到");
        }

        // The return place sent to the server is the stored school name, not the measured
        // position.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(BTTemporaryOutRemindUnit.this, "token"));
        params.put("UUID", temOutside.uuid);
        params.put("confirm_back_addr",  SpUtils.readStringValue(this, "schoolName"));
        Log.i("========= ",new Gson().toJson(params));
        XutilsHttp.post2(this, GlobalUrl.TEMPORARYOUT_VERIFY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" shows the message, posts event 51 and closes the screen; other
                // codes and failures leave the screen unchanged.
                if ("1".equals(model.code)){
                    Toast.makeText(BTTemporaryOutRemindUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(51));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        }, "归校中...");
    }

    /***
     * 获取临时外出相关属性
     */
    private void getTemporaryInfo(final double latitude, final double longitude) {
        // On a non-empty rst the response is cached, the distance and Wi-Fi list are rebuilt, and
        // then the detail request follows. An empty rst leaves isGet true, so the next new fix
        // retries.
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null && model.rst.size() != 0){
                    // Switches to the UI thread before touching fields and views, so that state
                    // shared with the location callback is changed on one thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isGet = false;
                            BTTemporaryOutRemindUnit.this.model = model;
                            updateUI(model,latitude,longitude);
                            getTemporaryOutNoticeDetail();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    /**
     * Event 100 is posted on every response, even an empty one. The first rst entry becomes
     * temOutside, which enables confirmSchool.
     */
    private void getTemporaryOutNoticeDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("message_type", message_type);
        params.put("linked_id", linked_id);
        params.put("pageSign", pageSign);
        params.put("id", id);

        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                postEvent(new EventEntity(100));
                if (model.rst != null && model.rst.size() != 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            temOutside = model.rst.get(0);
                            updateUI2(temOutside);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    /**
     * Recomputes distance as the minimum over all school points. latitude and longitude are
     * parallel comma lists: "30.1,30.2" with "120.1,120.2" gives two points, and distance is the
     * smaller of the two. If any of the three fields is null, distance keeps its previous value.
     */
    private void updateUI(Model model,double curLatitude,double curLongitude){
        String latitude = model.rst.get(0).latitude;
        String longitude = model.rst.get(0).longitude;
        String radius = model.rst.get(0).radius;
        if (latitude != null && longitude != null && radius != null){
            String[] lat = latitude.split(",");
            String[] lon = longitude.split(",");
            radius.split(",");

            LatLng sourceLatLng = new LatLng(curLatitude,curLongitude);
            CoordinateConverter converter = new CoordinateConverter();
            // The fix was requested as gcj02 and goes through the converter from the COMMON type.
            // Each school point goes through gcj02_To_Bd09, so both ends are converted before they
            // are measured.
            converter.from(CoordinateConverter.CoordType.COMMON);
            // sourceLatLng待转换坐标
            converter.coord(sourceLatLng);
            LatLng desLatLng = converter.convert();
            // Reset to MAX_VALUE so that Math.min picks the nearest point of this response and not
            // a value left over from an earlier fix.
            distance = Double.MAX_VALUE;
            for (int i = 0; i < lat.length; i++){
                double[] s = GPSUtil.gcj02_To_Bd09(Double.valueOf(lat[i]), Double.valueOf(lon[i]));
                distance = Math.min(distance, LocationUtils.getDistance(desLatLng.latitude,desLatLng.longitude,s[0],s[1]));
            }
            Log.i("========distance ",distance + "");
        }

        // The list is cleared and rebuilt on every call, so only the Wi-Fi entries of the latest
        // settings response are matched in confirmSchool.
        wifiBeans.clear();
        if (model.rst3 != null && model.rst3.size() != 0){
            for (Rst3 bean : model.rst3){
                WifiBean wifiBean = new WifiBean();
                wifiBean.id = bean.id;
                wifiBean.wifi_ip = bean.wifi_ip;
                wifiBean.wifi_name = bean.wifi_name;
                wifiBeans.add(wifiBean);
            }
        }
    }

    /**
     * apply_result codes "0", "1" and "2" each map to a status label; any other value leaves the
     * previous text.
     */
    private void updateUI2(Rst bean) {
        String status = bean.apply_result;
        if ("0".equals(status)) {
            TextViewUtils.setText(tv_status, "待审核");
        } else if ("1".equals(status)) {
            TextViewUtils.setText(tv_status, "同意");
        } else if ("2".equals(status)) {
            TextViewUtils.setText(tv_status, "拒绝");
        }
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(bean.create_time, "MM-dd HH:mm"));
        String absent_time = TimeUtils.timeStamp2Date(bean.start_time, "MM-dd HH:mm") + "~" + TimeUtils.timeStamp2Date(bean.end_time, "MM-dd HH:mm");
        TextViewUtils.setText(tv_section, absent_time);
        String dayNum = bean.span_hour + "小时";
        tv_day.setText(dayNum);
        TextViewUtils.setText(tv_reason, bean.apply_reason);
        String remark = bean.verify_remark;
        if (TextUtils.isEmpty(remark)) {
            TextViewUtils.setText(tv_remark, "[暂无审核意见]");
        } else {
            TextViewUtils.setText(tv_remark, bean.verify_remark);
        }
        String confirms = bean.confirm_status;
        // Status "0" (not yet back) shows the return button and hides the return time and place.
        // Status "1" hides the button and fills in both. Any other value leaves the visibility
        // from the layout.
        if ("0".equals(confirms)) {
            tv_confirm.setText("未归校");
            rl_confirm.setVisibility(View.VISIBLE);
            rl_confirmTime.setVisibility(View.GONE);
            rl_confirmArea.setVisibility(View.GONE);
            rl_sure.setVisibility(View.VISIBLE);
        } else if ("1".equals(confirms)) {
            rl_confirmTime.setVisibility(View.VISIBLE);
            rl_confirmArea.setVisibility(View.VISIBLE);
            tv_confirm.setText("已归校");
            rl_confirm.setVisibility(View.VISIBLE);
            rl_sure.setVisibility(View.GONE);
            String confirmTime = TimeUtils.timeStamp2Date(bean.confirm_back_time, "MM-dd HH:mm");
            TextViewUtils.setText(tv_confirmTime, confirmTime);
            // A return place that is empty or the literal text "null" falls back to the stored
            // school name.
            if (!TextUtils.isEmpty(bean.confirm_back_addr) && !"null".equals(bean.confirm_back_addr)) {
                TextViewUtils.setText(tv_confirmArea, bean.confirm_back_addr);
            } else {
                TextViewUtils.setText(tv_confirmArea, SpUtils.readStringValue(this, "schoolName"));
            }
        }
    }

    private WLANListener listener;

    /**
     * Refreshed on every WLAN enable or disable event. A null value makes confirmSchool skip the
     * Wi-Fi match.
     */
    private String ip;

    WLANListener.WLANStateListener wlanStateListener = new WLANListener.WLANStateListener() {
        @Override
        public void onStateChanged() {
        }

        @Override
        public void onStateUnknow() {
            Log.i("=========", "未知");
        }

        @Override
        public void onStateEnabling() {
            Log.i("=========", "WLAN正在打开");
        }

        @Override
        public void onStateEnabled() {
            Log.i("=========", "WLAN已经打开");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read on the UI thread so that ip is written on the same thread that
                    // confirmSchool reads it from.
                    ip = getNetIp();
                    if (!TextUtils.isEmpty(ip)){
                        Log.i("=========ip ", ip);
                    }
                }
            });
        }

        @Override
        public void onStateDisabling() {
            Log.i("=========", "WLAN正在关闭");
        }

        @Override
        public void onStateDisabled() {
            Log.i("=========", "WLAN已经关闭");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ip = getNetIp();
                }
            });
        }
    };

    /**
     * Returns the DHCP serverAddress as dotted text when Wi-Fi is enabled. It returns null when
     * Wi-Fi is off, the service is missing, or there is no DHCP info.
     */
    public String getNetIp() {
        WifiManager wifiManager = (WifiManager) MyApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            int ip = 0;

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null)
                ip = dhcpInfo.serverAddress;
            else
                return null;
            return intToIp(ip);
        }
        return null;
    }

    /**
     * The int holds the lowest byte as the first octet: 0x0101A8C0 gives 192.168.1.1. Masking each
     * shifted value with 0xFF keeps the sign bit of a high first byte from producing a negative
     * octet.
     */
    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
