/*
 * Shows the "my" academic evaluation list in a fragment, with grade and class drop-down filters
 * and a name search field. onCreateView inflates the layout once and reads type, grade_id and
 * class_id from the arguments. It then sets up views, data and listeners in that order, and later
 * calls reuse the cached view. When either id is missing, grades are fetched from the server;
 * picking a grade fetches its classes, and picking a class or searching calls getStudentList. The
 * grade and class lists, their selected indexes and the header labels are shared state: the
 * network callbacks reset them, and the click handler and popups read them.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationDetailActivity;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.AcademicEvaluation;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学业测评 我的
 */
public class AcademicEvaluationMyFragment extends BaseFragment implements View.OnClickListener, AcademicEvaluationAdapter.OnItemListener {

    /**
     * Inflated root, kept across onCreateView calls so the fragment's views and their state
     * survive the host recreating the fragment's view.
     */
    private View view;
    private LinearLayout ll;
    private RelativeLayout rl_grade, rl_class;
    private ImageView iv_grade, iv_class, iv_search, iv_delete;
    //年级班级弹框
    private PopupWindow classDialog;
    private ListDropDownAdapter gradeAdapter, classAdapter;
    private TextView tv_grade, tv_class;
    /**
     * After any grade response, index 0 is the "全部" entry with id "0", followed by the server's
     * grades in response order.
     */
    private List<DDMItem> grades = new ArrayList<>();
    /**
     * Position in grades of the chosen grade; 0 means "全部" or no choice yet, and both onClick and
     * the grade item handler treat it as no specific grade.
     */
    private int gradeIndex = 0;
    /**
     * Filled by getClassList in place and shared with classAdapter; it is emptied when "全部" grade
     * is chosen or a class request fails.
     */
    private List<DDMItem> classes = new ArrayList<>();
    private int classIndex = 0;

    private String type, grade_id, class_id;
    private EmojiEditText et_name;

    private List<AcademicEvaluation> academicEvaluations = new ArrayList<>();
    private AcademicEvaluationAdapter adapter;
    private NoScrollRecyclerView rv_academicevaluation;
    private int pageIndex = 1, pageSize = 10;
    private PullToRefreshScrollView mSwipeRefreshLayout;

    private boolean isPrepared;// 标志位，标志已经初始化完成
    private boolean mHasLoadedOnce;// 是否已被加载过一次

