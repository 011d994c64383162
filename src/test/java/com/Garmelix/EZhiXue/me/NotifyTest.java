/*
 * Exercises campus notices: the list, the publish form with its type picker and a two-level
 * receiver chooser, the form's required-field checks, and the detail views for a receiver and for
 * the sender. A child screen started for a result is built with answer(), which only peeks at the
 * pending intent, and its result is later delivered with returnResult(), which consumes it. Each
 * answer is therefore paired with one returnResult, in reverse order of opening. Dialog pickers
 * are driven through pick(), which searches the latest dialog's views, and store checks use last()
 * for the newest notice and the pushes collection for its receiver.
 */
package com.Garmelix.EZhiXue.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTNoticeDetailUnit;
import com.Garmelix.EZhiXue.activity.NotifyActivity;
import com.Garmelix.EZhiXue.activity.NotifyAddActivity;
import com.Garmelix.EZhiXue.activity.NotifyDetailActivity;
import com.Garmelix.EZhiXue.activity.SelectContactActivity;
import com.Garmelix.EZhiXue.activity.SelectContactShowActivity;
import com.Garmelix.EZhiXue.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.Garmelix.EZhiXue.shell.ShellTest.find;
import static com.Garmelix.EZhiXue.shell.ShellTest.nextStarted;
import static com.Garmelix.EZhiXue.shell.ShellTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campus notices: list, types, receivers, publish (NOTIFY-01..04), detail with read/unread (NOTIFY-05, 06). */
public class NotifyTest extends AppTestBase {

    /**
     * Decor view of the most recent dialog; a dialog must have been shown already.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the row showing the text in the first list under root that has it (rows need not be laid out). */
    static boolean pick(View root, String text) {
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // falls through to false.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (pick(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void pick(String text) {
        // Fails with the missing text in the message instead of doing nothing.
        assertTrue("no \"" + text + "\" to pick", pick(dialog(), text));
    }

    static Map<String, Object> last(Store store, String coll) {
        // Takes the final element of all(); an empty collection makes get(-1) throw and fails the
        // test.
        List<Map<String, Object>> all = store.all(coll);
        return all.get(all.size() - 1);
    }

    /** Runs the screen the caller started for a result, as the phone does. */
    static <T extends Activity> T answer(Activity caller, Class<T> screen) {
        // peekNextStartedActivityForResult leaves the intent queued, so returnResult can still
        // consume it when this child answers.
        return Robolectric.buildActivity(screen, shadowOf(caller).peekNextStartedActivityForResult().intent).setup().get();
    }

    static void returnResult(Activity caller, Activity callee) {
        // Consumes the caller's pending for-result intent and feeds it back with the callee's
        // result code and data, as if the callee had finished.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void publishedNoticeReachesTheReceiverAndTheList() throws Exception {
        loginAs("zhanglin");
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_notify);
        // Two seeded notices are listed; after the publish, the same adapter must reach three.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        list.findViewById(R.id.btn_addNotify).performClick();
        NotifyAddActivity add = Robolectric.buildActivity(NotifyAddActivity.class, nextStarted(list)).setup().get();
        settle();

        MeTest.type(add, R.id.et_title, "周五大扫除");
        add.findViewById(R.id.rl_type).performClick();
        // The type picker is a dialog; pick selects the row by its text, and the form must then
        // show that type.
        pick("教学通知");
        assertEquals("教学通知", MeTest.text(add, R.id.tv_type));
        add.findViewById(R.id.rl_receiver).performClick();
        // The receiver chooser opens a second chooser for departments; both are built from their
        // pending intents before any result returns.
        SelectContactShowActivity picked = answer(add, SelectContactShowActivity.class);
        picked.findViewById(R.id.rl_contact).performClick();
        SelectContactActivity departments = answer(picked, SelectContactActivity.class);
        ExpandableListView lv = (ExpandableListView) departments.findViewById(R.id.phxListView);
        // With group 0 expanded, flat position 0 is the group row, 1 its first child and 2 its
        // second, so this click selects the second member of the first department.
        lv.expandGroup(0);
        lv.performItemClick(null, 2, 0);
        departments.findViewById(R.id.rightlayout).performClick();
        // Results return innermost first: the department pick reaches the chooser, then the
        // chooser's confirmed list reaches the form.
        returnResult(picked, departments);
        picked.findViewById(R.id.rightlayout).performClick();
        returnResult(add, picked);
        assertEquals("王强", MeTest.text(add, R.id.tv_receiver));
        MeTest.type(add, R.id.et_content, "周五下午全校大扫除。");
        add.findViewById(R.id.rightlayout).performClick();
        waitFor(add::isFinishing);

