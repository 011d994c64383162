package com.Garmelix.EZhiXue.asset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXue.base.GlobalValue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the part's screens: type, read, tap rows, dialogs and feed messages. */
final class Ui {

    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(View list) {
        RecyclerView.Adapter adapter = list == null ? null : ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** The row at position of a list, after laying the list out. */
    static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the text shown in the dialog on top (a picker's item, its 确定, a dialog button). */
    static void tapInDialog(String text) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        found.performClick();
    }

    /** Taps the text shown on the screen (a tab). */
    static void tap(Activity a, String text) {
        View found = find(a.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no " + text + " on the screen");
        }
        found.performClick();
    }

    /** Lays the screen out on a phone-sized window, as the first frame does (pagers add their pages). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens a home-feed message as the home page does: its class_name with the feed's extras. */
    static <T extends Activity> T fromFeed(Map<String, Object> push) throws Exception {
        Class<T> unit = (Class<T>) Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + push.get("class_name"));
        Intent intent = new Intent().putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("linked_id", (String) push.get("linked_id"));
        return Robolectric.buildActivity(unit, intent).setup().get();
    }

    /** Starts the screen the activity just asked for. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A small photo on the phone. */
    static String photo(File dir) throws Exception {
        File f = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }
}
