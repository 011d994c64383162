/*
 * Lists morning/noon health-check records of one check type, fetched page by page into a recycler
 * view inside a pull-to-refresh scroll view. The type comes from the arguments written by
 * newInstance and is sent as check_type with every request. Pulling down resets to page 1 and
 * replaces the rows; pulling up asks for the next page and appends to them; an event-bus message
 * also triggers a refresh. pageIndex and the morningInspectChecks list are the state these paths
 * share: the adapter is given that same list, and phone taps index into it to offer a
 * confirm-then-call dialog.
 */
package com.Garmelix.EZhiXue.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MorningInspectCheckCheckTypeAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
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

public class MorningNoonCheckFragment extends BaseFragment implements MorningInspectCheckCheckTypeAdapter.OnEmptyGridViewClickListener,MorningInspectCheckCheckTypeAdapter.OnPhoneItemListener, PullToRefreshBase.OnRefreshListener {

    private View view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private NoScrollRecyclerView rv_morningInspectCheck;
    private View empty_view;
    private MorningInspectCheckCheckTypeAdapter adapter;
    /**
     * One-based number of the last page requested. Only refreshData, loadMoreData and the failure
     * rollback change it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Created with the fragment and never replaced. The adapter receives this same instance, so
     * row positions reported by the adapter index directly into it.
     */
    private List<MorningInspectCheck> morningInspectChecks=new ArrayList<>();
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private String type;

    /**
     * The type travels in the arguments Bundle, which onCreateView reads back, so it is available
     * when the fragment is created.
     */
    public static MorningNoonCheckFragment newInstance(String type) {

        MorningNoonCheckFragment fragment = new MorningNoonCheckFragment();

        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_morningcheck, null);
            // Read before lazyLoad on the next lines, because the first request already sends it
            // as check_type.
            type = getArguments().getString("type");
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();

