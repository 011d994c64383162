package com.Garmelix.EZhiXue.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose showAsDropDown places it under the anchor also on Android 7.0 and later,
 * where a full-height (MATCH_PARENT) popup would otherwise cover the anchor: its height is cut
 * to the space between the anchor and the bottom of the screen.
 */
public class FixPopupWindow extends PopupWindow {

    public FixPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            if (h > 0 && (getHeight() == android.view.ViewGroup.LayoutParams.MATCH_PARENT || getHeight() > h)) {
                setHeight(h);
            }
        }
        super.showAsDropDown(anchor);
    }
}
