/*
 * Lists the current user's morning and noon inspection records, ten per page, with pull-down
 * refresh and pull-up paging like the other list screens. The row actions reach this activity
 * through adapter listener interfaces. Delete asks for confirmation, sends a delete request, drops
 * the row locally on success and posts event type 71. Edit opens MorningInspectCheckEditActivity
 * with the chosen record. Phone asks for confirmation and then dials once the call permission is
 * granted. Any type-71 EventEntity received while the activity is alive triggers a reload from
 * page 1.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckPersonalAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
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

public class MorningInspectCheckPersonalActivity extends BaseActivity implements View.OnClickListener, MorningInspectCheckPersonalAdapter.OnRecyclerViewItemClickListener, MorningInspectCheckPersonalAdapter.OnDeleteItemListener, MorningInspectCheckPersonalAdapter.OnEmptyGridViewClickListener, PullToRefreshBase.OnRefreshListener, MorningInspectCheckPersonalAdapter.OnEditItemListener, MorningInspectCheckPersonalAdapter.OnPhoneItemListener {
    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_morningInspectCheck;
    /**
     * The adapter holds this same list. Responses append to it, refreshData clears it and a
     * successful delete removes from it, so row positions index directly into it.
     */
    private List<MorningInspectCheck> morningInspectChecks = new ArrayList<>();
    private View empty_view;
    /**
     * One-based number of the last page requested. loadMoreData raises it first, and onFail lowers
     * it while it is above 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private MorningInspectCheckPersonalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckpersonal);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy, so onMessageEvent only gets events during the
        // activity's lifetime.
        registEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * Required by the adapter's listener interface. These clicks do nothing here.
     */
    @Override
    public void onEmptyGridViewClickListener(MorningInspectCheckPersonalAdapter.MyViewHolder holder, int position) {

    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEditItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
        adapter.setOnPhoneItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

    }

    private void initData() {
        getMorningInspectCheckList(pageIndex, pageSize);

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_morningInspectCheck = (NoScrollRecyclerView) findViewById(R.id.rv_morningInspectCheck);
        rv_morningInspectCheck.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_morningInspectCheck.setLayoutManager(linearLayoutManager);
        rv_morningInspectCheck.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckPersonalAdapter(this, morningInspectChecks);
        adapter.setDelete(true);
        rv_morningInspectCheck.setAdapter(adapter);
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

    /**
     * Row clicks have no action. Edit, delete and phone arrive through their own callbacks.
     */
    @Override
    public void onItemClick(View view, int position) {

    }


    /**
     * Only the token and the paging values are sent, so the server chooses which records belong to
     * this user.
     */
    private void getMorningInspectCheckList(int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");

        XutilsHttp.get(this, GlobalUrl.MORNING_INSPECT_CHECK_LIST_PERSONAL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The refresh spinner is stopped whether or not the response has any records.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing. Each record is copied field by field,
                        // with sex stored as gender and create_userName stored as create_user.
                        if (model.rst != null && model.rst.size() != 0) {
                            List<Rst> rsts = model.rst;
                            for (Rst rst : rsts) {
                                MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                                morningInspectCheck.id = rst.id;
                                morningInspectCheck.enclosure = rst.enclosure;
                                morningInspectCheck.studentName = rst.studentName;
                                morningInspectCheck.gender = rst.sex;
                                morningInspectCheck.age = rst.age;
                                morningInspectCheck.studentPhoto = rst.studentPhoto;
                                // The two names are joined with no separator, so "Grade 1" and
                                // "Class 2" become "Grade 1Class 2".
                                morningInspectCheck.gradeClass = rst.gradeName + rst.className;
                                morningInspectCheck.symptomName = rst.symptomName;
                                morningInspectCheck.symptom = rst.symptom;
                                morningInspectCheck.check_date = rst.check_date;
                                morningInspectCheck.create_time = rst.create_time;
                                morningInspectCheck.return_date = rst.return_date;
                                morningInspectCheck.diagnostic_result = rst.diagnostic_result;
                                morningInspectCheck.medical_unit = rst.medical_unit;
                                morningInspectCheck.inspectionTypeName = rst.inspection_typeName;
                                morningInspectCheck.inspection_type = rst.inspection_type;
                                morningInspectCheck.contact_phone = rst.contact_phone;
                                morningInspectCheck.check_type = rst.check_type;
                                morningInspectCheck.remark = rst.remark;
                                morningInspectCheck.create_user = rst.create_userName;
                                morningInspectChecks.add(morningInspectCheck);
                            }
                        }
                        //展示
                        if (morningInspectChecks.size() > 0) {
                            rv_morningInspectCheck.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);

                        } else {
                            rv_morningInspectCheck.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // setDatas runs in both branches, so the adapter also receives the list
                        // when it is empty.
                        adapter.setDatas(morningInspectChecks);

                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Example: the page-4 load fails, the field drops to 3 and the next pull-up asks
                // for page 4 again. The field is lowered without checking which page failed.
                if (MorningInspectCheckPersonalActivity.this.pageIndex > 1) {
                    MorningInspectCheckPersonalActivity.this.pageIndex--;
                }
            }
        });

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current date and time in abbreviated form, used as the last-updated or last-loaded
        // label.
        String label = DateUtils.formatDateTime(MorningInspectCheckPersonalActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Runs after a pull-down and after a type-71 event. Clearing the list and notifying the
     * adapter first keeps stale rows off screen until page 1 arrives.
     */
    public void refreshData() {
        morningInspectChecks.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getMorningInspectCheckList(pageIndex, pageSize);

    }

    public void loadMoreData() {
        pageIndex++;
        getMorningInspectCheckList(pageIndex, pageSize);
    }


    @Override
    public void onDeleteItemClick(MorningInspectCheckPersonalAdapter.MyViewHolder holder, int position) {
        showDeleteDialog(position);
    }

    @Override
    public void onEditItemClick(MorningInspectCheckPersonalAdapter.MyViewHolder holder, int position) {
        Intent intentAdd = new Intent(this, MorningInspectCheckEditActivity.class);
        // The record at the clicked position is passed whole as an extra.
        intentAdd.putExtra("morningInspectCheck", morningInspectChecks.get(position));
        startActivity(intentAdd);
        adapter.notifyDataSetChanged();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
        // 71 is the same event type this activity posts after a successful delete. Other types are
        // ignored.
        switch (event.getType()) {
            case 71:
                refreshData();
                break;
        }


    }

    /**
     * position is captured when the row is clicked and is used both for the message and for the
     * later delete request.
     */
    private void showDeleteDialog(final int position) {
        View commiteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_morninginspectcheck_delete, null);
        Button btn_cancel = (Button) commiteDialogView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) commiteDialogView.findViewById(R.id.btn_sure);

        TextView tv_msg = (TextView) commiteDialogView.findViewById(R.id.tv_msg);
        tv_msg.setText("是否删除" + morningInspectChecks.get(position).studentName + "同学的晨检午检记录？");

        RelativeLayout rl_call = (RelativeLayout) commiteDialogView.findViewById(R.id.rl_call);
        //生成dialog
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The inner rl_call view of the inflated layout becomes the dialog's content. The window
        // is then sized to wrap that content and centred.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle); // 设置窗口弹出动画
        dialog.show();

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling rebinds every row, so the adapter redraws the list in its current
                // state.
                adapter.notifyDataSetChanged();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request is sent. The request needs the Sure tap, so
                // dismissing the dialog any other way deletes nothing.
                deleteMorningInspectCheck(position);
            }
        });


    }

    private void deleteMorningInspectCheck(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(MorningInspectCheckPersonalActivity.this, "token"));
        // The server is told which record to delete by its id, read from the list entry at the
        // clicked position.
        map.put("id", morningInspectChecks.get(position).id);
        XutilsHttp.post2(this, GlobalUrl.MORNING_INSPECT_CHECK_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. Any other code, or a failure, leaves the list
                // as it was and shows no message.
                if (model.code.equals("1")) {
                    // The row is removed locally before the event is posted, so the screen updates
                    // without waiting for a reload.
                    morningInspectChecks.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MorningInspectCheckPersonalActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    //发送晨检午检删除事件通知晨检午检列表刷新
                    postEvent(new EventEntity(71));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "删除中...");
    }

    @Override
    public void onPhoneItemClick(MorningInspectCheckPersonalAdapter.MyViewHolder holder, int position) {
        Log.i("======= ", "打电话");
        // An empty or null contact phone opens no dialog, so tapping the phone icon on such a row
        // does nothing.
        if (!TextUtils.isEmpty(morningInspectChecks.get(position).contact_phone)) {
            showCallDialog(morningInspectChecks.get(position).contact_phone);
        }
    }


    private void showCallDialog(final String phone) {
        View commiteDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) commiteDialogView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) commiteDialogView.findViewById(R.id.btn_sure);

        TextView tv_msg = (TextView) commiteDialogView.findViewById(R.id.tv_phone);
        tv_msg.setText(phone);

        RelativeLayout rl_call = (RelativeLayout) commiteDialogView.findViewById(R.id.rl_call);
        //生成dialog
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle); // 设置窗口弹出动画
        dialog.show();

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The call is placed only when requestCallPhonePermissions returns true, and 0 is
                // passed as the request code. On false, nothing more happens in this method.
                if (PermissionUtils.getInstance(MorningInspectCheckPersonalActivity.this).requestCallPhonePermissions(MorningInspectCheckPersonalActivity.this, 0)) {
                    call(phone);
                }

            }
        });
    }

    @TargetApi(23)
    private void call(String phoneNumber) {
        // The number is appended to the "tel:" scheme and sent with the CALL action, which dials
        // directly instead of opening the dialer.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
        // The permission is checked against the application context. If it is not granted, no call
        // is started and no message is shown.
        int checkPermission = ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE);
        //对权限进行判断
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }


    }

}
