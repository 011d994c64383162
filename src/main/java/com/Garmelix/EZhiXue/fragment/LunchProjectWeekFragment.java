/*
 * Builds the seven dates of one Monday-to-Sunday week and shows them in a seven-column grid. The
 * "type" argument picks the previous, current or next week. onCreateView inflates the view once
 * and runs initView, initData and initListener in that order, because the last two need the
 * adapter made in initView. The adapter and the fragment share the weekDates list, and onItemClick
 * and cancelCheck change its isCheck flags and then redraw. A tap leaves one day selected and
 * reports it, with the type, to any registered OnItemWeekListener.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.LunchProjectWeekAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.WeekDate;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.widget.FullyGridLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LunchProjectWeekFragment extends BaseFragment implements LunchProjectWeekAdapter.OnItemListener {

    private View view;
    private NoScrollRecyclerView rv_weeks;
    private LunchProjectWeekAdapter adapter;
    private List<WeekDate> weekDates = new ArrayList<>();
    private OnItemWeekListener onItemWeekListener = null;
    private String type;

    public static LunchProjectWeekFragment newInstance(String type) {
        LunchProjectWeekFragment fragment = new LunchProjectWeekFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later call reuses it and the week list is
        // built only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_lunchprojectweek, null);
            type = getArguments().getString("type");
            initView(view);
            initData();
            initListener();
            lazyLoad();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initData() {
        // Types "1", "2" and "3" map to week offsets -1, 0 and 1. Any other value, including a
        // missing argument, leaves the list empty.
        if ("1".equals(type)) {
            weekDates.addAll(getWeekDateList(-1));// -1 上 0 本 1 下
        } else if ("2".equals(type)) {
            weekDates.addAll(getWeekDateList(0));
        } else if ("3".equals(type)) {
            weekDates.addAll(getWeekDateList(1));
        }
        adapter.setDatas(weekDates);
    }

    private void initView(View view) {
        rv_weeks = (NoScrollRecyclerView) view.findViewById(R.id.rv_weeks);
        // Seven columns put the whole week on a single row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 7);

        rv_weeks.setLayoutManager(manager);
        adapter = new LunchProjectWeekAdapter(getActivity(), weekDates);
        rv_weeks.setNestedScrollingEnabled(false);
        rv_weeks.setAdapter(adapter);
    }

    /**
     * 获取一周日期列表
     */
    public List<WeekDate> getWeekDateList(int type) {
        List<WeekDate> list = new ArrayList<>();
        // Indexes 0 to 6 give Monday through Sunday of the chosen week.
        for (int i = 0; i < 7; i++) {
            WeekDate weekDate = getWeekDate(i, type);
            list.add(weekDate);
        }
        return list;
    }

    /**
     * 获取周几日期
     *
     * @param type      1 下周 -1 上周 0 本周
     */
    public WeekDate getWeekDate(int dayOfWeek, int type) {
        //周一为第一天
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Calendar counts Sunday as day 1, so on a Sunday the date first steps back one day. This
        // keeps it in the week that ends on that Sunday rather than jumping to the next Monday.
        if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
            c.add(Calendar.DATE, -1);
        }
        int day = c.get(Calendar.DAY_OF_WEEK);
        //+1为下一周，-1为上一周，0为本周
        c.add(Calendar.DATE, type * 7);
        // DAY_OF_WEEK is 2 for Monday up to 7 for Saturday, so adding MONDAY minus day lands on
        // that week's Monday. For example, a Wednesday (4) with type 1 first moves ahead 7 days,
        // then back 2, reaching next week's Monday. The current time of day is kept.
        c.add(Calendar.DATE, c.getFirstDayOfWeek() - day);
        long mondayLong = c.getTime().getTime();

        // 指定周一到周七
        long aroundDay = mondayLong + 24 * 60 * 60 * 1000 * dayOfWeek;
        // The day is mondayLong plus dayOfWeek whole days in milliseconds; for example, 6 adds
        // 518,400,000 ms to reach Sunday. It is formatted as both "MM/dd" and "yyyy-MM-dd", and
        // the last argument is whether that instant falls on today.
        return new WeekDate(getWeek(dayOfWeek), new SimpleDateFormat("MM/dd").format(new Date(aroundDay)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(aroundDay)), TimeUtils.isToday(aroundDay) ? true : false);
    }

    @Override
    public void onItemClick(LunchProjectWeekAdapter.MyViewHolder holder, int position) {
        // Clearing every flag before setting the tapped one keeps at most one day checked.
        for (WeekDate weekDate : weekDates) {
            weekDate.isCheck = false;
        }
        weekDates.get(position).isCheck = true;
        adapter.notifyDataSetChanged();
        if (onItemWeekListener != null) {
            onItemWeekListener.onItemWeekClick(type, weekDates.get(position));
        }
    }

    public interface OnItemWeekListener {
        void onItemWeekClick(String type, WeekDate weekDate);
    }

    public void setOnItemWeekClickListener(OnItemWeekListener onItemWeekListener) {
        this.onItemWeekListener = onItemWeekListener;
    }

    public void cancelCheck() {
        // This can run before onCreateView, while adapter is still null. In that case the flags
        // are cleared but nothing is redrawn.
        for (WeekDate weekDate : weekDates) {
            weekDate.isCheck = false;
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private String getWeek(int dayOfWeek) {
        // Indexes 0 to 6 map to the weekday characters for Monday through Sunday, and any other
        // index yields an empty string.
        String week = "";
        switch (dayOfWeek) {
            case 0:
                week = "一";
                break;
            case 1:
                week = "二";
                break;
            case 2:
                week = "三";
                break;
            case 3:
                week = "四";
                break;
            case 4:
                week = "五";
                break;
            case 5:
                week = "六";
                break;
            case 6:
                week = "日";
                break;
        }
        return week;
    }

    /**
     * Nothing is deferred here, because the week list is built synchronously in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }
}
