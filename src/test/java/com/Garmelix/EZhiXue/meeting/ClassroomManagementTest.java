/*
 * Walks the multifunctional-classroom screens as a user reaches them from a home-feed message. It
 * covers the day-and-section picker, booking with a subject, class and room, use registration,
 * usage and frequency statistics, bookings and use records, and the paging of two lists. fromFeed
 * logs in and starts a screen from the push whose class_name matches it, and next builds the
 * screen the previous one just started after checking its class. Taps, pickers and toasts go
 * through Ui, and popup menus are read from the application shadow's latest popup window. pull
 * drags at one end of a pull-to-refresh list, so paging is checked by row counts.
 */
package com.Garmelix.EZhiXue.meeting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementFrequencyOfUseActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMainActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointment2Activity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMyMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementSectionActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementStatisticsActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUsageActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseAddActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseClassroomDetailActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseLeaderRecordActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUsePersonalRecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Multifunctional classroom management, opened from its home-feed message: choosing a day and
 * sections, booking (a stub on mock rooms), use registration, statistics and records (mock data).
 */
public class ClassroomManagementTest extends AppTestBase {

    /** The screen a feed message names, started as the home feed starts it. */
    private <T extends Activity> T fromFeed(Class<T> screen) throws Exception {
        // Every path starts with a login; the push is looked up by the screen's simple class name,
        // so a missing push makes push.get throw.
        loginAs("zhanglin");
        Map<String, Object> push = store().find("pushes", "class_name", screen.getSimpleName());
        // The intent carries the push's id, pageSign, message_type and linked_id, each cast to
        // String.
        Intent intent = new Intent().putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("linked_id", (String) push.get("linked_id"));
        T s = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return s;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened by next
        // only once; the class check fails at once if a different screen was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T s = Robolectric.buildActivity(screen, started).setup().get();
        settle();
        return s;
    }

