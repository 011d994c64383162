package com.Garmelix.EZhiXue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.server.CampusServer;
import com.Garmelix.EZhiXue.server.Store;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's tests: the campus-server stand-in runs once per JVM with the JVM proxy
 * pointed at it, and its store is read again from the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The login path of the campus host the seed's area names. */
    protected static final String LOGIN_PATH = "/mobileCampus/user/login";

    protected CampusServer server;
    private static CampusServer running;

    @Before
    public void startServer() throws Exception {
        server = running = CampusServer.shared();
        server.useAsProxy();
        server.reset();
        // FileProvider keeps its roots for the JVM; each test has a new storage folder.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** xUtils keeps each database open for the JVM; closing it lets the next test start empty. */
    @After
    public void closeDatabase() throws Exception {
        if (MyApplication.xdb != null) {
            MyApplication.xdb.close();
        }
    }

    /** The server's data, for setting up records and checking what the app stored. */
    protected Store store() {
        return server.store();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The school's sign-in setting gets a second point, far from the first, after it. */
    protected void addSchoolPointAfterTheFirst() {
        Map<String, Object> setting = store().find("signSettings", "school_id", "1");
        setting.put("latitude", setting.get("latitude") + ",39.9");
        setting.put("longitude", setting.get("longitude") + ",116.4");
    }

    /**
     * Grants what the screen last asked for in the system's permission dialog: the screen pauses
     * under the dialog, gets the grant and resumes.
     */
    protected void grantAskedPermissions(Activity a) {
        grantAskedPermissionsWithoutSettling(a);
        settle();
    }

    /** The same grant, leaving what it starts on the main looper for the test to run. */
    protected void grantAskedPermissionsWithoutSettling(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf((Application) context()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(a);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        phone.callActivityOnResume(a);
    }

    /** Chooses the seed's first area, as the area picker on the login screen does. */
    protected Map<String, Object> chooseArea() throws Exception {
        Map<String, Object> province = store().all("areas").get(0);
        Map<String, Object> city = ((List<Map<String, Object>>) province.get("list")).get(0);
        Map<String, Object> area = ((List<Map<String, Object>>) city.get("list")).get(0);
        Context c = context();
        SpUtils.saveStringValue(c, "area", "" + province.get("name") + city.get("name") + area.get("name"));
        SpUtils.saveStringValue(c, "ip", (String) area.get("ip_port"));
        SpUtils.saveStringValue(c, "org_id", (String) area.get("org_id"));
        SpUtils.saveStringValue(c, "party_url", (String) area.get("party_url"));
        GlobalUrl.updateAllUrl((String) area.get("ip_port"));
        return area;
    }

    /**
     * A logged-in session: logs the seed user in on the server and stores the reply as
     * LoginActivity does. Returns the reply's user (rst[0], with its token).
     */
    protected Map<String, Object> loginAs(String loginName) throws Exception {
        chooseArea();
        Map<String, Object> user = store().find("users", "login_name", loginName);
        Map<String, Object> reply = server.call(LOGIN_PATH, "login_name", loginName, "password", (String) user.get("password"));
        Map<String, Object> rst = ((List<Map<String, Object>>) reply.get("rst")).get(0);
        Context c = context();
        MyApplication.isLogin = true;
        save(c, "token", rst.get("token"));
        save(c, "user_id", rst.get("user_id"));
        save(c, "teacher_id", rst.get("teacher_id"));
        save(c, "userName", loginName);
        save(c, "name", rst.get("name"));
        save(c, "password", user.get("password"));
        save(c, "photo", rst.get("photo"));
        save(c, "position", rst.get("position_name"));
        save(c, "flag", reply.get("flag"));
        save(c, "school_id", rst.get("school_id"));
        save(c, "schoolName", rst.get("school_name"));
        save(c, "signInStudentFlag", reply.get("studentAttendanceSign"));
        save(c, "markFlag", reply.get("mark"));
        save(c, "academicWork", reply.get("academicWork"));
        save(c, "onlinePreviewUrl", reply.get("onlinePreviewUrl"));
        save(c, "masterFlag", reply.get("masterFlag"));
        if ("1".equals(reply.get("masterFlag"))) {
            Map<String, Object> master = ((List<Map<String, Object>>) rst.get("masterInfo")).get(0);
            save(c, "classId", master.get("classId"));
            save(c, "gradeId", master.get("gradeId"));
            save(c, "className", master.get("className"));
            save(c, "gradeName", master.get("gradeName"));
        }
        GlobalValue.token = (String) rst.get("token");
        GlobalValue.user_id = (String) rst.get("user_id");
        GlobalValue.teacher_id = (String) rst.get("teacher_id");
        GlobalValue.userName = loginName;
        GlobalValue.name = (String) rst.get("name");
        GlobalValue.password = (String) user.get("password");
        GlobalValue.photo = (String) rst.get("photo");
        GlobalValue.position = (String) rst.get("position_name");
        GlobalValue.flag = (String) reply.get("flag");
        return rst;
    }

    private static void save(Context c, String key, Object value) {
        SpUtils.saveStringValue(c, key, value == null ? null : String.valueOf(value));
    }

    /** Runs the main looper (where replies are delivered) until cond holds; fails after 20 s (a loaded machine is slow). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            sleep(10);
        }
    }

    /** Drags v by dy from y 400 as a finger does (positive pulls down, negative pulls up). */
    protected static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
    }

    /** Lets pending requests finish: runs the main looper until it and the server have been quiet for 300 ms. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || !running.idleFor(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
