/*
 * Shows the teachers who are available for a class-swap slot and lets the user pick one. On
 * creation, the slot's weekday, section and time are read from the incoming ExClass and sent to
 * the teacher-list endpoint. The reply is turned into Teacher objects, grouped by grade name,
 * sorted by grade id and handed to the adapter. A tap marks exactly one teacher as checked and
 * records its group and child index. With tag "0" the tap fills the ExClass receiver fields, posts
 * the ExClass as an event and closes the screen. Otherwise the confirm button opens a yes/no
 * dialog, and yes sends the swap request.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ExClassPickUserAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.GroupTeacher;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Teacher;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.CommonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调课选择老师 <br>
 */

public class ExClassPickUserActivity extends BaseActivity implements View.OnClickListener, ExClassPickUserAdapter.OnRecyclerViewItemClickListener {

    private RelativeLayout rl_back;
    private Button btn_sure;
    private RelativeLayout rl_notice;
    private ImageView iv_notice_clear;
    private NoScrollRecyclerView rv_teachers;

    private ExClassPickUserAdapter adapter;
    /**
     * Backing list for the adapter. It is replaced wholesale when the teacher list arrives, and
     * onItemClick and the confirm dialog index into whichever list is current.
     */
    private List<GroupTeacher> groups = new ArrayList<GroupTeacher>();

