/*
 * Shows a list of UnRead items in a non-scrolling RecyclerView. Callers supply the data through
 * setReadData, and lazyLoad loads nothing. The adapter is created in onCreateView around the reads
 * list, so data passed before that point is ignored.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.NotifyReadAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.UnRead;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NotifyReadFragment extends BaseFragment {

    private NoScrollRecyclerView rv_notify_read;
    private NotifyReadAdapter adapter;
    private List<UnRead> reads = new ArrayList<>();

    public static NotifyReadFragment newInstance(int position){
        NotifyReadFragment instance = new NotifyReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifyread, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rv_notify_read = (NoScrollRecyclerView) view.findViewById(R.id.rv_notify_read);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        rv_notify_read.setHasFixedSize(true);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_notify_read.setLayoutManager(layoutManager);
        rv_notify_read.setNestedScrollingEnabled(false);
        adapter = new NotifyReadAdapter(getActivity(),reads);
        rv_notify_read.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Does nothing until initView has created the adapter. The old list is cleared only when a
     * different list arrives, because clearing the incoming list itself would empty the data about
     * to be shown. Afterwards, reads refers to the caller's list.
     */
    public void setReadData(List<UnRead> unReads) {
        if (adapter != null) {
            if (reads != unReads) reads.clear();
            reads = unReads;
            adapter.setDatas(unReads);
        }
    }
}
