// Stand-in for Android-PickerView (com.bigkoo.pickerview): TimePickerView, columns for the year (1900-2100),
// month, day, hour, minute and second that setType shows, starting at setDate (default now). 确定 calls the
// OnTimeSelectListener with the chosen date; fields whose column is hidden keep the start date's value.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900, END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar mDate;
    private final PickerColumn[] mColumns = new PickerColumn[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        mDate = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < 6; i++) {
            mColumns[i] = addColumn();
            mColumns[i].setLabel(LABELS[i]);
            mColumns[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
        }
        mColumns[0].setItems(numbers(START_YEAR, END_YEAR), mDate.get(Calendar.YEAR) - START_YEAR);
        mColumns[1].setItems(numbers(1, 12), mDate.get(Calendar.MONTH));
        fillDays(mDate.get(Calendar.DAY_OF_MONTH) - 1);
        mColumns[3].setItems(numbers(0, 23), mDate.get(Calendar.HOUR_OF_DAY));
        mColumns[4].setItems(numbers(0, 59), mDate.get(Calendar.MINUTE));
        mColumns[5].setItems(numbers(0, 59), mDate.get(Calendar.SECOND));
        PickerColumn.OnChooseListener refillDays = new PickerColumn.OnChooseListener() {
            @Override
            public void onChoose(int index) {
                fillDays(mColumns[2].getChosen());
            }
        };
        mColumns[0].setOnChooseListener(refillDays);
        mColumns[1].setOnChooseListener(refillDays);
    }

    private void fillDays(int chosen) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + mColumns[0].getChosen(), mColumns[1].getChosen(), 1);
        mColumns[2].setItems(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)), chosen);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public Dialog getDialog() {
        return mPickerOptions.isDialog ? mDialog : null;
    }

    /** The picker content; its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    @Override
    void returnData(View v) {
        Calendar date = (Calendar) mDate.clone();
        for (int i = 0; i < 6; i++) {
            if (mPickerOptions.type[i]) {
                int chosen = mColumns[i].getChosen();
                date.set(FIELDS[i], i == 0 ? START_YEAR + chosen : i == 2 ? chosen + 1 : chosen);
            }
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(date.getTime(), v);
        }
    }
}
