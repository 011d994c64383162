/*
 * Checks two screens reached from notices after a login. The first is the news list, whose single
 * entry shows an attachment that opens in the preview screen. The second is a schedule reminder
 * opened with the extras a feed message carries, which marks its push read and can delete the
 * schedule. Assertions read the view hierarchy and the store directly.
 */
package com.Garmelix.EZhiXue.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTScheduleUnit;
import com.Garmelix.EZhiXue.activity.BreakingNewsActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The week calendar and its attachment (NEWS-01, NEWS-04) and a schedule reminder opened from the feed (SCHED-04). */
public class NoticeTest extends AppTestBase {

    @Test
    public void weekCalendarIsListed() throws Exception {
        loginAs("zhanglin");
        BreakingNewsActivity screen = Robolectric.buildActivity(BreakingNewsActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_breakingNews);
        // Exactly one entry is expected once the list has loaded.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // the item's attachment is named and previews online (NEWS-04)
        rv.measure(0, 0);
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 1000 by 1000 by hand; without this, findViewHolderForAdapterPosition(0) returns null.
        rv.layout(0, 0, 1000, 1000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("升旗仪式流程.docx", ((TextView) row.findViewById(R.id.tv_fileName)).getText().toString());
        row.findViewById(R.id.ll_enclosure).performClick();
        // The attachment click must start the preview screen with a url extra that wraps the
        // file's upload address in the online-preview address, with needEncode=1.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnclosurePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://campus.example:8012/onlinePreview?url=http://campus.example:8088/upload/calendar/升旗仪式流程.docx&needEncode=1",
                preview.getStringExtra("url"));
    }

    @Test
    public void scheduleReminderShowsTheEntryAndDeletesIt() throws Exception {
        loginAs("zhanglin");
        // Push 101's linked_id becomes the extra, so the deletion check on schedule 1 below
        // assumes this push links schedule 1.
        Map<String, Object> push = store().get("pushes", "101");
        Intent intent = new Intent().putExtra("id", "101").putExtra("pageSign", "0")
                .putExtra("message_type", "14").putExtra("linked_id", (String) push.get("linked_id"));
        BTScheduleUnit unit = Robolectric.buildActivity(BTScheduleUnit.class, intent).setup().get();
        waitFor(() -> "2026-12-18 09:00:00".equals(MeTest.text(unit, R.id.tv_startTime)));
        // The push map fetched before the screen opened must show read_flag 1 once the entry has
        // loaded, so opening the reminder marks it read.
        assertEquals("1", push.get("read_flag"));
        // Delete asks for confirmation first; only the dialog's positive button removes the entry
        // and finishes the screen.
        unit.findViewById(R.id.rightlayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(unit::isFinishing);
        assertNull(store().get("schedules", "1"));
    }
}
