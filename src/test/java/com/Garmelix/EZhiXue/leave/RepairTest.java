/*
 * Robolectric tests of the repair workflow, each logging in as a seeded user, driving the screens
 * through LeaveTestBase and then checking the records and pushes in the store. They cover the
 * applicant's list, adding a repair with picks from bottom sheets or from a scanned asset code,
 * and the detail with its progress and reminder. They also cover the approver's decision from a
 * home-feed notice, then the maintainer's feedback and the applicant's confirmation. approved()
 * sets up those last steps by editing the seeded repair and pushing a work order.
 */
package com.Garmelix.EZhiXue.leave;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.RepairActivity;
import com.Garmelix.EZhiXue.activity.RepairAddActivity;
import com.Garmelix.EZhiXue.activity.RepairDetailActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends LeaveTestBase {

    // REPAIR-01
    @Test
    public void listsMyRepairs() throws Exception {
        loginAs("liufang");
        Activity a = start(RepairActivity.class);
        // The seeded data gives this user exactly one repair.
        assertEquals(1, count(a, R.id.rv_repair));
    }

    // REPAIR-02, REPAIR-03, REPAIR-05
    @Test
    public void submitsARepairWithTypeAndMaintainer() throws Exception {
        loginAs("wangqiang");
        Activity a = start(RepairAddActivity.class);
        type(a, R.id.et_goods, "饮水机");
        type(a, R.id.et_area, "办公室");
        tap(a, R.id.rl_type);
        // choose(0) takes the first line of the open sheet; the first type line must map to 水电维修
        // and the first maintainer line to user 103, as the assertions below check.
        choose(0);
        tap(a, R.id.rl_repairUser);
        choose(0);
        assertEquals("刘芳", text(a, R.id.tv_repairUser));
        type(a, R.id.et_reason, "不出热水");
        tap(a, R.id.btn_submit);
        // The new repair is expected under id 2, the next after the seeded repair 1.
        Map<String, Object> r = store().get("repairs", "2");
        assertEquals("饮水机", r.get("name"));
        assertEquals("水电维修", r.get("repairType"));
        assertEquals("103", r.get("repair_user"));
        // Submitting must send an approval notice to user 101 whose linked_id points at the new
        // repair.
        assertEquals("2", pushTo("101", "BTRepairApprovalUnit").get("linked_id"));
    }

    // REPAIR-04
    @Test
    public void fillsTheItemFromAScannedAssetCode() throws Exception {
        loginAs("wangqiang");
        // Camera is granted beforehand, so the scan tap leaves a started intent for receiveResult
        // to answer.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = start(RepairAddActivity.class);
        tap(a, R.id.right_layout_add);
        Intent scan = shadowOf(a).getNextStartedActivity();
        // The scanner's reply comes back through receiveResult with result_type 1 and the asset
        // code in result_string; settling then lets the screen fill the form from that code.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "ZC-0001"));
        settle();
        assertEquals("投影仪", text(a, R.id.et_goods));
        assertEquals("电脑维修", text(a, R.id.tv_type));
        assertEquals("王强", text(a, R.id.tv_repairUser));
    }

    // REPAIR-04, REPAIR-05: a scan after the dialog picks replaces them in the request too
    @Test
    public void submitsTheScannedTypeAndMaintainerOverEarlierPicks() throws Exception {
        loginAs("wangqiang");
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        Activity a = start(RepairAddActivity.class);
        tap(a, R.id.rl_type);
        choose(0);
        tap(a, R.id.rl_repairUser);
        choose(0);
        // The scan comes after both sheet picks, so its type and maintainer must replace them: the
        // request carries user 102, not the 103 picked from the sheet.
        tap(a, R.id.right_layout_add);
        Intent scan = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "ZC-0001"));
        settle();
        type(a, R.id.et_reason, "无法开机");
        tap(a, R.id.btn_submit);
        Map<String, Object> r = store().get("repairs", "2");
        assertEquals("电脑维修", r.get("repairType"));
        assertEquals("102", r.get("repair_user"));
    }

    // REPAIR-06
    @Test
    public void showsARepairWithItsProgress() throws Exception {
        loginAs("liufang");
        Activity a = start(RepairDetailActivity.class, "id", "1");
        assertEquals("教室吊扇", text(a, R.id.tv_goods));
        assertEquals("待审核", text(a, R.id.tv_status));
        assertEquals(2, count(a, R.id.rv_progress));
    }

    // REPAIR-07
    @Test
    public void remindsTheRepairApprover() throws Exception {
        loginAs("liufang");
        Activity a = start(RepairDetailActivity.class, "id", "1");
        // The notice button in the first progress row sends the reminder that is checked below.
        tap(row(a.findViewById(R.id.rv_progress), 0, R.id.btn_notice));
        assertEquals("催办：报修审批", pushTo("101", "BTRepairApprovalUnit").get("message_title"));
    }

    // REPAIR-08 (stub: the close button only shows a toast), REPAIR-09, REPAIR-10
    @Test
    public void approvesARepairFromItsNotice() throws Exception {
        loginAs("zhanglin");
        // leave-8 is a seeded notice for repair 1; open rebuilds its extras as the home page
        // would.
        Activity a = open("leave-8");
        assertEquals("教室吊扇", text(a, R.id.tv_goods));
        tap(a, R.id.rightlayout);
        assertEquals("关闭流程", toast());
        type(a, R.id.et_remark, "尽快维修");
        tap(a, R.id.btn_agree);
        assertEquals("1", store().get("repairs", "1").get("audit_status"));
        // Approval sets audit_status to 1 and sends the applicant, user 103, a push with flag 1.
        assertEquals("1", pushTo("103", "BTRepairApprovalUnit").get("flag"));
    }

    // REPAIR-09: the repair behind the notice is gone, so there is nothing to approve
    @Test
    public void approvingANoticeWhoseRepairIsGoneOnlyTellsSo() throws Exception {
        loginAs("zhanglin");
        // With repair 1 deleted the notice's detail cannot load, so tapping agree may only toast
        // that the detail is not loaded.
        store().remove("repairs", "1");
        Activity a = open("leave-8");
        assertEquals("记录不存在", toast());
        tap(a, R.id.btn_agree);
        assertEquals("详情未加载，请稍后重试", toast());
    }

    /** The seeded repair approved, with its work order sent to the maintainer (刘芳). */
    private Map<String, Object> approved() {
        // Marks repair 1 approved directly in the store, then adds a work-order push to user 103
        // linked to it; pageSign and flag are set on the returned map so open passes them as
        // extras.
        store().get("repairs", "1").put("audit_status", "1");
        Map<String, Object> p = store().push("103", null, "维修工单", "BTRepairApprovalUnit", "6", "repairs", "1");
        p.put("pageSign", "1");
        p.put("flag", "1");
        return p;
    }

    // REPAIR-11
    @Test
    public void maintainerFilesFeedback() throws Exception {
        loginAs("liufang");
        // The work order's id is read back from approved() and opened as a home-feed message.
        Activity a = open((String) approved().get("id"));
        type(a, R.id.et_ticking, "已更换开关");
        tap(a, R.id.btn_sure);
        assertEquals("已更换开关", store().get("repairs", "1").get("repair_desc"));
        assertEquals("维修反馈", pushTo("103", "BTRepairApprovalUnit").get("message_title"));
    }

    // REPAIR-12
    @Test
    public void applicantConfirmsTheFeedback() throws Exception {
        loginAs("liufang");
        approved();
        // The feedback is written into the record directly rather than through the maintainer's
        // screen, so this test starts at the confirmation step.
        store().get("repairs", "1").put("repair_desc", "已更换开关");
        Map<String, Object> p = store().push("103", null, "维修反馈", "BTRepairApprovalUnit", "6", "repairs", "1");
        p.put("pageSign", "1");
        Activity a = open((String) p.get("id"));
        assertEquals("已更换开关", text(a, R.id.tv_maintain_desc));
        type(a, R.id.et_feedback, "已修好");
        tap(a, R.id.btn_sure_feedback);
        // Only the presence of confirm_desc is checked, not its text.
        assertNotNull(store().get("repairs", "1").get("confirm_desc"));
    }
}
