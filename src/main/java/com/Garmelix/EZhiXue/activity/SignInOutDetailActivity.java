/*
 * Shows one sign-in record received as a parcelable extra: its location as a marker on a Baidu
 * map, its address, its time, a read-only remark and a grid of attached files. initData reads the
 * record and calls updateUI only when both coordinates are present. updateUI stores the parsed
 * coordinates in lag and lon, which backMe reuses to redraw the marker and recenter. Tapping a
 * grid cell opens either the picture browser or a file preview, depending on the URL. A broadcast
 * receiver registered in initData and unregistered in onDestroy turns map SDK errors into toasts.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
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

/**
 * @title 签到、签退详情
 */
public class SignInOutDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Intent keys under which onItemClick hands the whole URL array and the tapped index to the
	 * picture browser.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private RelativeLayout rl_back;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_record;
	private TextView tv_apply;
	private TextView tv_area;
	private TextView tv_time;
	private FrameLayout fl;
	private NoScrollGridView gv_images;
	private SignInOut signInOut;
	private String[] urls;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ScrollView scrollView;
	/**
	 * Parsed coordinates of the record, 0 until updateUI runs; backMe does nothing while either is
	 * 0.
	 */
	private double lon, lag;
	private EmojiEditText et_remark;
	private BitmapDescriptor bitmapDescriptorMe = null;
	/**
	 * The single record marker, kept so backMe can remove it before adding a new one.
	 */
	private Marker markerMe;
	/** 百度地图SDK广播监听器 */
	private BaiduSDKReceiver mBaiduReceiver;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized before setContentView because the layout inflates the
		// MapView.
		SDKInitializer.initialize(MyApplication.applicationContext);
		setContentView(R.layout.activity_signinoutdetail);
		initView();
		initData();
		initListener();
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		gv_images.setOnItemClickListener(this);
		tv_area.setOnClickListener(this);
		// While a finger is down on the map surface, the enclosing ScrollView is told not to
		// intercept, so drags pan the map instead of scrolling the page; ACTION_UP releases it.
		// Returning false leaves the event to the map itself.
		mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		tv_title.setText("签到详情");
		tv_record.setText("记录");
		bitmapDescriptorMe = BitmapDescriptorFactory.fromResource(R.mipmap.signin_loc_half);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// Hides the map's second child view when it is an ImageView or ZoomControls; any other
		// view type there is left visible.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showScaleControl(true);
		mMapView.showZoomControls(true);
		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setOverlookingGesturesEnabled(false);// 禁止俯视
		uiSettings.setRotateGesturesEnabled(false);// 禁止旋转手势
		// 注册百度SDK扫描广播
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mBaiduReceiver = new BaiduSDKReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mBaiduReceiver, iFilter);
		signInOut = getIntent().getParcelableExtra("signInOut");
		// Without both coordinates nothing is shown at all, not even the area, time or remark, and
		// lag and lon stay 0.
		if (!TextUtils.isEmpty(signInOut.lat) && !TextUtils.isEmpty(signInOut.lon)) {
			updateUI(signInOut);
		}
	}

	/**
	 * 百度地图SDK广播接收器
	 * 
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions added to the filter in initData are handled; any other action
			// shows nothing.
			String s = intent.getAction();
			// Fetched for every action; only the network error branch shows it.
			String st3 = getResources().getString(R.string.Network_error);
			if (s.equals("permission check error")) {
				String st1 = getResources().getString(R.string.please_check);
				Toast.makeText(SignInOutDetailActivity.this, st1, Toast.LENGTH_SHORT).show();
			} else if (s.equals("network error")) {
				Toast.makeText(SignInOutDetailActivity.this, st3, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		View rl_more = findViewById(R.id.rightlayout);
		rl_more.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titleName);
		tv_record = (TextView) findViewById(R.id.titleright);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		rl_back.setFocusable(true);
		rl_back.setFocusableInTouchMode(true);
		rl_back.requestFocus();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		fl = (FrameLayout) findViewById(R.id.fl);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this),
				(int) (ScreenUtils.getScreenWidth(this) / 1.5));
		fl.setLayoutParams(params);
		mMapView = (MapView) findViewById(R.id.bmapView);
		gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		et_remark = (EmojiEditText) findViewById(R.id.et_remark);
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用onResume
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用destroy()
		mMapView.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		// Undoes the registration from initData; bitmapDescriptorMe is recycled last, after the
		// MapView that drew it has been destroyed.
		unregisterReceiver(mBaiduReceiver);
		unregistEvent();
		bitmapDescriptorMe.recycle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.iv_back:
			backMe();
			break;
		default:
			break;
		}
	}

	/**
	 * 回到中心
	 * 
	 */
	private void backMe() {
		// Removing the old marker first keeps repeated recentering from stacking markers; the
		// placement below repeats what updateUI does.
		if (markerMe != null) {// 清除覆盖物
			markerMe.remove();
		}
		if (lag != 0 && lon != 0) {
			LatLng sourceLatLng = new LatLng(lag, lon);
			CoordinateConverter converter = new CoordinateConverter();
			// The stored point is treated as COMMON coordinates and converted to the map's own
			// system before it is used as the marker position and the camera target.
			converter.from(CoordinateConverter.CoordType.COMMON);
			converter.coord(sourceLatLng);
			LatLng desLatLng = converter.convert();
			MarkerOptions ooB = new MarkerOptions().position(desLatLng)// 签到位置
					.icon(bitmapDescriptorMe).zIndex(5).draggable(true);
			markerMe = (Marker) mBaiduMap.addOverlay(ooB);
			MapStatusUpdate mapStatusUpdateB = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18.0f);
			mBaiduMap.animateMapStatus(mapStatusUpdateB);
		}
	}

	/**
	 * 显示签到详情
	 * 
	 * @param signInOut 签到记录
	 */
	private void updateUI(SignInOut signInOut) {
		// Double.valueOf throws NumberFormatException if lat or lon is not numeric; initData only
		// checks that they are non-empty.
		lag = Double.valueOf(signInOut.lat);
		lon = Double.valueOf(signInOut.lon);
		LatLng sourceLatLng = new LatLng(lag, lon);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();
		MarkerOptions ooB = new MarkerOptions().position(desLatLng)// 签到位置
				.icon(bitmapDescriptorMe).zIndex(5).draggable(true);
		markerMe = (Marker) mBaiduMap.addOverlay(ooB);
		// Animates the camera to the converted point at zoom 18, the same level backMe uses.
		MapStatusUpdate mapStatusUpdateB = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 18.0f);
		mBaiduMap.animateMapStatus(mapStatusUpdateB);
		TextViewUtils.setText(tv_area, signInOut.area);
		TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(signInOut.time, "yyyy-MM-dd HH:mm"));
		et_remark.setText(signInOut.remark);
		// The remark is display-only: the field can be neither clicked nor focused.
		et_remark.setClickable(false);
		et_remark.setFocusable(false);
		if (signInOut.imgs != null && signInOut.imgs.length() != 0) {
			// A comma-separated imgs string becomes one grid cell per URL, so "a.jpg,b.pdf" gives
			// two cells. With no images, urls stays null and the grid gets no adapter.
			urls = signInOut.imgs.split(",");
			gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Image URLs open the picture browser with all URLs and the tapped index so it can page
		// through them; other files go to the preview screen with just that one URL.
		if (FileUtils.isImageUrl(urls[position])) {
			Intent intent = new Intent(this, PictureBrowseActivity.class);
			intent.putExtra(EXTRA_IMAGE_INDEX, position);
			Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FJPreFileActivity.class);
			intent.putExtra("url", urls[position]);
			startActivity(intent);
		}
	}
}
