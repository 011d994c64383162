/*
 * Hosts a two-tab pager whose pages are TeachingAndResearchMyParticipateInScheduleFragment
 * instances created with "1" and "2", labelled by the titles list in the same order. The first
 * onCreateView reads the type argument, fills both lists, then gives the pager its adapter and
 * binds the tab strip to the pager; later calls return the cached view. Choosing a tab moves the
 * pager to that index, and event registration made on creation is removed in onDestroy.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.ViewPagerFragmentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.widget.tablayout.SlidingTabLayout;
import com.Garmelix.EZhiXue.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class TeachingAndResearchMyScheduleFragment extends BaseFragment implements OnTabSelectListener {
    private View                                     view;
    private boolean                                  isPrepared;//页面是否已准备好
    private boolean                                  mHasLoadedOnce;//是否加载过
    private SlidingTabLayout                         tl;
    private ViewPager                                vp;
    private ViewPagerFragmentAdapter                 adapter;
    private String                                   type;
    /**
     * Kept in step with titles: position i of each list gives the page and the tab label at index
     * i.
     */
    private List<Fragment>                           fragments = new ArrayList<>();
    private List<String>                             titles    = new ArrayList<>();

    /**
     * Puts type in the arguments Bundle, which onCreateView reads back with getArguments.
     */
    public static TeachingAndResearchMyScheduleFragment newInstance(String type) {
        TeachingAndResearchMyScheduleFragment fragment = new TeachingAndResearchMyScheduleFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmyschedule, null);
            // getArguments is non-null only when arguments were set, as newInstance does.
            type = getArguments().getString("type");
            //fragment创建时
            isPrepared = true;
            // Must run before initView, which hands both lists to the pager adapter.
            initData();
            //初始化view
            initView(view);
            //初始化监听
            initListener();

            lazyLoad();
            registEvent();

        }

        //由于是引用类型，通过removeView移除就可以不用new出来
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        //        type=1:我发布的 type=2:我参与的
        titles.add("我发布的");
        titles.add("我参与的");
        fragments.add(TeachingAndResearchMyParticipateInScheduleFragment.newInstance("1"));
        fragments.add(TeachingAndResearchMyParticipateInScheduleFragment.newInstance("2"));
    }

    private void initListener() {

    }

    private void initView(View view) {
        vp = (ViewPager) view.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the pages live inside this fragment.
        adapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), getActivity(), fragments, titles);
        vp.setAdapter(adapter);
        tl = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        // Bound after the pager already has its adapter.
        tl.setViewPager(vp);
        tl.setOnTabSelectListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }


    @Override
    public void onTabSelect(int i) {
        // Tab index and page index match, since both come from the same ordered lists.
        vp.setCurrentItem(i);
    }

    @Override
    public void onTabReselect(int i) {

    }

    /**
     * Empty, so the call from onCreateView loads nothing.
     */
    @Override
    protected void lazyLoad() {

    }
}
