/*
 * Builds a report-card analysis screen: a three-tab drop-down menu picks a school year, a grade
 * and an exam batch, and a list below it shows each subject's per-class scores for the chosen
 * grade and batch. initData builds the three popup lists and the result list, then requests school
 * years and grades at the same time. When the school-year response arrives, it selects the entry
 * marked "0" as current and requests that year's batches, which auto-select the first batch. The
 * selected positions live in three index fields shared by every callback, and getScoreAnalysis
 * runs only once all three are set. Whichever of the grade and batch responses arrives second
 * starts that first analysis request.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAndSureAdapter;
import com.Garmelix.EZhiXue.adapter.ScoreReportCardGroupAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreRecordCard;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成绩分析---加载报告单分析数据
 */
public class ScoreAnalysisReportCardFragment extends BaseFragment {
    /**
     * Inflated root, kept across onCreateView calls so the layout and all the loaded lists are
     * built only once per fragment instance.
     */
    private View view;
    private String type;
    DropDownMenu mDropDownMenu;
    /**
     * Tab labels in the same order as popupViews (year, grade, batch); the third label is also
     * restored on the batch tab when a year has no batches.
     */
    private String headers[] = {"学年", "年级", "考试批次"};
    /**
     * Index i here is the popup shown for header i, so the add order in initData must match
     * headers.
     */
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter schoolYearAdapter,gradeAdapter;
    private ListDropDownAndSureAdapter batchAdapter;
    /**
     * The three lists are filled from network responses and shared with their adapters; every
     * reload clears and refills them in place.
     */
    private List<DDMItem> schoolYears = new ArrayList<>();
    private List<DDMItem> grades = new ArrayList<>();
    private List<DDMItem> batchs = new ArrayList<>();
    /**
     * Position selected in schoolYears, grades and batchs; -1 means nothing is selected yet, and
     * each request guard checks these against -1 before indexing the lists.
     */
    private int schoolYearIndex = -1,gradeIndex = -1,batchIndex = -1;
    private View empty_view;
    private NoScrollRecyclerView rv_subject;
    private List<Subject> subjects = new ArrayList<>();
    private ScoreReportCardGroupAdapter adapter;

    /**
     * Stores type in the arguments bundle so it survives fragment recreation; onCreateView reads
     * it back into the type field.
     */
    public static ScoreAnalysisReportCardFragment newInstance(String type) {
        ScoreAnalysisReportCardFragment mainFragement = new ScoreAnalysisReportCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        mainFragement.setArguments(bundle);
        return mainFragement;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs only on the first call, so later calls reuse the same view and
        // keep the current selections and data.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_scoreanalysisreportcard, null);
            type = getArguments().getString("type");
            /*当前fragment布局可见标志*/
            isPrepared = true;
            initView(view);
            initData();
            initListener();
            // lazyLoad has an empty body here; the requests are started from initData instead.
            lazyLoad();
        }
        // A reused view may still be attached to its old container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (null != parent) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        // Builds popup 0, the school-year list; picking a year reloads its batches.
        final ListView view = new ListView(getActivity());
        schoolYearAdapter = new ListDropDownAdapter(getActivity(), schoolYears);
        view.setDividerHeight(0);
        view.setAdapter(schoolYearAdapter);

        final ListView view1 = new ListView(getActivity());
        view1.setDividerHeight(0);
        gradeAdapter = new ListDropDownAdapter(getActivity(), grades);
        view1.setAdapter(gradeAdapter);

        // Popup 2 is a custom layout holding a height-capped batch list and an OK button; a batch
        // pick takes effect only when OK is pressed.
        View view2 = getActivity().getLayoutInflater().inflate(R.layout.list_dropdown_custom_layout, null);
        MaxHeightListView mListView = (MaxHeightListView) ButterKnife.findById(view2,R.id.constellation);
        // Caps the batch list at 200dp, converted to pixels for the current screen density, so a
        // long batch list scrolls inside the popup.
        mListView.setListViewHeight(DensityUtils.dip2px(getActivity(),200));
        batchAdapter = new ListDropDownAndSureAdapter(getActivity(), batchs);
        mListView.setAdapter(batchAdapter);

