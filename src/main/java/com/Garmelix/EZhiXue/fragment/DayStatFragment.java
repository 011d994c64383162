/*
 * Shows daily attendance statistics for a chosen date and punch time section. onCreateView
 * inflates the layout once and binds the widgets. lazyLoad then triggers obtainData, which sends
 * the token, the date and the selected section to the statistics URL. The response fills the
 * progress circle, the counters and the out-sign and appeal lists. Tapping a counter opens a
 * detail screen, passing the model as JSON through the shared bundle or passing one of the lists.
 * Picking a date, picking a section and pulling to refresh each call obtainData again.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PunchCardAppealDetailsActivity;
import com.Garmelix.EZhiXue.activity.PunchCardDetailsActivity;
import com.Garmelix.EZhiXue.activity.PunchCardSignOutDetailsActivity;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.bean.TimeSection;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.CircularProgressBar;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日统计
 * dayStat
 */

public class DayStatFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvDataSelect;
    private TextView tvTimeSelect;
    private TextView tvPunchCardProgress;
    private TextView tvPunchCardDetails;
    private CircularProgressBar cpbProgress;
    private LinearLayout llNoPunchCard;
    private TextView tvNoPunchCardNum;
    private LinearLayout ll_appeal;
    private TextView tv_appeal_num;
    private LinearLayout llLate;
    private TextView tvLateNum;
    private LinearLayout llLeave;
    private TextView tvLeaveNum;
    private LinearLayout ll_signInOut;
    private TextView tv_signInOut_num;


    /**
     * The last successful response, serialized into the bundle for the detail screens. It stays
     * null until the first response arrives.
     */
    private Model modelData;
    /**
     * Holds the first appealInfo entry of each rst5 item from the latest response.
     */
    private List<SignInAppeal> signInAppeals = new ArrayList<>();
    /**
     * Holds a copy of rst4 from the latest response.
     */
    private List<Parent> signInOuts = new ArrayList<>();
    //打卡的时间段
    private List<TimeSection> timeSections = new ArrayList<>();
    /**
     * Index into timeSections of the chosen section. It starts at 0 and is read by obtainData for
     * punchId, start_time and end_time.
     */
    private int timeSelectPosition = 0;

    private boolean mHasLoadedOnce;//标志位，标志数据已加载过一次

    /**
     * Created only in lazyLoad after its checks pass. The no-punch, late and leave rows reuse this
     * one instance and overwrite its keys on each tap.
     */
    private Bundle bundle;
    /**
     * Set once the view is inflated. lazyLoad refuses to load before that.
     */
    private boolean isPrepared;

    public DayStatFragment() {
    }

    /**
     * Keeps a reference to the caller's list. With the no-argument constructor the list stays
     * empty, so obtainData returns without a request.
     */
    public DayStatFragment(List<TimeSection> timeSections) {
        this.timeSections = timeSections;
    }

    @Override
    protected void lazyLoad() {
        // Loading needs three things: an inflated view, a visible fragment (isVisible comes from
        // the base class) and no earlier successful load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        obtainData();
        bundle = new Bundle();
    }

    /**
     * Cached root view, so later onCreateView calls reuse it instead of inflating again.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_day_stat, null);
            isPrepared = true;
            initView(view);
            lazyLoad();
        }

        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view){
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        tvDataSelect = (TextView) view.findViewById(R.id.tv_data_select);
        // Starts as today's date. obtainData sends this text as signDate, and showDatePickDialog
        // parses it back with yyyy-MM-dd.
        tvDataSelect.setText(TimeUtils.getCurrentYMDFormatTime());
        tvDataSelect.setOnClickListener(this);

        tvTimeSelect = (TextView) view.findViewById(R.id.tv_time_select);
        // When there are sections, the first one is shown, which matches the initial
        // timeSelectPosition of 0.
        if (ListUtils.isEmpty(timeSections)){
            tvTimeSelect.setText("暂无时段");
        }else {
            tvTimeSelect.setText(timeSections.get(0).start_time + "--" + timeSections.get(0).end_time);
        }
        tvTimeSelect.setOnClickListener(this);

        tvPunchCardProgress = (TextView) view.findViewById(R.id.tv_punch_card_progress);
        tvPunchCardDetails = (TextView) view.findViewById(R.id.tv_punch_card_details);
        tvPunchCardDetails.setOnClickListener(this);

        cpbProgress = (CircularProgressBar) view.findViewById(R.id.cpb_progress);
        cpbProgress.setCircleWidth(20);

        llNoPunchCard = (LinearLayout) view.findViewById(R.id.ll_no_punch_card);
        llNoPunchCard.setOnClickListener(this);
        tvNoPunchCardNum = (TextView) view.findViewById(R.id.tv_no_punch_card_num);

        ll_appeal = (LinearLayout) view.findViewById(R.id.ll_appeal);
        ll_appeal.setOnClickListener(this);
        tv_appeal_num = (TextView) view.findViewById(R.id.tv_appeal_num);

        llLate = (LinearLayout) view.findViewById(R.id.ll_late);
        llLate.setOnClickListener(this);
        tvLateNum = (TextView) view.findViewById(R.id.tv_late_num);

        llLeave = (LinearLayout) view.findViewById(R.id.ll_leave);
        llLeave.setOnClickListener(this);
        tvLeaveNum = (TextView) view.findViewById(R.id.tv_leave_num);

        ll_signInOut = (LinearLayout) view.findViewById(R.id.ll_signInOut);
        ll_signInOut.setOnClickListener(this);
        tv_signInOut_num = (TextView) view.findViewById(R.id.tv_signInOut_num);
    }

    /**
     * 获取后台数据
     */
    private void obtainData(){
        Log.i("======= ", "日统计");
        // With no sections no request is made. The refresh spinner is still stopped so a
        // pull-to-refresh does not keep spinning.
        if (ListUtils.isEmpty(timeSections)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        final String singInurl = GlobalUrl.ATTENDANCE_STATISTICS_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("signDate", tvDataSelect.getText().toString());
        params.put("punchId", timeSections.get(timeSelectPosition).id);
        params.put("start_time", timeSections.get(timeSelectPosition).start_time);
        params.put("end_time", timeSections.get(timeSelectPosition).end_time);
        XutilsHttp.get(getActivity(), singInurl, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                modelData = model;
                swipeRefreshLayout.setRefreshing(false);
                // Only the first rst entry is used. realTotal and totals are parsed as ints; for
                // example, totals "30" and realTotal "25" draw 25 of 30 and show "25/30".
                cpbProgress.setMax(Integer.parseInt(model.rst.get(0).totals));
                cpbProgress.setProgress(Integer.parseInt(model.rst.get(0).realTotal));
                tvPunchCardProgress.setText(model.rst.get(0).realTotal + "/" + model.rst.get(0).totals);
                tvNoPunchCardNum.setText(model.rst.get(0).non);
                tvLateNum.setText(model.rst.get(0).late);
                tvLeaveNum.setText(model.rst.get(0).countLeave);

                // Both lists are cleared before refilling so repeated loads do not pile up
                // entries. The counters come from rst, while the lists come from rst4 and rst5.
                signInOuts.clear();
                tv_signInOut_num.setText(model.rst.get(0).countOutSign);
                if (model.rst4 != null && model.rst4.size() > 0){
                    signInOuts.addAll(model.rst4);
                }

                signInAppeals.clear();
                tv_appeal_num.setText(model.rst.get(0).countAppeal);
                if (model.rst5 != null && model.rst5.size() > 0){
                    for (Rst3 rst3 : model.rst5){
                        // Only the first appealInfo of each rst5 item is collected.
                        signInAppeals.add(rst3.appealInfo.get(0));
                    }
                }
                // Set only here on success. A failed load leaves it false, so lazyLoad can try
                // again, while refresh, date and section changes call obtainData directly.
                mHasLoadedOnce = true;

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failure only stops the spinner; the previously shown values stay in place.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_data_select:
                showDatePickDialog(getActivity(), DateType.TYPE_YMD, tvDataSelect);
                break;
            case R.id.tv_time_select:
                showLeaveTypeDialog();
                break;
            case R.id.ll_no_punch_card:
                // Each row checks the displayed count text rather than a list size. A count of "0"
                // shows a toast and opens nothing.
                if ("0".equals(tvNoPunchCardNum.getText().toString())){
                    Toast.makeText(getContext(), "无未打卡记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // rst tags the tapped row (1 for no-punch, 2 for late, 3 for leave), and the whole
                // model is sent as Gson JSON.
                bundle.putString("rst", "1");
                bundle.putString("model", new Gson().toJson(modelData));
                startActivity(PunchCardDetailsActivity.class, bundle);
                break;
            case R.id.ll_appeal:
                if ("0".equals(tv_appeal_num.getText().toString())){
                    Toast.makeText(getContext(), "无申诉记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent appealIntent = new Intent(getActivity(),PunchCardAppealDetailsActivity.class);
                // The cast to ArrayList passes the list as a Serializable extra, so its elements
                // must be serializable to reach the next activity.
                appealIntent.putExtra("signInAppeals", (ArrayList) signInAppeals);
                startActivity(appealIntent);
                break;
            case R.id.ll_signInOut:
                if ("0".equals(tv_signInOut_num.getText().toString())){
                    Toast.makeText(getContext(), "无外出签到记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(),PunchCardSignOutDetailsActivity.class);
                intent.putExtra("signInOuts",(ArrayList) signInOuts);
                startActivity(intent);
                break;
            case R.id.ll_late:
                if ("0".equals(tvLateNum.getText().toString())){
                    Toast.makeText(getContext(), "无迟到记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putString("rst", "2");
                bundle.putString("model", new Gson().toJson(modelData));
                startActivity(PunchCardDetailsActivity.class, bundle);
                break;
            case R.id.ll_leave:
                if ("0".equals(tvLeaveNum.getText().toString())){
                    Toast.makeText(getContext(), "无请假记录", Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putString("rst", "3");
                bundle.putString("model", new Gson().toJson(modelData));
                startActivity(PunchCardDetailsActivity.class, bundle);
                break;
        }
    }

    //选择时间控件
    public void showDatePickDialog(Context context, final DateType type, final TextView tvTime) {
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置起始日期和类型
        dialog.setStartDate(TimeUtils.getDate(tvDataSelect.getText().toString(), "yyyy-MM-dd"));
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The chosen date is written in the yyyy-MM-dd form that obtainData sends and that
                // the dialog parses, and then the data is reloaded.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(date);
                tvTime.setText(time);
                obtainData();
            }
        });
        dialog.show();
    }

    /**
     * 选择打卡时段
     */
    private void showLeaveTypeDialog(){
        // An empty list shows a toast. Otherwise the labels are built in the same order as
        // timeSections, so the picked position indexes straight into it.
        if (timeSections.size() == 0){
            Toast.makeText(getActivity(),"无请假类型",Toast.LENGTH_SHORT).show();
        }else {
            List<String> listLabel = new ArrayList<>();
            for (int i = 0; i < timeSections.size(); i++) {
                listLabel.add(timeSections.get(i).start_time + "--" + timeSections.get(i).end_time);
            }

            PopBottomDialog.showBottomDialog(getActivity(), listLabel, "时段", tvTimeSelect, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // The picked index becomes the section used by the next request, which is
                    // started right away.
                    timeSelectPosition = position;
                    obtainData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with the current date and section and does not check
        // mHasLoadedOnce.
        obtainData();
    }
}
