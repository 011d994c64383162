package com.Garmelix.EZhiXue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * State of the phone's Wi-Fi.
 */
public class NetWorkUtil {

    /**
     * The Wi-Fi switch: WifiManager.WIFI_STATE_DISABLED (1) when off, WIFI_STATE_ENABLED (3) when
     * on, or one of the changing/unknown states.
     */
    public static int getWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }

    /**
     * True when the phone is connected through Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
