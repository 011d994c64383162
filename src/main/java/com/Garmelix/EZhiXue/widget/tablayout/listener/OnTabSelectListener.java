package com.Garmelix.EZhiXue.widget.tablayout.listener;

/**
 * Taps on the tabs of a SlidingTabLayout or SegmentTabLayout.
 */
public interface OnTabSelectListener {
    /** A tab other than the current one was tapped; it is now the current tab. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
