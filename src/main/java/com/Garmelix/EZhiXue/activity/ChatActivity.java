/*
 * Hosts ChatFragment for one conversation and passes the launching intent's extras to it as
 * arguments. The static activityInstance exposes the live instance and is cleared in onDestroy
 * only if it still refers to this one. onNewIntent keeps one chat at a time: the same userId
 * reuses this screen, and a different one finishes it and starts a new one. GroupEntity events
 * with a name retitle the fragment.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.GroupEntity;
import com.Garmelix.EZhiXue.fragment.ChatFragment;
import com.Garmelix.EZhiXue.runtimepermissions.PermissionsManager;
import com.hyphenate.util.EasyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity {
    public static ChatActivity activityInstance;
    private ChatFragment chatFragment;
    String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        activityInstance = this;
        // 获取传过来的userId
        toChatUsername = getIntent().getExtras().getString("userId");
        // 使用ChatFragment
        chatFragment = new ChatFragment();
        //传入参数
        Bundle bundle = getIntent().getExtras();
        // When the activity is being recreated, forward_msg_id is removed from the arguments, so
        // only the first creation passes it to the fragment.
        if (savedInstanceState != null) {
            bundle.remove("forward_msg_id");
        }
        if ("0".equals(getIntent().getStringExtra("type"))) {
            bundle.putString("userName", getIntent().getStringExtra("userName"));
        }
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        registEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer ChatActivity may already have replaced the static reference, so it is cleared
        // only when it still points to this instance.
        if (activityInstance == this) {
            activityInstance = null;
        }
        unregistEvent();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // toChatUsername is set in onCreate, so it is non-null here. A null userId in the new
        // intent counts as a different user and restarts the screen.
        if (toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // The fragment handles back first. If this activity is alone in its task, MainActivity is
        // started as well.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(ChatActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Permission results go to PermissionsManager rather than to the superclass.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupEntity event) {
        // Events without a name are ignored, leaving the current title.
        if (event.name != null) {
            chatFragment.setTitle(event.name);
        }
    }
}
