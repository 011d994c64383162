/*
 * Robolectric tests that drive the live camera screen and the micro-class list, detail and publish
 * screens as a seeded user would, then read the views and the test store to check the results.
 * Each test logs in with loginAs, builds its activity, and keeps re-checking a condition through
 * waitFor until the screen's data has arrived. Two tests share the play helper, which taps the
 * player's start button and then advances frames until the player reports it is playing. The
 * publish test uses titleOfSheet to tell which picker sheet is on top before it picks an item from
 * it.
 */
package com.Garmelix.EZhiXue.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LivePlayActivity;
import com.Garmelix.EZhiXue.activity.WeClassActivity;
import com.Garmelix.EZhiXue.activity.WeClassAddActivity;
import com.Garmelix.EZhiXue.activity.WeClassDetailActivity;
import com.Garmelix.EZhiXue.phone.Phone;
import com.Garmelix.EZhiXue.widget.MyJZVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import cn.jzvd.JZVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Video surveillance (LIVE-01) and micro-class videos (WECLASS-01..04). */
public class LiveWeClassTest extends AppTestBase {

    @Test
    public void theCamerasAreListedAndTheFirstIsOnThePlayer() throws Exception {
        loginAs("zhouwei");
        // setup() takes the activity through create, start and resume, so it starts loading its
        // camera list right away.
        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) live.findViewById(R.id.jz_video);
        // String.valueOf turns a still-null URL into the text "null", so the check stays false
        // rather than throwing until the first camera's address is on the player.
        waitFor(() -> "http://campus.example:8080/live/gate.mp4".equals(String.valueOf(player.getCurrentUrl())));
        // The list holds two cameras, and the first of them is the one already placed on the
        // player.
        assertEquals(2, ((ListView) live.findViewById(R.id.lv_camera)).getAdapter().getCount());
    }

    /**
     * The Phone shadows replace the player's video classes for this test only, and play() relies
     * on them to reach the playing state.
     */
    @Test
    @Config(shadows = {Phone.VideoPlayer.class, Phone.VideoSurface.class})
    public void tappingPlayPlaysTheCamera() throws Exception {
        loginAs("zhouwei");
        LivePlayActivity live = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) live.findViewById(R.id.jz_video);
        // This waits only until some URL is set; which camera it is does not matter here.
        waitFor(() -> player.getCurrentUrl() != null);
        play(live, player);
    }

    @Test
    @Config(shadows = {Phone.VideoPlayer.class, Phone.VideoSurface.class})
    public void gradeTabsListTheirLessonsAndPlayingOneCountsAView() throws Exception {
        loginAs("zhanglin");
        WeClassActivity screen = Robolectric.buildActivity(WeClassActivity.class).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout);
        // Both grade tabs have to exist before the first one's label is read.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("一年级", tabs.getTabAt(0).getText().toString());
        // Ui.layout always returns true and sits in the condition only so that each check lays the
        // screen out again, which lets the pager build its pages; until page 0 has a view, Ui.page
        // gives null, Ui.rows gives -1, and the check stays false.
        waitFor(() -> Ui.layout(screen) && Ui.rows(Ui.page(screen, R.id.viewpager, 0, R.id.rv_weclass)) == 2);

        // Ui.row measures the list with an unbounded height so that the holder for row 0 exists
        // before it is clicked.
        Ui.row((RecyclerView) Ui.page(screen, R.id.viewpager, 0, R.id.rv_weclass), 0).performClick();
        // Tapping the row must have started an activity, and its intent carries the lesson to the
        // detail screen built next.
        Intent play = shadowOf(screen).getNextStartedActivity();
        WeClassDetailActivity detail = Robolectric.buildActivity(WeClassDetailActivity.class, play).setup().get();
        assertEquals("拼音 a o e", Ui.text(detail, R.id.tv_title));
        // The first row is the lesson stored with id 2, and opening it raises that lesson's
        // browseCount from nothing to "1".
        waitFor(() -> "1".equals(store().get("weclasses", "2").get("browseCount")));
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) detail.findViewById(R.id.jz_video);
        play(detail, player);
    }

    @Test
    @Config(shadows = Phone.VideoDecoder.class)
    public void publishingPicksGradeThenSubjectAndNeedsAVideo() throws Exception {
        loginAs("zhanglin");
        WeClassAddActivity add = Robolectric.buildActivity(WeClassAddActivity.class).setup().get();
        // The checks run in this order: with only a title filled in, saving first asks for the
        // grade.
        Ui.type(add, R.id.et_title, "认识图形");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("年级不可为空", ShadowToast.getTextOfLatestToast());
        // The subject picker will not open until a grade has been chosen.
        add.findViewById(R.id.rl_subject).performClick();
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_grade).performClick();
        // The wait is for the grade sheet specifically, so that the pick does not land on a sheet
        // that is still closing.
        waitFor(() -> "年级".equals(titleOfSheet()));
        Ui.pickInDialog(0);
        assertEquals("一年级", Ui.text(add, R.id.tv_grade));
        add.findViewById(R.id.rl_subject).performClick();
        waitFor(() -> "学科".equals(titleOfSheet()));
        Ui.pickInDialog(1);
        assertEquals("数学", Ui.text(add, R.id.tv_subject));

        Ui.type(add, R.id.et_point, "三角形");
        add.findViewById(R.id.rightlayout).performClick();
        // Once every text field is filled, the last thing missing is the video.
        assertEquals("请录制视频", ShadowToast.getTextOfLatestToast());

        // a video picked from the phone's gallery, whose frame becomes the cover
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Eight bytes in the cache dir are enough for the picked video, and its file Uri is
        // returned below as the picker's result.
        File video = new File(context().getCacheDir(), "lesson.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        Ui.layout(add);
        ((View) add.findViewById(R.id.iv_media).getParent()).performClick();
        // The tap on iv_media's parent must have started an activity for result; that intent is
        // answered with RESULT_OK and the file's Uri, the way a gallery would answer.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        // settle() runs before saving so that the picked video, and the cover taken from it, are
        // handled first.
        settle();
        add.findViewById(R.id.rightlayout).performClick();
        // The activity finishes only after the lesson has been saved.
        waitFor(add::isFinishing);
        Map<String, Object> lesson = store().find("weclasses", "title", "认识图形");
        assertEquals("2", lesson.get("subject_id"));
        // A stored image shows that a cover was made from the video.
        assertNotNull(lesson.get("image"));
    }

    /** Taps play (going on over the phone's mobile network when asked) and waits until the video plays. */
    private static void play(Activity screen, MyJZVideoPlayerStandard player) {
        player.startButton.performClick();
        // getLatestAlertDialog is null when no dialog has been shown, and it may point to a dialog
        // that is already closed, so the positive button is tapped only on a dialog that is still
        // showing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Ui.frame always returns true; each check moves the main looper on by 16 ms and draws the
        // screen, which gives the player time to reach the playing state.
        waitFor(() -> Ui.frame(screen) && player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
    }

    /**
     * Gives the tv_name text of the dialog on top, or null when no dialog is showing or it has no
     * such TextView; the callers compare with a literal first, so a null result simply means the
     * sheet is not there yet.
     */
    private static String titleOfSheet() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View title = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_name);
        return title instanceof android.widget.TextView ? ((android.widget.TextView) title).getText().toString() : null;
    }
}
