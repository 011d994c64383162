/*
 * Hosts one vertical, non-scrolling list of MeetingSign rows drawn by MeetingSignAdapter. The list
 * starts empty and is filled only through setSignData after the view exists.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.MeetingSignAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.MeetingSign;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeetingSignDetailFragment extends BaseFragment {

    private NoScrollRecyclerView rv_meetingsign;
    private MeetingSignAdapter adapter;
    private List<MeetingSign> meetingSignIns = new ArrayList<>();


    public static MeetingSignDetailFragment newInstance(int position) {
        MeetingSignDetailFragment fragment = new MeetingSignDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view and adapter are made on every call, each bound to whatever list
        // meetingSignIns refers to at that moment.
        View view = inflater.inflate(R.layout.fragment_meetingsigndetail, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        rv_meetingsign = (NoScrollRecyclerView) view.findViewById(R.id.rv_meetingsign);
        rv_meetingsign.setHasFixedSize(true);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_meetingsign.setLayoutManager(manager);
        rv_meetingsign.setNestedScrollingEnabled(false);
        adapter = new MeetingSignAdapter(getActivity(), meetingSignIns);
        rv_meetingsign.setAdapter(adapter);
    }


    @Override
    protected void lazyLoad() {

    }

    public void setSignData(List<MeetingSign> meetingSignIns) {
        // Data applies only once onCreateView has created the adapter; a call before that is
        // ignored and nothing is stored. The old list is emptied, then both the field and the
        // adapter take the caller's list.
        if (adapter != null) {
            this.meetingSignIns.clear();
            this.meetingSignIns = meetingSignIns;
            adapter.setDatas(meetingSignIns);
        }
    }
}
