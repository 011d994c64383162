/*
 * Lets the user apply to take an asset. It receives an Asset through the "asset" intent extra and
 * shows its name, batch, stock, available quantity and location. It loads storage locations into
 * an options picker, and the pick is kept in locationIndex. A text watcher clears the quantity
 * field when the typed value is zero or above the available count. On submit it checks the
 * location, quantity and reason, then posts the application. On success it sends an AssetApply
 * event with flag "1" and closes both this screen and AssetCanApplyListActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Asset;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Room;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资产申请
 */
public class AssetApplyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_assetName;
    private TextView tv_type;
    private TextView tv_cun;
    private TextView tv_canApplyNum;
    private TextView tv_location;
    private RelativeLayout rl_saveLocation;
    private TextView tv_saveLocation;
    private EmojiEditText et_number;
    private EmojiEditText et_reason;
    private Button btn_sure;

    private OptionsPickerView pvLocationOptions;
    /**
     * Filled by getLocationList; the picker's first-column index points into this list.
     */
    private ArrayList<Room> locationOptions1Items = new ArrayList<>();
    /**
     * Index of the chosen storage location, or -1 until the picker reports a selection; sureApply
     * refuses to submit while it is -1.
     */
    private int locationIndex = -1;
    /**
     * Parsed from the "asset" extra; its id and assetBatchId become assetId and goodsType in the
     * request.
     */
    private Asset asset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assetapply);

        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_saveLocation.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // The watcher checks each edit of the quantity against tv_canApplyNum, which updateUI
        // fills.
        et_number.addTextChangedListener(watch);
    }

    private void initData() {
        // The picker is built before the location request starts, so the callback can hand it the
        // loaded list.
        initLocationOptionPicker();
        asset = getIntent().getParcelableExtra("asset");
        if (asset != null) {
            Log.i("======== ",asset.toString());
            updateUI(asset);
        }
        getLocationList();
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_assetName = findViewById(R.id.tv_assetName);
        tv_type = findViewById(R.id.tv_type);
        tv_cun = findViewById(R.id.tv_cun);
        tv_canApplyNum = findViewById(R.id.tv_canApplyNum);
        tv_location = findViewById(R.id.tv_location);
        rl_saveLocation = findViewById(R.id.rl_saveLocation);
        tv_saveLocation = findViewById(R.id.tv_saveLocation);
        et_number = findViewById(R.id.et_number);
        et_reason = findViewById(R.id.et_reason);
        btn_sure = findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_saveLocation:
                // The picker opens only once at least one location has loaded; otherwise a toast
                // explains that there are none.
                if (locationOptions1Items != null && locationOptions1Items.size() > 0) {
                    if (null != pvLocationOptions) {
                        pvLocationOptions.show();
                    }
                } else {
                    Toast.makeText(AssetApplyActivity.this, "暂无保管位置", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_sure:
                sureApply();
                break;
        }
    }

    /**
     * The checks run in this order: location, quantity, reason. The first one that fails shows a
     * toast and stops the submit.
     */
    private void sureApply() {
        if (locationIndex == -1) {
            Toast.makeText(this, "请选择保管位置", Toast.LENGTH_SHORT).show();
            return;
        }

        // The quantity is sent as typed, because the watcher has already cleared values of zero or
        // above the available count.
        String con = et_number.getText().toString();
        if (TextUtils.isEmpty(con)) {
            Toast.makeText(this, "可申请数量不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String reason = et_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "申请理由不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // applyType is fixed to "1", and the location is sent as the chosen Room's id.
        map.put("applyType", "1");
        map.put("assetId", asset.id);
        map.put("applyNum", con);
        map.put("location", locationOptions1Items.get(locationIndex).id);
        map.put("applyReason", reason);
        map.put("goodsType", asset.assetBatchId);
        // the token is left out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        // The removal works on a copy, so the map that is posted still carries the token.
        logMap.remove("token");
        Log.i("========map ",new Gson().toJson(logMap));
        XutilsHttp.post2(this, GlobalUrl.ASSET_COLLAR_APPLY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code "1" is treated as success; other codes leave the form open
                        // with no message.
                        if (result.code.equals("1")){
                            Toast.makeText(AssetApplyActivity.this,result.msg,Toast.LENGTH_SHORT).show();

                            AssetApply assetApply = new AssetApply();
                            assetApply.flag = "1";
                            // Subscribers receive an AssetApply whose flag is "1".
                            postEvent(assetApply);
                            finish();
                            // Also closes the asset list screen through AppManager, so the user
                            // goes back past it rather than onto it.
                            AppManager.getAppManager().finishActivity(AssetCanApplyListActivity.class);
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "确认中...");
    }

    private void updateUI(Asset bean) {
        TextViewUtils.setText(tv_assetName, bean.assetsName);
        TextViewUtils.setText(tv_type, bean.assetBatch);
        TextViewUtils.setText(tv_cun, bean.assetNum);
        TextViewUtils.setText(tv_canApplyNum, bean.canApplyNum);
        TextViewUtils.setText(tv_location, bean.location);
    }

    private void initLocationOptionPicker() {
        pvLocationOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes locationOptions1Items; its name goes into the label and its
                // index into locationIndex.
                String tx = locationOptions1Items.get(options1).roomName;
                tv_saveLocation.setText(tx);
                locationIndex = options1;
            }
        })
                .setTitleText("保管位置").setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16).setDividerColor(Color.LTGRAY).setSelectOptions(0, 0)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // At this point the list is still empty; getLocationList calls setPicker again once the
        // data arrives.
        pvLocationOptions.setPicker(locationOptions1Items);
    }

    private void getLocationList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.ASSET_LOCATION_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty result leaves the list empty, so tapping the location
                        // row shows the toast about having no locations.
                        if (result.rst == null || result.rst.size() == 0) {
                            return;
                        }
                        for (Rst rst : result.rst) {
                            Room bean = new Room();
                            bean.id = rst.id;
                            // Each Room takes its id and a display name copied from rst.location.
                            bean.roomName = rst.location;
                            locationOptions1Items.add(bean);
                        }
                        pvLocationOptions.setPicker(locationOptions1Items);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Checks the quantity on each change and clears the field when the value is not allowed;
     * clearing calls this watcher again with empty text.
     */
    TextWatcher watch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //内容改变时
            if (TextUtils.isEmpty(s)) {
                // Empty text is skipped, which includes the re-entry caused by setText("").
                return;
            }
            String canApply = tv_canApplyNum.getText().toString();
            // An empty available count, or the literal text "null", means there is nothing to
            // compare against, so any input is cleared.
            if (TextUtils.isEmpty(canApply)||"null".toLowerCase().equals(canApply)) {
                Toast.makeText(AssetApplyActivity.this, "可申请数量不可为空", Toast.LENGTH_SHORT).show();
                et_number.setText("");
            } else {
                // With canApply "5", typing "6" is rejected and cleared while "5" is kept.
                // Clearing re-enters this method with empty text, which the check at the top skips.
                if (Integer.valueOf(s.toString()) > Integer.valueOf(canApply)){
                    Toast.makeText(AssetApplyActivity.this,"超出可申请数量",Toast.LENGTH_SHORT).show();
                    et_number.setText("");
                }else if(Integer.valueOf(s.toString()) == 0){
                    Toast.makeText(AssetApplyActivity.this,"申请数量不可为0",Toast.LENGTH_SHORT).show();
                    et_number.setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
