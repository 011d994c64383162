/*
 * Tests the picture screens against a fake device gallery. `Gallery` is a content provider
 * registered under the MediaStore authority and backed by a static path list that each test clears
 * and refills. Its rows are the pictures the picker grid shows after its camera tile. The camera
 * tests play the camera's part: they write bytes to the uri the screen hands out, feed back
 * `RESULT_OK`, and read the picked paths from the screen's result intent. The preview and browse
 * tests drive the index title as pictures are removed or paged, and check that a browsed picture
 * is saved to disk.
 */
package com.Garmelix.EZhiXue.helper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.activity.PicturePreActivity;
import com.Garmelix.EZhiXue.activity.PictureSelectActivity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HELPER-08: pictures for a form are picked from the gallery within the form's limit, and in the
 * preview a picked picture can be taken out again.
 */
public class PictureScreensTest extends AppTestBase {

    /** The phone's gallery: the pictures the test put on the storage. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it outlives a single test; every test that registers `Gallery` clears it
         * first, or pictures from an earlier test would show up in the grid.
         */
        static final ArrayList<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored: every query returns one row per entry in
            // `paths`, in list order, under the single `DATA` column. For example, `[a, b, c]`
            // gives three rows in that order, which fixes the grid positions the tests click.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : paths) {
                cursor.addRow(new Object[]{p});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The gallery is read-only for these tests: writes return null or 0 and change nothing.
         */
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

    @Test
    public void picksNewPicturesUpToTheFormsLimit() throws Exception {
        loginAs("zhanglin");
        // Real one-byte files are written under DCIM so every path the gallery reports exists on
        // the emulated storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        Gallery.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File f = new File(dir, name);
            Files.write(f.toPath(), new byte[]{1});
            Gallery.paths.add(f.getAbsolutePath());
        }
        // The authority `media` is the one MediaStore content uris use, so the screen's gallery
        // query is answered by `Gallery`.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        // The leave form holds a.jpg already and allows 2 pictures.
        Bundle bundle = new Bundle();
        // a.jpg is passed in as already selected, so it takes one of the two allowed slots.
        bundle.putStringArrayList("allSelectedPicture", new ArrayList<>(Arrays.asList(Gallery.paths.get(0))));
        bundle.putInt("max_num", 2);
        Intent intent = new Intent(context(), PictureSelectActivity.class).putExtras(bundle);
        PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Grid positions: 0 is the camera tile and 1 to 3 are a.jpg, b.jpg and c.jpg, so position
        // 2 below is b.jpg.
        assertEquals(4, grid.getAdapter().getCount());   // the camera tile and three pictures

