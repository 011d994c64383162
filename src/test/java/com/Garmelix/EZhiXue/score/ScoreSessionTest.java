package com.Garmelix.EZhiXue.score;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ScoreAlterAddActivity;
import com.Garmelix.EZhiXue.activity.ScoreShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The score requests with no network, and when the session has expired. */
public class ScoreSessionTest extends AppTestBase {

    /** SCORE-03 with no network: a notice, nothing sent, and the form stays open. */
    @Test
    public void aChangeRequestWithNoNetworkSaysSo() throws Exception {
        loginAs("wangqiang");
        int before = store().all("scoreAlters").size();
        Map<String, Object> score = store().find("scores", "student_name", "赵子涵");
        Intent intent = new Intent(context(), ScoreAlterAddActivity.class);
        intent.putExtra("id", (String) score.get("id"));
        intent.putExtra("oScore", (String) score.get("score"));
        ScoreAlterAddActivity alter = Robolectric.buildActivity(ScoreAlterAddActivity.class, intent).setup().get();
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((EditText) alter.findViewById(R.id.et_cScore)).setText("66");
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
        Intent intent = new Intent(context(), ScoreShowActivity.class);
        intent.putExtra("exam_id", "3");
        intent.putExtra("grade_id", "1");
        intent.putExtra("class_id", "11");
        intent.putExtra("subject_id", "1");
        ScoreShowActivity show = Robolectric.buildActivity(ScoreShowActivity.class, intent).setup().get();
        RecyclerView rv = show.findViewById(R.id.rv_score);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        store().expireSessions();
        store().remove("users", "101");
        show.onRefresh();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing() && prompt.findViewById(R.id.tv_relogin_hint) != null);
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
