/*
 * Runs lunch roll call for one lunch class on one date. It loads the student list from the server,
 * shows it with a total and a count for each state, lets the user set each student's state and
 * remark in a bottom dialog, and posts the whole list back as JSON. The server's flag, stored once
 * the list loads, decides the mode: "1" means roll call is already submitted, so item taps open a
 * read-only dialog and submit is blocked; "0" opens the editable dialog. The state codes "1"
 * arrived, "0" absent, "2" compassionate leave and "3" sick leave are shared by counting, both
 * dialogs and submission. Phone taps on an item offer to call the headmaster or a parent.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentRollCallAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生点名
 */
public class LunchProjectStudentAttendanceAddActivity extends BaseActivity3 implements View.OnClickListener, LunchProjectStudentRollCallAdapter.OnItemEditClickListener, LunchProjectStudentRollCallAdapter.OnItemPhoneClickListener {
    private Button btn_submit;
    private RelativeLayout rl_back;
    /**
     * Summary labels: the total number of students, then one count for each state code.
     */
    private TextView tv_record, tv_count, tv_arrivedCount, tv_absentCount, tv_compassionateLeaveCount, tv_sickLeaveCount;
    //学生列表
    private RecyclerView rv_student;
    private View empty_view;
    /**
     * The one list instance shared with the adapter. getStudentList fills it, the edit dialog
     * changes its items in place, and submit serializes all of it.
     */
    private List<LunchProjectStudent> lunchProjectStudents = new ArrayList<>();
    private LunchProjectStudentRollCallAdapter adapter;

    /**
     * lunchClassId and queryDate come from intent extras. flag comes from the server response and
     * stays null until the list has loaded.
     */
    private String lunchClassId, queryDate, flag;

    /**
     * The order matters: requestWindowFeature must come before setContentView, and initListener
     * must follow initView because it uses the adapter created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectstudentattendanceadd);
        initView();
        initData();
        initListener();
    }

    /**
     * The adapter callbacks send item taps to onItemEditClick and phone taps to onItemPhoneClick.
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        tv_record.setOnClickListener(this);
        adapter.setOnItemEditClickListener(this);
        adapter.setOnItemPhoneClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    /**
     * Reads the two extras set by the launching screen and starts an asynchronous fetch, so the
     * list is still empty when onCreate returns.
     */
    private void initData() {
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        queryDate = getIntent().getStringExtra("queryDate");
        getStudentList(lunchClassId, queryDate);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_record = (TextView) findViewById(R.id.tv_record);
        rl_back.setFocusable(true);
        rl_back.setFocusableInTouchMode(true);
        rl_back.requestFocus();
        //学生列表
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        rv_student.setLayoutManager(manager);
        // The adapter is given the same list object, so in-place edits appear after
        // notifyDataSetChanged.
        adapter = new LunchProjectStudentRollCallAdapter(this, lunchProjectStudents);
        rv_student.setAdapter(adapter);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_arrivedCount = (TextView) findViewById(R.id.tv_arrivedCount);
        tv_absentCount = (TextView) findViewById(R.id.tv_absentCount);
        tv_compassionateLeaveCount = (TextView) findViewById(R.id.tv_compassionateLeaveCount);
        tv_sickLeaveCount = (TextView) findViewById(R.id.tv_sickLeaveCount);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        empty_view = findViewById(R.id.empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            // Opens the attendance record screen, passing only the class id and not the date.
            case R.id.tv_record:
                Intent intent = new Intent(this, LunchProjectStudentAttendanceActivity.class);
                intent.putExtra("lunchClassId", lunchClassId);
                startActivity(intent);
                break;

            case R.id.btn_submit://提交
                submitStudentAttendance();
                break;
        }
    }

