package com.Garmelix.EZhiXue.helper;

import android.content.Intent;
import android.widget.Button;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.FJPreFileActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Attachment;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HELPER-03: an attachment is downloaded once into the attachment folder, recorded, and opened;
 * opened again, it is shown from the phone without a new download.
 */
public class AttachmentPreviewTest extends AppTestBase {

    @Test
    public void downloadsOnceThenOpensTheLocalCopy() throws Exception {
        loginAs("zhanglin");
        // The app's folders were fixed when it first ran in this JVM: the phone's storage is there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileGlobalUtils.ROOT));
        store().putFile("/upload/9/课表.pdf", "PDF-CONTENT".getBytes(StandardCharsets.UTF_8));
        String url = "http://campus.example:8080/upload/9/课表.pdf";

        Intent intent = new Intent(context(), FJPreFileActivity.class).putExtra("url", url);
        ActivityController<FJPreFileActivity> first = Robolectric.buildActivity(FJPreFileActivity.class, intent).setup();
        ((Button) first.get().findViewById(R.id.btn_download)).performClick();

        final File file = new File(FileGlobalUtils.FILE_NOTIFY_ATTACHMENT, "课表.pdf");
        waitFor(() -> shadowOf(first.get()).getNextStartedActivity() != null);
        assertEquals("PDF-CONTENT", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        Attachment saved = MyApplication.xdb.findById(Attachment.class, url);
        assertNotNull(saved);
        assertEquals("课表.pdf", saved.name);

        // Opened again: the local copy is shown at once and the screen closes.
        FJPreFileActivity second = Robolectric.buildActivity(FJPreFileActivity.class, intent).setup().get();
        Intent open = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // HELPER-03 on Android 7 and later: a file:// Uri may not leave the app, so the viewer gets
        // the app's FileProvider content:// Uri of the local copy, with read permission.
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.Garmelix.EZhiXue.fileprovider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = context().getContentResolver().openInputStream(open.getData())) {
            assertEquals("PDF-CONTENT", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(second.isFinishing());
    }
}