    private ExClass exClass;
    /**
     * Mode flag from the intent. "0" means a single tap picks a teacher and returns at once, with
     * the confirm button hidden. Any other value, including null, goes through the confirm dialog.
     */
    private String tag;
    /**
     * Index of the checked teacher's group inside groups, paired with childrenPosition below. Both
     * stay -1 until the first tap, which showPickerUserDialog checks before doing anything.
     */
    private int groupPosition = -1;
    private int childrenPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclasspickuser);

        initView();
        initData();
        initListener();
        // Event registration here is paired with unregistEvent in onDestroy.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        iv_notice_clear.setOnClickListener(this);
        // adapter is created in initView, so initListener must run after initView or this line has
        // no adapter to attach to.
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        exClass = getIntent().getParcelableExtra("exClass");
        tag = getIntent().getStringExtra("tag");
        // Calling equals on the literal means a missing tag does not throw; it is treated like the
        // confirm mode.
        if ("0".equals(tag)) {
            btn_sure.setVisibility(View.GONE);
        } else {
            btn_sure.setVisibility(View.VISIBLE);
        }

        String weekly = exClass.weekly;
        String section = exClass.section;
        String classTime = exClass.class_time;
        Log.i("========= ","weekly:"+weekly+"   section:"+section+"   classTime:"+classTime);

        // The list request is fired once per creation. Until it answers, the adapter shows the
        // empty groups list.
        getTeacherList(weekly, section, classTime);
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        iv_notice_clear = (ImageView) findViewById(R.id.iv_notice_clear);

        rv_teachers = (NoScrollRecyclerView) findViewById(R.id.rv_teachers);
        rv_teachers.setNestedScrollingEnabled(false);// 很重要：禁用滑动冲突机制
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_teachers.setLayoutManager(fullyLinearLayoutManager);
        // The adapter starts with the empty field list. Later data reaches it through
        // adapter.setDatas.
        adapter = new ExClassPickUserAdapter(this, groups);
        rv_teachers.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btn_sure:
                showPickerUserDialog(ExClassPickUserActivity.this, groups);
                break;
            case R.id.iv_notice_clear:
                rl_notice.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onItemClick(ExClassPickUserAdapter.MyViewHolder holder, int groupPosition, int childrenPosition) {
        // Clearing every teacher first keeps at most one teacher checked across all grades. For
        // example, tapping grade 1 child 0 after grade 0 child 2 unchecks the earlier one.
        for (GroupTeacher groupTeacher : groups) {
            for (Teacher teachers : groupTeacher.teachers) {
                teachers.isChecked = false;
            }
        }
        groups.get(groupPosition).teachers.get(childrenPosition).isChecked = true;

        this.groupPosition = groupPosition;
        this.childrenPosition = childrenPosition;

        // In tag "0" mode, the checked teacher's position_user, name and photo become the ExClass
        // receiver and isCheck is set. The whole object goes back through postEvent before the
        // screen closes, so no redraw is needed.
        if ("0".equals(tag)) {
            Teacher teacher = groups.get(groupPosition).teachers.get(childrenPosition);
            exClass.receiverId = teacher.position_user;
            exClass.receiverName = teacher.userName;
            exClass.receiverPhoto = teacher.photo;
            exClass.isCheck = true;
            postEvent(exClass);
            finish();
        } else {
            // In confirm mode only the checkmarks change, so the list is redrawn to show the new
            // selection.
            adapter.notifyDataSetChanged();
        }

    }

    protected void showPickerUserDialog(final Activity context, final List<GroupTeacher> groups) {
        // groupPosition stays -1 until a teacher is tapped, so the dialog never opens without a
        // selection.
        if (groupPosition == -1) {
            Toast.makeText(this, "请先选择符合条件教师", Toast.LENGTH_SHORT).show();
            return;
        }

        String userName = groups.get(groupPosition).teachers.get(childrenPosition).userName;
        final String msg = "是否选择" + userName + "老师?";

        //拿到Dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_sure_cancel, null);

        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        // This local btn_sure is the dialog's own button. Inside this method it hides the activity
        // field of the same name.
        final Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
        final Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
        final RelativeLayout rl_sure_cancel = (RelativeLayout) v.findViewById(R.id.rl_sure_cancel);

        // The dialog can be dismissed with the back key or a touch outside it; dismissing it that
        // way sends nothing.
        final Dialog dialog = new Dialog(ExClassPickUserActivity.this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // rl_sure_cancel comes from the inflated tree and becomes the dialog content. The window
        // is then sized to wrap it and centered.
        dialog.setContentView(rl_sure_cancel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);

        dialog.show();

        //关闭Dialog
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The indices are read when yes is pressed. They match the teacher picked before
                // the dialog opened, because the dialog covers the list.
                Teacher teacher = groups.get(groupPosition).teachers.get(childrenPosition);
                updateExClass(context, exClass, teacher);
            }
        });
    }

    // 申请调课
    private void updateExClass(final Activity context, ExClass exClass, Teacher teacher) {
        // The request carries the ExClass id, the chosen teacher's position_user as byUserId and a
        // fixed status "1", plus slot details copied from the ExClass. The sectionName entry takes
        // the ExClass section_id value.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("id", exClass.id);
        params.put("byUserId", teacher.position_user);
        params.put("status", "1");
        params.put("classMagerUser", exClass.senderName);
        params.put("classTime", exClass.class_time);
        params.put("gradeName", exClass.gradeName);
        params.put("className", exClass.className);
        params.put("sectionName", exClass.section_id);
        params.put("weekly", exClass.weekly);

        XutilsHttp.post2(context, GlobalUrl.EXCLASS_UPDATE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success: it shows a toast, posts an EventEntity with
                // code 30 and finishes the passed activity. Any other code, and onFail, leave the
                // screen open with no message.
                if (model.code.equals("1")) {
                    Toast.makeText(context, "调课成功", Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(30));
                    context.finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {
            }
        }, "调课中...");
    }


    // 获取老师列表
    private void getTeacherList(String weekly, String section, String classTime) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("weekly", weekly);
        params.put("section", section);
        // The ExClass time goes through TimeUtils as a timestamp and is sent as a "yyyy-MM-dd"
        // date. weekly and section are sent unchanged.
        String date = TimeUtils.timeStamp2Date(classTime, "yyyy-MM-dd");
        params.put("classTime", date);

        XutilsHttp.get(this, GlobalUrl.EXCLASS_TEACHER_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty rst keeps the current list. A non-empty reply is rebuilt inside
                // runOnUiThread, so groups and the adapter are only touched on the UI thread.
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // groups is reassigned to the new sorted list, so indices saved
                            // against an earlier list do not carry over to a reload.
                            groups = sortTeacherByGrade(model.rst);
                            if (groups != null) {
                                adapter.setDatas(groups);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }


    // 按年级分组并排序老师
    private List<GroupTeacher> sortTeacherByGrade(List<Rst> teachers) {
        List<Teacher> ts = new ArrayList<Teacher>();
        // Each Rst is copied into a fresh Teacher with isChecked false, so a reload starts with
        // nothing checked.
        for (Rst rst : teachers) {
            Teacher teacher = new Teacher();
            teacher.position_user = rst.position_user;
            teacher.userName = rst.userName;
            teacher.isChecked = false;
            teacher.grade_id = rst.grade_id;
            teacher.gradeName = rst.gradeName;
            teacher.grade_id = rst.grade_id;
            teacher.photo = rst.photo;
            teacher.subject_id = rst.subject_id;
            ts.add(teacher);
        }

        // 分组：年级
        Map<String, List<Teacher>> groupByGrade = CommonUtils.group(ts, new CommonUtils.GroupBy<String>() {
            @Override
            public String groupby(Object obj) {
                Teacher d = (Teacher) obj;
                return d.gradeName;
            }
        });

        // 分组后年级数据结构转换
        List<GroupTeacher> groups = new ArrayList<GroupTeacher>();
        for (String gradeName : groupByGrade.keySet()) {
            GroupTeacher grade = new GroupTeacher();
            grade.name = gradeName;
            // The group id comes from the first teacher in the group, on the expectation that
            // teachers with one grade name share one grade_id.
            grade.id = groupByGrade.get(gradeName).get(0).grade_id;
            grade.teachers = groupByGrade.get(gradeName);
            groups.add(grade);
        }

        // 排序：年级
        Collections.sort(groups, new Comparator<GroupTeacher>() {
            @Override
            public int compare(GroupTeacher t1, GroupTeacher t2) {
                return Integer.valueOf(t1.id).compareTo(Integer.valueOf(t2.id));
            }
        });
        return groups;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registEvent in onCreate, so this activity stops receiving events once it is
        // destroyed.
        unregistEvent();
    }

}
