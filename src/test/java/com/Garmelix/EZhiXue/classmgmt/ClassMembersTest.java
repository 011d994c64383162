/*
 * Drives the class teacher and class student screens under Robolectric, with a login before each
 * test, and checks what they show, toast and start. The teacher tests get their screen from
 * teachersOfClass11, which opens the screen for class 11 and returns once three rows have loaded.
 * The tests then read and tap rows through row, and check the next recorded activity start or the
 * latest toast. The call test changes the app's permission state before the screen starts, so the
 * order of its steps matters. The student test reads the section indexer behind the list's header
 * wrapper and filters the list by typing into the query field.
 */
package com.Garmelix.EZhiXue.classmgmt;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.ClassStudentActivity;
import com.Garmelix.EZhiXue.activity.ClassTeacherActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CLASS-03, 04: a class's teachers (call, chat) and its students (pinyin index, search, view only). */
public class ClassMembersTest extends ClassTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    /** The teachers of 一年级(1)班, once its three have arrived. */
    private ClassTeacherActivity teachersOfClass11() {
        ClassTeacherActivity a = start(ClassTeacherActivity.class, new Intent()
                .putExtra("class_id", "11").putExtra("class", "一年级(1)班"));
        RecyclerView rv = a.findViewById(R.id.rv_teacher);
        // The adapter fills asynchronously, so the helper polls until it holds three items and
        // callers never read rows of a half-loaded list.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        return a;
    }

    @Test
    public void listsTheClassTeachersAndChatsWithAnother() {
        ClassTeacherActivity a = teachersOfClass11();
        RecyclerView rv = a.findViewById(R.id.rv_teacher);
        // row measures and lays the list out before looking up the holder, so position 1 has a
        // view even without a real window.
        assertTrue(texts(row(rv, 1)).contains("王强"));

        // Chatting from row 0 is refused with a toast rather than opening a chat screen.
        row(rv, 0).findViewById(R.id.iv_chat).performClick();
        assertEquals("不可和自己聊天吆", toast());
        row(rv, 1).findViewById(R.id.iv_chat).performClick();
        // next pops the oldest recorded start; the row-0 tap started nothing, so this is the chat
        // intent.
        Intent chat = next(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is keyed by the user id behind row 1.
        assertEquals("102", chat.getStringExtra("userId"));
    }

    /** CLASS-03: a refresh that finds no teachers left in the class leaves no rows to tap. */
    @Test
    public void refreshWithNoTeachersLeavesNoRowsToTap() {
        ClassTeacherActivity a = teachersOfClass11();
        RecyclerView rv = a.findViewById(R.id.rv_teacher);
        // Dropping the class's teacher links from the store before the refresh makes the reload
        // come back empty.
        store().all("classTeachers").removeIf(t -> "11".equals(t.get("class_id")));
        a.onRefresh();
        settle();
        // Counting child views rather than adapter items checks that nothing is left on screen to
        // tap.
        assertEquals(0, rv.getChildCount());
    }

    /** CLASS-03: a call confirmed before the call permission is granted asks for it, and dials once it is granted. */
    @Test
    public void callsATeacherOnceTheCallPermissionIsGranted() {
        // The permission is denied on the application before the screen starts, so the first
        // confirmed call goes down the request path.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.CALL_PHONE);
        ClassTeacherActivity a = teachersOfClass11();
        RecyclerView rv = a.findViewById(R.id.rv_teacher);
        row(rv, 1).findViewById(R.id.iv_phone).performClick();
        confirmDialog();
        // Exactly one start is recorded on the denied path, and it is not a call; the next line
        // proves the queue is then empty.
        assertNotEquals(Intent.ACTION_CALL, next(a).getAction());
        assertNull(next(a));
        // Only the first requested permission is checked.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Granting alone does not dial: the test taps and confirms again before it expects the
        // call intent.
        grantAskedPermissions(a);
        row(rv, 1).findViewById(R.id.iv_phone).performClick();
        confirmDialog();
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the phone number behind row 1.
        assertEquals("tel:13800000102", call.getDataString());
    }

    /** Taps the last button, the confirming one, of the dialog on top. */
    private static void confirmDialog() {
        // The first Button found in the latest dialog is taken as a child of the button bar, and
        // its parent is that bar; tapping the bar's last child relies on the confirm button being
        // placed last.
        ViewGroup buttons = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    @Test
    public void listsTheClassStudentsByPinyinAndSearchesThemViewOnly() {
        ClassStudentActivity a = start(ClassStudentActivity.class, new Intent().putExtra("tag", "0")
                .putExtra("grade_id", "1").putExtra("class_id", "11").putExtra("class", "一年级(1)班"));
        ListView lv = a.findViewById(R.id.lv_student);
        // The ListView's adapter is a HeaderViewListAdapter, so this count includes any header or
        // footer views.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        // The sections come from the wrapped adapter, which implements SectionIndexer; with the
        // stored names they are three initial letters in order.
        assertEquals("[C, L, Z]", Arrays.toString(((SectionIndexer)
                ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getSections()));

        ((EditText) a.findViewById(R.id.query)).setText("明");
        // The filter applies without a wait and brings the count from 4 down to 2.
        assertEquals(2, lv.getAdapter().getCount());
        // The list is view only, so a click must start nothing and must leave the screen open.
        lv.performItemClick(null, 1, 1);
        assertNull(next(a));
        assertTrue(!a.isFinishing());
    }
}
