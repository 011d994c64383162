/*
 * Shows the read-only detail of one HandIn asset application passed in the launching Intent under
 * the key "assetApply". onCreate binds the views first, then reads the parcel and fills them, then
 * wires the back button. The views must be bound before initData runs, or updateUI would write
 * into null fields. The status string sets the state label and decides whether the audit block is
 * visible.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

public class AssetApplyHandInDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back; //返回键

    private TextView tv_create_time;
    private ImageView iv_photo;
    private TextView tv_applyUserName;
    private TextView tv_state;
    private TextView tv_assetName;
    private TextView tv_number;
    /**
     * Parcel from the Intent. When it is absent this stays null, no view is filled, and the screen
     * shows only layout defaults.
     */
    private AssetApply assetApply;
    private TextView tv_factAuditingUserName;
    private TextView tv_auditing_time;
    private TextView tv_remark;
    /**
     * Audit result rows (auditor, auditing time, remark). They are shown for every status except
     * "0".
     */
    private LinearLayout ll_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyhandinassetdetail );
        //初始化控件
        initView();
        //获取上一个activity传来的基本信息
        initData();
        //初始化控件的监听事件
        initListener();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    /**
     * 获取上一个activity传来的基本信息
     */
    private void initData() {
        assetApply = getIntent().getParcelableExtra("assetApply");
        if (null != assetApply){
            updateUI(assetApply);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_applyUserName = (TextView) findViewById(R.id.tv_applyUserName);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_assetName = (TextView) findViewById(R.id.tv_assetName);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_factAuditingUserName = (TextView) findViewById(R.id.tv_factAuditingUserName);
        tv_auditing_time = (TextView) findViewById(R.id.tv_auditing_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
    }
    @Override
    public void onClick(View v) {
        // Only rl_back has this listener, so the back layout id is the only case that acts.
        switch (v.getId()) {
            case R.id.left_layout_back: //返回键
                finish();
                break;
        }
    }

    /**
     * 更新UI控件显示
     */
    private void updateUI(AssetApply assetApply) {


        // Circular applicant avatar. usericon is used as the placeholder during loading and as the
        // error image.
        Glide.with(this)
                .load(assetApply.applyUserPhoto)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(iv_photo);

        TextViewUtils.setText(tv_applyUserName,assetApply.applyUserName);
        TextViewUtils.setText(tv_assetName,assetApply.assetName);
        // Apply time is formatted to minutes with yyyy-MM-dd HH:mm through TimeUtils.
        TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(assetApply.apply_time,"yyyy-MM-dd HH:mm"));
        // Unlike the other detail screens, this one shows the number field and has no reason row.
        TextViewUtils.setText(tv_number,assetApply.number);

        String status = assetApply.status;
        // Only "0" (pending) hides the audit block. "1" reads approved and "2" reads not approved.
        // Any other value, null included, shows the block with tv_state left at its layout text.
        if ("0".equals(status)){
            tv_state.setText("申请中");
            ll_confirm.setVisibility(View.GONE);
        }else {
            ll_confirm.setVisibility(View.VISIBLE);
            if ("1".equals(status)){
                tv_state.setText("已通过");
            }else if ("2".equals(status)){
                tv_state.setText("未通过");
            }
            TextViewUtils.setText(tv_factAuditingUserName,assetApply.factAuditingUserName);
            // The auditing time is formatted with the same pattern as the apply time.
            TextViewUtils.setText(tv_auditing_time, TimeUtils.timeStamp2Date(assetApply.auditing_time,"yyyy-MM-dd HH:mm"));

            // An empty or null remark is skipped, so tv_remark keeps its layout text.
            if (!TextUtils.isEmpty(assetApply.remark)){
                TextViewUtils.setText(tv_remark,assetApply.remark);
            }


        }

    }


}
