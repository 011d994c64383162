/*
 * Drives the score screens end to end against the fake server store from AppTestBase: picking a
 * batch, a class and a subject, the ranked score list that follows, and the form for asking to
 * change one score. The store is read before and after actions, so the tests can check both what
 * the screens show and what the server kept. Each test logs in first, because the screens read the
 * logged-in user. Each one builds its activities with Robolectric and waits on background work
 * with waitFor or settle before it asserts. The helpers at the end build the change form's intent,
 * choose rows in the picker dialogs and read the text of views.
 */
package com.Garmelix.EZhiXue.score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTScoreAlterActivity;
import com.Garmelix.EZhiXue.activity.ScoreAlterAddActivity;
import com.Garmelix.EZhiXue.activity.ScoreQueryActivity;
import com.Garmelix.EZhiXue.activity.ScoreShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Score query (batch, class, subject), the class's scores, and a request to change one of them. */
public class ScoreQueryTest extends AppTestBase {

    @Test
    public void pickBatchClassAndSubjectThenSeeTheClassScoresByRank() throws Exception {
        loginAs("zhanglin");
        Activity query = Robolectric.buildActivity(ScoreQueryActivity.class).setup().get();
        settle();
        // Each row opens a picker dialog, and pick taps a row in whichever dialog is the latest
        // one, so the order of clicks and picks here is what pairs each choice with its row.
        query.findViewById(R.id.rl_batch).performClick();
        pick("第一次月考");
        query.findViewById(R.id.rl_class).performClick();
        pick("一年级(1)班");
        query.findViewById(R.id.rl_subject).performClick();
        // The subject picker is not waited on like the two before it. Its list is only looked for
        // once the newest dialog is showing and holds a listView, because pick fails if that view
        // is missing.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        pick("数学");
        query.findViewById(R.id.btn_sure).performClick();

        // The query screen passes its choices on to the show screen through this intent. The next
        // activity is built from it, so its extras are the ones that screen receives.
        Intent next = shadowOf(query).getNextStartedActivity();
        assertEquals(ScoreShowActivity.class.getName(), next.getComponent().getClassName());
        ScoreShowActivity show = Robolectric.buildActivity(ScoreShowActivity.class, next).setup().get();
        RecyclerView rv = show.findViewById(R.id.rv_score);
        // The adapter is filled when the server reply arrives, so the test waits for all three of
        // the class's rows before it reads the title or any row.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("一年级(1)班数学第一次月考", text(show, R.id.titleName));
        // With no layout pass the RecyclerView has no child views and getChildAt returns null. A
        // 1000 by 2000 box is tall enough to lay out all three rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Rows come in rank order: the top score, 95, is at index 0, and the lowest, 58, is at
        // index 2 with rank 3.
        assertEquals("陈小雨", text(rv.getChildAt(0), R.id.tv_name));
        assertEquals("95", text(rv.getChildAt(0), R.id.tv_score));
        assertEquals("3", text(rv.getChildAt(2), R.id.tv_rank));
        assertEquals("58", text(rv.getChildAt(2), R.id.tv_score));

        // a long press opens the change form for that student's score
        rv.getChildAt(1).performLongClick();
        Intent alter = shadowOf(show).getNextStartedActivity();
        assertEquals(ScoreAlterAddActivity.class.getName(), alter.getComponent().getClassName());
        // The second row, rank 2, has the score 82, and it reaches the form as the oScore extra,
        // which the form shows as the old score.
        assertEquals("82", alter.getStringExtra("oScore"));
    }

