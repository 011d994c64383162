/*
 * Checks punching in on the sign-in screen for different places, times and section setups. The
 * place comes from the location.lat and location.lng system properties, which the base class
 * clears after every test, and the server's time comes from SignInRoutes.clock. Each test opens
 * the screen through open, which keeps its ActivityController in screen so that leave can destroy
 * it afterwards. Success or refusal is read from the latest toast and from the teacherSigns row
 * stored for user 101.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTSignInUnit;
import com.Garmelix.EZhiXue.server.SignInRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Punching in (SIGN-01 to SIGN-03): at the school, away from it, and in one of two overlapping sections. */
public class TeacherSignInTest extends SignInTestBase {

    /**
     * Set by open; leave and closingTheScreenEndsItsClock use it to run the rest of the lifecycle.
     */
    private ActivityController<BTSignInUnit> screen;

    @Before
    public void login() throws Exception {
        loginWithPermissions("zhanglin");
    }

    @org.junit.After
    public void leave() {
        // A screen that the test has already destroyed is skipped, so destroy never runs twice.
        if (!screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    private Activity open() {
        screen = Robolectric.buildActivity(BTSignInUnit.class).setup();
        return screen.get();
    }

    @Test
    public void signsInInsideTheSchoolRange() {
        Activity a = open();
        // The area text turns into the school's name when a fix falls inside the range; tests wait
        // for it before tapping sign-in.
        waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
        a.findViewById(R.id.rl_attend).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> sign = store().find("teacherSigns", "user_id", "101");
        assertEquals("明湖实验小学", sign.get("address"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesOutsideTheRange() {
        // The latitude is moved before opening, so the first fix is outside the range and the area
        // shows an address starting with 广东省.
        System.setProperty("location.lat", "22.600000");
        Activity a = open();
        waitFor(() -> text(a, R.id.tv_area).startsWith("广东省"));
        // settle lets pending work run out before the tap.
        settle();
        a.findViewById(R.id.rl_attend).performClick();
        assertEquals("不在打卡范围内", ShadowToast.getTextOfLatestToast());
        // A refused sign-in stores nothing for user 101.
        assertNull(store().find("teacherSigns", "user_id", "101"));
    }

    /** SIGN-02: inside the range once, then out of it while the fixes go on. */
    @Test
    public void refusesOnceTheTeacherLeavesTheRange() {
        Activity a = open();
        waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
        // The latitude moves after the in-range fix; advancing the main looper by one second lets
        // the next fix arrive from the new place.
        System.setProperty("location.lat", "22.600000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(a, R.id.tv_area).startsWith("广东省"));
        a.findViewById(R.id.rl_attend).performClick();
        assertEquals("不在打卡范围内", ShadowToast.getTextOfLatestToast());
        assertNull(store().find("teacherSigns", "user_id", "101"));
    }

    /** SIGN-02: on the school's Wi-Fi 200 m from the first of two points, each with a 100 m range. */
    @Test
    public void signsInOnTheSchoolWifiNearAPointThatIsNotTheLast() {
        addSchoolPointAfterTheFirst();
        // Two comma-separated radii, one for each point, both 100 metres.
        store().find("signSettings", "school_id", "1").put("radius", "100,100");
        System.setProperty("location.lat", "22.545000");
        System.setProperty("location.lng", "114.058100");
        DhcpInfo dhcp = new DhcpInfo();
        // Packs the four octets with the first in the lowest byte, the order DhcpInfo uses: 192 +
        // 168·256 + 1·65536 + 1·16777216, which reads back as 192.168.1.1.
        dhcp.serverAddress = 192 | 168 << 8 | 1 << 16 | 1 << 24;
        // The shadow WifiManager hands this DhcpInfo to the screen when it asks.
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Activity a = open();
        waitFor(() -> text(a, R.id.tv_area).startsWith("广东省"));
        settle();
        a.findViewById(R.id.rl_attend).performClick();
        waitFor(a::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    /** SIGN-02: a remark typed in the popup and then cleared is not sent. */
    @Test
    public void signsInWithoutARemarkClearedInThePopup() {
        Activity a = open();
        waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
        a.findViewById(R.id.rl_remark).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView remark = d.findViewById(R.id.et_signin_remark);
        remark.setText("路上堵车");
        // Typing and then clearing leaves the field empty; the check expects the stored remark to
        // be null, not an empty string.
        remark.setText("");
        d.findViewById(R.id.iv_sure).performClick();
        waitFor(a::isFinishing);
        assertNull(store().find("teacherSigns", "user_id", "101").get("remark"));
    }

    /** Sections are given to the minute: at 11:59:30 上午 (00:00–11:59) is still open. */
    @Test
    public void signsInTheLastMinuteOfASection() {
        ZoneId zone = ZoneId.systemDefault();
        // Fixes the server clock at 11:59:30 today in the local zone; the finally puts the system
        // clock back so that later tests see real time.
        SignInRoutes.clock = Clock.fixed(LocalDate.now().atTime(11, 59, 30).atZone(zone).toInstant(), zone);
        try {
            Activity a = open();
            waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
            a.findViewById(R.id.rl_attend).performClick();
            waitFor(a::isFinishing);
            assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
            // The sign goes to section 1, the one whose end is 11:59.
            assertEquals("1", store().find("teacherSigns", "user_id", "101").get("punch_clock_id"));
        } finally {
            SignInRoutes.clock = Clock.systemDefaultZone();
        }
    }

    /** SIGN-01: the screen's clock thread ends when the screen is closed. */
    @Test
    public void closingTheScreenEndsItsClock() throws Exception {
        // Threads alive before opening are recorded, so the search below can only find the clock
        // that this screen started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity a = open();
        waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
        Thread clock = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof BTSignInUnit.TimeThread && !before.contains(t)).findFirst().get();
        screen.pause().stop().destroy();
        // join waits at most five seconds, so a clock that never stops fails the assertion instead
        // of hanging the run.
        clock.join(5000);
        assertFalse(clock.isAlive());
    }

    @Test
    public void picksOneOfOverlappingSections() {
        // An all-day section is added beside the seeded ones, so two sections cover any time of
        // day.
        Map<String, Object> allDay = new java.util.LinkedHashMap<>();
        allDay.put("school_id", "1");
        allDay.put("name", "全天");
        allDay.put("start_time", "00:00");
        allDay.put("end_time", "23:59");
        // insert returns the stored row with its new id, which the final check compares with the
        // sign's section.
        String id = (String) store().insert("punchClocks", allDay).get("id");
        Activity a = open();
        waitFor(() -> "明湖实验小学".equals(text(a, R.id.tv_area)));
        a.findViewById(R.id.rl_attend).performClick();
        // With two sections open, the tap brings up a dialog listing them; the wait needs both the
        // dialog and its list to exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_timesection) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Position 1 is the added section, as the final check on punch_clock_id shows; btn_sign
        // then sends that choice.
        tapItem((ListView) d.findViewById(R.id.lv_timesection), 1);
        d.findViewById(R.id.btn_sign).performClick();
        waitFor(a::isFinishing);
        assertEquals(id, store().find("teacherSigns", "user_id", "101").get("punch_clock_id"));
    }
}
