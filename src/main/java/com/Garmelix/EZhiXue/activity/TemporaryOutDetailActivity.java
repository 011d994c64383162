/*
 * Shows one temporary-leave record passed in the launching intent and lets the user confirm being
 * back at school. onCreate renders the record, configures a Baidu LocationClient and registers a
 * WLAN state listener. The first usable location fix fetches sign-in settings, and each later
 * distinct fix recomputes the distance to the nearest school point from the cached settings. The
 * Wi-Fi callbacks keep ip set to the DHCP server address of the current network. confirmSchool
 * reads distance, ip and the allowed Wi-Fi list, and it posts the return confirmation only when
 * distance is 300 or less.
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
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.TemOutside;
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

public class TemporaryOutDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_sure;
    private TextView tv_title;
    private TextView tv_sure;
    private RelativeLayout rl_confirm;
    private RelativeLayout rl_confirmTime;
    private RelativeLayout rl_confirmArea;
    private TextView tv_status;
    private TextView tv_time;
    private TextView tv_section;
    private TextView tv_day;
    private TextView tv_confirm;
    private TextView tv_confirmTime;
    private TextView tv_confirmArea;
    private TextView tv_reason;
    private TextView tv_remark;
    /**
     * Record being shown. initData fills it from the intent extra, and confirmSchool reads it
     * again for its UUID, so confirming requires that extra to be present.
     */
    private TemOutside temOutside;
    private BaiduSDKReceiver mBaiduReceiver;
    private MyLocationListenner myListener;
    /**
     * Static, so it is shared by every instance of this screen. onPause clears it so that the
     * first fix after resuming is never dropped as a repeat of an older one.
     */
    private static BDLocation lastLocation;
    private double lag;
    private double lon;
    /**
     * DHCP server address of the current Wi-Fi, written only by the WLAN enabled and disabled
     * callbacks. It stays null until one of them fires, which keeps confirmSchool on the
     * distance-only path.
     */
    private String ip;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initMapSetting because showMapWithLocationClient registers this listener
        // with the client.
        myListener = new MyLocationListenner();
        // The Baidu SDK is initialized before the layout is inflated and before LocationClient or
        // CoordinateConverter are created in the later steps.
        SDKInitializer.initialize(MyApplication.applicationContext);
        setContentView(R.layout.activity_temporaryoutdetail);
        initView();
        initMapSetting();
        initData();
        initListener();

        // Registers with the event mechanism of BaseActivity; onDestroy undoes it with
        // unregistEvent.
        registEvent();

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_sure.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        // The title bar's right button becomes the return-to-school action, and onClick routes it
        // to confirmSchool.
        tv_sure.setText("归校");
        Intent intent = getIntent();
        temOutside = intent.getParcelableExtra("temOutside");
        // Without the extra, the detail rows keep their layout defaults.
        if (temOutside != null) {
            updateUI2(temOutside);
        }
    }

    private void initMapSetting() {
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // These two action strings must match the ones BaiduSDKReceiver compares against.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);


        // Without permission at this point mLocClient stays null until onRequestPermissionsResult
        // builds it; until then no fix arrives, distance stays 1000 and confirmSchool refuses.
        boolean isHasPermission = PermissionUtils.getInstance(this).requestLocationPermissions(this, 0);
        // 有定位权限时初始化定位
        if (isHasPermission) {
            showMapWithLocationClient();
        }
        // Registered after location setup and released in onDestroy. Its callbacks are the only
        // writers of ip.
        listener=new WLANListener(this);
        listener.register(wlanStateListener);
    }

    //定位SDK的核心类
    private LocationClient mLocClient;
    /**
     * Only configures the client; it is first started in onResume, which runs after onCreate and
     * after the permission result.
     */
    private void showMapWithLocationClient() {
        mLocClient=new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes are requested in GCJ-02 on the next line. updateUI converts each fix with
        // CoordinateConverter from COMMON before measuring distance.
        option.setLocationMode( LocationClientOption.LocationMode.Hight_Accuracy);
        //gcj02  bd09ll
        option.setCoorType("gcj02");
        // A 1000 ms scan span makes the client report repeatedly while started. Repeats at
        // identical coordinates are dropped in onReceiveLocation.
        option.setScanSpan(1000);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        // Location updates run only while the screen is in the foreground, and onResume restarts
        // them.
        if (mLocClient != null){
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
        // Stops the client and drops the receiver, WLAN listener and event registrations made
        // during onCreate.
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
        // Request code 0 matches the one passed to requestLocationPermissions in initMapSetting.
        // Only the first permission in the result is checked.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMapWithLocationClient();
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_sure = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        // The apply row is hidden on this detail screen.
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
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                confirmSchool();
                break;
        }
    }

    //确认归校
    private void confirmSchool() {
        // isConfirm becomes true only when all of these hold: the settings listed at least one
        // Wi-Fi entry, ip is known, distance is at most 300, and ip equals an entry's wifi_ip.
        boolean isConfirm=false;
        if(wifiBeans!=null && wifiBeans.size()>0 && !TextUtils.isEmpty(ip) ) {
            if (distance <= 300) {
                for (WifiBean wifiBean : wifiBeans) {
                    if (ip.equals(wifiBean.wifi_ip)) {
                        isConfirm=true;
                        Log.i("========ip ", ip );
                    }
                }
            }
        }
        // In both branches the request is sent only when distance is at most 300, so a Wi-Fi match
        // changes only which log line is written. distance starts at 1000 and stays there until
        // updateUI measures it, so confirming earlier shows the out-of-range toast. Example:
        // distance 120 with an unlisted ip still posts, while distance 450 never does.
        if (!isConfirm){
            Log.i("======= ","定位签到" );
            if (distance > 300) {
                Toast.makeText(this, "不在学校范围内", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Log.i("======= ","wifi签到" );
        }

        // The reported return address is the stored schoolName, not anything derived from the
        // location fix.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("UUID", temOutside.uuid);
        params.put("confirm_back_addr", SpUtils.readStringValue(this, "schoolName"));
        Log.i("========= ",new Gson().toJson(params) );
        XutilsHttp.post2(this, GlobalUrl.TEMPORARYOUT_VERIFY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success: the message is shown, EventEntity(51) is posted
                // and the screen closes. Any other code does nothing here.
                if ("1".equals(model.code)) {
                    Toast.makeText(TemporaryOutDetailActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(51));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {

            }
        }, "归校中...");
    }

    /**
     * Cached sign-in settings from the first non-empty response. onReceiveLocation reuses them to
     * recompute distance on later fixes without another request.
     */
    private Model model;
    /**
     * Stays true until a non-empty settings response has been handled on the UI thread, so fixes
     * arriving before then each start their own request.
     */
    private boolean isGet = true;
    /**
     * The initial value is above the 300 limit, which keeps confirmSchool refusing until updateUI
     * has measured a real distance.
     */
    private double distance = 1000;
    /**
     * Rebuilt from rst3 on every updateUI call and matched against ip in confirmSchool.
     */
    private List<WifiBean> wifiBeans = new ArrayList<>();
    /**
     * Requests sign-in settings with the stored token and passes the fix that triggered the
     * request on to updateUI. An empty or missing rst leaves isGet true, so the next distinct fix
     * asks again.
     */
    private void getTemporaryInfo(final double lat, final double lng) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null && model.rst.size() != 0) {
                    // The state changes and the distance calculation run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isGet = false;
                            TemporaryOutDetailActivity.this.model = model;
                            updateUI(model, lat, lng);
                        }
                    });

                }
            }

            @Override
            public void onFail(Throwable t, boolean isOnCallback) {

            }
        });
    }

    /**
     * Uses only rst[0]. latitude and longitude are comma-separated lists paired by index, so
     * longitude must have at least as many entries as latitude and every entry must parse as a
     * number, or this throws. distance ends as the distance to the nearest point. If any of the
     * three fields is null, the previous distance is kept.
     */
    private void updateUI(Model model, final double lag, final double lon) {
        String latitude = model.rst.get(0).latitude;
        String longitude = model.rst.get(0).longitude;
        String radius = model.rst.get(0).radius;
        if (latitude != null && longitude != null && radius != null) {
            String[] lats = latitude.split(",");
            String[] lns = longitude.split(",");
            radius.split(",");
            // The fix goes through Baidu's CoordinateConverter from COMMON, and each stored point
            // goes through GPSUtil.gcj02_To_Bd09, so both sides are converted before getDistance
            // compares them.
            LatLng oldLatLng = new LatLng(lag, lon);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(oldLatLng);
            LatLng newLatLng = converter.convert();
            // Reset to MAX_VALUE so that the loop keeps the minimum. Example: points at 450 and
            // 120 give 120, which passes the 300 check in confirmSchool.
            distance = Double.MAX_VALUE;
            for (int i = 0; i < lats.length; i++) {

                //高德地图坐标转百度
                double[] locs = GPSUtil.gcj02_To_Bd09(Double.valueOf(lats[i]), Double.valueOf(lns[i]));
                distance = Math.min(distance, LocationUtils.getDistance(newLatLng.latitude, newLatLng.longitude, locs[0], locs[1]));
            }
            Log.i("========distance ", distance + "");
        }
        // Cleared even when rst3 is null or empty, so an updated model with no Wi-Fi entries
        // leaves no entry for ip to match.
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
    }

    /**
     * 0 未归校
     * 1 已归校
     * @param temOutside
     */
    private void updateUI2(TemOutside temOutside) {

        TextViewUtils.setText(tv_status,temOutside.verifyPerson);
        TextViewUtils.setText(tv_time,TimeUtils.timeStamp2Date(temOutside.create_time,"MM-dd HH:mm"));
        TextViewUtils.setText(tv_section,TimeUtils.timeStamp2Date(temOutside.start_time,"MM-dd HH:mm")+"~"+TimeUtils.timeStamp2Date(temOutside.end_time,"MM-dd HH:mm"));
        tv_day.setText(temOutside.span_hour+"小时");
        TextViewUtils.setText(tv_reason,temOutside.apply_reason);
        if(TextUtils.isEmpty(temOutside.verify_remark)){
            TextViewUtils.setText(tv_remark,"[暂无审核意见]");
        }else{
            TextViewUtils.setText(tv_remark,temOutside.verify_remark);
        }
        // Status "0" shows the confirm button and hides the return time and place rows. "1" hides
        // the button and fills those rows. Any other value leaves visibility as the layout defines
        // it.
        String confirm_status = temOutside.confirm_status;
        if("0".equals(confirm_status)){
            tv_confirm.setText("未归校");
            rl_confirm.setVisibility(View.VISIBLE);
            rl_confirmTime.setVisibility(View.GONE);
            rl_confirmArea.setVisibility(View.GONE);
            rl_sure.setVisibility(View.VISIBLE);
        }else if("1".equals(confirm_status)) {
            rl_confirmTime.setVisibility(View.VISIBLE);
            rl_confirmArea.setVisibility(View.VISIBLE);
            tv_confirm.setText("已归校");
            rl_confirm.setVisibility(View.VISIBLE);
            rl_sure.setVisibility(View.GONE);
            TextViewUtils.setText(tv_confirmTime,TimeUtils.timeStamp2Date(temOutside.confirm_back_time,"MM-dd HH:mm"));
            // An empty value, or the literal text "null", falls back to the stored schoolName,
            // which is also what confirmSchool sends as the address.
            if(!TextUtils.isEmpty(temOutside.confirm_back_addr)&& !"null".equals(temOutside.confirm_back_addr)){
                TextViewUtils.setText(tv_confirmArea,temOutside.confirm_back_addr);
            }else{
               TextViewUtils.setText(tv_confirmArea,SpUtils.readStringValue(this,"schoolName"));
            }
        }
    }



    /**
     * Receives every fix from mLocClient and filters out errors and unchanged positions before
     * fetching settings or updating distance.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            //Receive Location
            if (location == null) {
                Toast.makeText(TemporaryOutDetailActivity.this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
                return;
            }
            // Server, network and criteria errors are dropped silently. Any other type, including
            // a successful fix, continues.
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            // A fix at exactly the same latitude and longitude as the previous one is skipped, so
            // the repeating scan does not recalculate while the position is unchanged.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude()
                        && lastLocation.getLongitude() == location.getLongitude()) {
                    return;
                }
            }
            lastLocation = location;
            //首次定位时请求签到设置，之后用已有设置重新计算距离
            if (isGet) {
                // A fix with latitude or longitude exactly 0 does not start the settings request,
                // but it is still kept as lastLocation.
                if (lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
                    getTemporaryInfo(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } else {
                if (model != null) {
                    updateUI(model, lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            }
            lag = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
        }

        /**
         * Only checks for null; POI results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            // Only actions registered in initMapSetting arrive here.
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);
                Toast.makeText(TemporaryOutDetailActivity.this, st2, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(TemporaryOutDetailActivity.this, st1, Toast.LENGTH_SHORT).show();

            }

        }
    }

    private WLANListener listener;

    /**
     * Only the enabled and disabled callbacks do work. The transitional and unknown states are
     * only logged.
     */
    WLANListener.WLANStateListener wlanStateListener = new WLANListener.WLANStateListener() {
        @Override
        public void onStateChanged() {

        }

        @Override
        public void onStateDisabled() {// wifi 状态 -- 已经关闭
            // wlan 关闭
            Log.i("=========", "WLAN已经关闭");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getNetIp returns null once Wi-Fi is off, so ip becomes null and
                    // confirmSchool relies on the distance check alone.
                    ip=getNetIp();
                }
            });

        }

        @Override
        public void onStateDisabling() {// wifi 状态 -- 正在关闭
            // wlan 关闭
            Log.i("=========", "WLAN正在关闭");
        }

        @Override
        public void onStateEnabled() {// wifi 状态 -- 已经打开
            // wlan 打开
            Log.i("=========", "WLAN已经打开");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Refreshes ip to the new network's DHCP server address. It can still be null
                    // if no DhcpInfo is available.
                    ip=getNetIp();
                    if(!TextUtils.isEmpty(ip)) {
                        Log.i("=========ip ", ip);
                    }
                }
            });

        }

        @Override
        public void onStateEnabling() {// wifi 状态 -- 正在打开
            // wlan 打开中
            Log.i("=========", "WLAN正在打开");
        }

        @Override
        public void onStateUnknow() {// wifi 状态 -- 未知
            Log.i("=========", "未知");
            // wlan 未知
        }

    };



    /**
     * 获取当前 WiFi 的 DHCP 服务器地址
     * @return
     */
    public String getNetIp(){
        WifiManager wim = (WifiManager) MyApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
        // Returns null when the service is missing, Wi-Fi is off or no DhcpInfo is available.
        // Otherwise it returns the DHCP server address in dotted form, which confirmSchool
        // compares with the wifi_ip strings.
        if (wim != null && wim.isWifiEnabled()) {
            DhcpInfo dhcp = wim.getDhcpInfo();
            if (dhcp != null) {
                String address = intToIp(dhcp.serverAddress);
                return address;
            }
        }
        return null;
    }

    /**
     * 将int类型的ip转为 xxx.xxx.xxx.xxx 格式
     * @param i
     * @return
     */
    public  String intToIp(int i) {
        // DhcpInfo holds the first octet in the lowest byte, so the bytes are read from low to
        // high. Example: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF keeps each octet in
        // 0..255 even when the int is negative.
        return (i & 0xFF) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16 ) & 0xFF) + "."+ (i >> 24 & 0xFF);
    }
}
