/*
 * Tests the elective works screens: listing works by subject, a student's works detail, uploading
 * one picture per student of a course, and a dismissed storage prompt. The upload test grants
 * permissions and writes a small PNG with ImageIO. For each of the three rows it then taps the
 * row's first grid image, checks that the picker screen was asked for, and returns the picture
 * path as its result. A submit is refused until every student has a picture. After that it
 * finishes the screen with a success toast.
 */
package com.Garmelix.EZhiXue.email;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureSelectWorksActivity;
import com.Garmelix.EZhiXue.activity.SchoolworkWorksDXCAddActivity;
import com.Garmelix.EZhiXue.activity.SchoolworkWorksDXCDetailActivity;
import com.Garmelix.EZhiXue.activity.SchoolworkWorksDXCSchoolActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WORKS-01..04: students' works of my elective courses, and uploading a picture for each student. */
public class ElectiveWorksTest extends EmailTestBase {

    @Test
    public void listsWorksBySubjectAndShowsAStudentsWorks() throws Exception {
        loginAs("zhanglin");
        SchoolworkWorksDXCSchoolActivity a = start(SchoolworkWorksDXCSchoolActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_schoolworkworks);
        waitFor(() -> count(rv) == 1);
        assertTrue(texts(a).contains("机器人编程"));
        // The row shows a single text holding both the class and the student's name.
        assertEquals(List.of("一年级(1)班 陈小雨"), texts(row(rv, 0)));
        row(rv, 0).performClick();
        Intent detail = next(a);
        assertEquals(SchoolworkWorksDXCDetailActivity.class.getName(), detail.getComponent().getClassName());

        SchoolworkWorksDXCDetailActivity d = start(SchoolworkWorksDXCDetailActivity.class, detail);
        assertEquals("陈小雨的学业作品", text(d, R.id.titleName));
        // The first works row shows only its remark text.
        assertEquals(List.of("备注:搭建了巡线小车"), texts(row(d.findViewById(R.id.rv_works), 0)));
    }

    @Test
    public void uploadsAPictureForEveryStudentOfTheCourse() throws Exception {
        loginAs("zhanglin");
        // The permissions are granted before the screen starts, so the picture taps go straight to
        // the picker.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SchoolworkWorksDXCAddActivity a = start(SchoolworkWorksDXCAddActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_schoolworkworks);
        waitFor(() -> count(rv) == 3);
        tap(a, R.id.right_layout);
        // With no pictures yet, the refusal names the first student without one.
        assertEquals("请添加陈小雨的作品", toast());

        File picture = new File(context().getCacheDir(), "robot.png");
        // ImageIO writes a real 8x8 PNG on the host JVM, which gives the upload a readable file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Only the first row gets a remark.
        type(row(rv, 0), R.id.et_remark, "作品很棒");
        for (int i = 0; i < 3; i++) {
            GridView grid = row(rv, i).findViewById(R.id.noScrollgridview);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
            // peek leaves the start queued, so returnResult can pop it and deliver the result to
            // it.
            Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
            assertEquals(PictureSelectWorksActivity.class.getName(), pick.getComponent().getClassName());
            returnResult(a, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture",
                    new ArrayList<>(Arrays.asList(picture.getAbsolutePath()))));
        }
        tap(a, R.id.right_layout);
        waitFor(a::isFinishing);
        assertEquals("上传成功", toast());

        List<Map<String, Object>> works = store().all("electiveWorks");
        // Three new works are stored, one per student, on top of the one already there.
        assertEquals(4, works.size());
        // works.get(1) is the first new work, so the stored order follows the rows, and it carries
        // the remark typed into row 0.
        assertEquals(Arrays.asList("20230101", "作品很棒"), Arrays.asList(works.get(1).get("StudentNO"), works.get(1).get("remark")));
        assertEquals("20230201", works.get(3).get("StudentNO"));
        // The stored path is the upload location, not the local file path.
        assertTrue(((String) works.get(3).get("path")).startsWith("http://courses.example/upload/"));
    }

    /** A storage prompt closed without an answer (an empty result) leaves the screen open with a hint. */
    @Test
    public void aDismissedStoragePromptKeepsTheScreen() throws Exception {
        loginAs("zhanglin");
        SchoolworkWorksDXCAddActivity a = start(SchoolworkWorksDXCAddActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_schoolworkworks);
        waitFor(() -> count(rv) == 3);
        GridView grid = row(rv, 0).findViewById(R.id.noScrollgridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // An empty grant array stands for a prompt closed without an answer; the screen shows the
        // storage hint and stays open.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        assertEquals("请打开SD卡读写权限", toast());
        assertFalse(a.isFinishing());
    }
}
