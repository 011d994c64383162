/*
 * Pages a caller-owned list of NoScrollRecyclerView pages. instantiateItem adds the page at the
 * given index to the container and returns the view itself as the page key, destroyItem removes
 * it, and isViewFromObject matches by identity.
 */
package com.Garmelix.EZhiXue.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.List;

public class TeachingAndResearchManagementWeekPagerAdapter extends PagerAdapter {
    private List<NoScrollRecyclerView> views;

    public TeachingAndResearchManagementWeekPagerAdapter(List<NoScrollRecyclerView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count follows the list size directly, so the list passed to the constructor
        // must not be null.
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NoScrollRecyclerView view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
