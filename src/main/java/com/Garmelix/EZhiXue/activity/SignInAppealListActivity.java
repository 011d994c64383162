/*
 * Shows the sign-in appeal records for one date and lets the user send all of them for approval in
 * a single request. onCreate binds the views, sets the date to today, builds the calendar popup
 * and loads that date's records. Picking a date in the popup closes it and reloads the list for
 * that date. The submit button asks for confirmation first, then posts the whole list as JSON; on
 * success the list is emptied and event 9999 is posted. The signInAppeals list is shared by the
 * adapter, the loader and the submit step, and isShow records whether the popup was last opened or
 * closed.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.Garmelix.EZhiXue.adapter.SignInAppealAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FixPopupWindow;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInAppealListActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnDateSelectedListener,
        CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener{

    private RelativeLayout rl_back;
    private RelativeLayout rl_time;
    private RecyclerView rv_signinappeal;
    private View empty_view;
    private Button btn_submit;

    /**
     * Set when the calendar popup is opened through showOrDismissCalendar, and cleared there or
     * when onDateSelected closes the popup.
     */
    private boolean isShow;
    private FixPopupWindow popupWindow;
    private CalendarView calendarView;
    private TextView tv_year_day;
    /**
     * Query date sent as queryDate; onDateSelected rebuilds it as year-MM-dd with the month and
     * day zero-padded.
     */
    private String date;

    /**
     * The same list instance is handed to the adapter, rebuilt in place by getSignInAppealList and
     * serialized by submit, so all three always see the same rows.
     */
    private List<SignInAppeal> signInAppeals = new ArrayList<>();
    private SignInAppealAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinappeallist);
        // initView must run first: initData starts the load whose callbacks use rv_signinappeal,
        // adapter and empty_view.
        initView();
        initData();
        initListener();
        // Matched by unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        date = TimeUtils.getCurrentYMDFormatTime();
        // The popup must exist before the time button can be tapped, because showOrDismissCalendar
        // uses popupWindow without a null check.
        initCalendarDialog();
        getSignInAppealList(date);
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        rl_time = findViewById(R.id.right_layout_back);
        rv_signinappeal = findViewById(R.id.rv_signinappeal);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        rv_signinappeal.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list, so later clear and add calls change what it shows once it
        // is notified.
        adapter = new SignInAppealAdapter(this, signInAppeals);
        rv_signinappeal.setAdapter(adapter);
        empty_view = findViewById(R.id.empty_view);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.right_layout_back:
                showOrDismissCalendar();
                break;
            case R.id.btn_submit:
                // The confirmation dialog opens only when at least one record is loaded; otherwise
                // a toast says there are no appeal records.
                if (signInAppeals.size() > 0) {
                    showSubmitDialog();
                } else {
                    Toast.makeText(SignInAppealListActivity.this, "暂无申诉记录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void showSubmitDialog() {
        // Reuses the dialog_call layout and replaces its button labels and message with a submit
        // confirmation.
        final View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) view1.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        Button btn_sure = (Button) view1.findViewById(R.id.btn_sure);
        btn_sure.setText("确定");
        TextView tv_phone = (TextView) view1.findViewById(R.id.tv_phone);
        tv_phone.setText("是否提交?");
        RelativeLayout rl_call = (RelativeLayout) view1.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window wraps its content and is centred, overriding the MATCH_PARENT params given to
        // the content view.
        attributes.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        attributes.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel only closes the dialog and refreshes the list; no records are removed.
                adapter.notifyDataSetChanged();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submit();
            }
        });
    }

    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Every loaded row is sent as one JSON array string, each with the status "1" set in
        // getSignInAppealList.
        params.put("jsonArrStr", new Gson().toJson(signInAppeals));
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_APPEAL_APPROVAL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" clears the list and posts the event; any other code leaves the
                // rows in place and shows nothing.
                if (model.code.equals("1")) {
                    Toast.makeText(SignInAppealListActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    signInAppeals.clear();
                    adapter.notifyDataSetChanged();
                    // Lets other subscribers know that the appeals were processed.
                    postEvent(new EventEntity(9999));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SignInAppealListActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }, "提交中...");
    }

    /**
     * 显示日历 or 隐藏日历
     */
    private void showOrDismissCalendar() {
        if (isShow) {
            Log.i("======= ", "隐藏");
            isShow = false;
            popupWindow.dismiss();
        } else {
            Log.i("======= ", "显示");
            isShow = true;
            // Anchored below rl_back, the left header layout, not below the rl_time button that
            // was tapped.
            popupWindow.showAsDropDown(rl_back);
        }
    }

    /**
     * 初始化日历弹窗
     */
    private void initCalendarDialog() {
        View view = getLayoutInflater().inflate(R.layout.pop_calendar, null);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
        tv_year_day = (TextView) view.findViewById(R.id.tv_year_day);
        // Full width and content height; being non-focusable and outside-touchable with a
        // background drawable, a touch outside the popup can close it.
        popupWindow = new FixPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Any selection closes an open popup and resets isShow, so the next tap on the time button
        // opens it again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            isShow = false;
        }
        // Only user clicks reload the list; selections with isClick false leave date unchanged.
        if (isClick) {
            // Values below 10 get a leading "0": month 3 and day 15 become "-03-15", while month
            // 11 and day 5 become "-11-05".
            date = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) +
                    "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
            getSignInAppealList(date);
        }
    }

    /**
     * 年份变化的监听
     *
     * @param year 当前选择年份
     */
    @Override
    public void onYearChange(int year) {
        Log.i("========= ", "年份变化的监听");
    }

    /**
     * 月份变化的监听
     *
     * @param year  当前年份
     * @param month 当前选择的月份
     */
    @Override
    public void onMonthChange(int year, int month) {
        Log.i("========= ", "月份变化的监听");
        // Updates the popup header to the year, "年", the month and "月" for the month shown.
        TextViewUtils.setText(tv_year_day, (year + "年" + month + "月"));
    }

    @Override
    protected void onDestroy() {
        // Closes the popup before the activity is destroyed so its window is not left attached.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing with registEvent in onCreate.
        unregistEvent();
    }

    /**
     * Loads the appeals for one date; both callbacks switch to the UI thread before touching the
     * list and views.
     */
    private void getSignInAppealList(String date) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("queryDate", date);
        XutilsHttp.get(this, GlobalUrl.SIGNIN_APPEAL_LIST_URL, params , new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before it is rebuilt, so rows from the previous date never mix
                        // with the new response.
                        signInAppeals.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                SignInAppeal signInAppeal = new SignInAppeal();
                                signInAppeal.id = rst.id;
                                signInAppeal.user_id = rst.user_id;
                                signInAppeal.user_name = rst.user_name;
                                // Each server row becomes a SignInAppeal with status fixed at "1"
                                // and no approver comment. appeal_date is mapped to create_date
                                // and name to punchClockName.
                                signInAppeal.status = "1";
                                signInAppeal.count = rst.count;
                                signInAppeal.reason = rst.reason;
                                signInAppeal.create_date = rst.appeal_date;
                                signInAppeal.punchClockName = rst.name;
                                signInAppeal.approver_content = null;

                                signInAppeals.add(signInAppeal);
                            }
                        }
                        // A non-empty result shows the list and hands the rows to the adapter. An
                        // empty one hides the list and shows the empty view.
                        if (signInAppeals.size() > 0) {
                            rv_signinappeal.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                            adapter.setDatas(signInAppeals);
                        } else {
                            rv_signinappeal.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // On failure the previous date's rows are cleared, so they cannot be submitted under
            // the new date.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        signInAppeals.clear();
                        adapter.notifyDataSetChanged();
                        rv_signinappeal.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        Toast.makeText(SignInAppealListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
