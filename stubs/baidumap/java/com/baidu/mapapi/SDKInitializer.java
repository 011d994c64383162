// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): nothing to initialise; the stand-in sends
// none of the error broadcasts whose actions are named here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    public static void initialize(Context context) {
    }
}
