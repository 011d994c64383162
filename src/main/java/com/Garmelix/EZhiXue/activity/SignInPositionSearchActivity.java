/*
 * A keyword POI search screen that returns the chosen place to its caller. The "flag" extra picks
 * the mode: "1" limits results to a medical category and changes the title, while anything else
 * searches every type. Nothing is searched until the user types. Each text change in et_query
 * starts an asynchronous AMap search with no bound, and onPoiSearched refills the shared list and
 * switches between the list and empty_view. A tapped row is sent back in the result intent.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PoiKeywordSearchAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SignInPositionSearchActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, PoiKeywordSearchAdapter.OnRecyclerViewItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    protected EmojiEditText et_query;
    protected ImageButton clearSearch;
    private String keyWord = "";
    private RecyclerView rv_position;
    private int currentPage = 0;//当前页面，从0开始计数
    /**
     * The query most recently sent, or null after the text is cleared; responses that do not equal
     * it are ignored.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private PoiResult poiResult;
    /**
     * The same list instance is refilled in place and read by onItemClick through the row
     * position.
     */
    private List<PoiAddressBean> poiAddressBeans = new ArrayList<>();
    private PoiKeywordSearchAdapter adapter;
    /**
     * flag为1代表就诊医院搜索，其他代表普通地址搜索
     */
    private String flag;
    /**
     * Shown in place of the list when a search returns no POIs.
     */
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinpositionsearch);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Null when the extra is missing; "1".equals handles null and falls back to plain address
        // search.
        flag = getIntent().getStringExtra("flag");
        if ("1".equals(flag)) {
            tv_title.setText("就诊医院搜索");
        } else {
            tv_title.setText("位置搜索");
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);
        et_query = (EmojiEditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // watcher is a field initializer, so it is already built when it is attached here.
        et_query.addTextChangedListener(watcher);
        rv_position = (RecyclerView) findViewById(R.id.recyclerView);
        rv_position.setHasFixedSize(true);// 使RecyclerView保持固定的大小
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);// 设置RecyclerView的布局方向
        rv_position.setLayoutManager(linearLayoutManager);
        rv_position.setNestedScrollingEnabled(true);//解决ScrollView嵌套RecyclerView不流畅的问题
        adapter = new PoiKeywordSearchAdapter(this, poiAddressBeans);
        rv_position.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.search_clear:
                clearSearch();
                break;
        }
    }

    @Override
    protected void hideSoftKeyboard() {
        // Acts only when the window is not already in the hidden soft-input state and a view holds
        // focus to supply the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void clearSearch() {
        et_query.getText().clear();
        hideSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is visible only while there is text.
            if (s.length() > 0) {
                clearSearch.setVisibility(View.VISIBLE);
            } else {
                clearSearch.setVisibility(View.INVISIBLE);
            }
            keyWord = String.valueOf(s);
            // Clearing the text nulls query, so pending responses are dropped, and empties the
            // list. The list and empty_view keep whatever visibility the last search gave them.
            if (TextUtils.isEmpty(keyWord)) {
                query = null;
                poiAddressBeans.clear();
                adapter.setDatas(poiAddressBeans);
            } else {
                doSearchQuery();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        // This local shadows the field and becomes the POI type argument. With flag "1" and typed
        // text "abc", the call is Query("abc", the medical category, ""), with no search bound
        // set.
        String keyWord = "";
        if ("1".equals(flag)) {

            keyWord = "医疗保健服务";//代表搜索医院
        }
        currentPage = 0;
        query = new PoiSearch.Query(this.keyWord, keyWord, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Skips replies to earlier keystrokes that arrive after a newer query was sent.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    poiAddressBeans.clear();
                    for (PoiItem poiItem : poiResult.getPois()) {
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        double lon = latLonPoint.getLongitude();
                        double lat = latLonPoint.getLatitude();
                        // The title goes into detailAddress and the snippet into text; the
                        // coordinates are stored as strings.
                        String address = poiItem.getTitle();
                        String name = poiItem.getSnippet();
                        PoiAddressBean bean = new PoiAddressBean();
                        bean.longitude = String.valueOf(lon);
                        bean.latitude = String.valueOf(lat);
                        bean.text = name;
                        bean.detailAddress = address;
                        poiAddressBeans.add(bean);
                    }
                    // With results, the list is shown and the adapter refreshed. With none, only
                    // the two views swap, and adapter.setDatas is not called.
                    if (poiAddressBeans.size()>0) {
                        rv_position.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                        adapter.setDatas(poiAddressBeans);
                    } else {
                        rv_position.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Returns the bean under "poiAddressBean" with result code RESULT_CANCELED. Unlike the
        // back button path, the keyboard is not hidden here.
        Intent intent = new Intent(this, SignInTimeSettingActivity.class);
        intent.putExtra("poiAddressBean", poiAddressBeans.get(position));
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
