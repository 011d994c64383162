/*
 * Tests of the lunch patrol screen, opened by patrol(date) for lunch class 1 as the logged-in
 * teacher. Its 提交 stores a check record whose peg is "1" before the meal and "2" after. That
 * record holds a "classes" list with one entry per class row, which checked() reads. The tests
 * drive the rows by teacher name, typed remark, picture tiles or the 餐后 tab, then read that list
 * back. Pictures come in through addPicture, which taps a row's add tile and returns a small PNG
 * as the picker's result.
 */
package com.Garmelix.EZhiXue.lunch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LunchProjectBeforeAndAfterMealActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectTeacherPatrolActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LunchPatrolTest extends LunchTestBase {

    private LunchProjectBeforeAndAfterMealActivity patrol(String date) throws Exception {
        loginAs("zhanglin");
        return start(LunchProjectBeforeAndAfterMealActivity.class, "lunchClassId", "1", "queryDate", date);
    }

    private List<Map<String, Object>> checked(Map<String, Object> check) {
        // Unchecked cast, since the stored classes are taken to be a list of maps.
        return (List<Map<String, Object>>) check.get("classes");
    }

    /** LUNCH-12: before the meal, note the duty teacher who is not there and submit; LUNCH-14: the record. */
    @Test
    public void beforeMealPatrol() throws Exception {
        LunchProjectBeforeAndAfterMealActivity a = patrol(day(0));
        tap(a, "未到岗", "王强");
        tap(a, "提交");
        Map<String, Object> check = store().find("lunchChecks", "peg", "1");
        // The second class's first duty teacher: user "102", with checkFlag "0" for not at post.
        Map<String, Object> teacher = ((List<Map<String, Object>>) checked(check).get(1).get("userStr")).get(0);
        assertEquals("102", teacher.get("shouldTeacherUser"));
        assertEquals("0", teacher.get("checkFlag"));
        LunchProjectTeacherPatrolActivity record = start(LunchProjectTeacherPatrolActivity.class, started(a));
        assertTrue(shows(record, "一号餐厅B区"));
        assertTrue(shows(record, "王强"));
        // Reopened the same day, the patrol is already submitted, so 已提交 only brings a toast.
        a = patrol(day(0));
        tap(a, "已提交");
        assertEquals("餐前巡检已提交", toast());
    }

    /** LUNCH-12: a remark typed and then deleted is sent empty, not as the deleted text. */
    @Test
    public void clearedRemarkIsSentEmpty() throws Exception {
        LunchProjectBeforeAndAfterMealActivity a = patrol(day(0));
        type(a, R.id.et_content, "地面有积水");
        // Clearing the field after typing checks that the remark follows the text's last state.
        type(a, R.id.et_content, "");
        tap(a, "提交");
        Map<String, Object> check = store().find("lunchChecks", "peg", "1");
        assertEquals("", checked(check).get(0).get("content"));
    }

    /** LUNCH-12: a picture deleted in one class's preview leaves the other class's pictures alone. */
    @Test
    public void previewDeletesFromItsOwnClass() throws Exception {
        LunchProjectBeforeAndAfterMealActivity a = patrol(day(0));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Row 1 gets its picture before row 0, so a mix-up between rows shows in which row keeps
        // its address.
        addPicture(a, 1);
        addPicture(a, 0);
        GridView grid = grid(a, 1);
        // Tapping row 1's first picture opens the preview, whose intent started() reads below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The preview hands back an empty urls list, so row 1 is left with no pictures.
        shadowOf(a).receiveResult(started(a), 10, new Intent().putStringArrayListExtra("urls", new ArrayList<String>()));
        settle();
        tap(a, "提交");
        List<Map<String, Object>> classes = checked(store().find("lunchChecks", "peg", "1"));
        assertNotNull(classes.get(0).get("addr"));
        assertNull(classes.get(1).get("addr"));
    }

    private GridView grid(LunchProjectBeforeAndAfterMealActivity a, int row) {
        // Row is the RecyclerView's child index, which counts only laid-out rows; root() lays them
        // out first.
        return ((RecyclerView) root(a).findViewById(R.id.rv_class)).getChildAt(row).findViewById(R.id.noScrollgridview);
    }

    /** Taps the class's add tile and picks a photo in the picture picker. */
    private void addPicture(LunchProjectBeforeAndAfterMealActivity a, int row) throws Exception {
        GridView grid = grid(a, row);
        // The grid's last tile is the add tile.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        // The same cache file is rewritten on each call; only its path is passed back.
        File photo = new File(context().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        settle();
    }

    /** LUNCH-13: after the meal, the hygiene of each class (five stars unless lowered) is submitted. */
    @Test
    public void afterMealPatrol() throws Exception {
        LunchProjectBeforeAndAfterMealActivity a = patrol(day(0));
        // Switches to the after-meal form, so the submit stores peg "2".
        tap(a, "餐后");
        tap(a, "提交");
        Map<String, Object> check = store().find("lunchChecks", "peg", "2");
        assertEquals("5", checked(check).get(0).get("score"));
        // Both class rows are sent, though neither was touched.
        assertEquals(2, checked(check).size());
    }

    /** LUNCH-12/13 rule: a patrol is only made on its own day. */
    @Test
    public void patrolOnlyOnTheDay() throws Exception {
        // Tomorrow's date, so the submit is refused and nothing is stored.
        LunchProjectBeforeAndAfterMealActivity a = patrol(day(1));
        tap(a, "提交");
        assertEquals("只可当天进行教师巡查", toast());
        assertTrue(store().all("lunchChecks").isEmpty());
    }
}
