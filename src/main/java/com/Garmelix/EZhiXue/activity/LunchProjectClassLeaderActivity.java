/*
 * Lets a user pick a teacher to stand in for lunch duty on the date passed in the intent. With
 * flag "0" it only picks a teacher and hands the choice back to the caller. onCreate binds the
 * views, reads the intent extras, starts loading the teacher list and wires the listeners. Each
 * list response refills the shared contacts list and, outside picking mode, fills the card for the
 * current substitute, including the contact and state fields that the cancel and tap handlers
 * read. Tapping a teacher either posts a LunchProjectContact event and finishes, or checks the
 * date and morning/afternoon window, then opens a confirmation dialog that submits the request;
 * cancelling sends the current substitute's id and reloads the list on success.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity3;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LunchProjectContact;
import com.Garmelix.EZhiXue.bean.LunchProjectStudent;
import com.Garmelix.EZhiXue.bean.ModelLunchProject;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.httputils.XutilsHttpLunchModel;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, item-click and touch listener. The fields below are shared state:
 * the list response writes them, and the click and tap handlers read them.
 */
public class LunchProjectClassLeaderActivity extends BaseActivity3 implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    protected EaseContactList contactListLayout;
    protected ListView listView;
    /**
     * Holds the full teacher list. Each list response clears and refills it, then sorts it;
     * onItemClick indexes into it when no search filter result is present.
     */
    protected List<EaseUser> contacts = new ArrayList<>();
    private RelativeLayout rl_back;
    private EditText et_query;
    private RelativeLayout rl_contact;
    private TextView tv_contact;
    private TextView tv_cancel;
    private ImageView iv_photo;
    private TextView tv_record;
    /**
     * Intent extra. "0" selects picking mode. Null or empty selects substitute-booking mode. Any
     * other value shows the record button, but item taps then do nothing.
     */
    private String flag;
    private TextView tv_tip;
    private TextView tv_status;
    private String lunchClassId;
    /**
     * Intent extra sent with both the list and submit requests and compared with today at day
     * precision; messages split it on "-" into year, month and day.
     */
    private String queryDate;
    /**
     * State of the current substitute from the latest list response: "0" waiting, "1" agreed, "2"
     * declined. Only "1" blocks cancelling in onClick.
     */
    private String state;
    /**
     * First entry of replaceTeacherList from the latest list response; cancelTeacherReplace sends
     * its id and the toasts show its userName.
     */
    private LunchProjectStudent contact;
    private ImageView iv_emoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideStatusBar();
        setContentView(R.layout.activity_lunchprojectclassleader);

        // initView must run first, since initData toggles tv_record and initListener attaches to
        // the views it looks up; initData also starts the asynchronous first list load.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(LunchProjectClassLeaderActivity.this);
        listView.setOnItemClickListener(LunchProjectClassLeaderActivity.this);
        // Every keystroke in the search box filters the contact list through textWatcher.
        et_query.addTextChangedListener(textWatcher);
        // Touching the list hides the soft keyboard; see onTouch.
        listView.setOnTouchListener(LunchProjectClassLeaderActivity.this);
        tv_cancel.setOnClickListener(LunchProjectClassLeaderActivity.this);
        tv_record.setOnClickListener(LunchProjectClassLeaderActivity.this);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        lunchClassId = getIntent().getStringExtra("lunchClassId");
        queryDate = getIntent().getStringExtra("queryDate");
        // The record entry is hidden only in picking mode; a null flag shows it.
        if ("0".equals(flag)) {
            tv_record.setVisibility(View.GONE);
        } else {
            tv_record.setVisibility(View.VISIBLE);
        }
        getContactList(queryDate);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        contactListLayout = (EaseContactList) findViewById(R.id.contact_list_lunch_project);
        // Item clicks and touches are attached to the ListView inside EaseContactList, not to the
        // wrapper layout.
        listView = contactListLayout.getListView();
        et_query = (EditText) findViewById(R.id.et_query);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_record://代班记录
                startActivity(new Intent(this, BTLunchProjectSelinaRecord.class));
                break;
            case R.id.tv_cancel://取消代班
                // Cancelling is refused only when the substitute has agreed. A null, "0" or "2"
                // state goes on to the date checks in cancelTeacherReplace.
                if (!"1".equals(state)) {
                    cancelTeacherReplace();
                } else {
                    Toast.makeText(this, contact.userName + "老师已同意，不可取消", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        EaseUser user = null;
        // When a search filter has produced results, position indexes that filtered list.
        // Otherwise, including an empty filter result, it indexes the full sorted contacts.
        List<EaseUser> queryEaseUser = contactListLayout.getQueryEaseUser();
        if (queryEaseUser != null && queryEaseUser.size() > 0) {
            user = queryEaseUser.get(position);
        } else {
            user = contacts.get(position);
        }
        if (!TextUtils.isEmpty(flag)) {
            if ("0".equals(flag)) {//返回
                // Hands the picked teacher back, nickname as replaceUserName and username as
                // replaceUserId, through postEvent, then closes this screen.
                LunchProjectContact contact = new LunchProjectContact();
                contact.replaceUserName = user.getNick();
                contact.replaceUserId = user.getUsername();
                postEvent(contact);
                finish();
            }
        } else {
            // Both timestamps come from TimeUtils.getTime at day precision, so only calendar days
            // are compared. If queryDate is today the two values are equal and the AM/PM check
            // decides.
            long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));//当前日期时间戳（精确到日）
            long queryTime = Long.valueOf(TimeUtils.getTime(queryDate, "0"));//选中日期时间戳（精确到日）
            if (currentTime < queryTime) {//当前日期小于选取日期
                // A new choice is offered only when tv_contact shows the "暂无" placeholder, which
                // cancelTeacherReplace sets after a successful cancel; otherwise the existing
                // substitute must be cancelled first.
                if ("暂无".equals(tv_contact.getText().toString())) {
                    showSureDialog(this, user);
                } else {
                    Toast.makeText(this, "你已选" + contact.userName + "老师代班,请先取消再重新选择", Toast.LENGTH_LONG).show();
                }
            } else if (currentTime == queryTime) {//当前日期等于选中日期
                // On the selected day itself, a substitute can be chosen only while getAmOrPm()
                // returns 0; any other value means lunch has passed.
                if (TimeUtils.getAmOrPm() == 0) {//处于上午时间域中
                    if ("暂无".equals(tv_contact.getText().toString())) {
                        showSureDialog(this, user);
                    } else {
                        Toast.makeText(this, "你已选" + contact.userName + "老师代班,请先取消再重新选择", Toast.LENGTH_LONG).show();
                    }
                } else {//处于下午时间域中
                    Toast.makeText(this, "今天午餐时间已过，无需代班", Toast.LENGTH_LONG).show();
                }
            } else {
                // The message rebuilds queryDate from its three "-" separated parts as year, month
                // and day.
                Toast.makeText(this, queryDate.split("-")[0] + "年" + queryDate.split("-")[1]
                        + "月" + queryDate.split("-")[2] + "日午餐时间已过，无需代班", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void cancelTeacherReplace() {
        // Applies the same day-precision rules as onItemClick. Future dates always proceed, the
        // selected day proceeds unless getAmOrPm() returns 1, and past dates are refused.
        long currentTime = Long.valueOf(TimeUtils.getTime(TimeUtils.getCurrentYMDFormatTime(), "0"));//当前日期时间戳（精确到日）
        long queryTime = Long.valueOf(TimeUtils.getTime(queryDate, "0"));//选中日期时间戳（精确到日）
        if (currentTime == queryTime) {//当前日期等于选中日期
            if (TimeUtils.getAmOrPm() == 1) {//处于下午时间域中
                Toast.makeText(this, "今天午餐时间已过，无法取消", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (currentTime > queryTime) {//当前日期大于选中日期，午餐时间已过
            Toast.makeText(this, queryDate.split("-")[0] + "年" + queryDate.split("-")[1]
                    + "月" + queryDate.split("-")[2] + "日午餐时间已过，无法取消", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Sends the id of the substitute from the latest list response.
        map.put("id", contact.id);
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_CANCEL_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // Only code "1" changes the screen. It clears the search, resets tv_contact to the
                // placeholder so taps open the dialog again, and reloads the list to refresh the
                // card.
                if ("1".equals(model.code)) {
                    et_query.setText("");
                    tv_contact.setText("暂无");
                    Toast.makeText(LunchProjectClassLeaderActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    getContactList(queryDate);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Runs when the request itself fails; a response with a code other than "1" shows
                // nothing.
                Toast.makeText(LunchProjectClassLeaderActivity.this, "取消失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }, "取消中...");
    }

    /**
     * Called only from the confirmation dialog. It sends the chosen teacher's username as
     * teacherUser, together with the stored user and school ids, queryDate and lunchClassId.
     */
    private void submitTeacherReplace(String replaceTeacherId) {
        Map<String, Object> map = new HashMap<>();
        map.put("teacherUser", replaceTeacherId);
        map.put("userId", SpUtils.readStringValue(this, "user_id"));
        map.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        map.put("queryDate", queryDate);
        map.put("lunchClassId", lunchClassId);
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.post2(this, GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_ADD_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                // The screen closes before opening the record list, so Back from there does not
                // return here. A request failure is reported from onFail.
                if ("1".equals(model.code)) {
                    Toast.makeText(LunchProjectClassLeaderActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(LunchProjectClassLeaderActivity.this, BTLunchProjectSelinaRecord.class));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Any request failure ends here; the screen stays open so the user can retry.
                Toast.makeText(LunchProjectClassLeaderActivity.this, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }, "提交中...");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftKeyboard();
        return false;
    }

    /**
     * Passes the current text to contactListLayout.filter on each change; onItemClick then reads
     * the filtered result through getQueryEaseUser.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Passes the whole current text on every change, so deleting characters widens the
            // filter again.
            contactListLayout.filter(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    //按首字母排序，"#"排在最后，首字母相同时按昵称排序
    private void sortContactList(List<EaseUser> ls) {
        //对list排序
        Collections.sort(ls, new Comparator<EaseUser>() {
            // Example: initials "#" and "Z" return 1, so "#" sorts after "Z". Initials "B" and "A"
            // compare as strings, so "A" comes first. Two "L" entries fall back to comparing
            // nicknames.
            @Override
            public int compare(EaseUser user1, EaseUser user2) {
                if (user1.getInitialLetter().equals(user2.getInitialLetter())) {
                    return user1.getNick().compareTo(user2.getNick());
                } else {
                    // The "#" checks run only when the initials differ, so two "#" entries are
                    // still ordered by nickname.
                    if ("#".equals(user1.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(user2.getInitialLetter())) {
                        return -1;
                    }
                    return user1.getInitialLetter().compareTo(user2.getInitialLetter());
                }
            }
        });
    }

    /**
     * Fetches the teacher list for a date using the stored school and user ids; the response is
     * applied inside runOnUiThread because it touches views and the shared contacts list.
     */
    private void getContactList(String queryDate) {
        Map<String, String> map = new HashMap<>();
        map.put("queryDate", queryDate);
        map.put("schoolId", SpUtils.readStringValue(this, "school_id"));
        map.put("userId", SpUtils.readStringValue(this, "user_id"));
        Log.i("======= ", new Gson().toJson(map));
        XutilsHttpLunchModel.get(this, GlobalUrl.LUNCH_PROJECT_CLASS_LEADER_LIST_URL, map, new XutilsHttpLunchModel.XCallBack() {
            @Override
            public void onResponse(final ModelLunchProject model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps repeated loads, such as the one after a cancel,
                        // from duplicating entries. Rows missing userId or userName are skipped.
                        contacts.clear();
                        if (model.rst != null && model.rst.size() > 0) {
                            for (Rst rst : model.rst) {
                                if (rst.userId != null && rst.userName != null) {
                                    EaseUser easeUser = new EaseUser(rst.userId);
                                    easeUser.setNick(rst.userName);
                                    easeUser.setAvatar(rst.photo);
                                    contacts.add(easeUser);
                                }
                            }
                            // Sorting must happen before init so the list positions used by
                            // onItemClick match the displayed order.
                            if (contacts.size() > 0) {
                                //对contacts进行排序
                                sortContactList(contacts);
                                contactListLayout.init(contacts, "0");
                            }
                        }
                        // The substitute card applies only outside picking mode, and only the
                        // first replaceTeacherList entry is used. An empty or missing list hides
                        // the card.
                        if (!"0".equals(flag)) {
                            if (model.replaceTeacherList == null || model.replaceTeacherList.size() <= 0) {
                                rl_contact.setVisibility(View.GONE);
                            } else {
                                rl_contact.setVisibility(View.VISIBLE);
                                tv_contact.setText(model.replaceTeacherList.get(0).userName);
                                contact = model.replaceTeacherList.get(0);
                                Glide.with(LunchProjectClassLeaderActivity.this).load(model.replaceTeacherList.get(0).photo).placeholder(R.mipmap.usericon).transform(new GlideCircleTransform(LunchProjectClassLeaderActivity.this)).error(R.mipmap.usericon).into(iv_photo);
                                // This state is kept in the field so onClick can block cancelling
                                // once the substitute has agreed.
                                state = model.replaceTeacherList.get(0).state;
                                // Waiting shows a notification tip with no emoji. Agreed shows a
                                // smile and hides the tip. Declined shows a cry icon and the tip.
                                if ("0".equals(state)) {//待回复
                                    iv_emoji.setVisibility(View.GONE);
                                    tv_tip.setVisibility(View.VISIBLE);
                                    tv_tip.setText("已通知，请耐心等待回复...");
                                    tv_status.setText("暂无回复");
                                } else if ("1".equals(state)) {//同意代班
                                    iv_emoji.setVisibility(View.VISIBLE);
                                    iv_emoji.setImageResource(R.mipmap.lunch_project_smile_normal_icon);
                                    tv_tip.setVisibility(View.GONE);
                                    tv_status.setText("同意代班");
                                } else if ("2".equals(state)) {//无法代班
                                    iv_emoji.setVisibility(View.VISIBLE);
                                    iv_emoji.setImageResource(R.mipmap.lunch_project_cry_normal_icon);
                                    tv_tip.setVisibility(View.VISIBLE);
                                    // A declined substitute's remark replaces the tip only when it
                                    // is non-empty; otherwise tv_tip keeps whatever text it last
                                    // had.
                                    if (!TextUtils.isEmpty(model.replaceTeacherList.get(0).remark)) {
                                        tv_tip.setText(model.replaceTeacherList.get(0).remark);
                                    }
                                    tv_status.setText("无法代班");
                                }
                            }
                        }
                    }
                });
            }

            // Failures are ignored here, so the list and card keep their previous contents.
            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate, so event registration ends with the activity.
        unregistEvent();
    }

    /**
     * Builds a centred confirmation dialog showing the teacher's avatar and name. Confirming
     * dismisses the dialog and submits that teacher; tapping outside or pressing Back just closes
     * it.
     */
    protected void showSureDialog(Context context, final EaseUser contact) {
        View mView = LayoutInflater.from(LunchProjectClassLeaderActivity.this).inflate(R.layout.dialog_lunch_project_leader_teacher_sure, null);
        Button btn_sure = (Button) mView.findViewById(R.id.btn_sure);
        ImageView iv_photo = (ImageView) mView.findViewById(R.id.iv_photo);
        Glide.with(context).load(contact.getAvatar()).placeholder(R.mipmap.usericon).transform(new GlideCircleTransform(context)).error(R.mipmap.usericon).into(iv_photo);
        TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_name.setText(contact.getNick());
        TextView tv_tip = (TextView) mView.findViewById(R.id.tv_tip);
        tv_tip.setText("确认选择" + contact.getNick() + "老师作为代班人吗");
        RelativeLayout rl_version = (RelativeLayout) mView.findViewById(R.id.rl_version);
        final Dialog mDialog = new Dialog(LunchProjectClassLeaderActivity.this, R.style.MyDialogStyle);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog's content is the rl_version layout from the inflated view, not the view's
        // root, so the buttons and text found above must live inside it.
        mDialog.setContentView(rl_version, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content size plus centre gravity keeps the dialog at its content size in the middle
        // of the screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        mDialog.show();
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The contact here is the tapped teacher passed in as a parameter, not the
                // current-substitute field; the request sends its username.
                submitTeacherReplace(contact.getUsername());
            }
        });
    }
}