    /**
     * The guards run in order: already submitted, no students, date not today. While the load is
     * pending, flag is null, so the first guard does not block.
     */
    private void submitStudentAttendance() {
        if ("1".equals(flag)) {
            Toast.makeText(this, "点名已提交", Toast.LENGTH_LONG).show();
            return;
        }
        if (lunchProjectStudents.size() <= 0) {
            Toast.makeText(this, "暂无学生信息", Toast.LENGTH_LONG).show();
            return;
        }
        // Today's formatted date and queryDate go through the same TimeUtils conversion. Only
        // equal values pass, so a query date before or after today gets the same message.
        long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));
        long queryTime = Long.valueOf(TimeUtils.getTime(queryDate, "0"));
        if (currentTime < queryTime) {
            Toast.makeText(this, "只可当天进行午餐点名", Toast.LENGTH_LONG).show();
            return;
        }

        if (currentTime > queryTime) {
            Toast.makeText(this, "只可当天进行午餐点名", Toast.LENGTH_LONG).show();
            return;
        }
        // Every student record, edited or not, is sent as one JSON string under the key "str".
        Map<String, Object> map = new HashMap<>();
        map.put("str", new Gson().toJson(lunchProjectStudents));
        Log.i("======== ", new Gson().toJson(lunchProjectStudents));
        // Disabling the button blocks repeat taps while the request runs. A non-"1" code or a
        // failure enables it again. On success the screen finishes, so it stays disabled.
        btn_submit.setEnabled(false);
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_ATTENDANCE_ADD_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(ModelLunchProject data) {
                // Code "1" means the submit was accepted. The server message is shown, the record
                // screen opens, and this screen finishes so the user cannot go back and edit.
                if ("1".equals(data.code)) {
                    Toast.makeText(LunchProjectStudentAttendanceAddActivity.this, data.msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LunchProjectStudentAttendanceAddActivity.this, LunchProjectStudentAttendanceActivity.class);
                    intent.putExtra("lunchClassId", lunchClassId);
                    startActivity(intent);
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    /**
     * 获取学生点名状态
     *
     * @param btn_arrived            已到
     * @param btn_unArrived          未到
     * @param btn_compassionateLeave 事假
     * @param btn_sickLeave          病假
     * @return 状态
     */
    private String getState(Button btn_arrived, Button btn_unArrived, Button btn_compassionateLeave, Button btn_sickLeave) {
        // The buttons are checked in a fixed order, so if more than one were selected the first
        // wins. The dialog's click listeners keep at most one selected. "-1" means none is
        // selected.
        if (btn_arrived.isSelected()) {
            return "1";
        } else if (btn_unArrived.isSelected()) {
            return "0";
        } else if (btn_compassionateLeave.isSelected()) {
            return "2";
        } else if (btn_sickLeave.isSelected()) {
            return "3";
        } else {
            return "-1";
        }
    }


    /**
     * Any flag other than "1" or "0", including null before the list loads, makes item taps do
     * nothing.
     */
    @Override
    public void onItemEditClick(LunchProjectStudentRollCallAdapter.MyViewHolder holder, int position) {
        if ("1".equals(flag)) {
            showEditDialog(position);
        } else if ("0".equals(flag)) {
            showEditDialog(this, position);
        }

    }

    /**
     * 获取学生列表
     *
     * @param classId 班级id
     * @param date    日期
     */
    private void getStudentList(final String classId, final String date) {
        // Sends the class id and date as query parameters.
        Map<String, String> map = new HashMap<>();
        map.put("lunchClassId", classId);
        map.put("queryDate", date);
        Log.i("====== ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_STUDENT_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject data) {
                // The work is posted to the UI thread because it changes views and the list the
                // adapter reads.
                LunchProjectStudentAttendanceAddActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each returned bean is copied into a new one. The copy adds the requested
                        // lunchClassId and date, plus school_id and user_id read through SpUtils,
                        // so every record submitted later carries them. Items are appended, not
                        // replaced, so this expects the list to start empty, as it does on the
                        // single call from initData.
                        if (data.studentClassInfo != null && data.studentClassInfo.size() > 0) {
                            for (LunchProjectStudent bean : data.studentClassInfo) {
                                LunchProjectStudent studentBean = new LunchProjectStudent();
                                studentBean.studentUser = bean.studentUser;
                                studentBean.studentName = bean.studentName;
                                studentBean.gradeName = bean.gradeName;
                                studentBean.className = bean.className;
                                studentBean.state = bean.state;
                                studentBean.lunchClassId = classId;
                                studentBean.date = date;
                                studentBean.classId = bean.classId;
                                studentBean.schoolId = SpUtils.readStringValue(LunchProjectStudentAttendanceAddActivity.this, "school_id");
                                studentBean.userId = SpUtils.readStringValue(LunchProjectStudentAttendanceAddActivity.this, "user_id");
                                studentBean.remark = bean.remark;
                                studentBean.isFlag = bean.isFlag;
                                studentBean.headmasterName = bean.headmasterName;
                                studentBean.headmasterPhone = bean.headmasterPhone;
                                studentBean.parentName = bean.parentName;
                                studentBean.mphoneNo = bean.mphoneNo;
                                studentBean.parentPhoto = bean.parentPhoto;
                                studentBean.photo = bean.photo;
                                lunchProjectStudents.add(studentBean);
                            }
                        }
                        // Shows the list when it has students; otherwise shows the empty view
                        // instead.
                        if (lunchProjectStudents.size() > 0) {
                            rv_student.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            rv_student.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                        // A student whose state matches none of the four codes counts only in the
                        // total. For example, states 1, 1, 0, 3 and null give total 5, arrived 2,
                        // absent 1, compassionate leave 0 and sick leave 1.
                        tv_count.setText(String.valueOf(lunchProjectStudents.size()));
                        tv_arrivedCount.setText(getCount("1"));
                        tv_absentCount.setText(getCount("0"));
                        tv_compassionateLeaveCount.setText(getCount("2"));
                        tv_sickLeaveCount.setText(getCount("3"));
                        adapter.setDatas(lunchProjectStudents);
                        // The flag is stored only after the list is in place. When it is "1", the
                        // submit button is restyled as done; no other value changes the button's
                        // look.
                        flag = data.flag;
                        if ("1".equals(flag)) {
                            btn_submit.setText("已提交");
                            btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_lunch_project_button_submit_finish));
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
     * 获取人数统计
     *
     * @param state 状态
     * @return 统计
     */
    private String getCount(String state) {
        // A linear scan over the shared list. Calling equals on the given code copes with a null
        // bean.state. The count is returned as a String so setText shows the number and does not
        // treat it as a resource id.
        int count = 0;
        for (LunchProjectStudent bean : lunchProjectStudents) {
            if (state.equals(bean.state)) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    /**
     * 展示点名弹框
     */
    private void showEditDialog(final Activity context, final int position) {
        // Builds the editable dialog for one student. The dialog writes straight into that
        // student's item in the shared list.
        View view = getLayoutInflater().inflate(R.layout.dialog_lunch_project_student_rollcall, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        Glide.with(this).load(lunchProjectStudents.get(position).photo)
                .transform(new GlideCircleTransform(this)).error(R.mipmap.usericon).placeholder(R.mipmap.usericon).into(iv_photo);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectStudents.get(position).studentName);
        TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_class.setText(lunchProjectStudents.get(position).className);
        final EmojiEditText et_remark = (EmojiEditText) view.findViewById(R.id.et_remark);
        // Fills in any existing remark and puts the cursor at its end.
        if (!TextUtils.isEmpty(lunchProjectStudents.get(position).remark)) {
            et_remark.setText(lunchProjectStudents.get(position).remark);
            et_remark.setSelection(lunchProjectStudents.get(position).remark.length());
        }
        final Button btn_arrived = (Button) view.findViewById(R.id.btn_arrived);
        final Button btn_unArrived = (Button) view.findViewById(R.id.btn_unArrived);
        final Button btn_compassionateLeave = (Button) view.findViewById(R.id.btn_compassionateLeave);
        final Button btn_sickLeave = (Button) view.findViewById(R.id.btn_sickLeave);
        // The four listeners make the buttons act as a radio group: after any tap, exactly one is
        // selected.
        btn_arrived.setOnClickListener(new View.OnClickListener() {//已到
            @Override
            public void onClick(View view) {
                btn_arrived.setSelected(true);
                btn_unArrived.setSelected(false);
                btn_compassionateLeave.setSelected(false);
                btn_sickLeave.setSelected(false);
            }
        });
        btn_unArrived.setOnClickListener(new View.OnClickListener() {//未到
            @Override
            public void onClick(View view) {
                btn_arrived.setSelected(false);
                btn_unArrived.setSelected(true);
                btn_compassionateLeave.setSelected(false);
                btn_sickLeave.setSelected(false);
            }
        });
        btn_compassionateLeave.setOnClickListener(new View.OnClickListener() {//事假
            @Override
            public void onClick(View view) {
                btn_arrived.setSelected(false);
                btn_unArrived.setSelected(false);
                btn_compassionateLeave.setSelected(true);
                btn_sickLeave.setSelected(false);
            }
        });
        btn_sickLeave.setOnClickListener(new View.OnClickListener() {//病假
            @Override
            public void onClick(View view) {
                btn_arrived.setSelected(false);
                btn_unArrived.setSelected(false);
                btn_compassionateLeave.setSelected(false);
                btn_sickLeave.setSelected(true);
            }
        });
        // Preselects the button for the current state. A null or unknown state leaves none
        // selected, so getState returns "-1" unless the user taps one.
        String state = lunchProjectStudents.get(position).state;
        if ("1".equals(state)) {
            btn_arrived.setSelected(true);
        } else if ("0".equals(state)) {
            btn_unArrived.setSelected(true);
        } else if ("2".equals(state)) {
            btn_compassionateLeave.setSelected(true);
        } else if ("3".equals(state)) {
            btn_sickLeave.setSelected(true);
        }
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // The dialog is placed at the bottom of the screen: y is set to the screen height, the
        // width is MATCH_PARENT, and the attributes are applied through onWindowAttributesChanged.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle3);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Any state other than arrived needs a non-empty remark. With state "-1" and an empty
        // remark, no message matches and the dialog just stays open. With a remark typed, "-1" is
        // accepted and stored.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String state = getState(btn_arrived, btn_unArrived, btn_compassionateLeave, btn_sickLeave);
                if (!"1".equals(state) && TextUtils.isEmpty(et_remark.getText().toString())) {
                    if ("0".equals(state)) {
                        Toast.makeText(context, "缺席备注不可为空", Toast.LENGTH_LONG).show();
                    } else if ("2".equals(state)) {
                        Toast.makeText(context, "事假备注不可为空", Toast.LENGTH_LONG).show();
                    } else if ("3".equals(state)) {
                        Toast.makeText(context, "病假备注不可为空", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On acceptance the counts are recomputed from the whole list; the total does
                    // not change. For example, moving a student from "1" to "2" lowers arrived by
                    // one and raises compassionate leave by one.
                    hideSoftKeyboard(context);
                    dialog.dismiss();
                    // An empty field never overwrites the old remark, so clearing the text keeps
                    // the previous value.
                    if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                        lunchProjectStudents.get(position).remark = et_remark.getText().toString();
                    }
                    lunchProjectStudents.get(position).state = state;
                    tv_arrivedCount.setText(getCount("1"));
                    tv_absentCount.setText(getCount("0"));
                    tv_compassionateLeaveCount.setText(getCount("2"));
                    tv_sickLeaveCount.setText(getCount("3"));
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }


    /**
     * 展示点名详情弹框
     */
    private void showEditDialog(int position) {
        // The read-only version used after submission. It shows the same fields with every input
        // disabled, and "暂无备注" when there is no remark. It wires no confirm button, so it can only
        // be dismissed.
        View view = getLayoutInflater().inflate(R.layout.dialog_lunch_project_student_rollcall_detail, null);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        Glide.with(this).load(lunchProjectStudents.get(position).photo)
                .transform(new GlideCircleTransform(this)).error(R.mipmap.usericon).placeholder(R.mipmap.usericon).into(iv_photo);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectStudents.get(position).studentName);
        TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_class.setText(lunchProjectStudents.get(position).className);
        EmojiEditText et_remark = (EmojiEditText) view.findViewById(R.id.et_remark);
        et_remark.setEnabled(false);
        if (!TextUtils.isEmpty(lunchProjectStudents.get(position).remark)) {
            et_remark.setText(lunchProjectStudents.get(position).remark);
            et_remark.setSelection(lunchProjectStudents.get(position).remark.length());
        } else {
            et_remark.setText("暂无备注");
        }
        Button btn_arrived = (Button) view.findViewById(R.id.btn_arrived);
        btn_arrived.setEnabled(false);
        Button btn_unArrived = (Button) view.findViewById(R.id.btn_unArrived);
        btn_unArrived.setEnabled(false);
        Button btn_compassionateLeave = (Button) view.findViewById(R.id.btn_compassionateLeave);
        btn_compassionateLeave.setEnabled(false);
        Button btn_sickLeave = (Button) view.findViewById(R.id.btn_sickLeave);
        btn_sickLeave.setEnabled(false);
        // Shows the stored state by selecting its button; a null or unknown state leaves none
        // selected.
        String state = lunchProjectStudents.get(position).state;
        if ("1".equals(state)) {
            btn_arrived.setSelected(true);
        } else if ("0".equals(state)) {
            btn_unArrived.setSelected(true);
        } else if ("2".equals(state)) {
            btn_compassionateLeave.setSelected(true);
        } else if ("3".equals(state)) {
            btn_sickLeave.setSelected(true);
        }
        // The same bottom placement as the editable dialog, with a different window style.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle4);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public void onItemPhoneClick(LunchProjectStudentRollCallAdapter.MyViewHolder holder, int position, String state) {
        // Goes by the state the adapter passes in, not the student's stored state. "1" calls the
        // headmaster's number; anything else calls the parent's mphoneNo. An empty number does
        // nothing.
        if ("1".equals(state)) {
            if (!TextUtils.isEmpty(lunchProjectStudents.get(position).headmasterPhone)) {
                showCallDialog(this, lunchProjectStudents.get(position).headmasterPhone);
            }
        } else {
            if (!TextUtils.isEmpty(lunchProjectStudents.get(position).mphoneNo)) {
                showCallDialog(this, lunchProjectStudents.get(position).mphoneNo);
            }
        }
    }

    /**
     * 展示呼叫弹框
     *
     * @param context 上下文
     * @param phone   电话号码
     */
    private void showCallDialog(final Context context, final String phone) {
        // Inflates dialog_call but uses only its rl_call child as the dialog content. The dialog
        // is centered and sized to that content.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_call, null);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        wl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        // 设置显示动画
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the permission helper is asked with request code
                // 0. The call is placed only if the helper returns true; otherwise this click
                // places no call.
                dialog.dismiss();
                if (PermissionUtils.getInstance(LunchProjectStudentAttendanceAddActivity.this).requestCallPhonePermissions(LunchProjectStudentAttendanceAddActivity.this, 0)) {
                    call(phone);
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {//拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phone));
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
