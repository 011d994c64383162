/*
 * Shows a fixed student assessment layout and loads no data, since lazyLoad does nothing.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseFragment;

//学生评价页面
public class StudentAssessmentFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studentassessment, null);
    }

    @Override
    protected void lazyLoad() {

    }
}
