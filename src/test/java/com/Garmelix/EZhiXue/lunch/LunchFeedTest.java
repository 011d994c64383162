/*
 * Robolectric tests of the lunch screens for live photos, students' avoided foods and feedback.
 * Each test logs a teacher in, starts a screen with the extras or intent its caller would give,
 * drives it by tapping the text it shows, then checks the toast, the records in the store and the
 * intent the screen started next. The photo test first gets the no-photo toast, then feeds a
 * picture in through takePhoto. takePhoto plays the camera's part: it taps the first image tile,
 * writes a JPEG under the output URI's file name and hands back a RESULT_OK result.
 */
package com.Garmelix.EZhiXue.lunch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTLunchProjectDutyRemindUnit;
import com.Garmelix.EZhiXue.activity.LunchProjectFeedbackActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectFeedbackAddActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectLiveActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectLiveAddActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectMenuClassActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectParentFeedbackActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentAvoidFoodActivity;
import com.Garmelix.EZhiXue.utils.FileStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LunchFeedTest extends LunchTestBase {

    /** Takes a photo as the camera does: writes a picture where the screen asked and returns. */
    private void takePhoto(Activity a) throws Exception {
        // Mounted storage and the camera permission are set before the tap, because the tap is
        // what starts the camera intent read below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((ViewGroup) root(a).findViewById(R.id.noScrollgridview)).getChildAt(0).findViewById(R.id.rl_image).performClick();
        // The camera intent the tap started; if the tap started nothing this is null and the next
        // lines fail.
        Intent camera = started(a);
        // A 40×30 picture is enough, as its content is never checked.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // the file the content URI names, in the app's camera folder
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(new FileStorage().getIconDir(), uri.getLastPathSegment()))) {
            // The stream is closed by try-with-resources before the result is delivered, so the
            // screen reads a complete JPEG.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because a camera given EXTRA_OUTPUT returns its picture in that
        // file, not in the result.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
    }

    /** LUNCH-05: post a live photo with its description; LUNCH-06: it heads the class's records. */
    @Test
    public void postsALivePhoto() throws Exception {
        loginAs("zhanglin");
        LunchProjectLiveAddActivity a = start(LunchProjectLiveAddActivity.class, "lunchClassId", "1", "queryDate", day(0));
        type(a, R.id.et_content, "今天的汤有点咸");
        tap(a, "提交");
        assertEquals("请拍摄现场照片", toast());
        takePhoto(a);
        tap(a, "提交");
        List<Map<String, Object>> feeds = store().all("lunchFeeds");
        // New feeds are taken to be appended, so the last one is the one just posted.
        Map<String, Object> feed = feeds.get(feeds.size() - 1);
        assertEquals("今天的汤有点咸", feed.get("content"));
        assertEquals("1", feed.get("type"));
        assertTrue(String.valueOf(feed.get("photo")).contains("/upload/"));
        // Opened with the intent the add screen started after submitting, so the list gets the
        // same extras it would in the app.
        LunchProjectLiveActivity list = start(LunchProjectLiveActivity.class, started(a));
        assertTrue(shows(list, "今天的汤有点咸"));
        // A record already in the store shows beside the new one.
        assertTrue(shows(list, "学生排队取餐有序"));
    }

    /** LUNCH-07: the avoided foods of the duty class's students. */
    @Test
    public void avoidedFoods() throws Exception {
        loginAs("zhanglin");
        LunchProjectStudentAvoidFoodActivity a = start(LunchProjectStudentAvoidFoodActivity.class, "lunchClassId", "1", "queryDate", day(0));
        assertTrue(shows(a, "陈小雨"));
        assertTrue(shows(a, "花生"));
    }

    /** LUNCH-08: parents' feedback, from the head teacher's tile (class) and the duty tile (lunch class). */
    @Test
    public void parentFeedback() throws Exception {
        loginAs("zhanglin");
        LunchProjectMenuClassActivity menu = start(LunchProjectMenuClassActivity.class);
        tap(menu, "家长反馈");
        LunchProjectParentFeedbackActivity a = start(LunchProjectParentFeedbackActivity.class, started(menu));
        assertTrue(shows(a, "饭菜温度合适"));
        assertTrue(shows(a, "一年级(1)班陈小雨的家长"));
        // A second teacher, whose duty tile opens feedback for a lunch class that has none, so the
        // list shows its empty text.
        loginAs("wangqiang");
        BTLunchProjectDutyRemindUnit duty = start(BTLunchProjectDutyRemindUnit.class);
        tap(duty, "家长反馈");
        a = start(LunchProjectParentFeedbackActivity.class, started(duty));
        assertTrue(shows(a, "暂无数据"));
    }

    /** LUNCH-22: the lunch feedback form, opened from its notice, submits nothing; its record screen opens. */
    @Test
    public void feedbackFormFromItsNotice() throws Exception {
        loginAs("zhanglin");
        LunchProjectFeedbackAddActivity a = start(LunchProjectFeedbackAddActivity.class, notice("LunchProjectFeedbackAddActivity"));
        // Counted before and after the tap; an equal count means the submit stored nothing.
        int feeds = store().all("lunchFeeds").size();
        tap(a, "提交");
        assertEquals(feeds, store().all("lunchFeeds").size());
        tap(a, "反馈记录");
        LunchProjectFeedbackActivity records = start(LunchProjectFeedbackActivity.class, started(a));
        assertTrue(shows(records, "暂无数据"));
    }
}
