/*
 * Shows the schedule list for one type on a pager page, loading it once, the first time the page
 * is both built and visible. The view is kept across onCreateView calls. lazyLoad gates on
 * isPrepared, the inherited isVisible flag and mHasLoadedOnce, fetches the list without a date and
 * maps each row with TeachingAndResearchScheduleFragment.schedule.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TeachingAndResearchScheduleAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.TeachingAndResearchSchedule;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的教研课表的一页：type=1 我发布的，type=2 我参与的
 */
public class TeachingAndResearchMyParticipateInScheduleFragment extends BaseFragment {

    private View view;
    /**
     * True once the view and adapter exist; lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Set only after a successful response, so a failed request leaves it false and the next
     * lazyLoad call asks again.
     */
    private boolean mHasLoadedOnce;
    private RecyclerView rv_schedule;
    private TeachingAndResearchScheduleAdapter adapter;
    private List<TeachingAndResearchSchedule> schedules = new ArrayList<>();
    private String type;

    public static TeachingAndResearchMyParticipateInScheduleFragment newInstance(String type) {
        TeachingAndResearchMyParticipateInScheduleFragment fragment = new TeachingAndResearchMyParticipateInScheduleFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused when the page's view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_teachingandresearchmyparticipateinschedule, null);
            type = getArguments().getString("type");
            rv_schedule = (RecyclerView) view.findViewById(R.id.rv_schedule);
            FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_schedule.setLayoutManager(manager);
            adapter = new TeachingAndResearchScheduleAdapter(getActivity(), schedules);
            rv_schedule.setAdapter(adapter);
            isPrepared = true;
            // First load attempt. It sends a request only if the page is already visible;
            // otherwise a later lazyLoad call has to.
            lazyLoad();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // A View can have only one parent, so the cached view is removed from its old parent
            // before it is returned to the new container.
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        // No classTime is sent here, unlike the calendar page.
        map.put("type", type);
        XutilsHttp.get4(getActivity(), GlobalUrl.TEACHING_AND_SEARCH_SCHEDULE_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                if (getActivity() == null) {
                    return;
                }
                // The list and adapter are touched only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended to schedules without clearing it first.
                        if (model.rst != null) {
                            for (Rst rst : model.rst) {
                                schedules.add(TeachingAndResearchScheduleFragment.schedule(rst));
                            }
                        }
                        mHasLoadedOnce = true;
                        adapter.setDatas(schedules);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
