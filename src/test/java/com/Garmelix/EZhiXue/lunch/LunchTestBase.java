package com.Garmelix.EZhiXue.lunch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lunch tests: screens started as their callers start them, views found by the text they show.
 */
public abstract class LunchTestBase extends AppTestBase {

    /** A day as the lunch screens pass it, "yyyy-MM-dd", days from today. */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Starts the screen with these extras (name, value, ...) and lets its first requests finish. */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(screen, intent);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return a;
    }

    /** The window's views after a layout pass, so lists have made their rows. */
    static View root(Activity a) {
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d != null && d.isShowing() && owner(d.getContext()) == a ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
        }
        return root;
    }

    private static Context owner(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** The first shown text view whose text is the text, else the first that contains it, or null. */
    static TextView find(View v, String text) {
        TextView t = find(v, text, true);
        return t != null ? t : find(v, text, false);
    }

    private static TextView find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (exact ? s.equals(text) : s.contains(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (offPage(v, ((ViewGroup) v).getChildAt(i))) {
                    continue;
                }
                TextView t = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A pager's page other than the one it shows. */
    private static boolean offPage(View parent, View child) {
        return parent instanceof ViewPager && child.getLeft() != ((ViewPager) parent).getCurrentItem() * parent.getWidth();
    }


    static boolean shows(Activity a, String text) {
        return find(root(a), text) != null;
    }

    /** Taps the view showing the text (or the nearest clickable view around it). */
    static void tap(Activity a, String text) {
        click(find(root(a), text), text);
    }

    /** Taps the view showing the text in the first list row that shows the row's text. */
    static void tap(Activity a, String text, String row) {
        View r = row(root(a), row);
        click(r == null ? null : find(r, text), text);
    }

    /** Taps the view with this id in the first list row that shows the row's text. */
    static void tap(Activity a, int id, String row) {
        row(root(a), row).findViewById(id).performClick();
        settle();
    }

    private static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE || !(v instanceof ViewGroup)) {
            return null;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (offPage(g, c)) {
                continue;
            }
            View r = (g instanceof RecyclerView || g instanceof AdapterView) && find(c, text) != null ? c : row(c, text);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    private static void click(View v, String text) {
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        if (v instanceof CompoundButton) {
            v.performClick();
            settle();
            return;
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        if (v.isEnabled()) {
            v.performClick();
        }
        settle();
    }

    static void tap(Activity a, int id) {
        root(a).findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) root(a).findViewById(id)).setText(text);
    }

    /** Closes the dialog on top, as the back key does. */
    static void back() {
        ShadowDialog.getLatestDialog().cancel();
        settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent the home feed builds for the caller's notice that names this screen. */
    Intent notice(String className) throws Exception {
        java.util.Map<String, Object> push = store().find("pushes", "class_name", className);
        Intent intent = new Intent(context(), Class.forName(com.Garmelix.EZhiXue.base.GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + className));
        for (String k : new String[]{"id", "pageSign", "message_type", "linked_id", "flag", "message_title"}) {
            intent.putExtra(k, (String) push.get(k));
        }
        return intent;
    }
}
