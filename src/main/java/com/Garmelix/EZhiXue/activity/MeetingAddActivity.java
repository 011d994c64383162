/*
 * Lets a user book a meeting room. On creation it loads meeting rooms, meeting types and the
 * contact directory over HTTP, then gathers a title, room, type, start and end time, description
 * and attendees through bottom-sheet pickers, a date-time dialog and a contact-selection activity.
 * Picker callbacks store what was chosen in meetingRoomIndex, meetingTypeIndex and ids, and the
 * time and attendee labels also carry state. submitMeetingAdd checks all of these before posting
 * the form. Choosing a room requests its details, whose administrators fill a horizontal list;
 * tapping an administrator's phone opens a call confirmation that dials only when CALL_PHONE is
 * granted.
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
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MeetingRoomAdministratorAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.MeetingRoom;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.PinyinUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.Garmelix.EZhiXue.widget.timepicker.DatePickDialog;
import com.Garmelix.EZhiXue.widget.timepicker.OnSureLisener;
import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约会议
 */
public class MeetingAddActivity extends BaseActivity implements View.OnClickListener, MeetingRoomAdministratorAdapter.OnItemPhoneListener {

    /**
     * Request code passed to startActivityForResult for the contact picker; onActivityResult
     * handles a result only when it carries this code.
     */
    private static final int REQUEST_SELECT_BY_CONTACT    = 0;//联系人选择

    private RelativeLayout    rl_back, rl_submit, rl_meetingRoom, rl_meetingType, rl_startTime, rl_endTime,
            rl_attendPeople;
    private TextView          tv_title, tv_meetingRoom, tv_meetingType, tv_startTime, tv_endTime,
            tv_attendPeople, tv_meetingRoomNo, tv_meetingRoomLocation, tv_meetingRoomDevice;
    private EmojiEditText     et_meetingTitle, et_description;
    /**
     * Parallel with meetingRoomNames: both are filled in the same loop of getMeetingRoomList, so a
     * position picked from the names list indexes the matching MeetingRoom here.
     */
    private List<MeetingRoom> meetingRooms     = new ArrayList<>();//会议室集合
    private List<String>      meetingRoomNames = new ArrayList<>();//会议室名字
    /**
     * Position chosen in the room picker; -1 means no room is selected, and submitMeetingAdd then
     * stops with a toast.
     */
    private int               meetingRoomIndex = -1;
    private List<String>      meetingTypes     = new ArrayList<>();//会议类型
    /**
     * Position into meetingTypes chosen in the type picker; -1 blocks submission in the same way.
     */
    private int               meetingTypeIndex = -1;

