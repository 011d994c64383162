/*
 * Wraps a broadcast receiver for the Wi-Fi state-change broadcast and turns each state into a call
 * on a listener. register stores the listener and then registers the receiver with the held
 * context. unregister removes the receiver and must come after register, because the platform
 * throws when unregistering a receiver that is not registered. The listener stays set after
 * unregister.
 */
package com.Garmelix.EZhiXue.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * Reports changes of the Wi-Fi switch to a screen while it is registered.
 */
public class WLANListener {

    private Context mContext;
    private WLANBroadcastReceiver receiver;
    private WLANStateListener mWLANStateListener;

    public WLANListener(Context context) {
        mContext = context;
        receiver = new WLANBroadcastReceiver();
    }

    public void register(WLANStateListener listener) {
        // Set before registering, so a broadcast delivered right after registration finds a
        // listener.
        mWLANStateListener = listener;
        mContext.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    public void unregister() {
        mContext.unregisterReceiver(receiver);
    }

    private class WLANBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive while no listener is set, and any other action.
            if (mWLANStateListener == null || !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // onStateChanged fires first for every accepted broadcast; exactly one state-specific
            // callback follows.
            mWLANStateListener.onStateChanged();
            // A missing state extra defaults to WIFI_STATE_UNKNOWN, which, like any unlisted
            // value, reaches onStateUnknow.
            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                case WifiManager.WIFI_STATE_DISABLED:
                    mWLANStateListener.onStateDisabled();
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    mWLANStateListener.onStateDisabling();
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    mWLANStateListener.onStateEnabled();
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    mWLANStateListener.onStateEnabling();
                    break;
                default:
                    mWLANStateListener.onStateUnknow();
                    break;
            }
        }
    }

    public interface WLANStateListener {
        void onStateChanged();

        void onStateDisabled();

        void onStateDisabling();

        void onStateEnabled();

        void onStateEnabling();

        void onStateUnknow();
    }
}
