/*
 * Shows a paged list of HelpThePoor records fetched from HELP_THE_POOR_LIST_URL, with pull-down
 * refresh and pull-up loading of more pages. pageIndex holds the last requested page. refreshData
 * clears the shared list and restarts at page 1, loadMoreData moves to the next page, and each
 * response appends its rows to the same list the adapter shows. A failed request rolls pageIndex
 * back, an EventBus event of type 201 triggers a refresh, and tapping a phone number opens a
 * confirm dialog that dials directly.
 */
package com.Garmelix.EZhiXue.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HelpThePoorAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.HelpThePoor;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpThePoorActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, HelpThePoorAdapter.OnPhoneItemListener {
    private RelativeLayout rl_back;//返回
    private RelativeLayout rl_my;//我的
    private NoScrollRecyclerView rv_helpThePoor;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private HelpThePoorAdapter adapter;
    /**
     * Pages are 1-based, and every request asks for pageSize rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The same list instance is handed to the adapter, grown by responses and cleared in place by
     * refreshData.
     */
    private List<HelpThePoor> helpThePoors = new ArrayList<>();
    private View empty_view;
    private Button btn_add;//新增

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpthepoor);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy, so onMessageEvent only receives events while the
        // activity exists.
        registEvent();
    }

    private void initListener(){
        rl_back.setOnClickListener(this);
        rl_my.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnPhoneItemClickListener(this);
    }

    private void initData(){
        // The first page is loaded once on creation.
        getHelpThePoorList(pageIndex,pageSize);
    }

    private void initView(){
        rl_back =  findViewById(R.id.left_layout_back);
        rl_my = (RelativeLayout) findViewById(R.id.right_layout_record);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the header and the footer. onRefresh tells them apart with isShownHeader
        // and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_helpThePoor = (NoScrollRecyclerView) findViewById(R.id.rv_helpThePoor);
        rv_helpThePoor.setHasFixedSize(true);
        FullyLinearLayoutManager myLayoutManager = new FullyLinearLayoutManager(HelpThePoorActivity.this);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_helpThePoor.setLayoutManager(myLayoutManager);
        rv_helpThePoor.setNestedScrollingEnabled(false);

        // The adapter holds helpThePoors, so onPhoneItemClick positions index the same list.
        adapter = new HelpThePoorAdapter(this,helpThePoors);
        rv_helpThePoor.setAdapter(adapter);

        empty_view = findViewById(R.id.empty_view);
        btn_add = findViewById(R.id.btn_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_record:
                startActivity(new Intent(HelpThePoorActivity.this,HelpThePoorMyActivity.class));
                break;
            case R.id.btn_add:
                startActivity(new Intent(HelpThePoorActivity.this,HelpThePoorAddActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // Only type 201 reloads from page 1, and other event types are ignored.
        if(event.getType()== 201){
            // 更新界面
            refreshData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time, abbreviated, shown as the last-updated label of whichever end was
        // pulled.
        String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        //下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0b\u62c9\u5237\u65b0");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u5237\u65b0");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u66f4\u65b0\u65f6\u95f4:" + label);
            Log.i("===== ","\u4e0b\u62c9\u52a0\u8f7d\u6570\u636e");
            refreshData();
        }
        //上拉加载更多
        if(refreshView.isShownFooter()){
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u52a0\u8f7d");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("\u6700\u540e\u52a0\u8f7d\u65f6\u95f4:" + label);
            Log.i("===== ","\u4e0a\u62c9\u52a0\u8f7d\u6570\u636e");
            loadMoreData();
        }
    }

    /**
     * Clearing the list and pushing it to the adapter before the request removes the old rows at
     * once. The reset page keeps the response from being appended after stale data.
     */
    public void refreshData() {
        helpThePoors.clear();
        adapter.setDatas(helpThePoors);
        // 获取初始的数据
        pageIndex = 1;
        getHelpThePoorList(pageIndex,pageSize);
    }

    public void loadMoreData() {
        // Incremented before the request, and onFail rolls it back. For example, pageIndex 3
        // becomes 4; if that request fails it returns to 3, so the next pull asks for page 4
        // again.
        pageIndex++;
        getHelpThePoorList(pageIndex,pageSize);
    }

    /**
     * The parameters shadow the fields, which is why onFail names the field through
     * HelpThePoorActivity.this.
     */
    private void getHelpThePoorList(int pageIndex,int pageSize){
        Map<String,String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(HelpThePoorActivity.this, "token"));
        params.put("pageIndex", pageIndex+"");
        params.put("pageSize", pageSize+"");
        // Sent as the fixed value "1" on every list request.
        params.put("flag", "1");
        // The page this request asked for, compared in onFail with the field as it stands then.
        final int requestedPage = pageIndex;
        XutilsHttp.get(HelpThePoorActivity.this, GlobalUrl.HELP_THE_POOR_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                // Ends the header or footer animation before the rows are posted to the UI thread.
                mSwipeRefreshLayout.onRefreshComplete();  //结束刷新或者结束加载
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst appends nothing. A pull past the last page therefore
                        // leaves the list as it was.
                        if(result.rst!=null&&result.rst.size()!=0){
                            for(Rst rst:result.rst){
                                HelpThePoor helpThePoor = new HelpThePoor();
                                helpThePoor.id = rst.id;
                                helpThePoor.userName = rst.name;
                                helpThePoor.gender = rst.gender;
                                helpThePoor.population = rst.population;
                                helpThePoor.property = rst.property;
                                helpThePoor.phone = rst.phone;
                                helpThePoor.create_time = rst.create_time;
                                helpThePoor.village = rst.village;
                                helpThePoor.liable_name = rst.liable_name;
                                helpThePoor.poverty_reason = rst.poverty_reason;
                                helpThePoor.effective_content = rst.effective_content;
                                // The picture field is filled from rst.enclosure.
                                helpThePoor.pic = rst.enclosure;

                                helpThePoors.add(helpThePoor);
                            }
                        }

                        // Visibility depends on the size of the whole list, not of this page, so
                        // an empty later page keeps the earlier rows visible.
                        if(helpThePoors.size()>0){
                            rv_helpThePoor.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else {
                            rv_helpThePoor.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        adapter.setDatas(helpThePoors);
                    }
                });
            }

            @Override
            public void onFail(Throwable result, boolean finish) {
                mSwipeRefreshLayout.onRefreshComplete();  //结束刷新或者结束加载
                // Rolls back only for pages above 1, so the index never drops below 1. It also
                // rolls back only if no newer call has changed pageIndex, as when a refresh resets
                // it to 1 while page 4 is still pending.
                if (requestedPage > 1 && HelpThePoorActivity.this.pageIndex == requestedPage) {
                    HelpThePoorActivity.this.pageIndex--;
                }
            }
        });
    }

    @Override
    public void onPhoneItemClick(HelpThePoorAdapter.MyViewHolder holder, int position) {
        // Rows without a phone number do nothing on tap.
        if(!TextUtils.isEmpty(helpThePoors.get(position).phone)){
           showCallDialog(helpThePoors.get(position).phone);
        }
    }

    /**
     * 打电话对话框
     */
    private void showCallDialog(final String phone) {
        // Only the rl_call view from the dialog_call layout becomes the dialog content, and
        // tv_phone shows the number that will be dialed.
        View null_layout = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        final Button cancel_btn = (Button) null_layout.findViewById(R.id.btn_cancel);
        final Button sure_btn = (Button) null_layout.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) null_layout.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) null_layout.findViewById(R.id.rl_call);

        //定义dialog
        final Dialog dialogCall = new Dialog(this, R.style.MyDialogStyle);
        dialogCall.setCancelable(true);
        dialogCall.setCanceledOnTouchOutside(true);
        dialogCall.setContentView(rl_call, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Window dialogWindow = dialogCall.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A wrap-content size with centered gravity shows the dialog as a centered box over the
        // list.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);  //添加动画
        dialogCall.show();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCall.dismiss();
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCall.dismiss();
                // The dialog closes first. Dialing happens only when the permission helper returns
                // true; otherwise no call is placed from here.
                if (PermissionUtils.getInstance(HelpThePoorActivity.this).requestCallPhonePermissions(HelpThePoorActivity.this, 0)) {
                    call(phone);
                }
            }
        });
    }

    /**
     * 拨打电话（直接拨打电话）
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phoneNum) {
        // ACTION_CALL dials without the dialer confirmation, so CALL_PHONE is checked again and
        // the method returns silently if it is not granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

}
