package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * DropDownMenu whose tabs keep their own width and sit in the middle of the bar (for a bar with
 * one or two tabs), with each menu centred under them.
 */
public class DropDownMenuCenter extends DropDownMenu {

    public DropDownMenuCenter(Context context) {
        this(context, null);
    }

    public DropDownMenuCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabMenuView.setGravity(Gravity.CENTER);
    }

    @Override
    protected LayoutParams tabLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = dp(20);
        params.rightMargin = dp(20);
        return params;
    }

    @Override
    protected FrameLayout.LayoutParams popupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    }
}
