// Phone stand-in (the start): runs the app under Robolectric as a phone would, against the
// campus-server stand-in, and takes typed commands, one a line:
//   tap <text|id name> [n]   hold <text|id name> [n]   type <id name> <text>   set <id name|text> [n] <value>
//   more <id name>   pull <id name>   back   launch   push <json extras>   wait <ms>   screen   shot <file.png>   quit
// tap clicks the view (the n-th of those showing that text; a disabled view does nothing; a picture
// button's content description counts as its text), hold long-presses it, set turns a wheel
// (NumberPicker) or a seek or rating bar to the value, or chooses a chart's value number <value>
// (0 first), as a finger does; more drags a list up past its end (the next page), pull drags it down
// at its top (refresh); launch starts the launcher screen again; push opens a JPush notification
// with those extras. After each it waits until the app and the campus server are quiet, then prints
// the current activity and the texts shown (EditTexts as [#id] text, views with an id as "text #id",
// wheels as "<value> #id", a tappable cell without id or text by its first id, toasts as
// "toast: ..."). It drives only what the app shows: touches, typing and the back key on the views of
// the top window; the screen redraws what changed (so drawers and scrollers move); started activities
// are launched and finished ones closed (with their result), the task list kept, and started services
// created and started, the way the system does. External storage is mounted and holds a sample
// picture, video and document, listed by a media index (MediaStore), and its videos decode to a
// frame (MediaMetadataRetriever); the camera answers
// ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE with a small picture or video (written to EXTRA_OUTPUT
// when given), the gallery and file pickers (ACTION_GET_CONTENT / ACTION_PICK) with a sample's uri.
// A shown video view (TextureView) gets its surface and the media player plays the app's video sources;
// a text field typed into brings up the soft keyboard (the window's visible frame shrinks) until it
// loses focus, and back closes the keyboard first.
// Run: mvn -B -q test-compile && mvn -B -q exec:exec
package com.Garmelix.EZhiXue.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Garmelix.EZhiXue.server.CampusServer;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.jpush.android.api.JPushInterface;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Phone.VideoDecoder.class, Phone.VideoPlayer.class, Phone.VideoSurface.class, Phone.Screen.class})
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
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private CampusServer server;
    private File picture;
    private File video;
    private File document;
    private final PrintStream out = new PrintStream(System.out, true, "UTF-8");
    private Application app;
    private Activity last;
    private int toasts;
    private Canvas screen;
    private InputMethodManager imm;
    private EditText typed;

    public Phone() throws Exception {
    }

    @Test
    public void run() throws Exception {
        server = CampusServer.shared();
        app = RuntimeEnvironment.getApplication();
        imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window is laid out again when the soft keyboard shows or hides over it.
        shadowOf(imm).setSoftInputVisibilityHandler(shown -> windows().forEach(View::requestLayout));
        // The phone's owner has allowed what the app asks for (location, camera, storage...).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        storage();
        launch();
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
                    out.println("commands: tap <text|id> [n], hold <text|id> [n], type <id> <text>, set <id|text> [n] <value>,"
                            + " more <id>, pull <id>, back, launch, push <json>, wait <ms>, screen, shot <file.png>, quit");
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
            case "hold":
                Matcher nth = Pattern.compile("(.+?)\\s+(\\d+)").matcher(arg);
                if (find(arg, false, 1) == null && nth.matches()) {
                    touch(cmd, nth.group(1), Integer.parseInt(nth.group(2)));
                } else {
                    touch(cmd, arg, 1);
                }
                return true;
            case "set":
                String[] s = arg.split("\\s+");
                set(s[0], s.length > 2 ? Integer.parseInt(s[1]) : 1, s[s.length - 1]);
                return true;
            case "more":
            case "pull":
                list(arg, "more".equals(cmd) ? 1 : -1);
                return true;
            case "launch":
                launch();
                return true;
            case "push":
                // What the push service does when the user opens one of its notifications.
                JPushInterface.openNotification(app, arg);
                return true;
            case "type":
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0], true, 1);
                if (!(v instanceof EditText)) {
                    out.println("no text field #" + a[0]);
                } else {
                    // A finger on the field focuses it and brings up the soft keyboard.
                    v.requestFocus();
                    imm.showSoftInput(v, 0);
                    typed = (EditText) v;
                    ((EditText) v).setText(a.length > 1 ? a[1] : "");
                    ((EditText) v).setSelection(((EditText) v).length());
                }
                return true;
            case "back":
                View root = windows().get(windows().size() - 1);
                if (shadowOf(imm).isSoftInputVisible()) {
                    // The soft keyboard takes the first back and closes.
                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                    return true;
                }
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

    /** Starts the launcher screen, as a tap on the app's icon does. */
    private void launch() throws IOException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch, -1, null);
    }

    /** Mounts external storage with a sample picture, video and document on it, as a used phone has. */
    private void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        picture = new File(sd, "DCIM/Camera/IMG_0001.jpg");
        video = new File(sd, "DCIM/Camera/VID_0001.mp4");
        document = new File(sd, "Download/plan.txt");
        for (File f : new File[]{picture, video, document}) {
            f.getParentFile().mkdirs();
        }
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(90, 160, 220));
        try (OutputStream os = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // An MP4 file's type box (ISO base media, brand isom): a video of no length.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        Files.write(document.toPath(), "Teaching plan\n".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
    }

    /** The phone's video decoder: an MP4 file (of no length, as the phone's are) gives its size and one frame. */
    @Implements(MediaMetadataRetriever.class)
    public static class VideoDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            byte[] head = new byte[8];
            try (InputStream in = new FileInputStream(path)) {
                if (in.read(head) == 8 && new String(head, 4, 4, StandardCharsets.US_ASCII).equals("ftyp")) {
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
                    addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
                    Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.rgb(60, 120, 80));
                    addFrame(path, 0, frame);
                }
            } catch (IOException e) {
                // not a file the phone can read: nothing to decode
            }
            super.setDataSource(path);
        }
    }

    /** The phone's media player: it plays each video source the app gives (a minute long), its first frame shown at once. */
    @Implements(MediaPlayer.class)
    public static class VideoPlayer extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource source) {
            if (getMediaInfo(source) == null) {
                MediaInfo info = new MediaInfo(60000, 0);
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                addMediaInfo(source, info);
            }
            super.doSetDataSource(source);
        }

        @Override
        public void doStart() {
            super.doStart();
            System.out.println("(video playing: " + ReflectionHelpers.getField(getDataSource(), "dataSource") + ")");
        }
    }

    /** The phone's screen gives a shown video view its surface when it first draws it, as a hardware-drawn screen does. */
    @Implements(TextureView.class)
    public static class VideoSurface extends ShadowTextureView {
        @RealObject
        private TextureView view;

        @Implementation
        protected void draw(Canvas canvas) {
            reflector(Drawn.class, view).draw(canvas);
            if (view.getSurfaceTexture() == null && view.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(false);
                ReflectionHelpers.setField(view, "mSurface", surface);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        }

        @ForType(TextureView.class)
        interface Drawn {
            @Direct
            void draw(Canvas canvas);
        }
    }

    /** The phone's screen: while the soft keyboard shows, it covers the bottom two fifths (the visible frame shrinks). */
    @Implements(Display.class)
    public static class Screen extends ShadowDisplay {
        @RealObject
        private Display display;

        @Implementation
        protected void getRectSize(Rect size) {
            reflector(Sized.class, display).getRectSize(size);
            Context app = RuntimeEnvironment.getApplication();
            if (shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible()) {
                size.bottom -= size.height() * 2 / 5;
            }
        }

        @ForType(Display.class)
        interface Sized {
            @Direct
            void getRectSize(Rect size);
        }
    }

    /**
     * The phone's media index (MediaStore): lists the pictures or videos on external storage, newest
     * first, and scans a file into an item of its own (as an older app's file uri for the camera is).
     */
    public static class MediaIndex extends ContentProvider {
        private final List<File> scanned = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean video = uri.getPathSegments().contains("video");
            List<File> files = new ArrayList<>();
            media(Environment.getExternalStorageDirectory(), video ? ".mp4" : ".jpg", files);
            files.sort(Comparator.comparingLong(File::lastModified).reversed());
            String[] cols = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(cols);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.MediaColumns._ID, i + 1);
                row.put(MediaStore.MediaColumns.DATA, f.getPath());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
                row.put(MediaStore.MediaColumns.SIZE, f.length());
                row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
                row.put(MediaStore.Video.VideoColumns.DURATION, 0);
                Object[] values = new Object[cols.length];
                for (int j = 0; j < cols.length; j++) {
                    values[j] = row.get(cols[j]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        private static void media(File dir, String suffix, List<File> found) {
            File[] children = dir.listFiles();
            for (File f : children == null ? new File[0] : children) {
                if (f.isDirectory()) {
                    media(f, suffix, found);
                } else if (f.getName().toLowerCase().endsWith(suffix)) {
                    found.add(f);
                }
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method)) {
                scanned.add(new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", scanned.size()));
            }
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            int item = (int) ContentUris.parseId(uri);
            if (item < 1 || item > scanned.size()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(scanned.get(item - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The phone's camera, gallery and file picker, for an intent no activity of the app answers: the
     * camera takes a small picture or video (into EXTRA_OUTPUT when given, else returned), the pickers
     * return the sample picture, video or document the asked type fits. False for any other intent.
     */
    private boolean outside(Intent intent, int requestCode, Activity starter) throws IOException {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        String action = intent.getAction();
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
            File taken = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) ? picture : video;
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null && taken == picture) {
                result.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
            } else {
                if (output == null) {
                    output = Uri.fromFile(new File(video.getParentFile(), "VID_" + System.currentTimeMillis() + ".mp4"));
                }
                try (ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(output, "w");
                     OutputStream os = new FileOutputStream(fd.getFileDescriptor())) {
                    Files.copy(taken.toPath(), os);
                }
                result.setData(output);
            }
        } else if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
            String[] types = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
            String asked = intent.getType() + " " + intent.getData() + " " + (types == null ? "" : String.join(" ", types));
            result.setData(Uri.fromFile(asked.contains("image") ? picture : asked.contains("video") ? video : document));
        } else {
            return false;
        }
        out.println("(" + action + " answered: " + (result.getData() != null ? result.getData() : "a picture") + ")");
        Entry e = top();
        if (e != null && e.activity == starter && requestCode >= 0) {
            e.controller.pause().stop();
            e.controller.restart();
            shadowOf(starter).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
            e.controller.resume();
        }
        return true;
    }

    /** Starts an activity of the app as the system would, pausing and stopping the one below. */
    private void open(Intent intent, int requestCode, Activity starter) throws IOException {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                if (!outside(intent, requestCode, starter)) {
                    out.println("(no app for " + intent + ")");
                }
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
            // The window shown again is laid out again (the soft keyboard may have come or gone).
            below.activity.getWindow().getDecorView().requestLayout();
        }
    }

    /** Launches what the app started and closes what it finished; true if anything changed. */
    private boolean activities() throws IOException {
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
        // The system's list of running tasks: one task, this stack.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).activity.getComponentName();
            task.topActivity = top().activity.getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        return services() || changed;
    }

    /** Creates and starts the services the app started and destroys those stopped; true if any. */
    private boolean services() {
        boolean changed = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ServiceController<? extends Service> sc = services.get(i.getComponent());
            if (sc == null) {
                try {
                    sc = Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    out.println("(no service " + i.getComponent() + ")");
                    continue;
                }
                services.put(i.getComponent(), sc);
            }
            sc.startCommand(0, ++startId);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
            if (services.containsKey(i.getComponent())) {
                services.remove(i.getComponent()).destroy();
            }
        }
        for (ComponentName cn : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(cn).get()).isStoppedBySelf()) {
                services.remove(cn).destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Lets the app run (clock, looper, activity changes) until it and the server have been quiet for 700 ms. */
    private void settle(long atLeast) throws Exception {
        long start = System.currentTimeMillis();
        long quiet = start;
        String last = screen();
        while (true) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            frame();
            boolean changed = activities();
            if (shadowOf(imm).isSoftInputVisible() && (typed == null || !typed.hasFocus() || !windows().contains(typed.getRootView()))) {
                // The keyboard goes when the field it was typing into loses focus or leaves the screen.
                imm.hideSoftInputFromWindow(null, 0);
            }
            String now = screen();
            if (changed || !now.equals(last) || !shadowOf(Looper.getMainLooper()).isIdle() || !server.idleFor(10)) {
                quiet = System.currentTimeMillis();
                last = now;
            }
            long t = System.currentTimeMillis();
            if ((t - start >= atLeast && t - quiet >= 700) || t - start > atLeast + 20000) {
                return;
            }
        }
    }

    /** The screen's refresh: draws each window that changed, which also moves what slides (drawers, scrollers). */
    private void frame() {
        if (screen == null) {
            screen = new Canvas(Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                    app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (View w : windows()) {
            if (w.isDirty() && w.getWidth() > 0 && w.getHeight() > 0) {
                w.draw(screen);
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
        View decor = top.activity.getWindow().getDecorView();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A context menu's dialog has the window's own context, but is attached to its window.
            Object token = v.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) v.getLayoutParams()).token : null;
            if (v.isShown() && (activityOf(v.getContext()) == top.activity || token != null && token == decor.getWindowToken())) {
                list.add(v);
            }
        }
        if (!list.contains(decor)) {
            list.add(0, decor);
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

    /**
     * The n-th shown view (1 first) by id name or shown text (exact, then contained), searched from the
     * top window down.
     */
    private View find(String what, boolean idOnly, int n) {
        int id = app.getResources().getIdentifier(what.replaceFirst("^#", ""), "id", app.getPackageName());
        List<View> wins = windows();
        for (int pass = id != 0 ? 0 : 1; pass < (idOnly ? 1 : 3); pass++) {
            List<View> found = new ArrayList<>();
            for (int i = wins.size() - 1; i >= 0; i--) {
                find(wins.get(i), what, pass == 0 ? id : 0, pass == 1, found);
            }
            if (found.size() >= n) {
                return found.get(n - 1);
            }
        }
        return null;
    }

    private void find(View v, String what, int id, boolean exact, List<View> found) {
        if (!v.isShown() || aside(v)) {
            return;
        }
        String label = label(v);
        if (id != 0 ? v.getId() == id : label != null && (exact ? label.trim().equals(what) : label.contains(what))) {
            found.add(v);
            return;
        }
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), what, id, exact, found);
            }
        }
    }

    /** A pager's page off to the side of the screen: neither seen nor touched. */
    private boolean aside(View v) {
        if (!(v.getParent() instanceof ViewPager) || v.getWidth() == 0) {
            return false;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0] >= app.getResources().getDisplayMetrics().widthPixels || at[0] + v.getWidth() <= 0;
    }

    /** What a view shows: its text, a wheel's value, or a picture button's content description. */
    private static String label(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof NumberPicker) {
            NumberPicker np = (NumberPicker) v;
            String[] shown = np.getDisplayedValues();
            return shown != null ? shown[np.getValue() - np.getMinValue()] : String.valueOf(np.getValue());
        }
        return v.getContentDescription() == null ? null : v.getContentDescription().toString();
    }

    private static View parent(View v) {
        return v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    /**
     * tap clicks the view or its nearest clickable parent (a list row gets an item click); a disabled
     * one takes no click, as on a phone. hold long-presses the view or its nearest long-clickable
     * parent (a list row gets an item long click, or its list's context menu).
     */
    private void touch(String cmd, String what, int n) {
        View v = find(what, false, n);
        if (v == null) {
            out.println("nothing shown matches \"" + what + "\"" + (n > 1 ? " " + n + " times" : ""));
            return;
        }
        boolean hold = "hold".equals(cmd);
        for (View p = v; p != null; p = parent(p)) {
            if (hold ? p.isLongClickable() : p.isClickable() || p.hasOnClickListeners()) {
                if (!p.isEnabled()) {
                    out.println("(disabled)");
                } else if (hold) {
                    p.performLongClick();
                } else {
                    p.performClick();
                }
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                if (!hold) {
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                } else if (list.getOnItemLongClickListener() == null
                        || !list.getOnItemLongClickListener().onItemLongClick(list, p, pos, list.getItemIdAtPosition(pos))) {
                    list.showContextMenuForChild(p);
                }
                return;
            }
        }
        if (hold) {
            out.println("nothing to long-press at \"" + what + "\"");
        } else {
            v.performClick();
        }
    }

    /** Turns the wheel or bar at that view to the value, or taps a chart's value number value. */
    private void set(String what, int n, String value) {
        View v = find(what, false, n);
        for (View p = v; p != null; p = parent(p)) {
            if (p instanceof NumberPicker) {
                // A scroll of the wheel: the value changes and the picker tells its listener.
                NumberPicker np = (NumberPicker) p;
                String[] shown = np.getDisplayedValues();
                int to = shown != null && Arrays.asList(shown).contains(value)
                        ? np.getMinValue() + Arrays.asList(shown).indexOf(value) : Integer.parseInt(value);
                int from = np.getValue();
                np.setValue(to);
                NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(np, "mOnValueChangeListener");
                if (l != null && np.getValue() != from) {
                    l.onValueChange(np, from, np.getValue());
                }
                return;
            }
            int w = p.getWidth() - p.getPaddingLeft() - p.getPaddingRight();
            if (p instanceof AbsSeekBar) {
                // A finger put on the bar, moved a little and back, and lifted where the value lies.
                AbsSeekBar bar = (AbsSeekBar) p;
                float progress = bar instanceof RatingBar ? Float.parseFloat(value) / ((RatingBar) bar).getStepSize() : Float.parseFloat(value);
                float x = p.getPaddingLeft() + w * (progress - bar.getMin()) / (bar.getMax() - bar.getMin());
                float y = p.getHeight() / 2f;
                drag(p, x < w / 2f ? x + w / 4f : x - w / 4f, y, x, y);
                return;
            }
            if (p.getClass().getSimpleName().endsWith("RatingBar")) {
                // A row of five stars: a tap on the value-th.
                float x = p.getPaddingLeft() + w * (Float.parseFloat(value) - 0.5f) / 5;
                drag(p, x, p.getHeight() / 2f, x, p.getHeight() / 2f);
                return;
            }
            if (p instanceof Chart) {
                chart((Chart<?>) p, Integer.parseInt(value));
                return;
            }
        }
        out.println("no wheel, bar or chart at \"" + what + "\"");
    }

    /** Taps the chart where its value number index (data sets in order) is drawn. */
    private void chart(Chart<?> chart, int index) {
        ChartData<?> data = chart.getData();
        int set = 0;
        while (data != null && set < data.getDataSetCount() && index >= data.getDataSetByIndex(set).getEntryCount()) {
            index -= data.getDataSetByIndex(set++).getEntryCount();
        }
        if (data == null || set >= data.getDataSetCount() || index < 0) {
            out.println("the chart has no such value");
            return;
        }
        float x = data.getDataSetByIndex(set).getEntryForIndex(index).getX();
        // The screen draws the chart, which lays out where its values are.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int py = 0; py < chart.getHeight(); py += 4) {
            for (int px = 0; px < chart.getWidth(); px += 4) {
                Highlight h = chart.getHighlightByTouchPoint(px, py);
                if (h != null && h.getDataSetIndex() == set && h.getX() == x) {
                    drag(chart, px, py, px, py);
                    return;
                }
            }
        }
        out.println("the chart's value is not shown");
    }

    /**
     * more: scrolls the list to its end and drags it up further (the next page); pull: scrolls it to
     * its top and drags it down (refresh), as a finger does on a pull-to-refresh or swipe-refresh list.
     */
    private void list(String what, int dir) {
        View v = find(what, true, 1);
        if (v == null) {
            out.println("no list #" + what);
            return;
        }
        View pulled = null;
        for (View p = v; p != null && pulled == null; p = parent(p)) {
            if (p instanceof PullToRefreshBase || p instanceof SwipeRefreshLayout) {
                pulled = p;
            }
        }
        View scrolled = v;
        if (pulled instanceof PullToRefreshBase && v == pulled) {
            scrolled = ((ViewGroup) pulled).getChildAt(1);
        } else if (pulled instanceof SwipeRefreshLayout && v == pulled) {
            for (int i = 0; i < ((ViewGroup) pulled).getChildCount(); i++) {
                if (!(((ViewGroup) pulled).getChildAt(i) instanceof ImageView)) {
                    scrolled = ((ViewGroup) pulled).getChildAt(i);
                }
            }
        }
        for (int i = 0; i < 500 && scrolled.canScrollVertically(dir); i++) {
            if (scrolled instanceof AbsListView) {
                ((AbsListView) scrolled).scrollListBy(dir * scrolled.getHeight());
            } else {
                scrolled.scrollBy(0, dir * scrolled.getHeight());
            }
        }
        if (pulled != null) {
            float d = 300 * app.getResources().getDisplayMetrics().density;
            float x = pulled.getWidth() / 2f;
            float y = dir > 0 ? pulled.getHeight() - 1 : 1;
            drag(pulled, x, y, x, y - dir * d);
        }
    }

    /** A finger put down on the view at (x0, y0), moved in steps to (x1, y1) and lifted there. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * (steps + 1), MotionEvent.ACTION_UP, x1, y1, 0));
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
            texts(wins.get(i), sb, false);
        }
        return sb.toString();
    }

    /** unnamed: inside a tappable view (or list cell) with neither id nor text, whose first ids name it. */
    private void texts(View v, StringBuilder sb, boolean unnamed) {
        if (v.getVisibility() != View.VISIBLE || aside(v)) {
            return;
        }
        String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? "#" + app.getResources().getResourceEntryName(v.getId()) : "";
        boolean tappable = v.isClickable() || v.hasOnClickListeners();
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            sb.append("  [").append(id).append("] ").append(e.getText());
            if (e.length() == 0 && e.getHint() != null) {
                sb.append("(").append(e.getHint()).append(")");
            }
            sb.append('\n');
        } else if ((v instanceof TextView || v instanceof NumberPicker || tappable) && label(v) != null && label(v).length() > 0) {
            sb.append("  ").append(label(v).replace('\n', ' ')).append(id.isEmpty() ? "" : "  " + id).append('\n');
        } else if (!id.isEmpty() && (tappable || unnamed)) {
            sb.append("  (").append(id).append(")\n");
            unnamed = false;
        } else if (id.isEmpty() && (tappable || v.getParent() instanceof AdapterView)) {
            unnamed = true;
        }
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb, unnamed);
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
