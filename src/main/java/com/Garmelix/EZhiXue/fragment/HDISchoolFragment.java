/*
 * Shows a school's hidden-danger investigation summary: six tappable count rows that open filtered
 * list screens, a report link, and a pie chart of the to-be-processed, processing and processed
 * counts. onCreateView builds the view once and caches it, setting up the views, the chart styling
 * and the click listeners before the first lazyLoad. lazyLoad fetches the analysis only when the
 * view is prepared, the inherited isVisible flag is set and no successful load has happened yet.
 * getAnalysisData sends the stored token, and its callback hands the first result record to
 * updateUI on the UI thread. updateUI fills the text counts and redraws the chart through
 * setPieChart. An HDInvestigation event or a call to refreshData fetches again regardless of the
 * lazy-load flags.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.HDIListActivity;
import com.Garmelix.EZhiXue.activity.HDIReportFormActivity;
import com.Garmelix.EZhiXue.activity.HDISchoolListActivity;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.HDInvestigation;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every row and as the chart's selection listener; both selection
 * callbacks are empty.
 */
public class HDISchoolFragment extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {

    private RelativeLayout  rl_majorHiddenDanger;//重大隐患
    private RelativeLayout  rl_deferredProcessing;//超期未处理
    private RelativeLayout  rl_toBeRectifyAndRectify;//待整改复查
    private RelativeLayout  rl_beProcess;//待处理
    private RelativeLayout  rl_processing;//处理中
    private RelativeLayout  rl_processed;//已处理
    private TextView tv_majorDangerCount;//重大隐患——数量
    private TextView tv_delayCount;//整改期已超期——数量
    private TextView tv_rectifiedCount;//已销号
    private TextView tv_toBeProsessedCount;//待处理
    private TextView tv_prosessingCount;//处理中
    private TextView tv_prosessedCount;//已处理
    private PieChart pc_hdi;//隐患调查——分析
    private TextView tv_forms;//隐患报表
    /**
     * Root view kept across onCreateView calls, so the layout, listeners and loaded counts survive
     * the fragment's view being recreated.
     */
    private View view;
    /**
     * Typeface for the slice value labels; it is set in initPieChart and read in setPieChart, so
     * the chart must be initialised before any data arrives.
     */
    private Typeface tf;
    //fragment是否显示并和已加载过调查数据
    private boolean isPrepared;
    /**
     * Set only after a response with at least one record, so an empty or failed fetch lets the
     * next lazyLoad try again.
     */
    private boolean mHasLoadedOnce;

