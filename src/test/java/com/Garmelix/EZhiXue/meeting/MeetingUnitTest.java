/*
 * Opens the meeting message screen the way the home feed would: it is built from a stored push's
 * id, pageSign and message type plus the meeting id. The tests then check approval, the attendance
 * answer and sign-in by scanned code. Location is faked through the location.lat system property
 * and the scanned code through camera.qr. Both are cleared after every test, along with the
 * activity if a test left it running. attendingAt sets up a confirmed attendee with a fresh
 * sign-in push, scan plays the scanner round trip, and attendee and lastPush read results back
 * from the store.
 */
package com.Garmelix.EZhiXue.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTMeetingDetailUnit;
import com.Garmelix.EZhiXue.activity.QRScanActivity;
import com.Garmelix.EZhiXue.listener.WLANListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A meeting message opened from the home feed: approval, attendance answer and the QR sign-in. */
public class MeetingUnitTest extends AppTestBase {

    /**
     * Kept so leave can pause, stop and destroy the activity. A test that destroys it itself sets
     * this to null so it is not torn down twice.
     */
    private ActivityController<BTMeetingDetailUnit> unit;

    @After
    public void leave() {
        System.clearProperty("location.lat");
        System.clearProperty("camera.qr");
        if (unit != null) {
            // The full teardown runs the activity's own unregistering code rather than leaving it
            // resumed across tests.
            unit.pause().stop().destroy();
        }
    }

    /** Opens the user's feed message about the meeting, with the extras the home feed gives. */
    private BTMeetingDetailUnit open(String user, String meetingId) {
        Map<String, Object> push = null;
        // Keeps the last matching push, so one a test has just added wins over fixture pushes. If
        // none match, push.get below throws NullPointerException.
        for (Map<String, Object> p : store().all("pushes")) {
            if (user.equals(p.get("accept_person")) && meetingId.equals(p.get("linked_id")) && "meetings".equals(p.get("linked_coll"))) {
                push = p;
            }
        }
        Intent intent = new Intent().putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("linked_id", meetingId);
        // setup runs create, start and resume in order; the controller is kept for the teardown.
        unit = Robolectric.buildActivity(BTMeetingDetailUnit.class, intent).setup();
        return unit.get();
    }

    @Test
    public void opensAMeetingMessageAndMarksItRead() throws Exception {
        loginAs("wangqiang");
        BTMeetingDetailUnit u = open("102", "1");
        // The message's views appear only after the unit loads, so both their presence and their
        // text are awaited.
        waitFor(() -> u.findViewById(R.id.tv_meetingName) != null && "期末工作布置会".equals(Ui.text(u, R.id.tv_meetingName)));
        assertEquals("张琳", Ui.text(u, R.id.tv_apply));
        // Just opening the message sets this attendee's read to "1".
        assertEquals("1", attendee("1", "102").get("read"));
    }

    @Test
    public void approvesAnApplicationAndTellsTheAttendees() throws Exception {
        loginAs("zhanglin");
        BTMeetingDetailUnit u = open("101", "2");
        // Waits for the approval buttons, which show only for the approval page sign.
        waitFor(() -> u.findViewById(R.id.btn_agree) != null);
        Ui.tap(u, R.id.btn_disagree);
        // Refusing without a remark is stopped locally with a toast before any decision is sent.
        assertEquals("审核信息不可为空", Ui.toast());
        Ui.type(u, R.id.et_remark, "同意使用");
        Ui.tap(u, R.id.btn_agree);
        waitFor(u::isFinishing);
        assertEquals("1", store().get("meetings", "2").get("state"));
        assertEquals("同意使用", store().get("meetings", "2").get("remark"));
        // Attendee 103 is told through a push with pageSign "1", the same value the sign-in pushes
        // here use.
        assertEquals("1", lastPush("103").get("pageSign"));
        assertEquals("会议申请已通过：数学组教研活动", lastPush("102").get("message_title"));
    }

    @Test
    public void onlyTheRoomAdministratorMayApprove() throws Exception {
        loginAs("liufang");
        // Gives user 103 a push with the approval page sign. The unit shows the approve buttons,
        // and the refusal must come from the server.
        store().push("103", null, "会议室申请：数学组教研活动", "BTMeetingDetailUnit", "2", "meetings", "2").put("pageSign", "2");
        BTMeetingDetailUnit u = open("103", "2");
        waitFor(() -> u.findViewById(R.id.btn_agree) != null);
        Ui.tap(u, R.id.btn_agree);
        waitFor(() -> "您不是该会议室的管理员".equals(Ui.toast()));
        // The refused approval leaves the meeting pending in state "0".
        assertEquals("0", store().get("meetings", "2").get("state"));
    }

    @Test
    public void answersAbsenceWithAReason() throws Exception {
        loginAs("wangqiang");
        BTMeetingDetailUnit u = open("102", "1");
        waitFor(() -> u.findViewById(R.id.switchButton) != null);
        // Flipping the switch marks absence, which makes the reason field required.
        Ui.tap(u, R.id.switchButton);
        Ui.tap(u, R.id.rightlayout);
        assertEquals("未能出席原因不能为空", Ui.toast());
        Ui.type(u, R.id.et_reason, "外出培训");
        Ui.tap(u, R.id.rightlayout);
        waitFor(() -> "不出席".equals(Ui.text(u, R.id.tv_attend)));
        // Absence is stored as flag "2" with the reason in remarks.
        assertEquals("2", attendee("1", "102").get("flag"));
        assertEquals("外出培训", attendee("1", "102").get("remarks"));
    }

