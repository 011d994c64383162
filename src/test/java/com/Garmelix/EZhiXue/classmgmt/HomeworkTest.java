/*
 * Exercises the homework list, the assign screen, the detail screen and the read-status screen,
 * each started directly with the extras it needs after a login before every test. The assign tests
 * fill in the content and pick a class and then a subject from bottom pickers. One of them feeds a
 * picture back as an activity result. They then tap the submit layout, wait for the screen to
 * finish and read the new homework from the store. The class must be picked before the subject:
 * the subject picker refuses without a class, and picking a class of another grade drops the
 * chosen subject. The validation test checks each refusal toast and that the store is unchanged.
 */
package com.Garmelix.EZhiXue.classmgmt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.HomeWorkDetailActivity;
import com.Garmelix.EZhiXue.activity.HomeworkActivity;
import com.Garmelix.EZhiXue.activity.HomeworkAddActivity;
import com.Garmelix.EZhiXue.activity.HomeworkReadActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HW-01..05: homework list, assigning homework, its detail and who read it. */
public class HomeworkTest extends ClassTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    @Test
    public void listsMyHomeworkAndOpensOne() {
        HomeworkActivity a = start(HomeworkActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_homework);
        // The list fills asynchronously, so rows are read only once the one homework of this user
        // is there.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rv, 0)).contains("一年级(1)班"));
        row(rv, 0).performClick();
        Intent detail = next(a);
        assertEquals(HomeWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the homework's id as a string extra.
        assertEquals("1", detail.getStringExtra("id"));
    }

    @Test
    public void assignsHomeworkWithAPictureToAClassAndSubject() throws Exception {
        HomeworkAddActivity a = start(HomeworkAddActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("完成练习册第5页");
        tap(a, R.id.rl_class);
        pick("一年级(2)班");
        // The subject is picked after the class, because the subject picker refuses while no class
        // is chosen.
        tap(a, R.id.rl_subject);
        pick("英语");
        // The permissions are granted before the image cell is tapped, so the tap starts the
        // gallery instead of a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = a.findViewById(R.id.noScrollgridview);
        // The first grid cell's view is built straight from the adapter, so the grid need not be
        // laid out for the tap.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
        // The gallery never runs: its start is popped, and a result with one picture path under
        // intent_selected_picture is handed back as if the user had chosen it.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(List.of(picture()))));
        tap(a, R.id.rightlayout);
        // Submitting works asynchronously, so the store is read only after the screen finishes.
        waitFor(a::isFinishing);

        // Index 1 is the new homework, because the store starts with one, as the refusal test
        // asserts.
        Map<String, Object> hw = all("homeworks").get(1);
        assertEquals("完成练习册第5页", hw.get("content"));
        assertEquals("12", hw.get("class_id"));
        assertEquals("英语", hw.get("subjectName"));
        assertEquals("3", hw.get("subject_id"));
        // create_user is the signed-in teacher's id, set by the screen, not typed.
        assertEquals("101", hw.get("create_user"));
        // Only the ending is checked; the PNG handed in is stored under a name ending in .jpg.
        assertTrue(((String) hw.get("files")).endsWith(".jpg"));
    }

    @Test
    public void asksForTheSubjectAgainAfterAClassOfAnotherGradeIsPicked() throws Exception {
        // This login replaces the one from @Before, so the test runs as a different teacher.
        loginAs("liufang");
        HomeworkAddActivity a = start(HomeworkAddActivity.class);
        ((EditText) a.findViewById(R.id.et_content)).setText("听写第三单元单词");
        tap(a, R.id.rl_class);
        pick("一年级(1)班");
        tap(a, R.id.rl_subject);
        pick("英语");
        tap(a, R.id.rl_class);
        pick("二年级(1)班");
        // After a class of another grade is picked, the submit is refused with the choose-subject
        // toast, which shows the earlier subject was dropped.
        tap(a, R.id.rightlayout);
        assertEquals("请选择学科", toast());
        tap(a, R.id.rl_subject);
        // The same subject name picked again maps to this grade's subject id, 6 here against 3 in
        // the test above.
        pick("英语");
        tap(a, R.id.rightlayout);
        waitFor(a::isFinishing);

        Map<String, Object> hw = all("homeworks").get(1);
        assertEquals("21", hw.get("class_id"));
        assertEquals("6", hw.get("subject_id"));
    }

    /** A small photo on the phone. */
    private String picture() throws Exception {
        File f = new File(context().getCacheDir(), "photo.png");
        // An 8x8 bitmap compressed as PNG at quality 100 gives a real file; the try block closes
        // the stream before the path is returned.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void refusesHomeworkWithoutContentOrClass() {
        HomeworkAddActivity a = start(HomeworkAddActivity.class);
        // The checks run in order: empty content is refused first, then a missing class.
        tap(a, R.id.rightlayout);
        assertEquals("请输入作业内容", toast());
        ((EditText) a.findViewById(R.id.et_content)).setText("背诵古诗");
        tap(a, R.id.rightlayout);
        assertEquals("请选择班级", toast());
        tap(a, R.id.rl_subject);
        // Opening the subject picker without a class is refused as well.
        assertEquals("请选选择班级", toast());
        // Nothing was stored; only the one homework the store started with remains.
        assertEquals(1, all("homeworks").size());
    }

    @Test
    public void showsAHomework() {
        HomeWorkDetailActivity a = start(HomeWorkDetailActivity.class, new Intent().putExtra("id", "1"));
        // Waiting on the content text covers the asynchronous load, and the class and subject are
        // then read from the same rendering.
        waitFor(() -> shown(a).contains("朗读课文《春晓》三遍，并背诵。"));
        assertTrue(shown(a).contains("一年级(1)班"));
        assertTrue(shown(a).contains("语文"));
    }

    @Test
    public void opensTheReadStatusFromItsMessage() {
        // The push for this screen is looked up so its id can be passed as a tapped message would
        // pass it.
        Map<String, Object> push = store().find("pushes", "class_name", "HomeworkReadActivity");
        HomeworkReadActivity a = start(HomeworkReadActivity.class, new Intent().putExtra("id", (String) push.get("id"))
                .putExtra("linked_id", "1").putExtra("message_type", "5").putExtra("pageSign", "0"));
        settle();
        assertEquals("作业阅读情况", ((TextView) a.findViewById(R.id.titleName)).getText().toString());
        // No toast may appear while the screen loads.
        assertNull(toast());
    }
}
