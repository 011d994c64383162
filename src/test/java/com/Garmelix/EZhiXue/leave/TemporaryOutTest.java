package com.Garmelix.EZhiXue.leave;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTTemporaryOutRemindUnit;
import com.Garmelix.EZhiXue.activity.TemporaryOutActivity;
import com.Garmelix.EZhiXue.activity.TemporaryOutAddActivity;
import com.Garmelix.EZhiXue.activity.TemporaryOutDetailActivity;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TemporaryOutTest extends LeaveTestBase {

    /** The phone stands at the school's sign-in point (as the server gives it), or far away. */
    private void at(boolean school) throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Map<String, Object> reply = server.call("/mobileCampus/attendance/queryTude", "token", SpUtils.readStringValue(context(), "token"));
        Map<String, Object> point = ((List<Map<String, Object>>) reply.get("rst")).get(0);
        System.setProperty("location.lat", school ? (String) point.get("latitude") : "39.9");
        System.setProperty("location.lng", school ? (String) point.get("longitude") : "116.4");
    }

    /** The return reminder as the home feed opens it (the extras the screen reads). */
    private Intent reminder() {
        Map<String, Object> p = store().get("pushes", "leave-11");
        return new Intent(context(), BTTemporaryOutRemindUnit.class).putExtra("pageSign", (String) p.get("pageSign"))
                .putExtra("id", (String) p.get("id")).putExtra("message_type", (String) p.get("message_type"))
                .putExtra("linked_id", (String) p.get("linked_id"));
    }

    /** Whether anything still listens for the map SDK's or the Wi-Fi switch's broadcasts. */
    private boolean listening() {
        Application app = (Application) context();
        return shadowOf(app).hasReceiverForIntent(new Intent("network error"))
                || shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @After
    public void leaveSchool() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    // TEMPOUT-01
    @Test
    public void listsMyOutings() throws Exception {
        loginAs("wangqiang");
        Activity a = start(TemporaryOutActivity.class);
        assertEquals(1, count(a, R.id.rv_temOutside));
    }

    // TEMPOUT-01: a row tapped while the pulled-down list is still on its way
    @Test
    public void aRowTappedWhileTheListReloadsDoesNotCrash() throws Exception {
        loginAs("wangqiang");
        Activity a = start(TemporaryOutActivity.class);
        View row = item(a.findViewById(R.id.rv_temOutside), 0);
        View refresh = a.findViewById(R.id.swipeRefreshLayout);
        drag(refresh, 300);
        tap(row);
        assertEquals(1, count(a, R.id.rv_temOutside));
    }

    // TEMPOUT-02, TEMPOUT-03
    @Test
    public void appliesForAnOuting() throws Exception {
        loginAs("wangqiang");
        Activity a = start(TemporaryOutAddActivity.class);
        tap(a, R.id.rl_startTime);
        pickTime(day(1, 9));
        tap(a, R.id.rl_endTime);
        pickTime(day(1, 11));
        assertEquals("2小时", text(a, R.id.tv_time));
        type(a, R.id.et_reason, "去区教育局开会");
        tap(a, R.id.btn_submit);
        Map<String, Object> o = store().get("outings", "3");
        assertEquals("去区教育局开会", o.get("apply_reason"));
        assertEquals("2", o.get("span_hour"));
        assertEquals("3", pushTo("101", "BTTemporaryOutUnit").get("linked_id"));
    }

    // TEMPOUT-02: a new start time drops the duration of the old pair
    @Test
    public void aNewStartTimeDropsTheOldDuration() throws Exception {
        loginAs("wangqiang");
        Activity a = start(TemporaryOutAddActivity.class);
        tap(a, R.id.rl_startTime);
        pickTime(day(1, 9));
        tap(a, R.id.rl_endTime);
        pickTime(day(1, 11));
        assertEquals("2小时", text(a, R.id.tv_time));
        tap(a, R.id.rl_startTime);
        pickTime(day(1, 8));
        assertEquals("请选择开始和结束时间", text(a, R.id.tv_time));
    }

    // TEMPOUT-04: back within the school's range; away from it the return is refused
    @Test
    public void confirmsReturnOnlyAtSchool() throws Exception {
        loginAs("wangqiang");
        Activity list = start(TemporaryOutActivity.class);
        at(false);
        tap(item(list.findViewById(R.id.rv_temOutside), 0));
        Activity far = follow(list, TemporaryOutDetailActivity.class);
        tap(far, R.id.rightlayout);
        assertEquals("不在学校范围内", toast());
        at(true);
        tap(item(list.findViewById(R.id.rv_temOutside), 0));
        Activity a = follow(list, TemporaryOutDetailActivity.class);
        assertEquals("未归校", text(a, R.id.tv_confirm));
        tap(a, R.id.rightlayout);
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-04: the school has two points and the phone stands at the first
    @Test
    public void confirmsReturnAtASchoolPointThatIsNotTheLast() throws Exception {
        loginAs("wangqiang");
        Activity list = start(TemporaryOutActivity.class);
        at(true);
        addSchoolPointAfterTheFirst();
        tap(item(list.findViewById(R.id.rv_temOutside), 0));
        tap(follow(list, TemporaryOutDetailActivity.class), R.id.rightlayout);
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-04: on first run the location permission is granted in the dialog the screen asks with
    @Test
    public void confirmsReturnAfterGrantingLocationInTheDialog() throws Exception {
        loginAs("wangqiang");
        Activity list = start(TemporaryOutActivity.class);
        at(true);
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(item(list.findViewById(R.id.rv_temOutside), 0));
        ActivityController<TemporaryOutDetailActivity> c = Robolectric.buildActivity(TemporaryOutDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        grantAskedPermissions(c.get());
        tap(c.get(), R.id.rightlayout);
        c.pause().stop().destroy();
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-04: the closed screen no longer listens for the map SDK's and the Wi-Fi switch's broadcasts
    @Test
    public void theClosedDetailStopsListening() throws Exception {
        loginAs("wangqiang");
        Activity list = start(TemporaryOutActivity.class);
        at(true);
        tap(item(list.findViewById(R.id.rv_temOutside), 0));
        ActivityController<TemporaryOutDetailActivity> c = Robolectric.buildActivity(TemporaryOutDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        settle();
        c.pause().stop().destroy();
        assertFalse(listening());
    }

    // TEMPOUT-05
    @Test
    public void approvesAnOuting() throws Exception {
        loginAs("zhanglin");
        Activity a = open("leave-9");
        assertEquals("取快递", text(a, R.id.tv_reason));
        tap(a, R.id.btn_disagree);
        assertEquals("审核意见不可为空", toast());
        type(a, R.id.et_opinion, "同意，速去速回");
        tap(a, R.id.btn_agree);
        assertEquals("1", store().get("outings", "2").get("apply_result"));
        assertEquals("1", pushTo("103", "BTTemporaryOutUnit").get("pageSign"));
    }

    // TEMPOUT-06
    @Test
    public void confirmsReturnFromTheReminder() throws Exception {
        loginAs("wangqiang");
        at(true);
        Activity a = open("leave-11");
        tap(a, R.id.rightlayout);
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-06: on first run the location permission is granted in the dialog the reminder asks with
    @Test
    public void confirmsReturnFromTheReminderAfterGrantingLocationInTheDialog() throws Exception {
        loginAs("wangqiang");
        at(true);
        shadowOf((Application) context()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = open("leave-11");
        grantAskedPermissions(a);
        tap(a, R.id.rightlayout);
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-06: the school has two points and the phone stands at the first
    @Test
    public void confirmsReturnFromTheReminderAtASchoolPointThatIsNotTheLast() throws Exception {
        loginAs("wangqiang");
        at(true);
        addSchoolPointAfterTheFirst();
        tap(open("leave-11"), R.id.rightlayout);
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-06: the return tapped once the distance is known but before the outing has arrived
    @Test
    public void aReturnTappedBeforeTheOutingArrivesDoesNotCrash() throws Exception {
        loginAs("wangqiang");
        at(true);
        Application app = (Application) context();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<BTTemporaryOutRemindUnit> c = Robolectric.buildActivity(BTTemporaryOutRemindUnit.class, reminder()).setup();
        settle();
        // The location is granted in the dialog; from here the main looper runs one task at a time.
        grantAskedPermissionsWithoutSettling(c.get());
        // The fix asks for the settings; their reply computes the distance and asks for the outing,
        // whose reply is a later task.
        Field settings = BTTemporaryOutRemindUnit.class.getDeclaredField("model");
        settings.setAccessible(true);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (settings.get(c.get()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the sign-in settings");
            }
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        c.get().findViewById(R.id.rightlayout).performClick();
        settle();
        tap(c.get(), R.id.rightlayout);
        c.pause().stop().destroy();
        assertEquals("1", store().get("outings", "1").get("confirm_status"));
    }

    // TEMPOUT-06: the closed reminder no longer listens for the map SDK's and the Wi-Fi switch's broadcasts
    @Test
    public void theClosedReminderStopsListening() throws Exception {
        loginAs("wangqiang");
        at(true);
        ActivityController<BTTemporaryOutRemindUnit> c = Robolectric.buildActivity(BTTemporaryOutRemindUnit.class, reminder()).setup();
        settle();
        c.pause().stop().destroy();
        assertFalse(listening());
    }
}
