/*
 * Checks refusals: forms with missing fields, a refusal without an opinion, a cancel-leave start
 * before its leave, and an approval sent after the leave was forwarded to someone else. Each test
 * asserts the toast the screen shows, and where relevant that the stored rows did not change. The
 * last test checks that two simpler screens open from their notices.
 */
package com.Garmelix.EZhiXue.leave;

import android.app.Activity;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CancelLeaveAddActivity;
import com.Garmelix.EZhiXue.activity.LeaveAddActivity;
import com.Garmelix.EZhiXue.activity.RepairAddActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules and refusals the leave part's jobs rest on; the orphan screens open from notices. */
public class LeaveRulesTest extends LeaveTestBase {

    @Test
    public void formsRefuseMissingFields() throws Exception {
        loginAs("wangqiang");
        Activity leave = start(LeaveAddActivity.class);
        // Submitting the empty form fails on its first check, the leave type.
        tap(leave, R.id.btn_submit);
        assertEquals("请假类型不可为空", toast());
        Activity repair = start(RepairAddActivity.class);
        // Only the item is filled, so the location check is the one that fails.
        type(repair, R.id.et_goods, "门锁");
        tap(repair, R.id.btn_submit);
        assertEquals("请输入报修位置", toast());
        // These counts are the seeded rows, so neither refused form created anything.
        assertEquals(2, store().all("leaves").size());
        assertEquals(1, store().all("repairs").size());
    }

    @Test
    public void refusingALeaveNeedsAnOpinion() throws Exception {
        loginAs("zhanglin");
        Activity a = open("leave-1");
        tap(a, R.id.btn_disagree);
        assertEquals("审核意见不可为空", toast());
        // The refused refusal leaves leave 2 waiting, with audit status "0".
        assertEquals("0", store().get("leaves", "2").get("audit_status"));
    }

    @Test
    public void cancelLeaveMustLieWithinTheLeave() throws Exception {
        loginAs("wangqiang");
        // The leave runs from 08:00 to 17:00 tomorrow, so picking 07:00 the same day starts the
        // cancellation before the leave does.
        Activity a = start(CancelLeaveAddActivity.class, "leave_id", "1", "type_id", "1",
                "leave_start_time", String.valueOf(day(1, 8).getTimeInMillis()), "leave_end_time", String.valueOf(day(1, 17).getTimeInMillis()));
        tap(a, R.id.rl_startTime);
        pickTime(day(1, 7));
        assertEquals("销假开始时间不能早于请假开始时间", toast());
    }

    /** The older approval screen, opened from a notice, is refused once the leave was forwarded away. */
    @Test
    public void serverRefusesAnApproverTheLeaveWasTakenFrom() throws Exception {
        loginAs("zhanglin");
        Activity a = open("leave-2");
        assertEquals("刘芳", text(a, R.id.tv_create_by));
        // The receiver is changed after the screen has loaded, so only the server's check at
        // submit time can refuse the approval.
        store().get("leaves", "2").put("receiveId", "102");
        type(a, R.id.et_opinion, "同意");
        tap(a, R.id.btn_agree);
        assertEquals("无权审批", toast());
        assertEquals("0", store().get("leaves", "2").get("audit_status"));
    }

    @Test
    public void stubScreensOpenFromNotices() throws Exception {
        loginAs("zhanglin");
        assertEquals("销假审批", text(open("leave-4"), R.id.titleName));
        assertEquals("详情", text(open("leave-6"), R.id.titleName));
    }
}
