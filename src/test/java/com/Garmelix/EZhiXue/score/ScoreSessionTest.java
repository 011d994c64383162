package com.Garmelix.EZhiXue.score;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ScoreAlterAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
}
