/*
 * Shows one inspection record with its title, area, content, author, upload time and an image
 * grid, and tapping an image opens PictureBrowseActivity at that position. initData reads the
 * extras and chooses the source: pageSign "2" loads the record from the inspect-detail endpoint by
 * linked_id, and "1" loads it through the notify-info endpoint, which also posts EventEntity(100).
 * Both callbacks fill the same views on the UI thread and split the comma-separated img string
 * into urls, which the grid adapter and the click handler share.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ImageAdapter;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTInspecytDetailUnit extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys used when launching PictureBrowseActivity with the url array and the
	 * tapped index.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private TextView tv_titleName;
	private RelativeLayout rl_back;
	private TextView tv_title;
	private TextView tv_context;
	private TextView tv_area;
	private TextView tv_create_by;
	private TextView tv_time;
	private NoScrollGridView gv_images;
	/**
	 * Backs the ImageAdapter set in initView until a response with images replaces the adapter.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private ImageAdapter adapter;
	private String pageSign;
	private String linked_id;
	private RelativeLayout rl_submit;
	
	private String id;
	private String message_type;
	/**
	 * Set only when a response carries a non-empty img string, and null until then.
	 */
	private String[] urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspectdetail);
		initView();
		initData();
		initListener();
		registEvent();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		gv_images.setOnItemClickListener(this);
		
	}

	private void initData() {
		tv_titleName.setText("详情");
		linked_id = getIntent().getStringExtra("linked_id");
		pageSign = getIntent().getStringExtra("pageSign");
		id = getIntent().getStringExtra("id");
		message_type = getIntent().getStringExtra("message_type");
		// Any other pageSign fetches nothing and leaves only the title shown.
		if("2".equals(pageSign)){
			getInspectPersonalDetail(linked_id);
		}else if("1".equals(pageSign)){
			getInspectNoticeDetail(linked_id);
		}
		
		
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
		rl_submit.setVisibility(View.GONE);
		tv_titleName = (TextView) findViewById(R.id.titleName);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_context = (TextView) findViewById(R.id.tv_context);
		tv_create_by = (TextView) findViewById(R.id.tv_create_by);
		tv_time = (TextView) findViewById(R.id.tv_time);
		gv_images = (NoScrollGridView) findViewById(R.id.gv_images);
		// The grid shows four images per row.
		gv_images.setNumColumns(4);
		adapter = new ImageAdapter(this, imageUrls);
		gv_images.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 巡查个人接收详情
	 */
	private void getInspectPersonalDetail(String linked_id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("token",SpUtils.readStringValue(this, "token"));
		// This path sends linked_id under the key "id", while the notice path sends both the
		// message id and linked_id.
		map.put("id",linked_id);
		XutilsHttp.get(this, GlobalUrl.INSPECT_DETAIL_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(final Model model) {
				// Only a null or empty result is skipped here.
				if(model.rst!=null && !model.rst.isEmpty()){
					BTInspecytDetailUnit.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Rst rst = model.rst.get(0);
							TextViewUtils.setText(tv_title, rst.title);
							TextViewUtils.setText(tv_area, rst.area);
							TextViewUtils.setText(tv_context, rst.content);
							TextViewUtils.setText(tv_create_by, rst.user_name);
							TextViewUtils.setText(tv_time, rst.upload_time);
							String img = rst.img;
							// A null or empty img keeps the initial ImageAdapter and leaves urls
							// unset.
							if(img==null || img.length()==0){
								return;
							}
							// For example, "a.jpg,b.jpg" gives two urls, and the new
							// PictureGridViewAdapter replaces the ImageAdapter.
							urls = img.split(",");
							gv_images.setAdapter(new PictureGridViewAdapter(BTInspecytDetailUnit.this,urls));
							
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
	 * 巡查消息通知详情
	 */
	private void getInspectNoticeDetail(String linked_id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("token",SpUtils.readStringValue(this, "token"));
		map.put("message_type",message_type);
		map.put("linked_id",linked_id);
		map.put("pageSign",pageSign);
		map.put("id",id);
		XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(final Model model) {
				// Posted for every response, before the empty-result check.
				postEvent(new EventEntity(100));
				// Unlike the personal path, this one also returns when the first element is null.
				if(model.rst==null || model.rst.isEmpty() || model.rst.get(0) ==null){
					return;
				}
				BTInspecytDetailUnit.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Rst rst = model.rst.get(0);
						TextViewUtils.setText(tv_title, rst.title);
						TextViewUtils.setText(tv_area, rst.area);
						TextViewUtils.setText(tv_context, rst.content);
						TextViewUtils.setText(tv_create_by, rst.user_name);
						TextViewUtils.setText(tv_time, rst.upload_time);
						String img = rst.img;
						if(img==null || img.length()==0){
							return;
						}
						urls = img.split(",");
						gv_images.setAdapter(new PictureGridViewAdapter(BTInspecytDetailUnit.this,urls));
						
					}
				});
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the same urls array that the PictureGridViewAdapter was built
			// from, and the whole array is passed along with it.
			Intent intent = new Intent(this, PictureBrowseActivity.class);
			intent.putExtra(EXTRA_IMAGE_INDEX, position);
			Bundle bundle = new Bundle();
			bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
			intent.putExtras(bundle);
			startActivity(intent);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the event registration made in onCreate.
		unregistEvent();
	}

}
