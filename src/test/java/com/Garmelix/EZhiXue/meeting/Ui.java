package com.Garmelix.EZhiXue.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Taps and reads of the part's tests: what a user sees on a screen or in the dialog on top. */
final class Ui {

    private Ui() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view showing the text: a list row as its list does, anything else on its clickable parent. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null && clickItem(root, text)) {
            return;
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (v.isClickable()) {
                break;
            }
            v = parent;
        }
        v.performClick();
    }

    /** A list whose rows are not laid out yet: the row whose item reads the text. */
    private static boolean clickItem(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickItem(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Chooses an entry in the bottom list or picker on top, then confirms a picker. */
    static void pick(String... texts) {
        for (String t : texts) {
            tapText(dialog(), t);
        }
        if (ShadowDialog.getLatestDialog().isShowing() && shows(dialog(), "确定")) {
            tapText(dialog(), "确定");
        }
    }

    /** Turns the first of the given wheels (by position) of the picker on top that can move one step up without wrapping. */
    static void turnWheelUp(int... wheels) {
        java.util.List<NumberPicker> all = pickers((ViewGroup) dialog());
        for (int w : wheels) {
            NumberPicker p = all.get(w);
            if (p.getValue() < p.getMaxValue()) {
                int old = p.getValue();
                p.setValue(old + 1);
                shadowOf(p).getOnValueChangeListener().onValueChange(p, old, old + 1);
                return;
            }
        }
    }

    private static java.util.List<NumberPicker> pickers(ViewGroup g) {
        java.util.List<NumberPicker> out = new java.util.ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof NumberPicker) {
                out.add((NumberPicker) c);
            } else if (c instanceof ViewGroup) {
                out.addAll(pickers((ViewGroup) c));
            }
        }
        return out;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the screen the activity started for a result and hands its result back, as the phone does. */
    static <T extends Activity> T answer(Activity caller, Class<T> screen) {
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
        return c.get();
    }

    static void returnResult(Activity caller, Activity callee) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
