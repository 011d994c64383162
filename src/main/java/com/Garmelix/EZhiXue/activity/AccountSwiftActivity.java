/*
 * Lists the accounts saved in the local database and switches the app between them. Rows are
 * sorted by user name, ignoring case, and the row whose name matches the stored "userName"
 * preference is checked. Switching logs out of the chat client, stops push, then posts the chosen
 * account's saved credentials to the login endpoint. On success the response is written to
 * preferences and GlobalValue, the menu table is rebuilt, the push alias is set and MainActivity
 * opens. On failure restoreSession resumes push and logs the previous user back into chat. The
 * "new account" row logs out fully and opens LoginActivity.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AccountAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.db.DemoDBManager;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.JPushUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Serves as its own click, row-click and row-delete listener; the listeners are attached in
 * initListener.
 */
public class AccountSwiftActivity extends BaseActivity implements View.OnClickListener,AccountAdapter.OnRecyclerViewItemClickListener,AccountAdapter.OnDeleteItemListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private NoScrollRecyclerView rv_account;
    private AccountAdapter adapter;
    /**
     * The empty list only seeds the adapter in initView; initData replaces this reference with the
     * query result, and the adapter sees the new list only through setDatas.
     */
    private List<Account> accounts=new ArrayList<>();
    private RelativeLayout rl_newAccount;
    /**
     * Shared DbManager from MyApplication, assigned in initData and also used by onDeleteItemClick
     * and saveMenu.
     */
    private DbManager db; // 获得db对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountswift);

        // Order matters: initView creates the adapter that initData fills and initListener
        // registers on, so calling either of those first would find a null adapter.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemClickListener(this);
        rl_newAccount.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("账号切换");

        db = MyApplication.xdb;
        try {
            accounts = db.findAll(Account.class);
            if (accounts != null && accounts.size() != 0) {
                // Compares lower-cased names and returns only the sign, so "alice" and "Alice"
                // tie, and "Alice" sorts before "bob" because "alice" < "bob".
                Collections.sort(accounts, new Comparator<Account>() {
                    @Override
                    public int compare(Account accountA, Account acconutB) {
                        if (accountA.userName.toLowerCase().compareTo(acconutB.userName.toLowerCase()) > 0) {
                            return 1;
                        } else if (accountA.userName.toLowerCase().compareTo(acconutB.userName.toLowerCase()) < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });


                // Marks the first account whose name equals the logged-in one; the break means at
                // most one row is checked even if names repeat.
                String userName = SpUtils.readStringValue(this, "userName");
                for (Account account : accounts) {
                    if (userName.equals(account.userName)) {
                        account.isCheck = true;
                        break;
                    }
                }
            }

            // Runs whether or not the query found rows, so the adapter always receives the queried
            // list.
            adapter.setDatas(accounts);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        tv_title = (TextView) findViewById(R.id.titleName);
        // Hides the title bar's add button, which this screen does not use.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);

        rv_account = (NoScrollRecyclerView) findViewById(R.id.rv_account);
        rv_account.setHasFixedSize(true);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_account.setLayoutManager(linearLayoutManager);

        rv_account.setNestedScrollingEnabled(false);
        adapter = new AccountAdapter(this, accounts);
        rv_account.setAdapter(adapter);

        rl_newAccount = (RelativeLayout) findViewById(R.id.rl_newAccount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            // Adding an account is handled as a full logout; the new account is entered on the
            // login screen.
            case R.id.rl_newAccount:
                logout();
                break;
        }
    }

    private void logout() {
        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The chat logout callback is not assumed to be on the main thread, so preference
                // writes, activity changes and the alias update are posted to the UI thread.
                AccountSwiftActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Clears the stored token and credentials, so the current account is no
                        // longer the logged-in one.
                        SpUtils.saveStringValue(AccountSwiftActivity.this, "token", "");
                        SpUtils.saveStringValue(AccountSwiftActivity.this, "userName", "");
                        SpUtils.saveStringValue(AccountSwiftActivity.this, "password", "");

                        // Closes every screen tracked by AppManager, then opens the login screen.
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(AccountSwiftActivity.this, LoginActivity.class));

                        // An empty alias goes through the same Handler path as a real one and
                        // unbinds this device's push alias.
                        setAlias("");
                        JPushInterface.clearAllNotifications(MyApplication.applicationContext);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // On logout error nothing is changed and the user stays on this screen.
                AccountSwiftActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }


    @Override
    public void onItemClick(View v, int position) {
        //切换账号
        String userName = SpUtils.readStringValue(this, "userName");
        // Tapping the already logged-in account only shows a toast; no logout or request is made.
        if (userName.equals(accounts.get(position).userName)) {
            Toast.makeText(this, "此账号已登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The position is passed along so the tapped row can be checked after the server accepts
        // the login.
        swiftAccount(accounts.get(position), position);
    }

    @Override
    public void onDeleteItemClick(AccountAdapter.MyViewHolder vh, int pos) {
        try {
            // The database row is deleted first; if that throws, the in-memory list and adapter
            // are left unchanged.
            db.delete(accounts.get(pos));

            //删除的是当前登录的账号
            if (accounts.get(pos).userName.equals(SpUtils.readStringValue(this, "userName"))) {
                // Deleting the logged-in account also runs the logout flow, which clears
                // credentials and opens the login screen once the chat logout succeeds.
                logout();
            }

            accounts.remove(pos);
            adapter.setDatas(accounts);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in two steps: chat logout, then server login. Push is stopped and isLogin is cleared
     * only after the chat logout succeeds. Every exit path dismisses the loading dialog.
     */
    private void swiftAccount(final Account account,final int position) {
        //退出当前账号
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(this, "切换中...");

        DemoHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                AccountSwiftActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Push is stopped here and resumed in login, after a successful switch
                        // or by restoreSession when the switch fails.
                        JPushInterface.stopPush(MyApplication.applicationContext);
                        // isLogin stays false during the switch; saveUserInfo or restoreSession
                        // sets it back to true.
                        MyApplication.isLogin = false;
                        JPushInterface.clearAllNotifications(MyApplication.applicationContext);

                        // Server login starts only after the chat logout has succeeded.
                        login(loadingDialog, account, position);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                AccountSwiftActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The chat logout failed before push was stopped, so only the dialog and a
                        // toast need handling here.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        Toast.makeText(AccountSwiftActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the saved user name and password of the chosen account. org_id is read from the
     * current session's preferences, so the new account logs in under the same org_id value.
     */
    private void login(final Dialog loadingDialog,final Account account,final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", GlobalValue.key);
        params.put("flag", "1");
        params.put("login_name", account.userName);
        params.put("password", account.password);
        String org_id = SpUtils.readStringValue(this, "org_id");
        params.put("org_id", org_id);

        XutilsHttp.post(this, GlobalUrl.LOGIN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The dialog is dismissed first so every outcome below starts without it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A response code other than "1" restores the previous session and returns without
                // a toast.
                if (!model.code.equals("1")) {
                    restoreSession();
                    return;
                }

                // A non-empty rst is required because saveUserInfo reads rst.get(0).
                if (model.rst != null && model.rst.size() != 0) {
                    // Unchecks every row, then checks the tapped one, so exactly one row shows as
                    // current.
                    for (Account account : accounts) {
                        account.isCheck = false;
                    }
                    accounts.get(position).isCheck=true;
                    adapter.setDatas(accounts);

                    // Must run before setAlias, which reads "user_id" from the preferences that
                    // saveUserInfo has just written.
                    saveUserInfo(model, account);

                    setAlias(SpUtils.readStringValue(AccountSwiftActivity.this, "user_id"));
                    JPushInterface.resumePush(MyApplication.applicationContext);
                    JPushInterface.clearAllNotifications(MyApplication.applicationContext);
                    // Opens MainActivity, then closes the screens tracked by AppManager.
                    startActivity(new Intent(AccountSwiftActivity.this, MainActivity.class));
                    AppManager.getAppManager().finishAllActivity();

                    try {
                        // Logs into chat with the new user_id; any exception is only logged and
                        // does not undo the switch.
                        loginHXService();
                    } catch (Exception e) {
                        Log.i("==== ", e.toString());
                    }
                  } else {
                    restoreSession();
                    Toast.makeText(AccountSwiftActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                  }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                restoreSession();
                Toast.makeText(AccountSwiftActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Restores the previous account's push and chat session after a failed switch.
     */
    private void restoreSession() {
        // Neither preferences nor GlobalValue were changed on the failed path, so loginHXService
        // logs in again with the previous account's "user_id".
        MyApplication.isLogin = true;
        JPushInterface.resumePush(MyApplication.applicationContext);
        try {
            loginHXService();
        } catch (Exception e) {
            Log.i("==== ", e.toString());
        }
    }

    /**
     * Copies the first rst entry, plus top-level flags from the response, into preferences and,
     * for some of them, GlobalValue. userName and password come from the local Account, not the
     * response.
     */
    private void saveUserInfo(Model value, Account account) {
        MyApplication.isLogin = true;

        SpUtils.saveStringValue(this, "token", value.rst.get(0).token);
        GlobalValue.token = value.rst.get(0).token;
        SpUtils.saveStringValue(this, "user_id", value.rst.get(0).user_id);
        GlobalValue.user_id = value.rst.get(0).user_id;
        SpUtils.saveStringValue(this, "teacher_id", value.rst.get(0).teacher_id);
        GlobalValue.teacher_id = value.rst.get(0).teacher_id;
        SpUtils.saveStringValue(this, "userName", account.userName);
        GlobalValue.userName = account.userName;
        SpUtils.saveStringValue(this, "name", value.rst.get(0).name);
        GlobalValue.name = value.rst.get(0).name;
        SpUtils.saveStringValue(this, "password", account.password);
        GlobalValue.password = account.password;
        SpUtils.saveStringValue(this, "photo", value.rst.get(0).photo);
        GlobalValue.photo = value.rst.get(0).photo;
        SpUtils.saveStringValue(this, "position", value.rst.get(0).position_name);
        GlobalValue.position = value.rst.get(0).position_name;
        SpUtils.saveStringValue(this, "flag", value.flag);
        GlobalValue.flag = value.flag;
        SpUtils.saveStringValue(this, "schoolName", value.rst.get(0).school_name);
        SpUtils.saveStringValue(this, "signInStudentFlag", value.studentAttendanceSign);
        SpUtils.saveStringValue(this, "markFlag", value.mark);
        SpUtils.saveStringValue(this, "onlinePreviewUrl", value.onlinePreviewUrl);
        SpUtils.saveStringValue(this, "masterFlag", value.masterFlag);
        // The constant-first equals treats a null masterFlag as not "1"; when it is "1", only the
        // first masterInfo entry is stored.
        if ("1".equals(value.masterFlag)) {
            SpUtils.saveStringValue(this, "classId", value.rst.get(0).masterInfo.get(0).classId);
            SpUtils.saveStringValue(this, "gradeId", value.rst.get(0).masterInfo.get(0).gradeId);
            SpUtils.saveStringValue(this, "className", value.rst.get(0).masterInfo.get(0).className);
            SpUtils.saveStringValue(this, "gradeName", value.rst.get(0).masterInfo.get(0).gradeName);
        }

        // The menu is rebuilt last, after the user fields are saved.
        saveMenu(value);
    }

    /**
     * Replaces the whole Menu table with the response's entries, copying only moduleName and
     * userId into new instances. A null menu leaves the previous table as it is. A DbException is
     * only printed, so a failure partway leaves the rows saved up to that point.
     */
    private void saveMenu(Model model) {
        if (model.menu != null) {
            //保存菜单
            try {
                db.delete(Menu.class);
                for (Menu menuItem : model.menu) {
                    Menu menu = new Menu();
                    menu.moduleName = menuItem.moduleName;
                    menu.userId = menuItem.userId;
                    db.saveOrUpdate(menu);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    //极光
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Both the first alias call and any retries go through mHandler, so they all run on the thread
     * that owns it.
     */
    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is accepted, and 6002 is retried after 60 s (1000 * 60 = 60000 ms), but only
            // while JPushUtil reports a connection. Any other code is dropped without a retry.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Same handling as mAliasCallback, but the retry resends the tag set through MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Created without an explicit Looper while the activity is constructed, so it handles messages
     * on that thread's Looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Sets only the alias (tags null), and mAliasCallback receives the result.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    // Sets only the tags (alias null), and mTagsCallback receives the result.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null,
                            (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
            }
        }
    };

    /**
     * Closes DemoDBManager's database, then logs into chat with the stored "user_id". On success
     * it loads local groups and conversations, updates the nickname and fetches the profile. On
     * error it only logs.
     */
    private void loginHXService() {
        DemoDBManager.getInstance().closeDB();
        EMClient.getInstance().login(SpUtils.readStringValue(this, "user_id"), "000000", new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i("====onSuccess ", "登录环信成功");
                // ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // MyApplication.currentUserNick must be non-null here because trim() is called on
                // it; a failed update is logged and does not stop the profile fetch.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.i("====onError ", "bt_login_bg: " + "onError: " + code + "  " + message);
            }
        });
    }
}
