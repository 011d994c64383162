/*
 * Tests class swaps from both sides. A teacher lists their own swaps. The academic office assigns
 * a swap of a leave to a free teacher, which stores the substitute and pushes a notice to them. A
 * teacher opens such a notice. A class is handed over to another teacher through a picker whose
 * result the test relays back by hand. Each test asserts the stored swap or transfer rows and the
 * pushed message.
 */
package com.Garmelix.EZhiXue.leave;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.DispatchTeacherActivity;
import com.Garmelix.EZhiXue.activity.ExClassActivity;
import com.Garmelix.EZhiXue.activity.ExClassPickContactActivity;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExClassTest extends LeaveTestBase {

    // EXCL-01
    @Test
    public void listsMySwaps() throws Exception {
        loginAs("liufang");
        Activity a = start(ExClassActivity.class);
        assertEquals("调课", text(a, R.id.titleName));
        assertEquals(1, count(a, R.id.rv_exclass));
        // The seeded swap is still waiting for a substitute.
        assertEquals("待调", ((TextView) row(a.findViewById(R.id.rv_exclass), 0, R.id.tv_status)).getText().toString());
        // the swap's day is a Tuesday (2030-01-01)
        assertEquals("2030-01-01", ((TextView) row(a.findViewById(R.id.rv_exclass), 0, R.id.tv_time)).getText().toString());
        // The weekday label comes from the swap's date and the section from its lesson number.
        assertEquals("周二第二节", ((TextView) row(a.findViewById(R.id.rv_exclass), 0, R.id.tv_weeklysection)).getText().toString());
    }

    // EXCL-02, EXCL-03, EXCL-05: the academic office assigns a class of a leave to a free teacher
    @Test
    public void assignsAClassOfALeaveToAFreeTeacher() throws Exception {
        loginAs("zhanglin");
        Activity unit = open("leave-5");
        assertEquals(1, count(unit, R.id.rv_exclass));
        tap(row(unit.findViewById(R.id.rv_exclass), 0, R.id.iv_receiver_photo));
        Activity pick = follow(unit, ExClassPickContactActivity.class);
        // Confirming before any teacher is picked is refused with a toast and changes nothing.
        tap(pick, R.id.btn_sure);
        assertEquals("请先选择符合条件教师", toast());
        NoScrollGridView grid = (NoScrollGridView) row(pick.findViewById(R.id.rv_teachers), 0, R.id.gv_teacher);
        // Only one teacher is free for that class.
        assertEquals(1, grid.getAdapter().getCount());
        // A real item view from `getView` is passed, as a real click would supply one, not null.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tap(pick, R.id.btn_sure);
        Dialog sure = ShadowDialog.getLatestDialog();
        tap(sure.findViewById(R.id.btn_sure));
        Map<String, Object> swap = store().get("exclasses", "1");
        // Once assigned, the swap's status is "1" and its substitute is user 102, who gets a push
        // linked to swap 1.
        assertEquals("1", swap.get("status"));
        assertEquals("102", swap.get("byclass_user"));
        assertEquals("1", pushTo("102", "BTExClassUnit").get("linked_id"));
    }

    // EXCL-04
    @Test
    public void opensASwapMessage() throws Exception {
        loginAs("wangqiang");
        // Seeds a push for user 102 of type `BTExClassUnit` linked to swap 1; opening it by its id
        // shows that swap's teacher, class and subject.
        Map<String, Object> p = store().push("102", null, "调课通知", "BTExClassUnit", "11", "exclasses", "1");
        Activity a = open((String) p.get("id"));
        assertEquals("刘芳", text(a, R.id.tv_name));
        assertEquals("二年级1班", text(a, R.id.tv_class));
        assertEquals("英语", text(a, R.id.tv_subject));
    }

    // EXCL-06
    @Test
    public void handsTheClassOverToAnotherTeacher() throws Exception {
        loginAs("zhanglin");
        Activity unit = open("leave-7");
        assertEquals("刘芳", text(unit, R.id.tv_apply));
        tap(unit, R.id.rl_dispatch);
        // The request intent is peeked before `follow` so it can be handed back with the picker's
        // result below.
        Intent request = shadowOf(unit).peekNextStartedActivity();
        Activity pick = follow(unit, DispatchTeacherActivity.class);
        ExpandableListView list = pick.findViewById(R.id.explistview);
        list.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and 1 and 2 are its children,
        // so position 2 picks the second member.
        list.performItemClick(null, 2, 0);
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are delivered to the unit screen here.
        shadowOf(unit).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("王强", text(unit, R.id.tv_name));
        tap(unit, R.id.rightlayout);
        assertEquals("102", store().get("transfers", "1").get("transfer_id"));
        // The handover stores teacher 102 on transfer 1 and pushes a notice with `flag` "1" to
        // them.
        assertEquals("1", pushTo("102", "BTExTransferClassUnit").get("flag"));
    }
}
