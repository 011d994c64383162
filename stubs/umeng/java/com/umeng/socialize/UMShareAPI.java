// Stand-in for Umeng share (com.umeng.socialize): UMShareAPI. Sharing is a service not reachable here; the one call
// the app makes (passing activity results on to the share SDK) has nothing to hand them to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
