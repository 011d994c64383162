/*
 * Shows the current lunch issue for the stored class and school: a header with the meal and
 * registration periods, the publisher name and the total amount, a count line, and a list of
 * students whose payment can be toggled. onCreateView builds the view once and calls lazyLoad,
 * which runs getCurrentIssueStudent. The response fills the header, tags each student and appends
 * them to the list that the adapter shares. Tapping an item's check goes through onItemCheckClick,
 * which lets surePay run only for students flagged as still before the meal start. surePay flips
 * payFlag locally only after the server reports code "1".
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentCurrentIssueAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectStudentCurrentIssue;
import com.Garmelix.EZhiXue.bean.LunchPublishInfo;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectCurrentIssuePayFragment extends BaseFragment implements LunchProjectStudentCurrentIssueAdapter.OnItemCheckListener {
    private View view;
    private RecyclerView rv_studentPay;
    private LunchProjectStudentCurrentIssueAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; both the fetch and surePay change it and
     * then refresh the adapter.
     */
    private List<LunchProjectStudentCurrentIssue> lunchProjectStudentCurrentIssues = new ArrayList<>();
    /**
     * Turns true once the view exists; lazyLoad needs it together with the inherited isVisible
     * flag.
     */
    private boolean isPrepared;
    /**
     * Set only after a response brings at least one student, so an empty result lets a later
     * lazyLoad fetch again.
     */
    private boolean mHasLoadedOnce;
    private TextView tv_eatSectionTime, tv_payMoney, tv_registerSectionTime, tv_userName;
    private TextView tv_count;

    public static LunchProjectCurrentIssuePayFragment newInstance() {
        LunchProjectCurrentIssuePayFragment lunchProjectCurrentIssuePayFragment = new LunchProjectCurrentIssuePayFragment();
        return lunchProjectCurrentIssuePayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so setup and the first lazyLoad run only on
        // the first call, and later calls reuse the same view tree.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_lunchprojectcurrentissuepay, null);
            // Must be set before lazyLoad below, otherwise that first call returns without
            // fetching.
            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }
        // A cached view may still be attached to the container of an earlier creation; detaching
        // it avoids the IllegalStateException that adding a child which already has a parent
        // throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    /**
     * Relies on initView having run first, since the adapter is created there.
     */
    private void initListener() {
        adapter.setOnItemCheckClickListener(this);
    }

    private void initView(View view) {
        rv_studentPay = (RecyclerView) view.findViewById(R.id.rv_studentPay);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_studentPay.setLayoutManager(layoutManager);
        adapter = new LunchProjectStudentCurrentIssueAdapter(getActivity(), lunchProjectStudentCurrentIssues);
        rv_studentPay.setAdapter(adapter);
        tv_eatSectionTime = (TextView) view.findViewById(R.id.tv_eatSectionTime);
        tv_payMoney = (TextView) view.findViewById(R.id.tv_payMoney);
        tv_registerSectionTime = (TextView) view.findViewById(R.id.tv_registerSectionTime);
        tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
    }


    @Override
    protected void lazyLoad() {
        // Fetches only when the view exists, the fragment is visible and no non-empty list has
        // been loaded yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getCurrentIssueStudent();
    }

    private void getCurrentIssueStudent() {
        Map<String, String> map = new HashMap<>();
        map.put("classId", SpUtils.readStringValue(getActivity(), "classId"));
        map.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_CURRENT_PAY_STUDENT_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The fragment may have been detached while the request ran; with no activity
                // there is nothing to update.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LunchPublishInfo lunchPublishInfo = null;
                        // Only the first publish entry is used, and each header field is set only
                        // when its values are non-empty, so missing ones keep the layout's text.
                        if (null != model.publishInfo && model.publishInfo.size() > 0) {
                            lunchPublishInfo = model.publishInfo.get(0);
                            if (!TextUtils.isEmpty(lunchPublishInfo.eatStartTime) && !TextUtils.isEmpty(lunchPublishInfo.eatEndTime)) {
                                tv_eatSectionTime.setText(lunchPublishInfo.eatStartTime + "至" + lunchPublishInfo.eatEndTime);
                            }
                            if (!TextUtils.isEmpty(lunchPublishInfo.registerStartTime) && !TextUtils.isEmpty(lunchPublishInfo.registerEndTime)) {
                                tv_registerSectionTime.setText(lunchPublishInfo.registerStartTime + "至" + lunchPublishInfo.registerEndTime);
                            }
                            if (!TextUtils.isEmpty(lunchPublishInfo.userName)) {
                                tv_userName.setText(lunchPublishInfo.userName);
                            }
                            if (!TextUtils.isEmpty(lunchPublishInfo.totalMoney)) {
                                // The amount goes through FormatUtils and gets the yuan character
                                // appended.
                                tv_payMoney.setText(FormatUtils.getFormatMoney(lunchPublishInfo.totalMoney) + "元");
                            }
                        }
                        if (null != model.studentList && model.studentList.size() > 0) {
                            for (LunchProjectStudentCurrentIssue lunchProjectStudentCurrentIssue : model.studentList) {
                                // Each student gets flag "1" when the current time is before the
                                // meal start and "0" otherwise. When the publish info or either
                                // meal time is missing, the flag is left as the server sent it,
                                // and onItemCheckClick accepts only "1".
                                lunchProjectStudentCurrentIssue.type = "1";
                                if (null != lunchPublishInfo && !TextUtils.isEmpty(lunchPublishInfo.eatStartTime) && !TextUtils.isEmpty(lunchPublishInfo.eatEndTime)) {
                                    if (getFlag(lunchPublishInfo.eatStartTime)) {
                                        lunchProjectStudentCurrentIssue.flag = "1";
                                    } else {
                                        lunchProjectStudentCurrentIssue.flag = "0";
                                    }
                                }
                                lunchProjectStudentCurrentIssues.add(lunchProjectStudentCurrentIssue);
                            }
                            mHasLoadedOnce = true;
                        }
                        // Count line: the first number is the total number of students in the list
                        // and the second is how many have payFlag "1". For example, 5 students
                        // with 2 paid render 5 and 2, each in its own colour.
                        String info = "<font color=\"#8093A7\">共</font><font color=\"#FF7C0A\">" + lunchProjectStudentCurrentIssues.size() + "</font><font color=\"#8093A7\">人已缴费</font><font color=\"#2483FF\">" + getCheckedCount(lunchProjectStudentCurrentIssues) + "</font><font color=\"#8093A7\">人</font>";
                        tv_count.setText(Html.fromHtml(info));
                        adapter.setDatas(lunchProjectStudentCurrentIssues);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void onItemCheckClick(final RecyclerView.ViewHolder holder, final int position) {
        // Only students flagged "1", meaning the meal had not started when the list loaded, may be
        // toggled; others get a long toast saying confirmation is possible only before the meal
        // time.
        if ("1".equals(lunchProjectStudentCurrentIssues.get(position).flag)) {
            surePay(position);
        } else {
            Toast.makeText(getActivity(), "只可在供餐时间之前确认缴费", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends the opposite of the student's current payFlag: "1" becomes "0", and anything else,
     * including null, becomes "1".
     */
    private void surePay(int position) {
        final LunchProjectStudentCurrentIssue lunchProjectStudentCurrentIssue = lunchProjectStudentCurrentIssues.get(position);
        Map<String, Object> map = new HashMap<>();
        map.put("id", lunchProjectStudentCurrentIssue.id);
        if ("1".equals(lunchProjectStudentCurrentIssue.payFlag)) {
            map.put("payFlag", "0");
        } else {
            map.put("payFlag", "1");
        }
        Log.i("======== ", new Gson().toJson(map));
        XutilsHttpLunchModel.post2(getActivity(), GlobalUrl.LUNCH_PROJECT_CURRENT_PAY_STUDENT_CONFIRM_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject model) {
                // The local flag flips only when the server answers code "1", so after any other
                // response or a failure the list and count keep the old state.
                if ("1".equals(model.code)) {
                    if ("1".equals(lunchProjectStudentCurrentIssue.payFlag)) {
                        lunchProjectStudentCurrentIssue.payFlag = "0";
                    } else {
                        lunchProjectStudentCurrentIssue.payFlag = "1";
                    }
                    String msg = "<font color=\"#8093A7\">共</font><font color=\"#FF7C0A\">" + lunchProjectStudentCurrentIssues.size() + "</font><font color=\"#8093A7\">人已缴费</font><font color=\"#2483FF\">" + getCheckedCount(lunchProjectStudentCurrentIssues) + "</font><font color=\"#8093A7\">人</font>";
                    tv_count.setText(Html.fromHtml(msg));
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        }, "提交中...");
    }

    /**
     * Counts entries whose payFlag is exactly "1"; null or any other value counts as unpaid, and
     * an empty list gives 0.
     */
    private int getCheckedCount(List<LunchProjectStudentCurrentIssue> lunchProjectStudentCurrentIssues) {
        int count = 0;
        for (LunchProjectStudentCurrentIssue lunchProjectStudentCurrentIssue : lunchProjectStudentCurrentIssues) {
            if ("1".equals(lunchProjectStudentCurrentIssue.payFlag)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns true when the current epoch milliseconds are below the number that TimeUtils.getTime
     * returns for the start time; Long.valueOf throws NumberFormatException if that string is not
     * numeric.
     */
    private boolean getFlag(String eatStartTime) {
        long currentTimeMillis = System.currentTimeMillis();
        String time = TimeUtils.getTime(eatStartTime, "0");
        if (currentTimeMillis < Long.valueOf(time)) {
            return true;
        } else {
            return false;
        }
    }
}