    @Test
    public void theChoicesAreRequired() throws Exception {
        loginAs("zhanglin");
        Activity query = Robolectric.buildActivity(ScoreQueryActivity.class).setup().get();
        settle();
        // Opening the subject picker before a batch and a class are chosen gives only a toast. The
        // sure button then names all three choices as missing.
        query.findViewById(R.id.rl_subject).performClick();
        assertEquals("批次或班级不可为空", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.btn_sure).performClick();
        assertEquals("批次、班级或学科不可为空", ShadowToast.getTextOfLatestToast());
        // Null means the query screen never started the score list.
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void aChangeRequestIsStoredAndSentForApproval() throws Exception {
        // The user with id 102 asks for the change. The stored request and its push are checked
        // against that id and against 101, the user who must approve it.
        loginAs("wangqiang");
        // Finds the first stored score row for this student. The form is filled from that row just
        // as the show screen would fill it.
        Map<String, Object> score = store().find("scores", "student_name", "赵子涵");
        ScoreAlterAddActivity alter = Robolectric.buildActivity(ScoreAlterAddActivity.class, alterIntent(score)).setup().get();
        assertEquals(score.get("score"), text(alter, R.id.tv_oScore));
        ((EditText) alter.findViewById(R.id.et_cScore)).setText("66");
        alter.findViewById(R.id.rightlayout).performClick();
        // The form closes itself once the server accepts the change, so isFinishing is the signal
        // that the request went through.
        waitFor(alter::isFinishing);

        List<Map<String, Object>> alters = store().all("scoreAlters");
        // The new request is taken as the last row in the list, which holds as long as the store
        // appends each new row at the end.
        Map<String, Object> stored = alters.get(alters.size() - 1);
        assertEquals(score.get("id"), stored.get("score_id"));
        assertEquals(score.get("score"), stored.get("oScore"));
        assertEquals("66", stored.get("cScore"));
        assertEquals("102", stored.get("create_user"));
        List<Map<String, Object>> pushes = store().all("pushes");
        Map<String, Object> push = pushes.get(pushes.size() - 1);
        // Along with the request, a push is stored. It names the approval page by its class and is
        // sent to user 101.
        assertEquals("BTScoreAlterActivity", push.get("class_name"));
        assertEquals("101", push.get("accept_person"));
    }

    /** SCORE-03: an empty score, an expired session or no network: nothing is stored and the form stays open. */
    @Test
    public void anEmptyScoreAnExpiredSessionOrNoNetworkStoresNothing() throws Exception {
        loginAs("zhanglin");
        // The count is taken before any attempt. Each failed case below must leave it the same.
        int before = store().all("scoreAlters").size();
        ScoreAlterAddActivity alter = Robolectric.buildActivity(ScoreAlterAddActivity.class,
                alterIntent(store().get("scores", "1"))).setup().get();
        // Nothing has been typed yet, so this first click is stopped before any request is made.
        alter.findViewById(R.id.rightlayout).performClick();
        assertEquals("成绩修改不可为空", ShadowToast.getTextOfLatestToast());

        // The server now refuses the token. With a score typed in, the save reaches the server and
        // gets back the expired-session reply, so the form gets the re-login toast.
        store().expireSessions();
        ((EditText) alter.findViewById(R.id.et_cScore)).setText("70");
        alter.findViewById(R.id.rightlayout).performClick();
        waitFor(() -> "连接超时请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alter.isFinishing());
        assertEquals(before, store().all("scoreAlters").size());

        // A null active network stands for no connection. The check happens before any request, so
        // settle is enough and there is nothing to wait for.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        alter.findViewById(R.id.rightlayout).performClick();
        settle();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
        assertFalse(alter.isFinishing());
        assertEquals(before, store().all("scoreAlters").size());
    }

    /**
     * SCORE-02 refreshed after the session expired and the account was removed on the server: the
     * auto-login is refused, so the re-login prompt shows, and the expired reply does not empty the
     * shown scores.
     */
    @Test
    public void aRefusedAutoLoginAsksToLogInAgainAndKeepsTheScores() throws Exception {
        loginAs("zhanglin");
        // These extras are the ones the show screen reads to load a single class's scores, the
        // same values the query screen would send.
        Intent intent = new Intent(context(), ScoreShowActivity.class);
        intent.putExtra("exam_id", "3");
        intent.putExtra("grade_id", "1");
        intent.putExtra("class_id", "11");
        intent.putExtra("subject_id", "1");
        ScoreShowActivity show = Robolectric.buildActivity(ScoreShowActivity.class, intent).setup().get();
        RecyclerView rv = show.findViewById(R.id.rv_score);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        store().expireSessions();
        // The session is expired and the logged-in account is also deleted, so when the app tries
        // to log in again on its own, the server refuses it.
        store().remove("users", "101");
        // onRefresh is called directly, as a pull to refresh would call it.
        show.onRefresh();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.findViewById(R.id.tv_relogin_hint) != null);
        // The three rows loaded before are still there, so the failed reply did not clear the
        // list.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void theChangeMessageOpensItsDetailOrApprovalPage() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> push = store().find("pushes", "class_name", "BTScoreAlterActivity");
        // Both page signs are tried on the same push. Each one should show the detail title with
        // the right button hidden, and the left button should close the page.
        for (String pageSign : new String[]{"1", "2"}) {
            Intent intent = new Intent(context(), BTScoreAlterActivity.class);
            intent.putExtra("pageSign", pageSign);
            // The extras come from the stored push, as a tap on that message would supply them.
            intent.putExtra("id", (String) push.get("id"));
            intent.putExtra("message_type", (String) push.get("message_type"));
            intent.putExtra("linked_id", (String) push.get("linked_id"));
            Activity page = Robolectric.buildActivity(BTScoreAlterActivity.class, intent).setup().get();
            assertEquals("详情", text(page, R.id.titleName));
            assertEquals(View.GONE, page.findViewById(R.id.rightlayout).getVisibility());
            page.findViewById(R.id.leftlayout).performClick();
            assertTrue(page.isFinishing());
        }
    }

    /** The intent ScoreShowActivity builds on a long press. */
    private Intent alterIntent(Map<String, Object> score) {
        Intent intent = new Intent(context(), ScoreAlterAddActivity.class);
        intent.putExtra("id", (String) score.get("id"));
        intent.putExtra("exam_name", (String) score.get("exam_name"));
        intent.putExtra("student_name", (String) score.get("student_name"));
        intent.putExtra("subject_name", (String) score.get("subject_name"));
        intent.putExtra("grade_name", (String) score.get("grade_name"));
        intent.putExtra("class_name", (String) score.get("class_name"));
        intent.putExtra("oScore", (String) score.get("score"));
        return intent;
    }

    /** Taps the row with this text in the bottom sheet that is showing. */
    private static void pick(String item) {
        // Only the newest dialog is searched, so the dialog for the wanted choice must be the one
        // opened last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is compared by its String.valueOf form, so the items' toString
            // must give the text shown in the row.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // No row view is passed, and the position is also used as the id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test at once, so a missing choice is not left to show up later as a timeout.
        throw new AssertionError("no " + item + " in the list");
    }

    /**
     * Reads a TextView's text by id from the activity's content. The view must be a TextView, or
     * the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the one above, but it searches under a single view, such as a RecyclerView row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