    /** Drags the screen's list by dy at its end: positive pulls down at the top, negative pulls up at the bottom. */
    private static void pull(Activity a, int dy) {
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) a.findViewById(R.id.swipeRefreshLayout);
        // The refresh view's second child is taken as its ScrollView.
        ScrollView scroll = (ScrollView) refresh.getChildAt(1);
        // For dy = -300 the view scrolls to the bottom, the content's height, so the upward drag
        // asks for more; for dy = 300 it scrolls to the top, so the downward drag refreshes.
        scroll.scrollTo(0, dy < 0 ? scroll.getChildAt(0).getHeight() : 0);
        drag(refresh, dy);
        settle();
    }

    private PopupWindow popup() {
        // Latest popup window recorded by the application shadow; context() is cast to
        // Application, so it must be one.
        return shadowOf((android.app.Application) context()).getLatestPopupWindow();
    }

    @Test
    public void choosesADayAndSectionsThenPicksARoom() throws Exception {
        MultifunctionalClassroomManagementMainActivity main = fromFeed(MultifunctionalClassroomManagementMainActivity.class);
        // A query before a day and sections are chosen only shows a toast.
        Ui.tap(main, R.id.btn_query);
        assertEquals("请选择预约日期及上课节次", Ui.toast());
        Ui.tap(main, R.id.ll_selectDateSection);
        // The picker is started for a result and built from the pending intent; returnResult below
        // hands its choice back.
        MultifunctionalClassroomManagementSectionActivity pick = Ui.answer(main, MultifunctionalClassroomManagementSectionActivity.class);
        Ui.tapText(pick.findViewById(R.id.rv_section), "第三节");
        Ui.tapText(pick.findViewById(R.id.rv_section), "第四节");
        Ui.tap(pick, R.id.btn_sure);
        Ui.returnResult(main, pick);
        // After the result, the second section row shows and lists the chosen sections.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_selectDateSection2).getVisibility());
        assertTrue(Ui.shows(main.findViewById(R.id.rv_section), "第四节"));
        Ui.tap(main, R.id.btn_query);
        MultifunctionalClassroomManagementMakeAnAppointmentActivity book = next(main, MultifunctionalClassroomManagementMakeAnAppointmentActivity.class);
        // The booking detail ends with both chosen sections, joined in the order they were tapped.
        assertTrue(Ui.text(book, R.id.tv_detail).endsWith("第三节、第四节"));
        Ui.tap(book, R.id.rl_subject);
        Ui.pick("数学");
        assertEquals("数学", Ui.text(book, R.id.tv_subject));
        Ui.tap(book, R.id.rl_class);
        // The class picker takes a grade and then a class, and the label joins the two.
        Ui.pick("二年级", "(1)班");
        assertEquals("二年级(1)班", Ui.text(book, R.id.tv_class));
        RecyclerView rooms = (RecyclerView) book.findViewById(R.id.rv_multifunctionalClassroom);
        // Checking the first room fills the classroom label with the room name, the sections, a
        // space and a newline, and enables booking.
        rooms.getChildAt(0).findViewById(R.id.iv_check).performClick();
        assertEquals("机房0第三节、第四节 \n", Ui.text(book, R.id.tv_classroom));
        assertTrue(book.findViewById(R.id.btn_makeAnAppointment).isEnabled());
    }

    /** The statistics screen, from the home's analysis tile. */
    private MultifunctionalClassroomManagementStatisticsActivity statistics() throws Exception {
        MultifunctionalClassroomManagementMainActivity main = fromFeed(MultifunctionalClassroomManagementMainActivity.class);
        Ui.tap(main, R.id.rl_multifunctionalClassroomAnalysis);
        return next(main, MultifunctionalClassroomManagementStatisticsActivity.class);
    }

    /** The screen that an item of the first room's more menu on the statistics opens. */
    private <T extends Activity> T fromRowMenu(MultifunctionalClassroomManagementStatisticsActivity stats, String item, Class<T> screen) {
        ((RecyclerView) stats.findViewById(R.id.rv_multifunctionalClassroom)).getChildAt(0).findViewById(R.id.ll_more).performClick();
        Ui.tapText(popup().getContentView(), item);
        return next(stats, screen);
    }

    @Test
    public void showsUsageAndFrequencyStatistics() throws Exception {
        MultifunctionalClassroomManagementStatisticsActivity stats = statistics();
        MultifunctionalClassroomManagementUsageActivity usage = fromRowMenu(stats, "使用情况", MultifunctionalClassroomManagementUsageActivity.class);
        // The usage screen lists sections up to the seventh.
        assertTrue(Ui.shows(usage.findViewById(R.id.rv_section), "第七节"));
        // This only has to start the frequency screen; next asserts its class.
        fromRowMenu(stats, "使用频率", MultifunctionalClassroomManagementFrequencyOfUseActivity.class);
    }

    /** MCM-06: a pull up on the frequency list ends its loading, so a pull down after it reloads page 1. */
    @Test
    public void frequencyPullDownAfterAPullUpReloads() throws Exception {
        MultifunctionalClassroomManagementFrequencyOfUseActivity frequency = fromRowMenu(statistics(), "使用频率",
                MultifunctionalClassroomManagementFrequencyOfUseActivity.class);
        RecyclerView rows = (RecyclerView) frequency.findViewById(R.id.rv_frequency);
        pull(frequency, -300);
        // Worked counts: the first page shows 10 rows, and the pull up at the bottom appends a
        // second page for 20; the pull down at the top then brings it back to 10.
        assertEquals(20, rows.getAdapter().getItemCount());
        pull(frequency, 300);
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void registersTheUseOfARoom() throws Exception {
        MultifunctionalClassroomManagementMainActivity main = fromFeed(MultifunctionalClassroomManagementMainActivity.class);
        Ui.tap(main, R.id.rl_multifunctionalClassroomUse);
        MultifunctionalClassroomManagementUseActivity use = next(main, MultifunctionalClassroomManagementUseActivity.class);
        // Room 0 appears among the rooms on the use list.
        assertTrue(Ui.shows(use.findViewById(R.id.rv_multifunctionalClassroom), "机房0"));
        Ui.tap(use, R.id.btn_use);
        MultifunctionalClassroomManagementUseAddActivity add = next(use, MultifunctionalClassroomManagementUseAddActivity.class);
        Ui.type(add, R.id.et_content, "上机练习");
        Ui.tap(add, R.id.btn_submit);
        // Submitting this form is expected to leave the screen open.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aGradeWithoutClassesIsNotTakenAsAClass() throws Exception {
        // A grade with a name and no classes is added before the screens load, so the picker
        // offers it.
        Map<String, Object> grade = new HashMap<>();
        grade.put("grade_name", "三年级");
        store().insert("grades", grade);
        MultifunctionalClassroomManagementUsageActivity usage = fromRowMenu(statistics(), "使用情况", MultifunctionalClassroomManagementUsageActivity.class);
        Ui.tap(usage, R.id.iv_order);
        MultifunctionalClassroomManagementMakeAnAppointment2Activity book = next(usage, MultifunctionalClassroomManagementMakeAnAppointment2Activity.class);
        // the class row opens its picker once the grades have arrived
        waitFor(() -> {
            // The tap is repeated on every poll until a dialog is showing; the isShowing check
            // skips a dialog left over from earlier.
            Ui.tap(book, R.id.rl_class);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Ui.pick("三年级");
        // Picking only the grade without classes leaves the placeholder text, so the grade is not
        // taken as a class.
        assertEquals("请选择班级", Ui.text(book, R.id.tv_class));
        Ui.tap(book, R.id.rl_class);
        // A grade that has classes still needs both levels, and then fills the label.
        Ui.pick("二年级", "(1)班");
        assertEquals("二年级(1)班", Ui.text(book, R.id.tv_class));
    }

    @Test
    public void listsMyBookingsAndUseRecords() throws Exception {
        MultifunctionalClassroomManagementMainActivity main = fromFeed(MultifunctionalClassroomManagementMainActivity.class);
        Ui.tap(main, R.id.rl_myMakeAnAppointment);
        MultifunctionalClassroomManagementMyMakeAnAppointmentActivity mine = next(main, MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.class);
        RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rv_myApply);
        // The first page of my bookings has 10 rows.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.getChildAt(0).findViewById(R.id.ll_more).performClick();
        Ui.tapText(popup().getContentView(), "撤销预约");
        // Revoking asks for confirmation; the test checks the dialog's text and does not confirm.
        assertTrue(Ui.shows(Ui.dialog(), "确定要撤销此条预约吗？"));
        // The main screen is still alive, so its record tile can be tapped after the bookings
        // screen was opened.
        Ui.tap(main, R.id.rl_multifunctionalClassroomUseRecord);
        MultifunctionalClassroomManagementUseLeaderRecordActivity records = next(main, MultifunctionalClassroomManagementUseLeaderRecordActivity.class);
        // The detail link is looked up by its text from the records screen's decor view.
        Ui.tapText(records.getWindow().getDecorView(), "查看详情");
        next(records, MultifunctionalClassroomManagementUseClassroomDetailActivity.class);
        // The personal record screen has its own feed message, so fromFeed logs in again and
        // starts it from that push.
        MultifunctionalClassroomManagementUsePersonalRecordActivity personal = fromFeed(MultifunctionalClassroomManagementUsePersonalRecordActivity.class);
        assertTrue(Ui.shows(personal.findViewById(R.id.rv_multifunctionalClassroom), "机房9"));
    }

    /** MCM-07: a pull up on my use records ends its loading, so a pull down after it reloads page 1. */
    @Test
    public void personalRecordPullDownAfterAPullUpReloads() throws Exception {
        MultifunctionalClassroomManagementUsePersonalRecordActivity personal = fromFeed(MultifunctionalClassroomManagementUsePersonalRecordActivity.class);
        RecyclerView rows = (RecyclerView) personal.findViewById(R.id.rv_multifunctionalClassroom);
        // Same paging as the frequency list: 10 rows, 20 after the pull up, and 10 again after the
        // pull down.
        pull(personal, -300);
        assertEquals(20, rows.getAdapter().getItemCount());
        pull(personal, 300);
        assertEquals(10, rows.getAdapter().getItemCount());
    }
}
