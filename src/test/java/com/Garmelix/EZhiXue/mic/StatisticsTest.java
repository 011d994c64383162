/*
 * Drives the statistics screen through its drop-down menu, setting a month a month back in tab 0's
 * dialog and a type from tab 4's list, then checks how many rows each result list has. A synthetic
 * tap on the grade pie chart shows the class list; tapping a class and then a student follows the
 * captured intents into two detail screens, and each one is started by hand. The second test
 * builds a seven-day range intent and passes it to both the full-attendance screen and the
 * not-reported screen.
 */
package com.Garmelix.EZhiXue.mic;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckFormActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckGradeClassDetailActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckNoAbsentClassActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckNotReportClassActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckStudentDetailActivity;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.MorningInspectCheckGradeClass;
import com.Garmelix.EZhiXue.widget.MyListView;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MIC-11..15: the statistics over a month and type, and their drill-downs. */
public class StatisticsTest extends MicTestBase {

    /**
     * The menu's first child is the row of tabs, so index picks a tab in order from the left.
     */
    private static void tapTab(View menu, int index) {
        View tabs = ((ViewGroup) menu).getChildAt(0);
        ((ViewGroup) tabs).getChildAt(index).performClick();
        settle();
    }

    /**
     * A DOWN and an UP at the same point, 50 ms apart, are dispatched straight to the view, so its
     * own touch handling sees a tap.
     */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void countsAMonthOfChecksAndDrillsDownToAStudent() {
        MorningInspectCheckFormActivity a = start(MorningInspectCheckFormActivity.class);
        View menu = a.findViewById(R.id.dropDownMenu);
        settle();
        // start a month back: the month before this one (and last year in January)
        Calendar back = Calendar.getInstance();
        // Calendar.add rolls the year over, so January 2025 becomes December 2024.
        back.add(Calendar.MONTH, -1);
        tapTab(menu, 0);
        // The year is tapped only when it differs; otherwise the dialog's current year stays.
        if (back.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            tapInDialog(String.valueOf(back.get(Calendar.YEAR)));
        }
        // Calendar.MONTH starts at 0, so December gives 11 + 1 = "12", the label the dialog shows.
        tapInDialog(String.valueOf(back.get(Calendar.MONTH) + 1), "确定");
        tapTab(menu, 4);
        // MyListView lists are skipped, so the first plain ListView, the type list that tab 4
        // opened, is tapped.
        tapItem((ListView) find(menu, v -> v instanceof ListView && !(v instanceof MyListView)), 0);
        RecyclerView disease = a.findViewById(R.id.rv_disease);
        waitFor(() -> rows(disease) == 2);
        assertEquals(2, rows(a.findViewById(R.id.rv_absentType)));
        // endsWith reads the row's last two texts, joined by "|": the disease and its count.
        assertTrue(shown(row(disease, 0)).endsWith("发热|2"));
        assertEquals(2, rows(a.findViewById(R.id.rv_grade)));
        assertEquals(2, rows(a.findViewById(R.id.rv_fullAttendance)));
        assertEquals(2, rows(a.findViewById(R.id.rv_notReport)));

        // 一年级 has two of the three records: its slice runs from 3 o'clock to 11 o'clock
        layout(a);
        PieChart grades = a.findViewById(R.id.pc_grade);
        // In screen coordinates y grows downward, so a point 30 px right of the centre and 3 px
        // below it lies just clockwise of 3 o'clock, inside the slice that covers 240 of 360
        // degrees.
        touch(grades, grades.getWidth() / 2f + 30, grades.getHeight() / 2f + 3);
        MyListView classes = a.findViewById(R.id.lv_class);
        assertEquals(View.VISIBLE, classes.getVisibility());
        MorningInspectCheckGradeClass first = (MorningInspectCheckGradeClass) classes.getAdapter().getItem(0);
        // The class list shows only once the touch has hit a slice; its items carry the grade and
        // class names separately.
        assertEquals("一年级(1)班", first.gradeName + first.className);
        tapItem(classes, 0);
        Intent detail = next(a);
        assertEquals(MorningInspectCheckGradeClassDetailActivity.class.getName(), detail.getComponent().getClassName());

        MorningInspectCheckGradeClassDetailActivity d = start(MorningInspectCheckGradeClassDetailActivity.class, detail);
        RecyclerView students = d.findViewById(R.id.rv_student);
        waitFor(() -> rows(students) == 2);
        assertTrue(shown(d).contains("一年级(1)班疾病人次"));
        row(students, 0).findViewById(R.id.rl_detail).performClick();
        MorningInspectCheckStudentDetailActivity s = start(MorningInspectCheckStudentDetailActivity.class, next(d));
        // The student's detail list holds one record, shown below.
        waitFor(() -> rows(s.findViewById(R.id.rv_mic)) == 1);
        assertTrue(shown(s).contains("陈小雨疾病人次详情"));
        assertTrue(shown(row((RecyclerView) s.findViewById(R.id.rv_mic), 0)).contains("病假*发热"));
    }

    @Test
    public void listsAClassesFullAttendanceAndTheChecksItMissed() {
        // The end date is today and the start date is six days back, which makes seven days
        // counting both ends.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        String weekAgo = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        GradeClass c12 = new GradeClass();
        c12.grade_id = "1";
        c12.class_id = "12";
        c12.grade_name = "一年级";
        c12.class_name = "(2)班";
        // One intent, with the same range, grade and class, is given to both screens.
        Intent range = new Intent().putExtra("startDate", weekAgo).putExtra("endDate", today).putExtra("checkType", "-1")
                .putExtra("flag", "0").putExtra("gradeClass", c12);
        MorningInspectCheckNoAbsentClassActivity full = start(MorningInspectCheckNoAbsentClassActivity.class, range);
        waitFor(() -> rows(full.findViewById(R.id.rv_class)) == 1);
        assertTrue(shown(full).contains("王强"));

        // 7 days, two checks a day; the class reported the noon check 2 days ago and the morning one yesterday
        MorningInspectCheckNotReportClassActivity missed = start(MorningInspectCheckNotReportClassActivity.class, range);
        RecyclerView rv = missed.findViewById(R.id.rv_class);
        // 7 days × 2 checks = 14 checks; the class reported two of them, so 12 rows are left.
        waitFor(() -> rows(rv) == 12);
        // A row's texts read as its date and then the check, so the first row is today's noon
        // check.
        assertEquals(today + "|午检", shown(row(rv, 0)));
        // The title is read from the first screen after the second has started, so starting the
        // second one does not change it.
        assertEquals("一年级(2)班晨午检全勤记录", ((TextView) full.findViewById(R.id.titleName)).getText().toString());
    }
}
