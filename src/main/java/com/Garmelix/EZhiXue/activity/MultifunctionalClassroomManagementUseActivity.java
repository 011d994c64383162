/*
 * Shows a list of function rooms, lets the user select one row, and shows that room's name and
 * sections along with the class and subject to use it for. The room list is built locally in
 * initData. The grade/class and subject choices come from two token-carrying requests whose
 * responses fill the two option pickers. A row tap toggles the single checked room, stores its
 * index in curPosition and enables the use button. The class and subject rows then check that
 * room's flag: rooms with flag "1" show their stored class and subject instead of opening a
 * picker, and the use button hands the selected room to the registration screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MultifunctionalClassroomManagementUseAdapter;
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

public class MultifunctionalClassroomManagementUseActivity extends BaseActivity implements View.OnClickListener, MultifunctionalClassroomManagementUseAdapter.OnItemListener {
    private RelativeLayout rl_back, rl_subject, rl_class;
    private TextView tv_subject, tv_class, tv_classroom;
    private RecyclerView rv_multifunctionalClassroom;
    private MultifunctionalClassroomManagementUseAdapter adapter;
    /**
     * Backing list, shared by reference with the adapter created in initView. Each entry's isCheck
     * marks the selected row, and at most one is true because every selection first calls
     * cancelAllCheck.
     */
    private List<MultifunctionalClassroom> multifunctionalClassrooms = new ArrayList<>();
    private View empty_view;
    private Button btn_use;

    private OptionsPickerView pvGradeClassOptions;
    private ArrayList<Grade> gradeOptions1Items = new ArrayList<>();
    /**
     * Parallel to gradeOptions1Items: every grade in the response adds exactly one class list,
     * empty if the grade has none, so index options1 addresses both lists.
     */
    private ArrayList<ArrayList<GradeClass>> classOptions2Items = new ArrayList<ArrayList<GradeClass>>();
    /**
     * -1 means no choice made, for gradeIndex, classIndex and subjectIndex alike. They are set
     * from the picker callbacks and go back to -1 when the selection is cleared or moves away from
     * a flag "1" room.
     */
    private int gradeIndex = -1;
    private int classIndex = -1;
    private OptionsPickerView pvSubjectOptions;
    private ArrayList<ListItem> subjectItems = new ArrayList<>();
    private int subjectIndex = -1;
    /**
     * Index of the last selected row. It starts at 0, so before any tap the class and subject rows
     * check room 0's flag, and a deselect leaves it unchanged.
     */
    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifunctionalclassroommanagementuse);
        // initView must run first, because initData and initListener use the adapter, the
        // RecyclerView and the buttons created there.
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
        btn_use.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        initClassOptionPicker();
        initSubjectOptionPicker();
        getGradeClassList();
        getSubjectList();
        // Builds five rooms locally. flag is (int)(random*3+1), a value from 1 to 3: for example,
        // random 0.7 gives 3.1, which truncates to "3".
        for (int i = 0; i < 5; i++) {
            MultifunctionalClassroom multifunctionalClassroom = new MultifunctionalClassroom();
            multifunctionalClassroom.roomName = "机房" + i;
            multifunctionalClassroom.flag = (int) (Math.random() * 3 + 1) + "";

            // Only flag "1" rooms carry a preset grade, class and subject, and the click handlers
            // treat such rooms as already booked.
            if (multifunctionalClassroom.flag.equals("1")) {
                multifunctionalClassroom.gradeName = "一年级";
                multifunctionalClassroom.className = "1班";
                multifunctionalClassroom.subjectName = "语文";
            }
            List<MultifunctionalClassroomManagementSection> sections = new ArrayList<>();
            sections.add(new MultifunctionalClassroomManagementSection("3", "第三节", true));
            sections.add(new MultifunctionalClassroomManagementSection("4", "第四节", true));
            multifunctionalClassroom.sections = sections;
            multifunctionalClassroom.equipment = "电脑 投影仪 电脑 投影仪 平板 电脑 投影仪 平板";
            multifunctionalClassrooms.add(multifunctionalClassroom);
        }
        // Five rooms are always added, so the list branch is taken here; the empty view shows only
        // if the list ends up empty.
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
        rl_subject = findViewById(R.id.rl_subject);
        tv_subject = findViewById(R.id.tv_subject);
        rl_class = findViewById(R.id.rl_class);
        tv_class = findViewById(R.id.tv_class);
        rv_multifunctionalClassroom = findViewById(R.id.rv_multifunctionalClassroom);
        FullyLinearLayoutManager mManager = new FullyLinearLayoutManager(MultifunctionalClassroomManagementUseActivity.this);
        rv_multifunctionalClassroom.setLayoutManager(mManager);
        // The adapter gets the same list instance that initData later fills.
        adapter = new MultifunctionalClassroomManagementUseAdapter(MultifunctionalClassroomManagementUseActivity.this, multifunctionalClassrooms);
        rv_multifunctionalClassroom.setAdapter(adapter);
        btn_use = findViewById(R.id.btn_use);
        empty_view = findViewById(R.id.empty_view);
        TextView tv_empty = empty_view.findViewById(R.id.tv_empty);
        tv_empty.setText("未查询到可使用功能室~");
        tv_classroom = findViewById(R.id.tv_classroom);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.rl_subject:
                // A flag "1" room already has a subject, so a toast is shown and the picker is not
                // opened.
                if ("1".equals(multifunctionalClassrooms.get(curPosition).flag)) {
                    Toast.makeText(MultifunctionalClassroomManagementUseActivity.this, "已预约上课科目", Toast.LENGTH_SHORT).show();
                    return;
                }
                // subjectItems stays empty until getSubjectList gets a non-empty response.
                if (subjectItems.size() == 0) {
                    Toast.makeText(MultifunctionalClassroomManagementUseActivity.this, "暂无学科数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pvSubjectOptions != null)
                    pvSubjectOptions.show();
                break;
            case R.id.rl_class:
                if ("1".equals(multifunctionalClassrooms.get(curPosition).flag)) {
                    Toast.makeText(MultifunctionalClassroomManagementUseActivity.this, "已预约上课班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both lists are filled together in getGradeClassList, so either being empty means
                // no grade data has arrived.
                if (gradeOptions1Items.size() == 0 || classOptions2Items.size() == 0) {
                    Toast.makeText(MultifunctionalClassroomManagementUseActivity.this, "暂无班级数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pvGradeClassOptions != null)
                    pvGradeClassOptions.show();
                break;
            case R.id.btn_use:
                useClassroom();
                break;
        }
    }

    /**
     * 打开所选功能室的使用登记页面
     */
    private void useClassroom() {
        Intent intent = new Intent(MultifunctionalClassroomManagementUseActivity.this, MultifunctionalClassroomManagementUseAddActivity.class);
        // The room is put as an extra and read back with getParcelableExtra in the registration
        // screen.
        intent.putExtra("multifunctionalClassroom", multifunctionalClassrooms.get(curPosition));
        startActivity(intent);
    }

    /**
     * 班级选择器
     */
    private void initClassOptionPicker() {
        // The picker is built empty; its data is attached by setPicker once the grade/class
        // response arrives.
        pvGradeClassOptions = new OptionsPickerBuilder(MultifunctionalClassroomManagementUseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // A grade with no classes has an empty second-level list, so get(options2) would
                // fail. The choice is ignored, and the previous label and indexes stay.
                if (classOptions2Items.get(options1).isEmpty()) {
                    return;
                }
                // The label joins grade and class text. For example, options1=1 and options2=0
                // give the second grade's text followed by its first class's text.
                String pickerViewText = gradeOptions1Items.get(options1).getPickerViewText()
                        + classOptions2Items.get(options1).get(options2).getPickerViewText();
                tv_class.setText(pickerViewText);
                tv_class.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
                gradeIndex = options1;
                classIndex = options2;
            }
        }).setTitleText("班级选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
    }

    /**
     * 学科选择器
     */
    private void initSubjectOptionPicker() {
        pvSubjectOptions = new OptionsPickerBuilder(MultifunctionalClassroomManagementUseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                subjectIndex = options1;
                tv_subject.setText(subjectItems.get(options1).getPickerViewText());
                tv_subject.setTextColor(getResources().getColor(R.color.teaching_and_research_management_item_color));
            }
        }).setTitleText("学科选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // Attaches the list instance, which is still empty here; getSubjectList fills it and sets
        // it again.
        pvSubjectOptions.setPicker(subjectItems);
    }

    /**
     * 获取年级班级列表
     */
    private void getGradeClassList() {
        Map<String, String> map = new HashMap<>();
        // The stored token from shared preferences is the only request parameter.
        map.put("token", SpUtils.readStringValue(MultifunctionalClassroomManagementUseActivity.this, "token"));
        XutilsHttp.get4(MultifunctionalClassroomManagementUseActivity.this, GlobalUrl.GRADE_CLASS_ALL_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The handling is posted with runOnUiThread, so the lists and the picker are only
                // touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves both lists empty, and the class row then
                        // shows the no-data toast.
                        if (model.rst == null || model.rst.size() == 0) {
                        } else {
                            // Each rst is one grade, and its classList entries become GradeClass
                            // items.
                            for (Rst rst : model.rst) {
                                gradeOptions1Items.add(new Grade(rst.gradeId, rst.gradeName));
                                if (rst.classList == null || rst.classList.size() == 0) {
                                    classOptions2Items.add(new ArrayList<GradeClass>());
                                    continue;
                                }
                                ArrayList<GradeClass> gradeClasses = new ArrayList<>();
                                for (ScoreReportCardPoint scoreReportCardPoint : rst.classList) {
                                    gradeClasses.add(new GradeClass(scoreReportCardPoint.classId, scoreReportCardPoint.className));
                                }
                                classOptions2Items.add(gradeClasses);
                            }
                            // Sets both levels at once, after every grade has added its class
                            // list, so the indexes line up.
                            pvGradeClassOptions.setPicker(gradeOptions1Items, classOptions2Items);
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
     * 获取学科列表
     */
    private void getSubjectList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(MultifunctionalClassroomManagementUseActivity.this, "token"));
        XutilsHttp.get4(MultifunctionalClassroomManagementUseActivity.this, GlobalUrl.ALL_SUBJECT_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves subjectItems empty, and the subject row then
                        // shows the no-data toast.
                        if (model.rst == null || model.rst.size() == 0) {
                        } else {
                            for (Rst rst : model.rst) {
                                // Each entry becomes a ListItem of its id and subject_name. The
                                // picker is set again after every add, so it ends up holding the
                                // full list.
                                subjectItems.add(new ListItem(rst.id, rst.subject_name));
                                pvSubjectOptions.setPicker(subjectItems);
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

    @Override
    public void onItemClick(final MultifunctionalClassroomManagementUseAdapter.MyViewHolder holder, int position) {
        // Tapping the already checked row clears the selection: all checks go off, the button is
        // disabled and dimmed, and the labels and indexes return to their defaults.
        if (multifunctionalClassrooms.get(position).isCheck) {
            cancelAllCheck();
            multifunctionalClassrooms.get(position).isCheck = false;
            adapter.notifyDataSetChanged();

            btn_use.setEnabled(false);
            btn_use.setAlpha(0.5f);

            tv_classroom.setText("请选择功能室");
            tv_class.setText("上课班级");
            tv_subject.setText("上课科目");
            gradeIndex = -1;
            classIndex = -1;
            subjectIndex = -1;
        } else {
            // curPosition changes only on selection. After a deselect it keeps the old row, but
            // btn_use is disabled then, so useClassroom is not reached.
            // A checked flag "1" room at curPosition still shows its stored labels; they are reset below.
            boolean fromFixedRoom = multifunctionalClassrooms.get(curPosition).isCheck && "1".equals(multifunctionalClassrooms.get(curPosition).flag);
            // Assigned only after fromFixedRoom has read the previously selected row; swapping
            // these two lines would test the newly tapped row instead.
            curPosition = position;
            cancelAllCheck();
            multifunctionalClassrooms.get(position).isCheck = true;
            adapter.notifyDataSetChanged();

            btn_use.setEnabled(true);
            btn_use.setAlpha(1f);
            // Called after the new check is set, so it lists exactly this room.
            setMultifunctionalClassroom(multifunctionalClassrooms);
            // Example: room 0 (flag "1") is selected, then room 2 (flag "2") is tapped; without
            // this, room 0's class and subject labels would stay. Moving between two rooms without
            // flag "1" keeps the user's picks.
            if (fromFixedRoom) {
                tv_class.setText("上课班级");
                tv_subject.setText("上课科目");
                gradeIndex = -1;
                classIndex = -1;
                subjectIndex = -1;
            }

            // Runs after the reset, so a flag "1" room always displays its own stored grade, class
            // and subject.
            if ("1".equals(multifunctionalClassrooms.get(position).flag)) {
                tv_class.setText(multifunctionalClassrooms.get(position).gradeName + multifunctionalClassrooms.get(position).className);
                tv_subject.setText(multifunctionalClassrooms.get(position).subjectName);
            }
        }
    }

    /**
     * 显示已选功能室及其节次
     */
    private void setMultifunctionalClassroom(List<MultifunctionalClassroom> multifunctionalClassrooms) {
        // Builds one line per checked room: the name, a space, the section names joined by 、, then
        // " \n". For example, 机房0 with 第三节 and 第四节 gives "机房0 第三节、第四节 \n".
        StringBuffer sbStringBuffer = new StringBuffer();
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            if (multifunctionalClassroom.isCheck) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(multifunctionalClassroom.roomName + " ");
                for (int i = 0; i < multifunctionalClassroom.sections.size(); i++) {
                    stringBuffer.append(multifunctionalClassroom.sections.get(i).name + "、");
                }
                // Dropping the last character removes the trailing 、, or the space after the name
                // when a room has no sections.
                sbStringBuffer.append(stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) + " \n");
            }
        }

        // With nothing checked, the label keeps its previous text.
        if (!TextUtils.isEmpty(sbStringBuffer.toString())) {
            tv_classroom.setText(sbStringBuffer.toString());
        }
    }

    /**
     * 取消全部选中
     */
    private void cancelAllCheck() {
        // Clears every row, so callers set the one new check afterwards.
        for (MultifunctionalClassroom multifunctionalClassroom : multifunctionalClassrooms) {
            multifunctionalClassroom.isCheck = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
