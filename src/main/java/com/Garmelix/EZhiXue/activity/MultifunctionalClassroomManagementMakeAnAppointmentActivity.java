/*
 * Lets the user book multifunctional rooms for a day and a set of periods passed in the launching
 * Intent, and choose a subject and a class from two pickers filled by token-authenticated HTTP
 * requests. initData builds the room list, giving each room its own unchecked copy of the
 * requested periods, and hands that list to the adapter. The adapter's room and period callbacks
 * flip check flags on the shared list. setButton and setMultifunctionalClassroom then rebuild the
 * button state and the summary label from those flags. A period id can be checked in at most one
 * room at a time, and setButton enables booking only when the checked count equals the requested
 * count.
 */
package com.Garmelix.EZhiXue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementMakeAnAppointmentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Grade;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.ListItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroom;
import com.Garmelix.EZhiXue.bean.MultifunctionalClassroomManagementSection;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.ScoreReportCardPoint;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as both adapter callbacks, so every selection change runs
 * through the handlers below.
 */
public class MultifunctionalClassroomManagementMakeAnAppointmentActivity extends BaseActivity implements View.OnClickListener, MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemListener, MultifunctionalClassroomManagementMakeAnAppointmentAdapter.OnItemSectionListener {
    private RelativeLayout rl_back;
    private TextView tv_detail;
    private RelativeLayout rl_subject;
    private TextView tv_subject;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private RecyclerView rv_multifunctionalClassroom;
    private Button btn_makeAnAppointment;
    /**
     * Same list object the adapter is built with in initView and given again in initData, so flag
     * changes made here show after notifyDataSetChanged.
     */
    private List<MultifunctionalClassroom> multifunctionalClassrooms = new ArrayList<>();
    /**
     * Periods requested by the caller; they are the target count for hasAllCheck and the template
     * copied into every room.
     */
    private List<MultifunctionalClassroomManagementSection> selectedSections;
    private WeekDate selectedWeekDate;
    private MultifunctionalClassroomManagementMakeAnAppointmentAdapter adapter;
    private View empty_view;
    private TextView tv_empty;
    private TextView tv_classroom;
    //班级选择器
    private OptionsPickerView pvGradeClassOptions;
    //-------------班级选择器start----------------------
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    /**
     * Kept parallel to gradeOptions1Items: index i holds the classes of grade i, so both lists
     * must grow together.
     */
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<>();
    /**
     * -1 means the user has not confirmed a grade or class in the picker yet.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;
    //-------------班级选择器end------------------------
    //学科选择器
    private OptionsPickerView pvSubjectOptions;
    //-------------学科选择器start----------------------
    private ArrayList<ListItem> subjectItems = new ArrayList<>();
    /**
     * -1 means no subject has been picked yet.
     */
    private int subjectIndex = -1;
    //-------------学科选择器end------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initListener, because both use the adapter and
        // views it looks up.
        setContentView(R.layout.activity_multifunctionalclassroommanagementmakeanappointment);
        initView();
        initData();
        initListener();
        // Paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        btn_makeAnAppointment.setOnClickListener(this);
        // Row taps go to onItemClick and period taps go to onItemSectionClick.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemSectionClickListener(this);
    }

    private void initData() {
        // A missing extra becomes an empty list, so the loops below and hasAllCheck never see
        // null.
        selectedSections = getIntent().getParcelableArrayListExtra("selectedSections");
        if (selectedSections == null) {
            selectedSections = new ArrayList<>();
        }
        selectedWeekDate = getIntent().getParcelableExtra("selectedWeekDate");
        // The detail header is set only when both periods and a date arrived; otherwise it keeps
        // its layout text.
        if (selectedSections != null && selectedSections.size() > 0 && selectedWeekDate != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectedSections.size(); i++) {
                // The separator "、" goes between names only, so names P1 and P2 give "P1、P2".
                if (i == selectedSections.size() - 1) {
                    sb.append(selectedSections.get(i).name);
                } else {
                    sb.append(selectedSections.get(i).name + "、");
                }

            }
            tv_detail.setText(selectedWeekDate.dateMD2 + " " + selectedWeekDate.week + "  " + sb.toString());
        }
        //班级选择器
        initClassOptionPicker();
        //初始化学科选择器
        initSubjectOptionPicker();
        // Both requests complete asynchronously and fill the picker lists later; until then the
        // picker clicks show a toast.
        getGradeClassList();
        getSubjectList();
        // Builds five rooms, indexed 0 to 4 in their names, each with the same equipment text.
        for (int i = 0; i < 5; i++) {
            MultifunctionalClassroom multifunctionalClassroom = new MultifunctionalClassroom();
            multifunctionalClassroom.roomName = "机房" + i;
            List<MultifunctionalClassroomManagementSection> sectionList = new ArrayList<>();
            for (MultifunctionalClassroomManagementSection section : selectedSections) {
                // Each room gets new section objects with isCheck false, so checking a period in
                // one room never flips it in another.
                sectionList.add(new MultifunctionalClassroomManagementSection(section.id, section.name, false));
            }
            multifunctionalClassroom.sections = sectionList;
            multifunctionalClassroom.equipment = "电脑 投影仪 电脑 投影仪 平板 电脑 投影仪 平板";
            multifunctionalClassrooms.add(multifunctionalClassroom);
        }
        // Shows the empty view instead of the list when no rooms were built.
        if (multifunctionalClassrooms.size() > 0) {
            rv_multifunctionalClassroom.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            rv_multifunctionalClassroom.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(multifunctionalClassrooms);
    }


    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_detail = findViewById(R.id.tv_detail);
        rl_subject = findViewById(R.id.rl_subject);
        tv_subject = findViewById(R.id.tv_subject);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        tv_classroom = findViewById(R.id.tv_classroom);
        rv_multifunctionalClassroom = findViewById(R.id.rv_multifunctionalClassroom);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        rv_multifunctionalClassroom.setLayoutManager(layoutManager);
        // The adapter shares multifunctionalClassrooms, which is still empty at this point.
        adapter = new MultifunctionalClassroomManagementMakeAnAppointmentAdapter(this, multifunctionalClassrooms);
        rv_multifunctionalClassroom.setAdapter(adapter);
        btn_makeAnAppointment = findViewById(R.id.btn_makeAnAppointment);

        empty_view = findViewById(R.id.empty_view);
        // The empty view is an included layout, so its text view is looked up inside it.
        tv_empty = empty_view.findViewById(R.id.tv_empty);
        tv_empty.setText("未查询到可预约功能室~");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            //选择科目按钮
            case R.id.rl_subject:
                // The picker opens only after getSubjectList has added at least one item.
                if (subjectItems.size() != 0) {
                    if (pvSubjectOptions != null) {
                        pvSubjectOptions.show();
                    }

                } else {
                    Toast.makeText(this, "暂无学科数据", Toast.LENGTH_SHORT).show();
                }
                break;
            //选择班级按钮
            case R.id.rl_class:
                // Both lists must be non-empty, because the picker reads classes by grade index.
                if (gradeOptions1Items.size() != 0 && classOptions2Items.size() != 0) {
                    if (pvGradeClassOptions != null) {
                        pvGradeClassOptions.show();
                    }

                } else {
                    Toast.makeText(this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_makeAnAppointment:
                makeAnAppointmentClassroom();
                break;
            default:
                break;
        }
    }

    private void makeAnAppointmentClassroom() {
        // Both guards toast and return before anything else runs: first when no rooms exist, then
        // when no period is checked in any room.
        if (multifunctionalClassrooms.size() == 0) {
            Toast.makeText(this, "暂无可预约的功能室", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isCheck(multifunctionalClassrooms)) {
            Toast.makeText(this, "请选择需要预约的功能室", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made in onCreate.
        unregistEvent();
    }

    //--------------班级选择器start--------------------------------
    private void initClassOptionPicker() {// 选项选择器
        // 选项选择器
        pvGradeClassOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (classOptions2Items.get(options1).isEmpty()) {
                    Toast.makeText(MultifunctionalClassroomManagementMakeAnAppointmentActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The label joins the grade text and the class text directly, with no separator.
                String tx = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_class.setText(tx);
                tv_class.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
                // The confirmed positions are stored so later code can map them back to the lists.
                gradeIndex = options1;
                classIndex = options2;
            }
        })

                .setTitleText("班级选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }
    //--------------班级选择器end--------------------------------

    //--------------学科选择器start--------------------------------
    private void initSubjectOptionPicker() {// 选项选择器
        // 选项选择器
        pvSubjectOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                subjectIndex = options1;
                // The subject label shows the picked item's text and switches to the filled-in
                // text colour.
                tv_subject.setText(subjectItems.get(options1).getPickerViewText());
                tv_subject.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        })

                .setTitleText("学科选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // The picker starts with an empty list and is given the list again when getSubjectList
        // adds items.
        pvSubjectOptions.setPicker(subjectItems);
    }
    //--------------学科选择器end--------------------------------

    //---------获取班级数据Start-------------------------
    private void getGradeClassList() {
        Map<String, String> map = new HashMap<String, String>();
        // The request sends only the token stored under the "token" key.
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.GRADE_CLASS_ALL_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {
                // Picker and list updates are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves both lists empty, so the class picker
                        // keeps showing its toast.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        // Each result row adds one grade and exactly one class list, empty if
                        // needed, so the two lists stay the same length.
                        for (Rst rst : model.rst) {
                            //年级
                            gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                            //班级
                            if (rst.classList != null && rst.classList.size() != 0) {
                                ArrayList<GradeClass> grade2List = new ArrayList<>();
                                for (ScoreReportCardPoint point2 : rst.classList) {
                                    grade2List.add(new GradeClass(point2.classId, point2.className));
                                }
                                classOptions2Items.add(grade2List);
                            } else {
                                classOptions2Items.add(new ArrayList<GradeClass>());
                            }
                        }
                        // The picker is given both levels after the whole loop, so it sees aligned
                        // grade and class lists.
                        pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);

                    }
                });

            }


            // Errors are ignored; the lists stay empty and the click handler reports no data.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
    //---------获取班级数据End---------------------------


    //---------获取学科数据Start-------------------------
    private void getSubjectList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get4(this, GlobalUrl.ALL_SUBJECT_LIST_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves subjectItems empty.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        for (Rst rst : model.rst) {
                            //学科
                            subjectItems.add(new ListItem(rst.id, rst.subject_name));
                            // The picker is handed the growing list after each item is added.
                            pvSubjectOptions.setPicker(subjectItems);
                        }
                    }
                });

            }


            // Errors are ignored here as well, leaving the subject list empty.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
    //---------获取学科数据End---------------------------

    @Override
    public void onItemClick(MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder holder, int position) {
        // Tapping a checked room unchecks it and all its periods; tapping an unchecked room first
        // clears every room, then checks all of its periods.
        if (multifunctionalClassrooms.get(position).isCheck) {
            for (MultifunctionalClassroomManagementSection multifunctionalClassroomManagementSection : multifunctionalClassrooms.get(position).sections) {
                multifunctionalClassroomManagementSection.isCheck = false;
            }
            multifunctionalClassrooms.get(position).isCheck = false;
        } else {
            // Clearing first keeps each period id checked in only one room, because the chosen
            // room claims every period.
            cancelAllCheck();
            multifunctionalClassrooms.get(position).isCheck = true;
            for (MultifunctionalClassroomManagementSection multifunctionalClassroomManagementSection : multifunctionalClassrooms.get(position).sections) {
                multifunctionalClassroomManagementSection.isCheck = true;
            }

        }
        // The button state and summary are recomputed after every tap from the updated flags.
        adapter.notifyDataSetChanged();
        setButton();
        setMultifunctionalClassroom(multifunctionalClassrooms);
    }

    //Section选择
    @Override
    public void onItemSectionClick(MultifunctionalClassroomManagementMakeAnAppointmentAdapter.MyViewHolder holder, int position, int positionItem) {
        // Unchecking a period keeps the room checked only while at least one of its other periods
        // is still checked.
        if (multifunctionalClassrooms.get(position).sections.get(positionItem).isCheck) {
            multifunctionalClassrooms.get(position).sections.get(positionItem).isCheck = false;
            if (isHasCheck(multifunctionalClassrooms.get(position).sections)) {
                multifunctionalClassrooms.get(position).isCheck = true;
            } else {
                multifunctionalClassrooms.get(position).isCheck = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            // A period can be checked only if no room already has a checked period with the same
            // id; otherwise a toast names the period and nothing changes.
            if (!isSectionCheck(multifunctionalClassrooms.get(position).sections.get(positionItem).id)) {
                multifunctionalClassrooms.get(position).sections.get(positionItem).isCheck = true;
                multifunctionalClassrooms.get(position).isCheck = true;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, multifunctionalClassrooms.get(position).sections.get(positionItem).name + "已选择", Toast.LENGTH_SHORT).show();
            }

        }
        setButton();
        setMultifunctionalClassroom(multifunctionalClassrooms);
    }

    /**
     * For each checked room, appends the room name, then its checked period names, then " \n".
     * Room R with P1 and P2 gives "RP1、P2、", which the substring trims to "RP1、P2".
     */
    private void setMultifunctionalClassroom(List<MultifunctionalClassroom> multifunctionalClassrooms) {
        StringBuffer sb = new StringBuffer();
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            if (multifunctionalClassroom.isCheck) {
                StringBuffer sb2 = new StringBuffer();
                sb2.append(multifunctionalClassroom.roomName);
                for (int i = 0; i < multifunctionalClassroom.sections.size(); i++) {
                    if (multifunctionalClassroom.sections.get(i).isCheck) {
                        sb2.append(multifunctionalClassroom.sections.get(i).name + "、");
                    }
                }
                // The substring drops the final character, which is the trailing "、" when at least
                // one period was appended.
                sb.append(sb2.toString().substring(0, sb2.toString().length() - 1) + " \n");
            }
        }
        // When nothing is checked the label is cleared.
        tv_classroom.setText(sb.toString());

    }

    /**
     * A disabled button is shown at half opacity.
     */
    private void setButton() {
        if (hasAllCheck(multifunctionalClassrooms, selectedSections)) {
            btn_makeAnAppointment.setEnabled(true);
            btn_makeAnAppointment.setAlpha(1);
        } else {
            btn_makeAnAppointment.setEnabled(false);
            btn_makeAnAppointment.setAlpha(0.5f);
        }
    }

    /**
     * True as soon as any period in the list is checked, false for an empty list.
     */
    private boolean isHasCheck(List<MultifunctionalClassroomManagementSection> sections) {
        for (MultifunctionalClassroomManagementSection section : sections) {
            if (section.isCheck) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts checked periods across all rooms and compares the count with the requested periods.
     * With three requested, one checked in room 0 plus two in room 1 gives 3, so the result is
     * true.
     */
    private boolean hasAllCheck(List<MultifunctionalClassroom> multifunctionalClassrooms, List<MultifunctionalClassroomManagementSection> selectedSections) {
        int selectedSectionNum = 0;
        for (MultifunctionalClassroom m : multifunctionalClassrooms) {
            for (MultifunctionalClassroomManagementSection s : m.sections) {
                if (s.isCheck) {
                    selectedSectionNum++;
                }
            }
        }
        if (selectedSectionNum != selectedSections.size()) {
            return false;
        }
        return true;
    }

    /**
     * Collects each room that has at least one checked period; the break stops a room from being
     * added twice.
     */
    private List<MultifunctionalClassroom> getMultifunctionalClassroom(List<MultifunctionalClassroom> multifunctionalClassrooms) {
        List<MultifunctionalClassroom> list = new ArrayList<>();
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            for (MultifunctionalClassroomManagementSection section : multifunctionalClassroom.sections) {
                if (section.isCheck) {
                    list.add(multifunctionalClassroom);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * True if any period in any room is checked.
     */
    private boolean isCheck(List<MultifunctionalClassroom> multifunctionalClassrooms) {
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            for (MultifunctionalClassroomManagementSection section : multifunctionalClassroom.sections) {
                if (section.isCheck) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks across every room for a checked period with this id; unchecked matches are skipped.
     */
    private boolean isSectionCheck(String id) {
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            for (MultifunctionalClassroomManagementSection section : multifunctionalClassroom.sections) {
                if (id.equals(section.id)) {
                    if (section.isCheck) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //取消所有选中
    private void cancelAllCheck() {
        // Clears both the room flags and the period flags, so no room keeps any checked period.
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            multifunctionalClassroom.isCheck = false;
            for (MultifunctionalClassroomManagementSection section : multifunctionalClassroom.sections) {
                section.isCheck = false;
            }
        }
    }
}
