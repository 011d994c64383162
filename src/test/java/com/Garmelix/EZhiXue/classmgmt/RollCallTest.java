/*
 * Covers a class's roll-call records: listing them, taking a new roll-call, the detail with a
 * student's remark, and opening the roll-call message. There is no login in @Before; each test
 * logs in as the user its data needs. A new roll-call goes through opened, which waits for the
 * first class's three students and the subject label, and then through markAbsent. markAbsent
 * opens a row's dialog, marks the student absent, types the remark and confirms. A submit either
 * finishes the screen and stores a record and a push, or is refused with a toast and stores
 * nothing.
 */
package com.Garmelix.EZhiXue.classmgmt;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTAttendDetailUnit;
import com.Garmelix.EZhiXue.activity.ClassNameAddActivity;
import com.Garmelix.EZhiXue.activity.ClassNameDetailActivity;
import com.Garmelix.EZhiXue.activity.ClassNameSchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ROLL-01..05: roll-call records, a new roll-call, its detail and the roll-call message. */
public class RollCallTest extends ClassTestBase {

    @Test
    public void listsMyRollCallsAndOpensOne() throws Exception {
        loginAs("wangqiang");
        ClassNameSchoolActivity a = start(ClassNameSchoolActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_attend);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The row shows the class, the subject and the number of abnormal students as separate
        // texts.
        assertTrue(texts(row(rv, 0)).containsAll(List.of("一年级(1)班", "数学", "1人异常")));
        row(rv, 0).performClick();
        Intent detail = next(a);
        assertEquals(ClassNameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // The detail gets the class id as well as the record id.
        assertEquals("11", detail.getStringExtra("class_id"));
    }

    /** The new roll-call screen once its first class's students and the subject taught there are loaded. */
    private ClassNameAddActivity opened(String subject) {
        ClassNameAddActivity a = start(ClassNameAddActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_className);
        // The students and the subject label load separately, so the helper waits for both.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && texts(a.findViewById(R.id.dropDownMenu)).contains(subject));
        return a;
    }

    /** Marks the student at position absent (with a remark) in the add screen's dialog. */
    private void markAbsent(ClassNameAddActivity a, int position, String remark) {
        row(a.findViewById(R.id.rv_className), position).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Absent is chosen before the remark is typed and the dialog is confirmed; with an empty
        // remark the confirm is refused by toast and the dialog stays open.
        d.findViewById(R.id.rl_attend_add_no_arrived).performClick();
        ((EditText) d.findViewById(R.id.et_remark)).setText(remark);
        d.findViewById(R.id.btn_attend_add_sure).performClick();
    }

    @Test
    public void callsTheRollOfMyClassAndTellsItsHeadTeacher() throws Exception {
        loginAs("wangqiang");
        ClassNameAddActivity a = opened("数学");
        markAbsent(a, 1, "病假未请");
        tap(a, R.id.right_layout);
        waitFor(a::isFinishing);

        // Index 1 is the new record, because the store already holds one roll-call.
        Map<String, Object> call = all("rollCalls").get(1);
        assertEquals("11", call.get("class_id"));
        assertEquals("数学", call.get("subject_name"));
        // count is the number of students marked absent, one here, stored as a string.
        assertEquals("1", call.get("count"));
        // Only the absent student is stored, with status 0 and the remark; the two present
        // students are left out.
        assertEquals("[{student_id=1002, status=0, remark=病假未请}]", call.get("students").toString());
        // The push is found through its link to the new record, not by its position.
        Map<String, Object> push = all("pushes").stream().filter(p -> "rollCalls".equals(p.get("linked_coll"))
                && call.get("id").equals(p.get("linked_id"))).findFirst().get();
        // The message goes to user 101, the class's head teacher.
        assertEquals("101", push.get("accept_person"));
        assertEquals("BTAttendDetailUnit", push.get("class_name"));
    }

    @Test
    public void refusesARollCallWithoutAbsenceOrRemarkOrForAClassNoLongerMine() throws Exception {
        loginAs("zhanglin");
        ClassNameAddActivity a = opened("语文");
        tap(a, R.id.right_layout);
        // With nobody marked absent, the submit is refused.
        assertEquals("考勤无异常", toast());

        markAbsent(a, 0, "");
        assertEquals("请填写备注", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_remark)).setText("未到校");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_attend_add_sure).performClick();
        // Clearing the head teacher and the teacher links after the screen has loaded leaves the
        // user teaching nothing in class 11, and the submit checks this.
        store().get("classes", "11").put("master_id", "");
        store().all("classTeachers").removeIf(t -> "11".equals(t.get("class_id")));
        tap(a, R.id.right_layout);
        assertEquals("您不是该班级的老师", toast());
        // Nothing was stored; there is still one roll-call.
        assertEquals(1, all("rollCalls").size());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void showsARollCallAndAStudentsRemark() throws Exception {
        loginAs("wangqiang");
        ClassNameDetailActivity a = start(ClassNameDetailActivity.class, new Intent()
                .putExtra("id", "1").putExtra("grade_id", "1").putExtra("class_id", "11"));
        RecyclerView rv = a.findViewById(R.id.rv_className);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Tapping row 1's remark icon opens a dialog with the student's status line and the
        // remark.
        row(rv, 1).findViewById(R.id.iv_remark).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(List.of("李明轩迟到的备注：", "晚到五分钟")));
    }

    @Test
    public void opensARollCallMessage() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> push = store().find("pushes", "class_name", "BTAttendDetailUnit");
        BTAttendDetailUnit a = start(BTAttendDetailUnit.class, new Intent().putExtra("id", (String) push.get("id"))
                .putExtra("linked_id", "1").putExtra("message_type", "8").putExtra("pageSign", "0"));
        RecyclerView rv = a.findViewById(R.id.rv_className);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(rv, 1)).contains("李明轩"));
        // read_flag is checked on the map found before the screen opened.
        assertEquals("1", push.get("read_flag"));
    }
}
