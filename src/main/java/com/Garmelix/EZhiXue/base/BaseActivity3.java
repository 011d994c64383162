package com.Garmelix.EZhiXue.base;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * A base for full-screen pages that draw under a transparent status bar.
 */
public class BaseActivity3 extends BaseActivity {

    protected void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
