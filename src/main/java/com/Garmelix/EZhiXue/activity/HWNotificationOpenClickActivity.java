/*
 * Handles a tap on a push notification by reading the JSON payload from the intent's data URI,
 * keeping its message id and push-channel byte, and turning its extras into an Extra. When the app
 * is already logged in, forwardActivity opens the activity named by the extra. Otherwise
 * reLoginGet posts an auto-login request, stores the returned token and profile, opens
 * MainActivity with the extra, and logs in to the chat client. Both success paths report the open
 * to JPush with the stored msgId and channel byte, then finish.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Extra;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.db.DemoDBManager;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HWNotificationOpenClickActivity extends Activity {

    /**
     * Keys of the JSON object carried as the intent's data URI string.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Set in handleOpenClick and later passed to JPushInterface.reportNotificationOpened. When the
     * payload is empty they stay null and 0.
     */
    private String msgId;
    private byte whichPushSDK;
    private DbManager db;
    /**
     * onResume runs every time the activity returns to the foreground. This flag, set before
     * handling, limits navigation and the login request to the first resume.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application-wide database used by saveMenu to store the menu entries returned by
        // auto-login.
        db = MyApplication.xdb;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //处理点击事件
        if (!handled) {
            handled = true;
            handleOpenClick();
        }
    }

    private void handleOpenClick() {
        Log.d("========== ", "\u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
        //获取用户点击打开的通知的内容
        String content = null;
        // A missing data URI leaves content null, which takes the re-login branch with no extra.
        if(null != getIntent().getData()) {
            content = getIntent().getData().toString();
        }
        //根据获取到的内容进行跳转
        if(TextUtils.isEmpty(content)) {
            Log.i("========= ", "\u901a\u77e5\u70b9\u51fb\u503c\u4e3a\u7a7a");
            reLoginGet(HWNotificationOpenClickActivity.this, null);
        }else {
            Log.i("========= ", "msg content is " + content);
            try {
                JSONObject jsonRoot = new JSONObject(content);
                msgId = jsonRoot.optString(KEY_MSGID);
                // optInt returns 0 when rom_type is absent, so the channel defaults to 0. The byte
                // cast keeps only the low 8 bits.
                whichPushSDK = (byte) jsonRoot.optInt(KEY_WHICH_PUSH_SDK);
                openNotification(HWNotificationOpenClickActivity.this, jsonRoot.optString(KEY_EXTRAS));
            } catch (JSONException e) {
                Log.i("========== ", "\u89e3\u6790\u901a\u77e5\u62a5\u9519");
            }
        }
    }

    private void openNotification(Context context,String extras){
        JsonUtils<Extra> jsonUtils = new JsonUtils<>();
        Extra extra = jsonUtils.getData(extras, Extra.class);
        forwardActivity(context,extra);
    }

    private void forwardActivity(Context context, Extra extra) {
        // Process-wide flag that saveUserInfo sets to true after a successful auto-login.
        if (MyApplication.isLogin) {
            Log.i("======== ", "\u8be6\u60c5\u754c\u9762");
            try {
                // The class name is GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH joined directly with
                // extra.class_name, so a prefix "a.b." and a class_name of "X" load "a.b.X". An
                // unknown name throws inside this try.
                Intent join2 = new Intent(context, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + extra.class_name));
                join2.putExtra("create_by", extra.create_by);
                join2.putExtra("pageSign", extra.pageSign);
                join2.putExtra("id", extra.pushId);
                join2.putExtra("message_type", extra.message_type); //消息类型
                join2.putExtra("linked_id", extra.linked_id); //关联ID
                join2.putExtra("accept_person", extra.accept_person); //接收人ID
                join2.putExtra("flag", extra.flag);
                join2.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(join2);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("======= ", e.toString());
            }
            // Reported and closed whether or not the target screen could be opened.
            JPushInterface.reportNotificationOpened(HWNotificationOpenClickActivity.this, msgId, whichPushSDK);
            finish();
        }else {
            Log.i("======== ", "\u81ea\u52a8\u767b\u5f55");
            // When not logged in, the parsed extra is passed along so that MainActivity receives
            // it after the login succeeds.
            reLoginGet(context, extra);
        }
    }

    /**
     * Auto-login. On code "1" it stores the token, saves the profile, starts MainActivity, tries
     * the chat login, reports the open and finishes. Any other code, a null result or a failure
     * opens LoginActivity, and this activity is left open.
     */
    public void reLoginGet(final Context context, final Extra extra) {
        //设置完ip后重新请求登陆
        GlobalUrl.updateAllUrl(SpUtils.readStringValue(context,"ip"));
        Log.i("========url ", GlobalUrl.AUTOLOGIN_URL);
        Map<String,Object> params = new HashMap<>();
        params.put("key", GlobalValue.key);
        params.put("user_id", SpUtils.readStringValue(context,"user_id"));
        XutilsHttp.post5(context, GlobalUrl.AUTOLOGIN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                //取得返回的token
                if (result != null) {
                    if("1".equals(result.code)) {
                        // The token comes from the first entry of result.rst. It is stored both in
                        // preferences and in the static GlobalValue.
                        SpUtils.saveStringValue(context, "token", result.rst.get(0).token);
                        GlobalValue.token = result.rst.get(0).token;
                        //保存出需要用到的信息,登录标志，teacher_id,用户姓名，头像,职位
                        saveUserInfo(context, result);
                        Intent join2 = new Intent(context, MainActivity.class);
                        // extra is null when the notification payload was empty.
                        join2.putExtra("extra",extra);
                        join2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(join2);
                        // A chat-login exception is only logged, so the report and finish below
                        // still run.
                        try {
                            loginHXService(); //登录环信
                        } catch (Exception e) {
                            Log.i("==== ", e.toString());
                        }
                        JPushInterface.reportNotificationOpened(HWNotificationOpenClickActivity.this, msgId, whichPushSDK);
                        finish();
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onFail(Throwable result, boolean finish) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * Each profile field is written both to SharedPreferences and to the matching GlobalValue
     * static, except schoolName, which goes only to preferences. isLogin is set first, so a later
     * notification tap takes the direct path in forwardActivity.
     */
    private void saveUserInfo(Context context, Model result) {
        MyApplication.isLogin = true;
        SpUtils.saveStringValue(context, "user_id", result.rst.get(0).user_id);
        GlobalValue.user_id = result.rst.get(0).user_id;
        SpUtils.saveStringValue(context, "teacher_id", result.rst.get(0).teacher_id);
        GlobalValue.teacher_id = result.rst.get(0).teacher_id;
        SpUtils.saveStringValue(context, "name", result.rst.get(0).name);
        GlobalValue.name = result.rst.get(0).name;
        SpUtils.saveStringValue(context, "photo", result.rst.get(0).photo);
        GlobalValue.photo = result.rst.get(0).photo;
        SpUtils.saveStringValue(context, "position", result.rst.get(0).position_name);
        GlobalValue.position = result.rst.get(0).position_name;
        SpUtils.saveStringValue(context, "flag", result.flag);
        GlobalValue.flag = result.flag;
        SpUtils.saveStringValue(context, "schoolName", result.rst.get(0).school_name);
        saveMenu(result);
    }

    /**
     * Only moduleName and userId are copied into a new Menu before saveOrUpdate. A DbException
     * ends the loop, and the menus saved before it stay saved.
     */
    private void saveMenu(Model result) {
        if (result.menu != null) {
            try {
                for (Menu menu : result.menu) {
                    Menu menu2 = new Menu();
                    menu2.moduleName = menu.moduleName;
                    menu2.userId = menu.userId;
                    db.saveOrUpdate(menu2);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Closes the local chat database, then logs in with the user_id that saveUserInfo just stored.
     * On success it loads groups and conversations, sets the trimmed nickname and fetches the
     * profile. Errors are only logged.
     */
    private void loginHXService() {
        //设置头像及姓名
        DemoDBManager.getInstance().closeDB();
        EMClient.getInstance().login(SpUtils.readStringValue(this,"user_id"), "000000", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.i("====onSuccess ", "\u767b\u5f55\u73af\u4fe1\u6210\u529f");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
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
                Log.i("====onError ", "bt_login_bg: onError: " + code + "  " + message);
            }
        });
    }

    /**
     * 获取推送SDK类型
     */
    private String getPushSDKName(byte whichPushSDK) {
        // Maps the channel byte to a name: 0 gives jpush, 1 xiaomi, 2 huawei and 3 meizu. Any
        // other value keeps the initial "jpush", so 7 gives "jpush".
        String name = "jpush";
        switch(whichPushSDK) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
        }
        return name;
    }
}
