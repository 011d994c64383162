// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): receives the results of tag and alias
// operations. A broadcast with action RECEIVE_MESSAGE carries the operation ("tag", "check_tag", "alias" or
// "mobile_number") and the result (alias, tags, error code, sequence) as extras.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!RECEIVE_MESSAGE.equals(intent.getAction())) return;
        ArrayList<String> tagList = intent.getStringArrayListExtra("tags");
        Set<String> tags = tagList == null ? null : new LinkedHashSet<>(tagList);
        // A missing errorCode extra reads as 0, which JPush uses for success.
        JPushMessage message = new JPushMessage(intent.getStringExtra("alias"), tags,
                intent.getIntExtra("errorCode", 0), intent.getIntExtra("sequence", 0));
        String operation = intent.getStringExtra("operation");
        if ("tag".equals(operation)) {
            onTagOperatorResult(context, message);
        } else if ("check_tag".equals(operation)) {
            onCheckTagOperatorResult(context, message);
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(context, message);
        } else if ("mobile_number".equals(operation)) {
            onMobileNumberOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
