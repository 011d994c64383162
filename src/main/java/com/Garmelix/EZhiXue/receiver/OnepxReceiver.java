package com.Garmelix.EZhiXue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Garmelix.EZhiXue.activity.OnePixelActivity;

/**
 * 锁屏和解锁广播监听
 */
public class OnepxReceiver extends BroadcastReceiver {


    /**
     * Screen off starts the one-pixel activity; screen on closes it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent onePxIntent = new Intent(context, OnePixelActivity.class);
            // A receiver context is not an Activity, so starting an activity from it needs
            // NEW_TASK.
            onePxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(onePxIntent);
            Log.d("TAG", "-------screen off");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Any receiver registered for the "finish" action gets this broadcast.
            Intent finishIntent = new Intent("finish");
            context.sendBroadcast(finishIntent);
            //接到finish广播后立即销毁1像素界面；
            Log.d("TAG", "------screen on");

            OnePixelActivity.finishThisActivity();
        }


    }

}
