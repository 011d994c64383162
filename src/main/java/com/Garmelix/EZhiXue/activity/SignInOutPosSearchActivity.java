/*
 * Lets the user pick a place near the coordinates passed in, using keyword search over AMap POIs
 * within a radius of 300 around them. initData reads lag and lon and runs a first search with an
 * empty keyword. After that, every text change in et_query starts a new asynchronous search, and
 * onPoiSearched refills the shared poiAddressBeans list that the adapter displays. The query field
 * links the two: only a response to the current query is shown. Tapping a row sends that bean back
 * to the caller and closes the screen.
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

public class SignInOutPosSearchActivity extends BaseActivity implements View.OnClickListener, PoiKeywordSearchAdapter.OnRecyclerViewItemClickListener, PoiSearch.OnPoiSearchListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    protected EmojiEditText et_query;
    protected ImageButton clearSearch;
    private String keyWord = "";
    private RecyclerView rv_position;
    /**
     * doSearchQuery resets this to 0 each time, so only the first page is ever fetched.
     */
    private int currentPage = 0;//当前页面，从0开始计数
    /**
     * The query most recently sent, or null after the text is cleared; onPoiSearched compares each
     * response against it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private PoiResult poiResult;
    /**
     * The same list instance is given to the adapter and refilled in place, so the positions
     * passed to onItemClick index straight into it.
     */
    private List<PoiAddressBean> poiAddressBeans = new ArrayList<>();
    private PoiKeywordSearchAdapter adapter;
    private double lag;
    private double lon;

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
        tv_title.setText("位置搜索");
        Intent intent = getIntent();
        // Missing extras default to 0, which centres the search on latitude 0, longitude 0.
        lag = intent.getDoubleExtra("lag", 0);
        lon = intent.getDoubleExtra("lon", 0);
        // keyWord is still empty here, so the first search asks for any POI inside the bound.
        doSearchQuery();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        et_query = (EmojiEditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // watcher is a field initializer, so it already exists when this line runs.
        et_query.addTextChangedListener(watcher);
        rv_position = (RecyclerView) findViewById(R.id.recyclerView);
        rv_position.setHasFixedSize(true);// 使RecyclerView保持固定的大小
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);// 设置RecyclerView的布局方向
        rv_position.setLayoutManager(linearLayoutManager);
        rv_position.setNestedScrollingEnabled(true);//解决ScrollView嵌套RecyclerView不流畅的问题
        adapter = new PoiKeywordSearchAdapter(this, poiAddressBeans);
        rv_position.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                // The keyboard is hidden after finish is requested, while the window still exists.
                hideSoftKeyboard();
                break;
            case R.id.search_clear:
                clearSearch();
                break;
        }
    }

    @Override
    protected void hideSoftKeyboard() {
        // Acts only when the window is not already in the hidden soft-input state and some view
        // has focus, since the focused view supplies the window token.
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
            // Empty text nulls query, so any pending response fails the equals check and is
            // dropped, and it also empties the list. Any other text starts one search per
            // keystroke.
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
        currentPage = 0;
        // This local shadows the field: this.keyWord is the search text, and the local empty
        // string is passed as the POI type. For example, typing "cafe" sends Query("cafe", "", "")
        // limited to a circle of radius 300 around (lag, lon).
        String keyWord = "";
        query = new PoiSearch.Query(this.keyWord, keyWord, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lag, lon), 300));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops replies to older queries, such as a reply for "ca" that arrives after
                // "caf" was typed.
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
                    adapter.setDatas(poiAddressBeans);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The chosen bean goes back under "poiAddressBean" with result code RESULT_CANCELED, so
        // the caller has to read the extra rather than test for RESULT_OK.
        Intent intent = new Intent(this, SignInOutAddActivity.class);
        intent.putExtra("poiAddressBean", poiAddressBeans.get(position));
        setResult(RESULT_CANCELED, intent);
        finish();
        hideSoftKeyboard();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