            // Registered only on the first onCreateView, since the view is reused after that;
            // onDestroy unregisters it.
            registEvent();
        }

        // A reused view may still belong to its earlier container; Android refuses to add a child
        // that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        // The adapter must already exist here, so initView has to run before initListener.
        adapter.setOnEmptyGridViewClickListener(this);
        adapter.setOnPhoneItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        // BOTH turns on pull-down at the top and pull-up at the bottom; onRefresh tells the two
        // apart.
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_morningInspectCheck = (NoScrollRecyclerView) view.findViewById(R.id.rv_morningInspectCheck);
        rv_morningInspectCheck.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_morningInspectCheck.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so that the outer pull-to-refresh scroll view handles all
        // scrolling and both pull gestures.
        rv_morningInspectCheck.setNestedScrollingEnabled(false);
        adapter = new MorningInspectCheckCheckTypeAdapter(getActivity(), morningInspectChecks);
        rv_morningInspectCheck.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }


    @Override
    protected void lazyLoad() {
        // Runs the first page request only once: the view must exist, the fragment must be
        // visible, and no response may have been shown yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getMorningInspectCheckList(pageIndex,pageSize);
    }
    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils
                .FORMAT_ABBREV_ALL);

        // The header shows for a pull-down and the footer for a pull-up, so exactly one branch
        // runs and chooses between reset and next page.
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ","下拉加载数据");
            refreshData();
        }
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ","上拉加载数据");
            loadMoreData();
        }
    }

    public void refreshData() {
        // The list is cleared when page 1 arrives so it replaces the old rows instead of being
        // appended to them.
        pageIndex = 1;
        getMorningInspectCheckList(pageIndex,pageSize);
    }

    public void loadMoreData() {
        // Moved forward before the request is sent; if the request fails, onFail moves it back.
        pageIndex += 1;
        getMorningInspectCheckList(pageIndex,pageSize);
    }

    /**
     * The pageIndex parameter shadows the field. Inside the callbacks it is the page this request
     * asked for, while MorningNoonCheckFragment.this.pageIndex is the current page counter.
     */
    private void getMorningInspectCheckList(final int pageIndex,final int pageSize) {
        String urlPath = GlobalUrl.MORNING_INSPECT_CHECK_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(),"token"));
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("check_type",type);
        XutilsHttp.get(getActivity(), urlPath, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The pull indicator is reset before the activity check, so it stops even if the
                // fragment has been detached.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 means a refresh, so the old rows are dropped; any other page
                        // appends to them.
                        if (pageIndex == 1) {
                            morningInspectChecks.clear();
                        }
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst rst : model.rst) {
                                MorningInspectCheck morningInspectCheck = new MorningInspectCheck();
                                morningInspectCheck.id=rst.id;
                                morningInspectCheck.enclosure=rst.enclosure;
                                morningInspectCheck.studentName=rst.studentName;
                                morningInspectCheck.gender=rst.sex;
                                morningInspectCheck.age=rst.age;
                                morningInspectCheck.studentPhoto=rst.studentPhoto;
                                // Grade and class names are joined with no separator into a single
                                // display field, and rst.sex is stored as gender.
                                morningInspectCheck.gradeClass=rst.gradeName+rst.className;
                                morningInspectCheck.symptom=rst.symptomName;
                                morningInspectCheck.check_date=rst.check_date;
                                morningInspectCheck.create_time=rst.create_time;
                                morningInspectCheck.return_date=rst.return_date;
                                morningInspectCheck.diagnostic_result=rst.diagnostic_result;
                                morningInspectCheck.medical_unit=rst.medical_unit;
                                morningInspectCheck.inspectionTypeName=rst.inspection_typeName;
                                morningInspectCheck.contact_phone=rst.contact_phone;
                                morningInspectCheck.check_type =rst.check_type ;
                                morningInspectCheck.remark =rst.remark ;
                                morningInspectCheck.create_user=rst.create_userName;
                                morningInspectChecks.add(morningInspectCheck);
                            }
                        }
                        // The empty view is shown only when no rows remain in total, not when one
                        // page comes back empty. A load-more with no results leaves the existing
                        // rows visible.
                        if (morningInspectChecks.size() > 0) {
                         rv_morningInspectCheck.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_morningInspectCheck.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        mHasLoadedOnce = true;
                        // Passes the same list instance the adapter was built with, so the adapter
                        // sees every change made above.
                        adapter.setDatas(morningInspectChecks);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                // Takes the failed page back only if it was a load-more and the counter still
                // points at it. For example, a failed page 3 sets the counter to 2. If a refresh
                // has since reset the counter to 1, it is left alone.
                if (pageIndex > 1 && MorningNoonCheckFragment.this.pageIndex == pageIndex) {
                    MorningNoonCheckFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * 取消事件注册
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    /**
     * 刷新本界面
     *
     * @param msgEvent
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity msgEvent) {
        // Only events whose type equals 71 reload the list from page 1; all other events are
        // ignored.
        if (msgEvent.getType() == 71) {
            refreshData();
        }
    }

    @Override
    public void onEmptyGridViewClickListener(MorningInspectCheckCheckTypeAdapter.MyViewHolder myHolder, int position) {

    }
    @Override
    public void onPhoneItemClick(MorningInspectCheckCheckTypeAdapter.MyViewHolder myHolder, int position) {
        // A row with an empty or null contact phone does nothing when tapped.
        if(!TextUtils.isEmpty(morningInspectChecks.get(position).contact_phone)){
            showCallDialog(morningInspectChecks.get(position).contact_phone);
        }
    }
    private void showCallDialog(final String phone) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) contentView.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) contentView.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the rl_call layout from the inflated dialog_call view is used as the dialog
        // content.
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //得到window对象
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window wraps its content and is centered, overriding the full-size layout params
        // given to the content above.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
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
                // The dialog closes first, and call runs only when the permission helper returns
                // true.
                if (PermissionUtils.getInstance(getActivity()).requestCallPhonePermissions(getActivity(), 0))
                    call(phone);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // The permission is checked again before the call is placed; if it is not granted, the
        // method returns without starting the call.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }

        startActivity(intent);
    }
}
