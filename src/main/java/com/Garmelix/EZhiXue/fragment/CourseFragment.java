/*
 * Shows the courses of one week in a vertical RecyclerView. initView binds the adapter to the
 * courses list. setScheduleData refills that same list with the courses that match the given week
 * and notifies the adapter. It needs onCreateView to have run first, because rv_syllabus and
 * adapter are only assigned there.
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
import com.Garmelix.EZhiXue.adapter.CourseAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.Course;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表
 */
public class CourseFragment extends BaseFragment{
    private RecyclerView rv_syllabus;
    private CourseAdapter adapter;
    /**
     * The adapter holds this list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<Course> courses = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule, null);
        initView(view);
        return view;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * 初始化view
     * @param view
     */
    private void initView(View view){
        rv_syllabus = (RecyclerView)view.findViewById(R.id.rv_syllabus);
        rv_syllabus.setHasFixedSize(true);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_syllabus.setLayoutManager(mLayoutManager);
        rv_syllabus.setNestedScrollingEnabled(false);
        adapter = new CourseAdapter(getActivity(), courses);
        rv_syllabus.setAdapter(adapter);
    }



    public void setScheduleData(List<Course> list, int weekth){
        courses.clear();
        for(Course course : list){
            // The week number is turned into a string and compared with course.weekly. For
            // example, weekth 3 keeps only courses whose weekly is "3", and a null weekly never
            // matches.
            if(("" + weekth).equals(course.weekly)){
                courses.add(course);
            }
        }
        // Visibility follows the size of the unfiltered input. The list stays visible when the
        // input has courses even if none of them match the week.
        if(list.size() > 0){
            rv_syllabus.setVisibility(View.VISIBLE);
        }else{
            rv_syllabus.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
