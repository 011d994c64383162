package com.Garmelix.EZhiXue.hdi;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.GlobalValue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the part's screens: open a notice, type, read, lay out, tap rows, tiles and dialog items. */
final class Ui {

    private Ui() {
    }

    /** The screen a home-feed notice opens, with the extras the feed gives it. */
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

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lays the screen out on a phone-sized window, as the first frame does (pagers add their pages). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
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

    /** A view of the page at index of a pager, or null before the page has its view. */
    static View page(View root, int pagerId, int index, int id) {
        ViewPager pager = (ViewPager) root.findViewById(pagerId);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return f.getView() == null ? null : f.getView().findViewById(id);
    }

    /** Taps the More tab's tile with this title. */
    static void tapTile(Activity main, String title) {
        RecyclerView groups = (RecyclerView) main.findViewById(R.id.rv_modularGroup);
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            AdapterView grid = (AdapterView) row(groups, g).findViewById(R.id.gv_module);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View tile = grid.getAdapter().getView(i, null, grid);
                if (title.equals(text(tile, R.id.tv_name))) {
                    grid.performItemClick(tile, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the text shown in the dialog on top (a picker's item or its 确定). */
    static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the text (a tab, a button) shown under root. */
    static void tap(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text);
        }
        found.performClick();
    }

    /** Picks the item with this text in the popup on top (a year list, a month grid). */
    static void pickInPopup(String text) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView list = (AdapterView) ((ViewGroup) pop.getContentView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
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
}
