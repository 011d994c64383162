/*
 * Shows the teachers of one class in a pull-to-refresh list and lets the user open a teacher's
 * detail page, start a chat or place a phone call. The class id and the title text arrive as
 * intent extras, and getTeacherInfo fetches the teachers from the server with the saved token. The
 * teachers list is the single store behind the adapter: onRefresh empties it, and each successful
 * response appends to it. The adapter reports photo, chat and phone taps by row position, and
 * those positions index into the same list.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ClassManagerTeacherAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级管理--教师列表页面
 */
public class ClassTeacherActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ClassManagerTeacherAdapter.OnPhoneClickListener,
        ClassManagerTeacherAdapter.OnChatClickListener, ClassManagerTeacherAdapter.OnPhotoClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_right;
    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv_teacher;
    private ClassManagerTeacherAdapter adapter;

    /**
     * Handed to the adapter at construction, so clearing or appending here changes what the
     * adapter holds; adapter callback positions are looked up in this list.
     */
    private List<Rst> teachers = new ArrayList<>();
    /**
     * Read once from the "class_id" extra and sent as the class_id parameter on every fetch,
     * including refreshes.
     */
    private String class_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classteacher);
        // initView must run first because it creates the adapter and swipe layout that initData
        // (through getTeacherInfo) and initListener use.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnPhoneClickListener(this);
        adapter.setOnChatClickListener(this);
        adapter.setOnPhotoClickListener(this);
    }

    private void initData() {
        // Both extras are read as strings; the "class" extra is only shown as the title.
        class_id = getIntent().getStringExtra("class_id");
        String clazz = getIntent().getStringExtra("class");
        tv_title.setText(clazz);
        getTeacherInfo();
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        rl_right = findViewById(R.id.rightlayout);
        rl_right.setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        rv_teacher = findViewById(R.id.rv_teacher);
        rv_teacher.setHasFixedSize(true);
        FullyLinearLayoutManager mLinearLayoutManager = new FullyLinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_teacher.setLayoutManager(mLinearLayoutManager);
        rv_teacher.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Nested scrolling is turned off so the list scrolls with its parent rather than on its
        // own.
        rv_teacher.setNestedScrollingEnabled(false);
        adapter = new ClassManagerTeacherAdapter(this, teachers);
        rv_teacher.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // The list is emptied before the new request because getTeacherInfo appends with addAll;
        // without this, each refresh would duplicate every teacher.
        teachers.clear();
        adapter.notifyDataSetChanged();
        getTeacherInfo();
    }

    @Override
    public void onPhotoClickListener(ClassManagerTeacherAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // The teacher's position_user is passed as "userId", the extra ContactDetailActivity reads
        // to load the contact.
        intent.putExtra("userId", teachers.get(position).position_user);
        startActivity(intent);
    }

    @Override
    public void onPhoneClickListener(ClassManagerTeacherAdapter.MyViewHolder holder, int position) {
        showCallDialog(position);
    }

    private void showCallDialog(int position) {
        final String phone = teachers.get(position).mphone_no;
        // Only null is turned away here, so an empty mphone_no still opens the dialog with a blank
        // number.
        if (phone == null) {
            Toast.makeText(ClassTeacherActivity.this, "暂无联系电话!", Toast.LENGTH_SHORT).show();
            return;
        }
        new EaseAlertDialog(this, "是否拨打!", phone, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                // Without the call permission it is asked for, and the call waits for another tap.
                if (confirmed && PermissionUtils.getInstance(ClassTeacherActivity.this)
                        .requestCallPhonePermissions(ClassTeacherActivity.this, 0)) {
                    //拨打电话
                    call(phone);
                }
            }
        }, true).show();
    }

    private void call(String phone) {
        // ACTION_CALL dials at once without the dialer confirming, which is why the CALL_PHONE
        // permission is checked before this is reached.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onChatClickListener(ClassManagerTeacherAdapter.MyViewHolder holder, int position) {
        // The saved "user_id" is compared with the row's position_user so the user cannot open a
        // chat with themselves.
        if (!SpUtils.readStringValue(this, "user_id").equals(teachers.get(position).position_user)) {
            Intent intent = new Intent(this, ChatActivity.class);
            // Only userId is passed here, while the detail page also sends "type" and "userName".
            intent.putExtra("userId", teachers.get(position).position_user);
            startActivity(intent);
        } else {
            Toast.makeText(this, "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取教师信息
     */
    private void getTeacherInfo() {
        // The request sends the saved token, tab set to 2 and the class id.
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(ClassTeacherActivity.this, "token"));
        params.put("tab", 2 + "");
        params.put("class_id", class_id);
        XutilsHttp.get(ClassTeacherActivity.this, GlobalUrl.CLASS_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner is stopped before the empty check, so an empty or missing rst still
                // ends the refresh and, after onRefresh, leaves the list empty.
                mSwipeRefreshLayout.setRefreshing(false);
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                // The list change and the adapter update go through runOnUiThread so the
                // RecyclerView data is only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        teachers.addAll(model.rst);
                        adapter.setDatas(teachers);
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean b) {
                // On failure only the spinner stops; after a refresh the list stays cleared.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
