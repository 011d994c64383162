/*
 * Covers meeting-room management under Robolectric: the application list, the booking form with
 * its room, type, end-time and attendee pickers, and the detail screen with revoke and reminder.
 * It also covers the sign-in code screen and the read/unread attendance screen. Assertions check
 * what the screens show and what the in-memory store holds afterwards. Push messages are counted
 * by title and receiver through count. The two booking-form tests share pickWangQiangAsAttendee,
 * which walks two nested picker screens and hands each result back, innermost first. The
 * booked-slot refusal is checked by calling the server path directly with a token from the store.
 */
package com.Garmelix.EZhiXue.meeting;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MeetingActivity;
import com.Garmelix.EZhiXue.activity.MeetingAddActivity;
import com.Garmelix.EZhiXue.activity.MeetingAttendConditionActivity;
import com.Garmelix.EZhiXue.activity.MeetingDetailActivity;
import com.Garmelix.EZhiXue.activity.MeetingSignActivity;
import com.Garmelix.EZhiXue.activity.QRCodeBrowseActivity;
import com.Garmelix.EZhiXue.activity.SelectContactActivity;
import com.Garmelix.EZhiXue.activity.SelectContactShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting room management from the More tile: list, booking, detail, revoke, reminders, sign-in codes, attendance. */
public class MeetingTest extends AppTestBase {

