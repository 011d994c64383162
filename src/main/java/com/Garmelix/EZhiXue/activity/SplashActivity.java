/*
 * Startup screen that fades in its layout and, after about two seconds, routes the user on. With
 * no stored token it opens LoginActivity. Otherwise it rebuilds the server URLs from the stored ip
 * and calls the auto-login endpoint. A reply with code "1" refreshes the token and profile in
 * SharedPreferences, GlobalValue and the local database, sets the push alias, resumes push, opens
 * MainActivity and then logs into the chat service. Any other reply, or a failed request, opens
 * LoginActivity. A Handler and two push callbacks retry alias and tag registration a minute later
 * when the push service reports timeout 6002.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.db.DemoDBManager;
import com.Garmelix.EZhiXue.utils.JPushUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SplashActivity extends Activity {

	private LinearLayout rootLayout; // activity 根布局
	/**
	 * Minimum time in milliseconds the splash stays up before routing.
	 */
	private static final int sleepTime = 2000;
	/**
	 * Shared application database that holds the account and menu records.
	 */
	private DbManager db;
	/**
	 * onStart runs again whenever the screen returns to the foreground. This flag makes sure only
	 * one routing thread is ever started per instance.
	 */
	private boolean routingStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);

		db = MyApplication.xdb;

		rootLayout = (LinearLayout) findViewById(R.id.splash_root);

		// Fades the root layout from 30% to full opacity over 1.5 s, which ends inside the 2 s
		// wait.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1500);
		rootLayout.startAnimation(aa);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (routingStarted) {
			return;
		}
		routingStarted = true;
		new Thread(new Runnable() {
			public void run() {
				//获取系统当前时间
				long start = System.currentTimeMillis();
				// start and costTime are read back to back, so costTime is about 0 and the thread
				// sleeps close to the full 2000 ms. An interrupt only cuts the wait short.
				long costTime = System.currentTimeMillis() - start;
				//判断如果当前休眠时间小于延迟的时间执行if里面的函数
				if (sleepTime - costTime > 0) {
					try {
						Thread.sleep(sleepTime - costTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// An empty or missing token means there is no session to restore.
				if (TextUtils.isEmpty(SpUtils.readStringValue(SplashActivity.this, "token"))) {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					// The URLs must be rebuilt from the saved ip before reLoginGet reads
					// AUTOLOGIN_URL.
					GlobalUrl.updateAllUrl(SpUtils.readStringValue(SplashActivity.this, "ip"));
					reLoginGet(SplashActivity.this);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Sends the shared key and the stored user_id to the auto-login endpoint. Every outcome
	 * finishes this activity and opens either MainActivity or LoginActivity.
	 */
	public void reLoginGet(final Context context) {
		Map<String, Object> keys = new HashMap<>();
		keys.put("key", GlobalValue.key);
		keys.put("user_id", SpUtils.readStringValue(context, "user_id"));
		XutilsHttp.post(context, GlobalUrl.AUTOLOGIN_URL, keys, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model obj) {
				if ("1".equals(obj.code)) {
					// The first rst entry is taken as the user's record. Its new token is written
					// both to storage and to GlobalValue.
					SpUtils.saveStringValue(context, "token", obj.rst.get(0).token);
					GlobalValue.token = obj.rst.get(0).token;
					saveUserInfo(context, obj);
					// Reads user_id back from storage, where saveUserInfo has just written the
					// server's value.
					setAlias(SpUtils.readStringValue(SplashActivity.this, "user_id"));
					//恢复极光推送
					JPushInterface.resumePush(MyApplication.applicationContext);
					context.startActivity(new Intent(SplashActivity.this, MainActivity.class));
					finish();

					// Chat login runs after navigation has started. Any exception is only logged,
					// so it cannot keep the user out of the app.
					try {
						loginHXService();
					} catch (Exception e) {
						Log.i("==== ", e.toString());
					}

				} else {
					context.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					finish();
				}
			}

			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				context.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
			}
		});
	}

	/**
	 * Copies the first rst entry and the reply's top-level flags into SharedPreferences, mirroring
	 * some of them into GlobalValue for in-memory use. It then refreshes the menus and the saved
	 * account.
	 */
	private void saveUserInfo(Context context, Model obj) {
		MyApplication.isLogin = true;
		SpUtils.saveStringValue(context, "user_id", obj.rst.get(0).user_id);
		GlobalValue.user_id = obj.rst.get(0).user_id;
		SpUtils.saveStringValue(context, "teacher_id", obj.rst.get(0).teacher_id);
		GlobalValue.teacher_id = obj.rst.get(0).teacher_id;
		SpUtils.saveStringValue(context, "name", obj.rst.get(0).name);
		GlobalValue.name = obj.rst.get(0).name;
		SpUtils.saveStringValue(context, "photo", obj.rst.get(0).photo);
		GlobalValue.photo = obj.rst.get(0).photo;
		SpUtils.saveStringValue(context, "position", obj.rst.get(0).position_name);
		GlobalValue.position = obj.rst.get(0).position_name;
		SpUtils.saveStringValue(context, "flag", obj.flag);
		GlobalValue.flag = obj.flag;
		SpUtils.saveStringValue(SplashActivity.this, "school_id", obj.rst.get(0).school_id);
		SpUtils.saveStringValue(context, "schoolName", obj.rst.get(0).school_name);
		SpUtils.saveStringValue(SplashActivity.this, "signInStudentFlag", obj.studentAttendanceSign);
		SpUtils.saveStringValue(context, "markFlag", obj.mark);
		SpUtils.saveStringValue(SplashActivity.this, "academicWork", obj.academicWork);
		SpUtils.saveStringValue(SplashActivity.this, "onlinePreviewUrl", obj.onlinePreviewUrl);
		SpUtils.saveStringValue(context, "masterFlag", obj.masterFlag);
		// Class and grade details are written only for a class teacher (masterFlag "1") and come
		// from the first masterInfo entry. Otherwise the previously stored values are left
		// untouched.
		if ("1".equals(obj.masterFlag)) {
			SpUtils.saveStringValue(context, "classId", obj.rst.get(0).masterInfo.get(0).classId);//班主任班级ID
			SpUtils.saveStringValue(context, "gradeId", obj.rst.get(0).masterInfo.get(0).gradeId);//班主任班级年级ID
			SpUtils.saveStringValue(context, "className", obj.rst.get(0).masterInfo.get(0).className);//班主任班级名称
			SpUtils.saveStringValue(context, "gradeName", obj.rst.get(0).masterInfo.get(0).gradeName);//班主任班级年级名称
		}
		saveMenu(obj);
		//用xutils存储保存账号
		try {
			// Builds the account row from the stored userName, password and photo. A database
			// error here is only printed, and login still goes ahead.
			Account t = new Account();
			t.userName = SpUtils.readStringValue(SplashActivity.this, "userName");
			t.password = SpUtils.readStringValue(SplashActivity.this, "password");
			t.photo = SpUtils.readStringValue(SplashActivity.this, "photo");
			t.isCheck = false;
			db.saveOrUpdate(t);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every stored Menu row, then saves copies of the reply's items holding only moduleName
	 * and userId. A null menu keeps the old rows.
	 */
	private void saveMenu(Model obj) {
		if (obj.menu != null) {
			try {
				db.delete(Menu.class);
				for (Menu item : obj.menu) {
					Menu menu = new Menu();
					menu.moduleName = item.moduleName;
					menu.userId = item.userId;
					db.saveOrUpdate(menu);
				}

			} catch (DbException ex) {
				ex.printStackTrace();
			}
		}
	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * On result 6002 with a network connection, resends the same alias through mHandler after
	 * 60000 ms. Other result codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 6002:
					// 超时，有网络时60秒后重试
					if (JPushUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Same retry rule as the alias callback, but it resends the tag set with MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 6002:
					// 超时，有网络时60秒后重试
					if (JPushUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Built when the activity is constructed on the main thread, so the push calls below run
	 * there. MSG_SET_ALIAS carries the alias String and MSG_SET_TAGS carries the tag Set.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
					break;
			}
		}
	};

	/**
	 * Queues the first alias attempt through the same Handler path that the retries use.
	 */
	private void setAlias(String user_id) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, user_id));
	}

	/**
	 * Closes the local chat database, then logs into the chat service with the stored user_id. On
	 * success it loads groups and conversations, updates the nickname from
	 * MyApplication.currentUserNick and fetches the profile. On error it only logs.
	 */
	private  void loginHXService() {

		DemoDBManager.getInstance().closeDB();
		EMClient.getInstance().login(SpUtils.readStringValue(SplashActivity.this, "user_id"),"000000", new EMCallBack() {//回调
			@Override
			public void onSuccess() {

				Log.i("====onSuccess ", "登录环信成功");
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				// update current user's display name
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
						MyApplication.currentUserNick.trim());
				// A failed nickname update is logged but does not stop the profile fetch.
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
}
