/*
 * Shows a student list for academic evaluation, filtered by grade and class drop-downs and a name
 * search field. Grades are fetched from the server when a grade or class id is missing from the
 * arguments. Picking a grade other than the first entry fetches that grade's classes, and picking
 * a class runs the student query. Both drop-downs are PopupWindows anchored under the filter bar
 * ll; they dim the activity window and flip an arrow icon, and their dismiss listeners undo both.
 * Server responses replace the shared grades and classes lists on the UI thread, and each
 * successful response puts an "all" entry with id "0" first.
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
import com.Garmelix.EZhiXue.activity.AcademicEvaluationStudentDetailActivity;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationStudentAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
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
 * Acts as its own click listener for the filter bar and icons, and as the adapter's look-all
 * listener that opens the detail screen.
 */
public class AcademicEvaluationStudentFragment extends BaseFragment implements View.OnClickListener, AcademicEvaluationStudentAdapter.OnLookAllItemListener {

    private View view;
    private RelativeLayout rl_grade;
    private RelativeLayout rl_class;
    private LinearLayout ll;
    private ImageView iv_grade;
    private ImageView iv_class;
    private ImageView iv_search;
    private ImageView iv_delete;
    private TextView tv_grade;
    private TextView tv_class;
    private EmojiEditText et_name;
    private NoScrollRecyclerView rv_student;
    private PopupWindow classDialog;
    private AcademicEvaluationStudentAdapter adapter;
    private ListDropDownAdapter gradeAdapter;
    private ListDropDownAdapter classAdapter;
    /**
     * Once loaded, index 0 holds the synthetic "all" entry and the server grades follow it;
     * gradeIndex is the selected position, where 0 means all.
     */
    private List<DDMItem> grades = new ArrayList<>();
    private int gradeIndex = 0;
    /**
     * Filled per selected grade by getClassList, cleared when grade 0 is picked, and left empty
     * after a failed class request; classIndex is the selected position.
     */
    private List<DDMItem> classes = new ArrayList<>();
    private int classIndex = 0;
    private List<Student> students = new ArrayList<>();
    private String type, grade_id, class_id;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isPrepared, mHasLoadedOnce;

