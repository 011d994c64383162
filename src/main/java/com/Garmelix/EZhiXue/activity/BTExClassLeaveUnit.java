/*
 * Shows the list of class-swap records for one notification. initData reads the intent extras id,
 * message_type, pageSign and linked_id, and getExClassList sends them with the stored token to the
 * notify-info endpoint. The response is turned into ExClass items in exClasses, the list the
 * adapter is built with and later given through setDatas. onCreate must call initView before
 * initData and initListener, because both use the adapter and views that initView creates. Tapping
 * a receiver photo opens ExClassPickContactActivity with that item, and a bus event of type 30
 * reloads the list.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ExClassAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家校通知-调课
 */

public class BTExClassLeaveUnit extends BaseActivity implements View.OnClickListener, ExClassAdapter.OnReceiverPhotoClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_exclass;
    /**
     * Only getExClassList fills this list. onReceiverPhotoClickListener indexes it by the position
     * the adapter reports, so it must hold the same items, in the same order, that setDatas gave
     * the adapter.
     */
    private List<ExClass> exClasses = new ArrayList<>();
    private ExClassAdapter adapter;
    private String id, message_type, pageSign, linked_id;
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_btexclassleaveunit);
        initView();
        initData();
        initListener();
        // Registers for bus events so onMessageEvent can receive the type-30 reload; unregistEvent
        // in onDestroy undoes this.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnReceiverPhotoClickListener(this);
    }

    private void initData() {
        tv_title.setText("调课");
        id = getIntent().getStringExtra("id");
        message_type = getIntent().getStringExtra("message_type");
        pageSign = getIntent().getStringExtra("pageSign");
        linked_id = getIntent().getStringExtra("linked_id");

        // Runs after the four extras above are set, so they are already filled in when they go
        // into the request parameters.
        getExClassList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rv_exclass = (RecyclerView) findViewById(R.id.rv_exclass);
        rv_exclass.setHasFixedSize(true);
        FullyLinearLayoutManager layout = new FullyLinearLayoutManager(this);
        layout.setOrientation(OrientationHelper.VERTICAL);
        rv_exclass.setLayoutManager(layout);
        rv_exclass.setNestedScrollingEnabled(false);
        adapter = new ExClassAdapter(this, exClasses);
        rv_exclass.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    @Override
    public void onReceiverPhotoClickListener(ExClassAdapter.MyViewHolder holder, int pos) {
        Intent intent = new Intent(BTExClassLeaveUnit.this, ExClassPickContactActivity.class);
        // pos is used on exClasses directly, so a position past the end of the list would throw
        // IndexOutOfBoundsException.
        intent.putExtra("exClass", exClasses.get(pos));
        startActivity(intent);
    }

    private void getExClassList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("message_type", message_type);
        params.put("linked_id", linked_id);
        params.put("pageSign", pageSign);
        params.put("id", id);
        // Unlike the detail screens, this request also sends className along with the usual
        // notification keys.
        params.put("className", "BTExClassLeaveUnit");
        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Event type 100 is posted on every response, before the result is examined.
                postEvent(new EventEntity(100));
                // Clearing before rebuilding keeps a reload triggered by event 30 from adding the
                // previous result a second time.
                exClasses.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {

                                // Only entries with a non-null class_user_name become items. For
                                // example, three entries where one lacks a class_user_name give
                                // two rows.
                                if (rst.class_user_name != null) {
                                    ExClass exClass = new ExClass();
                                    exClass.id = rst.id;
                                    exClass.weekly = rst.weekly;
                                    exClass.status = rst.status;
                                    exClass.senderName = rst.class_user_name;
                                    exClass.senderId = rst.class_user;
                                    exClass.senderPhoto = rst.photo;
                                    exClass.receiverName = rst.byclass_user_name;
                                    exClass.receiverId = rst.byclass_user;
                                    exClass.receiverPhoto = rst.byphoto;
                                    exClass.class_remark = rst.class_remark;
                                    exClass.class_time = rst.class_time;
                                    exClass.subject_name = rst.subject_name;
                                    exClass.gradeName = rst.grade_name;
                                    exClass.className = rst.class_name;
                                    exClass.section_name = rst.section_name;
                                    exClass.section = rst.section;
                                    exClasses.add(exClass);
                                }
                            }
                        }
                        // The empty view is shown instead of the list when rst is missing, when
                        // rst is empty, or when every entry was filtered out.
                        if (exClasses.size() > 0) {
                            rv_exclass.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(exClasses);
                        } else {
                            rv_exclass.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity event) {
        int type = event.getType();
        switch (type) {
            // Type 30 requests the list again; every other type is ignored.
            case 30:
                getExClassList();
                break;
        }
    }
}
