/*
 * Lists the user's own campus civilization records in pages. Pulling down reloads from page one,
 * pulling up fetches the next page, and a record is deleted after a confirmation dialog. Each
 * fetch goes through getCampusCivilizationList, which sends the stored token with a page number
 * and size, maps each returned Rst into a CampusCivilization and hands the accumulated list to the
 * adapter. The list and pageIndex are shared by the fetch callbacks, the delete flow and the
 * adapter, and pageIndex changes only in a successful fetch. A deletion removes the row locally
 * and posts the removed item as an event; registration is done in onCreate and undone in
 * onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.Garmelix.EZhiXue.adapter.CampusCivilizationMultiAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.CampusCivilization;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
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

public class CampusCivilizationPersonalActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, CampusCivilizationMultiAdapter.OnRecyclerViewItemClickListener,
        CampusCivilizationMultiAdapter.OnDeleteItemListener, CampusCivilizationMultiAdapter.OnEmptyGridViewClickListener {


    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_record;
    private List<CampusCivilization> campusCivilizations = new ArrayList<CampusCivilization>();
    private CampusCivilizationMultiAdapter adapter;
    private RelativeLayout rl_back;
    /**
     * pageIndex starts at 1. A successful refresh resets it to 1 and each successful load-more adds
     * 1, giving 1, 2, 3 with pageSize 10 per request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private View empty_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campuscivilizationpersonal);
        initView();
        initData();
        initListener();
        // This registration is paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnEmptyGridViewClickListener(this);
    }

    private void initData() {
        getCampusCivilizationList(pageIndex, pageSize);
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        mSwipeRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.swipeRefreshLayout);
        // BOTH enables the pull-down header and the pull-up footer; onRefresh tells the two apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_record = (NoScrollRecyclerView) findViewById(R.id.rv_record);
        rv_record.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_record.setLayoutManager(layoutManager);
        // With nested scrolling off, the record list scrolls as part of the surrounding
        // pull-to-refresh scroll view.
        rv_record.setNestedScrollingEnabled(false);

        adapter = new CampusCivilizationMultiAdapter(CampusCivilizationPersonalActivity.this, campusCivilizations);
        // Delete mode is switched on for the adapter; delete taps come back through
        // onDeleteItemClick.
        adapter.setDelete(true);
        rv_record.setAdapter(adapter);

        empty_view = this.findViewById(R.id.empty_view);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        // The same date-and-time text, with abbreviated fields, is used for either label.
        String label = DateUtils.formatDateTime(CampusCivilizationPersonalActivity.this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Header and footer are checked separately; each branch sets its own wording on the shared
        // loading labels before starting its request.
        if (refreshView.isShownHeader()) {
            // 下拉刷新
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);

            Log.i("===== ", "下拉加载数据");
            refreshData();

        }
        if (refreshView.isShownFooter()) {

            // 上拉加载更多
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);

            Log.i("===== ", "上拉加载数据");
            loadMoreData();

        }
    }

    public void refreshData() {
        getCampusCivilizationList(1, pageSize);
    }

    public void loadMoreData() {
        // This asks for the page after the last one loaded. The field itself advances only in the
        // success callback, so a failed load-more asks for the same page again next time.
        getCampusCivilizationList(pageIndex + 1, pageSize);
    }

    /**
     * The pageIndex parameter shadows the field, so the field is written explicitly through the
     * outer instance once a response arrives.
     */
    private void getCampusCivilizationList(int pageIndex, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(CampusCivilizationPersonalActivity.this, "token"));
        // Values go as strings: page 2 with size 10 sends "2" and "10".
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        XutilsHttp.get(CampusCivilizationPersonalActivity.this, GlobalUrl.CAMPUS_CIVILIZATION_LIST_BY_MYSELF, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The pull animation is ended before the list is rebuilt; onFail ends it too.
                mSwipeRefreshLayout.onRefreshComplete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 means a fresh load, so earlier rows are dropped; later pages
                        // append. Example: the field is 2 and a pull-up requests 3; on success the
                        // rows are added and the field becomes 3. A pull-down then requests 1,
                        // clears the list and sets the field back to 1.
                        if (pageIndex == 1) {
                            campusCivilizations.clear();
                        }
                        CampusCivilizationPersonalActivity.this.pageIndex = pageIndex;
                        // A null or empty rst adds nothing, but the page number is still recorded.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                CampusCivilization civilization = new CampusCivilization();
                                civilization.id = rst.id;
                                // Type "1" sets flag "1" and shows rate_name as the score. Type
                                // "2" sets flag "0" and shows grade. Any other type leaves flag
                                // and score unset.
                                if ("1".equals(rst.type)) {
                                    civilization.flag = "1";
                                    civilization.score = rst.rate_name;
                                } else if ("2".equals(rst.type)) {
                                    civilization.flag = "0";
                                    civilization.score = rst.grade;
                                }
                                civilization.studentName = rst.studentName;
                                civilization.studentPhoto = rst.studentPhoto;
                                // Grade and class names are joined with no separator.
                                civilization.gradeClass = rst.gradeName + rst.className;
                                civilization.date = rst.create_time;
                                civilization.matter = rst.remark;
                                civilization.pic = rst.enclosure;
                                campusCivilizations.add(civilization);

                            }
                        }

                        // Visibility depends on the accumulated list, not on this page alone, so
                        // an empty later page keeps earlier rows showing.
                        if (campusCivilizations.size() > 0) {
                            rv_record.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_record.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // The adapter is given the same list object that this callback and the
                        // delete flow change.
                        adapter.setDatas(campusCivilizations);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder view, int position) {

    }

    @Override
    public void onDeleteItemClick(RecyclerView.ViewHolder view, final int position) {
        // Deletion waits for confirmation; the tapped position is carried through the dialog to
        // the request.
        showDeleteDialog(position);
    }

    @Override
    public void onEmptyGridViewClickListener(RecyclerView.ViewHolder view, int position) {

    }

    private void deleteCampusCivilization(final int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(CampusCivilizationPersonalActivity.this, "token"));
        // The position indexes campusCivilizations directly, so it must still match the row that
        // was tapped.
        params.put("id", campusCivilizations.get(position).id);
        XutilsHttp.post2(CampusCivilizationPersonalActivity.this, GlobalUrl.CAMPUS_CIVILIZATION_DELETE, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only a response code of "1" changes the local list; other codes leave the rows
                // in place and show nothing.
                if (model.code.equals("1")) {
                    // 发送已删除记录的事件
                    postEvent(campusCivilizations.get(position));
                    campusCivilizations.remove(position);
                    adapter.notifyDataSetChanged();


                    // The toast shows the server's message.
                    Toast.makeText(CampusCivilizationPersonalActivity.this, model.msg, Toast.LENGTH_SHORT).show();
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
        // Undoes the event registration made in onCreate.
        unregistEvent();
    }

    private void showDeleteDialog(final int position) {
        // The layout is inflated without a parent, and rl_call is taken from it to serve as the
        // dialog's content.
        View contentView = LayoutInflater.from(CampusCivilizationPersonalActivity.this).inflate(R.layout.dialog_call, null);
        final Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_phone);
        tv_content.setText("是否删除此条文明记录");
        RelativeLayout rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_call);

        final Dialog dialog = new Dialog(CampusCivilizationPersonalActivity.this, R.style.MyDialogStyle);// 创建自定义样式dialog
        dialog.setCancelable(true);// 可用返回键取消
        dialog.setCanceledOnTouchOutside(true);//触摸外面可以取消
        dialog.setContentView(rl_content, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window is sized to its content and centered, and its animation comes from
        // PopWindowAnimStyle.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling only closes the dialog and redraws the list; no request is sent.
                adapter.notifyDataSetChanged();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete request starts.
                dialog.dismiss();
                deleteCampusCivilization(position);
            }
        });
    }
}
