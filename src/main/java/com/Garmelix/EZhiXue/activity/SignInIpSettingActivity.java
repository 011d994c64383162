/*
 * Edits the list of Wi-Fi entries, each a name and an IP address, used for sign-in. The list
 * starts from the "wifiBeans" intent extra, or with one blank row if that list is empty. wifiBeans
 * is shared with WifiAdapter. Before a row is added or deleted, each visible row's current content
 * is copied back into wifiBeans through the view holder's getTimeSection, then the adapter is
 * refreshed. Saving checks every row and posts all of them as one encoded string to SIGNIN_IP_URL,
 * then closes the screen and posts EventEntity(99). A row with a null id is removed locally; any
 * other row is deleted on the server first.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.WifiAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.WifiBean;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到IP设置
 */
public class SignInIpSettingActivity extends BaseActivity implements View.OnClickListener,WifiAdapter.OnDeleteItemClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_save;
    private TextView tv_title;
    private TextView tv_save;
    private Button btn_add;

    private NoScrollRecyclerView rv_ip;

    private WifiAdapter adapter;
    /**
     * Kept as a field so that add and delete can look up row views by position. Rows with no
     * laid-out view return null and keep their stored bean.
     */
    FullyLinearLayoutManager manager;
    private List<WifiBean> wifiBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinipsetting);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("签到Wifi设置");
        tv_save.setText("保存");
        // Replaces the empty list the adapter was created with, or a new empty one when the extra
        // is missing.
        wifiBeans = getIntent().getParcelableArrayListExtra("wifiBeans");
        // getParcelableArrayListExtra returns null when the extra is missing.
        if (wifiBeans == null) {
            wifiBeans = new ArrayList<>();
        }
        // An empty list gets one blank row from addWifi, so the screen never opens with no rows.
        if(wifiBeans.size() > 0){
            adapter.setDatas(wifiBeans);
        }else{
            addWifi();
        }
        // Needed because wifiBeans was just reassigned, and the adapter still holds the empty list
        // it was created with in initView.
        adapter.setDatas(wifiBeans);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_save = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_save = (TextView) findViewById(R.id.titleright);
        rv_ip = (NoScrollRecyclerView) findViewById(R.id.rv_ip);
        rv_ip.setHasFixedSize(true);
        manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ip.setLayoutManager(manager);
        rv_ip.setNestedScrollingEnabled(false);
        adapter = new WifiAdapter(this,wifiBeans);
        rv_ip.setAdapter(adapter);
        btn_add = (Button) findViewById(R.id.btn_add);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout://返回
                finish();
                break;
            case R.id.rightlayout: //保存
                save();
                break;
            case R.id.btn_add: //添加Wifi
                addWifi();
                break;

        }
    }

    /**
     * 保存内容
     */
    private void save() {
        if (wifiBeans == null || wifiBeans.size() == 0) {
            Toast.makeText(this, "签到Wifi不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(isRight(wifiBeans)){
            submitWifi();
        }
    }

    /**
     * Checks every row without stopping early, so each invalid row shows its own toast. It returns
     * false if any row fails. Each row reports only its first problem: empty name, then empty IP,
     * then an IP that FormatUtils.isIP rejects.
     */
    private boolean isRight(List<WifiBean> list) {
        boolean flag = true;
        for (WifiBean wifi : list) {
            if (TextUtils.isEmpty(wifi.wifi_name)) {
                flag = false;
                Toast.makeText(this, "Wifi名称不可为空", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(wifi.wifi_ip)){
                flag = false;
                Toast.makeText(this, wifi.wifi_name+"的IP不可为空", Toast.LENGTH_SHORT).show();
            }else if(!FormatUtils.isIP(wifi.wifi_ip)){
                flag = false;
                Toast.makeText(this, wifi.wifi_name+"的Wifi的IP格式不正确", Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }

    private void submitWifi(){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < wifiBeans.size(); i++){
            if(TextUtils.isEmpty(wifiBeans.get(i).id)){
                sb.append("{"+"id="+"\""+""+"\""+","+"wifi_name="+"\""+ wifiBeans.get(i).wifi_name+"\""+","+"wifi_ip="+"\""+wifiBeans.get(i).wifi_ip+"\""+"};");
            }else{
                sb.append("{"+"id="+"\""+ wifiBeans.get(i).id+"\""+","+"wifi_name="+"\""+ wifiBeans.get(i).wifi_name+"\""+","+"wifi_ip="+"\""+wifiBeans.get(i).wifi_ip+"\""+"};");
            }
        }
        if(!TextUtils.isEmpty(sb.toString())){
            Log.i("========str ",sb.toString());
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("str",sb.toString());
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_IP_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(SignInIpSettingActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                    // finish only schedules the screen to close, so postEvent still runs
                    // afterwards.
                    finish();
                    postEvent(new EventEntity(99));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "保存中...");
    }

    private void addWifi(){
        //对比一下设置过的区域是否已经编辑
        for(int i = 0; i < wifiBeans.size(); i++){
            WifiAdapter.MyViewHolder vh = null;
            View itemView = manager.findViewByPosition(i);
            if(itemView != null){
                vh = (WifiAdapter.MyViewHolder) rv_ip.getChildViewHolder(itemView);
            }
            if(vh != null){
                wifiBeans.set(i,vh.getTimeSection());
            }
        }
        // Appends a blank bean and notifies an insert at the last index. For example, with two
        // rows the new one is inserted at position 2.
        wifiBeans.add(new WifiBean());
        adapter.setDatas(wifiBeans);
        adapter.notifyItemInserted(wifiBeans.size()-1);
    }

    @Override
    public void onDeleteItemClick(WifiAdapter.MyViewHolder vh, int position) {
        // Only a null id sends the row down the local-only path. Any other id goes to deleteWifi.
        if(wifiBeans.get(position).id == null){
            for(int i = 0; i < wifiBeans.size(); i++){
                WifiAdapter.MyViewHolder vh1 = null;
                View itemView = manager.findViewByPosition(i);

                if(itemView != null){
                    vh1 = (WifiAdapter.MyViewHolder) rv_ip.getChildViewHolder(itemView);
                }
                if(vh1 != null){
                    wifiBeans.set(i,vh1.getTimeSection());
                }
            }
            // The row's text is cleared, and the position is passed to the adapter's
            // three-argument setDatas. Only then is the element removed from wifiBeans.
            vh.clearText();
            adapter.setDatas(wifiBeans, position, false);
            wifiBeans.remove(position);
        }else{
            deleteWifi(vh,position);
        }
    }

    private void deleteWifi(final WifiAdapter.MyViewHolder vh, final int position){
        Map<String, Object> map = new HashMap<>();
        map.put("token",SpUtils.readStringValue(this, "token"));
        // Uses the same endpoint as saving, with an id in place of the encoded str.
        map.put("id",wifiBeans.get(position).id);
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_IP_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    // The row is removed only after the server returns code "1", using the
                    // position captured at click time. On any other response the row stays.
                    for(int i = 0; i < wifiBeans.size(); i++){
                        WifiAdapter.MyViewHolder vh1 = null;
                        View itemView = manager.findViewByPosition(i);
                        if(itemView != null){
                            vh1 = (WifiAdapter.MyViewHolder) rv_ip.getChildViewHolder(itemView);
                        }
                        if(vh1 != null){
                            wifiBeans.set(i,vh1.getTimeSection());
                        }
                    }
                    vh.clearText();
                    adapter.setDatas(wifiBeans, position, false);
                    wifiBeans.remove(position);
                    Toast.makeText(SignInIpSettingActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(99));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "删除中...");
    }
}
