/*
 * Runs a check-in screen that decides whether the user may check in, either by location or by
 * Wi-Fi, and then posts the check-in with an optional remark and photos. onCreate initializes the
 * Baidu map SDK and sets up the map, a one-second clock thread and a Wi-Fi state listener, and it
 * starts a location client once permission is granted. Location fixes reach MyLocationListenner,
 * which calls getSignInInfo until a settings response arrives; updateUI then draws the allowed
 * areas, sets isSignIn and the nearest distance, and rebuilds wifiBeans. submitSignIn reads those
 * fields together with ip, adds and imageSelectList, and a "-2" reply leads through
 * showTimeSectionDialog to submitSignIn2.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.GridImage2Adapter;
import com.Garmelix.EZhiXue.adapter.SelectTimeSectionAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.listener.WLANListener;
import com.Garmelix.EZhiXue.utils.AppInfoUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.LocationUtils;
import com.Garmelix.EZhiXue.utils.NetWorkUtil;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.ToastUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTSignInUnit extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener{

    /**
     * Host map view; onPause, onResume and onDestroy forward the activity lifecycle to it.
     */
    private MapView mMapView;
    private RelativeLayout rl_back, rl_remark, rl_right;
    private TextView tv_title,tv_time,tv_area,tv_openWifi,tv_time2, tv_radius;
    private EditText et_remark;
    private ImageView iv_back,iv_compass,iv_camera;
    private RelativeLayout rl_msg, rl_attend;
    private LocationClient mLocClient;
    /**
     * 显示地图
     */
    private BaiduMap mBaiduMap;
    /**
     * Created when the field is initialized, so it already exists when showMapWithLocationClient
     * registers it with the location client.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Spinner shown while waiting for the first fix; the first non-null location callback
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Registered in initData for the SDK's permission-check and network-error broadcasts, and
     * unregistered in onDestroy.
     */
    private BaiduSDKReceiver mBaiduReceiver;
    private InfoWindow infoWindow;
    /**
     * markerSchool refers only to the last area marker drawn by updateUI and markerMe to the
     * current user marker; onMarkClick compares clicked markers against these two references.
     */
    private Marker markerSchool, markerMe;
    /**
     * Result of the last range check in updateUI; the submit methods and the address label read
     * it.
     */
    private boolean isSignIn = false;
    /**
     * Static, so every instance of the activity shares it; onPause nulls it so the first fix after
     * resuming is never skipped as a duplicate.
     */
    private static BDLocation lastLocation;
    /**
     * Stays true until a settings request succeeds; while it is true every new fix starts a fresh
     * request, and after that the cached model is checked again instead.
     */
    private boolean isGet = true;
    /**
     * Last successful settings response; a location update with new coordinates passes it back
     * into updateUI.
     */
    private Model model;
    private BitmapDescriptor bitmapDescriptorSchool = null;
    private BitmapDescriptor bitmapDescriptorMe = null;
    /**
     * Address text of the last fix; a location-based submit is refused while it is empty.
     */
    private String adds;
    /**
     * Raw gcj02 coordinates of the last fix (the client is set to gcj02); a zero value means no
     * usable fix yet.
     */
    private double lag,lon;
    /**
     * Filled from a "-2" submit reply; each entry's check flag marks the selection in the
     * time-section dialog.
     */
    private List<TimeSection> timeSections = new ArrayList<>();
    /**
     * Wi-Fi entries configured on the server, rebuilt from rst3 on every updateUI call.
     */
    private List<WifiBean> wifiBeans = new ArrayList<>();
    //wifi信号
    private WLANListener listener;
    /**
     * Drives the clock label; onDestroy interrupts it.
     */
    private TimeThread thread;
    /**
     * DHCP server address of the current Wi-Fi network, refreshed in onResume and on Wi-Fi state
     * changes.
     */
    private String ip;
    /**
     * Smallest distance to a configured point, set by updateUI; the starting value 1000 exceeds
     * the 300 limit in submitSignIn, so Wi-Fi check-in is refused until a range check has run.
     */
    private double distance = 1000;
    /**
     * Photos to upload; onActivityResult replaces the whole list with the picker's result.
     */
    private List<LocalMedia> imageSelectList = new ArrayList<>();
    private GridImage2Adapter imageAdapter;
    /**
     * Remark dialog, built once by showRemarkDialog and reused on later taps.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化全局 context
        SDKInitializer.initialize(MyApplication.applicationContext);
        setContentView(R.layout.activity_signinadd);
        // initView must come first because the later steps dereference its views; initListener
        // must follow initData because mBaiduMap is only assigned there.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        iv_back.setOnClickListener(this);
        iv_compass.setOnClickListener(this);
        tv_openWifi.setOnClickListener(this);
        rl_attend.setOnClickListener(this);
        rl_remark.setOnClickListener(this);
        et_remark.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
    }


    private void initData() {
        //如果GPS未打开，弹出dialog
        if(!gpsIsOpen(this)){
            openGPSDialog();
        }
        tv_title.setText("签到");
        bitmapDescriptorSchool = BitmapDescriptorFactory
                .fromResource(R.mipmap.signin_loc_half);
        bitmapDescriptorMe = BitmapDescriptorFactory
                .fromResource(R.mipmap.signin_me);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        //关闭指南针
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        // 隐藏百度的LOGO
        View child = mMapView.getChildAt(1);
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // 显示比例尺
        mMapView.showScaleControl(true);
        // 显示地图上的放大缩小按钮
        mMapView.showZoomControls(true);
        // Overlook and rotate gestures are turned off, so the map stays flat and north-up.
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setOverlookingGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        /* 注册 SDK 广播监听者*/
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        // If permission is already granted, locating starts now; otherwise
        // onRequestPermissionsResult starts it once the user grants it.
        if(PermissionUtils.getInstance(this).requestLocationPermissions(this,0)){
            showMapWithLocationClient();
        }
        thread = new TimeThread();
        thread.start();

        // The Wi-Fi listener keeps ip and the Wi-Fi banner current while the screen is open.
        listener = new WLANListener(this);
        listener.register(wlanStateListener);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout) findViewById(R.id.right_layout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The date is set once here; tv_time2 is the part the handler updates every second.
        tv_time.setText(TimeUtils.getCurrentYMDFormatTime2());
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_openWifi = (TextView) findViewById(R.id.tv_openWifi);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        rl_attend = (RelativeLayout) findViewById(R.id.rl_attend);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_compass = (ImageView) findViewById(R.id.iv_compass);
        mMapView = (MapView) findViewById(R.id.bmapView);
        tv_radius = (TextView) findViewById(R.id.tv_radius);
        rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
    }

    /**
     * Shows a blocking spinner and starts a high-accuracy location client that reports a gcj02 fix
     * with an address every second to myListener.
     */
    private void showMapWithLocationClient() {
        String str = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str);
        // Outside touches are disabled, so this runs when the dialog is cancelled another way,
        // such as the back key; the activity then closes instead of waiting without a location.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("map", "cancel retrieve location");
                finish();
            }
        });
        progressDialog.show();

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 返回的定位结果是国测局经纬度
        // With a 1000 ms span the listener gets a fix every second; only fixes whose coordinates
        // differ from lastLocation redraw the map and repeat the range check.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        if (mLocClient != null){
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        mMapView.onResume();

        if(mLocClient != null){
            mLocClient.start();
        }
        super.onResume();

        // Shows or hides the Wi-Fi suggestion banner according to NetWorkUtil's state code; any
        // other code leaves the banner as it was.
        if(NetWorkUtil.getWifiEnable(this) == 1){
            rl_msg.setVisibility(View.VISIBLE);
            Toast.makeText(this,"建议打开wifi开关增强定位",Toast.LENGTH_SHORT).show();
        }else if(NetWorkUtil.getWifiEnable(this) == 3){
            rl_msg.setVisibility(View.GONE);
        }
        // Read again because the network may have changed while the activity was paused.
        ip = getNetIp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null){
            mLocClient.stop();
        }
        // 关闭定位图层
        mMapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        unregisterReceiver(mBaiduReceiver);
        unregistEvent();
        bitmapDescriptorSchool.recycle();
        bitmapDescriptorMe.recycle();
        if(listener != null){
            listener.unregister();
        }
        // The interrupt ends TimeThread's sleep with InterruptedException, and its loop breaks.
        thread.interrupt();
    }


    /**
     * Routes the title, map and check-in controls: back closes the screen, the right-hand title
     * area opens SignInActivity, and the attend area submits straight away.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftlayout:
                finish();
                break;
            case R.id.right_layout:
                Intent i = new Intent(this,SignInActivity.class);
                startActivity(i);
                break;
            case R.id.iv_back:
                backMe();
                break;
            case R.id.tv_openWifi:
                openWifi();
                break;
            case R.id.iv_compass:
                reGetData();
                break;
            case R.id.rl_attend:
                //立即签到
                submitSignIn();
                break;
            //备注
            case R.id.et_remark:
            // The remark dialog is built on the first tap and only shown again on later taps, so
            // its text and photo grid are kept.
            case R.id.rl_remark:
                if(dialog != null){
                    dialog.show();
                }else {
                    showRemarkDialog();
                }

                break;
            //拍照
            case R.id.iv_camera:
                // The camera opens only once the remark dialog exists; a first tap just builds the
                // dialog, whose own camera row then opens the camera.
                if(dialog != null){
                    dialog.show();
                    addImage(PictureMimeType.ofImage(), 8, 2, imageSelectList, 1881);
                }else {
                    showRemarkDialog();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Compass button: fetches the settings again for the last fix; does nothing until a fix with
     * nonzero coordinates has arrived since the last resume.
     */
    private void reGetData() {
        if(lastLocation != null && lastLocation.getLatitude() != 0
                && lastLocation.getLongitude() != 0){
            getSignInInfo(lastLocation.getLatitude(),lastLocation.getLongitude());
        }
    }

    private void openWifi() {
        Intent i = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(i);
    }

    /**
     * Redraws the user marker at the last fix and zooms to it at level 18, after removing the
     * previous markerMe, so repeated calls leave one tracked marker.
     */
    private void backMe() {
        //清除图层
        if(markerMe != null){
            markerMe.remove();
        }

        if(lag != 0 && lon != 0){
            LatLng latLng = new LatLng(lag,lon);
            //将火星坐标转换为百度坐标
            CoordinateConverter converter = new CoordinateConverter();
            // The stored coordinates are gcj02 because the client was set to that type, so they
            // are converted to the map's own coordinates before drawing.
            converter.from(CoordinateConverter.CoordType.COMMON);
            //定位结果
            converter.coord(latLng);
            //转换后结果
            LatLng desLatLng = converter.convert();

            OverlayOptions option = new MarkerOptions()
                    .position(desLatLng)
                    .icon(bitmapDescriptorMe)
                    .zIndex(5).draggable(true);
            markerMe = (Marker) (mBaiduMap.addOverlay(option));

            //设置地图新的中心点
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18.0f);
            mBaiduMap.animateMapStatus(msu);
        }
    }


    /**
     * Lists timeSections in a centred dialog that cannot be cancelled, so only its two buttons
     * close it; signing sends the checked section's id to submitSignIn2.
     */
    private void showTimeSectionDialog(Context context) {

        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_timesection, null);
        ListView lv = (ListView) view1.findViewById(R.id.lv_timesection);

        final SelectTimeSectionAdapter adapter = new SelectTimeSectionAdapter(context, timeSections);
        lv.setAdapter(adapter);

        Button btn_cancel = (Button) view1.findViewById(R.id.btn_cancel);
        Button btn_sign = (Button) view1.findViewById(R.id.btn_sign);
        RelativeLayout rl_timesection = (RelativeLayout) view1.findViewById(R.id.rl_timesection);

        // This local dialog shadows the remark dialog field, so showing it never replaces the
        // cached remark dialog.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //新增内容布局
        dialog.setContentView(rl_timesection, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String timeSectionId = null;
                // Takes the id of the last checked entry; the item-click handler keeps at most one
                // checked, and if none is checked the id stays null.
                for (TimeSection t:timeSections) {
                    if(t.check){
                        timeSectionId = t.id;
                    }
                }
                submitSignIn2(timeSectionId);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Enforces a single selection: every flag is cleared, then the tapped row is set,
                // and the adapter redraws from those flags.
                for (TimeSection t : timeSections) {
                    t.check = false;
                }
                timeSections.get(i).check = true;
                adapter.notifyDataSetChanged();
            }
        });



    }

    /**
     * Fetches the check-in settings with the stored token; only code "1" with a non-empty rst list
     * is accepted, and it caches the model, stops further fetches and redraws.
     */
    private void getSignInInfo(final double myLatitude, final double myLongitude){
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this,"token"));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {
                // Switches to the UI thread because updateUI touches the map and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(m != null && "1".equals(m.code)){
                            //检验通过
                            if(m.rst != null && m.rst.size() != 0){
                                //获取到数据
                                isGet = false;
                                model = m;
                                updateUI(m,myLatitude,myLongitude);
                            }
                        }
                    }
                });
            }

            // Failures are ignored; isGet stays true, so the next fix with new coordinates asks
            // again.
            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        });
    }

    /**
     * Draws every allowed point with its circle, then decides from the user's position whether
     * check-in is allowed and how far the nearest point is, and copies the Wi-Fi entries.
     */
    private void updateUI(Model m, double myLatitude, double myLongitude) {
        // Removes earlier overlays so that calling this on every fix does not pile up circles and
        // markers.
        mBaiduMap.clear();
        //范围半径经纬点
        String latitude = m.rst.get(0).latitude;
        String longitude = m.rst.get(0).longitude;
        String radius = m.rst.get(0).radius;
        if(latitude != null && longitude != null && radius != null){
            String[] latArr = latitude.split(",");
            String[] lonArr = longitude.split(",");
            String[] radiusArr = radius.split(",");
            double[] ins;
            LatLng point;
            OverlayOptions option;
            //画点
            for (int i = 0; i < latArr.length ; i ++){
                //将gcj坐标转化为百度坐标
                ins = GPSUtil.gcj02_To_Bd09(Double.valueOf(latArr[i]), Double.valueOf(lonArr[i]));
                point = new LatLng(ins[0], ins[1]);
                option = new MarkerOptions().position(point)
                        .icon(bitmapDescriptorSchool).zIndex(5).draggable(true);
                markerSchool = (Marker) (mBaiduMap.addOverlay(option));

                // Shows the area label on each marker as it is drawn, so the label ends on the
                // last point, which is also the only one markerSchool keeps.
                onMarkClick(markerSchool);
                //画圆
                OverlayOptions ooCircle;
                // A radius list as long as the point list gives each circle its own radius;
                // otherwise every circle uses the first radius.
                if(latArr.length == radiusArr.length){
                    ooCircle = new CircleOptions().fillColor(0x384D73B3)
                            .center(point)
                            .stroke(new Stroke(3, 0x384D73B3))
                            .radius(Integer.valueOf(radiusArr[i]));
                    mBaiduMap.addOverlay(ooCircle);
                }else {
                    ooCircle = new CircleOptions().fillColor(0x384D73B3)
                            .center(point)
                            .stroke(new Stroke(3, 0x384D73B3))
                            .radius(Integer.valueOf(radiusArr[0]));
                    mBaiduMap.addOverlay(ooCircle);
                }

                //设置地图新的中心点
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point, 18.0f);
                mBaiduMap.animateMapStatus(msu);

            }
            //将火星坐标转换为百度坐标
            LatLng latLng = new LatLng(myLatitude,myLongitude);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            //定位结果
            converter.coord(latLng);
            //转换后结果
            LatLng desLatLng = converter.convert();
            //画图
            setMarkerMe(myLatitude,myLongitude);

            //判断是否在打卡范围内
            isSignIn = false;
            // Starting from the largest double lets the first real distance become the minimum.
            this.distance = Double.MAX_VALUE;
            for (int i = 0 ; i < latArr.length ;i ++){
                //将gcj坐标转化为百度坐标
                ins = GPSUtil.gcj02_To_Bd09(Double.valueOf(latArr[i]), Double.valueOf(lonArr[i]));
                double distance = LocationUtils.getDistance(desLatLng.latitude,desLatLng.longitude,
                        ins[0],ins[1]);
                // The minimum is taken before the range test, and the break stops the loop: with
                // points at 500 and 100 and radius 200, distance ends at 100 and isSignIn is true;
                // if the first point is already 150 away, distance stays 150 even if a later point
                // is closer.
                this.distance = Math.min(this.distance, distance);
                if(latArr.length == radiusArr.length){
                    // The test is strictly less than, so a distance equal to the radius counts as
                    // outside.
                    if(distance < Double.valueOf(radiusArr[i])){
                        isSignIn = true;
                        tv_area.setText(SpUtils.readStringValue(this,"schoolName"));
                        break;
                    }
                }else{
                    // With a single radius such as "200", the whole string parses to the same
                    // value as radiusArr[0].
                    if(distance < Double.valueOf(radius)){
                        isSignIn = true;
                        tv_area.setText(SpUtils.readStringValue(this,"schoolName"));
                        break;
                    }
                }
            }
        }else{
            // Without configured points check-in by location stays off, but the Wi-Fi entries
            // below are still rebuilt.
            Toast.makeText(this,"请设置打卡信息",Toast.LENGTH_SHORT).show();
            isSignIn = false;
        }

        // Cleared first, so entries removed on the server stop matching on the next update.
        wifiBeans.clear();
        if(m.rst3 != null && m.rst3.size() != 0){
            for (Rst3 r : m.rst3){
                WifiBean w = new WifiBean();
                w.id = r.id;
                w.wifi_ip = r.wifi_ip;
                w.wifi_name = r.wifi_name;
                wifiBeans.add(w);
            }

        }

    }

    /**
     * Converts a raw gcj02 fix, adds a user marker and centres on it at zoom 18; it does not
     * remove an older marker, so callers remove markerMe first.
     */
    private void setMarkerMe(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude,longitude);
        //将火星坐标转换为百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        //定位结果
        converter.coord(latLng);
        //转换后结果
        LatLng desLatLng = converter.convert();
        OverlayOptions option = new MarkerOptions()
                .position(desLatLng)
                .icon(bitmapDescriptorMe)
                .zIndex(5).draggable(true);
        markerMe = (Marker) (mBaiduMap.addOverlay(option));

        //设置地图新的中心点
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18.0f);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 接收定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The spinner stays open on a null fix, so the user can still cancel out of the
            // screen.
            if (location == null){
                Toast.makeText(BTSignInUnit.this,"定位失败，请重新定位",Toast.LENGTH_SHORT).show();
                return;
            }
            // Dismissed on any non-null fix, including the error types rejected just below.
            if(progressDialog != null){
                //关闭弹窗
                progressDialog.dismiss();
            }
            // Server, network and criteria errors leave all state unchanged; the next one-second
            // fix tries again.
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }

            //如果上次定位和下次定位位置相同的话，不画图
            if(lastLocation != null && lastLocation.getLatitude() == location.getLatitude()
                    && lastLocation.getLongitude() == location.getLongitude()){
                return;
            }
            lastLocation = location;
            /**
             * 清除图层
             */
            if(markerMe != null){
                markerMe.remove();
            }


            //获取定位精度，默认值为0.0f
            float radius = lastLocation.getRadius();

            // A zero radius means the SDK gave no accuracy, so the label is hidden instead of
            // showing 0.
            if (radius == 0) {
                tv_radius.setVisibility(View.GONE);
            } else {
                tv_radius.setVisibility(View.VISIBLE);
                tv_radius.setText(getString(R.string.accuracy_radius, ""+FormatUtils.getTwoValidNumber(radius)));
            }
            //进行解析数据
            if(isGet){
                if(lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0){
                    getSignInInfo(lastLocation.getLatitude(),lastLocation.getLongitude());
                }

            }else if(model != null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model,lastLocation.getLatitude(),
                                lastLocation.getLongitude());
                    }
                });
            }

            // isSignIn may still come from an earlier check while a settings request is pending,
            // so the school name can lag behind by one fix.
            Address address = lastLocation.getAddress();
            adds = address.address;
            if(!TextUtils.isEmpty(adds)){
                if(isSignIn){
                    tv_area.setText(SpUtils.readStringValue(BTSignInUnit.this,"schoolName"));
                }else {
                    tv_area.setText(adds);
                }
            }else {
                tv_area.setText("定位失败，请重新定位");
            }

            // Stored for backMe, which the camera button and this callback use to redraw the user
            // marker.
            lag = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
            if(lag != 0 && lon != 0){
                // setMarkerMe adds a marker and backMe then removes it and adds its own, so one
                // user marker stays referenced.
                setMarkerMe(lag,lon);
                backMe();
            }
        }

        public void onReceivePoi(BDLocation arg0) {
            if (arg0 == null) {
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
            String str = getResources().getString(R.string.Network_error);
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                String checkStr = getResources().getString(R.string.please_check);
                Toast.makeText(BTSignInUnit.this, checkStr, Toast.LENGTH_SHORT).show();
                Toast.makeText(BTSignInUnit.this, "" + str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only the first grant result is checked and the request code is not; a grant starts the
     * spinner and the location client.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMapWithLocationClient();
        }else {
            Toast.makeText(this,"请打开定位权限",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning true consumes the click, so the map does not run its own marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        onMarkClick(marker);
        return true;
    }

    /**
     * Renders a button as the info-window bitmap; only the two tracked markers get a label, with
     * offsets -150 and -50 placing it above each icon, and tapping the window hides it.
     */
    private void onMarkClick(Marker marker){
        Button button = new Button(getApplicationContext());
        Drawable drawable = getResources().getDrawable(R.mipmap.signin_popup);
        button.setBackground(drawable);
        button.setGravity(Gravity.CENTER);

        if(marker == markerSchool){
            button.setText("可签到范围");
            button.setTextColor(Color.BLACK);
            //添加监听事件，并显示
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                }
            };
            LatLng ll = marker.getPosition();
            infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -150, listener);
            mBaiduMap.showInfoWindow(infoWindow);
        }
        if(marker == markerMe){
            button.setText("当前位置");
            button.setTextColor(Color.BLACK);
            //添加监听事件，并显示
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                }
            };
            LatLng ll = marker.getPosition();
            infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -50, listener);
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Handles Wi-Fi state changes: only the fully enabled and fully disabled states refresh the
     * banner and ip, on the UI thread.
     */
    WLANListener.WLANStateListener wlanStateListener = new WLANListener.WLANStateListener() {


        @Override
        public void onStateDisabled() {
            Log.i("=========","WLAN已经关闭");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWifi();

                    // Runs after hideWifi, so the ip check decides the banner's final visibility,
                    // while hideWifi's toast has already been shown.
                    ip = getNetIp();
                    if(!TextUtils.isEmpty(ip)){
                        Log.i("========ip ", getNetIp());
                        rl_msg.setVisibility(View.GONE);
                    }else {
                        rl_msg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onStateDisabling() {
            Log.i("=========","WLAN正在关闭");
        }

        @Override
        public void onStateEnabled() {
            Log.i("=========","WLAN已经打开");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWifi();

                    ip = getNetIp();
                    if(!TextUtils.isEmpty(ip)){
                        Log.i("========ip ", getNetIp());
                        rl_msg.setVisibility(View.GONE);
                    }else {
                        rl_msg.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onStateEnabling() {
            Log.i("=========","WLAN正在打开");
        }

        @Override
        public void onStateUnknow() {
            Log.i("=========","未知");
        }

        @Override
        public void onStateChanged() {

        }
    };

    /**
     * 隐藏wifi信息
     */
    private void hideWifi() {
        if (NetWorkUtil.isWifiConnected(this)) {
            rl_msg.setVisibility(View.GONE);
        } else {
            Toast.makeText(this,"打开wifi开关可以提高定位精确度",Toast.LENGTH_SHORT).show();
            rl_msg.setVisibility(View.VISIBLE);
        }
    }
    /** 获取ip */
    public String getNetIp() {
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) MyApplication.applicationContext.getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null && wifiManager.isWifiEnabled()){
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if(dhcpInfo != null){
                //服务器IP
                return intToIp(dhcpInfo.serverAddress);
            }
        }
        return  null;
    }
    /**将获取的int转为真正的ip地址*/
    public  String intToIp(int i) {
        return (i & 0xFF)  + "." + ((i >>  8 ) & 0xFF)  + "." + ((i >>  16 ) & 0xFF)  + "."
                + (i >>  24 & 0xFF) ;
    }

    /**
     * Builds the bottom remark dialog once and stores it in the dialog field; its text feeds
     * et_remark and its grid shows the selected photos.
     */
    private void showRemarkDialog() {
        Log.i("======= ", "备注弹出框");
        View popView = getLayoutInflater().inflate(R.layout.pop_signin_remark, null);
        ImageView iv_close = (ImageView) popView.findViewById(R.id.iv_close);
        ImageView iv_sure = (ImageView) popView.findViewById(R.id.iv_sure);
        LinearLayout ll_camera = (LinearLayout) popView.findViewById(R.id.ll_camera);
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses request code 1881, the same code onActivityResult matches, so photos taken
                // here reach imageSelectList.
                addImage(PictureMimeType.ofImage(), 8, 2, imageSelectList, 1881);
            }
        });

        EmojiEditText et = (EmojiEditText) popView.findViewById(R.id.et_signin_remark);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies every edit into et_remark, which is the field the submit methods read.
                et_remark.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        NoScrollRecyclerView rvImage = (NoScrollRecyclerView) popView.findViewById(R.id.rv_image);
        rvImage.setLayoutManager(new FullyGridLayoutManager(this, 6, 1, false));
        imageAdapter = new GridImage2Adapter(this);
        imageAdapter.setList(imageSelectList);
        // The grid's limit of 8 matches the maxSelectNum passed to addImage.
        imageAdapter.setSelectMax(8);
        rvImage.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new GridImage2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (imageSelectList.size() > 0) {
                    LocalMedia media = imageSelectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(BTSignInUnit.this).themeStyle(R.style.image_pre_style).openExternalPreview(position, imageSelectList);
                            break;
                    }
                }
            }
        });

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle2);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        int height = getWindowManager().getDefaultDisplay().getHeight();
        lp.y = height;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm behaves like the attend button: the dialog closes and submitSignIn runs.
                dialog.dismiss();
                submitSignIn();
            }
        });

    }


    /**
     * Opens the camera directly through the picker library, passing the current list as already
     * selected; the result comes back to onActivityResult under requestCode.
     */
    private void addImage(int pictureType, int maxSelectNum, int selectMode, List<LocalMedia> selectList, int requestCode){
        PictureSelector.create(this)
                .openCamera(pictureType)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(selectMode)// 多选 PictureConfig.MULTIPLE : 单选 PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(requestCode);
    }

    /**
     * Only successful results with code 1881 are handled; other codes, including the
     * location-settings request, fall to the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1881:
                    // 图片选择结果回调
                    imageSelectList = PictureSelector.obtainMultipleResult(data);
                    if(imageSelectList != null && imageSelectList.size() > 0){
                        Log.i("======== ", imageSelectList.toString());
                    }
                    imageAdapter.setList(imageSelectList);
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提交签到
     */
    public void submitSignIn(){
        boolean b = false;
        // Wi-Fi applies only when entries exist, ip is known and the nearest distance is at most
        // 300; with the starting value of 1000 it never applies before updateUI has run.
        if(wifiBeans != null && wifiBeans.size() > 0 && !TextUtils.isEmpty(ip) && distance <= 300){
            for (WifiBean wifiBean : wifiBeans){
                if(ip.equals(wifiBean.wifi_ip)){
                    Log.i("========ip ", ip);
                    b = true;
                }
            }
        }
        // Without a Wi-Fi match, the location check from updateUI must pass and an address must be
        // known.
        if(!b){
            Log.i("======= ", "定位签到");
            //不满足wifi时，用定位
            if(!isSignIn){
                //不可以打卡
                ToastUtils.customToast(this,"不在打卡范围内");
                return;
            }
            if(TextUtils.isEmpty(adds)){
                Toast.makeText(this,"定位失败，请重新定位",Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            Log.i("======= ", "wifi签到");
        }

        Map<String,Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this,"token"));
        params.put("identification", AppInfoUtils.getUniqueId(this));
        // The address sent is the stored school name, not the located address.
        params.put("address",SpUtils.readStringValue(this,"schoolName"));
        if(!TextUtils.isEmpty(et_remark.getText().toString())){
            params.put("remark",et_remark.getText().toString());
        }
        File[] files;
        try {
            // Each photo is sent through its compressed path; any exception is logged and the
            // check-in goes ahead without files.
            if(imageSelectList.size() != 0){
                files = new File[imageSelectList.size()];
                for(int i = 0 ; i < imageSelectList.size() ; i ++){
                    files[i] = new File(imageSelectList.get(i).getCompressPath());
                }
                params.put("files",files);
            }
        }catch (Exception e){
            Log.i("======= ", e.getMessage());
        }

        // 日志中不输出 token
        Map<String,Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.i("========= ", new Gson().toJson(logParams));

        XutilsHttp.postMulFile2(this,GlobalUrl.SIGNIN_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code "1" ends the screen, "-2" with a non-empty list pre-checks the
                        // first section and opens the selection dialog, "-2" with an empty list
                        // does nothing, and any other code shows the message and closes.
                        if("1".equals(m.code) || "-2".equals(m.code)){
                            //检验通过
                            if("1".equals(m.code)){
                                ToastUtils.customToast(BTSignInUnit.this,m.msg);
                                finish();
                            }else {
                                if(m.rst != null && m.rst.size() != 0){
                                    timeSections.clear();
                                    for (int i = 0; i < m.rst.size() ; i ++){
                                        TimeSection timeSection = new TimeSection();
                                        timeSection.id = m.rst.get(i).id;
                                        timeSection.name = m.rst.get(i).name;
                                        timeSection.start_time = m.rst.get(i).start_time;
                                        timeSection.end_time = m.rst.get(i).end_time;
                                        if(i == 0){
                                            timeSection.check = true;
                                        }
                                        timeSections.add(timeSection);
                                    }
                                    showTimeSectionDialog(BTSignInUnit.this);
                                }
                            }
                        }else {
                            ToastUtils.customToast(BTSignInUnit.this,m.msg);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        },"签到中...","retryCounts");
    }

    /**
     * Repeats submitSignIn's checks, since state may have changed while the dialog was open, then
     * posts to the second endpoint with the chosen section id.
     */
    public void submitSignIn2(String timeSectionId){
        boolean b = false;
        if(wifiBeans != null && wifiBeans.size() > 0 && !TextUtils.isEmpty(ip) && distance <= 300){
            for (WifiBean wifiBean : wifiBeans){
                if(ip.equals(wifiBean.wifi_ip)){
                    Log.i("========ip ", ip);
                    b = true;
                }
            }
        }
        if(!b){
            Log.i("======= ", "定位签到");
            //不满足wifi时，用定位
            if(!isSignIn){
                //不可以打卡
                ToastUtils.customToast(this,"不在打卡范围内");
                return;
            }
            if(TextUtils.isEmpty(adds)){
                Toast.makeText(this,"定位失败，请重新定位",Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            Log.i("======= ", "wifi签到");
        }

        Map<String,Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this,"token"));
        params.put("identification", AppInfoUtils.getUniqueId(this));
        params.put("address",SpUtils.readStringValue(this,"schoolName"));
        params.put("id",timeSectionId);
        if(!TextUtils.isEmpty(et_remark.getText().toString())){
            params.put("remark",et_remark.getText().toString());
        }
        File[] files;
        try {
            if(imageSelectList.size() != 0){
                files = new File[imageSelectList.size()];
                for(int i = 0 ; i < imageSelectList.size() ; i ++){
                    files[i] = new File(imageSelectList.get(i).getCompressPath());
                }
                params.put("files",files);
            }
        }catch (Exception e){
            Log.i("======= ", e.getMessage());
        }

        // 日志中不输出 token
        Map<String,Object> logParams = new HashMap<>(params);
        logParams.remove("token");
        Log.i("======== ", new Gson().toJson(logParams));
        XutilsHttp.postMulFile2(this,GlobalUrl.SIGNIN_ADD_URL2, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model m) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only success posts the event and closes the screen; other codes show the
                        // message and keep the screen open for another try.
                        if("1".equals(m.code)){
                            //检验通过
                            ToastUtils.customToast(BTSignInUnit.this,m.msg);
                            postEvent(new EventEntity(4));
                            finish();
                        }else {
                            ToastUtils.customToast(BTSignInUnit.this,m.msg);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        },"签到中...","retryCounts");
    }


    /**
     * Counts location as on when either the GPS or the network provider is enabled, so
     * network-only location also skips the prompt.
     */
    public static final boolean gpsIsOpen(Context context){

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGpsProvider || isNetWorkProvider)
        {
            // 开启
            return true;
        }
        else
        {
            // 未开启
            return false;
        }

    }

    /**
     * Sends a broadcast to the system settings widget provider through a PendingIntent; a
     * cancelled intent is only printed.
     */
    public static final void openGPS(Context context)
    {
        Intent i = new Intent();
        i.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");

        i.addCategory(Intent.CATEGORY_ALTERNATIVE);
        i.setData(Uri.parse("custom:3"));
        try
        {
            PendingIntent.getBroadcast(context, 0, i, 0).send();
        }
        catch (PendingIntent.CanceledException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The Settings button opens the system location settings with request code 0, which
     * onActivityResult does not handle.
     */
    private void openGPSDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请打开GPS连接").setIcon(R.mipmap.signin_location).setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }).show();
    }
    /**
     * Sends one message with what = 1 every 1000 ms until interrupted; the interrupt breaks out of
     * the sleep and ends the loop.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    mHandler.sendMessage(msg);// 每隔1秒发送一个msg给mHandler
                } catch (InterruptedException e) {
                    break;
                }
            } while (true);
        }
    }

    /**
     * Created while the activity is constructed on the UI thread, so it belongs to that thread's
     * looper and may update tv_time2.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {  //在哪个线程里（这里是哪个，即mHandler是哪个handler），调用sendMessage就在哪个线程里执行下面代码
                long sysTime = System.currentTimeMillis();
                Date date = new Date(sysTime);
                // Formats with the device's default time zone and locale; a new formatter is made
                // on each tick.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                String clock = sdf.format(date);
                tv_time2.setText(clock);
            }
        }
    };
}
