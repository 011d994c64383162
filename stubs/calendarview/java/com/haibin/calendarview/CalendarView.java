// Stand-in for CalendarView 3.x (com.haibin.calendarview): CalendarView, a month grid built in code (starting
// at the current month, today selected). ‹ and › change the month and call the month (and year) change
// listeners; tapping a day selects it and calls the OnDateSelectedListener with isClick true.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Months change only through the ‹ and › cells of the title row built here; the library's view has
 * no such title row and moves between months by swiping.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView mMonthTitle;
    private final TextView[] mDays = new TextView[42];
    private int mYear, mMonth;
    private final Calendar mSelected = new Calendar();
    private OnDateSelectedListener mDateSelectedListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell(context, "‹", pad);
        mMonthTitle = cell(context, "", pad);
        TextView next = cell(context, "›", pad);
        header.addView(previous);
        header.addView(mMonthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveMonth(1);
            }
        });

        addView(row(context, WEEK, pad));
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row(context, new String[7], pad);
            for (int c = 0; c < 7; c++) {
                final TextView day = (TextView) week.getChildAt(c);
                mDays[r * 7 + c] = day;
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (day.getText().length() > 0) {
                            select(Integer.parseInt(day.getText().toString()));
                        }
                    }
                });
            }
            addView(week);
        }

        java.util.Calendar today = java.util.Calendar.getInstance();
        mYear = today.get(java.util.Calendar.YEAR);
        mMonth = today.get(java.util.Calendar.MONTH) + 1;
        mSelected.setYear(mYear);
        mSelected.setMonth(mMonth);
        mSelected.setDay(today.get(java.util.Calendar.DAY_OF_MONTH));
        showMonth();
    }

    private static TextView cell(Context context, String text, int pad) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(pad, pad, pad, pad);
        cell.setTextColor(Color.DKGRAY);
        return cell;
    }

    private static LinearLayout row(Context context, String[] texts, int pad) {
        LinearLayout row = new LinearLayout(context);
        for (String text : texts) {
            row.addView(cell(context, text == null ? "" : text, pad), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /**
     * Changing month keeps the old selection and calls no date listener; the library, in its
     * default mode, selects a day of the new month and reports it with isClick false.
     */
    private void moveMonth(int step) {
        int year = mYear;
        mMonth += step;
        if (mMonth < 1) {
            mMonth = 12;
            mYear--;
        } else if (mMonth > 12) {
            mMonth = 1;
            mYear++;
        }
        showMonth();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
        if (year != mYear && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(mYear);
        }
    }

    private void select(int day) {
        Calendar selected = new Calendar();
        selected.setYear(mYear);
        selected.setMonth(mMonth);
        selected.setDay(day);
        mSelected.setYear(mYear);
        mSelected.setMonth(mMonth);
        mSelected.setDay(day);
        showMonth();
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(selected, true);
        }
    }

    private void showMonth() {
        mMonthTitle.setText(mYear + "年" + mMonth + "月");
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(mYear, mMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        boolean selectedMonth = mSelected.getYear() == mYear && mSelected.getMonth() == mMonth;
        for (int i = 0; i < mDays.length; i++) {
            int day = i - offset + 1;
            // Days of the neighbouring months stay blank and cannot be tapped here; the library's
            // default month view shows them as well.
            boolean inMonth = day >= 1 && day <= days;
            boolean selected = inMonth && selectedMonth && day == mSelected.getDay();
            mDays[i].setText(inMonth ? String.valueOf(day) : "");
            mDays[i].setTextColor(selected ? Color.WHITE : Color.DKGRAY);
            mDays[i].setBackgroundColor(selected ? 0xFF3F8FE8 : Color.TRANSPARENT);
        }
    }
}
