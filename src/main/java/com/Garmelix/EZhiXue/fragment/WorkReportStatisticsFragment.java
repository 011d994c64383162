/*
 * Fragment with a back button only: onCreateView inflates the statistics layout once, reads the
 * "flag" argument, caches the root view and wires the button to finish the host activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseFragment;

public class WorkReportStatisticsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isPrepared;

    /**
     * 是否已被加载过一次
     */
    private boolean mHasLoadedOnce;
    /**
     * Non-null after the first onCreateView, so later calls reuse it without inflating again.
     */
    private View view;

    private String flag;

    /**
     * Stores flag in the arguments bundle, so it survives re-creation of the fragment by the
     * system.
     */
    public static WorkReportStatisticsFragment newInstance(String flag) {
        WorkReportStatisticsFragment workReportStatisticsFragment = new WorkReportStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        workReportStatisticsFragment.setArguments(bundle);
        return workReportStatisticsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_workreportstatistics, null);

            Bundle bundle = getArguments();
            if (bundle != null) {
                flag = bundle.getString("flag");
            }

            isPrepared = true;
            initView(view);
            initListener();

            lazyLoad();
        }
        return view;
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
    }

    private RelativeLayout rl_back;
    /**
     * Only the back button is looked up; initListener depends on it being set here first.
     */
    private void initView(View view) {
        rl_back = (RelativeLayout) view.findViewById(R.id.left_layout_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                getActivity().finish();
                break;
        }
    }
}
