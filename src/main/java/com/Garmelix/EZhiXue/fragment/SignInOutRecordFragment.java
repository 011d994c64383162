/*
 * Shows sign-in and sign-out records grouped by person in a pinned-header expandable list, for one
 * day or one month depending on the "flag" argument. The view is built once and reused on later
 * onCreateView calls. lazyLoad fetches only when the view is ready, the fragment is visible and
 * nothing has loaded yet. Picking a date or pulling to refresh clears the shared record list, and
 * then getSignInOutList queries the server for the date shown in tv_time and appends the mapped
 * groups on the UI thread. A request counter lets only the newest response fill the list, and
 * tapping a child opens the detail screen for that entry.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.SignInOutDetailActivity;
import com.Garmelix.EZhiXue.adapter.SignInOutRecordAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.bean.SignInOut;
import com.Garmelix.EZhiXue.bean.SignInOutRecord;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.Garmelix.EZhiXue.widget.SwipePinnedHeaderExpandableListViewListener;
import com.Garmelix.EZhiXue.widget.VerticalSwipeRefreshLayout;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInOutRecordFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener {
    private View view;
    private TextView tv_time;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private PinnedHeaderExpandableListView explistview;
    /**
     * "0" selects the daily view and "1" the monthly view; any other value leaves tv_time unset
     * and sends no server flag.
     */
    private String flag;
    /**
     * The adapter is given this same list instance, and it is changed in place: it is cleared
     * before each reload, appended to by responses, and indexed by onChildClick.
     */
    private List<SignInOutRecord> signInOutRecords = new ArrayList<>();
    private SignInOutRecordAdapter adapter;
    /**
     * isPrepared becomes true once the view is built. mHasLoadedOnce becomes true only after a
     * response that has rows, and nothing shown here resets it.
     */
    private boolean isPrepared, mHasLoadedOnce;
    /**
     * Incremented for each request; a response carrying an older number is dropped.
     */
    private int requestSeq;

    /**
     * The flag is stored in the arguments Bundle so that it survives when the framework recreates
     * the fragment.
     */
    public static SignInOutRecordFragment newInstance(String flag) {
        SignInOutRecordFragment signInOutRecordFragment = new SignInOutRecordFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        signInOutRecordFragment.setArguments(args);
        return signInOutRecordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs initView first because the later steps use its fields. initData must also run
        // before lazyLoad, because the request reads queryDate from tv_time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_signinoutrecord, null);
            Bundle arguments = getArguments();
            if (arguments != null) {
                flag = arguments.getString("flag");
            }
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still be attached to the container from the previous call, and a
        // view that has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        tv_time.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        explistview.setOnChildClickListener(this);
        explistview.setOnScrollListener(new SwipePinnedHeaderExpandableListViewListener(explistview, swipeRefreshLayout));
    }

    private void initData() {
        if ("0".equals(flag)) {
            tv_time.setText(TimeUtils.getCurrentYMDFormatTime());
        } else if ("1".equals(flag)) {
            tv_time.setText(TimeUtils.getCurrentYMFormatTime());
        }
    }

    private void initView(View view) {
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        explistview = (PinnedHeaderExpandableListView) view.findViewById(R.id.explistview);
        // The header is inflated with the list as parent but not attached, so it takes layout
        // params from the list.
        explistview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.items_signinoutrecord_header, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        adapter = new SignInOutRecordAdapter(getActivity(), signInOutRecords, explistview);
        explistview.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // Returns until the view exists and the fragment is visible, and also once any data has
        // loaded.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getSignInOutList();
    }

    private void getSignInOutList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The server uses different codes from this fragment: fragment "0" is sent as "1", and
        // fragment "1" is sent as "2".
        if ("0".equals(flag)) {
            map.put("flag", "1");
        } else if ("1".equals(flag)) {
            map.put("flag", "2");
        }
        map.put("queryDate", tv_time.getText().toString());
        // For example, a pull-to-refresh sends seq 1 and a date pick then sends seq 2; if reply 1
        // arrives late, run() drops it so the list does not mix data from two dates.
        final int seq = ++requestSeq;
        XutilsHttp.get(getContext(), GlobalUrl.SIGNIN_OUT_RECORD_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The spinner stops for every reply, including stale and empty ones.
                swipeRefreshLayout.setRefreshing(false);
                // An empty result leaves the list as cleared and mHasLoadedOnce false, so a later
                // lazyLoad call fetches again.
                if (model.rst == null || model.rst.size() == 0) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The check runs inside run() on the UI thread, which is the same thread
                        // where requestSeq is incremented.
                        if (seq != requestSeq) {
                            return;
                        }
                        for (Rst rst : model.rst) {
                            SignInOutRecord signInOutRecord = new SignInOutRecord();
                            signInOutRecord.photo = rst.photo;
                            signInOutRecord.name = rst.userName;
                            // Holds the number of entries as text; for example, three entries give
                            // "3".
                            signInOutRecord.number = rst.list.size() + "";
                            List<SignInOut> signInOuts = new ArrayList<>();
                            for (RstList rstList : rst.list) {
                                SignInOut signInOut = new SignInOut();
                                // The group's user name is copied into each child so the detail
                                // screen receives it with the entry.
                                signInOut.userName = rst.userName;
                                signInOut.lat = rstList.latitude;
                                signInOut.lon = rstList.longitude;
                                signInOut.area = rstList.address;
                                signInOut.remark = rstList.remark;
                                signInOut.imgs = rstList.image;
                                signInOut.time = rstList.create_time;
                                signInOuts.add(signInOut);
                            }
                            signInOutRecord.signInOuts = signInOuts;
                            signInOutRecords.add(signInOutRecord);
                        }
                        adapter.setSignInOutRecords(signInOutRecords);
                        mHasLoadedOnce = true;
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure only the spinner stops; the list stays as the clear before the
                // request left it.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                showDatePickDialog(getActivity(), flag, tv_time);
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same name; onClick passes the fields in.
     */
    public void showDatePickDialog(Context activity, String flag, TextView tv_time) {
        DateType type = null;
        if ("0".equals(flag)) {
            type = DateType.TYPE_YMD;
        } else if ("1".equals(flag)) {
            type = DateType.TYPE_YM;
        }
        final DatePickDialog dialog = new DatePickDialog(activity);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        final String finalFlag = flag;
        // Writes the picked date into tv_time in the pattern matching the flag, then reloads,
        // because getSignInOutList takes queryDate from tv_time.
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat dateFormat = null;
                String time = null;
                if ("0".equals(finalFlag)) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    time = dateFormat.format(date);
                } else if ("1".equals(finalFlag)) {
                    dateFormat = new SimpleDateFormat("yyyy-MM");
                    time = dateFormat.format(date);
                }
                TextViewUtils.setText(tv_time, time);
                // The list is cleared before the request because responses append to it rather
                // than replace it.
                signInOutRecords.clear();
                adapter.setSignInOutRecords(signInOutRecords);
                getSignInOutList();
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Works the same way as a date pick: the list is cleared and shown empty, and the date
        // currently in tv_time is fetched again.
        signInOutRecords.clear();
        adapter.setSignInOutRecords(signInOutRecords);
        getSignInOutList();
    }

    /**
     * Callback method to be invoked when a child in this expandable list has
     * been clicked.
     *
     * @param parent        The ExpandableListConnector where the click happened
     * @param v             The view within the expandable list/ListView that was clicked
     * @param groupPosition The group position that contains the child that
     *                      was clicked
     * @param childPosition The child position within the group
     * @param id            The row id of the child that was clicked
     * @return True if the click was handled
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group and child positions index directly into signInOutRecords and its signInOuts, the
        // same lists the adapter displays. Returning true marks the click as handled.
        Intent signInOutDetailActivity = new Intent(getActivity(), SignInOutDetailActivity.class);
        signInOutDetailActivity.putExtra("signInOut", signInOutRecords.get(groupPosition).signInOuts.get(childPosition));
        startActivity(signInOutDetailActivity);
        return true;
    }
}
