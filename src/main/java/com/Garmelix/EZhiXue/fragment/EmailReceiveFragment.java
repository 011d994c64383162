/*
 * Shows a paged list of received emails inside a pull-to-refresh scroll view and lets the user
 * open, mark read or unread, and delete them. onCreateView builds the view once, wires the adapter
 * callbacks and requests page 1. A pull down clears the list and reloads page 1, and a pull up
 * requests the next page. Each response turns server records into EmailReceive items appended to
 * emailReceives, which positions from the adapter index into. Mark-read and delete requests change
 * that list only after the server answers code "1", and an EmailReceiveDetail event reloads from
 * page 1.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.Garmelix.EZhiXue.activity.EmailReceiveDetailActivity;
import com.Garmelix.EZhiXue.adapter.EmailReceiveAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.EmailReceive;
import com.Garmelix.EZhiXue.bean.EmailReceiveDetail;
import com.Garmelix.EZhiXue.bean.MailInfo;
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

/**
 * Serves as its own refresh listener and as the adapter's click, delete and unread listener, so
 * every user action lands in a method of this class.
 */
public class EmailReceiveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, EmailReceiveAdapter.OnRecyclerViewItemClickListener, EmailReceiveAdapter.OnDeleteItemListener, EmailReceiveAdapter.OnUnReadItemListener {
    private NoScrollRecyclerView rv_emailReceive;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private EmailReceiveAdapter adapter;
    private View view;

    /**
     * Single backing list for the screen; it is handed to the adapter, grows by appending each
     * page and is cleared only by refreshData.
     */
    private List<EmailReceive> emailReceives = new ArrayList<>();
    /**
     * One-based page number: refreshData resets it to 1, loadMoreData increments it before
     * requesting, and a failed request steps it back unless it is already 1.
     */
    private int pageIndex = 1;    //当前页
    private int pageSize = 10;    //每页显示的条目数
    private View empty_view;

    private String flag;

    public EmailReceiveFragment() {

    }


