/*
 * Keeps one instance that receives the results of the push service's tag, tag-check, alias and
 * mobile-number operations. Each result is written to the log under the "JPush" tag. None of the
 * four handlers reads the context.
 */
package com.Garmelix.EZhiXue.helper;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the results of the push service's tag, alias and mobile-number operations.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JPush";
    /**
     * Created when the class loads, so getInstance needs no null check or locking, and every
     * caller shares one object.
     */
    private static TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "tags: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "check tag: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "alias: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "mobile number: " + jPushMessage);
    }
}
