/*
 * Shows the roll call of one lunch class on one date. The class id and date come from the
 * launching intent, and the screen requests the attendance list. Each returned record becomes a
 * LunchProjectStudent in a shared list, which then fills the adapter, the per-state counters and a
 * title made of the date plus its weekday. Tapping a row's remark opens a read-only bottom dialog
 * with that student's photo, remark and state. Tapping a phone entry offers to call either the
 * head teacher or the number stored as mphoneNo, and dialing goes through a permission check
 * first.
 */
package com.Garmelix.EZhiXue.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectStudentRollCallAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunchProjectStudentAttendanceDetailActivity extends BaseActivity3 implements View.OnClickListener, LunchProjectStudentRollCallAdapter.OnItemEditClickListener, LunchProjectStudentRollCallAdapter.OnItemPhoneClickListener{
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Single list behind the adapter, the counters and both dialogs. Row positions passed back by
     * the adapter index straight into it, and the response handler only appends to it.
     */
    private List<LunchProjectStudent> lunchProjectStudents= new ArrayList<>();
    private RecyclerView rv_student;
    private LunchProjectStudentRollCallAdapter adapter;
    /**
     * Summary counters: the total row count, then one counter per attendance state code.
     */
    private TextView tv_count,tv_arrivedCount,tv_absentCount ,tv_compassionateLeaveCount,tv_sickLeaveCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, as Android requires. initView
        // must come before initData because the response handler writes into the adapter and the
        // counters. initListener also needs the adapter that initView creates.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectstudentattendancedetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        adapter.setOnItemEditClickListener(this);
        adapter.setOnItemPhoneClickListener(this);
    }

    private void initData() {
        // Both values are the intent extras "lunchClassId" and "date"; a missing extra reaches the
        // request as null.
        getAttendanceDetail(getIntent().getStringExtra("lunchClassId"),getIntent().getStringExtra("date"));
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        rv_student  = findViewById(R.id.rv_student);
        FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        rv_student.setLayoutManager(manager1);
        // The adapter gets the same list instance that the response handler later fills.
        adapter= new LunchProjectStudentRollCallAdapter(this, lunchProjectStudents);
        rv_student.setAdapter(adapter);

        tv_count = findViewById(R.id.tv_count);
        tv_arrivedCount = findViewById(R.id.tv_arrivedCount);
        tv_absentCount = findViewById(R.id.tv_absentCount);
        tv_compassionateLeaveCount = findViewById(R.id.tv_compassionateLeaveCount);
        tv_sickLeaveCount = findViewById(R.id.tv_sickLeaveCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    //根据班级ID获取订购班级考勤详情列表
    private void getAttendanceDetail(final String lunchClassId,final String date){
        // The class id is sent as lunchClassId and the date as queryDate. Both parameters are
        // final so the anonymous callback can copy them into every row it builds.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lunchClassId", lunchClassId);
        params.put("queryDate", date);
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_ATTENDANCE_DETAIL_LIST_URL, params, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Response handling is posted with runOnUiThread because it changes the list and
                // the views, which must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty rst leaves the list as it was, but the adapter and
                        // counters below are still refreshed.
                        if(model.rst!=null&&model.rst.size()>0){
                            for (Rst rst: model.rst){
                                LunchProjectStudent lunchProjectStudent = new LunchProjectStudent();
                                lunchProjectStudent.studentUser = rst.studentUser;
                                lunchProjectStudent.studentName = rst.studentName;
                                lunchProjectStudent.gradeName = rst.gradeName;
                                lunchProjectStudent.className = rst.className;
                                lunchProjectStudent.state = rst.state;
                                // lunchClassId and date come from the request arguments rather
                                // than the record. schoolId and userId are read through SpUtils
                                // under "school_id" and "user_id" for every row.
                                lunchProjectStudent.lunchClassId = lunchClassId;
                                lunchProjectStudent.date = date;
                                lunchProjectStudent.classId = rst.classId;
                                lunchProjectStudent.schoolId = SpUtils.readStringValue(LunchProjectStudentAttendanceDetailActivity.this,"school_id");
                                lunchProjectStudent.userId = SpUtils.readStringValue(LunchProjectStudentAttendanceDetailActivity.this, "user_id");
                                lunchProjectStudent.remark = rst.remark;
                                lunchProjectStudent.isFlag = rst.isFlag;
                                lunchProjectStudent.headmasterName = rst.headmasterName;
                                lunchProjectStudent.headmasterPhone = rst.headmasterPhone;
                                lunchProjectStudent.mphoneNo = rst.mphoneNo;
                                lunchProjectStudent.parentName = rst.parentName;
                                lunchProjectStudent.parentPhoto = rst.parentPhoto;
                                lunchProjectStudent.photo = rst.photo;
                                lunchProjectStudents.add(lunchProjectStudent);
                            }
                        }
                        adapter.setDatas(lunchProjectStudents);
                        // 状态：1 到，0 未到，2 事假，3 病假
                        tv_count.setText(String.valueOf(lunchProjectStudents.size()));
                        tv_arrivedCount.setText(getCount("1"));
                        tv_absentCount.setText(getCount("0"));
                        tv_compassionateLeaveCount.setText(getCount("2"));
                        tv_sickLeaveCount.setText(getCount("3"));
                        if(lunchProjectStudents.size()>0){
                            try {
                                // The title uses the first row's date, which is the requested
                                // date. It shows the text before the first space, then the weekday
                                // TimeUtils derives from the parsed timestamp. A ParseException
                                // prints its stack trace and leaves the title as it was, and so
                                // does an empty list.
                                String s[] = lunchProjectStudents.get(0).date.split(" ");
                                String weekly = TimeUtils.getWeekly(TimeUtils.dateYMDHMSToStamp(lunchProjectStudents.get(0).date));
                                tv_title.setText(s[0]+" "+weekly);
                            } catch (ParseException e) {
                                e.printStackTrace();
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
     * Counts rows whose state equals the given code and returns the count as text ready for
     * setText. Because equals is called on the argument, rows with a null state never match.
     * Example: states "1", "1", "0", "2" give "2" for "1", "1" for "0" and "0" for "3".
     */
    private String getCount(String state){
        int count =0;
        for (LunchProjectStudent student: lunchProjectStudents){
            if(state.equals(student.state)){
                count++;
            }
        }
        return String.valueOf(count);
    }

    @Override
    public void onItemEditClick(LunchProjectStudentRollCallAdapter.MyViewHolder holder, int position) {
        // Only a non-empty remark opens the dialog; rows without one ignore the tap. position
        // indexes lunchProjectStudents directly.
        if(!TextUtils.isEmpty(lunchProjectStudents.get(position).remark)){
            showRemarkDialog(position);
        }
    }

    /**
     * Builds a read-only detail sheet. The remark field and the four state buttons are disabled,
     * and the button matching the row's state code is marked selected so it shows the current
     * state. A code other than 1, 0, 2 or 3 leaves no button selected.
     */
    private void showRemarkDialog(int position) {
        View view = getLayoutInflater().inflate(R.layout.dialog_lunch_project_student_rollcall_detail, null);
        ImageView iv_photo = view.findViewById(R.id.iv_photo);
        // Glide shows the usericon image while loading and on error, and applies
        // GlideCircleTransform to the loaded photo.
        Glide.with(this)
                .load(lunchProjectStudents.get(position).photo)
                .transform(new GlideCircleTransform(this))
                .error(R.mipmap.usericon)
                .placeholder(R.mipmap.usericon)
                .into(iv_photo);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(lunchProjectStudents.get(position).studentName);
        TextView tv_class = view.findViewById(R.id.tv_class);
        tv_class.setText(lunchProjectStudents.get(position).className);
        EmojiEditText et_remark = view.findViewById(R.id.et_remark);
        et_remark.setEnabled(false);
        if(!TextUtils.isEmpty(lunchProjectStudents.get(position).remark)){
            et_remark.setText(lunchProjectStudents.get(position).remark);
            // Puts the cursor after the last character of the remark.
            et_remark.setSelection(lunchProjectStudents.get(position).remark.length());
        }else{
            et_remark.setText("暂无备注");
        }


        Button btn_arrived = view.findViewById(R.id.btn_arrived);
        btn_arrived.setEnabled(false);
        Button btn_unArrived = view.findViewById(R.id.btn_unArrived);
        btn_unArrived.setEnabled(false);
        Button btn_compassionateLeave = view.findViewById(R.id.btn_compassionateLeave);
        btn_compassionateLeave.setEnabled(false);
        Button btn_sickLeave = view.findViewById(R.id.btn_sickLeave);
        btn_sickLeave.setEnabled(false);
        String state = lunchProjectStudents.get(position).state;
        if("1".equals(state)){
            btn_arrived.setSelected(true);
        }else if("0".equals(state)){
            btn_unArrived.setSelected(true);
        }else if("2".equals(state)){
            btn_compassionateLeave.setSelected(true);
        }else if("3".equals(state)){
            btn_sickLeave.setSelected(true);
        }

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle4);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // x of 0 with MATCH_PARENT width spans the screen. A y offset of a full display height
        // pushes the sheet as far down as the window allows. onWindowAttributesChanged then
        // applies these attributes to the dialog.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemPhoneClick(LunchProjectStudentRollCallAdapter.MyViewHolder holder, int position, String flag) {
        // Flag "1" picks headmasterPhone; any other flag, null included, picks mphoneNo. An empty
        // number opens no dialog.
        if("1".equals(flag)){
            if(!TextUtils.isEmpty(lunchProjectStudents.get(position).headmasterPhone)){
                showCallDialog(this, lunchProjectStudents.get(position).headmasterPhone);
            }
        }else{
            if(!TextUtils.isEmpty(lunchProjectStudents.get(position).mphoneNo)){
                showCallDialog(this, lunchProjectStudents.get(position).mphoneNo);
            }
        }
    }

    // 拨打电话的对话框
    private void showCallDialog(Context context, final String phone) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.dialog_call, null);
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
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();// 关闭窗口
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();// 关闭窗口
                // The dialog closes first. The call starts only when PermissionUtils returns true
                // for the call-phone request with code 0; otherwise this click dials nothing.
                if (PermissionUtils.getInstance(LunchProjectStudentAttendanceDetailActivity.this).requestCallPhonePermissions(LunchProjectStudentAttendanceDetailActivity.this, 0)) {
                    call(phone);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        // ACTION_CALL dials at once, with no dialer confirmation. The permission is checked again
        // against the application context, and the method returns quietly if it is not granted,
        // since starting ACTION_CALL without CALL_PHONE throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));// 直接拨打该号码
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
