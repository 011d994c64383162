/*
 * Tests the screens that home-feed messages open, acting as a logged-in teacher. Feed entry tr-1
 * opens the older teaching and research screen, whose pager holds a schedule page and a feedback
 * page; tr-2 opens the lecture records, which lead to topics and add forms. Each test edits the
 * shared store before the first screen starts, so that screen's first load sees the edited data.
 * Screens opened by taps are started with next, which takes the app's start requests in the order
 * they were made.
 */
package com.Garmelix.EZhiXue.tr;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AttendLecturesRecordActivity;
import com.Garmelix.EZhiXue.activity.AttendLecturesRecordAddActivity;
import com.Garmelix.EZhiXue.activity.AttendLecturesTopicActivity;
import com.Garmelix.EZhiXue.activity.AttendLecturesTopicAddActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screens only a feed message opens: the old T&R screen (schedule, my feedback) and the attend-lectures records. */
public class OldScreenAndLecturesTest extends TrTestBase {

    @Test
    public void theDaysScheduleLeadsToMyFeedback() throws Exception {
        loginAs("zhanglin");
        // the day's only lesson: one whose feedback everyone may read
        store().all("trSchedules").removeIf(l -> today().equals(l.get("classTime")));
        // Every lesson dated today was removed above, so after this move schedule 2 is the only
        // lesson the day's list can show.
        store().get("trSchedules", "2").put("classTime", today());
        // fromFeed looks up push tr-1, loads the activity class it names and starts it with the
        // push's id, pageSign, message_type and linked_id extras.
        Activity old = fromFeed("tr-1");
        assertTrue(old instanceof TeachingAndResearchManagementActivity);
        View schedule = page(old, R.id.vp_contain, 0).findViewById(R.id.rv_schedule);
        assertEquals("课题:分数教学中的直观演示", text(row(schedule, 0), R.id.tv_title));
        // Tapping a row's all-feedback area should switch the pager to page 1, which the next
        // assertion checks after settle lets the request finish.
        row(schedule, 0).findViewById(R.id.rl_allFeedback).performClick();
        settle();
        assertEquals(1, ((ViewPager) old.findViewById(R.id.vp_contain)).getCurrentItem());
        View feedback = page(old, R.id.vp_contain, 1).findViewById(R.id.rv_feedback);
        // Only one feedback entry exists for this lesson, so one row is expected.
        assertEquals(1, rows(feedback));
        assertEquals("教具使用恰当，学生理解到位。", text(row(feedback, 0), R.id.tv_feedbackContent));
    }

    @Test
    public void aDayWhoseLessonsFailToLoadShowsNoneOfTheDayBefore() throws Exception {
        loginAs("zhanglin");
        // This is the same seeding as the previous test, so the day starts with exactly one row,
        // which is checked before the failure.
        store().all("trSchedules").removeIf(l -> today().equals(l.get("classTime")));
        store().get("trSchedules", "2").put("classTime", today());
        Activity old = fromFeed("tr-1");
        View page = page(old, R.id.vp_contain, 0);
        View schedule = page.findViewById(R.id.rv_schedule);
        assertEquals(1, rows(schedule));
        // serverDown points the http and https proxy ports at a local server that answers 500, and
        // clears recorded toasts so that waitForServerError matches only a new error toast.
        serverDown();
        // Taps a day other than today. On the 15th it taps the cell reading "1"; on the 1st it
        // taps the cell reading "2". find returns the first TextView in the calendar with that
        // text.
        find(page.findViewById(R.id.calendarView), today().endsWith("-01") ? "2" : "1").performClick();
        waitForServerError();
        serverUp();
        settle();
        // the list shows its placeholder, not the lesson of the day before
        assertNull(row(schedule, 0).findViewById(R.id.tv_title));
    }

    @Test
    public void lectureRecordsTopicsAndTheAddForms() throws Exception {
        loginAs("zhanglin");
        Activity records = fromFeed("tr-2");
        assertTrue(records instanceof AttendLecturesRecordActivity);
        records.findViewById(R.id.btn_add).performClick();
        // next reads the activity's queued start requests, so each call must match the screen that
        // was asked for next.
        AttendLecturesTopicActivity topics = next(records, AttendLecturesTopicActivity.class);
        View rv = topics.findViewById(R.id.rv_topic);
        assertEquals(20, rows(rv));
        topics.findViewById(R.id.btn_add).performClick();
        // This takes the topic-add request, so the next call on topics sees the request made by
        // the row tap below.
        next(topics, AttendLecturesTopicAddActivity.class);
        // row lays the list out first, so the holder at position 0 exists before its add area is
        // clicked.
        row(rv, 0).findViewById(R.id.rl_add).performClick();
        AttendLecturesRecordAddActivity add = next(topics, AttendLecturesRecordAddActivity.class);
        // A freshly opened record form shows one item in its grid.
        assertEquals(1, ((GridView) add.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }
}
