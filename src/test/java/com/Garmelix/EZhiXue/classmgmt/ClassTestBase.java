package com.Garmelix.EZhiXue.classmgmt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the class-part tests share: start a screen, read and tap what it shows. */
public abstract class ClassTestBase extends AppTestBase {

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Every text shown under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static String shown(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** The row at position of a list laid out on screen. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the item with this text in the list of the dialog on top, or -1. */
    private static int listed(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> list = d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), AdapterView.class);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the item with this text in the bottom picker once it shows. */
    protected static void pick(String text) {
        waitFor(() -> listed(text) >= 0);
        int i = listed(text);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class).performItemClick(null, i, i);
        settle();
    }

    /** Taps a view that opens a picker of a list the screen loads, until the picker lists text, then picks it. */
    protected static void pickAfter(Activity a, int id, String text) {
        waitFor(() -> {
            if (listed(text) < 0) {
                a.findViewById(id).performClick();
            }
            return listed(text) >= 0;
        });
        pick(text);
    }

    protected static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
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
}
