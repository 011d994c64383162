/*
 * Shows a 1×1 window pinned to the top-left corner. It can be closed in two ways: through the
 * static reference used by finishThisActivity(), or by the "finish" broadcast action, whose
 * receiver stays registered while the activity lives.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 1像素保活界面：锁屏时由 OnepxReceiver 打开，亮屏时收到 "finish" 广播或 finishThisActivity() 关闭
 */
public class OnePixelActivity extends Activity {

    /**
     * Holds the most recently created instance; onDestroy clears it only while it still points at
     * that same object, so an older instance finishing late cannot wipe a newer one's reference.
     */
    private static OnePixelActivity instance;

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Window window = getWindow();
        // Gravity START|TOP with x and y at 0 puts the window in the top-left corner, and a width
        // and height of 1 make it a single pixel.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    public static void finishThisActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
