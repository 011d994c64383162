/*
 * Tests the class evaluation screens: the teacher's list of evaluations, evaluating a picked
 * student with star ratings, the add form's refusals, and the detail view. evaluate seeds records
 * by posting straight to the test server's endpoint with the stored token, so the list and detail
 * tests do not depend on the add form. formFor performs, in order, the setup the add form needs:
 * wait for the evaluation types, pick the class, then choose a student on ClassStudentActivity and
 * hand its result back. Every test runs after logging in as the same teacher.
 */
package com.Garmelix.EZhiXue.classmgmt;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AssessmentActivity;
import com.Garmelix.EZhiXue.activity.AssessmentAddActivity;
import com.Garmelix.EZhiXue.activity.AssessmentDetailActivity;
import com.Garmelix.EZhiXue.activity.ClassStudentActivity;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ASSESS-01..04: evaluations list, evaluating a student with stars, and an evaluation's detail. */
public class AssessmentTest extends ClassTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    /**
     * str packs scores as id,score pairs joined by semicolons: "1,5;2,4;3,5" gives type 1 five,
     * type 2 four and type 3 five.
     */
    private Map<String, Object> evaluate(String studentId, String classId, String str) throws Exception {
        return server.call("/mobileCampus/assessment/addStudentEvaluation", "token", SpUtils.readStringValue(context(), "token"),
                "grade_id", "1", "class_id", classId, "student_id", studentId, "str", str, "content", "上课认真听讲");
    }

    @Test
    public void listsMyEvaluationsAndOpensOne() throws Exception {
        evaluate("1001", "11", "1,5;2,4;3,5");
        AssessmentActivity a = start(AssessmentActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_assess);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The row must show the name of student 1001, the student evaluate seeded.
        assertTrue(texts(row(rv, 0)).contains("陈小雨"));
        row(rv, 0).performClick();
        Intent detail = next(a);
        assertEquals(AssessmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first saved evaluation gets id "1", which the detail screen receives as its extra.
        assertEquals("1", detail.getStringExtra("id"));
    }

    /** The add screen with its class picked and the student at this row of the class list chosen. */
    private AssessmentAddActivity formFor(int studentRow) {
        return formFor(studentRow, 3);
    }

    /** As formFor, when the school has this many evaluation types. */
    private AssessmentAddActivity formFor(int studentRow, int types) {
        AssessmentAddActivity a = start(AssessmentAddActivity.class);
        RecyclerView items = a.findViewById(R.id.rv_assesstype);
        // The types must have loaded before the class is picked; settle then drains any work still
        // queued.
        waitFor(() -> items.getAdapter().getItemCount() == types);
        settle();
        pickAfter(a, R.id.rl_class, "一年级(1)班");
        tap(a, R.id.rl_student);
        // The student picker is started for a result and must carry the picked class id 11, which
        // shows the class choice feeds the student list.
        Intent pickStudent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("11", pickStudent.getStringExtra("class_id"));
        ClassStudentActivity students = start(ClassStudentActivity.class, pickStudent);
        ListView lv = students.findViewById(R.id.lv_student);
        // Class 11 lists four students; clicking index studentRow selects one and must finish the
        // picker.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        lv.performItemClick(null, studentRow, studentRow);
        assertTrue(students.isFinishing());
        // The picker's result code and intent are delivered back to the form by hand, because the
        // two activities are built separately.
        shadowOf(a).receiveResult(pickStudent, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        return a;
    }

    @Test
    public void evaluatesAStudentPickedFromTheClass() {
        AssessmentAddActivity a = formFor(2);
        assertEquals("李明轩", ((TextView) a.findViewById(R.id.tv_student)).getText().toString());
        // A tap at half the width of row 1's star bar sets that type's score. The saved list shows
        // 3 for type 2, while the untouched types are saved as 5.
        touch(row(a.findViewById(R.id.rv_assesstype), 1).findViewById(R.id.rb_star), 0.5f);
        ((EditText) a.findViewById(R.id.et_content)).setText("上课积极发言");
        tap(a, R.id.btn_assessment);
        waitFor(a::isFinishing);

        Map<String, Object> saved = all("assessments").get(0);
        assertEquals("李明轩", saved.get("studentName"));
        assertEquals("上课积极发言", saved.get("assessContent"));
        assertEquals("[{id=1, dictTypeName=学习态度, score=5}, {id=2, dictTypeName=课堂纪律, score=3}, "
                + "{id=3, dictTypeName=团结友爱, score=5}]", saved.get("list").toString());
    }

    /** Taps a star bar at a fraction of its width. */
    private static void touch(View v, float at) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and spot make the bar see a tap at x = width × at; y = 5
        // keeps the touch inside the bar.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * at, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() * at, 5, 0));
    }

    @Test
    public void refusesAnEvaluationWithoutClassOrStudent() {
        AssessmentAddActivity a = start(AssessmentAddActivity.class);
        settle();
        tap(a, R.id.btn_assessment);
        // With no class chosen, both saving and opening the student picker stop on the class
        // prompt.
        assertEquals("请选择班级", toast());
        tap(a, R.id.rl_student);
        assertEquals("请选择班级", toast());
        pickAfter(a, R.id.rl_class, "一年级(1)班");
        tap(a, R.id.btn_assessment);
        assertEquals("请选择学生", toast());
    }

    @Test
    public void refusesAnEvaluationWithoutContentOrOfAStudentWhoLeftTheClass() {
        AssessmentAddActivity a = formFor(1);
        tap(a, R.id.btn_assessment);
        assertEquals("请输入评价内容", toast());
        ((EditText) a.findViewById(R.id.et_content)).setText("字迹工整");
        // Moving student 1001, the one picked at row 1, into class 12 after the pick makes the
        // save fail the class check. Nothing is stored and the form stays open.
        store().get("students", "1001").put("class_id", "12");
        tap(a, R.id.btn_assessment);
        assertEquals("该学生不在您的班级", toast());
        assertEquals(0, all("assessments").size());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void refusesAnEvaluationWhenTheSchoolHasNoEvaluationTypes() {
        // With no evaluation types, formFor must wait for an empty list, and saving is refused
        // even with content filled in.
        all("assessTypes").clear();
        AssessmentAddActivity a = formFor(2, 0);
        ((EditText) a.findViewById(R.id.et_content)).setText("上课积极发言");
        tap(a, R.id.btn_assessment);
        assertEquals("暂无评价类型", toast());
        assertEquals(0, all("assessments").size());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void showsAnEvaluation() throws Exception {
        // Seeds evaluation id 1 for student 1003, with type 2 scored four.
        evaluate("1003", "11", "1,5;2,4;3,3");
        AssessmentDetailActivity a = start(AssessmentDetailActivity.class, new Intent().putExtra("id", "1"));
        RecyclerView rv = a.findViewById(R.id.rv_assesstype);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertTrue(shown(a).contains("赵子涵"));
        assertEquals("上课认真听讲", ((EditText) a.findViewById(R.id.et_content)).getText().toString());
        // Row 1 of the detail's list is the second type.
        assertTrue(texts(row(rv, 1)).contains("课堂纪律"));
    }
}