    @Test
    public void signsInByScanningTheMeetingCodeAtSchool() throws Exception {
        // This latitude passes the school range check; 23.1291 in the next test does not.
        BTMeetingDetailUnit u = attendingAt("22.5431");
        Ui.tap(u, R.id.rightlayout);
        scan(u, "1&sign");
        waitFor(() -> "已签到".equals(Ui.text(u, R.id.tv_signIn)));
        assertEquals("1", attendee("1", "103").get("sign_flag"));
    }

    @Test
    public void signInAwayFromSchoolIsRefused() throws Exception {
        BTMeetingDetailUnit u = attendingAt("23.1291");
        Ui.tap(u, R.id.rightlayout);
        scan(u, "1&sign");
        // scan has already settled twice, so the refusal toast can be read straight away.
        assertEquals("不在学校范围内", Ui.toast());
        assertEquals("0", attendee("1", "103").get("sign_flag"));
    }

    // MEET-16: the school has two points and the phone stands at the first
    @Test
    public void signsInAtASchoolPointThatIsNotTheLast() throws Exception {
        // With a second point after the first and the phone at the first, only a check over every
        // point lets the sign-in through.
        addSchoolPointAfterTheFirst();
        BTMeetingDetailUnit u = attendingAt("22.5431");
        Ui.tap(u, R.id.rightlayout);
        scan(u, "1&sign");
        waitFor(() -> "已签到".equals(Ui.text(u, R.id.tv_signIn)));
    }

    // MEET-16: on first run the location permission is granted in the dialog the unit asks with
    @Test
    public void signsInAfterGrantingLocationInTheDialog() throws Exception {
        System.setProperty("location.lat", "22.5431");
        // Only CAMERA is granted here. Location is left to the dialog the unit asks with, which
        // grantAskedPermissions answers.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        loginAs("liufang");
        store().push("103", null, "会议开始签到：期末工作布置会", "BTMeetingDetailUnit", "2", "meetings", "1").put("pageSign", "1");
        BTMeetingDetailUnit u = open("103", "1");
        waitFor(() -> u.findViewById(R.id.tv_signIn) != null && "未签到".equals(Ui.text(u, R.id.tv_signIn)));
        grantAskedPermissions(u);
        Ui.tap(u, R.id.rightlayout);
        scan(u, "1&sign");
        waitFor(() -> "已签到".equals(Ui.text(u, R.id.tv_signIn)));
    }

    // MEET-13: a message opened and closed leaves none of its receivers registered
    @Test
    public void closingTheMessageUnregistersItsReceivers() throws Exception {
        attendingAt("22.5431");
        // Tears down by hand and clears the field, so leave does not destroy it a second time.
        unit.pause().stop().destroy();
        unit = null;
        for (ShadowApplication.Wrapper w : shadowOf((Application) context()).getRegisteredReceivers()) {
            // A receiver's enclosing class shows which code registered it. The assertion message
            // prints that class when one from the unit or WLANListener is left.
            Class<?> owner = w.getBroadcastReceiver().getClass().getEnclosingClass();
            assertTrue(String.valueOf(owner), owner != BTMeetingDetailUnit.class && owner != WLANListener.class);
        }
    }

    /** liufang, who confirmed attending, opens the sign-in message at the given latitude. */
    private BTMeetingDetailUnit attendingAt(String lat) throws Exception {
        System.setProperty("location.lat", lat);
        // Location and camera permissions are granted before the unit is built, so no permission
        // dialog interrupts.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        loginAs("liufang");
        // Adds a sign-in push to user 103 for meeting 1, with pageSign "1". As the last match, it
        // is the one open picks.
        store().push("103", null, "会议开始签到：期末工作布置会", "BTMeetingDetailUnit", "2", "meetings", "1").put("pageSign", "1");
        BTMeetingDetailUnit u = open("103", "1");
        waitFor(() -> u.findViewById(R.id.tv_signIn) != null && "未签到".equals(Ui.text(u, R.id.tv_signIn)));
        // Lets remaining queued work run before the caller taps the sign-in button.
        settle();
        return u;
    }

    /** The scanner the unit opened sees the code, and its result goes back to the unit. */
    private void scan(Activity u, String code) {
        // Set before the scanner is built from the unit's pending intent.
        System.setProperty("camera.qr", code);
        QRScanActivity scanner = Ui.answer(u, QRScanActivity.class);
        settle();
        // The second settle lets the unit handle the returned code and its sign-in request.
        Ui.returnResult(u, scanner);
        settle();
    }

    private Map<String, Object> attendee(String meetingId, String userId) {
        // Unchecked cast of the meeting's attendees list. Returns null when the user is not among
        // them.
        for (Map<String, Object> a : (List<Map<String, Object>>) store().get("meetings", meetingId).get("attendees")) {
            if (userId.equals(a.get("user_id"))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> lastPush(String to) {
        Map<String, Object> last = null;
        for (Map<String, Object> p : store().all("pushes")) {
            // Ends on the last push in store order to that receiver, or null if there is none.
            last = to.equals(p.get("accept_person")) ? p : last;
        }
        return last;
    }
}
