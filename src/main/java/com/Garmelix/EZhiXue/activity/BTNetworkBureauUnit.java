/*
 * Shows a network company notice for a receiving unit and lets the user open its attachments.
 * getNetWorkFeedbackDetail sends the token and the four intent values to the notify-info endpoint
 * directly through xUtils, with a loading dialog. On success it parses the JSON into Model5 and
 * shows the first record. updateUI turns the comma-separated message_content into attachment
 * entries in the list the adapter shares. Tapping an entry opens EnclosurePreviewActivity with a
 * preview address built around that attachment's URL. Event registration in onCreate is undone in
 * onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationEnclosureAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationAttachment;
import com.Garmelix.EZhiXue.bean.CampusNetSafeNotice;
import com.Garmelix.EZhiXue.bean.Model5;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能描述:网络公司单位接收单-详情
 */
public class BTNetworkBureauUnit extends BaseActivity implements View.OnClickListener, AcademicEvaluationEnclosureAdapter.OnItemClickListener {


    private RelativeLayout rl_back;
    private TextView tv_title, tv_content, tv_create, tv_time;
    private LinearLayout ll_enclosure;
    private NoScrollRecyclerView rv_enclosure;
    /**
     * The adapter is built over this same list. updateUI appends to it and onItemClick indexes
     * into it, so adapter positions and list positions match.
     */
    private AcademicEvaluationEnclosureAdapter enclosureAdapter;
    private List<AcademicEvaluationAttachment> enclosures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btnetworkbureauunit);
        initView();
        initData();
        initListener();
        // Pairs with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        enclosureAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Extras are read here and passed in the order pageSign, id, message_type, linked_id,
        // matching the method's parameter order.
        getNetWorkFeedbackDetail(getIntent().getStringExtra("pageSign"), getIntent().getStringExtra("id"), getIntent().getStringExtra("message_type"), getIntent().getStringExtra("linked_id"));
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_create = (TextView) findViewById(R.id.tv_create);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_enclosure = (LinearLayout) findViewById(R.id.ll_enclosure);
        rv_enclosure = (NoScrollRecyclerView) findViewById(R.id.rv_enclosure);
        rv_enclosure.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_enclosure.setLayoutManager(manager);
        rv_enclosure.setNestedScrollingEnabled(false);
        // The adapter starts over the still-empty enclosures list and is refreshed after updateUI
        // fills it.
        enclosureAdapter = new AcademicEvaluationEnclosureAdapter(this, enclosures);
        rv_enclosure.setAdapter(enclosureAdapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back://返回
                finish();
                break;
        }
    }

    /**
     * 安全通告详情
     *
     * @param pageSign
     * @param id
     * @param message_type
     * @param linked_id
     */
    private void getNetWorkFeedbackDetail(String pageSign, String id, final String message_type, String linked_id) {
        // Unlike the other detail screens, this one builds RequestParams and calls x.http()
        // itself, so it can manage a loading dialog around the request.
        String url = GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL;
        RequestParams params = new RequestParams(url);
        params.addParameter("token", SpUtils.readStringValue(this, "token"));
        params.addParameter("message_type", message_type);
        params.addParameter("linked_id", linked_id);
        params.addParameter("pageSign", pageSign);
        params.addParameter("id", id);
        // The dialog is dismissed in both onSuccess and onError.
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Event code 100 is posted on every successful reply, before the body is checked
                // or parsed.
                BTNetworkBureauUnit.this.postEvent(new EventEntity(100));
                if (!TextUtils.isEmpty(result)) {
                    // Only the first record is shown. A null parse result, a null rst or an empty
                    // rst leaves the screen unchanged.
                    Model5 model5 = new JsonUtils<Model5>().getData(result, Model5.class);
                    if (model5 != null && model5.rst != null && !model5.rst.isEmpty()) {
                        updateUI(model5.rst.get(0));
                    }
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 解析数据
     *
     * @param campusNetSafeNotice
     */
    private void updateUI(CampusNetSafeNotice campusNetSafeNotice) {
        tv_title.setText(campusNetSafeNotice.message_title);
        tv_content.setText(campusNetSafeNotice.message_profile);
        tv_create.setText(campusNetSafeNotice.createName);
        TextViewUtils.setText(tv_time, TimeUtils.timeStamp2Date(campusNetSafeNotice.create_date,"yyyy-MM-dd HH:mm"));
        // When message_content is non-empty the attachment section is shown. Each comma-separated
        // URL becomes one entry.
        if (campusNetSafeNotice.message_content != null && campusNetSafeNotice.message_content.length() > 0) {
            ll_enclosure.setVisibility(View.VISIBLE);
            String[] urls = campusNetSafeNotice.message_content.split(",");
            for (int i = 0; i < urls.length; i++) {
                AcademicEvaluationAttachment academicEvaluationAttachment = new AcademicEvaluationAttachment();
                // The display name is the last "/" segment, so "docs/report.pdf" gives
                // "report.pdf". A URL without a slash is used whole.
                academicEvaluationAttachment.name = urls[i].split("/")[urls[i].split("/").length - 1];//获取文件名
                academicEvaluationAttachment.url = urls[i];
                enclosures.add(academicEvaluationAttachment);
            }
            // Hands the same list back to the adapter so it redraws with the new entries.
            enclosureAdapter.setDatas(enclosures);
        } else {
            // With no attachment string, the whole attachment section is hidden.
            ll_enclosure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onItemClick(AcademicEvaluationEnclosureAdapter.MyViewHolder myViewHolder, int position) {
        // The preview address puts the attachment URL into the preview service's url parameter
        // as-is and adds needEncode=1. The same string is logged and then sent as the url extra.
        Log.i("====== ", "http://preview.example/onlinePreview?url="+enclosures.get(position).url+"&needEncode=1");
        Intent intent=new Intent(BTNetworkBureauUnit.this,EnclosurePreviewActivity.class);
        intent.putExtra("url", "http://preview.example/onlinePreview?url="+enclosures.get(position).url+"&needEncode=1");
        startActivity(intent);
    }
}
