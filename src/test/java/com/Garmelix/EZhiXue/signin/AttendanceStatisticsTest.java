/*
 * Drives the attendance statistics screens through Robolectric. Each test logs a user in, opens
 * the sign-in records screen, waits for its top-right entry and day list, clicks the entry and
 * follows the started intent into the count screen. Anything a test puts in the shared store is
 * put there before the first screen is built, so that screen's first load includes it. The tests
 * check the day page's counts, the details list behind the missing count, the month page's
 * headcount, hiding the entry for an id that only appears inside a listed id, and recreating the
 * count screen.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PunchCardCountActivity;
import com.Garmelix.EZhiXue.activity.PunchCardDetailsActivity;
import com.Garmelix.EZhiXue.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Attendance statistics (SIGN-08 to SIGN-10): from the records' top right, a day's punches and a month by person. */
public class AttendanceStatisticsTest extends SignInTestBase {

    @Test
    public void showsTheDayAndTheMonth() throws Exception {
        loginWithPermissions("zhanglin");
        // A single punch today for user 102, stored before any screen opens so the first load
        // counts it; every value is put as a string.
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("user_id", "102");
        sign.put("punch_clock_id", "1");
        sign.put("sign_date", LocalDate.now().toString());
        sign.put("sign_time", String.valueOf(System.currentTimeMillis()));
        sign.put("sign_state", "1");
        store().insert("teacherSigns", sign);

        Activity records = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Both conditions are waited for together: the entry's visibility alone does not show that
        // the records' load has produced day groups.
        waitFor(() -> records.findViewById(R.id.rightlayout).getVisibility() == View.VISIBLE
                && ((android.widget.ExpandableListView) records.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount() > 0);
        records.findViewById(R.id.rightlayout).performClick();
        // Robolectric's getNextStartedActivity removes the intent from the queue, so a second call
        // returns the next one or null.
        Intent count = shadowOf(records).getNextStartedActivity();
        assertEquals(PunchCardCountActivity.class.getName(), count.getComponent().getClassName());

        Activity a = start(count);
        // The progress reads 1/3 here, against 0/3 in the recreation test, which stores no punch;
        // the difference is the punch stored above.
        waitFor(() -> "1/3".equals(text(a, R.id.tv_punch_card_progress)));
        assertEquals("2", text(a, R.id.tv_no_punch_card_num));
        assertEquals("1", text(a, R.id.tv_late_num));
        a.findViewById(R.id.ll_no_punch_card).performClick();
        Activity missing = start(shadowOf(a).getNextStartedActivity());
        assertEquals(PunchCardDetailsActivity.class, missing.getClass());
        // The details list holds one row per missing punch, matching the 2 on the day page.
        assertEquals(2, ((RecyclerView) missing.findViewById(R.id.rv_note)).getAdapter().getItemCount());

        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page index 1 is the month view; its headcount is matched as the whole formatted string.
        waitFor(() -> "考勤人数3人".equals(text(a, R.id.tv_stat_person_num)));
    }

    /** SIGN-08: the statistics are for the ids the 考勤管理 menu lists; zhanglin (101) is only a part of 1101. */
    @Test
    public void aUserWhoseIdIsPartOfAListedIdDoesNotSeeTheStatistics() throws Exception {
        loginWithPermissions("zhanglin");
        // The listed ids are 1101 and 305; 101 occurs in 1101 only as a substring, so the entry
        // must stay hidden.
        attendanceManagers("1101,305");

        Activity records = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // settle is used instead of waitFor because the expected result is that nothing changes:
        // pending work runs, then the state is checked.
        settle();
        assertEquals(View.GONE, records.findViewById(R.id.rightlayout).getVisibility());
    }

    /** Turning the phone recreates the statistics screen and its day page. */
    @Test
    public void survivesTurningThePhone() throws Exception {
        loginWithPermissions("zhanglin");
        Activity records = Robolectric.buildActivity(SignInActivity.class).setup().get();
        waitFor(() -> records.findViewById(R.id.rightlayout).getVisibility() == View.VISIBLE
                && ((android.widget.ExpandableListView) records.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount() > 0);
        records.findViewById(R.id.rightlayout).performClick();
        ActivityController<PunchCardCountActivity> c = Robolectric.buildActivity(PunchCardCountActivity.class,
                shadowOf(records).getNextStartedActivity()).setup();
        waitFor(() -> "0/3".equals(text(c.get(), R.id.tv_punch_card_progress)));
        // recreate runs the destroy-and-create cycle of a configuration change, and c.get() then
        // returns the new instance.
        c.recreate();
        settle();
        // The new instance must still set its title after being rebuilt.
        assertEquals("考勤统计", text(c.get(), R.id.titleName));
    }
}
