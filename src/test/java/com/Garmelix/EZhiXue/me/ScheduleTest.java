/*
 * Covers the personal schedule: the list with one seeded entry, the add form's empty-content check
 * and its save, and reopening an entry read-only to delete it after confirming. Adding and viewing
 * use the same activity, told apart by the flag extra in its intent. Saved and deleted entries are
 * checked in the store's schedules collection.
 */
package com.Garmelix.EZhiXue.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MyScheduleActivity;
import com.Garmelix.EZhiXue.activity.MyScheduleAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My schedule: list (SCHED-01), add (SCHED-02), view and delete (SCHED-03). */
public class ScheduleTest extends AppTestBase {

    @Test
    public void addListAndDeleteMySchedule() throws Exception {
        loginAs("zhanglin");
        MyScheduleActivity list = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_schedule);
        // One seeded entry, stored as id 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.btn_schedule).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        MyScheduleAddActivity screen = Robolectric.buildActivity(MyScheduleAddActivity.class, add).setup().get();
        // A submit with no content only shows the toast and keeps the screen open.
        screen.findViewById(R.id.rightlayout).performClick();
        assertEquals("请记录一件事情安排", ShadowToast.getTextOfLatestToast());
        MeTest.type(screen, R.id.et_content, "家长会");
        screen.findViewById(R.id.rightlayout).performClick();
        waitFor(screen::isFinishing);
        // The new entry takes id 2, the next after the seeded one, and records user 101 as its
        // creator.
        assertEquals("家长会", store().get("schedules", "2").get("event"));
        assertEquals("101", store().get("schedules", "2").get("create_user"));

        // the entry opens read-only from the list and is deleted after confirming
        MyScheduleActivity again = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
        // The test does not fix the list's order, so it waits for at least one row and works out
        // below which entry row 0 is.
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.rv_schedule)).getAdapter().getItemCount() >= 1);
        // Calls the activity's item-click handler directly with position 0, so no row needs to be
        // laid out.
        again.onItemClick(null, 0, 0);
        Intent view = shadowOf(again).getNextStartedActivity();
        // flag 1 opens the form for viewing rather than adding.
        assertEquals("1", view.getStringExtra("flag"));
        MyScheduleAddActivity detail = Robolectric.buildActivity(MyScheduleAddActivity.class, view).setup().get();
        // If the opened entry shows the new content it is id 2, otherwise it is the seeded id 1;
        // that id must be gone after the delete.
        String id = MeTest.text(detail, R.id.et_content).equals("家长会") ? "2" : "1";
        detail.findViewById(R.id.rightlayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertNull(store().get("schedules", id));
    }
}
