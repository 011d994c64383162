/*
 * Shows the saved sign-in settings (time periods with sign-in radius, approver list, WiFi entries
 * and sign-in mode) and opens the screens that edit each of them. onCreate builds the three lists
 * and their adapters, reads the permission flag and sign-in mode from SpUtils, and starts one GET
 * with the stored token. The response is copied into the field lists that the adapters already
 * hold, so the lists are cleared and refilled rather than replaced. EventBus messages then refresh
 * the screen: an EventEntity of type 99 re-fetches everything, while approver lists and SignInWay
 * objects update their own sections directly.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInApproverAdapter;
import com.Garmelix.EZhiXue.adapter.TimeSectionDetailAdapter;
import com.Garmelix.EZhiXue.adapter.WifiDetailAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.ListP;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.SignInWay;
import com.Garmelix.EZhiXue.bean.TimeSectionDetail;
import com.Garmelix.EZhiXue.bean.TimeSectionName;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签到设置详情
 * */
public class SignInSettingDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back, rl_signinsetting, rl_wifi, rl_approvesetting;
    private TextView tv_title;
    private NoScrollRecyclerView rv_sign, rv_wifi, rv_approveteacher;
    /**
     * Handed to TimeSectionDetailAdapter in initView and refilled in place by updateUI, so the
     * adapter and this field share one list.
     */
    private List<TimeSectionDetail> timeSections = new ArrayList<>();
    private TimeSectionDetailAdapter signinAdapter;
    private  List<TimeSectionName> timeSectionNames;
    private WifiDetailAdapter wifiDetailAdapter;
    /**
     * Refilled by updateUI and passed as a parcelable extra when the WiFi editor is opened.
     */
    private ArrayList<WifiBean> wifiBeans = new ArrayList<>();
    private SignInApproverAdapter approveAdapter;
    /**
     * Holds the approvers shown in rv_approveteacher; an approver-list event can replace it with
     * the list carried by the event.
     */
    private ArrayList<InnerRst> contacts = new ArrayList<>();
    private String flag;//是否由设置签到时间，wifi，审批人权限
    private RelativeLayout rl_waysetting;//签到方式
    private TextView tv_way;//签到方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to tv_title and tv_way and
        // starts the fetch whose callback fills the adapters created in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinsettingdetail);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_signinsetting.setOnClickListener(this);
        rl_wifi.setOnClickListener(this);
        rl_approvesetting.setOnClickListener(this);
        rl_waysetting.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("设置详情");
        // Read only once here, so a change to the stored value is not seen until the activity is
        // created again.
        flag = SpUtils.readStringValue(this, "flag");
        getSignInSettingDetail();
        String signFlag = SpUtils.readStringValue(this, "signFlag");
        // "0" shows manual sign-in and "1" automatic; any other value, including null, leaves
        // tv_way with its layout text.
        if("0".equals(signFlag) ) {
            tv_way.setText("手动签到");
        } else if("1".equals(signFlag) ) {
            tv_way.setText("自动签到");
        }

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar has an add button that this screen does not use.
        View right = findViewById(R.id.right_layout_add);
        right.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_signinsetting = (RelativeLayout) findViewById(R.id.rl_signinsetting);
        rl_wifi = (RelativeLayout) findViewById(R.id.rl_wifi);
        rl_approvesetting = (RelativeLayout) findViewById(R.id.rl_approvesetting);

        rv_sign = (NoScrollRecyclerView) findViewById(R.id.rv_sign);
        // Each list is laid out at full height inside the page with its own scrolling turned off;
        // the other two lists repeat this setup.
        rv_sign.setHasFixedSize(true);
        FullyLinearLayoutManager mLinearLayoutManager = new FullyLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_sign.setLayoutManager(mLinearLayoutManager);
        rv_sign.setNestedScrollingEnabled(false);
        signinAdapter = new TimeSectionDetailAdapter(this, timeSections);
        rv_sign.setAdapter(signinAdapter);

        rv_wifi = (NoScrollRecyclerView) findViewById(R.id.rv_wifi);
        rv_wifi.setHasFixedSize(true);
        FullyLinearLayoutManager mWifiLayoutManager = new FullyLinearLayoutManager(this);
        mWifiLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_wifi.setLayoutManager(mWifiLayoutManager);
        rv_wifi.setNestedScrollingEnabled(false);
        wifiDetailAdapter = new WifiDetailAdapter(this, wifiBeans);
        rv_wifi.setAdapter(wifiDetailAdapter);

        rv_approveteacher = (NoScrollRecyclerView) findViewById(R.id.rv_approveteacher);
        rv_approveteacher.setHasFixedSize(true);
        FullyLinearLayoutManager mApproveLayoutManager = new FullyLinearLayoutManager(this);
        mApproveLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_approveteacher.setLayoutManager(mApproveLayoutManager);
        rv_approveteacher.setNestedScrollingEnabled(false);
        approveAdapter = new SignInApproverAdapter(this, contacts, false);
        rv_approveteacher.setAdapter(approveAdapter);

        rl_waysetting = (RelativeLayout) findViewById(R.id.rl_waysetting);
        tv_way = (TextView) findViewById(R.id.tv_way);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_signinsetting:
                // When flag is null, a tap does nothing and shows no toast. Any "1" in the string
                // grants access, so both "1" and "10" pass. The same check guards the WiFi and
                // approver rows.
                if(flag != null) {
                    if(flag.contains("1")) {
                        startActivity(new Intent(SignInSettingDetailActivity.this, SignInTimeSettingActivity.class));
                    } else {
                        Toast.makeText(this, "无签到时段设置权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_wifi:
                if(flag != null) {
                    if(flag.contains("1")) {
                        Intent intent = new Intent(SignInSettingDetailActivity.this, SignInIpSettingActivity.class);
                        // Passes the WiFi entries from the last successful load, or an empty list
                        // if nothing has loaded yet.
                        intent.putParcelableArrayListExtra("wifiBeans", wifiBeans);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "无签到WiFi设置权限", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.rl_approvesetting:
                if(flag != null) {
                    if(flag.contains("1")) {
                        Intent intent = new Intent(SignInSettingDetailActivity.this, SignInApproverActivity.class);
                        intent.putExtra("contacts", contacts);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "无签到审批人设置权限", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.rl_waysetting:
                // The mode row has no permission check. It passes the label as shown, for example
                // "手动签到", rather than the stored flag.
                Intent intent = new Intent(SignInSettingDetailActivity.this, SignInWaySettingActivity.class);
                intent.putExtra("way", tv_way.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取签到设置的详情页数据
     * */
    private void getSignInSettingDetail() {
        Map<String, String> map = new HashMap<>();
        String account = SpUtils.readStringValue(SignInSettingDetailActivity.this, "token");
        // The token from SpUtils is the only request parameter.
        map.put("token", account);
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Adapters and Toasts are only touched on the UI thread, so the handling is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing rst ends the handling silently, so the lists keep
                        // whatever they showed before.
                        if(model.rst == null || model.rst.size()==0 )
                            return;
                        // The "no settings" toast appears only when both coordinates are null. If
                        // just one is null, updateUI still runs.
                        if((model.rst.get(0).longitude == null && model.rst.get(0).latitude == null) ) {
                            Toast.makeText(SignInSettingDetailActivity.this, "暂无签到设置信息", Toast.LENGTH_SHORT).show();
                        } else{
                            updateUI(model.rst.get(0), model.rst2, model.rst3);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SignInSettingDetailActivity.this, "获取签到设置信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the three display lists from one response. Each list is cleared first, so a missing
     * or empty section in the response empties that section on screen.
     */
    private void updateUI(Rst rst, List<Rst2> rst2List, List<Rst3> rst3List) {
        timeSections.clear();
        // The empty statement skips the loop when there are no periods; in that case the radius
        // row is not added either.
        if(rst.listP == null || rst.listP.size()==0);
        else {
            for (ListP listP: rst.listP) {
                TimeSectionDetail timeSectionDetail= new TimeSectionDetail();
                timeSectionDetail.name = listP.name;
                // For example, start_time "08:00" and end_time "09:00" produce the tip
                // "08:00~09:00".
                timeSectionDetail.tip = listP.start_time+"~"+listP.end_time;
                timeSections.add(timeSectionDetail);
            }
            TimeSectionDetail timeSectionDetail= new TimeSectionDetail();
            // The radius is added as one extra row after the last time period, not as a separate
            // view.
            timeSectionDetail.name = "签到半径（米）";
            timeSectionDetail.tip = rst.radius;
            timeSections.add(timeSectionDetail);
        }
        signinAdapter.setDatas(timeSections);

        contacts.clear();
        if(rst2List == null || rst2List.size()==0);
        else {
            for (Rst2 rst2: rst2List) {
                InnerRst innerRst = new InnerRst();
                innerRst.name = rst2.user_name;
                innerRst.photo = rst2.photo;
                innerRst.id = rst2.id;
                // approver_user becomes user_id, while id keeps the record's own id.
                innerRst.user_id = rst2.approver_user;
                contacts.add(innerRst);
            }
        }
        approveAdapter.setDatas(contacts);

        wifiBeans.clear();
        if(rst3List==null || rst3List.size()==0);
        else {
            for (Rst3 rst3: rst3List ) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.id = rst3.id;
                wifiBean.wifi_ip = rst3.wifi_ip;
                wifiBean.wifi_name = rst3.wifi_name;
                wifiBeans.add(wifiBean);
            }
        }
        // wifiBeans is the same list that a later tap on the WiFi row sends to the editor.
        wifiDetailAdapter.setDatas(wifiBeans);
    }


    //注销事件
    @Override
    protected void onDestroy() {
        // Pairs with registEvent in onCreate, so no events reach this activity after it is
        // destroyed.
        super.onDestroy();
        unregistEvent();
    }


    /**
     * Only type 99 causes a full re-fetch; other types are left to the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity event) {
        // The base class handler still runs for every type.
        super.onMessageEvent(event);
        int type = event.getType();
        if(type == 99 ) {
            getSignInSettingDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArrayList<InnerRst> innerRsts) {
        if(innerRsts != null) {
            // After this, contacts refers to the event's list, so the next approver-row tap and
            // any later updateUI use and refill that list.
            contacts = innerRsts;
            approveAdapter.setDatas(innerRsts);
        }
    }

    /**
     * Uses the same "0"/"1" mapping as initData, so the label changes without a re-fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignInWay signInWay) {
        if(signInWay != null) {
            String way = signInWay.flag;
            if("0".equals(way) ) {
                tv_way.setText("手动签到");
            } else if("1".equals(way) ) {
                tv_way.setText("自动签到");
            }
        }
    }
}
