// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): ILoadingLayout, the labels of the
// header/footer loading layouts.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
