/*
 * Shows the user's sent mail as a paged list inside a pull-to-refresh scroll view, where a row can
 * be tapped to open it or deleted after a confirmation dialog. getEmailSendList fetches one page
 * with the stored token and appends its rows to emailSends, the list the adapter also holds.
 * refreshData clears that list and restarts from page 1, while loadMoreData asks for the next
 * page. Pull-down and pull-up both arrive in onRefresh, which picks the path by which end of the
 * scroll view is showing, and event-bus messages carrying an EmailSend or EmailReceiveDetail also
 * trigger a full refresh.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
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
import com.Garmelix.EZhiXue.activity.EmailSendDetailActivity;
import com.Garmelix.EZhiXue.adapter.EmailSendAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.bean.EmailSend;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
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

public class EmailSendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
        EmailSendAdapter.OnRecyclerViewItemClickListener, EmailSendAdapter.OnDeleteItemListener {
    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_emailSend;
    private EmailSendAdapter adapter;
    /**
     * Handed to the adapter in initView and again through setDatas; fetches append to it and
     * refreshData clears it, so rows accumulate across pages.
     */
    private List<EmailSend> emailSends = new ArrayList<>();
    /**
     * 1-based number of the last page requested: raised by loadMoreData, reset to 1 by refreshData
     * and stepped back when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String flag;
    private View empty_view;

    /**
     * Puts flag in the argument bundle so onCreateView can read it back, since Android keeps
     * arguments when it recreates the fragment.
     */
    public static EmailSendFragment newInstance(String flag) {
        EmailSendFragment fragment = new EmailSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so setup, the first fetch and event
        // registration run only once per fragment instance even if onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_emailsend, null);
            // Requires arguments set by newInstance, because getArguments() is null otherwise.
            flag = getArguments().getString("flag");
            // initView must come first, because initData and initListener use the adapter and
            // refresh view it creates.
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }

        ViewGroup parent ;
        // A reused view may still be attached to the container of an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        if ((parent = (ViewGroup) view.getParent()) != null)
            parent.removeView(view);
        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
    }

    private void initData() {
        getEmailSendList(pageIndex, pageSize);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down at the top and pull-up at the bottom, which onRefresh tells
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        rv_emailSend = view.findViewById(R.id.rv_emailSend);
        rv_emailSend.setHasFixedSize(true);    //列表尺寸不随内容变化
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_emailSend.setLayoutManager(layoutManager);
        // Nested scrolling is off so the enclosing pull-to-refresh scroll view does the scrolling
        // and gets the pull gestures.
        rv_emailSend.setNestedScrollingEnabled(false);
        adapter = new EmailSendAdapter(getActivity(), emailSends);
        rv_emailSend.setAdapter(adapter);

        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Current date and time, shown as the last update or last load time for whichever end is
        // pulled.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // The two checks are independent; each sets the labels for its direction before starting
        // its load.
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

    //刷新操作
    public void refreshData() {
        // The list is emptied and the adapter told at once so stale rows vanish before page 1
        // arrives, and the reply then appends to the empty list.
        emailSends.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getEmailSendList(pageIndex, pageSize);
    }

    //加载更多操作
    public void loadMoreData() {
        // Example: with pages 1 and 2 loaded, pageIndex goes from 2 to 3 and page 3 is appended;
        // if it fails, onFail steps it back to 2.
        pageIndex++;
        getEmailSendList(pageIndex, pageSize);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("========== ", "发件详情");
        Intent intent = new Intent(getActivity(), EmailSendDetailActivity.class);
        intent.putExtra("id", emailSends.get(position).id);
        intent.putExtra("parentId", emailSends.get(position).parentId);
        startActivity(intent);
        // Marks the mail read in the local copy only and redraws, so the row changes without a
        // reload.
        emailSends.get(position).isRead = "1";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteItemClick(EmailSendAdapter.ViewHolder holder, int position) {
        Log.i("========== ", "删除");
        showDeleteDialog(position);
    }

    /**
     * The parameter shadows the field and is final so onFail can compare the page this request
     * asked for with the field's value when the failure arrives.
     */
    private void getEmailSendList(final int pageIndex, int pageSize) {
        final Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");

        XutilsHttp.get(getContext(), GlobalUrl.EMAIL_SEND_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) return;
                // Row building and view changes are posted to the UI thread, and the check just
                // above skips them when the fragment is no longer attached to an activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst adds nothing; each Rst is copied into an EmailSend,
                        // mapping mode to priority, theme to title and the accept_person fields to
                        // the recipient fields.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                EmailSend emailSend = new EmailSend();
                                emailSend.id = rst.id;
                                emailSend.priority = rst.mode;
                                emailSend.title = rst.theme;
                                emailSend.content = rst.content;
                                emailSend.enclosure = rst.enclosure;
                                emailSend.enclosureList = rst.enclosureList;
                                emailSend.recieveId = rst.accept_person;
                                emailSend.recieveName = rst.accept_personName;
                                emailSend.create_time = rst.create_time;
                                emailSend.parentId = rst.parentId;
                                emailSends.add(emailSend);
                            }
                        }

                        // Visibility follows the whole accumulated list, not this page: an empty
                        // later page still shows the list, while an empty first page shows
                        // empty_view.
                        if (emailSends.size() > 0) {
                            rv_emailSend.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_emailSend.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(emailSends);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // A failed later page is requested again on the next pull-up.
                if (pageIndex > 1 && EmailSendFragment.this.pageIndex == pageIndex) {
                    // The second check skips the step back when a refresh or another pull-up has
                    // changed the field since this request; e.g. page 3 failing while the field is
                    // still 3 leaves it at 2, but after a refresh set it to 1 it stays 1.
                    EmailSendFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * Runs on the main thread because refreshData touches the adapter; any non-null EmailSend
     * posted on the bus reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmailSend emailSend) {
        if (emailSend != null) refreshData();
    }

    /**
     * Same reload, triggered by a non-null EmailReceiveDetail event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmailReceiveDetail emailReceive) {
        if (emailReceive != null) refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreateView, so this fragment gets no events after it is
        // destroyed.
        unregistEvent();
    }

    @Override
    protected void lazyLoad() {

    }

    private void showDeleteDialog(final int position) {
        // The mail object is taken now, while position still matches the row the user tapped.
        final EmailSend target = emailSends.get(position);
        // Reuses the dialog_call layout, overwriting its button and message texts for a delete
        // confirmation.
        View phoneView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
        final Button btn_cancel = phoneView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        final Button btn_sure = phoneView.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_phone = phoneView.findViewById(R.id.tv_phone);
        tv_phone.setText("是否删除此条邮件?");

        RelativeLayout rl_call = phoneView.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the rl_call container from the inflated layout becomes the dialog content.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window wraps its content and is centered, so the dialog does not fill the screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel changes no data and only redraws the rows.
                adapter.notifyDataSetChanged();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteEmail(target);
            }
        });
    }

    /**
     * target is the mail whose row was tapped, so a reload meanwhile changes nothing. Its row is
     * removed locally only when the server returns code "1". Other codes and failures leave the
     * list unchanged and show nothing.
     */
    private void deleteEmail(final EmailSend target) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("id", target.id);
        map.put("send_state", "1");
        // 日志中不输出 token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("=======map ",new Gson().toJson(logMap));
        XutilsHttp.post2(getActivity(), GlobalUrl.EMAIL_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.code.equals("1")) {
                    // Searches by id instead of position because the rows may have shifted since
                    // the dialog opened, and stops after the first match.
                    for (int i = 0; i < emailSends.size(); i++) {
                        if (target.id.equals(emailSends.get(i).id)) {
                            emailSends.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Shows the server's msg text on success.
                    Toast.makeText(getActivity(), model.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "删除中...");
    }
}
