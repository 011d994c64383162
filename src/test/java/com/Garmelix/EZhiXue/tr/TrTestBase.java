package com.Garmelix.EZhiXue.tr;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTTeachingAndResearchManagementUnit;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Teaching and research tests: a user's screens, taps and reads; the screens close after each test (they leave the event bus). */
public abstract class TrTestBase extends AppTestBase {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent());
    }

    /** Starts the screen the activity asked for last. */
    protected <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !c.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " but was " + intent);
        }
        return start(c, intent);
    }

    /** The screen a home-feed message opens, with the feed's extras. */
    protected Activity fromFeed(String pushId) throws Exception {
        Map<String, Object> p = store().get("pushes", pushId);
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + p.get("class_name"));
        return start(c, new Intent().putExtra("id", (String) p.get("id")).putExtra("pageSign", (String) p.get("pageSign"))
                .putExtra("message_type", (String) p.get("message_type")).putExtra("linked_id", (String) p.get("linked_id")));
    }

    /** The unit's home screen of a logged-in teacher, as the More tile opens it. */
    protected BTTeachingAndResearchManagementUnit unit(String loginName) throws Exception {
        loginAs(loginName);
        return start(BTTeachingAndResearchManagementUnit.class);
    }

    /** Taps the index-th module tile of the unit (研学管理, 与我相关, 签到确认, 去评价, 数据统计...). */
    protected <T extends Activity> T tile(Activity unit, int index, Class<T> c) {
        row(unit.findViewById(R.id.rv_model), index).performClick();
        return next(unit, c);
    }

    /** An open course on the day (yyyy-MM-dd) between start and end (HH:mm), by the teacher with this user id: the day's only one. */
    protected Map<String, Object> courseOn(String day, String title, String teacherId, String start, String end) {
        store().all("trCourses").removeIf(c -> day.equals(c.get("class_time")));
        Map<String, Object> c = new LinkedHashMap<>(store().get("trCourses", "3"));
        c.remove("id");
        c.put("title", title);
        c.put("class_time", day);
        c.put("start_time", start);
        c.put("end_time", end);
        c.put("teacher_id", teacherId);
        c.put("teacherName", store().get("users", teacherId).get("name"));
        return store().insert("trCourses", c);
    }

    private HttpServer down;

    /** The campus server fails every request (500) until serverUp(). */
    protected void serverDown() throws IOException {
        down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        down.start();
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        System.setProperty("https.proxyPort", String.valueOf(down.getAddress().getPort()));
        ShadowToast.reset();
    }

    @After
    public void serverUp() {
        if (down != null) {
            server.useAsProxy();
            down.stop(0);
            down = null;
        }
    }

    /** Waits until the app tells of the failed request. */
    static void waitForServerError() {
        waitFor(() -> ShadowToast.showedToast("服务异常"));
    }

    /** Drags a pull-to-refresh list by dy (positive pulls down at the top, negative up at the end) and lets the request finish. */
    static void pull(View refresh, int dy) {
        for (int i = 0; dy < 0 && i < ((ViewGroup) refresh).getChildCount(); i++) {
            View scroll = ((ViewGroup) refresh).getChildAt(i);
            if (scroll instanceof ScrollView) {
                scroll.scrollTo(0, ((ScrollView) scroll).getChildAt(0).getHeight());
            }
        }
        drag(refresh, dy);
        settle();
    }

    protected static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    protected static String hm(long offsetMinutes) {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The row at position of a list, after laying the list out. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment page at index of the pager, after selecting it as a tab tap does. */
    static View page(Activity a, int pagerId, int index) {
        ViewPager pager = (ViewPager) a.findViewById(pagerId);
        pager.setCurrentItem(index);
        settle();
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return f.getView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void typeInDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /** Taps the text shown in the dialog or picker on top. */
    static void tapInDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
