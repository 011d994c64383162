/*
 * Entry screen for multifunctional-classroom booking. It holds a chosen date, which starts as
 * today, and the chosen class sections, and it links to the booking, record and statistics
 * screens. At creation it registers with AppManager, builds today's WeekDate and requests the full
 * section list, whose rows are appended to allSections as unchecked entries. Either select button
 * sends allSections and the date to the section screen for a result. onActivityResult replaces
 * both, refills selectedSections with the checked entries and switches which select button is
 * visible. The query button forwards the selection only when at least one section is checked.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementMainSectionAdapter;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 多功能教室管理
 */

public class MultifunctionalClassroomManagementMainActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back; //返回按钮
    /**
     * The first button is shown while nothing is selected and the second once sections are chosen.
     * Both open the same section screen.
     */
    private LinearLayout ll_selectDateSection, ll_selectDateSection2;//选择日期、节次的按钮
    private TextView tv_date;//日期
    private NoScrollRecyclerView rv_section; //显示节次
    private MultifunctionalClassroomManagementMainSectionAdapter sectionAdapter;
    private Button btn_query;//查询
    private RelativeLayout rl_myMakeAnAppointment;//我的预约
    private RelativeLayout rl_multifunctionalClassroomUse;//多功能教室使用
    private RelativeLayout rl_multifunctionalClassroomAnalysis;//多功能教室使用情况分析
    private RelativeLayout rl_multifunctionalClassroomUseRecord; //多功能教室使用记录（领导视角）

    /**
     * Every section carries its isCheck flag. The list starts empty, is filled by getSectionList,
     * and is replaced wholesale by the list returned from the section screen.
     */
    private List<MultifunctionalClassroomManagementSection> allSections = new ArrayList<>();//所有节次

    /**
     * The grid adapter holds this same list object, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private List<MultifunctionalClassroomManagementSection> selectedSections = new ArrayList<>();//选中的节次
    private WeekDate selectedWeekDate;//选中的日期

    /**
     * Request code that onActivityResult matches to recognize a return from the section screen.
     */
    private static final int REQUEST_SELECT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        ImmersionBar.with(this).navigationBarColor(R.color.black).init();
        setContentView(R.layout.activity_multifunctionalclassroommanagementmain);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_selectDateSection.setOnClickListener(this);
        ll_selectDateSection2.setOnClickListener(this);
        btn_query.setOnClickListener(this);
        rl_myMakeAnAppointment.setOnClickListener(this);
        rl_multifunctionalClassroomUse.setOnClickListener(this);
        rl_multifunctionalClassroomUseRecord.setOnClickListener(this);
        rl_multifunctionalClassroomAnalysis.setOnClickListener(this);

    }

    private void initData() {
        long currentTime = System.currentTimeMillis();
        // Today's date is captured once from currentTime and stored as the weekday text, the day,
        // "MM.dd", "MM月dd日" and "yyyy-MM-dd" strings, and an is-today flag. The picker then
        // receives this as its starting date.
        selectedWeekDate = new WeekDate(TimeUtils.getWeekly2(currentTime),
                new SimpleDateFormat("dd").format(new Date(currentTime)),
                new SimpleDateFormat("MM.dd").format(new Date(currentTime)),
                new SimpleDateFormat("MM月dd日").format(new Date(currentTime)),
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(currentTime)),
                TimeUtils.isToday(currentTime));
        getSectionList();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_selectDateSection = (LinearLayout) findViewById(R.id.ll_selectDateSection);
        ll_selectDateSection2 = (LinearLayout) findViewById(R.id.ll_selectDateSection2);
        tv_date = (TextView) findViewById(R.id.tv_date);
        rv_section = (NoScrollRecyclerView) findViewById(R.id.rv_section);
        // Selected sections are laid out five per row, so seven chosen sections fill one row and
        // two cells of a second row.
        FullyGridLayoutManager flmSection = new FullyGridLayoutManager(this, 5);
        rv_section.setLayoutManager(flmSection);
        sectionAdapter = new MultifunctionalClassroomManagementMainSectionAdapter(this, selectedSections);
        rv_section.setAdapter(sectionAdapter);
        btn_query = (Button) findViewById(R.id.btn_query);
        rl_myMakeAnAppointment = (RelativeLayout) findViewById(R.id.rl_myMakeAnAppointment);
        rl_multifunctionalClassroomUse = (RelativeLayout) findViewById(R.id.rl_multifunctionalClassroomUse);
        rl_multifunctionalClassroomUseRecord = (RelativeLayout) findViewById(R.id.rl_multifunctionalClassroomUseRecord);
        rl_multifunctionalClassroomAnalysis = (RelativeLayout) findViewById(R.id.rl_multifunctionalClassroomAnalysis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_selectDateSection:
                Intent intent = new Intent(this, MultifunctionalClassroomManagementSectionActivity.class);
                // The cast succeeds because allSections is always an ArrayList. If the section
                // request has not answered yet, the screen receives an empty list.
                intent.putParcelableArrayListExtra("allSections", (ArrayList<? extends Parcelable>) allSections);
                intent.putExtra("selectedWeekDate", selectedWeekDate);
                startActivityForResult(intent, REQUEST_SELECT);
                break;
            case R.id.ll_selectDateSection2:
                Intent intent2 = new Intent(this, MultifunctionalClassroomManagementSectionActivity.class);
                intent2.putParcelableArrayListExtra("allSections", (ArrayList<? extends Parcelable>) allSections);
                intent2.putExtra("selectedWeekDate", selectedWeekDate);
                startActivityForResult(intent2, REQUEST_SELECT);
                break;
            case R.id.btn_query:
                // Booking needs at least one section. With none selected, only the toast is shown.
                if (selectedSections.size()>0) {
                    Intent intent3 = new Intent(this, MultifunctionalClassroomManagementMakeAnAppointmentActivity.class);
                    intent3.putParcelableArrayListExtra("selectedSections", (ArrayList<? extends Parcelable>) selectedSections);
                    intent3.putExtra("selectedWeekDate", selectedWeekDate);
                    startActivity(intent3);
                } else {
                    Toast.makeText(this, "请选择预约日期及上课节次", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_myMakeAnAppointment: //我的预约
                startActivity(new Intent(this, MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.class));
                break;
            case R.id.rl_multifunctionalClassroomUse: //多功能教室使用
                startActivity(new Intent(this, MultifunctionalClassroomManagementUseActivity.class));
                break;
            case R.id.rl_multifunctionalClassroomAnalysis: //多功能教室使用情况分析
                startActivity(new Intent(this, MultifunctionalClassroomManagementStatisticsActivity.class));
                break;
            case R.id.rl_multifunctionalClassroomUseRecord: //多功能教室使用记录（领导视角）
                startActivity(new Intent(this, MultifunctionalClassroomManagementUseLeaderRecordActivity.class));
                break;
        }
    }

    /**
     * 获取节次列表
     */
    private void getSectionList() {
        Map<String, String> params = new HashMap<>();
        // The stored token and a flag of "2" are sent as query parameters with the section-list
        // request.
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("flag", "2");
        XutilsHttp.get4(this, GlobalUrl.ALL_SECTION_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The list change is posted to the UI thread, the same thread on which the click
                // handlers read allSections.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves allSections unchanged, so the picker would
                        // then get an empty list.
                        if (model.rst != null && model.rst.size() != 0) {
                            for (Rst section : model.rst) {
                                // Each server row becomes an unchecked section carrying its id and
                                // name. Checking happens only in the section screen.
                                allSections.add(new MultifunctionalClassroomManagementSection(section.id, section.name, false));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure allSections stays as it was, and nothing retries the request.
                        Toast.makeText(MultifunctionalClassroomManagementMainActivity.this, "获取节次列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * 选择节次后返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with non-null data is handled. That value equals
        // Activity.RESULT_CANCELED, so the section screen's result must carry 0 to be applied.
        if (requestCode == REQUEST_SELECT && resultCode == 0 && data != null) {
            selectedWeekDate = data.getParcelableExtra("selectedWeekDate");
            if (selectedWeekDate != null) {
                // The label is built from dateMD2 and the weekday, separated by a space. When the
                // returned date is null, the previous text stays.
                tv_date.setText(selectedWeekDate.dateMD2 + " " + selectedWeekDate.week);
            }
            selectedSections.clear();
            // The returned list replaces the local one, so the next picker launch starts from the
            // returned check states. If it is null, the loop below is skipped and no section stays
            // selected.
            allSections = data.getParcelableArrayListExtra("allSections");
            if (allSections != null && allSections.size() > 0) {
                for (MultifunctionalClassroomManagementSection section : allSections) {
                    if (section.isCheck) {
                        selectedSections.add(section);
                    }
                }
            }

            // Selecting at least one section hides the first button and shows the second.
            // Returning with none selected restores the first.
            if (selectedSections.size()>0) {
                ll_selectDateSection.setVisibility(View.GONE);
                ll_selectDateSection2.setVisibility(View.VISIBLE);
            } else {
                ll_selectDateSection.setVisibility(View.VISIBLE);
                ll_selectDateSection2.setVisibility(View.GONE);
            }
            // selectedSections is the list the adapter already holds, so this call refreshes the
            // grid with the rebuilt selection.
            sectionAdapter.setDatas(selectedSections);

        }
    }


}
