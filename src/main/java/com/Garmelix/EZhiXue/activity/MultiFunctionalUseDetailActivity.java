/*
 * Shows one functional room use entry received through the Intent. It fills labelled text views,
 * using fallback text for missing fields, and a grid of photos. The photo field is a
 * comma-separated string split into urls, which feeds both the grid adapter and, on a tap, the
 * image browser along with the tapped position. onCreate builds the views, then fills them, then
 * wires the back button and grid taps.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.MultiFunctionalUse;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

/**
 * 功能室日志详情
 */

public class MultiFunctionalUseDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    /**
     * Extra keys read by PictureBrowseActivity: the URL array and the starting index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private NoScrollGridView gv_images;
    /**
     * Photo URLs split from process_photo. It stays null when the entry has no photos, in which
     * case the grid gets no adapter and shows no cells to tap.
     */
    private String[] urls;
    private TextView tv_classroom;
    private TextView tv_location;
    private TextView tv_device;
    private TextView tv_class;
    private TextView tv_subject;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_duration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionusedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("详情");
        Bundle bundle = getIntent().getExtras();
        // Reads the Parcelable that MultiFunctionalUseActivity.onItemClick stores under this same
        // key.
        MultiFunctionalUse multiFunctionalUse = bundle.getParcelable("multiFunctionalUse");
        updateUI(multiFunctionalUse);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        RelativeLayout rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        // The right-hand title button has no use on this screen.
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_classroom = (TextView) findViewById(R.id.tv_classroom);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_device = (TextView) findViewById(R.id.tv_device);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MultiFunctionalUseDetailActivity.this, PictureBrowseActivity.class);
        // position indexes into urls, because the grid adapter was built from the same array. For
        // example, tapping the second photo opens the browser at index 1.
        intent.putExtra(EXTRA_IMAGE_INDEX, position);

        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void updateUI(MultiFunctionalUse multiFunctionalUse) {
        TextViewUtils.setText(tv_classroom,multiFunctionalUse.room_name);
        // A null or empty place falls back to a bracketed placeholder; the facility below does the
        // same.
        if (TextUtils.isEmpty(multiFunctionalUse.room_place)) {
            TextViewUtils.setText(tv_location, "[暂无教室位置]");
        } else {
            TextViewUtils.setText(tv_location, multiFunctionalUse.room_place);
        }
        if (TextUtils.isEmpty(multiFunctionalUse.room_facility)) {
            tv_device.setText("[暂无教室设备]");
        } else {
            tv_device.setText(multiFunctionalUse.room_facility);
        }
        // The class row shows grade plus class name only when both exist, otherwise the generic
        // "其他" label. A lone grade or class name is not shown.
        if (!TextUtils.isEmpty(multiFunctionalUse.grade_name) && !TextUtils.isEmpty(multiFunctionalUse.class_name)) {
            TextViewUtils.setText(tv_class, multiFunctionalUse.grade_name + multiFunctionalUse.class_name);
        } else {
            TextViewUtils.setText(tv_class, "其他");
        }
        if (TextUtils.isEmpty(multiFunctionalUse.subject_name)) {
            TextViewUtils.setText(tv_subject, "其他");
        } else {
            TextViewUtils.setText(tv_subject, multiFunctionalUse.subject_name);
        }
        // create_time is formatted by TimeUtils with the pattern year-month-day hour:minute.
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(multiFunctionalUse.create_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_content, multiFunctionalUse.class_content);
        TextViewUtils.setText(tv_duration, multiFunctionalUse.duration);
        String imageURLString = multiFunctionalUse.process_photo;
        // For example, "a.jpg,b.jpg" splits into two URLs and two grid cells. String.split drops
        // trailing empty strings, so "a.jpg," gives one.
        if (null != imageURLString && 0 != imageURLString.length()) {
            urls = imageURLString.split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this, urls));
        }
    }
}
