/*
 * Hosts two fragments in a pager that a two-button radio group switches, and calls
 * FileDao.deleteAll1 on entry and on every way out. Both fragments receive the intent's "flag"
 * string, which is null when absent. deleteAll1 runs at setup, when the left layout is tapped, on
 * back press and in onDestroy, so leaving through either exit calls it twice.
 */
package com.Garmelix.EZhiXue.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TabPagerAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity2;
import com.Garmelix.EZhiXue.bean.EventCenter;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.fragment.AllMainFragment;
import com.Garmelix.EZhiXue.fragment.LocalMainFragment;
import com.Garmelix.EZhiXue.widget.CustomViewPager2;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentActivity extends BaseActivity2 {

    @Bind(R.id.main_viewpager)
    CustomViewPager2 main_viewpager;
    @Bind(R.id.main_top_rg)
    RadioGroup main_top_rg;
    @Bind(R.id.top_rg_a)
    RadioButton top_rg_a;
    @Bind(R.id.top_rg_b)
    RadioButton top_rg_b;
    @Bind(R.id.left_layout)
    RelativeLayout left_layout;

    private List<String> mTitleList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public boolean isBindEventBusHere() {
        // Opts out of event-bus binding for this screen, and onEventComming is left empty to
        // match.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public void initViewAndEvent() {

        String flag = getIntent().getStringExtra("flag");

        AllMainFragment allMainFragment = AllMainFragment.newInstance(flag);
        LocalMainFragment localMainFragment = LocalMainFragment.newInstance(flag);
        fragments.add(allMainFragment);
        fragments.add(localMainFragment);
        // Page order follows the fragments list: index 0 is the AllMainFragment and index 1 the
        // LocalMainFragment, matching the two radio buttons below.
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        main_viewpager.setAdapter(mTabPagerAdapter);
        main_top_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than the two buttons leave the current page unchanged.
                if (checkedId == top_rg_a.getId()) {
                    main_viewpager.setCurrentItem(0);
                } else if (checkedId == top_rg_b.getId()) {
                    main_viewpager.setCurrentItem(1);
                }
            }
        });
        main_viewpager.setCurrentItem(0);
        // Runs once during setup, before any user action.
        FileDao.deleteAll1();
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDao.deleteAll1();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDao.deleteAll1();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press always ends this activity after the call, and
        // onDestroy then calls it once more.
        FileDao.deleteAll1();
        finish();
    }
}
