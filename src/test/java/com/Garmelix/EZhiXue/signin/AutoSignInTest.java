/*
 * Exercises the automatic sign-in service under Robolectric by steering its inputs from the tests.
 * The location.lat system property moves the device; 22.600000 is away from school in these tests.
 * Most tests clear the local SignIn table through MyApplication.xdb, create SignInService with a
 * ServiceController, and then wait for a teacherSigns row for user 101 or check that none exists.
 * Idling the main looper for a set time brings the service's queued refreshes due. Swapping the
 * connectivity shadow, expiring sessions or breaking the settings route makes a first attempt
 * fail, so the tests can check that a later one behaves correctly.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.SignInWaySettingActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.SignIn;
import com.Garmelix.EZhiXue.server.SignInRoutes;
import com.Garmelix.EZhiXue.service.SignInService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Automatic sign-in (SIGN-17, SIGN-18): the way setting starts the service, which signs in once a section is open at school. */
public class AutoSignInTest extends SignInTestBase {

    @Test
    public void choosingAutomaticStartsTheService() throws Exception {
        loginWithPermissions("zhanglin");
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the home screen alone starts no service, so a service started later can only
        // come from the way setting.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The "way" extra preselects manual sign-in, so choosing automatic and confirming is a
        // real change.
        Activity way = Robolectric.buildActivity(SignInWaySettingActivity.class,
                new Intent(context(), SignInWaySettingActivity.class).putExtra("way", "手动签到")).setup().get();
        way.findViewById(R.id.rl_auto).performClick();
        way.findViewById(R.id.btn_sure).performClick();
        assertEquals(SignInService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The home activity set up by this test is taken down through its lifecycle at the end.
        home.pause().stop().destroy();
    }

    @Test
    public void signsInOncePerSectionAtSchool() throws Exception {
        loginWithPermissions("zhanglin");
        // Emptying the local SignIn table first lets the findFirst check below show that this run
        // wrote a row.
        MyApplication.xdb.delete(SignIn.class);
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        waitFor(() -> store().find("teacherSigns", "user_id", "101") != null);
        Map<String, Object> sign = store().find("teacherSigns", "user_id", "101");
        // The uploaded sign carries the same fixed address that OutSignInTest expects for the
        // default position.
        assertEquals("广东省深圳市福田区福华路1号", sign.get("address"));
        // findFirst can throw a checked exception, which the lambda cannot pass on, so it is
        // rethrown as an AssertionError.
        waitFor(() -> {
            try {
                return MyApplication.xdb.findFirst(SignIn.class) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        service.destroy();
    }

    @Test
    public void staysQuietAwayFromSchool() throws Exception {
        loginWithPermissions("zhanglin");
        // 22.600000 is outside the school range, so no teacherSigns row for 101 may appear.
        System.setProperty("location.lat", "22.600000");
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        settle();
        assertNull(store().find("teacherSigns", "user_id", "101"));
        service.destroy();
    }

    /** SIGN-18: in range once with no network, then out of it when the network is back. */
    @Test
    public void staysQuietOnceTheTeacherHasLeftTheRange() throws Exception {
        loginWithPermissions("zhanglin");
        MyApplication.xdb.delete(SignIn.class);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the first pass, made in range, cannot upload.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        settle();
        // The network comes back and, at the same moment, the position moves out of range.
        shadowOf(cm).setActiveNetworkInfo(online);
        System.setProperty("location.lat", "22.600000");
        // Idling ten seconds brings the next queued refresh due; it must use the new position and
        // not sign in from the earlier in-range reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertNull(store().find("teacherSigns", "user_id", "101"));
        service.destroy();
    }

    /** SIGN-18: the service ended away from school signs nobody in when its queued refresh comes due. */
    @Test
    public void staysQuietOnceTheServiceIsDestroyed() throws Exception {
        loginWithPermissions("zhanglin");
        MyApplication.xdb.delete(SignIn.class);
        System.setProperty("location.lat", "22.600000");
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        settle();
        // Destroying the service comes before the position returns in range.
        service.destroy();
        // Clearing the property puts the device back in range, so any refresh still queued by the
        // destroyed service would sign in; the assertion shows that none does.
        System.clearProperty("location.lat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertNull(store().find("teacherSigns", "user_id", "101"));
    }

    /** SIGN-18: an upload turned down for an expired session is not kept as signed, so it is sent again. */
    @Test
    public void signsInAgainAfterATurnedDownUpload() throws Exception {
        loginWithPermissions("zhanglin");
        MyApplication.xdb.delete(SignIn.class);
        System.setProperty("location.lat", "22.600000");
        ServiceController<SignInService> service = Robolectric.buildService(SignInService.class).create();
        settle();
        // The session is expired first. Clearing the property then moves the device in range, so
        // the refresh one second later uploads with a session the server turns down.
        store().expireSessions();
        System.clearProperty("location.lat");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // The turned-down upload leaves no local SignIn row.
        assertNull(MyApplication.xdb.findFirst(SignIn.class));
        // Logging in again gives a valid session; idling ten seconds lets the retried upload go
        // through.
        loginAs("zhanglin");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> store().find("teacherSigns", "user_id", "101") != null);
        service.destroy();
    }

    /** SIGN-18: the settings request fails when the service starts; it is asked again later and the teacher is signed in. */
    @Test
    public void signsInAfterTheFirstSettingsRequestFails() throws Exception {
        loginWithPermissions("zhanglin");
        MyApplication.xdb.delete(SignIn.class);
        // Every request to the settings route throws until the finally block adds the normal
        // sign-in routes back, even if creating the service fails.
        server.on("/mobileCampus/attendance/queryTude", req -> {
            throw new IllegalStateException("server down");
        });
        ServiceController<SignInService> service;
        try {
            service = Robolectric.buildService(SignInService.class).create();
            settle();
        } finally {
            new SignInRoutes().add(server);
        }
        // The failed settings request leaves the teacher unsigned when the service starts.
        assertNull(store().find("teacherSigns", "user_id", "101"));
        // Ten seconds later the settings are asked for again and the sign-in goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> store().find("teacherSigns", "user_id", "101") != null);
        service.destroy();
    }
}
