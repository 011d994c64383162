// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header/footer loading layout,
// built in code: a state label (pull / release / refreshing) over the last-updated label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub shows text only, with none of the arrow or spinner image that the library's loading
 * layouts show.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    static final int HIDDEN = -1, PULL = 0, RELEASE = 1, REFRESHING = 2;

    private final CharSequence[] mLabels;
    private final TextView mLabel;
    private final TextView mSubLabel;
    private int mState = HIDDEN;

    LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
        super(context);
        mLabels = new CharSequence[]{pull, release, refreshing};
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.DKGRAY);
        mSubLabel = new TextView(context);
        mSubLabel.setTextColor(Color.GRAY);
        mSubLabel.setTextSize(12);
        mSubLabel.setVisibility(GONE);
        addView(mLabel);
        addView(mSubLabel);
        setVisibility(GONE);
    }

    void setState(int state) {
        mState = state;
        setVisibility(state == HIDDEN ? GONE : VISIBLE);
        if (state != HIDDEN) {
            mLabel.setText(mLabels[state]);
        }
    }

    private void setLabel(int state, CharSequence label) {
        // This stub shows a new label at once when its state is current, whereas the library just
        // stores it for the next state change.
        mLabels[state] = label;
        if (mState == state) {
            mLabel.setText(label);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubLabel.setText(label);
        mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        setLabel(PULL, pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        setLabel(REFRESHING, refreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        setLabel(RELEASE, releaseLabel);
    }
}
