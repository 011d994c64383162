/*
 * Tests launch, login, switching accounts, logout and opening a push, all against the fake store.
 * The find, tap and nextStarted helpers are used by other test classes too. find searches the view
 * tree for text, tap passes the click to whatever would really handle it, and nextStarted waits
 * for an activity to be started and then takes that intent. The private login helper fills the
 * form and submits it, and each test then follows the intents that are started, the toasts, and
 * the token and user_id kept by SpUtils.
 */
package com.Garmelix.EZhiXue.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AccountSwiftActivity;
import com.Garmelix.EZhiXue.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXue.activity.LoginActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.MySettingActivity;
import com.Garmelix.EZhiXue.activity.SplashActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.receiver.MyReceiver;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, login and session (SHELL-01 to 08). */
public class ShellTest extends AppTestBase {

    /** The view showing exactly this text under root, or null. */
    public static View find(View root, String text) {
        // A depth-first search that checks each view before its children and returns the first
        // exact match in child order. Only TextViews and their subclasses can match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps a shown view as a finger would: its nearest clickable ancestor, or its row in a list. */
    public static void tap(View view) {
        // Climbs the parents until it reaches one that is not a View, which is where the tree ends
        // at its root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // Being a row in an AdapterView is checked before click listeners. That way a list row
            // gets an item click, as it would from a finger, rather than being skipped because the
            // row itself has no listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // Neither a clickable ancestor nor a list row was found, so the tap would do nothing.
        throw new AssertionError("nothing to tap at " + view);
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        tap(v);
    }

    public static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent in place while waiting. Then getNextStartedActivity takes it,
        // so each started intent is returned only once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private LoginActivity login(String user, String password) {
        // Each call builds a new login screen and returns it, so a caller can check what that
        // screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void launchAutoLogsInWithTheStoredUserOrGoesToLogin() throws Exception {
        // No user is stored yet, so the splash sends the user to login.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        loginAs("zhanglin");
        String oldToken = SpUtils.readStringValue(context(), "token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // A new token shows that the splash logged in again with the stored account, not just read
        // the old token.
        assertNotEquals(oldToken, SpUtils.readStringValue(context(), "token"));
    }

    @Test
    public void areaChoiceSetsTheServerAndLoginOpensTheHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_area).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "东海省") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String name : new String[]{"东海省", "青州市", "明湖区", "确定"}) {
            // The province, city and district are tapped in order, then the confirm button.
            // tv_area shows the three names joined, and the chosen area sets the server's login
            // URL.
            tap(picker.getWindow().getDecorView(), name);
        }
        assertEquals("东海省青州市明湖区", ((TextView) login.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("http://campus.example:8088/mobileCampus/user/login", GlobalUrl.LOGIN_URL);

        ((EditText) login.findViewById(R.id.username)).setText("zhanglin");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Logging in as this account stores user id 101.
        assertEquals("101", SpUtils.readStringValue(context(), "user_id"));
    }

    @Test
    public void areaPickerKeepsItsColumnsBesideAProvinceWithoutCities() throws Exception {
        Map<String, Object> empty = new HashMap<>();
        empty.put("id", "2");
        empty.put("name", "西山省");
        // A province with no cities is added at the front of the store's list of areas, so it is
        // the one the picker selects at first.
        store().all("areas").add(0, empty);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_area).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "西山省") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // While the empty province is selected, the city column shows none of the other province's
        // cities. Choosing that province then fills in its cities and districts.
        assertNull(find(picker.getWindow().getDecorView(), "青州市"));
        for (String name : new String[]{"东海省", "青州市", "明湖区", "确定"}) {
            tap(picker.getWindow().getDecorView(), name);
        }
        assertEquals("东海省青州市明湖区", ((TextView) login.findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void loginRefusesAWrongPasswordAnEmptyFieldAndAMissingArea() throws Exception {
        // The empty password is checked before the area, and a missing area is checked before any
        // request is made. Only after chooseArea does the wrong password reach the server.
        login("zhanglin", "");
        assertEquals(context().getString(R.string.Password_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        login("zhanglin", "123456");
        assertEquals("请先选择学校区域", ShadowToast.getTextOfLatestToast());

        chooseArea();
        LoginActivity wrong = login("zhanglin", "654321");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets the rest of the failed reply be handled before the test checks that nothing
        // was started and no token was stored.
        settle();
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals("", SpUtils.readStringValue(context(), "token"));
    }

    @Test
    public void savedAccountFillsTheFormOrIsDeleted() throws Exception {
        chooseArea();
        // The first login saves the account. The second login screen is then made so it can offer
        // that account.
        nextStarted(login("zhanglin", "123456"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_swift2).performClick();
        settle();
        // The saved-accounts list opens in its own window, which is taken to be the last one
        // added.
        java.util.List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View list = windows.get(windows.size() - 1);
        tap(list, "zhanglin");
        // Picking the saved account fills in its stored password.
        assertEquals("123456", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void switchingAccountLogsInAsTheOtherUser() throws Exception {
        chooseArea();
        nextStarted(login("wangqiang", "123456"));
        // Logging in twice leaves both accounts saved, with user 101 as the current one, so the
        // switch screen can offer 102.
        nextStarted(login("zhanglin", "123456"));
        AccountSwiftActivity swift = Robolectric.buildActivity(AccountSwiftActivity.class).setup().get();
        settle();
        tap(swift.findViewById(R.id.rv_account), "wangqiang");
        assertEquals(MainActivity.class.getName(), nextStarted(swift).getComponent().getClassName());
        // Picking the other account logs in again as that user, and the stored user id changes to
        // 102.
        assertEquals("102", SpUtils.readStringValue(context(), "user_id"));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        loginAs("zhanglin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.rl_setting).performClick();
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, nextStarted(main)).setup().get();
        setting.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }

    @Test
    public void openedPushLogsInAndOpensItsScreen() throws Exception {
        loginAs("zhanglin");
        // The receiver is called directly with the intent for an opened notification. It starts
        // MainActivity from the application, not from an activity, so the intent is read from the
        // application's shadow.
        new MyReceiver().onReceive(context(), noticePush());
        waitFor(() -> shadowOf(getApplication()).peekNextStartedActivity() != null);
        Intent main = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home built from that intent goes on to open the screen the push names, which gets
        // the push's linked_id.
        Intent unit = nextStarted(home);
        assertEquals(BTNoticeDetailUnit.class.getName(), unit.getComponent().getClassName());
        assertEquals("1", unit.getStringExtra("linked_id"));
        // Opening the push also logs in again, so a token is stored.
        assertTrue(SpUtils.readStringValue(context(), "token").length() > 0);
    }

    /** SHELL-08 with no network: the auto-login is not sent and a notice says so. */
    @Test
    public void anOpenedPushWithNoNetworkSaysSo() throws Exception {
        loginAs("zhanglin");
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new MyReceiver().onReceive(context(), noticePush());
        settle();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        // With no network, the receiver starts nothing and only the toast shows.
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
    }

    /** A notice's push as the notification bar opens it. */
    private static Intent noticePush() {
        // The extra is the JSON the receiver reads. class_name names the screen, linked_id is
        // passed on to it, and pushId, pageSign and message_type go with them.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"class_name\":\"BTNoticeDetailUnit\",\"pushId\":\"1\",\"pageSign\":\"1\",\"linked_id\":\"1\",\"message_type\":\"0\"}");
    }

    private static android.app.Application getApplication() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
