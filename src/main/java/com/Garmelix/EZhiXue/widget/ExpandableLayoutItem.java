package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of an ExpandableLayoutListView: its first child is the header, always shown; the other
 * children are the content, hidden until the row is opened.
 */
public class ExpandableLayoutItem extends LinearLayout {

    private boolean isOpened;

    public ExpandableLayoutItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setContentVisible(false);
    }

    boolean isOpened() {
        return isOpened;
    }

    void show() {
        isOpened = true;
        setContentVisible(true);
    }

    void hide() {
        isOpened = false;
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
