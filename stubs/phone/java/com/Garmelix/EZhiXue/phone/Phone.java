// Phone stand-in (the start): runs the app under Robolectric as a phone would, against the
// campus-server stand-in, and takes typed commands, one a line:
//   tap <text|id name>   type <id name> <text>   back   wait <ms>   screen   shot <file.png>   quit
// After each it prints the current activity and the texts shown (EditTexts as [#id] text, views
// with an id as "text #id", toasts as "toast: ..."). It drives only what the app shows: clicks,
// typing and the back key on the views of the top window; started activities are launched and
// finished ones closed (with their result) the way the system does.
// Run: mvn -B -q test-compile && mvn -B -q exec:exec
package com.Garmelix.EZhiXue.phone;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.Garmelix.EZhiXue.server.CampusServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One activity on the task stack, with who started it and for which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity starter;
        int requestCode;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final PrintStream out = new PrintStream(System.out, true, "UTF-8");
    private Application app;
    private Activity last;
    private int toasts;

    public Phone() throws Exception {
    }

    @Test
    public void run() throws Exception {
        CampusServer.shared();
        app = RuntimeEnvironment.getApplication();
        // The phone's owner has allowed what the app asks for (location, camera, storage...).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch, -1, null);
        settle(3000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            out.println("> " + line);
            String[] w = line.split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            if ("quit".equals(w[0])) {
                break;
            }
            try {
                if (!command(w[0], arg)) {
                    out.println("commands: tap <text|id>, type <id> <text>, back, wait <ms>, screen, shot <file.png>, quit");
                    continue;
                }
            } catch (Throwable t) {
                out.println("!! " + t);
                t.printStackTrace();
            }
            settle(0);
            show();
        }
    }

    private boolean command(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "tap":
                tap(arg);
                return true;
            case "type":
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0], true);
                if (!(v instanceof EditText)) {
                    out.println("no text field #" + a[0]);
                } else {
                    v.requestFocus();
                    ((EditText) v).setText(a.length > 1 ? a[1] : "");
                    ((EditText) v).setSelection(((EditText) v).length());
                }
                return true;
            case "back":
                View root = windows().get(windows().size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "wait":
                settle(Long.parseLong(arg));
                return true;
            case "screen":
                return true;
            case "shot":
                shot(arg);
                return true;
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- what the phone does

    /** Starts an activity of the app as the system would, pausing and stopping the one below. */
    private void open(Intent intent, int requestCode, Activity starter) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                out.println("(no app for " + intent + ")");
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("(outside app: " + cn.getClassName() + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1), false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() == cls) {
                    while (stack.size() > i) {
                        close(stack.get(stack.size() - 1), false);
                    }
                    break;
                }
            }
        }
        Entry below = top();
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Entry e = new Entry();
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        last = e.activity;
        e.starter = starter;
        e.requestCode = requestCode;
        stack.add(e);
        e.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Destroys a finished activity, hands its result to its starter and resumes the one below. */
    private void close(Entry e, boolean resumeBelow) {
        if (!e.stopped) {
            e.controller.pause().stop();
        }
        e.controller.destroy();
        stack.remove(e);
        ShadowActivity shadow = shadowOf(e.activity);
        if (e.starter != null && e.requestCode >= 0) {
            shadowOf(e.starter).callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        Entry below = top();
        if (resumeBelow && below != null && below.stopped) {
            below.controller.restart().resume();
            below.stopped = false;
        }
    }

    /** Launches what the app started and closes what it finished; true if anything changed. */
    private boolean activities() {
        // The started list is kept for the whole app; any activity's shadow reads it.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult f; (f = shadowOf(last).getNextStartedActivityForResult()) != null; ) {
            started.add(0, f);
        }
        boolean changed = !started.isEmpty();
        for (ShadowActivity.IntentForResult f : started) {
            open(f.intent, f.requestCode, top() == null ? null : top().activity);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                close(stack.get(i), true);
                changed = true;
            }
        }
        return changed;
    }

    /** Lets the app run (clock, looper, activity changes) until it has been quiet for 700 ms. */
    private void settle(long atLeast) throws InterruptedException {
        long start = System.currentTimeMillis();
        long quiet = start;
        String last = screen();
        while (true) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            boolean changed = activities();
            String now = screen();
            if (changed || !now.equals(last) || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = System.currentTimeMillis();
                last = now;
            }
            long t = System.currentTimeMillis();
            if ((t - start >= atLeast && t - quiet >= 700) || t - start > atLeast + 20000) {
                return;
            }
        }
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The top activity's windows, bottom first: its own, then its dialogs and pop-ups. */
    private List<View> windows() {
        List<View> list = new ArrayList<>();
        Entry top = top();
        if (top == null) {
            return list;
        }
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && activityOf(v.getContext()) == top.activity) {
                list.add(v);
            }
        }
        if (!list.contains(top.activity.getWindow().getDecorView())) {
            list.add(0, top.activity.getWindow().getDecorView());
        }
        return list;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- finding and tapping views

    /** A shown view by id name or text (exact, then contained), searched from the top window down. */
    private View find(String what, boolean idOnly) {
        int id = app.getResources().getIdentifier(what.replaceFirst("^#", ""), "id", app.getPackageName());
        List<View> wins = windows();
        for (int pass = id != 0 ? 0 : 1; pass < (idOnly ? 1 : 3); pass++) {
            for (int i = wins.size() - 1; i >= 0; i--) {
                View v = find(wins.get(i), what, pass == 0 ? id : 0, pass == 1);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private View find(View v, String what, int id, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && (exact
                ? ((TextView) v).getText().toString().trim().equals(what)
                : ((TextView) v).getText().toString().contains(what))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what, id, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Clicks the view or its nearest clickable parent; a list row gets an item click. */
    private void tap(String what) {
        View v = find(what, false);
        if (v == null) {
            out.println("nothing shown matches \"" + what + "\"");
            return;
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    // ---------------------------------------------------------------- showing the screen

    private void show() {
        Entry top = top();
        out.println("== " + (top == null ? "(no activity: the app has closed)" : top.activity.getClass().getSimpleName()));
        out.print(screen());
        int n = ShadowToast.shownToastCount();
        if (n > toasts) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = n;
        }
        out.println();
    }

    private String screen() {
        StringBuilder sb = new StringBuilder();
        List<View> wins = windows();
        for (int i = 0; i < wins.size(); i++) {
            if (i > 0) {
                sb.append("  -- window ").append(i + 1).append('\n');
            }
            texts(wins.get(i), sb);
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "#" + app.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("  [").append(id).append("] ").append(e.getText());
            if (e.length() == 0 && e.getHint() != null) {
                sb.append("(").append(e.getHint()).append(")");
            }
            sb.append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText().toString().replace('\n', ' ')).append(id.isEmpty() ? "" : "  " + id).append('\n');
        } else if (!id.isEmpty() && (v.isClickable() || v.hasOnClickListeners())) {
            sb.append("  (").append(id).append(")\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the top activity and its dialogs into a PNG. */
    private void shot(String file) throws Exception {
        List<View> wins = windows();
        View base = wins.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View w : wins) {
            Rect at = new Rect();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
            if (w != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file);
    }
}
