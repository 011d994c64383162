// Stands in for EaseUI's (locally modified module) EaseSwitchButton: an on/off switch shown as text;
// its owner turns it in the click listener.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EaseSwitchButton extends FrameLayout {
    private final TextView stateView;
    private boolean open = true;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        openSwitch();
    }

    public void openSwitch() {
        open = true;
        stateView.setText("开");
    }

    public void closeSwitch() {
        open = false;
        stateView.setText("关");
    }

    public boolean isSwitchOpen() {
        return open;
    }
}