    /**
     * The three values are read back in onCreateView. Passing a non-empty grade_id or class_id
     * hides the filter bar in initView. A grade list is fetched in initData whenever either id is
     * empty.
     */
    public static AcademicEvaluationStudentFragment newInstance(String type , String grade_id , String class_id) {
        AcademicEvaluationStudentFragment fragment = new AcademicEvaluationStudentFragment();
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
        // The view is built only once and reused; it is detached from its old parent before returning
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_academicevaluationstudent, null);
            type = getArguments().getString("type");
            grade_id = getArguments().getString("grade_id");
            class_id = getArguments().getString("class_id");
            isPrepared = true;
            // initView must run first because it creates the adapter that initData and
            // initListener both use.
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A view that already has a parent cannot be added to a new container without an
        // IllegalStateException, which is why the cached view must be removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    private void initListener() {
        rl_grade.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        adapter.setOnLookAllItemClickListener(this);
        et_name.addTextChangedListener(textWatcher);
    }

    /**
     * The student query runs only when the field becomes empty, for example after iv_delete sets
     * the text to "". A non-empty name is only queried when the search icon is tapped.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence.toString())) {
                getStudentList();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void initData() {
        // Grades are requested only when the fragment was not opened for a fixed grade and class.
        if (TextUtils.isEmpty(grade_id) || TextUtils.isEmpty(class_id)) {
            getGradeList();
        }
        for (int i = 0; i < 20; i++) {
            Student student = new Student();
            students.add(student);
        }
        Log.i("======= ", students.size() + "");
        adapter.setDatas(students);
    }

    private void initView(View view) {
        rl_grade = view.findViewById(R.id.rl_grade);
        rl_class = view.findViewById(R.id.rl_class);
        ll = view.findViewById(R.id.ll);
        iv_grade = view.findViewById(R.id.iv_grade);
        iv_class = view.findViewById(R.id.iv_class);
        iv_search = view.findViewById(R.id.iv_search);
        iv_delete = view.findViewById(R.id.iv_delete);
        et_name = view.findViewById(R.id.et_name);
        tv_grade = view.findViewById(R.id.tv_grade);
        tv_class = view.findViewById(R.id.tv_class);
        rv_student = view.findViewById(R.id.rv_student);
        // Disabling nested scrolling stops the RecyclerView from consuming scroll gestures itself.
        // FullyLinearLayoutManager is the layout manager used to measure the rows.
        rv_student.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(fullyLinearLayoutManager);
        rv_student.setNestedScrollingEnabled(false);
        // The adapter is built over the same students list instance that initData fills.
        adapter = new AcademicEvaluationStudentAdapter(getActivity(), students);
        rv_student.setAdapter(adapter);
        ll = view.findViewById(R.id.ll);
        // The filter bar is hidden when the screen is opened for a given grade or class.
        if (!TextUtils.isEmpty(grade_id) || !TextUtils.isEmpty(class_id)) {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_grade:
                // The grade popup opens only after getGradeList has stored at least the "all"
                // entry. Before that, or after a failed request, a toast is shown instead.
                if (grades.size() > 0) {
                    showGradeDialog(getActivity());
                    // Rotating the arrow from 0 to -180 degrees flips it up while the popup is
                    // open; the dismiss listener turns it back.
                    rotateIcon(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);
                } else {
                    Toast.makeText(getActivity(), "暂无年级", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_class:
                if (grades.size() > 0) {
                    // classes is empty before any grade is picked, after grade 0 is picked, or
                    // after a failed class request. For example, gradeIndex 0 gives the "choose a
                    // grade first" toast, while gradeIndex 2 with a failed request gives the "no
                    // classes" toast.
                    if (classes.size() > 0) {
                        showClassDialog(getActivity());
                        rotateIcon(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);
                    } else {
                        if (gradeIndex == 0) {
                            Toast.makeText(getActivity(), "请先选择年级", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "暂无班级", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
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
     * A new adapter and PopupWindow are built on every call, and the current gradeIndex is marked
     * as checked.
     */
    private void showGradeDialog(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_academic_evaluation_student, null);
        MaxHeightListView lv_item = contentView.findViewById(R.id.lv_item);
        lv_item.setDividerHeight(0);
        gradeAdapter = new ListDropDownAdapter(activity, grades);
        gradeAdapter.setCheckItem(gradeIndex);
        gradeAdapter.notifyDataSetChanged();
        // More than six grades caps the list at six 40dp rows. At density 2 that is 6 × 80 =
        // 480px, and the list scrolls beyond that.
        if (grades.size() > 6) {
            lv_item.setListViewHeight(DensityUtils.dip2px(activity, 40) * 6);
        }
        lv_item.setAdapter(gradeAdapter);
        // A focusable popup, with outside touch enabled and a background drawable set, closes on
        // an outside tap or the back key. Closing it fires popupGradeDismissListener.
        PopupWindow gradeDialog = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        gradeDialog.setOnDismissListener(new popupGradeDismissListener());
        gradeDialog.setFocusable(true);
        gradeDialog.setOutsideTouchable(true);
        gradeDialog.setBackgroundDrawable(getResources().getDrawable(R.drawable.disk_top_pop));
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the choice, dismisses the popup and marks the row. Dismissing also runs
                // the dismiss listener, which restores the window alpha.
                tv_grade.setText(grades.get(i).name);
                gradeIndex = i;
                gradeDialog.dismiss();
                gradeAdapter.setCheckItem(i);
                rotateIcon(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);
                //查询班级
                if (i != 0) {
                    getClassList(grades.get(i).id);
                } else {
                    classes.clear();
                    tv_class.setText("班级");
                    classIndex = 0;
                }
            }
        });
        // The window is dimmed to 0.8 alpha before the popup is shown. The dismiss listener sets
        // it back to 1.
        backgroundAlpha(activity, 0.8f);
        gradeDialog.showAsDropDown(ll, 0, 0);
    }

    /**
     * After the first call the content view, PopupWindow and adapter are reused. The adapter is
     * re-pointed at classes each time because getClassList may have refilled that list since.
     */
    private void showClassDialog(Activity activity) {
        View contentView = classDialog != null ? classDialog.getContentView() : LayoutInflater.from(activity).inflate(R.layout.pop_academic_evaluation_student, null);
        MaxHeightListView lv_item = contentView.findViewById(R.id.lv_item);
        lv_item.setDividerHeight(0);
        if (classAdapter == null) {
            classAdapter = new ListDropDownAdapter(activity, classes);
            classAdapter.setCheckItem(classIndex);
            classAdapter.notifyDataSetChanged();
            lv_item.setAdapter(classAdapter);
        } else {
            classAdapter.setDDMitems(classes);
            classAdapter.setCheckItem(classIndex);
        }
        // This uses the same six-row height cap as the grade popup.
        if (classes.size() > 6) {
            lv_item.setListViewHeight(DensityUtils.dip2px(activity, 40) * 6);
        }
        if (classDialog == null) {
            classDialog = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            classDialog.setOnDismissListener(new popupClassDismissListener());
            classDialog.setFocusable(true);
            classDialog.setOutsideTouchable(true);
            classDialog.setBackgroundDrawable(getResources().getDrawable(R.drawable.disk_top_pop));
        }
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_class.setText(classes.get(i).name);
                classIndex = i;
                classDialog.dismiss();
                classAdapter.setCheckItem(i);
                rotateIcon(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);
                // Choosing a class, including the "all" entry, runs the student query.
                getStudentList();
            }
        });
        backgroundAlpha(activity, 0.8f);
        classDialog.showAsDropDown(ll, 0, 0);
    }

    @Override
    public void onLookAllItemClick(AcademicEvaluationStudentAdapter.MyViewHolder holder, int position) {
        // The row position is not used; the detail activity is started without extras.
        startActivity(new Intent(getActivity(), AcademicEvaluationStudentDetailActivity.class));
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha （0.0-----1.0）
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // The alpha is applied to the whole activity window, so every screen element behind the
        // popup fades, not only this fragment. Callers pass 0.8 to dim and 1 to restore.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取年级信息
     */
    private void getGradeList() {
        Map<String, String> args = new HashMap<>();
        // The session token is read from shared preferences under the key "token" and sent as a
        // query argument.
        args.put("token", SpUtils.readStringValue(getActivity(), "token"));
        Log.i("=======年级 ", new Gson().toJson(args));
        XutilsHttp.get3(getActivity(), GlobalUrl.GRADE_SUBJECT_LIST, args, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback can arrive after the fragment has detached. In that case
                // getActivity() is null and the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The list and the label are updated on the UI thread because the adapters and
                // views read them there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Selection and label are reset before refilling. An empty or null rst
                        // leaves only the "all" entry, so grades.size() is 1 and the grade popup
                        // can still open.
                        grades.clear();
                        tv_grade.setText("年级");
                        gradeIndex = 0;
                        DDMItem gradeItem = new DDMItem();
                        gradeItem.id = "0";
                        gradeItem.name = "全部";
                        grades.add(gradeItem);
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        List<Rst> rsts = model.rst;
                        for (Rst rst : rsts) {
                            DDMItem grade = new DDMItem();
                            grade.id = rst.gradeId;
                            grade.name = rst.gradeName;
                            grades.add(grade);
                        }
                    }
                });
            }

            // A failed grade request leaves grades unchanged, which is empty on first load, so
            // tapping grade or class shows the "no grades" toast.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 获取班级信息
     */
    private void getClassList(String gradeId) {
        Map<String, String> args = new HashMap<>();
        args.put("token", SpUtils.readStringValue(getActivity(), "token"));
        args.put("gradeId", gradeId);
        Log.i("=======班级 ", new Gson().toJson(args));
        XutilsHttp.get4(getActivity(), GlobalUrl.CLASS_LIST_URL, args, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This mirrors the grade handling, but item ids come from rst.classId and
                        // names from rst.className.
                        classes.clear();
                        tv_class.setText("班级");
                        classIndex = 0;
                        DDMItem gradeItem = new DDMItem();
                        gradeItem.id = "0";
                        gradeItem.name = "全部";
                        classes.add(gradeItem);
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        List<Rst> rsts = model.rst;
                        for (Rst rst : rsts) {
                            DDMItem grade = new DDMItem();
                            grade.id = rst.classId;
                            grade.name = rst.className;
                            classes.add(grade);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // On failure classes is cleared without an "all" entry. For any grade other than
                // 0, the class drop-down then shows the "no classes" toast.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classes.clear();
                        tv_class.setText("班级");
                        classIndex = 0;
                        Toast.makeText(activity, "获取班级失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 获取学生信息
     */
    private void getStudentList() {
        Log.i("======= ", "获取学生列表");
    }

    /**
     * 旋转icon
     */
    private void rotateIcon(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, ImageView imageView) {
        // RELATIVE_TO_SELF with 0.5 on both axes pivots the icon about its centre. Clearing first
        // replaces a rotation still running. fillAfter keeps the final angle for the arrow after
        // the 500 ms linear turn.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        imageView.clearAnimation();
        imageView.startAnimation(animation);
    }

    /**
     * Runs whenever the grade popup closes, whether from an item pick, an outside tap or the back
     * key. It restores full window alpha and turns the arrow back to 0 degrees.
     */
    private class popupGradeDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(getActivity(), 1f);
            rotateIcon(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_grade);
        }
    }

    /**
     * Does the same restore for the class popup and its arrow icon.
     */
    private class popupClassDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(getActivity(), 1f);
            rotateIcon(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, iv_class);
        }
    }
}
