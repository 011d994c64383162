/*
 * Walks through the leave features. It lists leaves and cancel-leaves, including retrying a page
 * that failed, and submits leaves with durations and class swaps. It shows, revokes, reminds,
 * cancels and approves leaves, cancel-leaves and student leaves, and forwards a leave to another
 * approver. The tests move between screens with `follow`, fill forms with the base class's
 * pickers, and relay activity results by hand where a picker answers. They assert stored rows in
 * the fake store and pushes sent to the approver or substitute.
 */
package com.Garmelix.EZhiXue.leave;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CancelLeaveAddActivity;
import com.Garmelix.EZhiXue.activity.CancelLeaveDetailActivity;
import com.Garmelix.EZhiXue.activity.ContactSelectActivity;
import com.Garmelix.EZhiXue.activity.ExClassActivity;
import com.Garmelix.EZhiXue.activity.ExClassPickContactActivity;
import com.Garmelix.EZhiXue.activity.LeaveAddActivity;
import com.Garmelix.EZhiXue.activity.LeaveAskCancelActivity;
import com.Garmelix.EZhiXue.activity.LeaveDetailActivity;
import com.Garmelix.EZhiXue.activity.LeaveProcessFlowActivity;
import com.Garmelix.EZhiXue.server.LeaveRoutes;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTest extends LeaveTestBase {

    // LEAVE-01, LEAVE-02
    @Test
    public void listsMyLeavesAndCancelLeaves() throws Exception {
        loginAs("wangqiang");
        Activity a = start(LeaveAskCancelActivity.class);
        // The first page holds this teacher's one leave; the second page lists cancel-leaves and
        // loads when it is shown.
        assertEquals(1, count(a, R.id.rv_askForLeave));
        ((ViewPager) a.findViewById(R.id.vp_contain)).setCurrentItem(1);
        settle();
        assertEquals(1, count(a, R.id.rv_cancelLeave));
    }

    // LEAVE-02
    @Test
    public void aCancelLeavePageThatFailedIsAskedForAgain() throws Exception {
        loginAs("wangqiang");
        List<Map<String, Object>> all = store().all("cancelLeaves");
        // Adds 14 copies of the first cancel-leave with ids 2 to 15, so there are 15 rows; this
        // relies on `all` returning the live table.
        for (int i = 2; i <= 15; i++) {
            Map<String, Object> copy = new java.util.HashMap<>(all.get(0));
            copy.put("id", "" + i);
            all.add(copy);
        }
        Activity a = start(LeaveAskCancelActivity.class);
        ((ViewPager) a.findViewById(R.id.vp_contain)).setCurrentItem(1);
        settle();
        // Only the first page of 10 is shown before any pull.
        assertEquals(10, count(a, R.id.rv_cancelLeave));
        String path = "/mobileCampus/leave/selectSickLeaveApply";
        server.on(path, req -> {
            // Every request for the next page now fails with an IO error.
            throw new java.io.IOException("down");
        });
        try {
            pullUp(a.findViewById(R.id.rv_cancelLeave));
        } finally {
            // Reinstalls the real leave routes even if the pull throws, so the retry below and
            // later tests reach a working server.
            new LeaveRoutes().add(server);
        }
        // The failed page adds nothing.
        assertEquals(10, count(a, R.id.rv_cancelLeave));
        pullUp(a.findViewById(R.id.rv_cancelLeave));
        // The second pull asks for the same page again and gets the remaining 5 rows, 10 + 5 = 15,
        // so a failed page is neither skipped nor counted as loaded.
        assertEquals(15, count(a, R.id.rv_cancelLeave));
    }

    /** Drags the list's pull-to-refresh up at its end, as a finger does, and lets the reply arrive. */
    private static void pullUp(View list) {
        // Relies on the layout: the list sits two levels inside the `ScrollView`, whose parent is
        // the `PullToRefreshScrollView`.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        // Scrolls to the bottom first, because the pull-up only counts at the end of the content.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) scroll.getParent();
        // A negative distance drags upward, the pull-to-load-more gesture.
        drag(refresh, -300);
        settle();
    }

    /** Fills type, a time span tomorrow and the reason; returns the form. */
    private Activity leaveForm(Calendar from, Calendar to) throws Exception {
        Activity a = start(LeaveAddActivity.class);
        tap(a, R.id.rl_type);
        // Picks the first entry of the type dialog; the submit test later expects type "1" stored.
        choose(0);
        tap(a, R.id.rl_startTime);
        pickTime(from);
        tap(a, R.id.rl_endTime);
        pickTime(to);
        type(a, R.id.et_reason, "家中有事");
        return a;
    }

    // LEAVE-03, LEAVE-06
    @Test
    public void submitsALeaveWithItsDuration() throws Exception {
        loginAs("wangqiang");
        Activity a = leaveForm(day(1, 8), day(1, 17));
        // A leave from 08:00 to 17:00 of one day shows as `0.5天` on the form.
        assertEquals("0.5天", text(a, R.id.tv_time));
        // The `rb_yes` choice is stored as `isReport` "1".
        tap(a, R.id.rb_yes);
        tap(a, R.id.btn_submit);
        // Two leaves are seeded, so the new one gets id "3" and its approval push to user 101
        // links to it.
        Map<String, Object> leave = store().get("leaves", "3");
        assertEquals("家中有事", leave.get("reason"));
        assertEquals("1", leave.get("leaveType"));
        assertEquals("1", leave.get("isReport"));
        assertEquals("3", pushTo("101", "BTLeaveDetailUnit").get("linked_id"));
    }

    // LEAVE-04, LEAVE-05: the classes of the leave are handed to a substitute picked per class
    @Test
    public void arrangesTheClassSwapsOfALeave() throws Exception {
        loginAs("wangqiang");
        Calendar monday = day(1, 8);
        // Moves the day forward to a Monday so the leave covers a day on which the teacher has
        // classes to swap.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar end = (Calendar) monday.clone();
        // The leave ends at noon on the same Monday.
        end.set(Calendar.HOUR_OF_DAY, 12);
        Activity form = leaveForm(monday, end);
        tap(form, R.id.rl_exclasstype);
        choose(0);
        assertEquals("请选择被调课人", text(form, R.id.tv_exclassPicker));
        tap(form, R.id.rl_exclassPicker);
        Activity swaps = follow(form, ExClassActivity.class);
        tap(row(swaps.findViewById(R.id.rv_exclass), 0, R.id.iv_receiver_photo));
        Activity pick = follow(swaps, ExClassPickContactActivity.class);
        NoScrollGridView grid = (NoScrollGridView) row(pick.findViewById(R.id.rv_teachers), 0, R.id.gv_teacher);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        tap(swaps, R.id.rightlayout);
        // After a substitute is picked and the swap list is confirmed, the form shows the picked
        // teacher's name instead of the prompt.
        assertEquals("刘芳", text(form, R.id.tv_exclassPicker));
        type(form, R.id.et_remark, "第一节数学请代课");
        tap(form, R.id.btn_submit);
        // Index 1 is the swap this leave created, after the one seeded swap; it goes to user 103
        // with status "1".
        Map<String, Object> swap = store().all("exclasses").get(1);
        assertEquals("103", swap.get("byclass_user"));
        assertEquals("1", swap.get("status"));
        assertNotNull(pushTo("103", "BTExClassUnit"));
    }

    // LEAVE-07
    @Test
    public void showsALeaveWithItsProgress() throws Exception {
        loginAs("wangqiang");
        Activity a = start(LeaveDetailActivity.class, "id", "1");
        assertEquals("事假", text(a, R.id.tv_type));
        assertEquals("同意", text(a, R.id.tv_status));
        assertEquals("销假", text(a, R.id.titleright));
        // The progress list of leave 1 has two steps, and an approved leave offers `销假` in the
        // title bar.
        assertEquals(2, count(a, R.id.rv_leaveProgress));
    }

    // LEAVE-08
    @Test
    public void revokesAPendingLeave() throws Exception {
        loginAs("liufang");
        Activity a = start(LeaveDetailActivity.class, "id", "2");
        assertEquals("撤销", text(a, R.id.titleright));
        tap(a, R.id.rightlayout);
        // Revoking a pending leave sets its status to "5".
        assertEquals("5", store().get("leaves", "2").get("status"));
    }

    // LEAVE-09
    @Test
    public void remindsTheApprover() throws Exception {
        loginAs("liufang");
        Activity a = start(LeaveDetailActivity.class, "id", "2");
        // The reminder button on the first progress step pushes a reminder to the approver, user
        // 101.
        tap(row(a.findViewById(R.id.rv_leaveProgress), 0, R.id.btn_notice));
        assertEquals("催办：请假审批", pushTo("101", "BTLeaveDetailUnit").get("message_title"));
    }

    // LEAVE-10
    @Test
    public void showsTheClassSwapsOfALeave() throws Exception {
        loginAs("liufang");
        Activity a = start(LeaveDetailActivity.class, "id", "2");
        tap(a, R.id.rl_classType);
        Activity swaps = follow(a, ExClassActivity.class);
        // Opened from a leave, the swap list takes the detail title and shows that leave's one
        // swap.
        assertEquals("调课详情", text(swaps, R.id.titleName));
        assertEquals(1, count(swaps, R.id.rv_exclass));
    }

    /** Moves the seeded approved leave of 王强 to tomorrow, so it can still be cancelled. */
    private void leaveTomorrow() {
        Map<String, Object> leave = store().get("leaves", "1");
        leave.put("start_time", String.valueOf(day(1, 8).getTimeInMillis()));
        leave.put("end_time", String.valueOf(day(1, 17).getTimeInMillis()));
    }

    // LEAVE-11
    @Test
    public void cancelsPartOfAnApprovedLeave() throws Exception {
        loginAs("wangqiang");
        leaveTomorrow();
        Activity detail = start(LeaveDetailActivity.class, "id", "1");
        tap(detail, R.id.rightlayout);
        Activity a = follow(detail, CancelLeaveAddActivity.class);
        tap(a, R.id.rl_startTime);
        // Only the start is changed: 13:00 to the leave's end at 17:00 shows `0.5天`.
        pickTime(day(1, 13));
        assertEquals("0.5天", text(a, R.id.tv_time));
        type(a, R.id.et_reason, "下午返校");
        tap(a, R.id.btn_submit);
        // One cancel-leave is seeded, so the new one has id "2" and its push to approver 101 links
        // to it.
        Map<String, Object> c = store().get("cancelLeaves", "2");
        assertEquals("1", c.get("leave_id"));
        assertEquals(String.valueOf(day(1, 13).getTimeInMillis()), c.get("start_time"));
        assertEquals("2", pushTo("101", "BTCancelLeaveDetailUnit").get("linked_id"));
    }

    /** The form opens on the whole leave, which can be sent as it stands. */
    @Test
    public void cancelsAWholeLeaveAsTheFormOpens() throws Exception {
        loginAs("wangqiang");
        leaveTomorrow();
        Activity detail = start(LeaveDetailActivity.class, "id", "1");
        tap(detail, R.id.rightlayout);
        Activity a = follow(detail, CancelLeaveAddActivity.class);
        // The form fills the leave's own span after it opens, so the test waits for the duration
        // to appear before submitting.
        waitFor(() -> "0.5天".equals(text(a, R.id.tv_time)));
        type(a, R.id.et_reason, "不再请假");
        tap(a, R.id.btn_submit);
        // Sent unchanged, the cancellation starts at the leave's own 08:00 start.
        assertEquals(String.valueOf(day(1, 8).getTimeInMillis()), store().get("cancelLeaves", "2").get("start_time"));
    }

    // LEAVE-12
    @Test
    public void showsACancelLeave() throws Exception {
        loginAs("wangqiang");
        Activity a = start(CancelLeaveDetailActivity.class, "id", "1");
        assertEquals("待审核", text(a, R.id.tv_status));
        assertEquals("提前返校", text(a, R.id.tv_reason));
        assertEquals(2, count(a, R.id.rv_leaveProgress));
    }

    // LEAVE-13
    @Test
    public void opensALeaveNotice() throws Exception {
        loginAs("wangqiang");
        leaveTomorrow();
        Map<String, Object> p = store().push("102", null, "请假审批结果", "BTLeaveDetailUnit", "2", "leaves", "1");
        // The push is opened with `pageSign` "1".
        p.put("pageSign", "1");
        Activity a = open((String) p.get("id"));
        assertEquals("同意", text(a, R.id.tv_status));
        // 0 is `View.VISIBLE`: the title-bar action stays shown for this notice.
        assertEquals(0, a.findViewById(R.id.rightlayout).getVisibility());
        // Opening the notice marks the push as read.
        assertEquals("1", p.get("read_flag"));
    }

    // LEAVE-14
    @Test
    public void approvesATeacherLeave() throws Exception {
        loginAs("zhanglin");
        Activity a = open("leave-1");
        type(a, R.id.et_opinion, "同意，注意安排好课程");
        tap(a, R.id.btn_agree);
        assertEquals("1", store().get("leaves", "2").get("audit_status"));
        // Approving leave 2 sets its audit status to "1" and pushes the result to its applicant,
        // user 103, with `pageSign` "1".
        assertEquals("1", pushTo("103", "BTLeaveDetailUnit").get("pageSign"));
    }

    // LEAVE-14: the leave was withdrawn before its approval message was opened
    @Test
    public void aTeacherLeaveGoneBeforeItsApprovalIsNeitherApprovedNorForwarded() throws Exception {
        loginAs("zhanglin");
        // Leave 2 is deleted before its approval notice is opened.
        store().remove("leaves", "2");
        Activity a = open("leave-1");
        type(a, R.id.et_opinion, "同意");
        tap(a, R.id.btn_agree);
        tap(a, R.id.rightlayout);
        // Neither approving nor forwarding a missing leave may close the screen or open another
        // one.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // LEAVE-15
    @Test
    public void approvesAStudentLeave() throws Exception {
        loginAs("wangqiang");
        Activity a = open("leave-10");
        // A student leave's type is shown as type and subtype joined by `*`.
        assertEquals("病假*发热", text(a, R.id.tv_type));
        tap(a, R.id.btn_agree);
        assertEquals("1", store().get("studentLeaves", "1").get("status"));
    }

    // LEAVE-16
    @Test
    public void forwardsALeaveToAnotherApprover() throws Exception {
        loginAs("zhanglin");
        Activity unit = open("leave-1");
        tap(unit, R.id.rightlayout);
        Activity flow = follow(unit, LeaveProcessFlowActivity.class);
        tap(flow, R.id.rl_receiver);
        Intent pickIntent = shadowOf(flow).peekNextStartedActivity();
        Activity pick = follow(flow, ContactSelectActivity.class);
        ExpandableListView list = pick.findViewById(R.id.phxListView);
        list.expandGroup(0);
        // With group 0 expanded, flat position 1 is its first member.
        list.performItemClick(null, 1, 0);
        // The picker's answer is relayed to the flow screen by hand, as Robolectric does not
        // deliver it.
        shadowOf(flow).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("王强", text(flow, R.id.tv_receiver));
        tap(flow, R.id.btn_sure);
        // Forwarding moves leave 2 to receiver 102 and pushes its approval to them.
        assertEquals("102", store().get("leaves", "2").get("receiveId"));
        assertEquals("2", pushTo("102", "BTLeaveDetailUnit").get("linked_id"));
    }

    // LEAVE-17
    @Test
    public void approvesACancelLeave() throws Exception {
        loginAs("zhanglin");
        Activity a = open("leave-3");
        assertEquals("提前返校", text(a, R.id.tv_reason));
        tap(a, R.id.btn_agree);
        assertEquals("1", store().get("cancelLeaves", "1").get("audit_status"));
        // Approval also adds a step to the cancel-leave's `progress` list; its first step reads
        // approver plus `同意`.
        List<?> steps = (List<?>) store().get("cancelLeaves", "1").get("progress");
        assertEquals("张琳 同意", ((Map<?, ?>) steps.get(0)).get("stepName"));
    }
}
