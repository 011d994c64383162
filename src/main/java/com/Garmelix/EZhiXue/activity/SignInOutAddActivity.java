/*
 * Lets the user record an outdoor sign-in: the device is located with the Baidu location client, a
 * marker shows the fix, and the user may pan the map within a set range or pick a place from a
 * search screen to choose the sign-in point and address. The fix is kept in lag/lon (gcj02, as the
 * client is asked to return). The chosen map centre is kept in latitudeTarget/longitudeTarget in
 * the map's own bd09 system. Remark text and camera photos are gathered, and submitSignIn converts
 * the centre back to gcj02, compresses the photos and posts everything as one multipart request.
 * onCreate must run initView, then initData, then initListener, because each step uses views or
 * the map object set up by the step before it.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Model2;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.GPSUtil;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.LocationUtils;
import com.Garmelix.EZhiXue.utils.NetWorkUtil;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the listener for all of its own views and the map: button clicks, marker taps,
 * photo-grid taps, the grid adapter's add and delete callbacks, and map movement.
 */
public class SignInOutAddActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
        AdapterView.OnItemClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack,
        BaiduMap.OnMapStatusChangeListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_record;
    private TextView tv_title;
    private TextView tv_record;
    /**
     * Registered in initData and unregistered in onDestroy, so the two calls stay paired for the
     * activity's lifetime.
     */
    private BaiduSDKReceiver mBaiduReceiver;
    private MapView mMapView;
    // 定位相关
    private LocationClient mLocClient;
    private BaiduMap mBaiduMap;
    // 定位图标描述
    private BitmapDescriptor bitmapDescriptorMe = null;

    /**
     * Marker for the current fix; it is removed and re-added on each new fix and on backMe, and
     * onMarkClick compares against it by identity.
     */
    private Marker markerMe;
    private InfoWindow infoWindow;
    /**
     * lon and lag hold the last fix as the location client returned it, and stay 0 until the first
     * fix; several methods treat 0 as "no fix yet".
     */
    private double lon;
    private double lag;
    private TextView tv_area;
    private TextView tv_radius;
    /**
     * Address text of the last fix; submitSignIn refuses to send while it is empty.
     */
    private String adds;
    /**
     * Set before opening the search screen or the camera so that onResume does not restart the
     * location client and recentre the map over the chosen point; nothing in this class sets it
     * back to false.
     */
    private boolean isSearch;


    private ProgressDialog progressDialog;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static, so it is shared by every instance; onPause clears it so that the first fix after a
     * resume is never dropped as a duplicate.
     */
    private static BDLocation lastLocation = null;
    private RelativeLayout rl_msg;
    private TextView tv_openWifi;
    private Button btn_signin;
    private NoScrollGridView noScrollGridView;
    /**
     * Local paths of the photos to upload; the grid adapter shows this list, and a result from the
     * preview screen replaces it as a whole.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    private static final int TAKE_PICTURE = 520;
    /**
     * Filled by getOutputMediaFileUri just before the camera starts and read back when the camera
     * result arrives.
     */
    private String cameraPath = null;
    private static final int REQUEST_PRE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private PictureGridAdapter gridAdapter;
    private ScrollView scrollView;
    private EmojiEditText et_remark;
    private FrameLayout fl;
    private ImageView iv_back;
    private ImageView iv_search;
    /**
     * latitudeTarget and longitudeTarget are the map centre in bd09 after the last pan or
     * animation ends; this is the point that is actually submitted.
     */
    private double longitudeTarget;
    private double latitudeTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK must be initialised before the layout that contains the MapView is
        // inflated.
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(MyApplication.applicationContext);
        setContentView(R.layout.activity_signinoutadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        iv_back.setOnClickListener(this);
        tv_openWifi.setOnClickListener(this);
        btn_signin.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        iv_search.setOnClickListener(this);
        tv_area.setOnClickListener(this);

        //先查找到地图的容器，然后通过getChildAt(0) 获取地图的真正View
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Interception is blocked for every event except the finger lifting, when the
                // ScrollView gets it back; returning false still lets the map handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    private void initData() {
        tv_title.setText("外出签到");
        tv_record.setText("记录");
        // One bitmap is shared by every "me" marker and recycled in onDestroy.
        bitmapDescriptorMe = BitmapDescriptorFactory.fromResource(R.mipmap.signin_me);

        mBaiduMap = mMapView.getMap();
        // 不显示定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 不允许显示指南针
        mBaiduMap.getUiSettings().setCompassEnabled(false);


        // 隐藏百度的LOGO
        View child = mMapView.getChildAt(1);
        // Hides the child at index 1 of the map container only when it is an ImageView or
        // ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(true);

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);


        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // These action strings are the ones BaiduSDKReceiver compares against.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        // When location permission is already available the client is built here; otherwise the
        // result arrives in onRequestPermissionsResult with request code 0. In both cases the
        // client is only configured here and is started in onResume.
        if (PermissionUtils.getInstance(this).requestLocationPermissions(this, 0)) {
            showMapWithLocationClient();
        }
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_record = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_record = (TextView) findViewById(R.id.titleright);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_radius = (TextView) findViewById(R.id.tv_radius);

        // Gives initial focus to the back layout instead of another view on the screen.
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        tv_openWifi = (TextView) findViewById(R.id.tv_openWifi);
        btn_signin = (Button) findViewById(R.id.btn_signin);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        fl = (FrameLayout) findViewById(R.id.fl);
        // The map frame fills the screen width and is two thirds as high, e.g. 1080 px wide gives
        // (int)(1080 / 1.5) = 720 px high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(this),
                (int) (ScreenUtils.getScreenWidth(this) / 1.5));
        fl.setLayoutParams(layoutParams);

        mMapView = (MapView) findViewById(R.id.bmapView);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        noScrollGridView.setNumColumns(5);
        gridAdapter = new PictureGridAdapter(SignInOutAddActivity.this, allSelectedPicture, this, this);
        // The adapter limits the grid to 4 pictures, shown in 5 columns.
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        et_remark = (EmojiEditText) findViewById(R.id.et_remark);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    /**
     * A spinner blocks the screen until the first location callback dismisses it. Cancelling it
     * with the back key, since outside touches are disabled, closes the activity. The 1000 ms scan
     * span makes the listener receive a fix every second until onPause stops the client.
     */
    private void showMapWithLocationClient() {
        String str1 = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str1);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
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
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);
        option.setCoorType("gcj02");// 返回的定位结果为gcj02经纬度
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setPriority(LocationClientOption.GpsFirst); // 设置GPS优先
        option.setAddrType("all");// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        // Stops location updates while the activity is hidden and forgets the last fix, so the
        // next fix after a resume redraws the marker.
        mMapView.onPause();
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        // Restarts the client after permission setup or a return from the background, but not
        // after the search or camera screens, so the map stays where the user put it.
        mMapView.onResume();
        if (!isSearch) {
            if (mLocClient != null)
                mLocClient.start();
        }
        super.onResume();
        // A WifiEnable value of 1 shows the Wi-Fi hint bar and 3 hides it; any other value leaves
        // the bar as it was.
        if (NetWorkUtil.getWifiEnable(this) == 1) {
            rl_msg.setVisibility(View.VISIBLE);
        } else if (NetWorkUtil.getWifiEnable(this) == 3) {
            rl_msg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        // 关闭定位图层
        mMapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);


        // 取消监听 SDK 广播
        unregisterReceiver(mBaiduReceiver);
        // Pairs with the registEvent call in onCreate.
        unregistEvent();
        // Recycled last, after the map that drew it has been destroyed.
        bitmapDescriptorMe.recycle();
    }

    @Override
    public void onClick(View view) {
        // Both tv_area and iv_search open the same search screen with the current fix and request
        // code 20, which onActivityResult handles.
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.iv_back:
                backMe();
                break;
            case R.id.rightlayout:
                startActivity(new Intent(this, SignInOutActivity.class));
                break;
            case R.id.tv_area:
                Intent intent1 = new Intent(this, SignInOutPosSearchActivity.class);
                intent1.putExtra("lag", lag);
                intent1.putExtra("lon", lon);
                isSearch = true;
                startActivityForResult(intent1, 20);
                break;
            case R.id.btn_signin:
                submitSignIn();
                break;
            case R.id.tv_openWifi:
                openWifi();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SignInOutPosSearchActivity.class);
                intent.putExtra("lag", lag);
                intent.putExtra("lon", lon);
                isSearch = true;
                startActivityForResult(intent, 20);
                break;

        }
    }

    private void openWifi() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Puts the marker back on the last fix and recentres the map on it at zoom 18. The fix is
     * converted from COMMON (gcj02) to map coordinates first. The animation then ends in
     * onMapStatusChangeFinish, which makes the fix the new target. It does nothing before the
     * first fix.
     */
    private void backMe() {
        if (markerMe != null)
            markerMe.remove();
        if (lag != 0 && lon != 0) {
            LatLng latLng = new LatLng(lag, lon);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(latLng);
            latLng = converter.convert();
            MarkerOptions oo = new MarkerOptions().position(latLng).icon(bitmapDescriptorMe).zIndex(5);
            oo.draggable(true);
            markerMe = (Marker) mBaiduMap.addOverlay(oo);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Checks run in order: a fix with an address, a usable address in tv_area, a remark, and at
     * least one photo. Each failure shows a toast and sends nothing.
     */
    public void submitSignIn() {
        // 校验签到地址非空
        if (TextUtils.isEmpty(adds) || lon == 0 || lag == 0) {
            Toast.makeText(this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
            return;
        }
        String address = tv_area.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
            return;
        }
        // tv_area holds this same text when the last fix had no address, so that value counts as
        // having no address.
        if ("定位失败，请重新定位".equals(address)) {
            Toast.makeText(this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
            return;
        }
        // 备注非空
        String remark = et_remark.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            Toast.makeText(this, "签到备注不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 拍照非空
        if (allSelectedPicture.size() == 0) {
            Toast.makeText(this, "请提供签到拍照", Toast.LENGTH_SHORT).show();
            return;
        }

        // The target is the map centre in bd09; converting it to gcj02 sends it in the same system
        // as the fix. Index 0 is latitude and index 1 is longitude.
        double[] doubles = GPSUtil.bd09_To_Gcj02(latitudeTarget, longitudeTarget);

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(SignInOutAddActivity.this, "token"));
        map.put("address", address);
        map.put("latitude", doubles[0]);
        map.put("longitude", doubles[1]);
        map.put("remark", remark);

        Log.i("========map ", new Gson().toJson(map));
        try {
            if (allSelectedPicture.size() != 0) {
                File[] files = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    // Each photo is re-encoded at quality 100 into the app image folder under a
                    // random UUID name, so the pictures the user took are not changed. Any
                    // exception stops the whole submit.
                    String newPath = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    files[i] = new File(newPath);
                }
                map.put("files", files);
            }
        } catch (Exception e) {
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }

        XutilsHttp.postMulFile(this, GlobalUrl.SIGNIN_OUT_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" shows the server message and closes the screen; other codes and
                // failures leave the form open as it is.
                if ("1".equals(result.code)) {
                    Toast.makeText(SignInOutAddActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "签到中...");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onMarkClick(marker);
        return true;
    }

    /**
     * Only the current-position marker gets a popup. It is a button drawn to a bitmap and shown 50
     * px above the marker, and tapping it hides it again; taps on any other marker do nothing.
     */
    private void onMarkClick(Marker marker) {
        Button button = new Button(getApplicationContext());
        button.setBackground(getResources()
                .getDrawable(R.mipmap.signin_popup));
        button.setGravity(Gravity.CENTER);
        if (marker == markerMe) {
            button.setText("当前位置");
            button.setTextColor(Color.BLACK);
            // listener
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                }
            };
            // create the info window
            LatLng ll = marker.getPosition();
            infoWindow = new InfoWindow(
                    BitmapDescriptorFactory.fromView(button), ll, -50, listener);
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Removes by grid position, then gives the adapter the list again so the grid redraws.
     */
    @Override
    public void deleteImageCallBack(int position) {
        allSelectedPicture.remove(position);
        gridAdapter.setAllSelectedPicture(allSelectedPicture);
    }

    @Override
    public void addImageCallBack() {
        // The camera opens here only if permission is already granted and fewer than 8 photos are
        // held; otherwise the permission result path decides.
        if (PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_CAMERA_PERMISSION)) {
            if (allSelectedPicture.size() < 8) {
                isSearch = true;
                goCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // The client is started from onResume, which follows this callback.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient == null) {
                showMapWithLocationClient();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Applies the same 8-photo check as addImageCallBack, but without setting
                // isSearch.
                if (allSelectedPicture.size() < 8) {
                    goCamera();
                }
            } else {
                Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is added only if its path is not already in the list. Two shots in the same
        // second share a file name, so the second adds nothing. Setting the adapter again makes
        // the grid redraw.
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!allSelectedPicture.contains(cameraPath)) {
                            allSelectedPicture.add(cameraPath);
                            noScrollGridView.setAdapter(gridAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (resultCode == 10) {
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        } else if (requestCode == 20 && data != null) {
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

    /**
     * The place's coordinates arrive as gcj02 strings and are converted to bd09 before the map
     * moves. When the move ends, onMapStatusChangeFinish may reject the point as too far away or
     * replace the address set here with its own lookup.
     */
    private void drawPosition(PoiAddressBean poiAddressBean) {
        double[] doubles = GPSUtil.gcj02_To_Bd09(Double.valueOf(poiAddressBean.latitude), Double.valueOf(poiAddressBean.longitude));

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(doubles[0], doubles[1]), 18);
        mBaiduMap.animateMapStatus(u);

        TextViewUtils.setText(tv_area, poiAddressBean.detailAddress);
    }

    /**
     * getOutputMediaFileUri must run before the camera starts, because it records cameraPath for
     * onActivityResult.
     */
    protected void goCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());
        startActivityForResult(intent, TAKE_PICTURE);
    }

    protected Uri getOutputMediaFileUri() {
        File file = new FileStorage().getIconDir();
        // File names use the time to the second, e.g. a shot taken at 14:03:07 is named with the
        // date followed by 140307 and ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File imgFile = new File(file.getPath() + File.separator + timeStamp + ".jpg");
        cameraPath = imgFile.getAbsolutePath();
        return getUriForFile(getApplicationContext(), imgFile);
    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.Garmelix.EZhiXue.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Dismisses the spinner on the first callback even when the fix failed. Server, network
         * and criteria errors are then dropped silently, and the screen keeps its previous state.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Toast.makeText(SignInOutAddActivity.this,"定位失败，请重新定位",Toast.LENGTH_SHORT).show();
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation
                    .TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }

            // The client reports every second; a fix with exactly the same coordinates as the last
            // one is skipped so the marker is not redrawn needlessly.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location.getLatitude()
                        && lastLocation.getLongitude() == location.getLongitude()) {
                    return;
                }
            }
            lastLocation = location;

            if (markerMe != null) {
                markerMe.remove();
            }

            float radius = lastLocation.getRadius();
            Log.i("====== ", "" + radius);
            // The radius is the fix accuracy in metres as reported by the location SDK.
            tv_radius.setText("当前定位精度" + FormatUtils.getTwoValidNumber(radius) + "m");
            adds = lastLocation.getAddrStr();
            if (!TextUtils.isEmpty(adds)) {
                tv_area.setText(adds);
            } else {
                tv_area.setText("定位失败，请重新定位");
            }
            lag = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
            // Same conversion and zoom 18 as backMe. Each new fix therefore recentres the map and,
            // through onMapStatusChangeFinish, resets the target point to the fix.
            LatLng latLng = new LatLng(lag, lon);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(latLng);
            latLng = converter.convert();
            MarkerOptions oo = new MarkerOptions().position(latLng).icon(bitmapDescriptorMe).zIndex(5);
            oo.draggable(true);
            markerMe = (Marker) mBaiduMap.addOverlay(oo);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
            mBaiduMap.animateMapStatus(u);
        }
        /**
         * Does nothing beyond the null check.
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
            // Chooses the message by broadcast action; any other action shows nothing.
            String s = intent.getAction();
            String st4 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String st3 = getResources().getString(R.string.please_check);
                Toast.makeText(SignInOutAddActivity.this, st3, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(SignInOutAddActivity.this, st4, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Closes the marker popup as soon as the map starts to move.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        latitudeTarget = mapStatus.target.latitude;
        longitudeTarget = mapStatus.target.longitude;

        double[] doubles = GPSUtil.bd09_To_Gcj02(latitudeTarget, longitudeTarget);
        if (doubles[0] != 0 && doubles[1] != 0 && lag != 0 && lon != 0) {
            double radius = LocationUtils.getDistance(lag, lon, doubles[0], doubles[1]);
            Log.i("=========radius ", "" + radius);
            // A centre more than 300 from the fix, as measured by LocationUtils.getDistance, is
            // rejected. backMe moves the map back, and that move calls this method again with a
            // distance near 0.
            if (radius > 300) {
                Toast.makeText(this, "超出可拖动范围", Toast.LENGTH_SHORT).show();
                backMe();
                return;
            }
        }

        // The address is looked up for the bd09 centre; a zero coordinate skips the lookup.
        if (latitudeTarget != 0 && longitudeTarget != 0) {
            String url = "http://api.map.baidu.com/geocoder/v2/?callback=renderReverse&location=" + latitudeTarget + "," + longitudeTarget + "&output=json&pois=1&ak=YOUR_BAIDU_AK";
            RequestParams params = new RequestParams(url);
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        JsonUtils<Model2> jsonUtils = new JsonUtils<>();
                        // The reply is a JSON object wrapped in a callback call. Cutting from
                        // after the first "(" to before the last character leaves the JSON, e.g.
                        // "cb({\"status\":0})" becomes {"status":0}.
                        Model2 model2 = jsonUtils.getData(result.substring(result.indexOf("(") + 1, result.length() - 1), Model2.class);
                        // Only status 0 updates the address. Errors and cancellations leave
                        // tv_area showing its previous text.
                        if (model2.status == 0) {
                            tv_area.setText(model2.result.formatted_address);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
