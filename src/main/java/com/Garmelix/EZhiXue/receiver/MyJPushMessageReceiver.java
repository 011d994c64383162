/*
 * Relays each JPush tag, tag-check, alias and mobile-number operation result to the shared
 * TagAliasOperatorHelper singleton and then to the superclass handler. Each callback logs a
 * numeric marker first, and the helper always runs before super for the same JPushMessage. No
 * state is kept in the receiver itself.
 */
package com.Garmelix.EZhiXue.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.Garmelix.EZhiXue.helper.TagAliasOperatorHelper;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    	// The markers 1 to 4 only show in the log which of the four result callbacks fired.
    	Log.i("======= ", "1");
    	TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    	Log.i("======= ", "2");
    	TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    	Log.i("======= ", "3");
    	TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    	Log.i("======= ", "4");
    	TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