    /**
     * Packs the three values under the keys that onCreateView reads back; any of them may be null
     * or empty.
     */
    public static AcademicEvaluationMyFragment newInstance(String type, String grade_id, String class_id){
        AcademicEvaluationMyFragment fragment = new AcademicEvaluationMyFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("grade_id", grade_id);
        bundle.putString("class_id", class_id);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises. initView must run before initData and
        // initListener, because both use the adapter and views that initView creates.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_academicevaluationmy, null);
            type = getArguments().getString("type");
            grade_id = getArguments().getString("grade_id");
            class_id = getArguments().getString("class_id");
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }

        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        rl_grade.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        et_name.addTextChangedListener(textWatcher);
    }

    private void initData() {
        // The grade list is requested only when either id is empty; with both ids given, grades
        // stays empty and the grade tap shows "暂无年级".
        if (TextUtils.isEmpty(grade_id) || TextUtils.isEmpty(class_id)) {
            getGradeList();
        }

        // Fills the list with twenty default-constructed AcademicEvaluation objects before handing
        // it to the adapter, so twenty rows are shown.
        for (int i = 0; i < 20; i++) {
            academicEvaluations.add(new AcademicEvaluation());
        }
        adapter.setDatas(academicEvaluations);
    }

    private void initView(View view) {
        rl_grade = (RelativeLayout) view.findViewById(R.id.rl_grade);
        rl_class = (RelativeLayout) view.findViewById(R.id.rl_class);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        iv_grade = (ImageView) view.findViewById(R.id.iv_grade);
        iv_class = (ImageView) view.findViewById(R.id.iv_class);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        et_name = (EmojiEditText) view.findViewById(R.id.et_name);

        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_class = (TextView) view.findViewById(R.id.tv_class);

        rv_academicevaluation = (NoScrollRecyclerView) view.findViewById(R.id.rv_academicevaluation);
        // Vertical FullyLinearLayoutManager with nested scrolling turned off on the RecyclerView.
        rv_academicevaluation.setHasFixedSize(true);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_academicevaluation.setLayoutManager(linearLayoutManager);
        rv_academicevaluation.setNestedScrollingEnabled(false);
        adapter = new AcademicEvaluationAdapter(getActivity(), academicEvaluations);
        rv_academicevaluation.setAdapter(adapter);

        ll = (LinearLayout) view.findViewById(R.id.ll);
        // When either id was passed in, the grade/class filter bar ll is hidden.
        if (!TextUtils.isEmpty(grade_id) || !TextUtils.isEmpty(class_id)) {
            ll.setVisibility(View.GONE);
        }

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_grade:
                // The grade popup opens only once grades has entries, which after any grade
                // response includes at least "全部".
                if (grades.size()>0) {
                    //年级
                    showGradeDialog(getActivity());
                    rotateIcon(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);
                }else{
                    Toast.makeText(getActivity(), "暂无年级", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_class:
                if (grades.size()>0) {
                    if (classes.size() > 0) {
                        //班级
                        showClassDialog(getActivity());
                        rotateIcon(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);
                    } else {
                        // No classes loaded and gradeIndex 0 means no specific grade was picked,
                        // so the user is asked to pick one. Otherwise the chosen grade's class
                        // request has not returned or failed.
                        if (gradeIndex == 0) {
                            Toast.makeText(getActivity(), "请先选择年级", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "暂无班级", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(getActivity(), "暂无年级", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_search:
                getStudentList();
                break;
            case R.id.iv_delete:
                deleteName();
                break;
        }
    }

    private void deleteName() {
        et_name.setText("");
    }

    /**
     * Builds a new adapter and PopupWindow on every opening, marking gradeIndex as the checked
     * row.
     */
    private void showGradeDialog(Activity context) {
        View contentView1 = LayoutInflater.from(context).inflate(
                R.layout.pop_academic_evaluation_student, null);
        MaxHeightListView lv1 = (MaxHeightListView) contentView1.findViewById(R.id.lv_item);
        lv1.setDividerHeight(0);
        gradeAdapter = new ListDropDownAdapter(context, grades);
        gradeAdapter.setCheckItem(gradeIndex);
        gradeAdapter.notifyDataSetChanged();
        // With more than six grades, the list height is fixed at six times dip2px(context, 40);
        // with six or fewer, the list keeps its own height.
        if (grades.size() > 6) {
            lv1.setListViewHeight(DensityUtils.dip2px(context, 40) * 6);
        }
        lv1.setAdapter(gradeAdapter);

        // The popup is focusable and accepts outside touches, so tapping outside dismisses it.
        // That triggers popupGradeDismissListener, which restores the window alpha and rotates
        // iv_grade back.
        final PopupWindow popup = new PopupWindow(contentView1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new popupGradeDismissListener());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.disk_top_pop));

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_grade.setText(grades.get(position).name);
                gradeIndex = position;
                popup.dismiss();

                gradeAdapter.setCheckItem(position);
                rotateIcon(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);

                // Position 0 is "全部": classes, the class label and classIndex are reset locally
                // with no request. For example, picking position 2 requests classes for
                // grades.get(2).id.
                if (position != 0) {
                    getClassList(grades.get(position).id);
                } else {
                    classes.clear();
                    tv_class.setText("班级");
                    classIndex = 0;
                }
            }
        });

        // Dims the activity window to 0.8 while the popup is shown; the dismiss listener sets it
        // back to 1.0.
        backgroundAlpha(context, 0.8f);
        popup.showAsDropDown(ll, 0, 0);
    }

    private void showClassDialog(Activity context) {
        // Unlike the grade popup, this popup and its content view are created on the first opening
        // and reused afterwards.
        View contentView1 = classDialog != null ? classDialog.getContentView() : LayoutInflater.from(context).inflate(
                R.layout.pop_academic_evaluation_student, null);
        MaxHeightListView lv1 = (MaxHeightListView) contentView1.findViewById(R.id.lv_item);
        lv1.setDividerHeight(0);
        // The adapter is built once. Later openings hand it the current classes through
        // setDDMitems and reselect classIndex, since getClassList clears and refills the list.
        if (classAdapter == null) {
            classAdapter = new ListDropDownAdapter(context, classes);
            classAdapter.setCheckItem(classIndex);
            classAdapter.notifyDataSetChanged();
            lv1.setAdapter(classAdapter);
        } else {
            classAdapter.setDDMitems(classes);
            classAdapter.setCheckItem(classIndex);
        }
        if (classes.size() > 6) {
            lv1.setListViewHeight(DensityUtils.dip2px(context, 40) * 6);
        }

        if (classDialog == null) {
            classDialog = new PopupWindow(contentView1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            classDialog.setOnDismissListener(new popupClassDismissListener());
            classDialog.setFocusable(true);
            classDialog.setOutsideTouchable(true);

            classDialog.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.disk_top_pop));
        }

        // Set again on each opening, replacing the previous listener; choosing a class updates the
        // label and index, dismisses the popup and calls getStudentList.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_class.setText(classes.get(position).name);
                classIndex = position;
                classDialog.dismiss();

                classAdapter.setCheckItem(position);
                rotateIcon(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);

                getStudentList();
            }
        });

        backgroundAlpha(context, 0.8f);
        classDialog.showAsDropDown(ll, 0, 0);
    }

    @Override
    public void onItemClick(AcademicEvaluationAdapter.MyViewHolder holder, int position) {
        // Holder and position are not used; every row opens the detail activity with no extras.
        startActivity(new Intent(getActivity(), AcademicEvaluationDetailActivity.class));
    }


    // 设置页面背景透明度
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Applies bgAlpha to the whole activity window: 0.8 while a popup shows and 1.0 once a
        // dismiss listener runs.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    //获取年级列表
    private void getGradeList() {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the "token" value read through SpUtils.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        Log.i("=======年级 ", new Gson().toJson(params));
        XutilsHttp.get3(getActivity(), GlobalUrl.GRADE_SUBJECT_LIST, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model response) {
                // The fragment may be detached when the response arrives; getActivity() then
                // returns null and the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                // List and TextView updates run on the activity's UI thread through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        grades.clear();

                        tv_grade.setText("年级");
                        // The label and index are reset before refilling, so a refreshed list
                        // always starts with "全部" selected and "年级" shown.
                        gradeIndex = 0;

                        DDMItem ddmItem1 = new DDMItem();
                        ddmItem1.id = "0";
                        ddmItem1.name = "全部";
                        grades.add(ddmItem1);

                        // A null or empty rst leaves only "全部", so the grade popup still opens
                        // with that single option.
                        if (response.rst == null || response.rst.size() == 0) {
                            return;
                        }

                        for (Rst rstGrade : response.rst) {
                            DDMItem ddmItem = new DDMItem();
                            ddmItem.id = rstGrade.gradeId;
                            ddmItem.name = rstGrade.gradeName;
                            grades.add(ddmItem);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
            }
        });
    }

    //获取班级列表
    private void getClassList(String gradeId) {
        Map<String, String> params = new HashMap<>();
        // Sends the token plus the id of the selected grade.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        params.put("gradeId", gradeId);
        Log.i("=======班级 ", new Gson().toJson(params));
        XutilsHttp.get4(getActivity(), GlobalUrl.CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model response) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place, so the reused classAdapter sees the new
                        // entries at its next opening.
                        classes.clear();

                        tv_class.setText("班级");
                        classIndex = 0;

                        DDMItem ddmItem1 = new DDMItem();
                        ddmItem1.id = "0";
                        ddmItem1.name = "全部";
                        // Same as for grades: after any response classes holds at least "全部", so
                        // the "暂无班级" toast can only appear before the first class response
                        // arrives or after a failed one.
                        classes.add(ddmItem1);

                        if (response.rst == null || response.rst.size() == 0) {
                            return;
                        }

                        for (Rst rstClass : response.rst) {
                            DDMItem ddmItem = new DDMItem();
                            ddmItem.id = rstClass.classId;
                            ddmItem.name = rstClass.className;
                            classes.add(ddmItem);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {
                // The activity is captured once, so the runnable and the toast use the same
                // non-null reference.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Emptying classes makes the next rl_class tap show a toast instead of
                        // opening the previous grade's classes.
                        classes.clear();
                        tv_class.setText("班级");
                        classIndex = 0;
                        Toast.makeText(activity, "获取班级失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A search runs only when the field becomes empty, for example after iv_delete clears
            // it; typed text waits for a tap on iv_search.
            if (TextUtils.isEmpty(s.toString())) {
                getStudentList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 获取搜索学生列表
    private void getStudentList() {
        Log.i("======= ", "获取学生列表");
    }

    /**
     * Attached to every grade popup that showGradeDialog builds.
     */
    private class popupGradeDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(getActivity(), 1.0f);
            rotateIcon(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);
        }
    }

    /**
     * Attached once to the reused class popup.
     */
    private class popupClassDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(getActivity(), 1.0f);
            rotateIcon(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);
        }
    }


    /**
     * 下拉icon动态变化
     */
    private void rotateIcon(float fromDegrees, float toDegrees, int pivotXType,
                            float pivotXValue, int pivotYType, float pivotYValue, ImageView iv) {
        // Both pivots are 0.5 RELATIVE_TO_SELF in every call, so the arrow turns about its centre
        // over 500 ms at constant speed. fillAfter keeps it at the final angle, so after opening
        // (0 to -180) it stays flipped until closing (-180 to 0). clearAnimation first cancels any
        // rotation still running.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        iv.clearAnimation();
        iv.startAnimation(rotateAnimation);
    }
}
