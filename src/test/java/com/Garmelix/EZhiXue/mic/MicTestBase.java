package com.Garmelix.EZhiXue.mic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** What the inspection tests share: a logged-in head teacher, and reading and tapping the screens. */
public abstract class MicTestBase extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        layout(a);
        return a;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Lays the screen out on a phone-sized window, as the first frame does. */
    protected static boolean layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    /** Every text shown under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String shown(View v) {
        return String.join("|", texts(v));
    }

    protected static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static int rows(View list) {
        return list == null || ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The row at position of a list laid out on screen. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item of a list view (a drop-down menu's list, the picker of students). */
    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        settle();
    }

    /** Taps the text shown in the dialog on top (a picker's item or its 确定). */
    protected static void tapInDialog(String... labels) {
        for (String text : labels) {
            View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners());
            if (found == null) {
                throw new AssertionError("no " + text + " in the dialog");
            }
            found.performClick();
            settle();
        }
    }

    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected List<Map<String, Object>> all(String coll) {
        return store().all(coll);
    }

    /** The check of this half-day, as the screens choose it: "0" 晨检 before noon, "1" 午检 after. */
    protected static String nowCheckType() {
        return String.valueOf(com.Garmelix.EZhiXue.utils.TimeUtils.getAmOrPm());
    }
}
