package com.Garmelix.EZhiXue.signin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Menu;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The sign-in part's tests: a logged-in teacher whose phone grants location and camera. */
public abstract class SignInTestBase extends AppTestBase {

    protected void loginWithPermissions(String loginName) throws Exception {
        loginAs(loginName);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // LoginActivity keeps the login reply's module menu in the database.
        MyApplication.xdb.delete(Menu.class);
        for (Map<String, Object> m : (java.util.List<Map<String, Object>>) store().find("users", "login_name", loginName).get("menu")) {
            Menu menu = new Menu();
            menu.moduleName = (String) m.get("moduleName");
            menu.userId = (String) m.get("userId");
            MyApplication.xdb.save(menu);
        }
    }

    /** Leaves only the 考勤管理 menu, listing the given comma-separated user ids as its managers. */
    protected static void attendanceManagers(String userIds) throws Exception {
        MyApplication.xdb.delete(Menu.class);
        Menu manage = new Menu();
        manage.moduleName = "考勤管理";
        manage.userId = userIds;
        MyApplication.xdb.save(manage);
    }

    @After
    public void backAtSchool() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    /** The intent a home-feed notice opens its screen with. */
    protected Intent notice(Class<?> screen, String className) {
        Map<String, Object> push = store().find("pushes", "class_name", className);
        Context c = context();
        return new Intent(c, screen).putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("linked_id", (String) push.get("linked_id"));
    }

    /** Starts the screen an intent names, as the system does for startActivity. */
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types a keyword into a position search and taps its one result. */
    protected static void pickTheOnlyPlace(Activity search, String keyword) {
        ((TextView) search.findViewById(R.id.query)).setText(keyword);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }
}
