/*
 * Handles JPush broadcasts: it logs registration and notification arrival, turns custom messages
 * into local notifications, and routes taps on notifications to an activity. Both the
 * custom-message and tap paths parse the JSON extra into an Extra and then check whether
 * MainActivity is running. If it is, they target the activity named by Extra.class_name; if not,
 * they first restore the session by posting the stored user_id to the auto-login URL. A successful
 * auto-login writes the token and profile through SpUtils and into GlobalValue, replaces the
 * stored Menu rows and logs in to EMClient, while a failed request opens LoginActivity.
 */
package com.Garmelix.EZhiXue.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LoginActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Extra;
import com.Garmelix.EZhiXue.bean.Menu;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.db.DemoDBManager;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private NotificationManager nm;
	/**
	 * Taken from MyApplication.xdb on the first broadcast and used by saveMenu when a login
	 * response is stored.
	 */
	private DbManager db;
	/**
	 * Dispatches on the intent action; actions other than the four JPush ones are ignored, and the
	 * extras bundle is read once for the handlers that need it.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (nm == null) {  
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		}
		
		if(db == null) {
			db = MyApplication.xdb;
		}
		
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.i("======== ", "用户注册成功");
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i("========= ", "接收到推送下来的自定义消息");
			
			//honor 品牌不自行处理自定义消息
			String MANUFACTURER_HUAWEI = "honor";
			String MANUFACTURER = android.os.Build.BRAND;
			// Custom messages are processed on every device except one whose Build.BRAND equals
			// "honor", compared case-insensitively; on such a device no local notification is
			// built.
			if(!MANUFACTURER_HUAWEI.equalsIgnoreCase(MANUFACTURER)) {
				processCustomMessage(context, bundle);
			}
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i("==== ", "接收到推送下来的通知");
		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i("==== ", "点击到推送下来的通知");
			openNotification(context, bundle);
		}
	}
	/**
	 * 点击notification打开页面
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle){
		// The payload may be empty or missing; that only skips the log line, and parsing and
		// forwarding still run.
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if(!TextUtils.isEmpty(extras)) {
			Log.i("========extras ", extras);
		}
		JsonUtils<Extra> extra = new JsonUtils<>();
		Extra data = extra.getData(extras, Extra.class);
		forwardActivity(context, data);
	}
	
	/**
	 * 跳转Activity
	 * @param context
	 * @param extralsata
	 */
	private void forwardActivity(Context context, Extra extralsata) {
		// A running MainActivity is taken to mean the session is live, so the target opens
		// directly; otherwise reLoginGet restores the session and then opens MainActivity with the
		// Extra attached.
		if(AppManager.isExistMainActivity(context, MainActivity.class)) {
			Log.i("======== ", "详情界面");
			try {
				if (extralsata == null) {
					// NEW_TASK is required because a receiver Context is not an Activity, and
					// REORDER_TO_FRONT brings the existing MainActivity forward rather than
					// stacking a new one.
					context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					return;
				}
				// The class name is GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH with class_name
				// appended. An unknown name throws ClassNotFoundException, which the catch below
				// only logs, so nothing opens.
				Intent startIntent = new Intent(context, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + extralsata.class_name));
				startIntent.putExtra("create_by", extralsata.create_by);
				startIntent.putExtra("pageSign", extralsata.pageSign);
				startIntent.putExtra("id", extralsata.pushId);
				startIntent.putExtra("message_type", extralsata.message_type);
				startIntent.putExtra("linked_id", extralsata.linked_id);
				startIntent.putExtra("accept_person", extralsata.accept_person);
				startIntent.putExtra("flag", extralsata.flag);
				// message_content travels under the key "url", so the target activity must read it
				// from "url".
				startIntent.putExtra("url", extralsata.message_content);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("======= ", e.toString());
			}
		} else{
			Log.i("======== ", "自动登录");
			reLoginGet(context, extralsata);
		}
	}
	
	/**
	 * 重新登录Get
	 * @param context
	 */
	public void reLoginGet(Context context,final Extra extralsata) {
		// GlobalUrl is rebuilt from the stored "ip" before AUTOLOGIN_URL is read, so the request
		// goes to the saved server.
		GlobalUrl.updateAllUrl(SpUtils.readStringValue(context, "ip"));
		Log.i("========url ", GlobalUrl.AUTOLOGIN_URL);
		Map<String, Object> params = new HashMap<>();
		params.put("key", GlobalValue.key);
		// The session is restored from the user_id saved by an earlier login; no password is sent.
		params.put("user_id", SpUtils.readStringValue(context, "user_id"));
		XutilsHttp.post5(context, GlobalUrl.AUTOLOGIN_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				// A code of "1" requires rst to hold at least one entry, since rst.get(0) supplies
				// the token and the profile.
				if (model != null && "1".equals(model.code)) {
					//保存信息
					SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
					GlobalValue.token = model.rst.get(0).token;
					// The profile is written before MainActivity is started, so the activity
					// starts with the refreshed values.
					saveUserInfo(context, model);
					//跳转
					Intent intent = new Intent(context, MainActivity.class);
					// The Extra is passed under "extra" and is null when the payload could not be
					// parsed.
					intent.putExtra("extra", extralsata);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					//登录环信服务器
					try {
						// Chat login errors are only logged, so they never undo the auto-login
						// already stored.
						loginHXService(context);
					} catch (Exception e) {
						Log.i("==== ", e.toString());
					}
				} else {
					context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	/** 
	 * 存储用户信息
	 * @param model
	 */
	private void saveUserInfo(Context context, Model model) {
		//更改标记
		MyApplication.isLogin = true;
		//用户信息（user_id,teacher_id,name,photo,position）
		SpUtils.saveStringValue(context, "user_id", model.rst.get(0).user_id);
		// Each value is saved through SpUtils under a key and also copied to the matching
		// GlobalValue static, and only the first rst entry is read.
		GlobalValue.user_id = model.rst.get(0).user_id;
		SpUtils.saveStringValue(context, "teacher_id", model.rst.get(0).teacher_id);
		GlobalValue.teacher_id = model.rst.get(0).teacher_id;
		SpUtils.saveStringValue(context, "name", model.rst.get(0).name);
		GlobalValue.name = model.rst.get(0).name;
		SpUtils.saveStringValue(context, "photo", model.rst.get(0).photo);
		GlobalValue.photo = model.rst.get(0).photo;
		SpUtils.saveStringValue(context, "position", model.rst.get(0).position_name);
		GlobalValue.position = model.rst.get(0).position_name;
		SpUtils.saveStringValue(context, "flag", model.flag);
		GlobalValue.flag = model.flag;
		//学校名称
		SpUtils.saveStringValue(context, "schoolName", model.rst.get(0).school_name);
		//学生考勤
		SpUtils.saveStringValue(context, "signInStudentFlag", model.studentAttendanceSign);
		// These flags and URLs are kept only through SpUtils and are not mirrored into
		// GlobalValue.
		SpUtils.saveStringValue(context, "markFlag", model.mark);
		SpUtils.saveStringValue(context, "academicWork", model.academicWork);
		SpUtils.saveStringValue(context, "onlinePreviewUrl", model.onlinePreviewUrl);
		//班主任flag
		SpUtils.saveStringValue(context, "masterFlag", model.masterFlag);
		// Class details are written only when masterFlag is "1", which also requires a non-empty
		// masterInfo. Otherwise the classId, gradeId, className and gradeName saved earlier stay
		// as they were.
		if("1".equals(model.masterFlag)) {
			//班主任所带班级（classId,gradeId,className,gradeName）
			SpUtils.saveStringValue(context, "classId", model.rst.get(0).masterInfo.get(0).classId);
			SpUtils.saveStringValue(context, "gradeId", model.rst.get(0).masterInfo.get(0).gradeId);
			SpUtils.saveStringValue(context, "className", model.rst.get(0).masterInfo.get(0).className);
			SpUtils.saveStringValue(context, "gradeName", model.rst.get(0).masterInfo.get(0).gradeName);
		}
		//菜单
		saveMenu(model);
	}
	
	/** 
	 * 存储菜单
	 * @param model
	 */
	private void saveMenu(Model model) {
		// A null menu leaves the stored rows untouched, while a non-null one, even an empty one,
		// replaces them all.
		if(model.menu != null) {
			try {
				// Every Menu row is deleted first, so the table ends up holding only this
				// response's entries; a DbException is only printed.
				db.delete(Menu.class);
				for (Menu m : model.menu) {
					// Only moduleName and userId are copied into a fresh Menu, so no other field
					// from the response is stored.
					Menu menu = new Menu();
					menu.moduleName = m.moduleName;
					menu.userId = m.userId;
					db.saveOrUpdate(menu);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 登录环信
	 * @param context
	 */
	private void loginHXService(Context context) {
		DemoDBManager.getInstance().closeDB();
		// Logs in to EMClient with the stored user_id and a fixed password literal; the result
		// arrives asynchronously in the callbacks below.
		EMClient.getInstance().login(SpUtils.readStringValue(context, "user_id"), "000000", new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i("====onSuccess ", "登录环信成功");
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				// update current user's display name
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// get user's info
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
	 * 处理自定义消息
	 * @param context
	 * @param bundle
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		// Any failure, including an unknown class_name, falls into the catch, which opens
		// LoginActivity when MainActivity is not running.
		try {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JsonUtils<Extra> extraJ = new JsonUtils<>();
			Extra extralsata = extraJ.getData(extra, Extra.class);
			// A missing or unparsable payload ends processing with just a log line.
			if(extralsata == null) {
				Log.i("===== ", "附加值为空");
				return;
			}
			Log.i("=====extra ", extralsata.toString());
			GlobalUrl.updateAllUrl(SpUtils.readStringValue(context, "ip"));
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			//创建消息
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			Intent startIntent;
			// With MainActivity running, the notification opens the named activity directly.
			// Otherwise reLoginGet2 starts a background re-login now, and the notification opens
			// MainActivity carrying the Extra.
			if(AppManager.isExistMainActivity(context, MainActivity.class)) {
				Log.i("======== ", "主界面存在");
				startIntent = new Intent(context, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + extralsata.class_name));
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else{
				Log.i("======== ", "主界面不存在");
				reLoginGet2(context);
				startIntent = new Intent(context, MainActivity.class);
				startIntent.putExtra("extra", extralsata);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
			// PendingIntent, whose extras are replaced by the latest startIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Only the class_name "BTSignInUnit" produces a visible notification. Other messages
			// still build the intent, and may start a re-login, but show nothing.
			if("BTSignInUnit".equals(extralsata.class_name)) {//签到提醒
				builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sign));
				builder.setContentText("签到时间将近，请及时签到！");
				builder.setContentTitle("签到提醒");
				builder.setSmallIcon(R.mipmap.garmelix_logo);
				builder.setContentIntent(pendingIntent);
				builder.setAutoCancel(true);
				// The fixed id 10 makes a new sign-in reminder replace one that is still shown.
				notificationManager.notify(10, builder.build());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("======== ", e.toString());
			if(!AppManager.isExistMainActivity(context, MainActivity.class)) {
				context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
	
	
	/**
	 * 重新登录Get
	 * @param context
	 */
	public void reLoginGet2(final Context context) {
		GlobalUrl.updateAllUrl(SpUtils.readStringValue(context, "ip"));
		Log.i("========url ", GlobalUrl.AUTOLOGIN_URL);
		Map<String, Object> params = new HashMap<>();
		params.put("key", GlobalValue.key);
		params.put("user_id", SpUtils.readStringValue(context, "user_id"));
		// Unlike reLoginGet, this variant starts no activity on success and does nothing when the
		// code is not "1"; only a failed request opens LoginActivity.
		XutilsHttp.post5(context, GlobalUrl.AUTOLOGIN_URL, params, new XutilsHttp.XCallBack() {
			@Override
			public void onResponse(Model model) {
				if (model != null && "1".equals(model.code)) {
					//保存信息
					SpUtils.saveStringValue(context, "token", model.rst.get(0).token);
					GlobalValue.token = model.rst.get(0).token;
					saveUserInfo(context, model);
					//登录环信服务器
					try {
						loginHXService(context);
					} catch (Exception e) {
						Log.i("==== ", e.toString());
					}
				}
			}
			
			@Override
			public void onFail(Throwable ex, boolean isOnCallback) {
				context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}
}
