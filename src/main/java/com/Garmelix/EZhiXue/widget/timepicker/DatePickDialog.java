/*
 * Builds its whole layout in code in onCreate: a title, a message line, one NumberPicker per field
 * named in the type's pattern, and cancel and confirm buttons, docked full-width at the bottom. A
 * single Calendar holds the picked moment. Each wheel writes its field into it; updateMessage then
 * re-formats it and the OnChangeLisener receives its time. Type, start date and year limit shape
 * the wheels only when onCreate builds them. setTitle also updates a title view that already
 * exists.
 */
package com.Garmelix.EZhiXue.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXue.widget.timepicker.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog with wheels for the fields of its DateType (year, month, day, hour, minute,
 * second). The picked value is shown above the wheels in the message format; "确定" hands it to
 * the OnSureLisener and closes the dialog, "取消" only closes it. The wheels start at the start
 * date (now unless set) and offer the years within yearLimt of it.
 */
public class DatePickDialog extends Dialog {

    private DateType type = DateType.TYPE_ALL;
    private String messageFormat;
    private CharSequence title;
    /**
     * Example: a start date in 2020 with the default 10 offers years 2010 to 2030.
     */
    private int yearLimt = 10;
    private Date startDate = new Date();
    private OnSureLisener onSureLisener;
    private OnChangeLisener onChangeLisener;

    /**
     * Shared by every wheel. Its month is 0-based, while the month wheel shows 1 to 12.
     */
    private final Calendar calendar = Calendar.getInstance();
    private TextView tvTitle;
    private TextView tvMessage;
    private final List<NumberPicker> pickers = new ArrayList<>();
    /**
     * Parallel to pickers in wheel order, so a field's index finds its wheel, as the month handler
     * does for the day wheel.
     */
    private final List<Integer> fields = new ArrayList<>();

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /** The years offered are the start date's year minus and plus yearLimt. */
    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Reset from the start date each time onCreate builds the wheels; a null start date means
        // now.
        calendar.setTime(startDate == null ? new Date() : startDate);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        root.setPadding(pad, pad, pad, pad);

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setText(title);
        root.addView(tvTitle);

        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.parseColor("#666666"));
        tvMessage.setPadding(0, dp(6), 0, dp(6));
        root.addView(tvMessage);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The pattern decides which wheels appear and their left-to-right order. contains is
        // case-sensitive, so MM (month) and mm (minute) are told apart and TYPE_HM gets only hour
        // and minute wheels. The E in TYPE_ALL adds no wheel.
        String format = type.getFormat();
        if (format.contains("yyyy")) addWheel(wheels, Calendar.YEAR);
        if (format.contains("MM")) addWheel(wheels, Calendar.MONTH);
        if (format.contains("dd")) addWheel(wheels, Calendar.DAY_OF_MONTH);
        if (format.contains("HH")) addWheel(wheels, Calendar.HOUR_OF_DAY);
        if (format.contains("mm")) addWheel(wheels, Calendar.MINUTE);
        if (format.contains("ss")) addWheel(wheels, Calendar.SECOND);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs. The date passed is the calendar's
                // time, so fields without a wheel keep the start date's values.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        updateMessage();
    }

    private void addWheel(LinearLayout wheels, final int field) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Every wheel but the year wraps past its ends.
        picker.setWrapSelectorWheel(field != Calendar.YEAR);
        setRange(picker, field);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (field == Calendar.YEAR || field == Calendar.MONTH) {
                    // Keep the day inside the new month, e.g. 31 March -> February gives 28/29.
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Parking the day at 1 stops the lenient Calendar from rolling a day such as
                    // 31 into the following month while the year or month changes.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    // The month wheel's 1 to 12 maps to Calendar's 0 to 11. For example, 31
                    // January with the month turned to 2 in a non-leap year ends as 28 February,
                    // and the day wheel's range becomes 1 to 28.
                    calendar.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    // Without a day wheel, as in TYPE_YM, indexOf gives -1 and only the calendar's
                    // day is clamped.
                    int dayIndex = fields.indexOf(Calendar.DAY_OF_MONTH);
                    if (dayIndex >= 0) {
                        setRange(pickers.get(dayIndex), Calendar.DAY_OF_MONTH);
                    }
                } else {
                    // Hour, minute, second and day values stay within their wheel ranges, so they
                    // are set directly without shifting other fields.
                    calendar.set(field, newVal);
                }
                updateMessage();
                if (onChangeLisener != null) {
                    onChangeLisener.onChanged(getSelectDate());
                }
            }
        });
        pickers.add(picker);
        fields.add(field);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private void setRange(NumberPicker picker, int field) {
        int min;
        int max;
        // The final clamp keeps setValue inside the range, e.g. a day of 31 on a wheel whose
        // maximum is 30 would be set to 30.
        int value = calendar.get(field);
        switch (field) {
            case Calendar.YEAR:
                int year = startYear();
                min = year - yearLimt;
                max = year + yearLimt;
                break;
            case Calendar.MONTH:
                min = 1;
                max = 12;
                value = value + 1;
                break;
            case Calendar.DAY_OF_MONTH:
                min = 1;
                max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                min = 0;
                max = 23;
                break;
            // Covers MINUTE and SECOND, both 0 to 59.
            default:
                min = 0;
                max = 59;
                break;
        }
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * The year range is centred on the start date's year, or on the current year when the start
     * date is null, not on the year now picked.
     */
    private int startYear() {
        Calendar start = Calendar.getInstance();
        if (startDate != null) {
            start.setTime(startDate);
        }
        return start.get(Calendar.YEAR);
    }

    private void updateMessage() {
        // Does nothing until onCreate has built the message view.
        if (tvMessage == null) return;
        String format = messageFormat == null ? type.getFormat() : messageFormat;
        // messageFormat, when set, replaces the type's pattern for the shown text only. The
        // Chinese locale makes E print the weekday in Chinese.
        tvMessage.setText(new SimpleDateFormat(format, Locale.CHINA).format(getSelectDate()));
    }

    /** The picked date; fields the type has no wheel for keep the start date's value. */
    private Date getSelectDate() {
        return calendar.getTime();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
