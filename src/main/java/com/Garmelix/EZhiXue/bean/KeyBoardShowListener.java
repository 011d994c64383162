package com.Garmelix.EZhiXue.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard shows or hides, by watching how much of the window the
 * keyboard covers.
 */
public class KeyBoardShowListener {

    private Context ctx;

    public KeyBoardShowListener(Context ctx) {
        this.ctx = ctx;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View activityRootView = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (activityRootView == null) {
            return;
        }
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean wasOpened;
            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                // The keyboard counts as shown when it covers more than 100dp of the window.
                int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                        ctx.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isOpen = heightDiff >= minHeight;
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }
}
