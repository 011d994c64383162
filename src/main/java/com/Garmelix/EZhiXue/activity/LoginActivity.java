/*
 * Runs the login screen. On start it restores the chosen area, username and password from
 * preferences, and loads the stored accounts from the local xUtils database, sorted for the
 * quick-switch popup. The area picker saves the chosen district's server address and org id, which
 * login later reads back; login refuses to run until an area has been saved. A successful login
 * response is copied into preferences and GlobalValue, the menu rows and account are stored, and a
 * JPush alias is set from the saved user_id. It then opens MainActivity, finishes this screen and
 * signs in to the EMClient chat service in the background.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.bean.Area;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.db.DemoDBManager;
import com.Garmelix.EZhiXue.listener.TAccountListener;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.JPushUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText usernameEditText;
    private EditText passwordEditText;
    private Button btn_login,btn_forgetPassword;

    private RelativeLayout rl_area;
    private TextView tv_area;
    /**
     * Application-wide xUtils DbManager, taken from MyApplication in initData; both the account
     * list and the Menu table are read and written through it.
     */
    private DbManager db;
    private TextView tv_line2;
    /**
     * Measured width of tv_line2, captured in onWindowFocusChanged and handed to the account
     * popup; it stays 0 until the window first gains focus.
     */
    private int width;
    private ImageView iv_swift2;
    /**
     * Stored accounts in username order; the popup is filled from this list in the same order, so
     * every position its callbacks report indexes straight into it.
     */
    private List<Account> accounts = new ArrayList<Account>();


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login);
        // initView must run first, since initData writes into the views and initListener attaches
        // to them.
        initView();
        initData();
        initListener();
    }
    private void initListener(){
        btn_login.setOnClickListener(this);
        btn_forgetPassword.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        iv_swift2.setOnClickListener(this);
    }

    private void initData() {
        String area= SpUtils.readStringValue(this,"area");
        if(!TextUtils.isEmpty(area)){
            tv_area.setText(area);
        }

        // db has to be set before the findAll below, and before saveUserInfo, saveMenu or the
        // popup's delete use it.
        db = MyApplication.xdb;


        if (SpUtils.readStringValue(this, "userName") != null) {
            usernameEditText.setText(SpUtils.readStringValue(this, "userName"));
            usernameEditText.setSelection(SpUtils.readStringValue(this, "userName").length());
        }
        if (SpUtils.readStringValue(this, "password") != null) {
            passwordEditText.setText(SpUtils.readStringValue(this, "password"));

        }


        try {
            // findAll may give null or an empty list; either way the switch icon is hidden and
            // sorting is skipped.
            accounts = db.findAll(Account.class);
            if (accounts == null || accounts.size()==0) {
                iv_swift2.setVisibility(View.GONE);
                return ;
            } else {
                //按用户名（忽略大小写）排序
                Collections.sort(accounts, new Comparator<Account>() {
                    @Override
                    public int compare(Account o1, Account o2) {
                        // Both names are lowercased before comparing, e.g. "Zoe" vs "adam" becomes
                        // "zoe" vs "adam", which is greater than 0 and returns 1, so adam sorts
                        // first even though plain compareTo would put the uppercase Z ahead.
                        if (o1.userName.toLowerCase().compareTo(o2.userName.toLowerCase()) > 0) {
                            return 1;
                        } else if (o1.userName.toLowerCase().compareTo(o2.userName.toLowerCase()) < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

            }


        } catch (DbException e) {
            // On a DbException the list keeps its field initializer value, an empty list, so the
            // switch icon stays visible but accountSwift does nothing when tapped.
            e.printStackTrace();
        }

    }

    private void initView() {
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        btn_login = findViewById(R.id.btn_login);
        btn_forgetPassword = findViewById(R.id.btn_forgetPassword);
        rl_area = findViewById(R.id.rl_area);
        tv_area = findViewById(R.id.tv_area);
        iv_swift2=findViewById(R.id.iv_swift2);
        tv_line2 = findViewById(R.id.tv_line2);

    }


    /**
     * login
     *
     */
    public void login() {

        // The network check comes before input validation, so an offline user only sees the
        // network toast.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values are trimmed, so leading or trailing spaces are never sent to the server or
        // saved.
        final String currentUsername = usernameEditText.getText().toString().trim();
        final String currentPassword = passwordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(currentUsername)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
            // The check reads the "area" preference, not tv_area, so login is only allowed after
            // the picker has saved a selection.
            if (TextUtils.isEmpty(SpUtils.readStringValue(this, "area"))) {
                Toast.makeText(this, "请先选择学校区域", Toast.LENGTH_SHORT).show();
                return;
            }
        // URLs are rebuilt from the saved "ip" before LOGIN_URL is read, so the request goes to
        // the server of the selected area.
        GlobalUrl.updateAllUrl( SpUtils.readStringValue(this, "ip"));
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("key",GlobalValue.key);
        map.put("flag","1");
        map.put("login_name",currentUsername);
        map.put("password", currentPassword);
        // org_id comes from the district chosen in showPickerView.
        map.put("org_id",SpUtils.readStringValue(this, "org_id"));

        Log.i("=========url ", GlobalUrl.LOGIN_URL);
        XutilsHttp.post2(this, GlobalUrl.LOGIN_URL,map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Success needs code "1" and at least one rst entry; any other response leaves the
                // screen as it is.
                if (model.code.equals("1")){
                    if (model.rst != null && model.rst.size() != 0) {
                        // saveUserInfo must run before setAlias, because the alias is read back
                        // from the "user_id" preference that it writes.
                        saveUserInfo(model,currentUsername,currentPassword);
                        //推送别名
                        setAlias(SpUtils.readStringValue(LoginActivity.this, "user_id"));
                        JPushInterface.resumePush(MyApplication.applicationContext);
                        // MainActivity is started and this screen finished before the chat login;
                        // that login completes later through its own callback.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                        //环信服务登录
                        try {
                            // Any exception while starting the chat login is only logged, so it
                            // cannot interrupt the navigation that has already happened.
                            loginHXService( );
                        }catch (Exception e){
                            Log.i("==== ",e.toString());
                        }


                    }

                }


            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {


            }
        },"登录中...");
    }

    /**
     * Each user field from the first rst entry goes both to preferences, for later launches, and
     * to GlobalValue, for the running process; any further rst entries are ignored.
     */
    private void saveUserInfo(Model model,String currentUsername,String currentPassword) {
        MyApplication.isLogin = true;
        SpUtils.saveStringValue(LoginActivity.this, "token", model.rst.get(0).token);
        GlobalValue.token = model.rst.get(0).token;

        SpUtils.saveStringValue(LoginActivity.this, "user_id", model.rst.get(0).user_id);
        GlobalValue.user_id = model.rst.get(0).user_id;

        SpUtils.saveStringValue(LoginActivity.this, "teacher_id", model.rst.get(0).teacher_id);
        GlobalValue.teacher_id = model.rst.get(0).teacher_id;

        SpUtils.saveStringValue(LoginActivity.this, "userName", currentUsername);
        GlobalValue.userName = currentUsername;

        SpUtils.saveStringValue(LoginActivity.this, "name", model.rst.get(0).name);
        GlobalValue.name = model.rst.get(0).name;


        SpUtils.saveStringValue(LoginActivity.this, "password", currentPassword);
        GlobalValue.password = currentPassword;

        SpUtils.saveStringValue(LoginActivity.this, "photo", model.rst.get(0).photo);
        GlobalValue.photo = model.rst.get(0).photo;

        SpUtils.saveStringValue(LoginActivity.this, "position", model.rst.get(0).position_name);
        GlobalValue.position = model.rst.get(0).position_name;

        SpUtils.saveStringValue(LoginActivity.this, "flag", model.flag);
        GlobalValue.flag = model.flag;


        // School and feature flags from here on are written to preferences only, not to
        // GlobalValue.
        SpUtils.saveStringValue(LoginActivity.this, "school_id", model.rst.get(0).school_id);
        SpUtils.saveStringValue(LoginActivity.this, "schoolName", model.rst.get(0).school_name);
        //考勤模块
        SpUtils.saveStringValue(LoginActivity.this, "signInStudentFlag", model.studentAttendanceSign);
        //批阅
        SpUtils.saveStringValue(LoginActivity.this, "markFlag", model.mark);
        //教学工作
        SpUtils.saveStringValue(LoginActivity.this, "academicWork", model.academicWork);
        //在线预览地址
        SpUtils.saveStringValue(LoginActivity.this, "onlinePreviewUrl", model.onlinePreviewUrl);
        //班主任标识
        SpUtils.saveStringValue(LoginActivity.this, "masterFlag", model.masterFlag);
        // Class and grade values are taken from the first masterInfo entry only when masterFlag is
        // exactly "1"; otherwise previously saved class values are left in place.
        if ("1".equals(model.masterFlag)) {
            SpUtils.saveStringValue(LoginActivity.this, "classId", model.rst.get(0).masterInfo.get(0).classId);
            SpUtils.saveStringValue(LoginActivity.this, "gradeId", model.rst.get(0).masterInfo.get(0).gradeId);
            SpUtils.saveStringValue(LoginActivity.this, "className", model.rst.get(0).masterInfo.get(0).className);
            SpUtils.saveStringValue(LoginActivity.this, "gradeName", model.rst.get(0).masterInfo.get(0).gradeName);
        }

        //保存menu
        saveMenu(model);

        //保存到用户到数据库

        try {
            // The account row stores the trimmed credentials and photo with isCheck false;
            // saveOrUpdate decides between insert and update by the Account entity's id.
            Account account = new Account();
            account.userName = currentUsername;
            account.password = currentPassword;
            account.photo=model.rst.get(0).photo;
            account.isCheck=false;
            db.saveOrUpdate(account);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void saveMenu(Model model) {

        // A null menu keeps the old rows; a non-null list, even an empty one, deletes every Menu
        // row first and then stores fresh copies holding only moduleName and userId.
        if (model.menu != null) {
            try {
                db.delete(Menu.class);
                for (Menu menu : model.menu) {
                    Menu m = new Menu();
                    m.moduleName = menu.moduleName;
                    m.userId=menu.userId;
                    db.saveOrUpdate(m);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_area:
                getAreaList();
                break;
            case R.id.iv_swift2:
                accountSwift();
                break;
            case R.id.btn_forgetPassword:
                forgetPassword();
                break;
            case R.id.btn_login:
                login();
                break;
            default:
                break;
        }

    }

    /**
     * 账户快速切换
     */
    private void accountSwift() {
        // Without stored accounts nothing happens; otherwise the popup is opened with the measured
        // width, tv_line2 and iv_swift2 as arguments.
        if (accounts == null||accounts.size()==0) {
            return;
        } else {
            DialogUtils.showPopuWindow(this,width,6, tv_line2, new TAccountListener() {
                @Override
                public void initPupoData(List<Account> list) {
                    // The popup's list receives the same Account objects in sorted order, which
                    // keeps its positions aligned with accounts.
                    list.addAll(accounts);
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position) {
                    // Picking an entry only fills both fields and moves the cursor after the
                    // username; login still needs the button.
                    usernameEditText.setText(accounts.get(position).userName);
                    usernameEditText.setSelection(accounts.get(position).userName.length());
                    passwordEditText.setText(accounts.get(position).password);
                }

                @Override
                public void onDeleteItemClick(int pos) {
                    // The loop deletes the first stored account with the chosen name and stops;
                    // with unique names that is the chosen account itself.
                    Account account = accounts.get(pos);
                    for (Account account1 : accounts) {
                        if (account1.userName.equals(account.userName)) {
                            try {
                                db.delete(account1);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    // If the removed account is the one in the username field, the fields and
                    // saved credentials are cleared so initData will not restore it on the next
                    // start.
                    String currentUsername=usernameEditText.getText().toString();
                    if(account.userName.equals(currentUsername)){
                        usernameEditText.setText("");
                        passwordEditText.setText("");
                        SpUtils.saveStringValue(LoginActivity.this, "userName", "");
                        SpUtils.saveStringValue(LoginActivity.this, "password", "");
                    }
                    // The entry leaves the list after the database delete; when none remain the
                    // icon becomes INVISIBLE, keeping its space, unlike GONE in initData.
                    accounts.remove(pos);
                    if (accounts.size() == 0) {
                        iv_swift2.setVisibility(View.INVISIBLE);
                        SpUtils.saveStringValue(LoginActivity.this, "userName", "");
                        SpUtils.saveStringValue(LoginActivity.this, "password", "");
                    }
                }
            },iv_swift2);
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword() {
    }








    /**
     * Message.what values that route a message to the alias branch or the tags branch of mHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private boolean autoLogin = false;
    /**
     * 推送相关
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    if(JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same retry rule as for the alias, but the tag set received in the result is what gets queued
     * again.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 延迟 60 秒来调用 Handler 设置标签
                    if(JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built while the activity is constructed, so it runs on the main looper. Both JPush
     * submissions go through here: alias messages pass null tags, tag messages pass a null alias,
     * each with the callback that may reschedule it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    // The cast holds because only MSG_SET_TAGS messages carry a Set as obj.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called after login with the user_id just saved; the handler message carries the alias string
     * as obj.
     */
    private void setAlias(String alias) {
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private void setTag(String tag) {
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            tagSet.add(sTagItme);
        }

        //调用 Handler 来异步设置标签
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(autoLogin){
            return;
        }
        // When autoLogin is true the JPush resume report is skipped, while onPause below reports
        // on every pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    //区域选择。
    private void getAreaList() {

        // The area tree is requested with an empty parameter map and only a non-empty rst opens
        // the picker.
        HashMap<String, String> params = new HashMap<String, String>();
        XutilsHttp.get(this, GlobalUrl.AREA_LIST_URL2, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                if (model.rst != null && model.rst.size() != 0) {

                    // Flattening and showing the picker run on the UI thread, since the picker
                    // view is built inside this callback.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<String> options1Items = new ArrayList<String>();//省名
                            ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市名
                            ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//区名
                            //1.循环拿省名
                            for (Rst rst : model.rst) {
                                options1Items.add(rst.name);
                                //2.循环拿市名
                                ArrayList<String> cities = new ArrayList<>();
                                // Every province adds one city list and one district list, even if
                                // empty, and every city adds one district list, so index i of all
                                // three lists refers to the same province; e.g. cities A with d1,
                                // d2 and B with none give [A, B] and [[d1, d2], []].
                                ArrayList<ArrayList<String>> area = new ArrayList<>();
                                if (rst.list != null && rst.list.size() > 0) {
                                    for (RstList tList : rst.list) {
                                        cities.add(tList.name);
                                        //拿 区名
                                        ArrayList<String> cityAreas = new ArrayList<>();
                                        if (tList.list!=null && tList.list.size()> 0){
                                            for (Area aq:tList.list){
                                                cityAreas.add(aq.name);
                                            }
                                        }
                                        area.add(cityAreas);
                                    }
                                }
                                options2Items.add(cities);
                                options3Items.add(area);

                            }
                            showPickerView(model.rst, options1Items, options2Items, options3Items);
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
     * Builds a three-level picker over the flattened name lists; the selection is resolved against
     * the original rsts tree, not the name lists.
     */
    private void showPickerView(final List<Rst> rsts,ArrayList<String> options1Items ,ArrayList<ArrayList<String>> options2Items,ArrayList<ArrayList<ArrayList<String>>> options3Items ) {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (rsts.get(options1).list == null || option2 < 0 || option2 >= rsts.get(options1).list.size()
                        || rsts.get(options1).list.get(option2).list == null || options3 < 0
                        || options3 >= rsts.get(options1).list.get(option2).list.size()) {
                    return;
                }
                Area area0 = rsts.get(options1).list.get(option2).list.get(options3);


                //拿到选中项的学校区域
                String tx=rsts.get(options1).name+rsts.get(options1).list.get(option2).name+rsts.get(options1).list.get(option2).list.get(options3).name;
                TextViewUtils.setText(tv_area,tx );

                SpUtils.saveStringValue(LoginActivity.this,"area",tx);
                SpUtils.saveStringValue(LoginActivity.this,"ip",area0.ip_port);
                SpUtils.saveStringValue(LoginActivity.this, "org_id", area0.org_id);
                SpUtils.saveStringValue(LoginActivity.this, "party_url", area0.party_url);//党务办公url
                // 更新服务器IP
                if(!TextUtils.isEmpty(area0.ip_port)){
                    GlobalUrl.updateAllUrl(area0.ip_port);
                }
            }
        }).setTitleText("区域选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(15)
                .build();

        pvOptions.setPicker(options1Items,options2Items,options3Items);//三级选择器
        pvOptions.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have no measured size during onCreate, so the width is read here, after layout,
        // for the account popup.
        width = tv_line2.getWidth();
    }



 //环信登录
    private void loginHXService() {
        // 登录前关闭本地数据库
        DemoDBManager.getInstance().closeDB();

        // The chat login below uses the user_id saved by saveUserInfo as the account name, so it
        // must come after that call; the local chat database is closed before it.
        Log.d(TAG, "EMClient.getInstance().bt_login_bg");
        // call login method
        EMClient.getInstance().login(SpUtils.readStringValue(LoginActivity.this, "user_id"), "000000", new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("====onSuccess ","登录环信成功");
                // Groups and conversations are loaded before the nickname update; a failed
                // nickname update is only logged and the profile fetch still runs.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // update current user's display name
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                        MyApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e(TAG, "update current user nick fail");
                }
                //取得用户profile
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(final int code, final String message) {
                // Errors are only logged; by this point the user is already on MainActivity.
                Log.i("====onError ","bt_login_bg: onError: " + code+"  "+message);
            }
        });






    }

}
