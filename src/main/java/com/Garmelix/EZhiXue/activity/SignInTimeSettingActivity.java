/*
 * Lets a user set the sign-in rules on a Baidu map: a target point, a radius in metres around it,
 * and a list of named time sections with start and end times. At startup, saved settings are
 * loaded from the server into the time-section list and the radius field. A repeating location
 * client then draws the user's own marker and, on the first fix, places the first target. After
 * that, the target follows the map centre whenever a pan or zoom ends, with its address fetched
 * each time, or jumps to a place picked in the search screen. Saving copies edits out of the list
 * rows, checks them, packs the sections into one string, and posts it with the radius and target
 * after a confirmation dialog. Deleting a saved section posts to a separate endpoint.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TimeSectionAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.KeyBoardShowListener;
import com.Garmelix.EZhiXue.bean.ListP;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Model2;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.NetWorkUtil;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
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
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 签到-时段设置
 */
public class SignInTimeSettingActivity extends BaseActivity implements View.OnClickListener, BaiduMap
        .OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, TimeSectionAdapter.OnDeleteItemClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_save;
    private TextView tv_title;
    private TextView tv_save;
    private TextView tv_position;
    private EditText et_distance;
    private ImageView iv_back;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor mBitmapDescriptorMe;
    private BaiduSDKReceiver mBaiduReceiver;
    private ProgressDialog progressDialog;
    private LocationClient mLocClient;
    /**
     * markerMe marks the device's own fix and markerTarget the sign-in point; both are mostly
     * replaced by new overlays rather than moved when their position changes.
     */
    private Marker markerMe, markerTarget;
    /**
     * Set by the first usable fix; submitSetting refuses to save until then.
     */
    private boolean getLocation;
    private InfoWindow mInfoWindow;
    /**
     * Address text of the target point, shown in the target marker's info window; written by the
     * first fix, the reverse-geocode reply or a picked place.
     */
    private String locationTarget;
    /**
     * Raw gcj02 coordinates of the latest own fix; they are converted for display each time they
     * are drawn.
     */
    private double latitudeMe;
    private double longitudeMe;
    /**
     * Target point; a zero in either value makes drawCircle and onMapStatusChangeFinish skip
     * drawing. The first fix and a picked place store gcj02 values here, and a map pan stores the
     * map centre.
     */
    private double latitudeTarget;
    private double longitudeTarget;
    /**
     * Radius overlay; null until first drawn, and replaced rather than resized when the radius or
     * centre changes.
     */
    private Circle circleTarget;
    private ScrollView scrollView;
    private Button btn_msg;
    private Button btn_add;
    private NoScrollRecyclerView rv_TimeSection;
    private TimeSectionAdapter adapter;
    /**
     * Backing list shared with the adapter; typed row edits stay in the view holders until a sync
     * loop copies them back here.
     */
    private List<TimeSection> timeSections = new ArrayList<>();
    /**
     * Used to look up the row view at each list position when syncing edits.
     */
    FullyLinearLayoutManager manager;
    private Button btn_search;
    private RelativeLayout rl_msg;
    private TextView tv_openWifi;

    /**
     * The map SDK must be initialized before the layout holding the MapView is inflated. initView
     * must run first because it creates the views and adapter; initData sets mBaiduMap, which
     * initListener needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_signintimesetting);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        iv_back.setOnClickListener(this);
        btn_msg.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        // While a finger is down on the map, the outer ScrollView may not intercept the touch, so
        // dragging pans the map instead of scrolling the page; lifting the finger hands
        // interception back.
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 允许父类拦截触摸事件
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the map itself, so panning and zooming still
                // work.
                return false;
            }
        });
        btn_search.setOnClickListener(this);
        tv_openWifi.setOnClickListener(this);
        // textWatcher caps the radius value as it is typed.
        et_distance.addTextChangedListener(textWatcher);
    }

    private void initData() {
        tv_title.setText("签到时段设置");
        tv_save.setText("保存");
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 隐藏地图的第二个子控件（图标或缩放控件）
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mMapView.showScaleControl(true);
        mMapView.showZoomControls(true);
        // 禁止俯视、旋转手势
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setOverlookingGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);

        // Created once, reused for every own marker and recycled in onDestroy.
        mBitmapDescriptorMe = BitmapDescriptorFactory.fromResource(R.mipmap.signin_me);
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        // Stays registered until onDestroy.
        registerReceiver(mBaiduReceiver, iFilter);
        // If the permission is already held, location starts now; otherwise
        // onRequestPermissionsResult starts it when the permission is granted.
        if (PermissionUtils.getInstance(this).requestLocationPermissions(this, 0)) {
            showMapWithLocationClient();
        }

        // When the soft keyboard closes, the radius typed into et_distance is redrawn around the
        // target, so the circle follows the field without redrawing on each keystroke.
        KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(SignInTimeSettingActivity.this);
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (!keyboardVisible) {
                    Log.i("====== ", "软键盘未弹出");
                    drawCircle();
                }
            }
        }, this);
        // Runs alongside location; the reply fills the time-section list and the radius field.
        getSignInSettingDetail();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_save = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_save = (TextView) findViewById(R.id.titleright);
        tv_position = (TextView) findViewById(R.id.tv_position);
        et_distance = (EditText) findViewById(R.id.et_distance);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.bmapView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btn_msg = (Button) findViewById(R.id.btn_msg);
        btn_add = (Button) findViewById(R.id.btn_add);
        rv_TimeSection = (NoScrollRecyclerView) findViewById(R.id.rv_TimeSection);
        rv_TimeSection.setHasFixedSize(true);
        manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        rv_TimeSection.setLayoutManager(manager);
        // With nested scrolling off, the list grows inside the outer ScrollView instead of
        // scrolling on its own.
        rv_TimeSection.setNestedScrollingEnabled(false);
        // The adapter receives the same timeSections list object, so adds and removes made here
        // change what it shows.
        adapter = new TimeSectionAdapter(this, timeSections);
        rv_TimeSection.setAdapter(adapter);
        btn_search = (Button) findViewById(R.id.btn_search);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        tv_openWifi = (TextView) findViewById(R.id.tv_openWifi);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                submitSetting();
                break;
            case R.id.iv_back:
                backMe();
                break;
            case R.id.btn_msg:
                showMsgDialog();
                break;
            case R.id.btn_add:
                addTimeSection();
                break;
            case R.id.btn_search:
                Intent intent = new Intent(this, SignInPositionSearchActivity.class);
                // The search screen's result comes back through onActivityResult, which hands the
                // chosen place to drawPosition.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_openWifi:
                openWifi();
                break;
        }
    }

    /**
     * Opens the system Wi-Fi settings; onResume refreshes the Wi-Fi banner when the user comes
     * back.
     */
    private void openWifi() {
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }

    /**
     * 二次提示对话框
     */
    private void showSettingDialog(final Map<String, Object> map) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sigin_setting, null);
        Button btn_sure = (Button) dialogView.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        RelativeLayout rl_setting = (RelativeLayout) dialogView.findViewById(R.id.rl_setting);
        // Only the rl_setting view from the inflated layout becomes the dialog content; the window
        // is then set to wrap it and centred.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_setting, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ActionBar.LayoutParams.WRAP_CONTENT;
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then submits the map built by submitSetting unchanged.
                submitData(map);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the settings. Only response code "1" shows the server message, posts EventEntity 99
     * through postEvent and closes this screen. Any other code, or a failure, leaves the screen
     * open with nothing shown here.
     */
    private void submitData(Map<String, Object> map) {
        Log.i("========map ", new Gson().toJson(map));
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_SETTING_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.code.equals("1")) {
                    Toast.makeText(SignInTimeSettingActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(99));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        }, "设置中...");
    }

    private void showMsgDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sigin_msg, null);
        Button btn_know = (Button) dialogView.findViewById(R.id.btn_know);
        // This local rl_msg belongs to the dialog layout and hides the field of the same name
        // inside this method.
        RelativeLayout rl_msg = (RelativeLayout) dialogView.findViewById(R.id.rl_msg);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_msg, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ActionBar.LayoutParams.WRAP_CONTENT;
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Recentres on the device: redraws the own marker, plus a circle around the own position if a
     * radius is typed, then zooms to level 18. The old own marker is removed only when a circle
     * exists.
     */
    private void backMe() {
        if (circleTarget != null) {
            circleTarget.remove();
            markerMe.remove();
        }
        LatLng point = new LatLng(latitudeMe, longitudeMe);
        // CoordType.COMMON converts the gcj02 fix into the map's own coordinates, matching the
        // gcj02 type requested from the location client.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(point);
        LatLng desLatLng = converter.convert();

        OverlayOptions overlayOptionsMe = new MarkerOptions().position(desLatLng).icon(mBitmapDescriptorMe).zIndex
                (5).draggable(true);
        markerMe = (Marker) mBaiduMap.addOverlay(overlayOptionsMe);

        if (!TextUtils.isEmpty(et_distance.getText().toString())) {
            OverlayOptions overlayOptions = new CircleOptions().fillColor(0x384D73B3).center(desLatLng).stroke
                    (new Stroke(3, 0x784D73B3)).radius(Integer.valueOf(et_distance.getText().toString().trim()));
            circleTarget = (Circle) mBaiduMap.addOverlay(overlayOptions);

        }

        // The camera move ends in onMapStatusChangeFinish, which then moves the target to the new
        // map centre.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    private void submitSetting() {
        /*更新时段数据*/
        for (int i = 0; i < timeSections.size(); i++) {
            // Copies each laid-out row's edits back into the list; a position with no row view
            // keeps its stored value.
            View view = manager.findViewByPosition(i);
            TimeSectionAdapter.MyViewHolder holder = null;
            if (view != null) {
                holder = (TimeSectionAdapter.MyViewHolder) rv_TimeSection.getChildViewHolder(view);
            }

            if (holder != null) {
                timeSections.set(i, holder.getTimeSection());
            }
        }

        /*检查时段数据*/
        for (TimeSection timeSection : timeSections) {
            if (TextUtils.isEmpty(timeSection.name)) {
                Toast.makeText(this, "时间段名称不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(timeSection.start_time)) {
                Toast.makeText(this, timeSection.name + "开始时间不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(timeSection.end_time)) {
                Toast.makeText(this, timeSection.name + "结束时间不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        /*拼接字符串*/
        StringBuffer buffer = new StringBuffer();
        // Each section becomes {id="…",name="…",start_time="…",end_time="…"}; with a trailing
        // semicolon, and a null or empty id is written as id="". For example, a new section named
        // Morning from 08:00 to 09:00 gives
        // {id="",name="Morning",start_time="08:00",end_time="09:00"};.
        for (int i = 0; i < timeSections.size(); i++) {
            if (TextUtils.isEmpty(timeSections.get(i).id)) {
                buffer.append("{id=\"\",name=\"" + timeSections.get(i).name + "\",start_time=\"" + timeSections.get(i)
                        .start_time + "\",end_time=\"" + timeSections.get(i).end_time + "\"};");
            } else {
                buffer.append("{id=\"" + timeSections.get(i).id + "\",name=\"" + timeSections.get(i).name + "\",start_time=\"" +
                        timeSections.get(i).start_time + "\",end_time=\"" + timeSections.get(i).end_time + "\"};");
            }

        }

        // Location and radius are checked only after the sections pass, so section errors are
        // reported first.
        if (!getLocation) {
            Toast.makeText(this, "未获取到位置信息", Toast.LENGTH_SHORT).show();
            return;
        }
        String radiusStr = et_distance.getText().toString();
        if (TextUtils.isEmpty(radiusStr)) {
            Toast.makeText(this, "半径不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The target is converted from BD09 to gcj02 before sending; index 0 is latitude and index
        // 1 is longitude, as the puts below use them.
        double[] doubles = GPSUtil.bd09_To_Gcj02(latitudeTarget, longitudeTarget);
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("radius", radiusStr);
        map.put("longitude", doubles[1]);
        map.put("latitude", doubles[0]);
        if (buffer.length() == 0) {
            map.put("str", "");
        } else {
            map.put("str", buffer.toString());
        }
        // Nothing is sent yet; the confirmation dialog calls submitData with this map.
        showSettingDialog(map);
    }

    private void showMapWithLocationClient() {
        String str1 = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str1);
        // Outside taps are disabled, but cancelling the spinner, for example with the back key,
        // closes the whole screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("map", "cancel retrieve location");
                finish();
            }
        });

        progressDialog.show();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // Asks for GPS-first, high-accuracy fixes in gcj02, repeated every 1000 ms, with full
        // address data that the listener reads for the first target's text.
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(LocationClientOption.GpsFirst);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Handles each repeating fix. Error fixes and fixes identical to lastLocation are dropped, so
     * overlays are redrawn only when the position changes. The first accepted fix also sets the
     * target: its address, coordinates, marker and a zero-radius circle. Every accepted fix
     * replaces markerMe, and only the first one recentres the map at zoom 18.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (null != progressDialog) {
                // The spinner closes on the first callback, even if that fix turns out to be an
                // error.
                progressDialog.dismiss();
            }

            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            // Compares both coordinates exactly; onPause clears lastLocation, so the first fix
            // after resuming is always drawn.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location
                        .getLongitude()) {
                    return;
                }
            }
            // Marks a usable fix so that submitSetting can proceed.
            getLocation = true;
            if (markerMe != null) {
                markerMe.remove();
            }
            lastLocation = location;

            // Relies on the address data requested with setAddrType("all").
            Address address = lastLocation.getAddress();
            if (isFirst) {
                isFirst = false;
                tv_position.setText(address.province + address.city + address.district + address.street + address
                        .streetNumber);
                locationTarget = address.province + address.city + address.district + address.street + address
                        .streetNumber;
                latitudeTarget = lastLocation.getLatitude();
                longitudeTarget = lastLocation.getLongitude();

                LatLng point = new LatLng(latitudeTarget, longitudeTarget);
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(point);
                LatLng desLatLng = converter.convert();

                OverlayOptions overlayOptionsTarget = new MarkerOptions().position(desLatLng).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.signin_loc_unnormal)).zIndex
                        (4).draggable(true);
                markerTarget = (Marker) mBaiduMap.addOverlay(overlayOptionsTarget);

                // A radius of 0 leaves a placeholder circle; drawCircle or the map-move handler
                // replaces it once a radius is known.
                OverlayOptions overlayOptions = new CircleOptions().fillColor(0x384D73B3).center(desLatLng).stroke
                        (new Stroke(3, 0x784D73B3)).radius(0);
                circleTarget = (Circle) mBaiduMap.addOverlay(overlayOptions);
            }
            Log.i("=======addressMe ", address.province + address.city + address.district + address.street + address
                    .streetNumber);
            latitudeMe = lastLocation.getLatitude();
            longitudeMe = lastLocation.getLongitude();

            LatLng point = new LatLng(latitudeMe, longitudeMe);

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(point);
            LatLng desLatLng = converter.convert();

            OverlayOptions overlayOptionsMe = new MarkerOptions().position(desLatLng).icon(mBitmapDescriptorMe).zIndex
                    (5).draggable(true);
            markerMe = (Marker) mBaiduMap.addOverlay(overlayOptionsMe);

            if (isFirstShow) {
                isFirstShow = false;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }
        }


        /**
         * POI results are not used; only the null check runs.
         */
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation == null) {
                return;
            }
        }
    }

    /**
     * Shows a toast for the map SDK's key-check error and network error broadcasts registered in
     * initData.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String s = intent.getAction();

            String str1 = getResources().getString(R.string.Network_error);

            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                String str2 = getResources().getString(R.string.please_check);
                Toast.makeText(SignInTimeSettingActivity.this, str2, Toast.LENGTH_SHORT).show();
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                Toast.makeText(SignInTimeSettingActivity.this, str1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        if (null != mLocClient) {
            // Location stops while the screen is hidden and restarts in onResume.
            mLocClient.stop();
        }
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a client that was created, which happens only after the permission is
        // granted.
        if (null != mLocClient && !mLocClient.isStarted()) {
            mLocClient.start();
        }
        // A Wi-Fi state of 1 shows the banner, 3 hides it, and any other value leaves it as it
        // was.
        if (NetWorkUtil.getWifiEnable(this) == 1) {//wifi已打开
            rl_msg.setVisibility(View.VISIBLE);
        } else if (NetWorkUtil.getWifiEnable(this) == 3) {//wifi已关闭
            rl_msg.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        // Releases, in order, the location client, the SDK receiver, the event registration, the
        // own-marker icon and the map view, before calling the superclass.
        if (null != mLocClient) {
            mLocClient.stop();
        }
        this.unregisterReceiver(mBaiduReceiver);
        unregistEvent();
        mBitmapDescriptorMe.recycle();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and requestCode is ignored, so any grant of the first
        // permission starts location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMapWithLocationClient();
        } else {
            Toast.makeText(this, "请打开定位权限", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // The own marker shows a fixed label, and every other marker shows the current target
        // address; returning true consumes the click.
        if (markerMe == marker) {
            clickMarker(marker, "当前位置");
        } else {
            clickMarker(marker, locationTarget);
        }
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Any pan or zoom closes an open info window.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * Moves the target to the map centre after each pan or zoom. Old target overlays are removed
     * and the new centre is stored. A marker is drawn there, plus a circle if the radius is
     * non-zero, and the centre's address is fetched.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (circleTarget != null) {
            circleTarget.remove();
            markerTarget.setPosition(mapStatus.target);
        }
        if (markerTarget != null) {
            markerTarget.remove();
        }
        latitudeTarget = mapStatus.target.latitude;
        longitudeTarget = mapStatus.target.longitude;
        // If either coordinate is 0, the method stops here, with the old overlays already removed
        // and no address fetched.
        if (latitudeTarget == 0 || longitudeTarget == 0) {
            return;
        }
        // A circle needs a non-empty, non-zero radius; otherwise only the marker is drawn. The
        // centre is already in map coordinates, so no conversion is done.
        if (!TextUtils.isEmpty(et_distance.getText().toString()) && Integer.valueOf(et_distance.getText().toString())
                != 0) {
            LatLng point = new LatLng(latitudeTarget, longitudeTarget);

            OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.signin_loc_unnormal)).zIndex(4).draggable(true);
            markerTarget = (Marker) mBaiduMap.addOverlay(overlayOptions);

            OverlayOptions overlayOptionsCircle = new CircleOptions().fillColor(0x384D73B3).center(point).stroke
                    (new Stroke(3, 0x784D73B3)).radius(Integer.valueOf(et_distance.getText().toString()));
            circleTarget = (Circle) mBaiduMap.addOverlay(overlayOptionsCircle);
        } else {
            LatLng point = new LatLng(latitudeTarget, longitudeTarget);

            OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.signin_loc_unnormal)).zIndex(4).draggable(true);
            markerTarget = (Marker) mBaiduMap.addOverlay(overlayOptions);
        }
        // Reverse-geocodes the centre through the Baidu web geocoder, with a JSONP callback and
        // nearby POIs included.
        String url = "http://api.map.baidu.com/geocoder/v2/?callback=renderReverse&location="
                + latitudeTarget + "," + longitudeTarget + "&output=json&pois=1&ak=YOUR_BAIDU_AK";
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    JsonUtils<Model2> jsonUtils = new JsonUtils<>();
                    // Strips the JSONP wrapper by keeping the text after the first "(" and
                    // dropping the last character; for example renderReverse({…}) becomes {…}.
                    Model2 addressTarget = jsonUtils.getData(s.substring(s.indexOf("(") + 1, s.length() - 1), Model2
                            .class);
                    Log.i("======addressTarget ", addressTarget.toString());
                    // Only status 0 updates the label and the info-window text; errors and
                    // cancellations are ignored and leave the previous address.
                    if (addressTarget.status == 0) {
                        tv_position.setText(addressTarget.result.formatted_address);
                        locationTarget = addressTarget.result.formatted_address;
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Renders a button holding the label into a bitmap and shows it as an info window above the
     * marker; tapping the window hides it.
     */
    private void clickMarker(Marker marker, String str) {
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.mipmap.signin_popup);
        button.setText(str);
        button.setTextColor(Color.BLACK);
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        LatLng ll = marker.getPosition();
        // The target's window is offset by -150 in y and the own marker's by -50.
        if (marker == markerTarget) {
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -150, listener);
        } else {
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -50, listener);
        }

        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Always removes the old circle first, so an empty or zero radius, or a target with a zero
     * coordinate, leaves no circle at all. Otherwise it draws at the stored target without
     * converting coordinates; for example radius "500" with a target set draws a 500 m circle
     * there.
     */
    private void drawCircle() {
        if (circleTarget != null) {
            circleTarget.remove();
        }
        String radiusStr = et_distance.getText().toString();
        if (TextUtils.isEmpty(radiusStr) || Integer.valueOf(radiusStr) == 0 || latitudeTarget == 0 ||
                longitudeTarget == 0) {
            return;
        }
        LatLng point = new LatLng(latitudeTarget, longitudeTarget);
        OverlayOptions overlayOptionsCircle = new CircleOptions().fillColor(0x384D73B3).center(point).stroke
                (new Stroke(3, 0x784D73B3)).radius(Integer.valueOf(radiusStr));
        circleTarget = (Circle) mBaiduMap.addOverlay(overlayOptionsCircle);
    }

    /**
     * Syncs row edits into the list before appending, so the list given to the adapter carries the
     * typed values.
     */
    private void addTimeSection() {
        // 刷新list
        for (int i = 0; i < timeSections.size(); i++) {
            View view = manager.findViewByPosition(i);
            TimeSectionAdapter.MyViewHolder holder = null;
            if (view != null) {
                holder = (TimeSectionAdapter.MyViewHolder) rv_TimeSection.getChildViewHolder(view);
            }

            if (holder != null) {
                timeSections.set(i, holder.getTimeSection());
            }
        }
        timeSections.add(new TimeSection());
        adapter.setDatas(timeSections);
        // For example, with two sections the new blank one is inserted at index 2.
        adapter.notifyItemInserted(timeSections.size() - 1);
    }

    /**
     * Sections with a null id exist only on this screen and are removed at once; saved sections go
     * through a confirmation and a server delete.
     */
    @Override
    public void onDeleteItemClick(TimeSectionAdapter.MyViewHolder holder, int position) {

        if (timeSections.get(position).id == null) {// 新增时间段删除
            // 刷新list
            for (int i = 0; i < timeSections.size(); i++) {
                View view = manager.findViewByPosition(i);
                TimeSectionAdapter.MyViewHolder holder1 = null;
                if (view != null) {
                    holder1 = (TimeSectionAdapter.MyViewHolder) rv_TimeSection.getChildViewHolder(view);
                }

                if (holder1 != null) {
                    timeSections.set(i, holder1.getTimeSection());
                }
            }

            // The holder's fields are cleared and the adapter is given the position, and only then
            // is the entry removed from the shared list.
            holder.clearText();
            adapter.setDatas(timeSections, position, false);
            timeSections.remove(position);
        } else {
            showDeleteDialog(holder, position);
        }

    }


    /**
     * The message quotes the section's name; confirming runs the server delete for the same holder
     * and position.
     */
    private void showDeleteDialog(final TimeSectionAdapter.MyViewHolder holder, final int postion) {
        new
                AlertDialog.Builder(this)
                .setTitle("提示！")
                .setMessage("是否删除“" + timeSections.get(postion).name + "”时间段？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deletePreTimeSection(holder, postion);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Posts the section id. On code "1", the list is synced and the row removed the same way as
     * for an unsaved section, then the server message is shown and event 99 posted. On failure the
     * row stays.
     */
    private void deletePreTimeSection(final TimeSectionAdapter.MyViewHolder holder, final int postion) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", timeSections.get(postion).id);
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    // 刷新list
                    for (int i = 0; i < timeSections.size(); i++) {
                        View view = manager.findViewByPosition(i);
                        TimeSectionAdapter.MyViewHolder holder1 = null;
                        if (view != null) {
                            holder1 = (TimeSectionAdapter.MyViewHolder) rv_TimeSection.getChildViewHolder(view);
                        }

                        if (holder1 != null) {
                            timeSections.set(i, holder1.getTimeSection());
                        }
                    }
                    holder.clearText();
                    adapter.setDatas(timeSections, postion, false);
                    timeSections.remove(postion);
                    Toast.makeText(SignInTimeSettingActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(99));
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        }, "删除中...");
    }

    /**
     * Loads the saved settings once at startup. An empty rst adds two blank sections, a first
     * entry with a listP goes to updateUI, and rst4 supplies the section names handed to the
     * adapter.
     */
    private void getSignInSettingDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Adapter and view changes are run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            // A first entry with a null listP adds nothing, so the list stays
                            // empty.
                            if (model.rst.get(0).listP != null) {
                                updateUI(model.rst.get(0));
                            }
                        } else {
                            timeSections.add(new TimeSection());
                            timeSections.add(new TimeSection());
                            adapter.setDatas(timeSections);
                        }
                        if (model.rst4 != null && model.rst4.size() > 0) {
                            if (model.rst4 != null && model.rst4.size() > 0) {
                                for (int i = 0; i < model.rst4.size(); i++) {
                                    Parent parent = model.rst4.get(i);
                                    timeSectionNames.add(parent.name);
                                }
                                adapter.setTimeSectionNames(timeSectionNames);

                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * Names taken from rst4, added to on each detail load and passed to the adapter.
     */
    private List<String> timeSectionNames = new ArrayList<>();

    /**
     * An empty listP gets two blank sections, as an empty response does. Otherwise each saved
     * section is copied with its id, so later saves and deletes treat it as existing.
     */
    private void updateUI(Rst rst) {
        if (rst.listP == null || rst.listP.size() == 0) {
            timeSections.add(new TimeSection());
            timeSections.add(new TimeSection());
            adapter.setDatas(timeSections);
        } else {
            for (int i = 0; i < rst.listP.size(); i++) {
                ListP listP = rst.listP.get(i);
                TimeSection timeSection = new TimeSection();
                timeSection.id = listP.id;
                timeSection.name = listP.name;
                timeSection.start_time = listP.start_time;
                timeSection.end_time = listP.end_time;
                timeSections.add(timeSection);
            }
        }
        adapter.setDatas(timeSections);
        String radius = rst.radius;
        if (!TextUtils.isEmpty(radius)) {
            // Setting the text also runs textWatcher; drawCircle then draws only if the target
            // already has non-zero coordinates, which the first fix may not have set yet.
            et_distance.setText(radius);
            drawCircle();
        }
    }


    /**
     * isFirst controls setting the target from a fix; isFirstShow controls the single automatic
     * camera move.
     */
    private boolean isFirst = true;
    private boolean isFirstShow = true;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static, so it is shared by every instance of this screen; onPause resets it.
     */
    private static BDLocation lastLocation = null;
    public static final int REQUEST_CODE = 1;


    /**
     * Only REQUEST_CODE results carrying a PoiAddressBean extra are used; resultCode is not
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                final PoiAddressBean poiAddressBean = data.getParcelableExtra("poiAddressBean");
                if (poiAddressBean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            drawPosition(poiAddressBean);
                        }
                    });
                }
            }
        }
    }

    /**
     * Moves the target to a place chosen in the search screen. The bean's gcj02 strings are
     * converted to BD09 for drawing, the old circle is removed, and a new marker is drawn, plus a
     * circle for a non-zero radius, before zooming to level 18.
     */
    private void drawPosition(PoiAddressBean poiAddressBean) {

        double[] doubles = GPSUtil.gcj02_To_Bd09(Double.valueOf(poiAddressBean.latitude), Double.valueOf
                (poiAddressBean.longitude));
        if (circleTarget != null) {
            circleTarget.remove();
        }

        if (!TextUtils.isEmpty(et_distance.getText().toString()) && Integer.valueOf(et_distance.getText().toString())
                != 0) {

            LatLng point = new LatLng(doubles[0], doubles[1]);
            OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.signin_loc_unnormal)).zIndex(4).draggable(true);
            markerTarget = (Marker) mBaiduMap.addOverlay(overlayOptions);

            OverlayOptions overlayOptionsCircle = new CircleOptions().fillColor(0x384D73B3).center(point).stroke
                    (new Stroke(3, 0x784D73B3)).radius(Integer.valueOf(et_distance.getText().toString()));
            circleTarget = (Circle) mBaiduMap.addOverlay(overlayOptionsCircle);

            // The camera move ends in onMapStatusChangeFinish, which then reads the target again
            // from the map centre and reverse-geocodes it.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 18);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            LatLng point = new LatLng(doubles[0], doubles[1]);
            OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.signin_loc_unnormal)).zIndex(4).draggable(true);
            markerTarget = (Marker) mBaiduMap.addOverlay(overlayOptions);

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, 18);
            mBaiduMap.animateMapStatus(mapStatusUpdate);

        }

        // The label and target come from the bean, and the stored coordinates are its unconverted
        // gcj02 values.
        TextViewUtils.setText(tv_position, poiAddressBean.detailAddress);
        locationTarget = poiAddressBean.detailAddress;
        latitudeTarget = Double.valueOf(poiAddressBean.latitude);
        longitudeTarget = Double.valueOf(poiAddressBean.longitude);
    }

    /**
     * Caps the radius field at 2000 by putting back the text it had before the edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the text before this edit, used when restoring.
            text = et_distance.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                Log.i("======== ", text);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks only edits starting at index 2 or later, that is, from the third character.
            // For example, with previous text "250", typing "0" gives 2500, which is over 2000, so
            // "250" is restored with the cursor before its last digit. A negative value becomes
            // "0".
            if (start > 1) {
                double aDouble = Double.parseDouble(s.toString());
                if (aDouble > 2000) {
                    if (!TextUtils.isEmpty(text)) {
                        et_distance.setText(text);
                        et_distance.setSelection(text.length() - 1);
                    }
                } else if (aDouble < 0) {
                    String str = String.valueOf(0);
                    et_distance.setText(str);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Repeats the cap after every change; text that cannot be parsed counts as 0, so it is
            // kept.
            if (!TextUtils.isEmpty(s)) {
                double aDouble = 0;
                try {
                    aDouble = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    aDouble = 0;
                }
                // 半径超过2000时恢复为修改前的值
                if (aDouble > 2000) {
                    // With no earlier text there is nothing to restore, so the value is left as
                    // typed.
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    et_distance.setText(text);
                    et_distance.setSelection(text.length() - 1);
                }
            }

        }
    };

}
