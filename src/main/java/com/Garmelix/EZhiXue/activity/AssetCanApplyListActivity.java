/*
 * Shows a paged list of assets the user can apply for, and lets the user open an application
 * screen for a row, view a row's QR code, or scan a QR code to find an asset. Pull-down resets to
 * page 1 and clears the list, and pull-up asks for the next page; both go through
 * getAvailableAssetsList, which appends rows to the assets list the adapter also holds and steps
 * pageIndex back when a page fails or comes back empty. A scan result arrives either from the
 * scanner screen through onActivityResult or, for a gallery image, as a CodeEntry event. Both
 * paths send the decoded text to getQRScanResult, which asks the server for that asset and opens
 * AssetApplyActivity with it. The camera permission is checked before the scanner opens, and the
 * event registration made in onCreate is undone in onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AssetCanApplyAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Asset;
import com.Garmelix.EZhiXue.bean.CodeEntry;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 可申请的固定资产列表展示界面
 */
public class AssetCanApplyListActivity extends BaseActivity implements View.OnClickListener, AssetCanApplyAdapter.OnQRCodeItemClickListener, AssetCanApplyAdapter.OnApplyItemClickListener, EasyPermissions.PermissionCallbacks, PullToRefreshBase.OnRefreshListener {
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Request code for the scanner screen; onActivityResult handles only results that carry it.
     */
    public static final int REQUEST_CODE = 111;
    private RelativeLayout rl_back;
    private AssetCanApplyAdapter adapter;
    /**
     * The same list object is handed to the adapter in initView, so clearing or appending here
     * changes what the adapter shows once it is notified.
     */
    private List<Asset> assets = new ArrayList<>();
    private View empty_view;
    private NoScrollRecyclerView rv_asset;
    private RelativeLayout right_scan;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * 1-based number of the last requested page: loadMoreData raises it before the request, and
     * rollbackPage lowers it again when that page fails or is empty.
     */
    private int pageIndex=1;
    private int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assetcanallpylist);
        // initView must run first, because initData's request callback and initListener both use
        // the views and the adapter created there.
        initView();
        initData();
        initListener();
        registEvent();
    }

    /**
     * 事件监听
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        right_scan.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnQRCodeItemClickListener(this);
        adapter.setOnApplyItemClickListener(this);
    }

    /**
     *  数据
     */
    private void initData() {
        getAvailableAssetsList(pageIndex,pageSize);
    }

    /**
     * 布局
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        right_scan = (RelativeLayout) findViewById(R.id.right_scan);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on the pull-down header and the pull-up footer; onRefresh tells the two apart
        // with isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_asset = (NoScrollRecyclerView) findViewById(R.id.rv_asset);
        rv_asset.setHasFixedSize(true);
        //让RecycleView自适应高度，解决RecycleView允许高度，某些行数据隐藏问题（需要滚动才能显示出来），不采用代码方式设置RecycleView的大小
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_asset.setLayoutManager(fullyLinearLayoutManager);
        // With nested scrolling off, the outer pull-to-refresh scroll view does all the scrolling
        // for the list.
        rv_asset.setNestedScrollingEnabled(false);
        adapter = new AssetCanApplyAdapter(this,assets);
        rv_asset.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_scan://扫描二维码
                //1.先判断是否有相机访问的权限
                cameraTask();
                break;
        }
    }

    @Override
    public void onApplyItemClick(AssetCanApplyAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this,AssetApplyActivity.class);
        // The position indexes the shared assets list, which holds the adapter's rows in the same
        // order; the Asset goes into the Intent as an extra.
        intent.putExtra("asset", assets.get(position));
        startActivity(intent);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on a tap of the scan button and again through the annotation after the permission is
     * granted, so the scanner opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            //Activity跳转到扫描二维码页面
            Intent intent = new Intent(AssetCanApplyListActivity.this,QRScanActivity.class);
            startActivityForResult(intent,REQUEST_CODE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "\u9700\u8981\u8bf7\u6c42camera\u6743\u9650", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a toast is shown here; reopening the scanner comes from the annotation on
        // cameraTask.
        Toast.makeText(this, "\u6267\u884conPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the camera permission is permanently denied; a
        // plain denial leaves the screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            new AppSettingsDialog.Builder(this, "\u5f53\u524dApp\u9700\u8981\u7533\u8bf7camera\u6743\u9650,\u9700\u8981\u6253\u5f00\u8bbe\u7f6e\u9875\u9762\u4e48?")
                    .setTitle("\u6743\u9650\u7533\u8bf7")
                    .setPositiveButton("\u786e\u8ba4")
                    .setNegativeButton("\u53d6\u6d88", null)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEntry codeEntry) {
        // 获取到本地图库图片
        Uri uri = codeEntry.uri;
        if (uri != null) {
            // The gallery Uri is turned into a file path before decoding; a non-empty result takes
            // the same server lookup as a camera scan.
            try {
                // Any exception from resolving the path or decoding the image is logged and
                // reported with the same message as a failed decode.
                CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.i("======result ",result);
                        if (!TextUtils.isEmpty(result)){
                            //发送网络请求，2、判断相应的二维码中的内容是否是联网的固定资产
                            getQRScanResult(result);
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(AssetCanApplyListActivity.this, "\u89e3\u6790\u4e8c\u7ef4\u7801\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("======= ",e.toString());
                Toast.makeText(this, "\u89e3\u6790\u4e8c\u7ef4\u7801\u5931\u8d25", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here; handleQRResult returns quietly when data or its extras
        // are null.
        if(requestCode == REQUEST_CODE){
            handleQRResult(data);
        }
    }


    /**
     * 处理二维码扫描结果
     *
     * @param data
     */
    private void handleQRResult(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // The result type picks the path: success with non-empty text starts the lookup,
            // failure shows a toast, and any other value does nothing.
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                Log.i("=======result ",result);
                if (!TextUtils.isEmpty(result)){
                    //发送网络请求，2、判断相应的二维码中的内容是否是联网的固定资产
                    getQRScanResult(result);
                }
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                Toast.makeText(this, "\u89e3\u6790\u4e8c\u7ef4\u7801\u5931\u8d25", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void getQRScanResult(String result) {
        Map<String,String> params = new HashMap<>();
        // The stored token and the scanned text, sent as the asset id, are the only request
        // parameters.
        params.put("token", SpUtils.readStringValue(this,"token"));
        params.put("id",result);
        XutilsHttp.get4(this, GlobalUrl.ASSET_APPLY_SCAN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                //将返回的结果转成javabean
                if (result.rst!=null&&result.rst.size()>0){
                    // Only the first row is used, and its field names differ from the list
                    // response (assetId, asset_name, repairName, repairId, locations), so this
                    // mapping is separate from the one in getAvailableAssetsList.
                    Rst rst = result.rst.get(0);
                    Asset asset = new Asset();
                    asset.id=rst.assetId;
                    asset.assetsName=rst.asset_name;
                    asset.assetNum=rst.assetNum;
                    asset.canApplyNum=rst.canApplyNum;
                    asset.assetBatch=rst.repairName;
                    asset.location=rst.locations;
                    asset.assetBatchId= rst.repairId;
                    //如果能成功的解析，则填充数据并且跳转到下一个页面
                    Intent intent = new Intent(AssetCanApplyListActivity.this, AssetApplyActivity.class);
                    intent.putExtra("asset", asset);
                    startActivity(intent);
                }else{
                    Toast.makeText(AssetCanApplyListActivity.this, "\u975e\u6cd5\u4e8c\u7ef4\u7801", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed scan lookup shows a message and opens no screen.
            @Override
            public void onFail(Throwable e, boolean isNetWorkError) {
                Toast.makeText(AssetCanApplyListActivity.this, "\u67e5\u8be2\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // 更新显示的label
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

        // Header and footer are checked separately; each branch sets its labels first and then
        // starts its load.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0b\u62c9\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + label);
            Log.i("===== ","\u4e0b\u62c9\u52a0\u8f7d\u6570\u636e");
            refreshData();
        }

        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u52a0\u8f7d\u65f6\u95f4:" + label);
            Log.i("===== ","\u4e0a\u62c9\u52a0\u8f7d\u6570\u636e");
            loadMoreData();
        }
    }

    public void refreshData(){
        // The list is emptied and the adapter notified before the request, so old rows disappear
        // at once; pageIndex goes back to 1, so the next pull-up asks for page 2.
        assets.clear();
        adapter.notifyDataSetChanged();
        pageIndex=1;
        getAvailableAssetsList(pageIndex,pageSize);
    }

    public void loadMoreData(){
        // The page number advances now and is stepped back if the request fails or returns no
        // rows, so the next pull asks for the same page again.
        pageIndex++;
        getAvailableAssetsList(pageIndex,pageSize);
    }

    /**
     * Example: pageIndex is 3, a pull-up raises it to 4, and page 4 fails, so pageIndex returns to
     * 3. Page 1 is never rolled back. If a refresh has already reset pageIndex to 1, the equality
     * check leaves that value alone.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && pageIndex == failedPage) {
            pageIndex = failedPage - 1;
        }
    }

    /**
     * The parameters shadow the fields, so the callbacks below capture the page actually
     * requested; rollbackPage then compares it with the current field value.
     */
    private void getAvailableAssetsList(int pageIndex, int pageSize) {
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this,"token"));
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize",pageSize+"");
        XutilsHttp.get(this, GlobalUrl.ASSET_CAN_APPLY_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // The pull indicator is closed before the rows are added, on success and also when
                // the page is empty.
                mSwipeRefreshLayout.onRefreshComplete();
                //将返回的结果转成javabean
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Rows are only appended, never replaced, so a full reload depends on
                        // refreshData clearing the list first.
                        if (result.rst!=null&&result.rst.size()!=0){
                            for (Rst rst : result.rst) {
                                Asset asset = new Asset();
                                asset.id=rst.id;
                                asset.assetsName=rst.assetName;
                                asset.assetNum=rst.assetNum;
                                asset.canApplyNum=rst.canApplyNum;
                                asset.assetBatch=rst.goodsTypeName;
                                asset.assetBatchId = rst.goodsType;
                                asset.location=rst.roomName;
                                assets.add(asset);
                            }
                        } else {
                            // An empty page counts like a failure: for example, an empty page 5
                            // puts pageIndex back to 4, so the next pull-up asks for page 5 again.
                            rollbackPage(pageIndex);
                        }
                        // Visibility follows the size of the whole list, not of this page, so an
                        // empty later page keeps the earlier rows on screen.
                        if (assets.size()>0){
                            rv_asset.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else{
                            rv_asset.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the same list object that was just filled.
                        adapter.setDatas(assets);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isNetWorkError) {
                mSwipeRefreshLayout.onRefreshComplete();
                // On failure the rows already loaded stay unchanged; only the page number is
                // stepped back.
                rollbackPage(pageIndex);
            }
        });
    }

    @Override
    public void onQRCodeItemClick(AssetCanApplyAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this,QRCodeBrowseActivity.class);
        //QRCodeBrowseActivity 需要知道正在被浏览的资产的id是多少，才能调用接口区获取二维码的url and name
        intent.putExtra("id", assets.get(position).id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the event registration made by registEvent in onCreate, so CodeEntry events stop
        // reaching this screen after it is destroyed.
        unregistEvent();
    }
}