    /**
     * Directory groups handed to the contact picker; built by saveContacts, then replaced by the
     * list the picker returns, which is what the picker receives the next time it opens.
     */
    private List<ContactGroup>      contactGroups  = new ArrayList<>();//组织通讯录
    private List<InnerRst>          contacts       = new ArrayList<>();//勾选的人员
    /**
     * Administrators of the selected room; the adapter is built over this same list instance, so
     * clearing it and calling notifyDataSetChanged empties the row.
     */
    private List<Administrator>     administrators = new ArrayList<>();
    private MeetingRoomAdministratorAdapter meetingRoomAdministratorAdapter;
    private NoScrollRecyclerView rv_administrator;
    /**
     * Comma-joined user ids of the checked attendees, built in onActivityResult and sent as
     * user_id; it stays null until the picker returns at least one checked contact.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingadd);
        // initView must run first, because initData writes to the text views and initListener
        // registers on the adapter that initView creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_meetingRoom.setOnClickListener(this);
        rl_meetingType.setOnClickListener(this);
        rl_startTime.setOnClickListener(this);
        rl_endTime.setOnClickListener(this);
        rl_attendPeople.setOnClickListener(this);
        // The adapter reports phone taps back to onItemPhoneClick.
        meetingRoomAdministratorAdapter.setOnItemPhoneClickListener(this);
    }

    private void initData() {
        tv_title.setText("会议室申请");
        // Start time is prefilled with the current time, so the end-time row can be opened at
        // once; the end row keeps its layout text until a time is picked.
        tv_startTime.setText(TimeUtils.getCurrentFormatTime2());
        // The three requests run independently and fill their lists asynchronously; until the room
        // and type lists arrive, their pickers show an empty-list toast instead.
        getMeetingRoomList();//会议室列表
        getMeetingTypeList();//会议类型
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        et_meetingTitle = (EmojiEditText) findViewById(R.id.et_meetingTitle);
        et_description = (EmojiEditText) findViewById(R.id.et_description);
        rl_meetingRoom = (RelativeLayout) findViewById(R.id.rl_meetingRoom);
        tv_meetingRoom = (TextView) findViewById(R.id.tv_meetingRoom);
        rl_meetingType = (RelativeLayout) findViewById(R.id.rl_meetingType);
        tv_meetingType = (TextView) findViewById(R.id.tv_meetingType);
        rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        rl_attendPeople = (RelativeLayout) findViewById(R.id.rl_attendPeople);
        tv_attendPeople = (TextView) findViewById(R.id.tv_attendPeople);
        tv_meetingRoomNo = (TextView) findViewById(R.id.tv_meetingRoomNo);
        tv_meetingRoomLocation = (TextView) findViewById(R.id.tv_meetingRoomLocation);
        tv_meetingRoomDevice = (TextView) findViewById(R.id.tv_meetingRoomDevice);

        rv_administrator = (NoScrollRecyclerView) findViewById(R.id.rv_administrator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation places the administrators side by side in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_administrator.setLayoutManager(layoutManager);
        meetingRoomAdministratorAdapter = new MeetingRoomAdministratorAdapter(this, administrators);
        rv_administrator.setAdapter(meetingRoomAdministratorAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                submitMeetingAdd();
                break;
            case R.id.rl_startTime://开始时间
                // flag "0" makes the dialog write tv_startTime; both labels are passed so the new
                // value can be checked against the other end.
                showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "0");
                break;
            case R.id.rl_endTime://结束时间
                // Whether a start time exists is read from the label: it still showing its
                // placeholder text means none was chosen, and an end time can't be checked without
                // one.
                if ("请选择开始时间".equals(tv_startTime.getText().toString())) {
                    Toast.makeText(this, "请先选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                showDatePickDialog(this, DateType.TYPE_ALL, tv_startTime, tv_endTime, "1");
                break;
            case R.id.rl_meetingRoom://选择会议室
                showMeetingRoomDialog();
                break;
            case R.id.rl_meetingType://选择会议类型
                showMeetingTypeDialog();
                break;
            case R.id.rl_attendPeople://参与人员
                Intent intent = new Intent(MeetingAddActivity.this, SelectContactShowActivity.class);
                // The cast holds because contactGroups is an ArrayList both at first and after
                // onActivityResult stores what getParcelableArrayListExtra returns.
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }

    private void submitMeetingAdd(){
        // Checks run in a fixed order and stop at the first failure with one toast: title, room,
        // type, description, attendees, end time, start not after end, and start not in the past.
        // Only then is the request sent.
        String name = et_meetingTitle.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"会议名称不可为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (meetingRoomIndex == -1) {
            Toast.makeText(this, "会议室不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (meetingTypeIndex == -1) {
            Toast.makeText(this, "会议类型不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String describe = et_description.getText().toString().trim();
        if(TextUtils.isEmpty(describe)){
            Toast.makeText(this,"会议描述不可为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // Whether attendees and an end time exist is read from the labels' placeholder text, which
        // onActivityResult and the date dialog replace.
        if ("请选择出席人员".equals(tv_attendPeople.getText().toString())) {
            Toast.makeText(this, "请选择出席人员", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("请选择结束时间".equals(tv_endTime.getText().toString())) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // ":00" appends seconds to the dialog's "yyyy-MM-dd HH:mm" text; the two TimeUtils results
        // are compared as numbers and rejected only when start is greater, so equal times pass
        // this check.
        String startTime = TimeUtils.getTime(tv_startTime.getText().toString() + ":00", "1");
        String endTime = TimeUtils.getTime(tv_endTime.getText().toString() + ":00", "1");
        if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
            Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        //开始时间
        Date startDate = TimeUtils.getDate(tv_startTime.getText().toString() + ":00", "yyyy-MM-dd HH:mm:ss");
        // Only a negative result from differentDays between now and the start date is rejected.
        int days = TimeUtils.differentDays(new Date(), startDate);
        if (days < 0) {
            Toast.makeText(this,"开始时间不能早于当前时间",Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("name",name);//会议名称
        // Sends the room's id, while getMeetingRoomInfo queries by room_id; both are read from the
        // same MeetingRoom entry.
        map.put("conference_id", meetingRooms.get(meetingRoomIndex).id);//会议室
        map.put("meet_type", meetingTypes.get(meetingTypeIndex));//会议类型
        map.put("start_date", tv_startTime.getText().toString()+":00");//会议开始时间
        map.put("end_date", tv_endTime.getText().toString()+":00");//会议结束时间
        map.put("user_id", ids);//出席人员
        map.put("describe",describe);//会议描述
        //日志中不输出 token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("=====map ", new Gson().toJson(logMap));
        // Disabled while the request runs so repeated taps cannot post twice; it is re-enabled on
        // any code other than "1" or on failure, while success finishes the activity.
        rl_submit.setEnabled(false);
        XutilsHttp.post2(this, GlobalUrl.MEETING_ADD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if(model.code.equals("1")){
                    Toast.makeText(MeetingAddActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                    // Posts the event to bus subscribers before the activity finishes.
                    postEvent(new EventEntity(7));
                    finish();
                }else{
                    rl_submit.setEnabled(true);
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
                rl_submit.setEnabled(true);
            }
        }, "提交中...");
    }

    private void showMeetingTypeDialog() {
        // meetingTypes stays empty until the response from getMeetingTypeList has been applied on
        // the UI thread.
        if (meetingTypes.size() == 0) {
            Toast.makeText(this, "没有会议类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // tv_meetingType is handed to the dialog; the callback only records which position was
        // picked.
        PopBottomDialog.showBottomDialog(this, meetingTypes, "会议类型", tv_meetingType, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View view, int position, long id) {
                meetingTypeIndex = position;
            }
        });
    }

    private void getMeetingTypeList() {
        String url = GlobalUrl.MEETING_TYPE_LIST_URL;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A missing or empty rst leaves the list untouched; entries are appended without
                // clearing, so the list holds one copy only because this request runs once, from
                // initData.
                if (model.rst != null && 0 != model.rst.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only each entry's value is kept; that string is what
                            // submitMeetingAdd sends as meet_type.
                            for (Rst rst : model.rst) {
                                meetingTypes.add(rst.value);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    private void showMeetingRoomDialog() {
        if (meetingRoomNames.size() == 0) {
            Toast.makeText(this, "没有可用会议室", Toast.LENGTH_SHORT).show();
            return;
        }
        PopBottomDialog.showBottomDialog(this, meetingRoomNames, "会议室", tv_meetingRoom, new PopBottomDialog.DataCallBack() {
            @Override
            public void selectDataCallBack(View view, int position, long id) {
                // Stores the index and at once requests that room's details, which refreshes the
                // administrator row.
                meetingRoomIndex = position;
                getMeetingRoomInfo(meetingRoomIndex);
            }
        });
    }

    private void getMeetingRoomList() {
        String url = GlobalUrl.MEETING_ROOM_LIST_URL;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (model.rst != null && 0 != model.rst.size()) {
                    // Both parallel lists are cleared together and refilled in one loop, keeping
                    // their positions aligned.
                    meetingRooms.clear();
                    meetingRoomNames.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Rst rst : model.rst) {
                                MeetingRoom meetingRoom = new MeetingRoom();
                                meetingRoom.room_id = rst.room_id;
                                meetingRoom.id = rst.id;
                                meetingRoom.name = rst.name;
                                meetingRoom.administratorsName = rst.administratorsName;
                                meetingRooms.add(meetingRoom);
                                meetingRoomNames.add(rst.name);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    /**
     * 解析并保存通讯录信息
     */
    private void saveContacts(List<Rst1> rst1, List<Rst2> rst2) {
        //解析通讯录数据
        if (rst1 != null && 0 != rst1.size()) {
            // Builds one ContactGroup per entry of rst1, then of rst2, appending them to
            // contactGroups in that order; each contact is a new InnerRst copy with user_id,
            // photo, name and a pinyin form of the name.
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1.get(i).name;
                List<InnerRst> contacts = new ArrayList<>();
                for (InnerRst rst : rst1.get(i).list) {
                    // Skips the signed-in user, whose id is read from SpUtils under "user_id", so
                    // the user never appears among selectable attendees.
                    if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id)) {
                        InnerRst contact = new InnerRst();
                        contact.user_id = rst.user_id;
                        contact.photo = rst.photo;
                        contact.name = rst.name;
                        contact.namePY = PinyinUtils.getPingYin(contact.name);
                        contacts.add(contact);
                    }
                }
                contactGroup.list = contacts;
                this.contactGroups.add(contactGroup);
            }
        }
        // Same conversion for the second set of groups, appended after the first.
        if (rst2 != null && 0 != rst2.size()) {
            for (int i = 0; i < rst2.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst2.get(i).name;
                List<InnerRst> contacts = new ArrayList<>();
                for (InnerRst rst : rst2.get(i).list) {
                    if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id)) {
                        InnerRst contact = new InnerRst();
                        contact.user_id = rst.user_id;
                        contact.photo = rst.photo;
                        contact.name = rst.name;
                        contact.namePY = PinyinUtils.getPingYin(contact.name);
                        contacts.add(contact);
                    }
                }
                contactGroup.list = contacts;
                this.contactGroups.add(contactGroup);
            }
        }
    }

    /**
     * 更新会议室信息
     */
    private void updateMeetingRoomInfoUI(Rst rst) {
        // The room text fields are set even when no administrators are listed.
        TextViewUtils.setText(tv_meetingRoomNo, rst.room_name);
        TextViewUtils.setText(tv_meetingRoomLocation, rst.room_place);
        TextViewUtils.setText(tv_meetingRoomDevice, rst.room_facility);
        // If either string is empty no pairs can be built, so the row is emptied and the method
        // returns early.
        if (TextUtils.isEmpty(rst.administratorsName)|| TextUtils.isEmpty(rst.administratorsPhone)) {
            administrators.clear();
            meetingRoomAdministratorAdapter.notifyDataSetChanged();
            return;
        }
        // Names and phones are paired by position. For example, "A,B" with "111,222" gives (A,111)
        // and (B,222). A name without a matching phone entry gets an empty phone.
        String[] adminNames = rst.administratorsName.split(",");
        String[] adminPhones = rst.administratorsPhone.split(",");
        for (int i = 0; i < adminNames.length; i++) {
            // This method only appends; it relies on getMeetingRoomInfo having cleared the list
            // just before.
            administrators.add(new Administrator(adminNames[i], i < adminPhones.length ? adminPhones[i] : ""));
        }
        // setDatas receives the same list instance the adapter already holds.
        meetingRoomAdministratorAdapter.setDatas(administrators);
    }

    /**
     * 获取会议室信息
     */
    private void getMeetingRoomInfo(int selectPos) {
        String url = GlobalUrl.MEETING_ROOM_INFO_URL;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // The room is identified by room_id of the entry at selectPos in meetingRooms.
        map.put("room_id", meetingRooms.get(selectPos).room_id);
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The clear runnable is posted before the update runnable, and both run on the
                // main thread in posting order, so old administrators are gone before new ones are
                // appended. With an empty response only the clear happens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        administrators.clear();
                        meetingRoomAdministratorAdapter.notifyDataSetChanged();
                    }
                });
                if (model.rst != null && 0 != model.rst.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first entry of rst is shown.
                            updateMeetingRoomInfoUI(model.rst.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {

            }
        });
    }

    //获取通讯录
    private void getContactGroup() {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("flag", "2");
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                MeetingAddActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // saveContacts checks both lists for null itself, so the response fields
                        // are passed through unchanged.
                        saveContacts(model.rst1, model.rst2);
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable, boolean b) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuffer sb = new StringBuffer();
        StringBuffer userIds = new StringBuffer();
        // Handles the picker only when it returns resultCode 0 with data; any other result leaves
        // attendees and ids unchanged.
        if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode
                == 0 && data != null) {
            //返回多选通讯录数据
            //更新本地数据
            this.contactGroups = data.getParcelableArrayListExtra("contactGroups");
            this.contacts = data.getParcelableArrayListExtra("contacts");
            Log.i("========size接收 ", "" + contacts.size());
            for (InnerRst rst : contacts) {
                if (TextUtils.isEmpty(userIds.toString())) {
                    if (rst.checked) {
                        userIds.append(rst.user_id + ",");
                        sb.append(rst.name + "、");
                    }
                } else {
                    // Duplicate user ids are skipped. Wrapping in commas stops partial matches:
                    // with userIds "12,", id 2 tests ",12,".contains(",2,"), which is false, so 2
                    // is added, while a second 12 matches and is dropped.
                    if (rst.checked && !("," + userIds.toString()).contains("," + rst.user_id + ",")) {
                        userIds.append(rst.user_id + ",");
                        sb.append(rst.name + "、");
                    }
                }
            }
            if (userIds.toString().length() > 0) {
                // Drops the trailing comma, for example "5,12," becomes "5,12".
                ids = userIds.substring(0, userIds.length() - 1);
            }
            // Names are joined with "、" and the last separator removed; with no checked contacts
            // the label returns to its placeholder, which submitMeetingAdd rejects.
            if(sb.toString().length() > 0) {
                TextViewUtils.setText(tv_attendPeople, sb.substring(0, sb.length() - 1));
            }else{
                TextViewUtils.setText(tv_attendPeople,"请选择出席人员");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }

    /**
     * 选择时间；flag 为 "0" 时修改开始时间，为 "1" 时修改结束时间
     */
    public void showDatePickDialog(Context context, DateType dateType, final TextView tv_startTime, final TextView tv_endTime, final String flag) {
        // The tv_startTime and tv_endTime parameters shadow the fields of the same name; onClick
        // passes those fields.
        DatePickDialog dialog = new DatePickDialog(context);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(dateType);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat(dateType.getFormat());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Formats without seconds, matching the text that submitMeetingAdd later extends
                // with ":00".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String text = sdf.format(date);
                String startText = null, endText = null;
                // A label still showing its placeholder yields null, which turns off the check
                // against that end.
                if (!"请选择开始时间".equals(tv_startTime.getText().toString())) {
                    startText = TimeUtils.getTime3(tv_startTime.getText().toString(), "1");
                }
                if (!"请选择结束时间".equals(tv_endTime.getText().toString())) {
                    endText = TimeUtils.getTime3(tv_endTime.getText().toString(), "1");
                }
                if ("0".equals(flag)) {
                    //说明时间修改的是开始时间
                    if (endText != null && Long.valueOf(TimeUtils.getTime3(text, "1")) >= Long.valueOf(endText)) {
                        Toast.makeText(MeetingAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        tv_startTime.setText(text);
                        if(endText != null) {
                            // getRoomList is called only when the other end was already set, that
                            // is, once both times are known.
                            getRoomList();
                        }
                    }
                } else if ("1".equals(flag)) {
                    //说明修改的是结束时间
                    if (startText != null && Long.valueOf(startText) >= Long.valueOf(TimeUtils.getTime3(text, "1"))) {
                        Toast.makeText(MeetingAddActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        tv_endTime.setText(text);
                        if(startText != null) {
                            getRoomList();
                        }
                    }
                }
            }
        });
        //显示
        dialog.show();
    }

    private void getRoomList() {

    }

    @Override
    public void onItemPhoneClick(MeetingRoomAdministratorAdapter.MyViewHolder holder, final int position) {
        // Empty phones come from names without a matching phone entry in updateMeetingRoomInfoUI,
        // and they open no dialog.
        String phone = administrators.get(position).administratorPhone;
        if(!TextUtils.isEmpty(phone)) {
            showCallDialog(administrators.get(position).administratorPhone);
        }
    }
    private void showCallDialog(final String phone) {
        // Shows the number in a centred dialog inflated from dialog_call; cancel only dismisses
        // it, and confirm dismisses it and then goes through the permission helper before
        // dialling.
        if (phone == null) {
            Toast.makeText(this, "暂无手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rl_call, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is sized to wrap its content and centred, while the content view is given
        // MATCH_PARENT within that window.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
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
                dialog.dismiss();
                // call runs only when requestCallPhonePermissions returns true; request code 0 is
                // passed along.
                if (PermissionUtils.getInstance(MeetingAddActivity.this).requestCallPhonePermissions(MeetingAddActivity.this, 0)) {
                    call(phone);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // CALL_PHONE is checked again right before starting ACTION_CALL, which places the call
        // directly and needs that permission; without it the method returns silently.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