        TextView tv_ok = (TextView)ButterKnife.findById(view2,R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads batchs at batchIndex, so it depends on a batch having been selected,
                // either by the item listener below or by the automatic first pick in
                // getBatchList.
                mDropDownMenu.setTabText(batchs.get(batchIndex).name);
                mDropDownMenu.closeMenu();
                // The same four-part guard appears at every call site of getScoreAnalysis, because
                // that method indexes grades and batchs without checking.
                if (schoolYears.size() >0 && schoolYearIndex != -1
                        && grades.size()>0 && gradeIndex != -1
                        && batchs.size()>0 && batchIndex != -1){
                    getScoreAnalysis();
                }
            }
        });

        // Order matters: these positions must line up with the headers array passed to
        // setDropDownMenu.
        popupViews.add(view);
        popupViews.add(view1);
        popupViews.add(view2);

        // 学年列表点击事件
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                schoolYearAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(schoolYears.get(position).name);
                mDropDownMenu.closeMenu();
                // Index is set before getBatchList because that method reads schoolYears at
                // schoolYearIndex to build the semester_id parameter.
                schoolYearIndex = position;
                if (schoolYears.size() >0 && schoolYearIndex!= -1) {
                    // Passes isFirst true, so the new year's first batch is selected automatically
                    // and the analysis reloads without reopening the batch tab; tab and position 4
                    // are the batch tab's slot in the menu.
                    getBatchList(mDropDownMenu.getTab(getActivity(),4),4,true);
                }
            }
        });
        // 年级列表点击事件
        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gradeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(grades.get(position).name);
                mDropDownMenu.closeMenu();
                // A grade change keeps the current batch and re-runs the analysis at once if all
                // three selections exist.
                gradeIndex = position;
                if (schoolYears.size() >0 && schoolYearIndex != -1
                        && grades.size()>0 && gradeIndex != -1
                        && batchs.size()>0 && batchIndex != -1){
                    getScoreAnalysis();
                }
            }
        });

        // Selecting a batch only records it and updates the tab text; no request is sent until OK
        // is pressed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                batchAdapter.setCheckItem(position);
                batchIndex = position;
                mDropDownMenu.setTabText(batchs.get(position).name);
            }
        });

        // Content shown under the menu: an empty-state view and a subject list that swap
        // visibility after each analysis response.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.scorereportcard_dropdownmenu_contain, null);
        empty_view = contentView.findViewById(R.id.empty_view);
        rv_subject = (NoScrollRecyclerView)contentView.findViewById(R.id.rv_subject);
        rv_subject.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_subject.setLayoutManager(fullyLinearLayoutManager);
        // Nested scrolling is disabled and a FullyLinearLayoutManager is used, so the list lays
        // out all its rows and scrolls with its parent instead of on its own.
        rv_subject.setNestedScrollingEnabled(false);
        adapter = new ScoreReportCardGroupAdapter(getActivity(),subjects);
        rv_subject.setAdapter(adapter);
        // Must run after popupViews is complete and the content view is built, since the menu
        // receives both here.
        mDropDownMenu.setDropDownMenu(getActivity(), Arrays.asList(headers), popupViews, contentView);
        // Tab clicks report positions 0, 1 and 2, while the setTabText calls elsewhere use 0, 2
        // and 4 for the same three tabs.
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View tab, int position, String name) {
                Log.i("======= ",position+" "+name);
                handTabClick(tab,position);
            }
        });
        // The two requests run at the same time; the batch request is chained from the school-year
        // response, because it needs a selected semester id.
        getSchoolYearList(0);
        getGradeList(2);
    }

    /**
     * Maps the clicked tab to its list, so a popup opens only when that list has data and a toast
     * is shown otherwise.
     */
    private void handTabClick(View tab, int position) {
        switch (position){
            case 0:
                handleSchoolYearClick(schoolYears,tab);
                break;
            case 1:
                handleGradeClick(grades,tab);
                break;
            case 2:
                handleBatchClick(batchs,tab);
                break;
        }
    }

    /**
     * switchMenu opens the popup for this tab; with an empty or null list it shows a "no
     * school-year data" toast instead.
     */
    private void handleSchoolYearClick(List<DDMItem> schoolYears,View tab) {
        if (null != schoolYears && schoolYears.size()>0){
            mDropDownMenu.switchMenu(tab);
        }else {
            Toast.makeText(getActivity(),"暂无学年数据",Toast.LENGTH_SHORT).show();
        }
    }

    private void handleGradeClick(List<DDMItem> grades,View tab) {
        if (null != grades && grades.size()>0){
            mDropDownMenu.switchMenu(tab);
        }else {
            Toast.makeText(getActivity(),"暂无年级数据",Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBatchClick(List<DDMItem> batchs,View tab) {
        if (null != batchs && batchs.size()>0){
            mDropDownMenu.switchMenu(tab);
        }else {
            Toast.makeText(getActivity(),"暂无考试批次数据",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before initData, which uses mDropDownMenu right away.
     */
    private void initView(View view) {
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu2);
    }

    //加载所有的学年
    private void getSchoolYearList(final int position) {
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        // The session token saved in preferences is the only parameter; the same token is sent
        // with every request in this class.
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get(getActivity(), GlobalUrl.SEMESTER_QUERY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                // The response may arrive after the fragment has been detached, when getActivity()
                // is null; the callback then drops the result.
                if (getActivity() == null) {
                    return;
                }
                // All list and view changes are posted to the UI thread, which also serializes the
                // callbacks that read and write the shared index fields.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在全部学年集合里面添加
                        schoolYears.clear();
                        // A null or empty rst leaves schoolYears empty, so the year tab shows its
                        // "no data" toast when tapped.
                        if (result.rst != null && result.rst.size() > 0) {
                            for (Rst rst : result.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                // Label is the year, the literal "学年" and the semester name; for
                                // school_year "A" and semester_name "B" the tab shows "A学年B".
                                item.name = rst.school_year + "学年" + rst.semester_name;
                                item.iscurrent_semester = rst.iscurrent_semester;
                                schoolYears.add(item);
                            }
                        }
                        // Only an entry whose iscurrent_semester equals "0" is auto-selected; if
                        // none matches, schoolYearIndex keeps its earlier value (-1 on the first
                        // load) and the user must pick a year.
                        if (schoolYears.size()>0){
                            schoolYearAdapter.setDDMitems(schoolYears);
                            for (int i =0;i< schoolYears.size();i++){
                                // Stops at the first match, so with several entries marked "0" the
                                // earliest one wins.
                                if ("0".equals(schoolYears.get(i).iscurrent_semester)){
                                    mDropDownMenu.setTabText(schoolYears.get(i).name,position);
                                    schoolYearIndex = i;
                                    schoolYearAdapter.setCheckItem(schoolYearIndex);
                                    break;
                                }
                            }
                        }
                        // The upper-bound check guards a stale schoolYearIndex left from an
                        // earlier, longer list before getBatchList indexes schoolYears.
                        if (schoolYears.size() >0 && schoolYearIndex != -1 && schoolYearIndex < schoolYears.size()){
                            getBatchList(mDropDownMenu.getTab(getActivity(),4),4,true);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"学年数据加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getGradeList(final int position) {
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        XutilsHttp.get3(getActivity(), GlobalUrl.GRADE_SUBJECT_LIST, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在全部年级集合里面添加
                        grades.clear();
                        // Only id and gradeName are copied; grade entries carry no "current" flag,
                        // so the first grade is used by default.
                        if (result.rst != null && result.rst.size() >0) {
                            for (Rst rst : result.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                item.name = rst.gradeName;
                                grades.add(item);
                            }
                        }
                        // The first grade is selected by default. If the batches are already
                        // loaded, the analysis is requested here as well.
                        if (grades.size() > 0){
                            // Grade tab sits at position 2 in the tab bar, the value passed in
                            // from initData.
                            gradeAdapter.setDDMitems(grades);
                            mDropDownMenu.setTabText(grades.get(0).name,position);
                            gradeIndex = 0;
                        }
                        // Example: if grades arrive first, gradeIndex becomes 0 but batchs is
                        // still empty, so nothing is sent; when batches arrive later, their
                        // callback sets batchIndex 0, sees gradeIndex 0 and requests the analysis.
                        if (schoolYears.size() >0 && schoolYearIndex != -1
                                && grades.size()>0 && gradeIndex != -1
                                && batchs.size()>0 && batchIndex != -1){
                            getScoreAnalysis();
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * tab is the batch tab view, position its slot for setTabText, and isFirst selects the
     * automatic first-batch mode; with isFirst false it requires a chosen year and opens the batch
     * popup once the list is loaded.
     */
    private void getBatchList(final View tab,final int position,final boolean isFirst) {
        // The year check applies only when isFirst is false; when isFirst is true, callers must
        // already have checked schoolYearIndex, because the next lines index schoolYears with it.
        if (!isFirst){
            if (schoolYearIndex == -1){
                Toast.makeText(getActivity(),"请选择学年",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // Batches are scoped to the selected semester through that entry's id.
        params.put("semester_id", schoolYears.get(schoolYearIndex).id);
        XutilsHttp.get3(getActivity(), GlobalUrl.BATCH_QUERY_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model result) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在全部考试批次集合里面添加
                        batchs.clear();
                        // The list is cleared first, so a year with no batches leaves batchs empty
                        // rather than showing the previous year's batches.
                        if (result.rst != null && result.rst.size() > 0) {
                            for (Rst rst : result.rst) {
                                DDMItem item = new DDMItem();
                                item.id = rst.id;
                                item.name = rst.exam_name;
                                batchs.add(item);
                            }
                        }
                        // With isFirst false the batch popup is opened once its list is loaded, so
                        // the user sees the fresh batches.
                        if (batchs.size()>0){
                            batchAdapter.setDDMItems(batchs);
                            // In the automatic mode the popup stays closed; the first batch is
                            // selected further below instead.
                            if(!isFirst){
                                mDropDownMenu.switchMenu(tab);
                            }
                        }else {
                            // A year with no batches resets the tab to its header label, clears
                            // the selection and empties the subject list, so results from the old
                            // batch are no longer shown.
                            batchAdapter.setDDMItems(batchs);
                            mDropDownMenu.setTabText("考试批次",position);
                            // Resetting to -1 makes the guards skip analysis requests until a new
                            // batch list loads.
                            batchIndex = -1;
                            subjects.clear();
                            adapter.setDatas(subjects);
                        }
                        // Selects batch 0 both on the tab and in the adapter, so the OK button and
                        // the checked row agree with batchIndex.
                        if (batchs.size()>0 && isFirst){
                            mDropDownMenu.setTabText(batchs.get(0).name,position);
                            batchIndex = 0;
                            batchAdapter.setDDMItemCheck(batchIndex);
                            // batchs.size() and batchIndex are already known to be valid here; the
                            // check that matters is whether grades have loaded yet.
                            if (schoolYears.size() >0 && schoolYearIndex != -1
                                    && grades.size()>0 && gradeIndex != -1
                                    && batchs.size()>0 && batchIndex != -1){
                                getScoreAnalysis();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Rebuilds subjects from the response for the current grade and batch; the semester is not
     * sent, only reflected through the batch ids loaded for it.
     */
    private void getScoreAnalysis() {
        Log.i("======== ","加载分析数据");
        Map<String, String> maps = new HashMap<>();
        maps.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // Indexes grades and batchs directly, so every caller checks both indexes against -1 and
        // both lists for size first.
        maps.put("gradeId", grades.get(gradeIndex).id);
        maps.put("examId", batchs.get(batchIndex).id);
        Log.i("========= ",new Gson().toJson(maps));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_REPORT_CARD_SCHOOL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subjects.clear();
                        // Each rst becomes one Subject; its classList becomes one ScoreRecordCard
                        // per class.
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                Subject subject = new Subject();
                                subject.subjectName = rst.subjectName;
                                subject.subjectId = rst.subjectId;
                                // A subject without class rows is still added, with
                                // scoreRecordCards left unset.
                                if (rst.classList != null && rst.classList.size() >0){
                                    List<ScoreRecordCard> scoreRecordCards = new ArrayList<>();
                                    for (ScoreReportCardPoint point : rst.classList){
                                        ScoreRecordCard scoreRecordCard = new ScoreRecordCard();
                                        scoreRecordCard.className = point.className;
                                        // Average, maximum and minimum go through
                                        // formatResultTwoValid, while the excellent and pass
                                        // percentages are copied as received.
                                        scoreRecordCard.average = FormatUtils.formatResultTwoValid(point.avgScore) ;
                                        scoreRecordCard.maxScore = FormatUtils.formatResultTwoValid(point.maxScore);
                                        scoreRecordCard.minScore = FormatUtils.formatResultTwoValid(point.minScore);
                                        scoreRecordCard.excellentRate = point.outstandingPercent;
                                        scoreRecordCard.passRate = point.passPercent;
                                        scoreRecordCards.add(scoreRecordCard);
                                    }
                                    subject.scoreRecordCards = scoreRecordCards;
                                }
                                subjects.add(subject);
                            }
                        }
                        // An empty result shows the empty view and hides the list without calling
                        // setDatas; the list is hidden either way.
                        if (subjects.size()> 0){
                            adapter.setDatas(subjects);
                            empty_view.setVisibility(View.GONE);
                            rv_subject.setVisibility(View.VISIBLE);
                        }else {
                            // Only the list is hidden here; the adapter keeps whatever it last
                            // held.
                            empty_view.setVisibility(View.VISIBLE);
                            rv_subject.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike an empty response, a failure also clears the adapter data before
                        // showing the empty view and a toast.
                        subjects.clear();
                        adapter.setDatas(subjects);
                        empty_view.setVisibility(View.VISIBLE);
                        rv_subject.setVisibility(View.GONE);
                        Toast.makeText(activity,"分析数据加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * isPrepared is set to true in onCreateView before lazyLoad is called; the load requests
     * themselves are started from initData.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Overrides the BaseFragment hook with an empty body, so any loading that hook would start in
     * this fragment comes from initData instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Adds nothing to the base class behavior; the data is not reloaded when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    private void initListener() {

    }

}