    /**
     * onCreateView reads the "flag" argument from getArguments(), so instances must be built here
     * rather than with the bare constructor.
     */
    public static EmailReceiveFragment newInstance(String flag) {
        EmailReceiveFragment fragment = new EmailReceiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so setup, the first request and event registration run once
        // per fragment instance even when onCreateView is called again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_emailreceive, null);
            flag = getArguments().getString("flag");
            initView(view);
            initData();
            initListener();
            lazyLoad();
            registEvent();
        }
        // A cached view may still be attached to its previous container; it is detached because a
        // view with a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Needs initView to have run first, since the refresh layout and adapter are created there.
     */
    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        adapter.setOnUnReadItemClickListener(this);
    }

    private void initData() {
        getEmailReceiveList(pageIndex, pageSize);
    }

    private void initView(View view) {
        /**
         * 初始化控件
         */
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH enables pull-down from the header and pull-up from the footer, which onRefresh
        // tells apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        //初始化
        rv_emailReceive = (NoScrollRecyclerView) view.findViewById(R.id.rv_emailReceive);
        rv_emailReceive.setHasFixedSize(true);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_emailReceive.setLayoutManager(manager);
        // Nested scrolling is turned off so scrolling is left to the enclosing
        // PullToRefreshScrollView.
        rv_emailReceive.setNestedScrollingEnabled(false);
        adapter = new EmailReceiveAdapter(getActivity(), emailReceives);
        rv_emailReceive.setAdapter(adapter);

        // Shown instead of the list when no emails are loaded; toggled after every successful
        // response.
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Header and footer are checked separately: a header pull reloads page 1, a footer pull
        // fetches the next page.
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
     * 刷新数据
     */
    public void refreshData() {
        // The response handler only appends, so the list is emptied first or page 1 would be added
        // after the old items.
        emailReceives.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getEmailReceiveList(pageIndex, pageSize);
    }

    /**
     * 加载更多数据
     */
    public void loadMoreData() {
        // Incremented before the request; if it fails, onFail rolls it back, e.g. from page 2 a
        // pull-up asks for 3 and a failure returns it to 2.
        pageIndex++;
        getEmailReceiveList(pageIndex, pageSize);
    }

    /**
     * RecyclerView 的item点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.i("========== ", "收件详情");
        Intent intent = new Intent(getActivity(), EmailReceiveDetailActivity.class);
        // The whole item is also passed as an extra, which the Intent API only accepts if
        // EmailReceive is Serializable or Parcelable.
        intent.putExtra("id", emailReceives.get(position).id);
        intent.putExtra("theId", emailReceives.get(position).theId);
        intent.putExtra("emailReceive", emailReceives.get(position));
        startActivity(intent);
        // Marks the item read locally only; no request is sent from here.
        emailReceives.get(position).isRead = "1";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteItemClick(EmailReceiveAdapter.ViewHolder holder, int position) {
        Log.i("========== ", "删除");
        showDeleteDialog(position);
    }

    /**
     * 标记已读未读
     */
    @Override
    public void onUnReadItemClick(EmailReceiveAdapter.ViewHolder holder, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("id", emailReceives.get(position).id);
        // The state at click time is captured so the callback flips exactly that value: "0" sends
        // flag "1", "1" sends flag "0", and any other value sends no flag and changes nothing
        // locally.
        final String isRead = emailReceives.get(position).isRead;
        if ("0".equals(isRead)) {
            map.put("flag", "1");
        } else if ("1".equals(isRead)) {
            map.put("flag", "0");
        }

        XutilsHttp.post2(getActivity(), GlobalUrl.EMAIL_MARK_READ_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Local state changes only when the server returns code "1"; onFail does nothing,
                // so a failed request leaves the item as it was.
                if (model.code.equals("1")) {

                    if ("0".equals(isRead)) {
                        emailReceives.get(position).isRead = "1";
                        adapter.notifyDataSetChanged();
                    } else if ("1".equals(isRead)) {
                        emailReceives.get(position).isRead = "0";
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "删除中...");

    }


    /**
     * 获取收件列表
     */
    private void getEmailReceiveList(int pageIndex, int pageSize) {
        // All query values are sent as strings, e.g. page 3 of size 10 becomes "3" and "10".
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");

        XutilsHttp.get(getContext(), GlobalUrl.EMAIL_RECEIVE_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {
                // Stops the refresh spinner before the attachment check, so it ends even if the
                // fragment has left its activity.
                mSwipeRefreshLayout.onRefreshComplete();

                // A detached fragment has no activity to post to, so the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Views and the adapter are updated on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst appends nothing, so loading past the last page
                        // leaves the list as it is.
                        if (model.rst != null && model.rst.size() > 0) {

                            for (Rst rst : model.rst) {

                                EmailReceive emailReceive = new EmailReceive();
                                emailReceive.id = (rst.id);
                                emailReceive.title = rst.theme;
                                emailReceive.count = rst.inboxRecordCount;
                                emailReceive.theId = rst.theId;
                                emailReceive.isRead = rst.readState;

                                // Only the first latestReply entry fills the sender, content,
                                // priority, time and attachment fields; without one these stay
                                // unset.
                                if (rst.latestReply != null && rst.latestReply.size() > 0) {
                                    MailInfo mailInfo = rst.latestReply.get(0);
                                    emailReceive.recieveId = mailInfo.accept_person;
                                    emailReceive.recieveName = mailInfo.accept_personName;
                                    emailReceive.content = mailInfo.content;
                                    emailReceive.priority = mailInfo.mode;
                                    emailReceive.create_time = mailInfo.create_time;
                                    emailReceive.enclosure = mailInfo.enclosure;
                                    emailReceive.sendId = mailInfo.create_user;
                                    emailReceive.sendName = mailInfo.userName;
                                    emailReceive.enclosureList = mailInfo.enclosureList;
                                }
                                emailReceives.add(emailReceive);
                            }
                        }

                        // Visibility depends on the total list size, not on what this page
                        // returned.
                        if (emailReceives.size() > 0) {
                            rv_emailReceive.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_emailReceive.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }

                        adapter.setDatas(emailReceives);
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Undoes the increment from loadMoreData, keeping the page at no less than 1.
                if (EmailReceiveFragment.this.pageIndex > 1) {
                    EmailReceiveFragment.this.pageIndex--;
                }
            }
        });
    }

    /**
     * 收到邮件详情事件后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmailReceiveDetail event) {
        // Any non-null detail event reloads the whole list from page 1, so read state changed on
        // the detail screen is picked up.
        if (event != null) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Event registration happens in onCreateView and is paired here with unregistration when
        // the fragment is destroyed.
        unregistEvent();
    }



    /**
     * 对话框
     */
    private void showDeleteDialog(final int position) {
        // Reuses the call dialog layout, replacing its button and message texts for a delete
        // confirmation.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        tv_phone.setText("是否删除此条邮件?");
        RelativeLayout rl_call = (RelativeLayout) contentView.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wraps the window to its content and centres it on screen.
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
                // The dialog is closed before the request starts; the item stays in the list until
                // the server confirms.
                dialog.dismiss();
                deleteEmail(position);
            }
        });
    }


    /**
     * 删除邮件
     */
    private void deleteEmail(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // Deletion is keyed by theId, not id, with receive_state "1".
        map.put("theId", emailReceives.get(position).theId);
        map.put("receive_state", "1");
        Log.i("=======map ", new Gson().toJson(map));

        XutilsHttp.post2(getActivity(), GlobalUrl.EMAIL_DELETE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The item is removed and the server's message shown only for code "1"; other
                // codes and failures leave the list unchanged.
                if (model.code.equals("1")) {
                     emailReceives.remove(position);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), model.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "删除中...");

    }

}