    @Test
    public void listsMyMeetingApplications() throws Exception {
        loginAs("zhanglin");
        MeetingActivity list = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_meeting);
        // Waits for this user's single application, then checks its title and the "1/2" figure the
        // row shows.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(Ui.shows(rv, "期末工作布置会"));
        assertTrue(Ui.shows(rv, "1/2"));
    }

    @Test
    public void booksARoomForThePickedAttendees() throws Exception {
        loginAs("zhanglin");
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        settle();
        Ui.type(add, R.id.et_meetingTitle, "安全工作例会");
        Ui.tap(add, R.id.rl_meetingRoom);
        Ui.pick("第一会议室");
        // The room number arrives after the room pick, so it is awaited. The room's administrators
        // then show in their own list.
        waitFor(() -> "A301".equals(Ui.text(add, R.id.tv_meetingRoomNo)));
        assertTrue(Ui.shows(add.findViewById(R.id.rv_administrator), "张琳"));
        Ui.tap(add, R.id.rl_meetingType);
        Ui.pick("行政会议");
        Ui.tap(add, R.id.rl_endTime);
        // Steps up the first of wheels 3 and 4 that is below its maximum. This moves the end time
        // one step without wrapping.
        Ui.turnWheelUp(3, 4);
        // With no entries, pick only presses the picker's confirm button if the dialog is still
        // showing.
        Ui.pick();
        Ui.type(add, R.id.et_description, "检查消防通道。");
        pickWangQiangAsAttendee(add);
        // The title-bar button submits, and the form finishing marks a successful save.
        Ui.tap(add, R.id.rightlayout);
        waitFor(add::isFinishing);
        Map<String, Object> m = store().find("meetings", "meet_name", "安全工作例会");
        // A new application is stored in state "0", the state the pending application 2 also has
        // in the approval tests.
        assertEquals("0", m.get("state"));
        assertEquals("王强", m.get("acceptPerson"));
        // Finds the push linked to this new meeting and checks its pageSign, which the feed passes
        // on when the message is opened.
        assertEquals("2", store().all("pushes").stream().filter(p -> "meetings".equals(p.get("linked_coll"))
                && m.get("id").equals(p.get("linked_id"))).findFirst().get().get("pageSign"));
    }

    /** Attendees: the picked list, then the department picker, where 王强 is ticked. */
    private static void pickWangQiangAsAttendee(MeetingAddActivity add) throws Exception {
        Ui.tap(add, R.id.rl_attendPeople);
        SelectContactShowActivity picked = Ui.answer(add, SelectContactShowActivity.class);
        Ui.tap(picked, R.id.rl_contact);
        SelectContactActivity departments = Ui.answer(picked, SelectContactActivity.class);
        ExpandableListView lv = (ExpandableListView) departments.findViewById(R.id.phxListView);
        // Expanding group 0 gives its members flat positions: position 0 is the group header, so
        // position 1 is its first member.
        lv.expandGroup(0);
        lv.performItemClick(null, 1, 0);
        Ui.tap(departments, R.id.rightlayout);
        // Results go back innermost first. Each returnResult also idles the main looper so the
        // receiving screen updates before the next check.
        Ui.returnResult(picked, departments);
        // The count reads 1 once the ticked member has come back to the picked list.
        assertEquals("1", Ui.text(picked, R.id.tv_count));
        Ui.tap(picked, R.id.rightlayout);
        Ui.returnResult(add, picked);
        assertEquals("王强", Ui.text(add, R.id.tv_attendPeople));
    }

    @Test
    public void bookingNeedsANameAndAFreeRoom() throws Exception {
        loginAs("zhanglin");
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        settle();
        Ui.tap(add, R.id.rightlayout);
        // An empty form is refused on the missing name before anything is sent.
        assertEquals("会议名称不可为空", Ui.toast());
        // the server refuses a room already booked for that time
        Map<String, Object> r = server.call("/mobileCampus/meeting/meetingApply", "token", store().login("101"), "name", "x",
                "conference_id", "1", "meet_type", "行政会议", "start_date", "2027-01-05 10:00:00", "end_date", "2027-01-05 11:00:00",
                "user_id", "102", "describe", "x");
        assertEquals("该时间段会议室已被预约", r.get("msg"));
    }

    @Test
    public void bookingWithoutAnEndTimeAsksForIt() throws Exception {
        loginAs("zhanglin");
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        settle();
        Ui.type(add, R.id.et_meetingTitle, "安全工作例会");
        Ui.tap(add, R.id.rl_meetingRoom);
        Ui.pick("第一会议室");
        waitFor(() -> "A301".equals(Ui.text(add, R.id.tv_meetingRoomNo)));
        Ui.tap(add, R.id.rl_meetingType);
        Ui.pick("行政会议");
        Ui.type(add, R.id.et_description, "检查消防通道。");
        pickWangQiangAsAttendee(add);
        Ui.tap(add, R.id.rightlayout);
        // Everything except the end time is filled, so the toast names only that. No meeting is
        // saved and the form stays open.
        assertEquals("请选择结束时间", Ui.toast());
        assertFalse(add.isFinishing());
        assertTrue(store().all("meetings").stream().noneMatch(m -> "安全工作例会".equals(m.get("meet_name"))));
    }

    @Test
    public void callsARoomAdministrator() throws Exception {
        loginAs("zhanglin");
        // CALL_PHONE is granted up front so the confirmed dialog can start ACTION_CALL directly.
        shadowOf((android.app.Application) context()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        settle();
        Ui.tap(add, R.id.rl_meetingRoom);
        Ui.pick("第一会议室");
        waitFor(() -> Ui.shows(add.findViewById(R.id.rv_administrator), "张琳"));
        Ui.tapText(add.findViewById(R.id.rv_administrator), "张琳");
        // Confirming the dialog is the step that starts the call.
        Ui.dialog().findViewById(R.id.btn_sure).performClick();
        Intent call = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000101", call.getDataString());
    }

    @Test
    public void showsAnApplicationAndRevokesIt() throws Exception {
        loginAs("wangqiang");
        // Opens application 2 as user 102 with the id extra the list would pass.
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> "待审核".equals(Ui.text(detail, R.id.tv_status)));
        assertEquals("数学组教研活动", Ui.text(detail, R.id.tv_meetingName));
        assertEquals("2027-01-06 14:00:00", Ui.text(detail, R.id.tv_startTime));
        Ui.tap(detail, R.id.rightlayout);
        waitFor(detail::isFinishing);
        // Revoking writes state "3" to the stored meeting and closes the screen.
        assertEquals("3", store().get("meetings", "2").get("state"));
    }

    @Test
    public void revokingAnExaminedApplicationIsRefused() throws Exception {
        loginAs("wangqiang");
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> "待审核".equals(Ui.text(detail, R.id.tv_status)));
        // After the screen has loaded as pending, the stored state is changed to the approved "1".
        // The screen still offers revoke, and the refusal has to come from the server side.
        store().get("meetings", "2").put("state", "1");
        Ui.tap(detail, R.id.rightlayout);
        // The refusal toast follows the server reply, so it is awaited; the screen must not
        // finish.
        waitFor(() -> "会议申请已审核，不能撤销".equals(Ui.toast()));
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void remindsTheAdministratorsOfAPendingApplication() throws Exception {
        loginAs("wangqiang");
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> "待审核".equals(Ui.text(detail, R.id.tv_status)));
        Ui.tap(detail, R.id.btn_notice);
        waitFor(detail::isFinishing);
        // Each of users 101 and 102 gets exactly one reminder. A count of two would show a
        // duplicate send.
        assertEquals(1, count("会议审核提醒：数学组教研活动", "101"));
        assertEquals(1, count("会议审核提醒：数学组教研活动", "102"));
    }

    @Test
    public void showsTheSignInCodeAndStartsTheSignIn() throws Exception {
        loginAs("zhanglin");
        MeetingSignActivity sign = Robolectric.buildActivity(MeetingSignActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // Waits for the code caption, so the unsigned count below is read after loading.
        waitFor(() -> Ui.shows(sign.getWindow().getDecorView(), "扫描此二维码签到"));
        assertTrue(Ui.shows(sign.getWindow().getDecorView(), "未签人数(2)"));
        Ui.tapText(sign.getWindow().getDecorView(), "发送签到通知");
        // The sign-in notice reaches attendees 102 and 103 once each.
        waitFor(() -> count("会议开始签到：期末工作布置会", "102") == 1);
        assertEquals(1, count("会议开始签到：期末工作布置会", "103"));
        sign.findViewById(R.id.iv_code).performClick();
        Intent enlarge = shadowOf(sign).getNextStartedActivity();
        assertEquals(QRCodeBrowseActivity.class.getName(), enlarge.getComponent().getClassName());
        // The enlarged code carries the meeting id joined with "&sign", the same text the unit
        // tests scan to sign in.
        assertEquals("1&sign", enlarge.getStringExtra("id"));
    }

    @Test
    public void showsWhoReadTheMeetingAndRemindsAnUnreadAttendee() throws Exception {
        loginAs("zhanglin");
        // Opens meeting 1's attendance with flag "0" and creator 101 as the screen's extras.
        Intent intent = new Intent().putExtra("linked_id", "1").putExtra("flag", "0").putExtra("create_user", "101");
        MeetingAttendConditionActivity attend = Robolectric.buildActivity(MeetingAttendConditionActivity.class, intent).setup().get();
        waitFor(() -> Ui.shows(attend.findViewById(R.id.rv_unread), "王强"));
        assertTrue(Ui.shows(attend.findViewById(R.id.rv_read), "刘芳"));
        // Tapping the remind control in the unread list sends one reminder push to that attendee.
        Ui.tapText(attend.findViewById(R.id.rv_unread), "提醒");
        waitFor(() -> count("会议提醒：期末工作布置会", "102") == 1);
    }

    /**
     * Scans every stored push and counts those matching both title and receiver. It gives 0 when
     * none match, so callers can tell a missing send from a repeated one.
     */
    private int count(String title, String to) {
        int n = 0;
        for (Map<String, Object> p : store().all("pushes")) {
            n += title.equals(p.get("message_title")) && to.equals(p.get("accept_person")) ? 1 : 0;
        }
        return n;
    }
}
