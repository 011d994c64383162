package com.Garmelix.EZhiXue.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectAddAndStopMealAdapter;
import com.Garmelix.EZhiXue.adapter.LunchProjectEatClassAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.LunchProjectAddAndStopApply;
import com.Garmelix.EZhiXue.bean.LunchProjectEatClass;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists add-meal and stop-meal applications for one class page by page and lets the approver
 * agree, disagree or phone the parent. Rows leave the list once the server accepts a decision.
 */
public class LunchProjectAddAndStopMealApplyApproveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener ,
        LunchProjectAddAndStopMealAdapter.OnItemDisagreeListener,
        LunchProjectAddAndStopMealAdapter.OnItemAgreeListener,
        LunchProjectAddAndStopMealAdapter.OnItemCallListener{
    private View view;
    private String classId;
    private LunchProjectAddAndStopMealAdapter adapter;
    private View empty_view;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private boolean isPrepared;
    private NoScrollRecyclerView rv_mealApply;
    private List<LunchProjectAddAndStopApply> lunchProjectAddAndStopApplies = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private LunchProjectEatClassAdapter classAdapter;
    private List<LunchProjectEatClass> classes = new ArrayList<>();
    private boolean mHasLoadedOnce;
    /**
     * The string passed in is stored as "classId" and becomes the class filter for every list
     * request.
     */
    public static LunchProjectAddAndStopMealApplyApproveFragment newInstance(String title) {
        LunchProjectAddAndStopMealApplyApproveFragment lunchProjectAddAndStopMealApplyApproveFragment = new LunchProjectAddAndStopMealApplyApproveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId", title);
        lunchProjectAddAndStopMealApplyApproveFragment.setArguments(bundle);
        return lunchProjectAddAndStopMealApplyApproveFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views, adapter, listeners and
        // the first load are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectaddandstopmealapplyapprove, null);
            isPrepared = true;
            classId = getArguments().getString("classId");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A reused view may still be attached to the previous container, and adding it again to
        // the new one would throw, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnItemDisagreeClickListener(this);
        adapter.setOnItemAgreeClickListener(this);
        adapter.setOnItemCallClickListener(this);
    }

    private void initView(View view) {
        mSwipeRefreshLayout = (PullToRefreshScrollView) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        rv_mealApply = (NoScrollRecyclerView) view.findViewById(R.id.rv_mealApply);
        FullyLinearLayoutManager layout = new FullyLinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mealApply.setLayoutManager(layout);
        rv_mealApply.setNestedScrollingEnabled(false);
        adapter = new LunchProjectAddAndStopMealAdapter(getActivity(), lunchProjectAddAndStopApplies);
        rv_mealApply.setAdapter(adapter);
        empty_view = view.findViewById(R.id.empty_view);
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view exists and the page is visible. isVisible is kept by
        // BaseFragment.
        if (!isPrepared || !isVisible) {
            return;
        }
        // mHasLoadedOnce becomes true only after a page returns at least one row. An empty first
        // result therefore lets the next visible call fetch again.
        if (!mHasLoadedOnce) {
            getLunchClassList();
            getAddAndStopMealApply(pageIndex, pageSize, classId);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Both the header and footer labels show this timestamp, e.g. the current date and time in
        // abbreviated form.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示下拉刷新
        if (refreshView.isShownHeader()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
            Log.i("===== ", "下拉加载数据");
            refreshData();
        }
        // 显示上拉加载
        if (refreshView.isShownFooter()) {
            mSwipeRefreshLayout.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
            mSwipeRefreshLayout.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
            // 显示最后更新的时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
            Log.i("===== ", "上拉加载数据");
            loadMoreData();
        }
    }

    /**
     * Pull-down starts again from page 1. The old rows are cleared before the request, so the list
     * is empty until the response arrives.
     */
    public void refreshData() {
        lunchProjectAddAndStopApplies.clear();
        adapter.setDatas(lunchProjectAddAndStopApplies);
        pageIndex = 1;
        getAddAndStopMealApply(pageIndex, pageSize, classId);
    }

    /**
     * Pull-up asks for the next page, e.g. page 2 with 10 rows after the first 10. The counter
     * moves before the request is sent.
     */
    public void loadMoreData() {
        pageIndex++;
        getAddAndStopMealApply(pageIndex, pageSize, classId);
    }

    /**
     * The parameters shadow the fields of the same names, so the values passed in are what gets
     * sent.
     */
    private void getAddAndStopMealApply(int pageIndex, int pageSize, String classId) {
        Map<String, String> map = new HashMap<>();
        map.put("classId", classId);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Stops the pull spinner on any response, including an empty page.
                mSwipeRefreshLayout.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New rows are appended to the current list. Clearing for a refresh
                        // happens in refreshData, not here.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectAddAndStopApply apply = new LunchProjectAddAndStopApply();
                                apply.id = rst.id;
                                // The server's "type" becomes the row's flag. Flag "1" later
                                // decides which approve dialog opens and whether avoid-food fields
                                // are sent.
                                apply.flag = rst.type;
                                apply.createTime = rst.createTime;
                                apply.parentName = rst.parentName;
                                apply.lunchStudentId = rst.lunchStudentId;
                                apply.studentUser = rst.studentUser;
                                apply.studentName = rst.studentName;
                                apply.classId = rst.classId;
                                apply.content = rst.content;
                                apply.startTime = rst.startTime;
                                apply.endTime = rst.endTime;
                                apply.mphoneNo = rst.mphoneNo;
                                apply.publishId = rst.publishId;
                                apply.avoidFlag = rst.avoidFlag;
                                apply.avoidFood = rst.avoidFood;
                                apply.days = rst.days;
                                apply.money = rst.money;
                                apply.parentUser = rst.parentUser;
                                lunchProjectAddAndStopApplies.add(apply);
                            }
                            mHasLoadedOnce = true;
                        }
                        // The empty view depends on the whole accumulated list, not on this page.
                        // An empty later page keeps the earlier rows visible.
                        if (lunchProjectAddAndStopApplies.size() > 0) {
                            rv_mealApply.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_mealApply.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(lunchProjectAddAndStopApplies);
                    }
                });
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
                if (pageIndex > 1) {
                    LunchProjectAddAndStopMealApplyApproveFragment.this.pageIndex = pageIndex - 1;
                }
            }
        });
    }

    @Override
    public void onItemDisagreeClick(LunchProjectAddAndStopMealAdapter.MyViewHolder holder, int position) {
        // State "2" means disagree, and a written reason is always required for it.
        showAgreeDisagreeEditDialog(getActivity(), position, "2");
    }

    @Override
    public void onItemAgreeClick(LunchProjectAddAndStopMealAdapter.MyViewHolder holder, int position) {
        // Only flag "1" applications need a lunch class picked before approval. Other types go
        // straight to a yes/no confirmation with no lunch class.
        if ("1".equals(lunchProjectAddAndStopApplies.get(position).flag)) {
            showAgreeEditDialog(getActivity(),position);
        } else {
            showSureDialog(getActivity(), position, "1", null);
        }
    }
    /**
     * position is an index into lunchProjectAddAndStopApplies, the list the adapter shows.
     * Optional fields are left out of the request rather than sent empty.
     */
    private void agreeDisagreeApply(int position, String opinions, String state, String lunchClassId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", lunchProjectAddAndStopApplies.get(position).id);
        // A null or empty reason is left out, which is the case for both agree paths.
        if (!TextUtils.isEmpty(opinions) && opinions.length() > 0) {
            map.put("opinions", opinions);
        }
        map.put("userId", SpUtils.readStringValue(getActivity(), "user_id"));
        map.put("state", state);
        map.put("type", lunchProjectAddAndStopApplies.get(position).flag);
        // lunchClassId is present only when approving a flag "1" application from the class
        // picker.
        if (lunchClassId != null) {
            map.put("lunchClassId", lunchClassId);
        }
        map.put("classId", lunchProjectAddAndStopApplies.get(position).classId);
        map.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        map.put("publishId", lunchProjectAddAndStopApplies.get(position).publishId);
        map.put("parentUser", lunchProjectAddAndStopApplies.get(position).parentUser);
        map.put("studentUser", lunchProjectAddAndStopApplies.get(position).studentUser);
        if (!TextUtils.isEmpty(lunchProjectAddAndStopApplies.get(position).lunchStudentId)) {
            map.put("lunchStudentId", lunchProjectAddAndStopApplies.get(position).lunchStudentId);
        }
        // Avoid-food details are sent only for flag "1" applications.
        if ("1".equals(lunchProjectAddAndStopApplies.get(position).flag)) {
            map.put("avoidFlag", lunchProjectAddAndStopApplies.get(position).avoidFlag);
            map.put("avoidFood", lunchProjectAddAndStopApplies.get(position).avoidFood);
        }
        Log.i("======== ", new Gson().toJson(map));
        XutilsHttpLunchModel.post2(getActivity(), GlobalUrl.LUNCH_PROJECT_ADD_AND_STOP_MEAL_APPROVE_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject mode) {
                // Only code "1" counts as success. Any other code, like onFail, leaves the list
                // and the dialog state unchanged with no message.
                if ("1".equals(mode.code)) {
                    Toast.makeText(getActivity(), mode.msg, Toast.LENGTH_SHORT).show();
                    // The handled application is removed at the index captured when the dialog was
                    // opened.
                    lunchProjectAddAndStopApplies.remove(position);
                    adapter.notifyDataSetChanged();
                    hideSoftKeyboard();
                    // Event 6002 is posted after each successful decision so that listeners
                    // elsewhere can react.
                    postEvent(new EventEntity(6002));
                }
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
            }
        }, "提交中...");
    }

    private void showSureDialog(Context context, final int position, final String state, final String lunchClassId) {
        View diy = getLayoutInflater().inflate(R.layout.dialog_lunch_project_add_and_store_meal_sure, null);
        TextView tv_cancel = (TextView) diy.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) diy.findViewById(R.id.tv_sure);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(diy, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示在中间
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                agreeDisagreeApply(position, null, state, lunchClassId);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showAgreeDisagreeEditDialog(final Context context, final int position, final String state) {
        View diy = getLayoutInflater().inflate(R.layout.dialog_lunch_project_add_and_store_meal_disagree, null);
        TextView tv_cancel = (TextView) diy.findViewById(R.id.tv_cancel);
        final TextView tv_sure = (TextView) diy.findViewById(R.id.tv_sure);
        final EmojiEditText et_reason = (EmojiEditText) diy.findViewById(R.id.et_reason);
        // Confirm starts disabled and grey. The watcher below enables it once the reason has any
        // text, including only spaces.
        tv_sure.setEnabled(false);
        tv_sure.setTextColor(context.getResources().getColor(R.color.lunch_project_contact_gray_color));
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(diy, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示在中间
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                agreeDisagreeApply(position, et_reason.getText().toString(), state, null);
            }
        });
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(TextUtils.isEmpty(s.toString()))) {
                    tv_sure.setEnabled(true);
                    tv_sure.setTextColor(context.getResources().getColor(R.color.lunch_project_contact_blue_color));
                } else {
                    tv_sure.setEnabled(false);
                    tv_sure.setTextColor(context.getResources().getColor(R.color.lunch_project_contact_gray_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Dismissing by confirm, cancel, back or an outside tap always tries to hide the keyboard
        // opened for the reason field.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSoftKeyboard(getActivity());
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showAgreeEditDialog(Context context, final int position) {
        // Each time the dialog opens, the first class is preselected and all rows are collapsed,
        // so an earlier choice does not carry over.
        if (classes != null && classes.size() > 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (i == 0) {
                    classes.get(i).isCheck = true;
                } else {
                    classes.get(i).isCheck = false;
                }
                classes.get(i).isOpen = false;
            }
        }
        View diy = getLayoutInflater().inflate(R.layout.dialog_lunch_project_add_and_store_meal_agree, null);
        TextView tv_sure = (TextView) diy.findViewById(R.id.tv_sure);
        ListView lv_item = (ListView) diy.findViewById(R.id.lv_item);
        lv_item.setDividerHeight(0);
        // The adapter shares the classes list, so the selection flags changed here are the ones
        // read on confirm.
        classAdapter = new LunchProjectEatClassAdapter(getActivity(), classes);
        // With no lunch classes loaded, confirm stays disabled and a flag "1" application cannot
        // be approved.
        if (classes != null && classes.size() > 0) {
            tv_sure.setEnabled(true);
            tv_sure.setTextColor(context.getResources().getColor(R.color.lunch_project_contact_blue_color));
        } else {
            tv_sure.setEnabled(false);
            tv_sure.setTextColor(context.getResources().getColor(R.color.lunch_project_contact_gray_color));
        }
        lv_item.setAdapter(classAdapter);
        // Single choice: every row is cleared, then only the tapped one is checked. This position
        // is the list row and shadows the application position.
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                for (LunchProjectEatClass lunchProjectEatClass : classes) {
                    lunchProjectEatClass.isCheck = false;
                    lunchProjectEatClass.isOpen = false;
                }
                classes.get(position).isCheck = true;
                classAdapter.notifyDataSetChanged();
            }
        });

        // 创建自定义样式dialog
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle4);
        dialog.setContentView(diy, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置窗口的大小及位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height together with full width places the sheet at the bottom
        // of the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 点击外围可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The first checked class is used. c stays null only when classes is empty, and
                // then no request is sent.
                LunchProjectEatClass c = null;
                for (LunchProjectEatClass lunchProjectEatClass : classes) {
                    if (lunchProjectEatClass.isCheck) {
                        c = lunchProjectEatClass;
                        break;
                    }
                }
                if (c != null) {
                    agreeDisagreeApply(position, null, "1", c.lunchClassId);
                }
            }
        });
    }


    private void getLunchClassList() {
        Map<String, String> map = new HashMap<>();

        map.put("schoolId", SpUtils.readStringValue(getActivity(), "school_id"));
        Log.i("======= ", new Gson().toJson(map));

        XutilsHttpLunchModel.get3(getActivity(), GlobalUrl.LUNCH_PROJECT_CLASS_MEAL_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Classes are appended and the first is preselected. The agree dialog
                        // resets this selection anyway each time it opens.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                LunchProjectEatClass lunchProjectEatClass = new LunchProjectEatClass();
                                lunchProjectEatClass.lunchClassId = rst.id;
                                lunchProjectEatClass.lunchClassName = rst.name;
                                lunchProjectEatClass.teacherName = rst.teacherName;

                                classes.add(lunchProjectEatClass);
                            }
                            if (classes.size() > 0) {
                                classes.get(0).isCheck = true;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable error, boolean isOnCallback) {
            }
        });
    }
    private void initData() {

    }
    protected void hideSoftKeyboard(Activity activity) {
        // Skipped when the window already asks for the keyboard to be hidden.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is needed for its window token. Without one nothing is hidden.
            if (activity.getCurrentFocus() != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onItemCallClick(LunchProjectAddAndStopMealAdapter.MyViewHolder holder, int position) {
        // The call dialog opens only when the application has a phone number.
        if (!TextUtils.isEmpty(lunchProjectAddAndStopApplies.get(position).mphoneNo)) {
            showCallDialog(getActivity(), lunchProjectAddAndStopApplies.get(position).mphoneNo);
        }
    }
    private void showCallDialog(Context context, final String phone) {
        View diy = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) diy.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) diy.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) diy.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) diy.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示在中间
        window.setGravity(Gravity.CENTER);

        window.setAttributes(wl);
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
                // The call is placed only when this check returns true. Otherwise the dialog just
                // closes.
                if (PermissionUtils.getInstance(getActivity()).requestCallPhonePermissions(getActivity(),0)) {
                    call(phone);
                }
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // ACTION_CALL needs CALL_PHONE at run time. Starting it without the grant throws
        // SecurityException, so it returns without calling.
        if (ContextCompat.checkSelfPermission(MyApplication
                .getInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                ) {
            return;
        }
        startActivity(intent);
    }
}
