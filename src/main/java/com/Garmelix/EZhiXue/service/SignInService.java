/*
 * Runs in the background and signs the user in automatically when the device is inside a
 * configured area during a configured time section. Creation initialises the Baidu map SDK,
 * registers an SDK error receiver, prepares a stopped location client, requests the sign-in
 * settings and subscribes to EventBus. Loaded sections drive a handler tick every 10 seconds that
 * starts the location client only while the current time falls inside a section, late minutes
 * included. Each usable fix is checked against the first configured point and radius. If it is
 * inside and no local record exists for that section today, a sign-in is posted and a record
 * saved. The fields model, timeSection and lastLocation are shared by the handler, the location
 * listener and the HTTP callbacks.
 */
package com.Garmelix.EZhiXue.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.ListP;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.SignIn;
import com.Garmelix.EZhiXue.bean.SignInWay;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.utils.AppInfoUtils;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.LocationUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SignInService extends Service{
    /**
     * Registered on mLocClient in initSetting, so it receives a fix on every scan while the client
     * is started.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    /**
     * Recomputed by updateUI for each fix and read at the end of that same call.
     */
    private boolean isSignIn = false;
    private BaiduSDKReceiver mBaiduReceiver; // 接受百度地图错误信息
    /**
     * Assigned only when a section matches, so it keeps the last matched section after the window
     * closes.
     */
    private TimeSection timeSection;
    /**
     * Static, so it is shared by every instance. The listener writes it; updateUI and submitSignIn
     * read its address.
     */
    private static BDLocation lastLocation; // 保存位置信息
    /**
     * Stays null until the settings request succeeds, and the listener skips the area check until
     * then.
     */
    private Model model;
    private DbManager db;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    /**
     * Message code 1 is the refresh tick. Removing pending ticks before scheduling the next keeps
     * at most one queued. Extra ticks sent by getSignInInfo or onMessageEvent therefore do not
     * start a second loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !isDestory){
                Log.i("======== ", "定时刷新");
                isBetweenTimeSections();
                removeMessages(1);
                if (!isDestory) {
                    sendEmptyMessageDelayed(1, 10 * 1000);
                }
            }
        }
    };
    private boolean isDestory;
    /**
     * Cleared and refilled on each non-empty settings response; read on every tick.
     */
    private List<TimeSection> timeSections = new ArrayList<>();

    // 判断是否处于时间段
    private void isBetweenTimeSections(){
        boolean isBetween = false;
        // With no sections the client is left as it is, which after initSetting means stopped.
        if (timeSections == null || timeSections.size() == 0){
            return;
        }
        for (TimeSection timeSection:timeSections) {
            try {
                // The current stamp is compared directly with the section stamps, so both
                // TimeUtils conversions must share one base.
                long curStamp = TimeUtils.getCurStampHM();
                long startTimeStamp = TimeUtils.dateToStamp(timeSection.start_time);
                long endTimeStamp = TimeUtils.dateToStamp(timeSection.end_time);
                long lateTimeStamp = 0;
                if (!TextUtils.isEmpty(timeSection.lateTime)){
                    // Late minutes become milliseconds. For example, "10" gives 600000, so a
                    // section ending at 08:30 stays open until 08:40.
                    lateTimeStamp = Integer.valueOf(timeSection.lateTime)*60*1000;
                }
                // Sections are tried in list order, and the first that contains the current time
                // wins.
                if (curStamp>=startTimeStamp && curStamp <= endTimeStamp+lateTimeStamp){
                    isBetween = true;
                    this.timeSection = timeSection;
                    break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (isBetween){
            // Called on every tick inside the window. This also restarts the client after updateUI
            // stopped it for a submission that got no accepted code.
            mLocClient.start();
            Log.i("======== ", "在"+this.timeSection.name+"签到时间段内");
        }else {
            Log.i("======== ", "不在设置的签到时间段内");
            mLocClient.stop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("====== ", "开启签到服务");
        // The SDK must be initialised before initSetting creates the LocationClient.
        SDKInitializer.initialize(MyApplication.applicationContext);
        initSetting();
    }

    private void initSetting() {
        db = MyApplication.xdb;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("gcj02");//设置坐标类型 百度地图：bd09ll ; 国测局：gcj02
        // While started, the client reports a fix about once every 1000 ms.
        option.setScanSpan(1000);
        option.setPriority(1);//设置定位优先级
        option.setAddrType("all");//返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        // Kept stopped until a handler tick finds the current time inside a section.
        mLocClient.stop();
        getSignInInfo();
        EventBus.getDefault().register(this); //订阅事件
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Set first so a handler message that is already queued neither runs the time check nor
        // schedules another.
        isDestory = true;
        // Pairs with the registerReceiver call in initSetting.
        unregisterReceiver(mBaiduReceiver);
        if (mLocClient != null){
            mLocClient.stop();
        }
        super.onDestroy();
        // Pairs with the EventBus registration at the end of initSetting.
        EventBus.getDefault().unregister(this);
    }

    /*
     * 获取签到设置接口
     * */
    private void getSignInInfo() {
        Map<String,String> map = new HashMap<>();
        // The stored login token authorises the settings request.
        map.put("token", SpUtils.readStringValue(this,"token"));
        XutilsHttp.get4(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // An empty result keeps the previous model and sections and does not send a tick.
                if (model.rst == null || model.rst.size() == 0){
                    return;
                }
                SignInService.this.model = model;
                timeSections.clear();
                // Only the first result entry's sections are used; its point and radius are read
                // later by updateUI.
                if (model.rst.get(0).listP!=null && model.rst.get(0).listP.size()!= 0){
                    for (ListP listP:model.rst.get(0).listP) {
                        TimeSection timeSection = new TimeSection();
                        timeSection.id = listP.id;
                        timeSection.name = listP.name;
                        timeSection.start_time = listP.start_time;
                        timeSection.end_time = listP.end_time;
                        timeSection.lateTime = listP.lateTime;
                        timeSections.add(timeSection);
                    }
                }
                // 发送消息开始定时刷新
                Message msg = new Message();
                msg.what = 1;
                // Sends an immediate check; the handler then schedules the following ticks itself.
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
                // Asks again after the refresh delay, until the settings load or the service ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestory) {
                            getSignInInfo();
                        }
                    }
                }, 10 * 1000);
            }
        });
    }

    /**
     * Despite its name, updates nothing on screen. It decides whether the fix lies inside the
     * sign-in area and, if so, submits. The fix arrives in gcj02 and is converted to BD09 by
     * CoordinateConverter. The configured point goes through GPSUtil.gcj02_To_Bd09, so both sit in
     * one system before LocationUtils measures the distance.
     */
    private void updateUI(Model model,TimeSection timeSection,double dLat,double dLong){
        Log.i("====== ", "位置刷新");
        String latitudea = model.rst.get(0).latitude;
        String longitudea = model.rst.get(0).longitude;
        String radius = model.rst.get(0).radius;
        if (latitudea!=null && longitudea!=null && radius!=null) {
            // Each setting is a comma-separated list, but only the first point is compared.
            String[] clatitude = latitudea.split(",");
            String[] clongitude = longitudea.split(",");
            String[] cradius = radius.split(",");
            LatLng MarkerLatLng = new LatLng(dLat, dLong);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(MarkerLatLng);
            LatLng desLatLng = converter.convert();
            isSignIn = false;
            if (clatitude.length > 0) {
                double[] bd_encrypt = GPSUtil.gcj02_To_Bd09(Double.valueOf(clatitude[0]), Double.valueOf(clongitude[0]));
                double distance1 = LocationUtils.getDistance(desLatLng.latitude, desLatLng.longitude, bd_encrypt[0], bd_encrypt[1]);
                // 当签到范围与签到区域数量相等时按第一个区域的范围比较
                if (clatitude.length == cradius.length) {
                    if (distance1 < Double.valueOf(cradius[0])) {
                        // isSignIn is cleared before each check, so it holds only for this fix.
                        isSignIn = true;
                        Log.i("======== ", "可以签到");
                    } else {
                        Log.i("======== ", "不可以签到");
                    }
                } else if (distance1 < Double.valueOf(radius)) {
                    isSignIn = true;
                    Log.i("======== ", "可以签到");
                } else {
                    Log.i("======== ", "不可以签到");
                }
            }

        }else {
            Log.i("======== ", "不可以签到");
            isSignIn = false;
        }

      // Stopping the client here prevents further fixes from starting duplicate submissions while
      // this one is handled.
      if (isSignIn && lastLocation!= null && lastLocation.getAddress() != null) {
           mLocClient.stop();
          // 判断是否签到
         try {
             String date = TimeUtils.getCurrentYMDFormatTime();
             // Local records are keyed by date and section id, so a section the server has taken
             // (signed, already signed or overlapping) is not submitted again that day.
             List<SignIn> signIns = db.selector(SignIn.class).where("date","=",date).findAll();
             boolean issign = false;
             if (signIns!=null && signIns.size()!=0){
                 for (SignIn signIn:signIns) {
                     // Matching is by section id among today's records only, so the same section
                     // can be signed again the next day.
                     if (signIn.id.equals(timeSection.id)){
                         issign = true;
                         break;
                     }
                 }
             }
             if (!issign){
                 Log.i("========== ", timeSection.name+"未签到");
                 // Submits the shared timeSection field, the section chosen by the latest handler
                 // tick.
                 submitSignIn(timeSection);
             }else {
                 Log.i("========== ", timeSection.name+"已签到");
             }
         } catch (DbException e) {
             e.printStackTrace();
         }

       }
    }

    // 上传签到数据
    public void submitSignIn(final TimeSection signSettingMR) {
        // The payload carries the login token, a device identifier and the address text of the
        // last fix.
        Map<String,Object> map = new HashMap<>();
        map.put("token",SpUtils.readStringValue(this,"token"));
        map.put("identification", AppInfoUtils.getUniqueId(MyApplication.applicationContext));
        map.put("address",lastLocation.getAddrStr());
        XutilsHttp.post4(GlobalUrl.SIGNIN_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Any other code (an expired session, a failure) leaves the section unsigned, so
                // it is submitted again once the client restarts on the next handler tick.
                if (!"1".equals(model.code) && !"-1".equals(model.code) && !"-2".equals(model.code)) {
                    return;
                }
                // 将签到设置中签到设置id和名字保存为本地签到记录
                try {
                    SignIn signIn = new SignIn();
                    signIn.id = signSettingMR.id;
                    signIn.name = signSettingMR.name;
                    signIn.user_id = SpUtils.readStringValue(MyApplication.applicationContext,"user_id");
                    signIn.flag = "1";
                    signIn.date = TimeUtils.getCurrentYMDFormatTime();
                    db.saveOrUpdate(signIn);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if ("1".equals(model.code)) {
                    Log.i("======== ", "签到成功");
                    ToastUtils.makeText(MyApplication.applicationContext, model.msg, Toast.LENGTH_SHORT).show();
                    // Restarting the client resumes checking. Later fixes in this section find
                    // today's record and only log.
                    mLocClient.start();
                } else if ("-1".equals(model.code)) {
                    Log.i("======== ", "已签到");
                    mLocClient.start();
                } else if ("-2".equals(model.code)) {
                    Log.i("======== ", "重复时间段");
                    mLocClient.start();
                }
            }
            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        },"retryCounts");
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("======== ", "签到定位");
            // A null fix leaves lastLocation unchanged.
            if (location == null) {
                Log.i("======== ", "定位失败，请重新定位");
                return;
            }
            // Server, network and criteria error fixes are dropped before they can replace
            // lastLocation.
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            lastLocation = location;
            // Zero coordinates or a missing address are treated as no usable fix. A null model
            // means the settings have not loaded yet.
            if (model != null &&lastLocation.getLatitude()!=0 && lastLocation.getLongitude()!= 0 && lastLocation.getAddress()!= null) {
                updateUI(model,timeSection, lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }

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
            String string = getResources().getString(R.string.Network_error);
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                Log.i("======= ", getResources().getString(R.string.please_check));
                Log.i("======= ", string);
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                Log.i("======= ", s);
            }
        }
    }
    // 停止定位或重新刷新时间段
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignInWay signInWay){
        // Flag "0" pauses checking and "1" resumes it; any other flag is ignored.
        if (signInWay != null){
            String flag = signInWay.flag;
            Log.i("========== ", flag);
            if ("0".equals(flag)) {
                // Ticks reschedule themselves only when handled, so removing the pending one ends
                // the loop until flag "1" arrives.
                mHandler.removeMessages(1);
                mLocClient.stop();
            } else if("1".equals(flag)) {
                // Runs a check immediately and restarts the 10 second loop.
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }
}
