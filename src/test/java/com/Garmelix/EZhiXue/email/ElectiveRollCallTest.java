/*
 * Tests elective-course roll-calls: the record list by course and a record's detail by date, a new
 * roll-call, and the refusal once the course belongs to another teacher. Screens start through the
 * base start, which keeps their controllers so they are destroyed after each test. The detail
 * screen is started from the intent the list recorded, not launched for real. Unlike the class
 * roll-call, the stored record lists every student with a status.
 */
package com.Garmelix.EZhiXue.email;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ClassNameDXCAddActivity;
import com.Garmelix.EZhiXue.activity.ClassNameDXCDetailActivity;
import com.Garmelix.EZhiXue.activity.ClassNameDXCSchoolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DXCROLL-01..04: elective roll-call records, one record by date, and a new roll-call. */
public class ElectiveRollCallTest extends EmailTestBase {

    @Test
    public void listsRollCallsByCourseAndShowsOneByDate() throws Exception {
        loginAs("zhanglin");
        ClassNameDXCSchoolActivity a = start(ClassNameDXCSchoolActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_className);
        // count reads 0 until the list has an adapter, so the wait works before the first load.
        waitFor(() -> count(rv) == 1);
        assertTrue(texts(row(rv, 0)).containsAll(List.of("合唱", "点名人次:6", "异常人次:2")));
        row(rv, 0).performClick();

        // The list tap only records an intent, and starting the detail from it runs that screen
        // with the same extras.
        ClassNameDXCDetailActivity d = start(ClassNameDXCDetailActivity.class, next(a));
        assertEquals("合唱课点名详情", text(d, R.id.titleName));
        RecyclerView groups = d.findViewById(R.id.rv_className);
        // There is no wait here, so the two groups must be present by the time setup returns.
        assertEquals(2, count(groups));
        assertTrue(texts(d).containsAll(List.of("周雨桐", "病假", "迟到五分钟")));
    }

    /** The new roll-call screen once the first course's students are loaded. */
    private ClassNameDXCAddActivity opened() {
        ClassNameDXCAddActivity a = start(ClassNameDXCAddActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rv_className);
        // The course name is checked only once the three students have loaded.
        waitFor(() -> count(rv) == 3);
        assertTrue(texts(a).contains("机器人编程"));
        return a;
    }

    private static void markAbsent(ClassNameDXCAddActivity a, int position, String remark) {
        row(a.findViewById(R.id.rv_className), position).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rl_attend_add_no_arrived).performClick();
        ((EditText) d.findViewById(R.id.et_remark)).setText(remark);
        d.findViewById(R.id.btn_attend_add_sure).performClick();
    }

    @Test
    public void callsTheRollWithARemarkForTheAbsent() throws Exception {
        loginAs("zhanglin");
        ClassNameDXCAddActivity a = opened();
        // The first confirm without a remark is refused; markAbsent then runs again on the same
        // row and opens a new dialog.
        markAbsent(a, 1, "");
        assertEquals("请填写备注", toast());
        markAbsent(a, 1, "家中有事");
        tap(a, R.id.right_layout);
        waitFor(a::isFinishing);

        Map<String, Object> call = last("electiveRollCalls");
        assertEquals("1", call.get("subject_id"));
        // Every student is stored: the present ones with status 1 and no remark, the absent one
        // with status 0 and the remark.
        assertEquals("[{student_id=1001, status=1}, {student_id=1002, status=0, remark=家中有事}, {student_id=1004, status=1}]",
                call.get("str").toString());
    }

    @Test
    public void theCoursePlatformRefusesACourseNoLongerMine() throws Exception {
        loginAs("zhanglin");
        ClassNameDXCAddActivity a = opened();
        // The course is handed to another teacher after the screen has loaded, so the check falls
        // to the submit.
        store().get("electiveCourses", "1").put("teacherId", "102");
        tap(a, R.id.right_layout);
        assertEquals("您不是该课程的任课老师", toast());
        // The store still holds only its two records; nothing was added.
        assertEquals(2, store().all("electiveRollCalls").size());
        assertFalse(a.isFinishing());
    }
}
