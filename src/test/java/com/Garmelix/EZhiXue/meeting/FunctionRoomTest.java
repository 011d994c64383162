/*
 * Drives the function-room use screens under Robolectric as a logged-in user. The list screen's
 * row tap yields an intent, which is replayed into a fresh detail activity. The add form is filled
 * through its pick dialogs and is only accepted once a camera photo has been delivered. A scanned
 * room code fills the room, subject and place. Checks read the views or the record that the submit
 * stored.
 */
package com.Garmelix.EZhiXue.meeting;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MultiFunctionalUseActivity;
import com.Garmelix.EZhiXue.activity.MultiFunctionalUseAddActivity;
import com.Garmelix.EZhiXue.activity.MultiFunctionalUseDetailActivity;
import com.Garmelix.EZhiXue.activity.QRScanActivity;
import com.Garmelix.EZhiXue.utils.FileStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The function-room use log from the More tile: list, detail, recording a use with a live photo, and the room QR. */
public class FunctionRoomTest extends AppTestBase {

    /**
     * Runs after every test, passed or failed. System properties are process-wide, so a scanned
     * code set here would otherwise still be set for later tests.
     */
    @After
    public void leave() {
        System.clearProperty("camera.qr");
    }

    @Test
    public void listsMyUseLogsAndOpensOne() throws Exception {
        loginAs("zhanglin");
        MultiFunctionalUseActivity list = Robolectric.buildActivity(MultiFunctionalUseActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_multifunctionaluse);
        // Rows arrive after setup returns, so the tap waits for the one row this user has.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        Ui.tapText(rv, "科学实验室");
        // Robolectric only records started activities, so the captured intent is built into the
        // detail screen by hand.
        Intent open = shadowOf(list).getNextStartedActivity();
        MultiFunctionalUseDetailActivity detail = Robolectric.buildActivity(MultiFunctionalUseDetailActivity.class, open).setup().get();
        assertEquals("一年级(1)班", Ui.text(detail, R.id.tv_class));
        assertEquals("观察植物的根茎叶。", Ui.text(detail, R.id.tv_content));
        assertEquals("科技楼一楼", Ui.text(detail, R.id.tv_location));
    }

    @Test
    public void recordsAUseWithALivePhoto() throws Exception {
        loginAs("zhanglin");
        // Permission and mounted storage are set before the form is built, so it sees both from
        // creation.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MultiFunctionalUseAddActivity add = Robolectric.buildActivity(MultiFunctionalUseAddActivity.class).setup().get();
        settle();
        Ui.tap(add, R.id.rl_classroom);
        Ui.pick("音乐教室");
        // Picking a room fills its facility line from that room's data.
        assertEquals("钢琴、音响", Ui.text(add, R.id.tv_facility));
        Ui.tap(add, R.id.rl_class);
        Ui.pick("(1)班");
        assertEquals("一年级(1)班", Ui.text(add, R.id.tv_class));
        Ui.tap(add, R.id.rl_subject);
        // The subject entries show up later than the class pick, so the test waits for them in the
        // dialog on top.
        waitFor(() -> Ui.shows(Ui.dialog(), "音乐"));
        Ui.pick("音乐");
        Ui.type(add, R.id.et_context, "学唱《茉莉花》");
        Ui.tap(add, R.id.btn_submit);
        // A fully filled form without a photo is refused with this toast.
        assertEquals("请上传现场拍照", Ui.toast());
        // the add tile opens the camera, which writes its photo where it was asked to
        GridView grid = (GridView) add.findViewById(R.id.noScrollgridview);
        // With no photo yet, child 0 of the grid is the add tile that opens the camera.
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the provider's uri names a file of the app's camera folder
        try (OutputStream os = new FileOutputStream(new File(new FileStorage().getIconDir(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // -1 is Activity.RESULT_OK. The data intent is null because the photo went to EXTRA_OUTPUT
        // rather than coming back in the result.
        shadowOf(add).receiveResult(camera, -1, null);
        // The count grows from one to two: the new photo beside the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        Ui.tap(add, R.id.btn_submit);
        waitFor(add::isFinishing);
        Map<String, Object> use = store().find("multiRoomUses", "class_content", "学唱《茉莉花》");
        assertEquals("音乐教室", use.get("room_name"));
        assertEquals("音乐", use.get("subject_name"));
        assertEquals("(1)班", use.get("class_name"));
        // No duration was entered in this test, so the stored "1" is the form's own value.
        assertEquals("1", use.get("duration"));
        // The stored photo is an http URL, not the local file path written above.
        assertTrue(String.valueOf(use.get("process_photo")).startsWith("http://"));
    }

    @Test
    public void scanningARoomCodeFillsTheRoomAndSubject() throws Exception {
        loginAs("zhanglin");
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        MultiFunctionalUseAddActivity add = Robolectric.buildActivity(MultiFunctionalUseAddActivity.class).setup().get();
        settle();
        Ui.tap(add, R.id.right_layout_add);
        // Set after the tap but before the scanner screen is built from the form's pending intent.
        System.setProperty("camera.qr", "1");
        QRScanActivity scanner = Ui.answer(add, QRScanActivity.class);
        settle();
        // Hands the scanner's result back to the form and idles the main looper so the form
        // handles it.
        Ui.returnResult(add, scanner);
        // The fields fill after the code is resolved, so the room name is awaited before subject
        // and place are checked.
        waitFor(() -> "音乐教室".equals(Ui.text(add, R.id.tv_classroom)));
        assertEquals("音乐", Ui.text(add, R.id.tv_subject));
        assertEquals("艺术楼二楼", Ui.text(add, R.id.tv_place));
    }
}
