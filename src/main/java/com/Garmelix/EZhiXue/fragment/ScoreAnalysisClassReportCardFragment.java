/*
 * Shows one class's report card for a chosen semester and exam batch. It also opens a per-student
 * score dialog with a grouped bar chart and a subject table. Loading runs in a fixed chain: the
 * semester list preselects the first current semester, which loads that semester's batches; those
 * preselect the first batch, which loads the class's student list. The selected semester and batch
 * are kept as indices into the schoolYears and batchs lists. Every request reads those indices, so
 * they must stay in range of their lists. Response handlers return early if the fragment has no
 * activity; otherwise they update lists and views on the UI thread.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.ListDropDownAndSureAdapter;
import com.Garmelix.EZhiXue.adapter.ScoreClassChartGroupAdapter;
import com.Garmelix.EZhiXue.adapter.ScoreClassStudentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreAnalyse;
import com.Garmelix.EZhiXue.bean.ScoreChartPoint;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.DensityUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenu;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;
import com.Garmelix.EZhiXue.widget.MyMarkerViewClassPersonalAnalyse;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreAnalysisClassReportCardFragment extends BaseFragment implements ScoreClassStudentAdapter.OnItemQueryClick{


    /**
     * Root view, inflated once and reused when onCreateView runs again, so the dropdown and lists
     * survive view re-creation.
     */
    private View view;
    private String type;
    private GradeClass gradeClass;
    /**
     * Tab titles for the two dropdowns; their order matches popupViews and the tab indices handled
     * in handTabClick.
     */
    private  String[]  headers = {"学年" ,"考试批次" };
    private DropDownMenu mDropDownMenu;


    /**
     * Popup contents in tab order: the semester ListView first, then the batch list with its
     * confirm button.
     */
    private List<View> popupViews = new ArrayList<>();

    private ListDropDownAdapter schoolYearAdapter;
    /**
     * Batch list adapter; picking a batch only marks it, and the report loads after the confirm
     * button is pressed.
     */
    private ListDropDownAndSureAdapter batchAdapter;

    private List<DDMItem> schoolYears = new ArrayList<>();
    private List<DDMItem> batchs = new ArrayList<>();


    /**
     * Index of the selected semester in schoolYears; -1 means none has been chosen, which blocks
     * batch and report loading.
     */
    private int schoolYearIndex =-1;
    /**
     * Index of the selected batch in batchs; set to -1 when a semester has no batches, and reset
     * to 0 when a new batch list arrives.
     */
    private int batchIndex = 0;
    private NoScrollRecyclerView rv_student;

    /**
     * Students of the current class report, shared with adapter; every reload clears and refills
     * this same list.
     */
    private List<Student> students = new ArrayList<>();
    private ScoreClassStudentAdapter adapter;
    private String grade_id;
    private String class_id;
    /**
     * Shown in place of rv_student when the report has no students or its request fails.
     */
    private View empty_view;
    /**
     * Holds the most recently opened student dialog; each new dialog replaces the reference.
     */
    private Dialog dialog = null;

    /**
     * Passes the type and the grade/class through the arguments bundle, so onCreateView can read
     * them back when the fragment is recreated.
     */
    public static ScoreAnalysisClassReportCardFragment newInstance(String type, GradeClass gradeClass) {
        ScoreAnalysisClassReportCardFragment fragment = new ScoreAnalysisClassReportCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putParcelable("gradeClass", gradeClass);
        fragment.setArguments(bundle);
        return  fragment ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Builds the view and starts the semester→batch→report request chain only on the first
        // call; later calls reuse the cached view as it is.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_scoreanalysisclassreportcard,null);
            type = getArguments().getString("type");
            gradeClass = getArguments().getParcelable("gradeClass");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }


        return view ;
    }

    /**
     * Must run after initData, which creates adapter.
     */
    private void initListener() {
        adapter.setOnItemQueryClick(this);
    }

    /**
     * Builds both popups and the student list, hands them to the dropdown menu, then starts the
     * load chain with getSchoolYearList(0), so the semester tab is at index 0.
     */
    private void initData() {

        final ListView schoolYearListView = new ListView(getActivity());
        schoolYearAdapter = new ListDropDownAdapter(getActivity(), schoolYears);
        schoolYearListView.setDividerHeight(0);
        schoolYearListView.setAdapter(schoolYearAdapter);

        View batchView = getActivity().getLayoutInflater().inflate(R.layout.list_dropdown_custom_layout, null);
        MaxHeightListView batchListView = ButterKnife.findById(batchView, R.id.constellation);
        // Caps the batch popup list at 200dp converted to pixels, so long batch lists scroll
        // inside it.
        batchListView.setListViewHeight(DensityUtils.dip2px(getActivity(), 200f));
        batchAdapter = new ListDropDownAndSureAdapter(getActivity() , batchs);
        batchListView.setAdapter(batchAdapter);

        TextView ok = ButterKnife.findById(batchView, R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the chosen batch name into the open tab, then requests the report only if
                // both a semester and a batch are selected and their lists are non-empty.
                mDropDownMenu.setTabText(batchs.get(batchIndex).name);
                mDropDownMenu.closeMenu();
                if(schoolYears.size()>0 && schoolYearIndex != -1 && batchs.size()>0&& batchIndex!=-1){
                    getScoreAnalysis();
                }
            }
        });

        // Insertion order must match headers: index 0 is the semester popup and index 1 is the
        // batch popup.
        popupViews.add(schoolYearListView);
        popupViews.add(batchView);

        // 添加学年点击事件
        schoolYearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a semester reloads its batches with isFirst set to true. The first
                // batch of the new list is then auto-selected and the report reloads without
                // pressing confirm.
                schoolYearAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(schoolYears.get(position).name);
                mDropDownMenu.closeMenu();
                schoolYearIndex = position ;
                if(schoolYears.size()>0 && schoolYearIndex != -1){
                    getBatchList(mDropDownMenu.getTab(getActivity(),2) ,2,true );
                }
            }
        });

        batchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the batch choice; no request is sent until the confirm button is
                // tapped.
                batchAdapter.setCheckItem(position);
                batchIndex = position ;
            }
        });
        View contentLayout =  getActivity().getLayoutInflater().inflate(R.layout.scoreclassreportcard_dropdownmenu_contain, null);
        empty_view = contentLayout.findViewById(R.id.empty_view);


        // Uses full-height layout managers with nested scrolling off, so the student list grows
        // with its items inside the surrounding layout.
        rv_student = (NoScrollRecyclerView) contentLayout.findViewById(R.id.rv_classStudent);
        rv_student.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(layoutManager);
        rv_student.setNestedScrollingEnabled(false);

        adapter = new ScoreClassStudentAdapter(getActivity() ,students);
        rv_student.setAdapter(adapter);
        // Tab views are created from headers and popupViews; contentLayout becomes the area under
        // the tabs that holds the student list or the empty view.
        mDropDownMenu.setDropDownMenu(getActivity(), Arrays.asList(headers), popupViews, contentLayout);
        // Tab taps are routed through handTabClick, so a popup opens only when its list already
        // holds data.
        mDropDownMenu.setOnTabClick(new DropDownMenu.OnTabClick() {
            @Override
            public void onTabClick(View view, int position, String title) {
                Log.i("======= " ,position+" "+title);
                handTabClick(view ,position);
            }
        });

        getSchoolYearList(0);


    }

    /**
     * Index 0 is the semester tab and 1 is the batch tab; any other index is ignored.
     */
    private void handTabClick(View view, int index) {
        switch (index){
            case 0:
                handleSchoolYearClick(schoolYears ,view);
                break;
            case 1:
                handleBatchClick(batchs ,view);
                break;
        }
    }

    /**
     * Shows a toast instead of opening the popup while no semesters have loaded, for example when
     * the request failed.
     */
    private void handleSchoolYearClick(List<DDMItem> schoolYears, View view) {
        if(schoolYears!=null && schoolYears.size()>0){
            mDropDownMenu.switchMenu(view);
        }else{
            Toast.makeText(getActivity(), "暂无学年数据", Toast.LENGTH_SHORT).show();
        }
    }
    private void handleBatchClick(List<DDMItem> batchs, View view) {
        if(batchs!=null && batchs.size()>0){
            mDropDownMenu.switchMenu(view);
        }else{
            Toast.makeText(getActivity(), "暂无考试批次数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty; the loading starts from initData in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initView(View view) {
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu1);
    }

    /**
     * Requests the semester list; index is the tab whose text gets the preselected semester's
     * name.
     */
    private void getSchoolYearList(final int index) {
        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(getActivity(), "token");
        map.put("token", token);
        XutilsHttp.get(getActivity(), GlobalUrl.SEMESTER_QUERY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if(getActivity() == null) return;
                // Rebuilds schoolYears from the response, picks the first item whose
                // iscurrent_semester is "0", and chains into getBatchList when a valid index
                // results.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        schoolYears.clear();
                        if(model.rst!=null && model.rst.size()>0){
                            for(Rst rst :model.rst){
                                DDMItem item = new DDMItem();
                                item.id = rst.id ;
                                // The display name joins school_year, the literal 学年 and
                                // semester_name, so school_year "2019" with semester_name "上"
                                // gives "2019学年上".
                                item.name = rst.school_year+"学年"+rst.semester_name;
                                item.iscurrent_semester = rst.iscurrent_semester ;
                                schoolYears.add(item);
                            }
                        }

                        if(schoolYears.size()>0){
                            schoolYearAdapter.setDDMitems(schoolYears);
                            for(int i = 0;i<schoolYears.size();i++){
                                // Only the first matching semester is selected. If none match,
                                // schoolYearIndex keeps its earlier value, and a stale index at or
                                // past the new list size is caught by the range check below.
                                if( "0".equals(schoolYears.get(i).iscurrent_semester)){
                                    mDropDownMenu.setTabText(schoolYears.get(i).name ,index);
                                    schoolYearIndex = i ;
                                    schoolYearAdapter.setCheckItem(i);
                                    break;
                                }
                            }
                        }
                        if(schoolYears.size()>0&&schoolYearIndex!=-1&&schoolYearIndex<schoolYears.size()){
                            getBatchList(mDropDownMenu.getTab(getActivity(), 2), 2, true);
                        }
                    }
                });

            }

            // Failures leave the lists with their previous contents and show no message. The same
            // holds for the other requests in this class, except the class report, which clears
            // its student list.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Loads batches for schoolYears[schoolYearIndex]. When isFirst is true it selects the first
     * batch and loads the report. When false it opens the batch popup via v. index is the tab
     * whose text is updated.
     */
    private void getBatchList(final View v ,final  int index,final boolean isFirst ) {
        // The toast and early return happen only when isFirst is false. With isFirst true the
        // caller must already have checked that schoolYearIndex is valid, since the next lines
        // read it.
        if(!isFirst && schoolYearIndex==-1){
            Toast.makeText(getActivity(), "请选择学年", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(getActivity(), "token");
        map.put("token", token);
        map.put("semester_id" ,schoolYears.get(schoolYearIndex).id);
        XutilsHttp.get3(getActivity(), GlobalUrl.BATCH_QUERY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt in place because batchAdapter and the confirm button
                        // both read batchs directly.
                        batchs.clear();
                        if(model.rst!=null && model.rst.size()>0){
                            for(Rst rst :model.rst){
                                DDMItem item = new DDMItem();
                                item.id = rst.id ;
                                item.name = rst.exam_name;
                                batchs.add(item);
                            }
                        }
                        if(batchs.size()>0){
                            batchAdapter.setDDMItems(batchs);
                            if(!isFirst){
                                mDropDownMenu.switchMenu(v);
                            }
                        }else{
                            // An empty result resets the tab to its header text and sets
                            // batchIndex to -1. This blocks the report request, and the student
                            // list keeps whatever it last showed.
                            batchAdapter.setDDMItems(batchs);
                            mDropDownMenu.setTabText("考试批次" ,index);
                            batchIndex = -1;
                        }
                        // With isFirst true and batches present, batch 0 becomes current and the
                        // report reloads. The guard that follows always passes, because batchIndex
                        // was just set to 0.
                        if(batchs.size()>0&&isFirst){
                            mDropDownMenu.setTabText(batchs.get(0).name,index);
                            batchIndex = 0 ;
                            if(schoolYears.size()>0&&schoolYearIndex!=-1&&batchs.size()>0&&batchIndex!=-1){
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
     * Builds the dialog views and an empty table adapter, starts the request that fills them, then
     * shows the dialog. The chart and table appear only after the response arrives.
     */
    private void showPersonalScoreAnalysisDialog(Context context, Student student, GradeClass gradeClass) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_scoreclassreportcard, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextViewUtils.setText(tv_name ,gradeClass.grade_name+"-"+gradeClass.class_name+"-"+student.name);


        BarChart nb_bar_line = (BarChart) view.findViewById(R.id.bar_line_scoreAnalysis);
        initBarChartSetting( nb_bar_line);

        RelativeLayout rl_unit = (RelativeLayout) view.findViewById(R.id.rl_unit_scoreAnalysis);
        NoScrollRecyclerView rv_scroreAnalysis = (NoScrollRecyclerView) view.findViewById(R.id.rv_scoreAnalysis);
        rv_scroreAnalysis.setHasFixedSize(true);

        rv_scroreAnalysis.setNestedScrollingEnabled(false);
        // Starts with an empty list; getPersonalScoreAnalysis later swaps in the rows and a grid
        // layout manager sized to the column count.
        ScoreClassChartGroupAdapter adapter = new ScoreClassChartGroupAdapter(getActivity() , new ArrayList<ScoreAnalyse>());
        rv_scroreAnalysis.setAdapter(adapter);
        RelativeLayout score = (RelativeLayout) view.findViewById(R.id.rl_score);


        dialog = new Dialog(getActivity() ,R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the rl_score view found inside the inflated layout becomes the dialog content.
        dialog.setContentView(score, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialogWindow.setGravity(Gravity.CENTER);

        // 设置Window的属性
        dialogWindow.setAttributes(lp);

        // 设置显示动画
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);


        getPersonalScoreAnalysis(student ,gradeClass ,nb_bar_line ,rl_unit ,rv_scroreAnalysis ,adapter);
        dialog.show();
    }


    /**
     * Touch stays on while drag, scale and pinch zoom are off. A tap can still highlight a bar,
     * which shows the marker view, but the chart cannot be moved or zoomed.
     */
    private void initBarChartSetting( BarChart nb_bar_line) {
        nb_bar_line.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {
                Log.i("======= ", "什么都没选");
            }
        });

        // 禁用图表说明
        nb_bar_line.getDescription().setEnabled(false);
        // 如果为空则显示该文本
        nb_bar_line.setNoDataText("暂无数据");

        // 不显示网格内
        nb_bar_line.setDrawGridBackground(false);
        // 去表边框
        nb_bar_line.setDrawBorders(false);

        // 启用/禁用 所有手势交互 与之相联系的所有交互方式
        nb_bar_line.setTouchEnabled(true);

        // 启用/禁用 拖拽行为
        nb_bar_line.setDragEnabled(false);
        // 启用/禁用 缩放行为
        nb_bar_line.setScaleEnabled(false);
        // 启用/禁用 在x轴和y轴上缩放亦或是分开缩放
        nb_bar_line.setPinchZoom(false);


        // 启用拖动突出显示
        nb_bar_line.setHighlightPerDragEnabled(true);


        // 图例说明
        Legend legend = nb_bar_line.getLegend();
        // 线
        legend.setForm(Legend.LegendForm.LINE);
        // The legend lists one entry per data set, so it shows the scoreSection titles such as
        // 个人分数 and 最高分.
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);


    }


    /**
     * 数据设置
     */
    private void setBarChartData(final BarChart bar_line, List<ScoreAnalyse> rst) {
        // Requires rst to be non-empty with equal-length points lists, since labels and axis size
        // come from rst.get(0). Each ScoreAnalyse becomes one colored bar set, and the sets are
        // grouped per subject.
        bar_line.clear();
        // Clearing the old data and touch tracking matters because the same chart can be filled
        // again.
        bar_line.resetTracking();


        YAxis leftAxis = bar_line.getAxisLeft();
        // 除了这些界限
        leftAxis.removeAllLimitLines();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 设置Y轴数据显示在左里面
        leftAxis.setDrawAxisLine(true);  // 设置绘制尖位轴线
        leftAxis.setDrawGridLines(false); //去掉背景网格线
        // Bars are scores, so the value axis starts at 0 even when every score is high.
        leftAxis.setAxisMinimum(0f); // 最小值

        YAxis rightAxis = bar_line.getAxisRight();
        rightAxis.setEnabled(false);


        XAxis xAxis = bar_line.getXAxis();
        // 除了这些界限
        xAxis.removeAllLimitLines();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 绘制尖位轴线
        xAxis.setDrawAxisLine(true);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false); //去掉背景网格线

        xAxis.setAxisMinimum(0f); // 最小值

        // Rotates x labels to 330 degrees so longer subject names slant instead of overlapping.
        xAxis.setLabelRotationAngle(330);

        //设置数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < rst.size(); i++) {

            ArrayList<BarEntry> yVals = new ArrayList<>();
            // k gives x positions 1, 2, 3… for this set's points. groupBars later moves each bar
            // into its subject group, so these starting values do not fix the final layout.
            int k= 0 ;
            for (int pointIndex =0; pointIndex< rst.get(i).points.size() ;pointIndex++){
                k++ ;
                // The score string is parsed as a float for the bar height. The point itself is
                // attached as entry data so the marker view can read it when a bar is tapped.
                BarEntry barEntry = new BarEntry(k , Float.valueOf(rst.get(i).points.get(pointIndex).score).floatValue());
                barEntry.setData(rst.get(i).points.get(pointIndex));
                yVals.add(barEntry);
            }


            BarDataSet set1 = new BarDataSet(yVals, rst.get(i).scoreSection);

            // Each set gets a new random RGB color, so colors differ each time the chart is
            // filled.
            int red = (int) (Math.random() * 255);
            int green = (int) (Math.random() * 255);
            int blue = (int) (Math.random() * 255);
            set1.setColor(Color.rgb(red , green ,blue));

            dataSets.add(set1);
        }

        // pcs maps integer x positions to subject labels: slot 0 is empty, odd slots 1, 3, 5… hold
        // subjects in order, and the rest are empty. With 3 subjects and 4 sets, the loop runs
        // k=1..11 and gives [null, s0, null, s1, null, s2, null, null, null, null, null, null].
        ArrayList<ScoreChartPoint> pcs = new ArrayList<>();
        pcs.add(null);
        List<ScoreChartPoint> points = rst.get(0).points;
        int index = 0 ;
        for (int k= 1 ;k<points.size()*rst.size();k++){
            if(isOdd(k)){
                if(index<points.size()){
                    pcs.add(points.get(index));
                    index++;
                }else {
                    pcs.add(null);
                }
            }else{
                pcs.add(null);
            }
        }
        Log.i("=======bar_pcs==2 " ,pcs.toString());
        MyMarkerViewClassPersonalAnalyse mv = new MyMarkerViewClassPersonalAnalyse(getActivity(),
                R.layout.score_markerview_class_analyse);

        // 设置图表
        mv.setChartView(bar_line);
        // 设置标记
        bar_line.setMarker(mv);

        leftAxis.setAxisMinimum(0);
        leftAxis.setStartAtZero(true);

        bar_line.notifyDataSetChanged();
        // Labels are looked up by truncating the axis value into pcs. Values past the axis
        // maximum, past the end of pcs, or on empty slots return "", so only odd positions show
        // subject names.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value > xAxis.getAxisMaximum()){
                    return "";
                }
                int position = (int) value;
                if(position<pcs.size()){
                    if(pcs.get(position)!= null) {
                        return  pcs.get(position).subjectName;
                    }else {
                        return "";
                    }
                }else{
                    return "" ;
                }
            }

        });
        // Animates the bars growing upward over 2.5 seconds.
        bar_line.animateY(2500);


        // 设置数据信息
        BarData data = new BarData(dataSets);
        // LargeValueFormatter abbreviates large bar values with suffixes instead of printing every
        // digit.
        data.setValueFormatter(new LargeValueFormatter());
        bar_line.setData(data);

        int labelCount = rst.get(0).points.size();
        int groupSize  = rst.size();
        // Two x units per subject plus one: 3 subjects gives an axis of 0..7, which places the odd
        // label slots 1, 3 and 5 one per subject.
        int maxIndex = labelCount*2+1;
        xAxis.setAxisMaximum(maxIndex);// 设置x轴的最大值
        xAxis.setAxisMinimum( 0f); // 最小值
        xAxis.setLabelCount(maxIndex , false);
        // With 4 sets the bar width is (1.88 − 3×0.06)/4 = 0.425. Groups are then
        // sets×(width+barSpace)+groupSpace = 4×0.485+0.12 = 2.06 wide, so 3 groups start at 0,
        // 2.06 and 4.12, with centres near 1.03, 3.09 and 5.15, close to label slots 1, 3 and 5.
        data.setBarWidth((1.88f -(groupSize-1)*0.06f)/groupSize);
        // Grouping starts at x = 0, with 0.12 between groups and 0.06 between bars. The sets must
        // already be in data, and the bar width set, before this call.
        data.groupBars(0f,0.12f,0.06f);

        bar_line.setData(data);
    }


    /**
     * 判断该数是否为奇数
     */
    public static boolean isOdd(int i){

        // Exact for the k ≥ 1 values passed here. For negative odd numbers Java's % yields -1, so
        // they return false.
        return i % 2  == 1;
    }


    /**
     * Loads the student list for the selected exam. It reads batchs[batchIndex], so callers first
     * check that batchIndex is not -1 and that the lists are non-empty.
     */
    private void getScoreAnalysis() {
        Log.i("======== " ,"加载分析数据");
        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(getActivity(), "token");
        map.put("token" ,token);
        map.put("gradeId" ,gradeClass.gradeId);
        map.put("classId" ,gradeClass.class_id);
        map.put("examId" ,batchs.get(batchIndex).id);
        // Logs the request parameters from a copy with the token removed, leaving the map that is
        // sent intact.
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("========= " ,new Gson().toJson(logMap ));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_REPORT_CARD_CLASS, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // students is cleared before refilling, and the empty view replaces the
                        // list when the response has no rows.
                        students.clear();
                        if(model.rst!=null && model.rst.size()>0){
                            for(Rst rst : model.rst){
                                Student student = new Student();
                                student.studentCode = rst.studentCode ;
                                student.name = rst.studentName ;
                                student.id = rst.studentId;
                                students.add(student);
                            }
                        }
                        if(students.size()>0){
                            rv_student.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }else {
                            rv_student.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        adapter.setDatas(students);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // A failed request shows the empty view rather than the previous exam's students.
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        students.clear();
                        rv_student.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        adapter.setDatas(students);
                    }
                });
            }
        });
    }

    /**
     * Opens the score dialog for the tapped row. position indexes students, which adapter also
     * displays.
     */
    @Override
    public void onItemQueryClick(ScoreClassStudentAdapter.MyViewHolder holder, int position) {
        Log.i("========== " ,"查看");
        Log.i("======== " ,students.get(position).toString());
        showPersonalScoreAnalysisDialog(getActivity() ,students.get(position) ,gradeClass);
    }

    /**
     * Fetches one student's per-subject scores for the current class and exam. It turns each
     * response row into four parallel series (personal, highest, lowest, average), then fills the
     * chart and the table in the dialog.
     */
    private void getPersonalScoreAnalysis( Student student,  GradeClass gradeClass, final BarChart bar_line, final RelativeLayout rl_panel , NoScrollRecyclerView rv ,ScoreClassChartGroupAdapter adapter) {
        Log.i("======= " ,"获取个人分析数据");
        Map<String, String> map = new HashMap<>();
        String token = SpUtils.readStringValue(getActivity(), "token");
        map.put("token" ,token);
        map.put("gradeId" ,gradeClass.gradeId);
        map.put("classId" ,gradeClass.class_id);
        // Uses the batch selected at the moment the dialog opens, so batchIndex must be valid
        // then.
        map.put("examId" ,batchs.get(batchIndex).id);
        map.put("studentId",student.id);

        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("======== " ,new Gson().toJson(logMap ));
        XutilsHttp.get(getActivity(), GlobalUrl.SCORE_ANALYSIS_REPORT_CARD_PERSON_INFO_CLASS, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // If the response has rows, there are always four series of equal length, one
                // point per row. If it has none, the list stays empty and the chart panel is
                // hidden.
                if(getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<ScoreAnalyse> scoreAnalyses = new ArrayList<>();
                        if(model.rst!=null && model.rst.size()>0){
                            ScoreAnalyse scoreAnalyse = new ScoreAnalyse();
                            scoreAnalyse.scoreSection = "个人分数";
                            List<ScoreChartPoint> points= new ArrayList<>();

                            ScoreAnalyse scoreAnalyse1 = new ScoreAnalyse();
                            scoreAnalyse1.scoreSection = "最高分";
                            List<ScoreChartPoint> points1= new ArrayList<>();


                            ScoreAnalyse scoreAnalyse2 = new ScoreAnalyse();
                            scoreAnalyse2.scoreSection = "最低分";
                            List<ScoreChartPoint> points2= new ArrayList<>();


                            ScoreAnalyse scoreAnalyse3 = new ScoreAnalyse();
                            scoreAnalyse3.scoreSection = "平均分";
                            List<ScoreChartPoint> points3= new ArrayList<>();

                            for(Rst rst : model.rst){
                                // Each score string must parse as a number; Double.valueOf then
                                // intValue truncates it, so "87.5" is shown as "87".
                                points.add(new ScoreChartPoint("个人成绩" , rst.subjectName ,String.valueOf(Double.valueOf(rst.persnalScore).intValue()) , ""));
                                points1.add(new ScoreChartPoint("最高分" , rst.subjectName ,String.valueOf(Double.valueOf(rst.maxScore).intValue()) , ""));
                                points2.add(new ScoreChartPoint("最低分" , rst.subjectName ,String.valueOf(Double.valueOf(rst.minScore).intValue()) , ""));
                                points3.add(new ScoreChartPoint("平均分" , rst.subjectName ,String.valueOf(Double.valueOf(rst.avgScore).intValue()) , ""));
                            }
                            scoreAnalyse.points= points;
                            scoreAnalyses.add(scoreAnalyse);

                            scoreAnalyse1.points= points1;
                            scoreAnalyses.add(scoreAnalyse1);


                            scoreAnalyse2.points= points2;
                            scoreAnalyses.add(scoreAnalyse2);


                            scoreAnalyse3.points= points3;
                            scoreAnalyses.add(scoreAnalyse3);
                        }

                        // Only a non-empty list reaches setBarChartData, which meets its need for
                        // rst.get(0).
                        if(scoreAnalyses.size()>0){
                            setBarChartData(bar_line , scoreAnalyses);
                            rl_panel.setVisibility(View.VISIBLE);
                        }else{
                            bar_line.notifyDataSetChanged();
                            bar_line.clear();
                            rl_panel.setVisibility(View.GONE);
                        }



                        List<ScoreAnalyse> result  = new ArrayList<>();

                        // The table gets a leading 科目 column built from the first series' subject
                        // names, followed by the four score series, giving five columns when data
                        // exists.
                        if(scoreAnalyses.size()!= 0 && scoreAnalyses.get(0).points.size()!=0){
                            ScoreAnalyse scoreAnalyse = new ScoreAnalyse();
                            scoreAnalyse.scoreSection = "科目";
                            List<ScoreChartPoint> points= new ArrayList<>();
                            for(ScoreChartPoint scp:scoreAnalyses.get(0).points){
                                points.add(new ScoreChartPoint(scp.subjectName ,scp.subjectName, "") );
                            }
                            scoreAnalyse.points= points;
                            result.add(scoreAnalyse);
                            result.addAll(scoreAnalyses);
                        }
                        if(result.size()!=0){
                            // The grid span equals the column count, so each ScoreAnalyse becomes
                            // one column of the table.
                            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), result.size());
                            rv.setLayoutManager(gridLayoutManager);
                        }
                        // Called even when result is empty, which clears the table; the layout
                        // manager is then left as it was.
                        adapter.setDatas(result);

                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