        Map<String, Object> notice = last(store(), "notices");
        assertEquals("周五大扫除", notice.get("title"));
        // The chosen type is stored as the code 1, and the picked receiver's user id, 102, as
        // user_id.
        assertEquals("1", notice.get("type"));
        assertEquals("102", notice.get("user_id"));
        // The push is matched on linked_coll and on the notice id turned to a string;
        // findFirst().get() fails the test if no such push exists.
        Map<String, Object> push = store().all("pushes").stream().filter(p -> "notices".equals(p.get("linked_coll"))
                && String.valueOf(notice.get("id")).equals(p.get("linked_id"))).findFirst().get();
        assertEquals("102", push.get("accept_person"));
        // The list screen opened at the start must pick up the new notice, three rows in all.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aNoticeNeedsTitleTypeReceiverAndContent() throws Exception {
        loginAs("zhanglin");
        NotifyAddActivity add = Robolectric.buildActivity(NotifyAddActivity.class).setup().get();
        settle();
        // Each submit shows the toast for the first empty field, in order: title, then type, then
        // receiver. Each toast is asserted without waiting.
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        MeTest.type(add, R.id.et_title, "通知");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("通知类型不可为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_type).performClick();
        pick("行政通知");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("通知接收人不可为空", ShadowToast.getTextOfLatestToast());
        // Still only the two seeded notices, so no rejected submit stored anything.
        assertEquals(2, store().all("notices").size());
    }

    @Test
    public void theReceiverReadsItAndTheSenderSeesWhoRead() throws Exception {
        loginAs("liufang");
        // Push 3 links notice 1 for this receiver; its map is read before the detail opens and
        // checked after.
        Map<String, Object> push = store().get("pushes", "3");
        Intent open = new Intent().putExtra("id", "3").putExtra("pageSign", "0")
                .putExtra("message_type", "0").putExtra("linked_id", "1");
        BTNoticeDetailUnit unit = Robolectric.buildActivity(BTNoticeDetailUnit.class, open).setup().get();
        waitFor(() -> "关于开展春季运动会的通知".equals(MeTest.text(unit, R.id.tv_title)));
        assertEquals("1", push.get("read_flag"));
        // The read and unread tab strip is hidden for a receiver.
        assertEquals(View.GONE, unit.findViewById(R.id.slidingTabLayout).getVisibility());

        // Back as the sender, a click on the list row must start the detail with id 1.
        loginAs("zhanglin");
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_notify);
        waitFor(() -> find(rv, "关于开展春季运动会的通知") != null);
        tap(find(rv, "关于开展春季运动会的通知"));
        Intent detail = nextStarted(list);
        assertEquals("1", detail.getStringExtra("id"));
        NotifyDetailActivity screen = Robolectric.buildActivity(NotifyDetailActivity.class, detail).setup().get();
        waitFor(() -> MeTest.text(screen, R.id.tv_content).startsWith("本周五下午"));
        // The sender's tabs report two receivers who have read the notice and one who has not.
        assertNotNull(find(screen.findViewById(R.id.slidingTabLayout), "已读人数(2)"));
        assertNotNull(find(screen.findViewById(R.id.slidingTabLayout), "未读人数(1)"));
    }
}
