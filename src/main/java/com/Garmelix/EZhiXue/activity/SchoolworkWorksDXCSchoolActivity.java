/*
 * Shows a teacher's works grouped by subject. A single-tab drop-down menu picks the subject, and a
 * three-column grid under it lists that subject's students. getSchoolworkWorksList requests the
 * list for the value stored under "user_id", turns each returned entry into a DDMItem whose
 * students come from its work list, and then selects the first subject. subjects, subjectIndex and
 * students are shared by the menu click, the network reply and the grid click. students is the
 * same list the grid adapter was built with, and it is refilled in place. An event of type 61
 * reloads everything, and the add button opens the add screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ListDropDownAdapter;
import com.Garmelix.EZhiXue.adapter.SchoolworkWorksAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.DDMItem;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.DropDownMenuCenter;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolworkWorksDXCSchoolActivity extends BaseActivity implements View.OnClickListener, SchoolworkWorksAdapter.OnRecyclerViewItemClickListener {

    private DropDownMenuCenter mDropDownMenu;
    /**
     * One header means one tab, so index 0 in handTabClick is always the subject tab.
     */
    private String headers[] = {"学科"};
    /**
     * Must line up with headers: initData adds exactly one popup, the subject ListView, for the
     * single tab.
     */
    private List<View> popupViews = new ArrayList<>();

    private ListDropDownAdapter subjectAdapter;
    private List<DDMItem> subjects = new ArrayList<>();
    /**
     * Position in subjects of the chosen subject. onItemClick reads it to find the tapped student,
     * so it is reset to 0 whenever subjects is rebuilt.
     */
    private int subjectIndex = 0;

    private SchoolworkWorksAdapter adapter;
    private RecyclerView rv_schoolworkworks;
    /**
     * Handed to the grid adapter at creation, then cleared and refilled rather than replaced, and
     * passed back through setDatas after each change.
     */
    private List<Student> students = new ArrayList<>();

    private TextView tv_title;
    private RelativeLayout rl_back;
    private Button btn_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolworkworksclass);
        // Order matters: initData uses mDropDownMenu from initView, and initListener needs the
        // adapter that initData creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        btn_add.setOnClickListener(this);

    }

    private void initData() {
        //init subject menu
        ListView subjectView = new ListView(this);
        // subjects is still empty here; the reply handler fills it later and passes it again
        // through setDDMitems.
        subjectAdapter = new ListDropDownAdapter(this, subjects);
        subjectView.setDividerHeight(0);
        subjectView.setAdapter(subjectAdapter);
        popupViews.add(subjectView);

        subjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subjectAdapter.setCheckItem(position);
                // For example, picking the second subject sets subjectIndex to 1, copies that
                // subject's students into the grid, and later grid taps read from subjects.get(1).
                subjectIndex = position;
                mDropDownMenu.setTabText(subjects.get(position).name);
                mDropDownMenu.closeMenu();
                students.clear();
                students.addAll(subjects.get(position).students);
                adapter.setDatas(students);
            }
        });


        View schoolworkworksView = getLayoutInflater().inflate(R.layout.schoolworkworks_dropdownmenu_contain_school, null);
        rv_schoolworkworks = schoolworkworksView.findViewById(R.id.rv_schoolworkworks);
        // Three columns, so students fill the grid three per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        rv_schoolworkworks.setLayoutManager(layoutManager);
        adapter = new SchoolworkWorksAdapter(this, students);
        rv_schoolworkworks.setAdapter(adapter);

        // Registers the one tab, its popup list and the grid view as the menu's content area.
        mDropDownMenu.setDropDownMenu(this, Arrays.asList(headers), popupViews, schoolworkworksView);
        mDropDownMenu.setOnTabClick(new DropDownMenuCenter.OnTabClick() {
            @Override
            public void onTabClick(View v, int index, String tabText) {
                Log.i("======= ", index + " " + tabText);
                // Tab taps go through handTabClick instead of opening the popup directly, so an
                // empty subject list shows a notice rather than an empty menu.
                handTabClick(v, index);
            }
        });
        //load data
        getSchoolworkWorksList(0);
    }

    /**
     * 点击标题栏
     *
     * @param v
     * @param index
     */
    private void handTabClick(View v, int index) {
        if (index == 0) {
            handleSubjectClick(subjects, v);
        }
    }

    /**
     * 处理 点击学科
     */
    private void handleSubjectClick(List<DDMItem> list, View view) {
        // Covers both null and empty lists; either one shows the notice and leaves the menu
        // closed.
        if (list != null && list.size() > 0) {
            mDropDownMenu.switchMenu(view);
        } else {
            Toast.makeText(this, "暂无科目数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        rl_back = findViewById(R.id.left_layout_back);
        tv_title = findViewById(R.id.titleName);
        mDropDownMenu = findViewById(R.id.dropDownMenu);
        btn_add = findViewById(R.id.btn_add);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_add:
                // This screen reloads only when a type-61 event reaches onMessageEvent, not when
                // the user returns here.
                startActivity(new Intent(this, SchoolworkWorksDXCAddActivity.class));
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate, so events stop once the screen is gone.
        unregistEvent();
    }

    /**
     * Delivered on the main thread because the reload it starts ends by touching the adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity event) {
        // 61: refresh the works list
        if (event.getType() == 61) {
            getSchoolworkWorksList(0);
            Log.i("======= ", "刷新数据");
        }
    }

    private void getSchoolworkWorksList(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", SpUtils.readStringValue(this, "user_id"));

        XutilsHttp.get(this, GlobalUrl.SCHOOLWORK_WORKS_DXC_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The rebuild is posted to the UI thread because it changes the lists both
                // adapters display.
                SchoolworkWorksDXCSchoolActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response empties the menu and the grid entries together.
                        subjects.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                DDMItem subjectItem = new DDMItem();
                                subjectItem.id = rst.id;
                                subjectItem.name = rst.subjectName;
                                // Each student in WorkList carries its own works list, which
                                // onItemClick later passes on.
                                subjectItem.students = rst.WorkList;
                                subjects.add(subjectItem);
                            }
                        }

                        if (subjects.size() > 0) {
                            //筛选学科数据
                            subjectAdapter.setDDMitems(subjects);
                            // Every load resets the selection to the first subject. For example, a
                            // refresh while the third subject is open shows the first one again
                            // and sets subjectIndex to 0.
                            mDropDownMenu.setTabText(subjects.get(0).name, position);
                            subjectIndex = 0;
                            subjectAdapter.setCheckItem(0);
                            students.clear();
                            students.addAll(subjects.get(0).students);
                            adapter.setDatas(students);
                        } else {
                            students.clear();
                            adapter.setDatas(students);
                        }
                    }
                });
            }

            // A failed request leaves the menu and grid as they were.
            @Override
            public void onFail(Throwable e, boolean is) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent = new Intent(this, SchoolworkWorksDXCDetailActivity.class);
        // The grid position indexes the current subject's students directly, because students was
        // copied from that list in the same order.
        intent.putExtra("studentName", subjects.get(subjectIndex).students.get(position).student_name);
        // The student's works go as a parcelable list under "workses", together with the name
        // under "studentName".
        intent.putParcelableArrayListExtra("workses", (ArrayList) subjects.get(subjectIndex).students.get(position).list);
        startActivity(intent);

    }
}
