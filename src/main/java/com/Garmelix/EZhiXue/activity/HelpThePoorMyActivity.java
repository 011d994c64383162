/*
 * Shows a paged list of help-the-poor records with pull-to-refresh, and lets the user delete, edit
 * or phone the contact on each row. Each page is fetched from the list endpoint with the stored
 * token. Response rows are converted into HelpThePoor objects and appended to the helpThePoors
 * list that the adapter draws, and pageIndex tracks the last page requested. Pulling down clears
 * the list and restarts at page 1, while pulling up requests the next page. A confirmed delete
 * removes the row locally and posts event type 201, which onMessageEvent here answers with a full
 * refresh. Phoning goes through a confirmation dialog and a permission check before the call is
 * placed.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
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
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.HelpThePoorMyAdapter;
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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row callbacks from the adapter arrive here as positions, and every handler uses that position to
 * index directly into helpThePoors.
 */
public class HelpThePoorMyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, HelpThePoorMyAdapter.OnDeleteItemListener, HelpThePoorMyAdapter.OnEditItemListener, HelpThePoorMyAdapter.OnPhoneItemListener {
    private RelativeLayout rl_back;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    /**
     * One-based number of the most recently requested page. loadMoreData raises it before sending
     * the request, and onFail lowers it again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private NoScrollRecyclerView rv_helpThePoor;
    private HelpThePoorMyAdapter adapter;
    /**
     * The adapter is built on this same list instance. Clearing, appending and removing here is
     * what changes the rows on screen once the adapter is notified.
     */
    private List<HelpThePoor> helpThePoors = new ArrayList<>();
    /**
     * Shown in place of the RecyclerView whenever the accumulated list is empty.
     */
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpthepoormy);
        // initView must run first, because initData and initListener both use the views and the
        // adapter it creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEditItemClickListener(this);
        adapter.setOnPhoneItemClickListener(this);
    }

    private void initData() {
        getHelpThePoorList(pageIndex, pageSize);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down and pull-up gestures, and onRefresh tells them apart with
        // isShownHeader and isShownFooter.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_helpThePoor = (NoScrollRecyclerView) findViewById(R.id.rv_helpThePoor);
        rv_helpThePoor.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_helpThePoor.setLayoutManager(layoutManager);//创建布局管理
        // Keeps the RecyclerView out of nested scrolling, so scrolling is handled by the enclosing
        // PullToRefreshScrollView.
        rv_helpThePoor.setNestedScrollingEnabled(false);
        adapter = new HelpThePoorMyAdapter(this, helpThePoors);
        adapter.setDelete(true);
        rv_helpThePoor.setAdapter(adapter);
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
    public void onDeleteItemClick(HelpThePoorMyAdapter.MyViewHolder holder, int position) {
        showDeleteDialog(position);
    }

    @Override
    public void onEditItemClick(HelpThePoorMyAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent(this, HelpThePoorEditActivity.class);
        // Hands the clicked record to the edit screen. HelpThePoor must be Serializable or
        // Parcelable for this putExtra overload to exist.
        intent.putExtra("helpThePoor", helpThePoors.get(position));
        startActivity(intent);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        // The current time, with date and time abbreviated, is shown as the last-updated or
        // last-loaded stamp in whichever loading layout is visible.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Header and footer are checked independently. The header means a pull-down, which reloads
        // everything.
        if (refreshView.isShownHeader()) {
            //下拉刷新
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();   //数据更新
        }
        // The footer means a pull-up, which appends the next page.
        if (refreshView.isShownFooter()) {
            //上拉加载
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();  //加载更多数据
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Clears the list and notifies the adapter before the request, so stale rows vanish at
        // once. The response then appends page 1 to the emptied list.
        helpThePoors.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getHelpThePoorList(pageIndex, pageSize);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // Example: with pages 1 and 2 loaded, this requests page 3. If that request fails, onFail
        // sets pageIndex back to 2, so the next pull-up asks for page 3 again.
        pageIndex++;
        getHelpThePoorList(pageIndex, pageSize);
    }

    /**
     * The pageIndex parameter shadows the field. It is final so the callback can compare the page
     * it asked for with the field's current value.
     */
    private void getHelpThePoorList(final int pageIndex, int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("flag", 2 + "");
        XutilsHttp.get(this, GlobalUrl.HELP_THE_POOR_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Stops the refresh indicator whether or not any rows came back.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are always appended, never replaced, so pages accumulate. Example:
                        // 10 rows already loaded plus a page of 10 gives 20. A null or empty rst
                        // adds nothing.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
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
                                // The response's enclosure field becomes the record's pic.
                                helpThePoor.pic = rst.enclosure;
                                helpThePoors.add(helpThePoor);
                            }

                        }
                        // Visibility depends on the whole accumulated list, not on this page. A
                        // load-more that returns no rows still leaves the earlier rows visible.
                        if (helpThePoors.size() > 0) {
                            rv_helpThePoor.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_helpThePoor.setVisibility(View.INVISIBLE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(helpThePoors);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // The page is rolled back only for a load-more (page above 1), and only if no
                // newer request has changed the field since. A failed page 1 needs no rollback,
                // because a refresh always resets to 1.
                if (pageIndex > 1 && HelpThePoorMyActivity.this.pageIndex == pageIndex) {
                    HelpThePoorMyActivity.this.pageIndex--;
                }
                // On failure, rows already shown are kept. The empty view appears only when
                // nothing has been loaded.
                if (helpThePoors.isEmpty()) {
                    rv_helpThePoor.setVisibility(View.INVISIBLE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 展示删除对话框
     */
    private void showDeleteDialog(final int position) {
        // Reuses the call dialog layout, relabelling its buttons and message for a delete
        // confirmation.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        final Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        final Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText("是否删除此条记录?");

        RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is sized to its content and centred, and it uses the custom pop animation.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The delete request is sent only after the user confirms.
                deleteEmail(position);
            }
        });
    }


    /**
     * Deletes the record at the position captured when the dialog opened, reading its id from
     * helpThePoors at the moment of sending.
     */
    private void deleteEmail(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", helpThePoors.get(position).id);
        Log.i("=======map ", new Gson().toJson(map));
        XutilsHttp.post2(this, GlobalUrl.HELP_THE_POOR_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // Only code "1" counts as success. Any other code, and any failure, leaves the
                // list unchanged and shows no message.
                if (model.code.equals("1")) {
                    // Removes the row by that same captured position, then redraws.
                    helpThePoors.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(HelpThePoorMyActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    //发送EventBus
                    postEvent(new EventEntity(201));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "删除中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registEvent call in onCreate.
        unregistEvent();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)//ui线程
    public void onMessageEvent(EventEntity event) {
        // Type 201 is the event deleteEmail posts. Receiving it refetches from page 1, so the list
        // matches the server right after the local removal.
        if (event.getType() == 201) {
            //刷新数据
            refreshData();
        }
    }

    @Override
    public void onPhoneItemClick(HelpThePoorMyAdapter.MyViewHolder holder, int position) {
        // Nothing happens when the row's phone is null or empty.
        if (!TextUtils.isEmpty(helpThePoors.get(position).phone)) {
            showCallDialog(helpThePoors.get(position).phone);
        }
    }

    /**
     * 展示提示对话框
     *
     * @param phone
     */
    private void showCallDialog(final String phone) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The call is attempted only when requestCallPhonePermissions returns true.
                boolean result = PermissionUtils.getInstance(HelpThePoorMyActivity.this).requestCallPhonePermissions(HelpThePoorMyActivity.this, 0);
                if (result) {
                    HelpThePoorMyActivity.this.call(phone);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        // ACTION_CALL dials immediately and needs the CALL_PHONE permission. The check below
        // returns silently instead of starting the intent when that permission is not granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
