/*
 * Shows the details of a meal supplier or provider company passed in by the caller. The title
 * depends on the "flag" extra, and the name and address extras fall back to "暂无" when empty.
 * "providePhoto" is split on commas into image URLs shown in a grid. Tapping an image opens
 * PictureBrowseActivity with the whole URL array and the tapped index, so grid positions and the
 * urls array must stay in the same order.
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
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

public class LunchProjectSupplierCompanyActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Extra keys under which onItemClick sends the URL array and the tapped index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private TextView tv_title;
    private RelativeLayout rl_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunchprojectsuppliercompany);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        // gv_images and the other views are assigned in initView, which is why onCreate runs it
        // before initData and initListener.
        gv_images.setOnItemClickListener(this);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        // "0" gives the supplier title; any other value, null included, gives the meal-provider
        // title.
        if("0".equals(flag)){
            tv_title.setText("供应商");
        }else{
            tv_title.setText("供餐公司");
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("companyName"))){
            tv_companyName.setText(getIntent().getStringExtra("companyName"));
        }else{
            tv_companyName.setText("暂无");
        }
        if(!TextUtils.isEmpty(getIntent().getStringExtra("provideAddress"))){
            tv_provideAddress.setText(getIntent().getStringExtra("provideAddress"));
        }else{
            tv_provideAddress.setText("暂无");
        }

        if(!TextUtils.isEmpty(getIntent().getStringExtra("providePhoto"))){
            // Example: "a,b,c" becomes three URLs at positions 0 to 2. An empty or missing extra
            // leaves urls null and the grid without an adapter, so no item can be clicked.
            urls = getIntent().getStringExtra("providePhoto").split(",");
            gv_images.setAdapter(new PictureGridViewAdapter(this,urls));
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_title = findViewById(R.id.tv_title);
        rl_back.setFocusable(true); // 让返回按钮先获取焦点
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();

        tv_companyName = findViewById(R.id.tv_companyName);
        tv_provideAddress = findViewById(R.id.tv_provideAddress);
        gv_images = findViewById(R.id.noScrollgridview);
    }

    private TextView tv_companyName, tv_provideAddress;
    private NoScrollGridView gv_images;
    private String flag;
    /**
     * Set only in initData from providePhoto and read by onItemClick.
     */
    private String [] urls;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes urls, the array the grid adapter was built from, so the browser opens
        // on the tapped image.
        Intent intent = new Intent(this, PictureBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS,urls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
