package com.Garmelix.EZhiXue.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTScheduleUnit;
import com.Garmelix.EZhiXue.activity.BreakingNewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The week calendar (NEWS-01) and a schedule reminder opened from the feed (SCHED-04). */
public class NoticeTest extends AppTestBase {

    @Test
    public void weekCalendarIsListed() throws Exception {
        loginAs("zhanglin");
        BreakingNewsActivity screen = Robolectric.buildActivity(BreakingNewsActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_breakingNews);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void scheduleReminderShowsTheEntryAndDeletesIt() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> push = store().get("pushes", "101");
        Intent intent = new Intent().putExtra("id", "101").putExtra("pageSign", "0")
                .putExtra("message_type", "14").putExtra("linked_id", (String) push.get("linked_id"));
        BTScheduleUnit unit = Robolectric.buildActivity(BTScheduleUnit.class, intent).setup().get();
        waitFor(() -> "2026-12-18 09:00:00".equals(MeTest.text(unit, R.id.tv_startTime)));
        assertEquals("1", push.get("read_flag"));
        unit.findViewById(R.id.rightlayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(unit::isFinishing);
        assertNull(store().get("schedules", "1"));
    }
}
