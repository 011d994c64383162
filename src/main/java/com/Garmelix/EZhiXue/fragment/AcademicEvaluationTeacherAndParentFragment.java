/*
 * Shows academic evaluations for teachers and parents as a vertical RecyclerView list. The view is
 * inflated once: initView creates the adapter over academicEvaluations, initData fills that list
 * and hands it to the adapter, and initListener registers the fragment for item taps. A tapped row
 * opens AcademicEvaluationDetailActivity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AcademicEvaluationDetailActivity;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationTeacherAndParentAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.AcademicEvaluation;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationTeacherAndParentFragment extends BaseFragment implements AcademicEvaluationTeacherAndParentAdapter.OnItemListener {

    private View view;
    private NoScrollRecyclerView rv_academicEvaluation;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private AcademicEvaluationTeacherAndParentAdapter mAdapter;
    private List<AcademicEvaluation> academicEvaluations = new ArrayList<>();
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isPrepared, mHasLoadedOnce;
    private String type;

    /**
     * The type is stored in the arguments and read back into the type field in onCreateView.
     */
    public static AcademicEvaluationTeacherAndParentFragment newInstance(String type) {
        AcademicEvaluationTeacherAndParentFragment fragment = new AcademicEvaluationTeacherAndParentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused; it is detached from its old parent before returning
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_academicevaluationteacherandparent, null);
            type = getArguments().getString("type");
            isPrepared = true;
            // initView must come first because it creates mAdapter, which initData and
            // initListener both use.
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // The cached view may still be attached to a previous container, and adding it again would
        // throw an IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    private void initListener() {
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        for (int i = 0; i < 20; i++) {
            AcademicEvaluation academicEvaluation = new AcademicEvaluation();
            academicEvaluations.add(academicEvaluation);
        }
        mAdapter.setDatas(academicEvaluations);
    }

    private void initView(View view) {
        rv_academicEvaluation = view.findViewById(R.id.rv_academicEvaluation);
        rv_academicEvaluation.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        fullyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_academicEvaluation.setLayoutManager(fullyLinearLayoutManager);
        // Nested scrolling is turned off so the list does not consume scroll gestures itself.
        // FullyLinearLayoutManager measures the rows.
        rv_academicEvaluation.setNestedScrollingEnabled(false);
        mAdapter = new AcademicEvaluationTeacherAndParentAdapter(getActivity(), academicEvaluations);
        rv_academicEvaluation.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AcademicEvaluationTeacherAndParentAdapter.MyViewHolder holder, int position) {
        // The row position is not used; the detail screen is opened without extras.
        startActivity(new Intent(getActivity(), AcademicEvaluationDetailActivity.class));
    }
}
