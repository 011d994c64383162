/*
 * Shows a monthly attendance summary. A year-month label picks the month, a GET request fetches
 * that month's statistics, and the response fills a headcount label and an expandable list.
 * onCreateView builds the view once and calls lazyLoad; later fetches come from pull-to-refresh or
 * from confirming a month in the date dialog. The label text is shared state: the dialog writes it
 * and obtainData reads it to build the query, so it must hold a yyyy-MM string. mHasLoadedOnce,
 * set by a successful response, stops lazyLoad from fetching again.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MonthStatAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.ExpandableLayoutListView;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthStatFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noData;
    private TextView tvStatDataSelect;
    private TextView tvStatPersonNum;
    private ExpandableLayoutListView elvStatList;
    private MonthStatAdapter monthStatAdapter;
    private List<String> title;
    /**
     * Set once the view has been inflated. Together with the inherited isVisible flag and
     * mHasLoadedOnce, it decides whether lazyLoad may fetch.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;


    @Override
    protected void lazyLoad() {
        // Skips the fetch if the view does not exist yet, the fragment is hidden, or one response
        // has already been shown. Later fetches go through onRefresh or the date dialog instead.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        obtainData();
        // Five fixed category labels, handed unchanged to each MonthStatAdapter built in
        // obtainData.
        title = new ArrayList<>();
        title.add("未签");
        title.add("迟到");
        title.add("请假");
        title.add("外出");
        title.add("申诉");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused, so setup, listener wiring and the first
        // lazyLoad run only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_month_stat, null);
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }

        // A reused view may still be attached to the container it had before. Android rejects
        // adding a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        elvStatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is at its very top. For example,
                // first item 0 with its top at 0 enables it; after scrolling 10 px the top is -10,
                // so it is disabled and the gesture scrolls the list instead.
                View childAt = view.getChildAt(firstVisibleItem);
                if (firstVisibleItem == 0 && (childAt == null || childAt.getTop() == 0)) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        noData = findView(view, R.id.no_data);
        tvStatDataSelect = (TextView) findView(view, R.id.tv_stat_data_select);
        // Starts on the current year-month, which is also the month that the first request
        // queries.
        tvStatDataSelect.setText(TimeUtils.getCurrentYMFormatTime());
        tvStatDataSelect.setOnClickListener(this);
        tvStatPersonNum = (TextView) findView(view, R.id.tv_stat_person_num);
        elvStatList = (ExpandableLayoutListView) findView(view, R.id.elv_stat_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stat_data_select:
                showDatePickDialog(getActivity(), DateType.TYPE_YM, tvStatDataSelect);
                break;
        }
    }

    public void showDatePickDialog(Context context, DateType type, final TextView tvTime) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(5);
        dialog.setTitle("选择时间");
        // The dialog opens on the month already shown, parsed back from the label with the same
        // yyyy-MM pattern the dialog writes.
        dialog.setStartDate(TimeUtils.getDate(tvStatDataSelect.getText().toString(), "yyyy-MM"));
        dialog.setType(type);
        dialog.setMessageFormat(type.getFormat());
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Writing yyyy-MM back into the label keeps it parseable by the line above and
                // usable by obtainData, which the next line calls to reload.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String time = sdf.format(date);
                tvTime.setText(time);
                obtainData();
            }
        });
        dialog.show();

    }

    /**
     * 获取考勤月统计的数据
     */
    private void obtainData() {
        String urlPath=GlobalUrl.ATTENDANCE_STATISTICS_MONTH_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // The label holds only year and month, so "-00" is appended to send a yyyy-MM-00 string as
        // queryDate.
        params.put("queryDate", tvStatDataSelect.getText().toString()+"-00");
        Log.i("======= ","月统计");
        XutilsHttp.get(getActivity(), urlPath, params, new XutilsHttp.XCallBack() {
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure, only the refresh spinner is stopped; the list and headcount keep
                // their previous contents.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Model daily) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Only the first element of rst is read; its totals field becomes the headcount
                // text.
                tvStatPersonNum.setText("考勤人数" + daily.rst.get(0).totals + "人");
                // A new adapter is built for every response instead of updating the old one.
                monthStatAdapter = new MonthStatAdapter(getActivity(), title, daily.rst.get(0));
                elvStatList.setAdapter(monthStatAdapter);
                // Set only after a response has been shown, so a failed first load leaves lazyLoad
                // free to try again.
                mHasLoadedOnce = true;
            }
        });
    }

    @Override
    public void onRefresh() {
        obtainData();
    }
}