        grid.performItemClick(null, 2, 2);   // b.jpg
        // Only 2 − 1 = 1 new pick is left once a.jpg is counted, so after b.jpg the click on c.jpg
        // must change nothing.
        grid.performItemClick(null, 3, 3);   // c.jpg: over the limit, refused
        // The title counts only new picks against the slots left: 1 picked out of 1, not 2 out of
        // 2.
        assertEquals("完成(1/1)", ((TextView) activity.findViewById(R.id.titleright)).getText().toString());
        activity.findViewById(R.id.right_layout_add).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result holds just b.jpg; the already selected a.jpg is not returned again.
        assertEquals(Arrays.asList(Gallery.paths.get(1)),
                shadow.getResultIntent().getSerializableExtra("intent_selected_picture"));
    }

    @Test
    public void takesAPhotoWithTheCamera() throws Exception {
        loginAs("zhanglin");
        // With an empty gallery the grid holds only the camera tile, at position 0.
        Gallery.paths.clear();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        PictureSelectActivity activity = Robolectric.buildActivity(PictureSelectActivity.class,
                new Intent(context(), PictureSelectActivity.class).putExtra("max_num", 3)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The app's folders were fixed when it first ran in this JVM: the phone's storage is there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileGlobalUtils.ROOT));
        grid.performItemClick(null, 0, 0);   // the camera tile

        // The camera writes its photo to the uri it was handed.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A `content:` uri with the write-grant flag is required; handing a `file:` uri to another
        // app throws `FileUriExposedException` on Android 7 and later.
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The test acts as the camera app and writes three bytes through the content resolver to
        // the uri it was given.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result intent is null, as many camera apps return when `EXTRA_OUTPUT` is set, so the
        // screen must find the photo from the uri it created itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        ArrayList<String> picked = (ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_picture");
        assertEquals(1, picked.size());
        // Three bytes proves the returned path is the very file the camera wrote, not an empty
        // placeholder.
        assertEquals(3, Files.readAllBytes(new File(picked.get(0)).toPath()).length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsThePhotoWhenRecreatedDuringTheCamera() throws Exception {
        loginAs("zhanglin");
        Gallery.paths.clear();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ActivityController<PictureSelectActivity> controller = Robolectric.buildActivity(PictureSelectActivity.class,
                new Intent(context(), PictureSelectActivity.class).putExtra("max_num", 3)).setup();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileGlobalUtils.ROOT));
        ((GridView) controller.get().findViewById(R.id.gridView)).performItemClick(null, 0, 0);   // the camera tile
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = controller.get().getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }

        // The system takes the screen down while the camera is in front, and builds it again for the result.
        PictureSelectActivity activity = controller.recreate().get();
        // The result reaches a new instance, so the photo's location must survive recreation, for
        // example through saved instance state; otherwise there is nothing to return and the size
        // check fails.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        ArrayList<String> picked = (ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_selected_picture");
        assertEquals(1, picked.size());
        assertEquals(3, Files.readAllBytes(new File(picked.get(0)).toPath()).length);
    }

    @Test
    public void previewTakesAPictureOut() throws Exception {
        loginAs("zhanglin");
        Intent intent = new Intent(context(), PicturePreActivity.class)
                .putExtra("index", 1)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("/sd/a.jpg", "/sd/b.jpg", "/sd/c.jpg")));
        PicturePreActivity activity = Robolectric.buildActivity(PicturePreActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.titleName);
        // The index extra is zero-based while the title is one-based: index 1 of three urls shows
        // `2/3`.
        assertEquals("2/3", title.getText().toString());

        // Removing b.jpg leaves the screen at the same position, which now holds c.jpg and is the
        // second of two, hence `2/2`.
        activity.findViewById(R.id.right_layout_add).performClick();   // 删除 b.jpg
        assertEquals("2/2", title.getText().toString());
        activity.onBackPressed();

        // The preview answers with result code 10 and the remaining urls in their original order,
        // on back, not on each removal.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sd/a.jpg", "/sd/c.jpg"), shadowOf(activity).getResultIntent().getStringArrayListExtra("urls"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsesAndSavesAPicture() throws Exception {
        loginAs("zhanglin");
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.jpg"}) {
            // The fake server serves these bytes at the path part of each image url below.
            store().putFile("/upload/5/" + name, "JPEG".getBytes(StandardCharsets.UTF_8));
        }
        String[] urls = {"http://campus.example:8080/upload/5/p1.jpg", "http://campus.example:8080/upload/5/p2.jpg",
                "http://campus.example:8080/upload/5/p3.jpg"};
        File saveDir = new File(Environment.getExternalStorageDirectory(), "morningNoonCheckImage");
        Bundle bundle = new Bundle();
        bundle.putStringArray("image_urls", urls);
        Intent intent = new Intent(context(), PictureBrowseActivity.class)
                .putExtra("image_index", 1)
                .putExtra("storageSite", saveDir.getAbsolutePath())
                .putExtras(bundle);
        PictureBrowseActivity activity = Robolectric.buildActivity(PictureBrowseActivity.class, intent).setup().get();
        TextView indicator = (TextView) activity.findViewById(R.id.tv_indicator);
        // As in the preview, `image_index` 1 shows `2/3`.
        assertEquals("2/3", indicator.getText().toString());

        activity.findViewById(R.id.tv_save).performClick();
        // The saved file is named after the last segment of the current picture's url and placed
        // in the `storageSite` folder.
        final File saved = new File(saveDir, "p2.jpg");
        // Saving runs in the background, so the test waits for the file to appear and then lets
        // pending work settle before reading it, so that it is not read half written.
        waitFor(saved::exists);
        settle();
        assertEquals("JPEG", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Paging the `ViewPager` to item 2 updates the indicator to `3/3`.
        assertEquals("3/3", indicator.getText().toString());
    }
}
