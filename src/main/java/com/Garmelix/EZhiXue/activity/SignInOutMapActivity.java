/*
 * Shows one stored outing sign-in point on a Baidu map. onCreate initializes the SDK, inflates the
 * layout, and then calls initView, initData and initListener in that order. initData configures
 * the map, registers a receiver for SDK error broadcasts and reads the SignInOut extra. updateUI
 * then converts the record's coordinates, drops a marker and zooms to it. The parsed coordinates
 * stay in lag and lon, so the back-to-me button can redraw the same marker later. onDestroy
 * releases the map view, the receiver and the marker icon.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class SignInOutMapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView = null;
    private ImageView iv_back;
    private RelativeLayout rl_back;
    private Marker markerMe;
    private BaiduMap mBaiduMap;
    /**
     * Marker icon shared by updateUI and backMe; onDestroy recycles it, so no marker can be added
     * after that.
     */
    private BitmapDescriptor bitmapDescriptorMe = null;
    private TextView tv_area;
    private String area;
    /**
     * Parsed coordinates of the record; they stay 0 when either coordinate string is empty, and
     * backMe treats a 0 as no point to show.
     */
    private double lag;
    private double lon;

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        /**
         * Each action shows its own short toast: "permission check error" the check hint and
         * "network error" the network-error message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // The network-error text is looked up on every broadcast, even when the action turns
            // out to be the permission one.
            String Network_error = SignInOutMapActivity.this.getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String please_check = SignInOutMapActivity.this.getResources().getString(R.string.please_check);
                Toast.makeText(SignInOutMapActivity.this, please_check, Toast.LENGTH_SHORT).show();

            } else if (s.equals("network error")) {
                Toast.makeText(SignInOutMapActivity.this, Network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private BaiduSDKReceiver mBaiduReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialized before setContentView, because the layout inflates the
        // MapView.
        SDKInitializer.initialize(MyApplication.applicationContext);
        setContentView(R.layout.activity_signinoutmap);
        initView();
        // initData uses mMapView and tv_area, so initView has to run first.
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        bitmapDescriptorMe = BitmapDescriptorFactory
                .fromResource(R.mipmap.signin_loc_half);
        mBaiduMap = mMapView.getMap();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setCompassEnabled(false);
        // Hides the map view's child at index 1 only when it is an ImageView or ZoomControls; any
        // other view in that slot is left as it is.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(true);
        UiSettings settings1 = mBaiduMap.getUiSettings();
        settings1.setOverlookingGesturesEnabled(false);
        settings1.setRotateGesturesEnabled(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("permission check error");
        filter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        // Registered here and unregistered in onDestroy, so each creation is paired with exactly
        // one unregister.
        registerReceiver(mBaiduReceiver, filter);
        Intent intent = getIntent();
        // The caller must pass a SignInOut under "signInOut". Its lat and lon are strings parsed
        // with Double.valueOf, so a non-numeric value throws NumberFormatException. If either
        // string is empty, nothing is drawn and lag and lon stay 0.
        SignInOut signInOut = intent.getParcelableExtra("signInOut");
        if (!TextUtils.isEmpty(signInOut.lat) && !TextUtils.isEmpty(signInOut.lon)) {
            lag = Double.valueOf(signInOut.lat);
            lon = Double.valueOf(signInOut.lon);
            area = signInOut.area;
            updateUI(lag, lon, area);
        }
    }

    /**
     * Converts the point from the COMMON coordinate type into the map's coordinates. It then adds
     * a draggable marker at zIndex 5, animates to zoom 18 centred on the point and shows the area
     * text. The new marker is kept in markerMe so backMe can remove it.
     */
    private void updateUI(double lag, double lon, String area) {
        //更新当前信息
        LatLng latLng = new LatLng(lag, lon);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        LatLng desLatLng = converter.convert();
        //更新当前位置
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(desLatLng);
        markerOptions.icon(bitmapDescriptorMe)// 图标
                .zIndex(5).draggable(true);//设置可拖拽
        markerMe = (Marker) mBaiduMap.addOverlay(markerOptions);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18);
        mBaiduMap.animateMapStatus(msu);
        TextViewUtils.setText(tv_area, area);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.bmapView);
        tv_area = (TextView) findViewById(R.id.tv_area);
        //隐藏外出位置半径
        findViewById(R.id.tv_radius).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The left title layout closes the screen; the iv_back image recentres the map on the
        // stored point.
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.iv_back:
                backMe();
                break;
        }
    }

    /**
     * Removes the current marker, which the user may have dragged. It then adds a fresh one at the
     * stored point, using the same conversion, icon and zoom as updateUI, and leaves the area text
     * as it is. If lag or lon is exactly 0, as with a record whose coordinate strings were empty,
     * the old marker is removed and nothing replaces it.
     */
    private void backMe() {
        if (markerMe != null) {
            markerMe.remove();
        }
        if (lag != 0 && lon != 0) {
            //更新当前信息
            LatLng latLng = new LatLng(lag, lon);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(latLng);
            LatLng desLatLng = converter.convert();
            //更新当前位置
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(desLatLng);
            markerOptions.icon(bitmapDescriptorMe)// 图标
                    .zIndex(5).draggable(true);//设置可拖拽
            markerMe = (Marker) mBaiduMap.addOverlay(markerOptions);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18);
            mBaiduMap.animateMapStatus(msu);
        }
    }

    @Override
    protected void onResume() {
        // The MapView gets the resume call before the activity's own onResume.
        mMapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        unregisterReceiver(mBaiduReceiver);
        // The icon is recycled last, after the map view that drew it has been destroyed.
        bitmapDescriptorMe.recycle();
    }

}
