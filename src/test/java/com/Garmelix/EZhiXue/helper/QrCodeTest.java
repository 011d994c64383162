/*
 * Covers the QR screens. The scan screen reads its decoded text from the `camera.qr` system
 * property, which each test may set and the `@After` hook clears. When the screen sees a code it
 * finishes itself with the text in its result. The sign-in code screen renders a code built from
 * its `id` extra and saves it as a jpg under the storage's SignIn folder.
 */
package com.Garmelix.EZhiXue.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.QRCodeBrowseActivity;
import com.Garmelix.EZhiXue.activity.QRScanActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HELPER-04 and HELPER-05: a scanned QR code's text goes back to the screen that asked; a meeting's
 * sign-in code is shown full screen and saved to the phone.
 */
public class QrCodeTest extends AppTestBase {

    /**
     * System properties live for the whole JVM; clearing it keeps a later scan test from finding
     * this test's code.
     */
    @After
    public void noCode() {
        System.clearProperty("camera.qr");
    }

    @Test
    public void scanReturnsTheCodesText() throws Exception {
        loginAs("zhanglin");
        System.setProperty("camera.qr", "ASSET-0007");   // what the camera sees
        Intent intent = new Intent(context(), QRScanActivity.class).putExtra("album_show", false);
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
        // With `album_show` false, the right-hand album entry is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rightlayout).getVisibility());
        // Decoding and finishing happen after `setup()` returns, so the test polls until the
        // screen finishes itself.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // `result_type` 1 marks a successful text result; the default 0 would mean the extra is
        // missing.
        assertEquals(1, result.getIntExtra("result_type", 0));
        assertEquals("ASSET-0007", result.getStringExtra("result_string"));
    }

    @Test
    public void showsAndSavesTheSignInCode() throws Exception {
        loginAs("zhanglin");
        Intent intent = new Intent(context(), QRCodeBrowseActivity.class)
                .putExtra("id", "12&sign")
                .putExtra("flag", "&sign");
        QRCodeBrowseActivity activity = Robolectric.buildActivity(QRCodeBrowseActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_save).performClick();

        // `listFiles` returns null when the folder does not exist, so the null check comes before
        // the length check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SignIn").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("&sign.jpg"));
    }
}
