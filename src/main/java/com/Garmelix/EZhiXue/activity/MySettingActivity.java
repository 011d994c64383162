/*
 * Settings screen that sends row taps to other screens, clears cached images and locally stored
 * records, and logs the user out. onCreate binds views, sets the title and then wires listeners,
 * so every field is set before any click can arrive. Logout runs through DemoHelper's async
 * callback; on success, on the UI thread, it wipes the saved token, closes all activities, opens
 * login and queues an empty JPush alias on mHandler. All JPush alias and tag calls here go through
 * mHandler, and the two callbacks retry by re-queuing the same message on that shared handler.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.SignIn;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.Garmelix.EZhiXue.utils.GlideCatchUtils;
import com.Garmelix.EZhiXue.utils.JPushUtil;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
	private EaseTitleBar mTitleBar;
	private RelativeLayout rl_update_password,rl_signin_setting,rl_bind_phone,rl_opinion,rl_clear_cache;
	private Button btn_logout;
	/**
	 * Shared xUtils database taken from MyApplication in initView; clearCache uses it to drop the
	 * sign-in rows.
	 */
	private DbManager db;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		btn_logout.setOnClickListener(this);
		rl_update_password.setOnClickListener(this);
		rl_signin_setting.setOnClickListener(this);
		rl_bind_phone.setOnClickListener(this);
		rl_opinion.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		mTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		mTitleBar.setTitle("设置");
	}

	private void initView() {
		mTitleBar= (EaseTitleBar) findViewById(R.id.title_bar);
		rl_update_password= (RelativeLayout) findViewById(R.id.rl_update_password);
		rl_signin_setting= (RelativeLayout) findViewById(R.id.rl_signin_setting);
		rl_bind_phone= (RelativeLayout) findViewById(R.id.rl_bind_phone);
		rl_opinion= (RelativeLayout) findViewById(R.id.rl_opinion);
		rl_clear_cache= (RelativeLayout) findViewById(R.id.rl_clear_cache);
		btn_logout= (Button) findViewById(R.id.btn_logout);
		db = MyApplication.xdb;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_update_password:
				startActivity(new Intent(this,PasswordAlterActivity.class));
				break;
			case R.id.rl_signin_setting:
				startActivity(new Intent(this,SignInSettingDetailActivity.class));
				break;
			case R.id.rl_bind_phone:
				startActivity(new Intent(this,BindPhoneActivity.class));
				break;
			case R.id.rl_opinion:
				Intent intent=new Intent(this,AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_clear_cache:
				clearCache();
				break;
			case R.id.btn_logout:
				logout();
				break;
		}
	}
	/**
	 * Clears both image libraries' memory and disk caches, then deletes every SignIn row; a
	 * DbException there is only printed, so FileDao.deleteAll1 still runs afterwards.
	 */
	private void clearCache() {
		//清除缓存
		GlideCatchUtils.getInstance().cleanCatchDisk();
		GlideCatchUtils.getInstance().clearCacheMemory();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		Toast.makeText(this, "清除完成", Toast.LENGTH_SHORT).show();
		try {
			db.delete(SignIn.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		FileDao.deleteAll1();
	}
	private void logout() {
		// The dialog is final so the callback's anonymous classes can dismiss it; touches outside
		// don't cancel it, so it stays up until onSuccess or onError runs.
		final ProgressDialog pd = new ProgressDialog(MySettingActivity.this);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoHelper.getInstance().logout(false,new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback may arrive off the main thread, so dismissing the dialog and
				// starting screens are posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						SpUtils.saveStringValue(MySettingActivity.this,"token","");
						AppManager.getAppManager().finishAllActivity();
						startActivity(new Intent(MySettingActivity.this, LoginActivity.class));
						// Routed through mHandler, so JPush receives the empty alias
						// asynchronously, after the login screen has been started.
						setAlias("");
						JPushInterface.clearAllNotifications(MyApplication.applicationContext);
						MyApplication.isLogin=false;
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(MySettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}
	private void setAlias(String alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Splits on commas into an insertion-ordered set, so duplicates collapse while order is kept:
	 * "a,b,a" becomes [a, b].
	 */
	private void setTag(String tag) {
		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);
		}
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 超时(6002)时延迟 60 秒来调用 Handler 设置别名
			if (code == 6002 && JPushUtil.isConnected(getApplicationContext())) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
			}
		}
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 超时(6002)时延迟 60 秒来调用 Handler 设置标签
			if (code == 6002 && JPushUtil.isConnected(getApplicationContext())) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
			}
		}
	};
	/**
	 * Built on the thread that creates the activity, so every message, including the 60-second
	 * retries, runs there; what selects alias or tags and obj carries the value.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			case MSG_SET_TAGS:
				// 调用 JPush 接口来设置标签。
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Tells JPush on each resume that this screen is in the foreground.
		JPushInterface.onResume(this);
	}
}
