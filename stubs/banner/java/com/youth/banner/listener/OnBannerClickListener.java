// Stand-in for banner 1.4 (com.youth.banner): OnBannerClickListener, the older click listener (same method).
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
