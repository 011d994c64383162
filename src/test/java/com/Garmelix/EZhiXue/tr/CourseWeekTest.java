/*
 * Drives the unit's course week: a pager of week grids, with page 0 for this week and page 1 for
 * the next, above the list of the chosen day's courses. Courses are put into the store with
 * courseOn, and a day's cell is found with weekday, which turns a Calendar day into its
 * Monday-first position in the grid. Tests cover the day's list and counts, signing up twice,
 * signing in with a camera photo while a course runs, and the tag on the confirmation tile.
 */
package com.Garmelix.EZhiXue.tr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTTeachingAndResearchManagementUnit;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInActivity;
import com.Garmelix.EZhiXue.utils.FileStorage;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unit's weeks of open courses: the day's list and counts, signing up, photo sign-in, the confirmation tag. */
public class CourseWeekTest extends TrTestBase {

    @Test
    public void todaysCoursesAndTheirCountOnTheWeek() throws Exception {
        // This test logs in before adding the course and starts the unit itself instead of going
        // through unit.
        loginAs("zhanglin");
        courseOn(today(), "图形的拼组", "102", hm(60), hm(100));
        BTTeachingAndResearchManagementUnit unit = start(BTTeachingAndResearchManagementUnit.class);
        View rv = unit.findViewById(R.id.rv_course);
        assertEquals(1, rows(rv));
        assertEquals("图形的拼组", text(row(rv, 0), R.id.tv_topic));
        // The account has no sign-up row for the listed course, so the tip says there is nothing
        // to attend; the photo test stores a sign-up for user 101 and gets 有课程 instead.
        assertEquals("今天你没有课程需要参加哦", text(unit, R.id.tv_tip));
        View today = row(week(unit, 0), weekday(Calendar.getInstance()));
        // Today's cell in this week's grid counts the one course.
        assertEquals("1节课", text(today, R.id.tv_number));
        // the current semester is kept for the unit's other screens
        assertEquals("1", SpUtils.readStringValue(context(), "semesterId"));
    }

    @Test
    public void signsUpForACourseOfNextWeekAndIsRefusedTwice() throws Exception {
        Calendar day = Calendar.getInstance();
        // Seven days ahead always falls on the next week's page, on the same weekday.
        day.add(Calendar.DATE, 7);
        Map<String, Object> c = courseOn(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "图形的拼组", "102", "09:00", "09:40");
        BTTeachingAndResearchManagementUnit unit = unit("zhanglin");
        // Tapping that day's cell switches the course list to it; settle lets the list load.
        row(week(unit, 1), weekday(day)).findViewById(R.id.rl_week).performClick();
        settle();
        View course = row(unit.findViewById(R.id.rv_course), 0);
        assertEquals("报名参加", text(course, R.id.tv_signUp));
        course.findViewById(R.id.tv_signUp).performClick();
        settle();
        assertEquals("报名成功", toast());
        assertEquals("张琳", store().find("trSignUps", "research_id", (String) c.get("id")).get("user_name"));
        assertEquals("已报名", text(row(unit.findViewById(R.id.rv_course), 0), R.id.tv_signUp));
        // a second tap from a list shown before the sign-up: the server refuses it
        course.findViewById(R.id.tv_signUp).performClick();
        settle();
        // The stale row still offers sign-up, so the request goes out and the server's refusal
        // comes back as the toast.
        assertEquals("已报名该课程", toast());
    }

    @Test
    public void signsInWithALivePhotoWhileTheCourseIsOn() throws Exception {
        Map<String, Object> c = courseOn(today(), "图形的拼组", "102", hm(-5), hm(5));
        Map<String, Object> up = new LinkedHashMap<>();
        up.put("research_id", c.get("id"));
        up.put("user_id", "101");
        up.put("user_name", "张琳");
        // The sign-up is stored directly for user 101, so the course counts as joined and its row
        // offers 去签到.
        store().insert("trSignUps", up);
        BTTeachingAndResearchManagementUnit unit = unit("zhanglin");
        assertEquals("今天你有课程需要参加哦", text(unit, R.id.tv_tip));
        View course = row(unit.findViewById(R.id.rv_course), 0);
        assertEquals("去签到", text(course, R.id.tv_state));
        course.findViewById(R.id.tv_state).performClick();
        TeachingAndResearchManagementSignInActivity signIn = next(unit, TeachingAndResearchManagementSignInActivity.class);
        signIn.findViewById(R.id.btn_submit).performClick();
        // Without a photo the submit only shows a toast.
        assertEquals("请提供现场拍照图片", toast());

        // External storage is marked mounted before the camera tap, and the camera intent is then
        // read as one started for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn.findViewById(R.id.rl_camera).performClick();
        Intent camera = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40×30 JPEG into FileStorage's icon directory, named by the output Uri's last
        // path segment.
        try (OutputStream os = new FileOutputStream(new File(new FileStorage().getIconDir(), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // -1 is the value of Activity.RESULT_OK; no data intent is sent because the photo's place
        // was given in EXTRA_OUTPUT.
        shadowOf(signIn).receiveResult(camera, -1, null);
        assertEquals("还想再拍", text(signIn, R.id.tv_camera));
        signIn.findViewById(R.id.btn_submit).performClick();
        waitFor(signIn::isFinishing);
        Map<String, Object> in = store().find("trSignIns", "research_id", (String) c.get("id"));
        // A photo sign-in is stored in state "0", with the uploaded photo's http address under
        // photograph.
        assertEquals("0", in.get("state"));
        assertTrue(String.valueOf(in.get("photograph")).startsWith("http://"));
        // the unit hears the sign-in (event 7000) and shows it
        settle();
        assertEquals("已签到", text(row(unit.findViewById(R.id.rv_course), 0), R.id.tv_state));
    }

    @Test
    public void theConfirmationTileIsTaggedWhileSignInsWait() throws Exception {
        BTTeachingAndResearchManagementUnit unit = unit("zhanglin");
        // Tile 2's tag shows while a sign-in waits for confirmation.
        View tag = row(unit.findViewById(R.id.rv_model), 2).findViewById(R.id.iv_tag);
        assertEquals("签到确认", text(row(unit.findViewById(R.id.rv_model), 2), R.id.tv_title));
        assertEquals(View.VISIBLE, tag.getVisibility());
        // Every stored sign-in gets state "1", the confirmed state, and a newly started unit then
        // hides the tag.
        for (Map<String, Object> in : store().all("trSignIns")) {
            in.put("state", "1");
        }
        BTTeachingAndResearchManagementUnit again = start(BTTeachingAndResearchManagementUnit.class);
        assertEquals(View.GONE, row(again.findViewById(R.id.rv_model), 2).findViewById(R.id.iv_tag).getVisibility());
    }

    /** The week grid of the pager's page (0 this week, 1 the next). */
    private static View week(BTTeachingAndResearchManagementUnit unit, int page) {
        // The page is read as the pager's child at that index.
        return ((ViewPager) unit.findViewById(R.id.viewpager)).getChildAt(page);
    }

    /** Monday is 0. */
    private static int weekday(Calendar day) {
        // Calendar counts Sunday as 1 through Saturday as 7; adding 5 and taking the result mod 7
        // gives Monday (2) 0, Saturday (7) 12 % 7 = 5 and Sunday (1) 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }
}
