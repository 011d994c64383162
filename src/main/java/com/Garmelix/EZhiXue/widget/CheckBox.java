/*
 * Check box that can pop when its state changes: setChecked(checked, true) shrinks it to 80% and
 * springs it back over 150 ms.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * CheckBox that can change state with a short pop animation: setChecked(checked, true).
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The state is set first, whatever animate is. The scale is forced to 0.8 before each
     * animation, so a repeated call restarts the pop from the small size, even in the middle of an
     * earlier one.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (animate) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
