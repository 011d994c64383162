/*
 * Shows the read-only detail of one asset application that the launching Intent carries under the
 * key "assetApply". onCreate inflates the layout, binds the views, reads the parcel and fills the
 * views, and then hooks up the back button. initView must run before initData, because updateUI
 * writes into the view fields that initView assigns. The status string chooses the state label. It
 * also decides whether the audit block ll_confirm, holding the auditor, the auditing time and the
 * remark, is shown.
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

public class AssetApplyCollarDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back; //返回键

    private TextView tv_create_time;
    private ImageView iv_photo;
    private TextView tv_applyUserName;
    private TextView tv_state;
    private TextView tv_assetName;
    private TextView tv_apply_num;
    private TextView tv_reason;
    /**
     * Record read from the Intent. It stays null when the caller passed no "assetApply" extra, and
     * then every view keeps its layout default.
     */
    private AssetApply assetApply;
    private TextView tv_factAuditingUserName;
    private TextView tv_auditing_time;
    private TextView tv_remark;
    /**
     * Container for the audit result rows. It is hidden only while the status is "0".
     */
    private LinearLayout ll_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applycollarassetdetail );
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
        tv_apply_num = (TextView) findViewById(R.id.tv_apply_num);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_factAuditingUserName = (TextView) findViewById(R.id.tv_factAuditingUserName);
        tv_auditing_time = (TextView) findViewById(R.id.tv_auditing_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        ll_confirm = (LinearLayout) findViewById(R.id.ll_confirm);
    }
    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so any other id falls through
        // with no action.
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


        // Loads the applicant photo cropped to a circle. The usericon image is shown while the
        // photo loads and stays in its place if loading fails.
        Glide.with(this)
                .load(assetApply.applyUserPhoto)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .into(iv_photo);

        TextViewUtils.setText(tv_applyUserName,assetApply.applyUserName);
        TextViewUtils.setText(tv_assetName,assetApply.assetName);
        // apply_time is rendered with the pattern yyyy-MM-dd HH:mm, so seconds are dropped. How
        // the stamp is parsed is left to TimeUtils.
        TextViewUtils.setText(tv_create_time, TimeUtils.timeStamp2Date(assetApply.apply_time,"yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_apply_num,assetApply.apply_num);

        //申请说明不是必须输入的
        if (!TextUtils.isEmpty(assetApply.apply_reason)){
            // An empty or null reason skips this call, so tv_reason keeps the text from the
            // layout.
            TextViewUtils.setText(tv_reason,assetApply.apply_reason);
        }

        String status = assetApply.status;
        // Status "0" (pending) hides the audit block, and every other value, even null, shows it.
        // For example, "3" gives the label "approved, awaiting confirmation" plus the auditor and
        // time. An unknown value such as "4" shows the block but leaves tv_state with its layout
        // text.
        if ("0".equals(status)){
            tv_state.setText("申请中");
            ll_confirm.setVisibility(View.GONE);
        }else {
            ll_confirm.setVisibility(View.VISIBLE);
            if ("1".equals(status)){
                tv_state.setText("已通过");
            }else if ("2".equals(status)){
                tv_state.setText("未通过");
            }else if ("3".equals(status)){
                tv_state.setText("已通过(待确认)");
            }
            TextViewUtils.setText(tv_factAuditingUserName,assetApply.factAuditingUserName);
            // The auditing time uses the same minute-precision pattern as the apply time.
            TextViewUtils.setText(tv_auditing_time, TimeUtils.timeStamp2Date(assetApply.auditing_time,"yyyy-MM-dd HH:mm"));

            // The remark is optional like the reason. When it is empty, tv_remark is left
            // untouched.
            if (!TextUtils.isEmpty(assetApply.remark)){
                TextViewUtils.setText(tv_remark,assetApply.remark);
            }


        }

    }


}