    public HDISchoolFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call; initView must come first because the other init steps
        // use the fields it fills, and isPrepared is set just before lazyLoad so that call can
        // pass its guard.
        if(view==null){
            view = inflater.inflate(R.layout.fragment_hdischool,null);
            initView(view);
            initData();
            initListener();
            isPrepared = true;
            lazyLoad();
            //注册事件
            registEvent();
        }
        //缓存的view需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        rl_majorHiddenDanger.setOnClickListener(this);
        rl_deferredProcessing.setOnClickListener(this);
        rl_toBeRectifyAndRectify.setOnClickListener(this);
        rl_beProcess.setOnClickListener(this);
        rl_processing.setOnClickListener(this);
        rl_processed.setOnClickListener(this);
        tv_forms.setOnClickListener(this);
    }

    private void initData() {
        initPieChart(pc_hdi);
    }

    private void initView(View view) {
        rl_majorHiddenDanger = (RelativeLayout) view.findViewById(R.id.rl_majorHiddenDanger);
        rl_deferredProcessing = (RelativeLayout) view.findViewById(R.id.rl_deferredProcessing);
        rl_toBeRectifyAndRectify = (RelativeLayout) view.findViewById(R.id.rl_toBeRectifyAndRectify);
        rl_beProcess = (RelativeLayout) view.findViewById(R.id.rl_beProcess);
        rl_processing = (RelativeLayout) view.findViewById(R.id.rl_processing);
        rl_processed = (RelativeLayout) view.findViewById(R.id.rl_processed);
        tv_majorDangerCount = (TextView) view.findViewById(R.id.tv_majorDangerCount);
        tv_delayCount = (TextView) view.findViewById(R.id.tv_delayCount);
        tv_rectifiedCount = (TextView) view.findViewById(R.id.tv_rectifiedCount);
        tv_toBeProsessedCount = (TextView) view.findViewById(R.id.tv_toBeProsessedCount);
        tv_prosessingCount = (TextView) view.findViewById(R.id.tv_prosessingCount);
        tv_prosessedCount = (TextView) view.findViewById(R.id.tv_prosessedCount);
        pc_hdi = (PieChart) view.findViewById(R.id.pc_hdi);
        tv_forms = (TextView) view.findViewById(R.id.tv_forms);
    }

    public static HDISchoolFragment newInstance(){
        return new HDISchoolFragment();
    }
    @Override
    protected void lazyLoad() {
        // Any one condition blocks the fetch: views not yet built, fragment not visible, or data
        // already shown; refreshData does not go through this guard.
        if(!isPrepared || !isVisible || mHasLoadedOnce){
            return;
        }else{
            getAnalysisData();
        }
    }
    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Flag values belong to each target activity: "1" and "2" select different lists in
        // HDISchoolListActivity than in HDIListActivity.
        switch (view.getId()){
            case R.id.rl_majorHiddenDanger://重大隐患
                intent = new Intent(getActivity(),HDISchoolListActivity.class);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.rl_deferredProcessing://超期未处理
                intent = new Intent(getActivity(),HDISchoolListActivity.class);
                intent.putExtra("flag","2");
                startActivity(intent);
                break;
            case R.id.rl_toBeRectifyAndRectify://待整改复查
                intent = new Intent(getActivity(),HDISchoolListActivity.class);
                intent.putExtra("flag","3");
                startActivity(intent);
                break;
            case R.id.tv_forms://隐患调查报表
                startActivity(new Intent(getActivity(), HDIReportFormActivity.class));
                break;
            case R.id.rl_beProcess://待处理
                intent = new Intent(getActivity(),HDIListActivity.class);
                intent.putExtra("flag","0");
                startActivity(intent);
                break;
            case R.id.rl_processing://处理中
                intent = new Intent(getActivity(),HDIListActivity.class);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.rl_processed://已处理
                intent = new Intent(getActivity(),HDIListActivity.class);
                intent.putExtra("flag","2");
                startActivity(intent);
                break;
        }
    }
    private void initPieChart(PieChart pc) {
        // With percent values on, the chart turns each entry into its share of the sum of all
        // entries, which PercentFormatter later prints with a percent sign.
        pc.setUsePercentValues(true);
        pc.getDescription().setEnabled(false);
        pc.setExtraOffsets(5, 10, 5, 5);

        pc.setDragDecelerationFrictionCoef(0.95f);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        pc.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        // This replaces the offsets set above, leaving 20 on the left and right and none on the
        // top and bottom.
        pc.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        pc.setDrawHoleEnabled(true);
        pc.setHoleColor(Color.WHITE);

        pc.setTransparentCircleColor(Color.WHITE);
        pc.setTransparentCircleAlpha(110);

        // The transparent circle reaches 61 percent against a 58 percent hole, leaving a thin
        // translucent ring at the inner edge of the slices.
        pc.setHoleRadius(58f);
        pc.setTransparentCircleRadius(61f);

        pc.setDrawCenterText(true);

        pc.setRotationAngle(0);
        // enable rotation of the chart by touch
        pc.setRotationEnabled(true);
        pc.setHighlightPerTapEnabled(true);

        // add a selection listener
        pc.setOnChartValueSelectedListener(this);

        Legend legend = pc.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        // The legend is disabled, so the alignment settings above only take effect if it is
        // enabled again.
        legend.setEnabled(false);
    }

    private void getAnalysisData() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("token", SpUtils.readStringValue(getActivity(),"token"));
        XutilsHttp.get(getContext(), GlobalUrl.HIDDEN_TROUBLE_INVESTIGATION_SCHOOL_ANALYSE_URL, paramMap, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The response may arrive after the fragment is detached; getActivity then returns
                // null and the result is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // View updates are posted to the main thread whatever thread the callback runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first record of rst is used; a null or empty rst leaves the
                        // display and mHasLoadedOnce unchanged.
                        if (model.rst != null && model.rst.size()>0) {
                            mHasLoadedOnce = true;
                            updateUI(model.rst.get(0));
                        }
                    }
                });

            }

            // A failure leaves the previous counts on screen and mHasLoadedOnce untouched, so a
            // later lazyLoad can fetch again.
            @Override
            public void onFail(Throwable e, boolean b) {

            }
        });
    }

    private void updateUI( Rst rst) {
        TextViewUtils.setText(tv_majorDangerCount,rst.majorDangerCount);
        TextViewUtils.setText(tv_delayCount,rst.delayCount);
        TextViewUtils.setText(tv_rectifiedCount,rst.rectifiedCount);
        // The three status rows embed their count in the label, for example "待处理(4)", while the
        // three counts above are shown on their own.
        TextViewUtils.setText(tv_toBeProsessedCount,"待处理("+rst.toBeProsessedCount+")");
        TextViewUtils.setText(tv_prosessingCount,"处理中("+rst.prosessingCount+")");
        TextViewUtils.setText(tv_prosessedCount,"已处理("+rst.prosessedCount+")");
        //显示隐患调查数据分析图
        setPieChart(Float.valueOf(rst.toBeProsessedCount), Float.valueOf(rst.prosessingCount), Float.valueOf(rst.prosessedCount));

    }

    /**
     * Builds one slice per nonzero count, each valued as its fraction of the total, and replaces
     * the chart's data with them.
     */
    private void setPieChart(Float toBeProcessed,Float processing,Float processed) {
        //如果隐患数据全部为0，不显示统计图
        if(toBeProcessed == 0 && processed == 0 &&processing == 0){
            // When all three counts are zero, the existing data is cleared so the no-data text
            // shows instead of a stale chart; this also keeps mTotal below from being zero.
            pc_hdi.clear();
            pc_hdi.setNoDataText("暂无数据");
            return;
        }
        //表格数据集合
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        //表格颜色集合
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Example: counts 2, 3 and 5 give a total of 10 and entries from 0.2, 0.3 and 0.5, which
        // the chart shows as 20%, 30% and 50%.
        float mTotal = toBeProcessed + processing + processed;//总和
        // Entries and colors are appended together in the same order, so skipping a zero count
        // keeps each color matched to its slice.
        if(toBeProcessed != 0){
            entries.add(new PieEntry(FormatUtils.getThreeValidNumber(toBeProcessed / mTotal), "待处理"));
            colors.add(getActivity().getResources().getColor(R.color.hdi_to_be_process_bg));
        }
        if(processing != 0){
            entries.add(new PieEntry(FormatUtils.getThreeValidNumber(processing / mTotal), "处理中"));
            colors.add(getActivity().getResources().getColor(R.color.hdi_processing_bg));
        }
        if(processed != 0){
            entries.add(new PieEntry(FormatUtils.getThreeValidNumber(processed / mTotal), "已处理"));
            colors.add(getActivity().getResources().getColor(R.color.hdi_processed_bg));
        }
        PieDataSet pieDataSet = new PieDataSet(entries, "Election Results");
        // 设置每块之间的间隔
        pieDataSet.setSliceSpace(3f);
        // 当某一块被选中，它将要突出多少。
        pieDataSet.setSelectionShift(5f);
        //设置颜色
        pieDataSet.setColors(colors);
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setValueLinePart1Length(0.2f);
        pieDataSet.setValueLinePart2Length(0.4f);
        // Values are drawn outside the slices on leader lines, whose offset and two segment
        // lengths are set just above.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // 设置表格
        PieData mPieData = new PieData(pieDataSet);
        //转换为百分数
        mPieData.setValueFormatter(new PercentFormatter());
        // 设置数据文本的尺寸。
        mPieData.setValueTextSize(11f);
        // 设置数据文本的颜色。
        mPieData.setValueTextColor(Color.BLACK);
        mPieData.setValueTypeface(tf);
        pc_hdi.setData(mPieData);
        // undo all highlights
        pc_hdi.highlightValues(null);
        pc_hdi.invalidate();
        // Animates the new slices in along the Y axis over 3000 milliseconds.
        pc_hdi.animateY(3000);
    }


    @Override
    public void onDestroy() {
        // Pairs with the registEvent call made when the view is first built.
        super.onDestroy();
        //取消事件注册
        unregistEvent();
    }

    /**
     * Any non-null HDInvestigation event triggers a new fetch; nothing in the event itself is
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HDInvestigation hdInvestigation) {
        if(hdInvestigation != null){
            refreshData();
        }
    }

    /**
     * Unlike lazyLoad, this fetches unconditionally, even after data has already been loaded.
     */
    public void refreshData(){
        //更新数据统计数据
        getAnalysisData();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
