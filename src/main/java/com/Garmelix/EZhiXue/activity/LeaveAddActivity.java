/*
 * Collects a leave request with optional class swaps, attachments and a class-adviser note,
 * validates it, and posts it as a multipart form to the leave endpoint. Picking both times
 * triggers two background lookups: the leave duration, and, in self-arranged swap mode, the
 * affected classes. Those results are held in leaveTime and exClasses for the final submit.
 * Selected type positions are kept as indexes into parallel lists built in initData. The class
 * list can be replaced through an EventBus event posted while the swap picker screen is open.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.bean.ExClassType;
import com.Garmelix.EZhiXue.bean.LeaveTime;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click, grid-item, picture add/delete and radio-change listener, so every
 * callback below shares the same fields.
 */
public class LeaveAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button btn_submit;
    private TextView tv_startTime, tv_endTime, tv_time, tv_title, tv_type, tv_exclasstype, tv_exclassPicker;
    private EmojiEditText et_reason, et_remark, et_classAdviserRemark;
    private RelativeLayout rl_back, rl_startTime, rl_endTime, rl_remark, rl_type, rl_exclasstype, rl_exclassPicker, rl_notice, rl_classAdviserRemark;
    /**
     * Parallel lists: entry i of leaveTypeNames is the label of leaveTypes.get(i), and the index
     * chosen in the bottom dialog is used against both lists.
     */
    private List<LeaveType> leaveTypes = new ArrayList<>();
    private List<String> leaveTypeNames = new ArrayList<>();
    /**
     * -1 means no leave type chosen yet; subLeaveApply refuses to submit while it stays -1.
     */
    private int indexLeaveType = -1;

    private List<ExClassType> exClassTypes = new ArrayList<>();
    private List<String> exClassTypeNames = new ArrayList<>();
    /**
     * Starts at 1, so the second swap mode (id "2") is the default until the user picks position 0
     * in showExClassTypeDialog.
     */
    private int indexExClassType = 1;

    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    private RadioButton rb_yes, rb_no, rb_classAdviseFlagYes, rb_classAdviseFlagNo;
    private RadioGroup rg_options, rg_classAdviseFlag;

    /**
     * Used both as the activity request code for the picture picker and as the permission request
     * code for storage access.
     */
    private static final int REQUEST_PICK = 0;
    /**
     * Used both as the activity request code for the preview screen and as the permission request
     * code for the camera.
     */
    private static final int REQUEST_PRE = 1;
    /**
     * The list the grid adapter displays and the list that gets compressed and uploaded;
     * selectedPicture only holds the picker's latest result before merging.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();

    /**
     * Null until a duration lookup succeeds; getLeaveTime resets it to null at the start of every
     * lookup.
     */
    private LeaveTime leaveTime;

    /**
     * Classes that need swapping during the leave, filled by getExClassPersonalList or replaced
     * wholesale by onMessageEvent.
     */
    private List<ExClass> exClasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initListener, because both dereference the views
        // it looks up.
        setContentView(R.layout.activity_leaveadd);
        initView();
        initData();
        initListener();
        // Event registration is paired with unregistEvent in onDestroy; onMessageEvent only
        // receives lists while registered.
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_startTime.setOnClickListener(this);
        rl_endTime.setOnClickListener(this);
        rl_exclasstype.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
        rl_exclassPicker.setOnClickListener(this);
        rb_classAdviseFlagYes.setOnCheckedChangeListener(this);
        rb_classAdviseFlagNo.setOnCheckedChangeListener(this);
    }

    /**
     * The order of the adds fixes the dialog positions, and the positions do not match the ids:
     * position 3, for example, carries typeId "0". subLeaveApply later maps the position back
     * through leaveTypes.get(indexLeaveType).typeId.
     */
    private void initData() {
        tv_title.setText("申请");
        leaveTypes.add(new LeaveType("1", "事假"));
        leaveTypeNames.add("事假");
        leaveTypes.add(new LeaveType("2", "病假"));
        leaveTypeNames.add("病假");
        leaveTypes.add(new LeaveType("4", "公假"));
        leaveTypeNames.add("公假");
        leaveTypes.add(new LeaveType("0", "调休"));
        leaveTypeNames.add("调休");
        leaveTypes.add(new LeaveType("3", "婚假"));
        leaveTypeNames.add("婚假");
        leaveTypes.add(new LeaveType("5", "产假"));
        leaveTypeNames.add("产假");
        leaveTypes.add(new LeaveType("6", "丧假"));
        leaveTypeNames.add("丧假");

        exClassTypes.add(new ExClassType("1", "自主调课"));
        exClassTypeNames.add("自主调课");
        exClassTypes.add(new ExClassType("2", "教务处调课"));
        exClassTypeNames.add("教务处调课");

        // setCompoundDrawables draws using the drawable's own bounds, so each one is given a 30x30
        // box first. A separate instance is loaded for each button.
        Drawable drawable = getResources().getDrawable(R.drawable.sel_rb_email);
        drawable.setBounds(0, 0, 30, 30);
        rb_yes.setCompoundDrawables(drawable, null, null, null);
        Drawable drawable2 = getResources().getDrawable(R.drawable.sel_rb_email);
        drawable2.setBounds(0, 0, 30, 30);
        rb_no.setCompoundDrawables(drawable2, null, null, null);

        Drawable drawable3 = getResources().getDrawable(R.drawable.sel_rb_email);
        drawable3.setBounds(0, 0, 30, 30);
        rb_classAdviseFlagYes.setCompoundDrawables(drawable3, null, null, null);
        Drawable drawable4 = getResources().getDrawable(R.drawable.sel_rb_email);
        drawable4.setBounds(0, 0, 30, 30);
        rb_classAdviseFlagNo.setCompoundDrawables(drawable4, null, null, null);
    }

    private void initView() {
        rl_back = findViewById(R.id.leftlayout);
        // The title bar's right-hand area is not used on this screen.
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        tv_title = findViewById(R.id.titleName);

        rl_type = findViewById(R.id.rl_type);
        tv_type = findViewById(R.id.tv_type);
        rl_startTime = findViewById(R.id.rl_startTime);
        tv_startTime = findViewById(R.id.tv_startTime);
        rl_endTime = findViewById(R.id.rl_endTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        et_reason = findViewById(R.id.et_reason);
        tv_time = findViewById(R.id.tv_time);
        rl_exclasstype = findViewById(R.id.rl_exclasstype);
        tv_exclasstype = findViewById(R.id.tv_exclasstype);
        rl_remark = findViewById(R.id.rl_remark);
        et_remark = findViewById(R.id.et_remark);
        btn_submit = findViewById(R.id.btn_submit);
        noScrollGridView = findViewById(R.id.noScrollgridview);
        // The adapter wraps allSelectedPicture and reports delete and add taps back to this
        // activity. A cap of 4 matches the max_num passed to the picker in addPicture.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);

        rl_exclassPicker = findViewById(R.id.rl_exclassPicker);
        tv_exclassPicker = findViewById(R.id.tv_exclassPicker);
        rl_notice = findViewById(R.id.rl_notice);
        rb_yes = findViewById(R.id.rb_yes);
        rb_no = findViewById(R.id.rb_no);
        rg_options = findViewById(R.id.rg_options);
        rb_classAdviseFlagYes = findViewById(R.id.rb_classAdviseFlagYes);
        rb_classAdviseFlagNo = findViewById(R.id.rb_classAdviseFlagNo);
        rg_classAdviseFlag = findViewById(R.id.rg_classAdviseFlag);
        et_classAdviserRemark = findViewById(R.id.et_classAdviserRemark);
        rl_classAdviserRemark = findViewById(R.id.rl_classAdviserRemark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rl_startTime:
                // Tag "0" tells the confirm callback to write the start field; tag "1" writes the
                // end field.
                showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "0");
                break;
            case R.id.rl_endTime:
                String stime = tv_startTime.getText().toString();
                // The end time can only be picked once the start field no longer shows its
                // placeholder text, so the end/start comparison always has a start value.
                if ("请选择开始时间".equals(stime)) {
                    Toast.makeText(this,"请先选择开始时间",Toast.LENGTH_SHORT).show();
                }else {
                    showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "1");
                }
                break;
            case R.id.rl_type:
                showLeaveTypeDialog();
                break;
            case R.id.rl_exclasstype:
                showExClassTypeDialog();
                break;
            case R.id.rl_exclassPicker:
                // An empty list means the lookup found no classes to swap, or it has not run yet,
                // so the picker screen is not opened.
                if (exClasses.size() == 0) {
                    Toast.makeText(this, "无调课信息，不需调课", Toast.LENGTH_SHORT).show();
                } else {
                    // Copies the current remark text into every class before handing the list to
                    // ExClassActivity, so that screen sees the same remark.
                    for (ExClass ex : exClasses) {
                        ex.class_remark = et_remark.getText().toString();
                    }
                    Intent intent = new Intent(this, ExClassActivity.class);
                    intent.putExtra("tag", "0");
                    // The list goes to the next screen by value as Parcelables. Edits made there
                    // come back through onMessageEvent, not through an activity result.
                    intent.putParcelableArrayListExtra("exClasses", (ArrayList<? extends Parcelable>) exClasses);
                    startActivity(intent);

                }
                break;
            case R.id.btn_submit:
                subLeaveApply();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK comes from the picker and is merged without duplicates, keeping earlier picks.
        // Result code 10 comes from the preview screen and replaces the whole list with the URLs
        // it returns.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String s : selectedPicture) {
                if (!allSelectedPicture.contains(s)) {
                    allSelectedPicture.add(s);
                    // Re-setting the same adapter forces the grid to redraw with the newly
                    // appended path.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            // The field now points at the list returned by the preview, and the adapter is handed
            // that same list.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: type, start, end,
     * duration, swap details, adviser remark, reason. Only after all pass are pictures compressed
     * and the request sent.
     */
    private void subLeaveApply() {
        if (indexLeaveType == -1) {
            Toast.makeText(this, "请假类型不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择开始时间".equals(tv_startTime.getText().toString())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择结束时间".equals(tv_endTime.getText().toString())) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null leaveTime covers both "no lookup yet" and "lookup still pending or failed", since
        // getLeaveTime clears it before each request.
        if (leaveTime == null) {
            Toast.makeText(this, "请假时长不可为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (leaveTime.duration == null) {
            Toast.makeText(this, "请假时长不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String remark = et_remark.getText().toString().trim();
        // Self-arranged mode (position 0) passes when the class list is empty or every class is
        // checked. Any unchecked class blocks the submit, and a remark is then required.
        if (indexExClassType == 0) {
            if (exClasses.size() == 0 || isCheckAll(exClasses)) {
            } else {
                Toast.makeText(this, "请选择被调课人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, "调课备注不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (indexExClassType == 1) {
            // Second-mode submits require one of the two report radios to be chosen, because
            // showExClassTypeDialog unchecks both whenever the mode changes.
            if (!rb_yes.isChecked() && !rb_no.isChecked()) {
                Toast.makeText(this, "请选择是否报备教务处", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // True only when the "yes" button of the adviser group is checked; no selection counts as
        // false.
        boolean isclassAdvise = getType(rg_classAdviseFlag);
        if (isclassAdvise) {
            if (TextUtils.isEmpty(et_classAdviserRemark.getText().toString())) {
                Toast.makeText(this, "班主任备注不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String reason = et_reason.getText().toString().trim();
        // The reason may be empty only for dialog position 3. Every other leave type requires it.
        if (indexLeaveType != 3 && TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请假原因不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String startTime = tv_startTime.getText().toString();
        String endTime = tv_endTime.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // Both times are converted from the displayed "yyyy-MM-dd HH:mm" text through TimeUtils
        // before being sent.
        map.put("start_time", TimeUtils.timeStamp2Date(TimeUtils.getTime3(startTime, "1"), ""));
        map.put("end_time", TimeUtils.timeStamp2Date(TimeUtils.getTime3(endTime, "1"), ""));
        map.put("reason", reason);

        map.put("day", leaveTime.duration);
        // Sends the mode id, not the position: position 0 sends "1" and position 1 sends "2".
        map.put("classModel", exClassTypes.get(indexExClassType).id);
        map.put("classRemark", remark);
        if (indexExClassType == 0) {
            // Only self-arranged mode sends the class list, and only the second mode sends
            // isReport. Each mode omits the other's key.
            map.put("selfClassListInfo", getSelfClassListInfo(exClasses));
        } else if (indexExClassType == 1) {
            if (getType(rg_options)) {
                map.put("isReport", "1");
            } else {
                map.put("isReport", "0");
            }
        }
        if (isclassAdvise) {
            map.put("classAdviserFlag", "1");
            map.put("classAdviserRemark", et_classAdviserRemark.getText().toString());
        } else {
            map.put("classAdviserFlag", "0");
        }
        // Position-to-id translation, so picking position 3 sends leaveType "0".
        map.put("leaveType", leaveTypes.get(indexLeaveType).typeId);
        // the token is kept out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("==========map ", new Gson().toJson(logMap));
        try {
            // Each picture is compressed to a new randomly named .jpg under FILE_IMAGE, and only
            // those copies are uploaded. If any compression throws, the user is told and nothing
            // is posted.
            if (allSelectedPicture.size() != 0) {
                // files[i] is the compressed copy of allSelectedPicture.get(i), keeping upload
                // order equal to display order.
                File[] files = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    String compressImagePath = ImageUtils.compressImage(allSelectedPicture.get(i),
                            FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    File file = new File(compressImagePath);
                    files[i] = file;
                }
                map.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", String.valueOf(e.getMessage()));
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request is in flight to block double submits. Both the non-success
        // and failure callbacks turn it back on, while success finishes the screen.
        btn_submit.setEnabled(false);
        XutilsHttp.postMulFile(this, GlobalUrl.LEAVE_ADD_URL, map, new XutilsHttp.XCallBack() {

            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. It shows the server message, broadcasts
                // EventEntity(1) for other screens, and closes this one.
                if ("1".equals(model.code)) {
                    Toast.makeText(LeaveAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(1));
                    finish();
                } else {
                    btn_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                btn_submit.setEnabled(true);
            }
        }, "申请中...");
    }

    /**
     * Maps either radio group to a boolean by the checked button's id. It is true for rb_yes or
     * rb_classAdviseFlagYes, and false for the "no" buttons or when nothing is checked (id -1).
     */
    private boolean getType(RadioGroup r_options) {
        boolean isDoublePrint = false;
        int id = r_options.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rb_yes:
            case R.id.rb_classAdviseFlagYes:
                isDoublePrint = true;
                break;
        }
        return isDoublePrint;
    }

    /**
     * Builds one brace-wrapped record per class, joined by ';'. Two classes give "{...};{...}".
     * Dropping the last character removes the trailing ';', and an empty list returns null.
     */
    private String getSelfClassListInfo(List<ExClass> exClasses) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < exClasses.size(); i++) {
            ExClass exClass = exClasses.get(i);
            // The class time is reformatted to a date only; byUserId carries the receiver chosen
            // on the picker screen, not the sender filled in by the lookup.
            sb.append("{class_time=\"" + TimeUtils.timeStamp2Date(exClass.class_time, "yyyy-MM-dd") +
                    "\",class_id=\"" + exClass.class_id + "\",grade_id=\"" + exClass.grade_id +
                    "\",section_id=\"" + exClass.section_id + "\",subject_id=\"" + exClass.subject_id +
                    "\",id=\"" + exClass.id +
                    "\",byUserId=\"" + exClass.receiverId +
                    "\"};");
        }

        if (sb.toString().length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns true for an empty list, because the loop never runs. Otherwise it is true only if
     * every class has isCheck set.
     */
    private boolean isCheckAll(List<ExClass> exClasses) {
        boolean fg = true;
        for (ExClass exClass : exClasses) {
            if (!exClass.isCheck) {
                fg = false;
                break;
            }
        }
        return fg;
    }


    @Override
    public void deleteImageCallBack(int index) {
        // Removes by position from the same list the adapter shows, then refreshes the grid.
        allSelectedPicture.remove(index);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // Because of &&, the camera permission is only requested once the storage check returns
        // true. If either returns false, the picker is not opened now, and
        // onRequestPermissionsResult only shows a toast; it does not reopen it.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK)
                && PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }
    }

    private void showLeaveTypeDialog() {
        if (leaveTypeNames.size() == 0) {
            Toast.makeText(this, "无请假类型", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, leaveTypeNames, "请假类型", tv_type, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // The dialog position is stored directly, so it stays an index into leaveTypes
                    // and leaveTypeNames.
                    indexLeaveType = position;
                }
            });
        }
    }

    private void showExClassTypeDialog() {
        if (exClassTypeNames.size() == 0) {
            Toast.makeText(this, "无调课类型", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, exClassTypeNames, "调课类型", tv_exclasstype, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // Self-arranged mode needs both times because it immediately queries classes
                    // in that range. If either is missing, the label is reset to the second mode's
                    // name and indexExClassType keeps its old value.
                    if (position == 0) {
                        String startTime = tv_startTime.getText().toString();
                        if ("请选择开始时间".equals(startTime)) {
                            Toast.makeText(LeaveAddActivity.this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                            tv_exclasstype.setText("教务处调课");
                        } else if ("请选择结束时间".equals(tv_endTime.getText().toString())) {
                            Toast.makeText(LeaveAddActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                            tv_exclasstype.setText("教务处调课");
                        } else {
                            // Switching modes shows the class picker row, hides the report row and
                            // clears both report radios. That forces a fresh choice if the user
                            // later switches back.
                            indexExClassType = position;
                            rl_exclassPicker.setVisibility(View.VISIBLE);
                            rb_yes.setChecked(false);
                            rb_no.setChecked(false);
                            rl_notice.setVisibility(View.GONE);
                            getExClassPersonalList(tv_startTime.getText().toString(), tv_endTime.getText().toString());
                        }
                    } else {
                        // The second mode hides the class picker and shows the report row.
                        // exClasses is left as it was but is not sent in this mode.
                        indexExClassType = position;
                        rl_exclassPicker.setVisibility(View.GONE);
                        rl_notice.setVisibility(View.VISIBLE);
                        rb_yes.setChecked(false);
                        rb_no.setChecked(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only reports a denial; a grant does not continue to addPicture, so the user taps add
        // again.
        switch (requestCode) {
            case REQUEST_PICK:
                // An empty result array, which arrives when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PRE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle.putInt("max_num", 4);
        intent.putExtras(bundle);
        // With 4 pictures already attached, the picker is not launched at all; otherwise it gets
        // the current list and the same cap of 4.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped picture. The preview returns result code 10 with the
        // edited URL list, handled in onActivityResult.
        Intent intent = new Intent(this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * The TextView parameters hide the fields of the same name; onClick passes the activity's own
     * start and end fields. tag picks which one the confirmed date is written to.
     */
    public void showDatePickDialog(Context context, DateType type, TextView tv_startTime, TextView tv_endTime, String tag) {
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制

        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(type.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The chosen date is rendered as "yyyy-MM-dd HH:mm", the same text later parsed
                // back by TimeUtils.getTime3 for comparison and submission.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String selectStr = simpleDateFormat.format(date);
                String startTime = null, endTime = null;
                // Each side is turned into a timestamp string only when it no longer shows its
                // placeholder. Null means "not chosen", and the checks below skip it.
                if (!"请选择开始时间".equals(tv_startTime.getText().toString())) {
                    startTime = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
                }
                if (!"请选择结束时间".equals(tv_endTime.getText().toString())) {
                    endTime = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");
                }
                String fg = tag;
                if ("0".equals(fg)) {
                    if (endTime != null) {
                        // The new start must be strictly earlier than the current end. If start
                        // 09:00 equals end 09:00, the two timestamps are equal, so >= rejects it
                        // and the field stays unchanged.
                        if (Long.valueOf(TimeUtils.getTime3(selectStr, "1")) >= Long.valueOf(endTime)) {
                            Toast.makeText(LeaveAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    tv_startTime.setText(selectStr);
                    // Once both ends are known, the duration is recomputed, and in self-arranged
                    // mode the class list is refetched for the new range.
                    if (endTime != null) {
                        getLeaveTime();
                        if (indexExClassType == 0)
                            getExClassPersonalList(tv_startTime.getText().toString(), tv_endTime.getText().toString());
                    }

                } else if ("1".equals(fg)) {
                    if (startTime != null) {
                        // The mirror rule: the new end must be strictly later than the current
                        // start, so equal times are refused here too.
                        if (Long.valueOf(startTime) >= Long.valueOf(TimeUtils.getTime3(selectStr, "1"))) {
                            Toast.makeText(LeaveAddActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    tv_endTime.setText(selectStr);
                    if (startTime != null) {
                        getLeaveTime();
                        if (indexExClassType == 0)
                            getExClassPersonalList(tv_startTime.getText().toString(), tv_endTime.getText().toString());
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the displayed times as text, not converted like in subLeaveApply. The result arrives
     * asynchronously, so a submit before it returns sees leaveTime null and is refused.
     */
    private void getLeaveTime() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("start_time", tv_startTime.getText().toString());
        map.put("end_time", tv_endTime.getText().toString());
        // Cleared up front so that a duration from an earlier range cannot be submitted for the
        // new one.
        leaveTime = null;
        XutilsHttp.get3(this, GlobalUrl.LEAVE_TIME_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null model or a failure leaves leaveTime unset.
                if (model != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the UI thread because it also updates tv_time; only
                            // duration is checked by subLeaveApply, while durationName is what the
                            // user sees.
                            leaveTime = new LeaveTime();
                            leaveTime.duration = model.duration;
                            leaveTime.durationName = model.durationName;
                            tv_time.setText(model.durationName);
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Fetches the user's classes within the range and rebuilds exClasses from them. Any check
     * marks or receivers picked earlier are discarded whenever this succeeds with code "1".
     */
    private void getExClassPersonalList(String stime, String etime) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("start_time", stime);
        map.put("end_time", etime);
        XutilsHttp.get2(this, GlobalUrl.EXCLASS_PERSONAL_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On code "1", the list is emptied and the label reset before rebuilding,
                        // so a reply with no usable rows leaves the placeholder "no swap info"
                        // text. Code "-1" only resets the label.
                        if ("1".equals(model.code)) {
                            exClasses.clear();
                            tv_exclassPicker.setText("无调课信息");
                            if (model.rst != null && model.rst.size() != 0) {
                                for (Rst rst : model.rst) {
                                    // Rows without class_user_name are skipped, so the list may be
                                    // shorter than model.rst.
                                    if (rst.class_user_name != null) {
                                        ExClass exClass = new ExClass();
                                        exClass.id = rst.id;
                                        exClass.weekly = rst.weekly;
                                        exClass.status = rst.status;
                                        exClass.senderName = rst.class_user_name;
                                        exClass.senderId = rst.class_user;
                                        exClass.senderPhoto = rst.photo;
                                        exClass.class_remark = rst.class_remark;
                                        exClass.class_time = rst.class_time;
                                        exClass.subject_name = rst.subject_name;
                                        exClass.gradeName = rst.grade_name;
                                        exClass.className = rst.class_name;
                                        exClass.section_name = rst.section_name;
                                        exClass.section_id = rst.section_id;
                                        exClass.section = rst.section;
                                        exClass.class_id = rst.class_id;
                                        exClass.grade_id = rst.grade_id;
                                        exClass.subject_id = rst.subject_id;
                                        // Every rebuilt class starts unchecked. In self-arranged
                                        // mode a non-empty list therefore blocks submit until each
                                        // class is checked on the picker screen.
                                        exClass.isCheck = false;
                                        exClass.auto = true;
                                        exClass.tag = "0";
                                        exClasses.add(exClass);
                                    }
                                }
                                if (exClasses.size() == 0)
                                    tv_exclassPicker.setText("无调课信息");
                                else
                                    tv_exclassPicker.setText("请选择被调课人");
                            }
                        } else if ("-1".equals(model.code)) {
                            tv_exclassPicker.setText("无调课信息");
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
     * Delivered on the main thread, so the fields and views can be touched directly. The posted
     * list object itself becomes exClasses, not a copy of its items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<ExClass> exClasses) {
        if (exClasses != null) {
            this.exClasses = exClasses;
            String userNames = getUserNames(exClasses);
            // An empty or null name string leaves the previous label in place.
            if (!TextUtils.isEmpty(userNames)) {
                tv_exclassPicker.setText(userNames);
            }
        }
    }

    /**
     * Joins receiver names with "、", skipping any name already found anywhere in the text built so
     * far. For receivers A, B, A it returns "A、B" after the trailing separator is cut; no entries
     * give null.
     */
    private String getUserNames(List<ExClass> exClasses) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < exClasses.size(); i++) {
            if (!(sb.toString().contains(exClasses.get(i).receiverName))) {
                sb.append(exClasses.get(i).receiverName + "、");
            }
        }
        if (sb.toString().length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_classAdviseFlagYes:
                if (isChecked) {
                    rl_classAdviserRemark.setVisibility(View.VISIBLE);
                } else {
                    rl_classAdviserRemark.setVisibility(View.GONE);
                    et_classAdviserRemark.setText("");
                }
                break;
            case R.id.rb_classAdviseFlagNo:
                if (isChecked) {
                    rl_classAdviserRemark.setVisibility(View.GONE);
                    et_classAdviserRemark.setText("");
                } else {
                    rl_classAdviserRemark.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
