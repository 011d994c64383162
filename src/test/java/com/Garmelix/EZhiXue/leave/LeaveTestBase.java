/*
 * Shared base for the leave tests that drive real screens under Robolectric. start builds each
 * screen with a controller, records it and settles, so closeScreens can tear every started screen
 * down after the test. open and follow move between screens the way the app does: open rebuilds a
 * home-feed message's extras from the store, and follow replays the intent a screen just started.
 * tap, choose and pickTime act on views and dialogs and then settle, so assertions read the state
 * after posted work has run.
 */
package com.Garmelix.EZhiXue.leave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalValue;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the leave part's tests share: starting screens as the app does, tapping, dialogs. */
public abstract class LeaveTestBase extends AppTestBase {

    /**
     * Controllers of every screen started through start, in order; closeScreens walks them after
     * each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent intent = new Intent(context(), c);
        // Extras come as key, value pairs and both are cast to String, so a non-String value
        // throws ClassCastException; a trailing key with no value is dropped because the loop
        // needs i + 1 in range.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return start(c, intent);
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned screen is
        // already showing.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        // Settling here runs what the screen posted while starting, before the caller reads its
        // views.
        settle();
        return controller.get();
    }

    /** Screens leave the event bus when they close; the bus outlives a test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            try {
                // A screen may have finished itself already; the lifecycle calls then throw, and
                // the screen is skipped.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** Opens a home-feed message the way the home page does (class_name and the feed's extras). */
    protected Activity open(String pushId) throws Exception {
        Map<String, Object> p = store().get("pushes", pushId);
        // The stored class_name is appended to GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH; the cast
        // is unchecked, so a wrong class fails only when it is built.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + p.get("class_name"));
        // Each stored field must be a String or null, since start casts every extra to String.
        return start(c, "create_by", p.get("create_user"), "pageSign", p.get("pageSign"), "id", p.get("id"),
                "message_type", p.get("message_type"), "linked_id", p.get("linked_id"), "accept_person", p.get("accept_person"),
                "flag", p.get("flag"), "message_title", p.get("message_title"), "create_date", p.get("create_date"));
    }

    /** The newest message to the user from the named screen. */
    protected Map<String, Object> pushTo(String user, String className) {
        Map<String, Object> found = null;
        // Every match overwrites found, so the last match in the store's order wins; with no match
        // the result is null, and a caller that chains get fails with NullPointerException.
        for (Map<String, Object> p : store().all("pushes")) {
            if (user.equals(p.get("accept_person")) && className.equals(p.get("class_name"))) {
                found = p;
            }
        }
        return found;
    }

    /** Starts the screen the activity asked for last. */
    protected <T extends Activity> T follow(Activity from, Class<T> c) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later follow sees
        // the next started screen or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !c.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + c.getSimpleName() + " but was " + next);
        }
        return start(c, next);
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void tap(View v) {
        v.performClick();
        // Settling after the click lets work posted by the click run before the test checks views
        // or toasts.
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int count(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** The shown row of a list. */
    protected static View item(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // A detached RecyclerView has no children; measuring and laying it out at 1000 by 5000
        // binds the rows that fit, and a position outside that area gives a null holder and a
        // NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view in the shown row of a list. */
    protected static View row(View list, int position, int id) {
        return item(list, position).findViewById(id);
    }

    /** Picks a time in the open date-time dialog, wheel by wheel as a user does, and confirms. */
    protected static void pickTime(Calendar c) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // Values follow wheel order year, month, day, hour, minute; Calendar months count from 0,
        // so March (2) becomes 3 as the wheel shows it.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth-first, so the dialog's layout must hold them in the same
        // order as values; more than five wheels would overrun the array.
        collect(d.getWindow().getDecorView(), NumberPicker.class, wheels);
        // setValue does not notify listeners, so the private listener is read by reflection and
        // called by hand with the old and new value, as a user's scroll would.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        for (int i = 0; i < wheels.size(); i++) {
            NumberPicker w = wheels.get(i);
            int old = w.getValue();
            w.setValue(values[i]);
            ((NumberPicker.OnValueChangeListener) listener.get(w)).onValueChange(w, old, values[i]);
        }
        List<Button> buttons = new ArrayList<>();
        collect(d.getWindow().getDecorView(), Button.class, buttons);
        for (Button b : buttons) {
            // Every button labelled 确定 is tapped, which confirms the dialog with the wheel values.
            if ("确定".contentEquals(b.getText())) {
                tap(b);
            }
        }
    }

    /** Chooses a line in the open bottom sheet. */
    protected static void choose(int position) {
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The row view comes straight from the adapter, since the sheet's list may not be laid
        // out; the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /**
     * Pre-order walk: a view is added before its children, so the output follows the layout's
     * order.
     */
    protected static <V> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Tomorrow (or days later) at the given hour. */
    protected static Calendar day(int days, int hour) {
        Calendar c = Calendar.getInstance();
        // days counts from today in the default time zone; day(1, 9) gives tomorrow at
        // 09:00:00.000, and the smaller fields are cleared so two picks differ only by whole
        // hours.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
