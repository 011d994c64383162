/*
 * Tests the morning/noon check flows: one student's record, the school-wide and class-wide batch
 * pickers, and the report that a class is fully present. Screens are built with start. The intents
 * they start are taken from next or the ShadowActivity result queue and replayed into the
 * following screen. Stored records are read from the inspections and inspectionFulls collections.
 * The fixture holds 4 inspections to begin with. That is why one seeded record gives 5, and a
 * batch of two gives 6 with the first new one at index 4.
 */
package com.Garmelix.EZhiXue.mic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTMorningNoonCheckClassActivity;
import com.Garmelix.EZhiXue.activity.ClassStudentActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckAddActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckAllAddActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckNoAbsentClassActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckNoAbsentClassAddActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckNoAbsentSchoolActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckPickerClassStudentAddActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckPickerSchoolStudentAddActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckPickerStudentActivity;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.widget.NestedPinnedHeaderExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MIC-05..09, MICC-01..02: a single record, the batch of picked students, full attendance. */
public class AddCheckTest extends MicTestBase {

    /**
     * Passed as the gradeClass extra, so the form starts with class 11 chosen and the class dialog
     * can be skipped.
     */
    private static GradeClass class11() {
        GradeClass gc = new GradeClass();
        gc.grade_id = "1";
        gc.class_id = "11";
        gc.grade_name = "一年级";
        gc.class_name = "(1)班";
        return gc;
    }

    /** Picks the student on the class's student screen that the form opens, as the user taps it. */
    private void pickStudent(MorningInspectCheckAddActivity a, String name) {
        tap(a, R.id.rl_studentName);
        // Takes the form's started intent off the queue and runs the student screen on it. The
        // result is handed back with that same intent, so the form matches it to its request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ClassStudentActivity c = start(ClassStudentActivity.class, pick.intent);
        ListView list = (ListView) find(c.getWindow().getDecorView(), v -> v instanceof ListView);
        // Waits until more than three entries are listed. The loop taps every Student row with
        // that name, not only the first.
        waitFor(() -> list.getAdapter().getCount() > 3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Student && name.equals(((Student) item).name)) {
                tapItem(list, i);
            }
        }
        shadowOf(a).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** Chooses 病假 and then the symptom in the dialog that follows. */
    private static void chooseSick(Activity a, int rowId, String symptom) {
        a.findViewById(rowId).performClick();
        // Picks sick leave and confirms; a second dialog listing the symptoms then opens on top.
        tapInDialog("病假", "确定");
        RecyclerView types = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            // Compares each row's shown text and taps the first match. If none matches, nothing is
            // tapped.
            if (shown(row(types, i)).equals(symptom)) {
                row(types, i).performClick();
                return;
            }
        }
    }

    private Map<String, Object> last(String coll) {
        List<Map<String, Object>> all = all(coll);
        // Newest by store order; an empty collection makes the index -1 and throws.
        return all.get(all.size() - 1);
    }

    @Test
    public void addsOneStudentsIllness() {
        MorningInspectCheckAddActivity a = start(MorningInspectCheckAddActivity.class);
        settle();
        tap(a, R.id.rl_gradeClass);
        // Chooses the class in the dialog and confirms it.
        tapInDialog("(1)班", "确定");
        assertEquals("一年级(1)班", ((TextView) a.findViewById(R.id.tv_gradeClass)).getText().toString());
        pickStudent(a, "李明轩");
        assertEquals("李明轩", ((TextView) a.findViewById(R.id.tv_studentName)).getText().toString());
        chooseSick(a, R.id.rl_leave_type, "发热");
        type(a, R.id.et_unit, "明湖区人民医院");
        type(a, R.id.et_phone, "13900001002");
        tap(a, R.id.btn_submit);
        waitFor(a::isFinishing);

        Map<String, Object> rec = last("inspections");
        // The stored record carries the picked student's id and the class chosen in the dialog.
        assertEquals("1002", rec.get("student_id"));
        assertEquals("11", rec.get("class_id"));
        assertEquals("sick_leave", rec.get("inspection_type"));
        assertEquals("发热", rec.get("symptomName"));
        assertEquals("明湖区人民医院", rec.get("medical_unit"));
        assertEquals("13900001002", rec.get("contact_phone"));
        // The expected check type comes from nowCheckType at test time, so morning or noon depends
        // on the hour the test runs.
        assertEquals(nowCheckType(), rec.get("check_type"));
        // The creator is user 101.
        assertEquals("101", rec.get("create_user"));
    }

    @Test
    public void refusesAPhoneNumberCutShortAfterAValidOne() {
        MorningInspectCheckAddActivity a = start(MorningInspectCheckAddActivity.class, new Intent().putExtra("gradeClass", class11()));
        settle();
        int before = all("inspections").size();
        pickStudent(a, "李明轩");
        chooseSick(a, R.id.rl_leave_type, "发热");
        // Eleven digits, then ten: the form must check the text shown at submit, not an earlier
        // valid value.
        type(a, R.id.et_phone, "13900001002");
        type(a, R.id.et_phone, "1390000100");
        tap(a, R.id.btn_submit);
        assertEquals("联系方式格式不正确", toast());
        settle();
        // The refused submit adds no record.
        assertEquals(before, all("inspections").size());
    }

    @Test
    public void refusesAnIncompleteOrRepeatedRecord() {
        // Seeds a record for student 1001 in class 11 for the current check. The later submit for
        // that student then hits the once-per-check rule.
        Map<String, Object> today = new LinkedHashMap<>();
        today.put("student_id", "1001");
        today.put("class_id", "11");
        today.put("check_type", nowCheckType());
        today.put("check_date", String.valueOf(System.currentTimeMillis()));
        store().insert("inspections", today);
        MorningInspectCheckAddActivity a = start(MorningInspectCheckAddActivity.class, new Intent().putExtra("gradeClass", class11()));
        settle();
        // Each submit reports the first thing still missing: the student, then the type.
        tap(a, R.id.btn_submit);
        assertEquals("请选择学生", toast());
        pickStudent(a, "陈小雨");
        tap(a, R.id.btn_submit);
        assertEquals("请选择类型", toast());
        chooseSick(a, R.id.rl_leave_type, "其他");
        tap(a, R.id.btn_submit);
        // The "other" symptom makes a remark required.
        assertEquals("备注不可为空", toast());
        type(a, R.id.et_remark, "头晕");
        tap(a, R.id.btn_submit);
        waitFor(() -> "该学生本次晨午检已添加".equals(toast()));
        // The 4 fixture records plus the seeded one make 5; the repeated record is not added.
        assertEquals(5, all("inspections").size());
    }

    @Test
    public void submitsTheStudentsPickedAcrossTheSchool() {
        MorningInspectCheckAllAddActivity a = start(MorningInspectCheckAllAddActivity.class);
        ListView unAdd = a.findViewById(R.id.lv_student_unAdd);
        // Six students across the school are not yet added.
        waitFor(() -> unAdd.getAdapter().getCount() == 6);
        // 李明轩 is on sick leave, so he comes first and is already ticked
        tapItem(unAdd, 1);
        tap(a, R.id.right_layout_record);
        Intent batch = next(a);
        assertEquals(MorningInspectCheckPickerSchoolStudentAddActivity.class.getName(), batch.getComponent().getClassName());

        MorningInspectCheckPickerSchoolStudentAddActivity b = start(MorningInspectCheckPickerSchoolStudentAddActivity.class, batch);
        settle();
        RecyclerView rv = b.findViewById(R.id.rv_student);
        // The batch screen lists the two picked students.
        assertEquals(2, rows(rv));
        tap(b, R.id.btn_submit);
        // Submitting is refused while any row lacks an absence type, and the toast names that
        // student.
        assertEquals("请选择陈小雨的缺席类型", toast());
        row(rv, 1).findViewById(R.id.rl_inspection_type).performClick();
        tapInDialog("事假", "确定");
        tap(b, R.id.btn_submit);
        // 4 fixture records plus 2 gives 6. Index 4 is the first new one, the sick-leave student
        // 1002, and the last is 1001 on compassionate leave, so the batch is saved in row order.
        waitFor(() -> all("inspections").size() == 6);
        assertEquals("sick_leave", all("inspections").get(4).get("inspection_type"));
        assertEquals("1002", all("inspections").get(4).get("student_id"));
        assertEquals("compassionate_leave", last("inspections").get("inspection_type"));
        assertEquals("1001", last("inspections").get("student_id"));
    }

    @Test
    public void headTeacherPicksTheAbsentStudentsOfTheClass() {
        BTMorningNoonCheckClassActivity a = start(BTMorningNoonCheckClassActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_morningInspectCheck);
        // Waits for the class's two existing records.
        waitFor(() -> rows(list) == 2);
        assertEquals("一年级(1)班晨检午检", ((TextView) a.findViewById(R.id.titleName)).getText().toString());
        tap(a, R.id.btn_all_add2);
        MorningInspectCheckPickerStudentActivity p = start(MorningInspectCheckPickerStudentActivity.class, next(a));
        // Three students of the class are not yet added.
        waitFor(() -> ((ListView) p.findViewById(R.id.lv_student_unAdd)).getAdapter().getCount() == 3);
        tap(p, R.id.right_layout_record);
        MorningInspectCheckPickerClassStudentAddActivity b = start(MorningInspectCheckPickerClassStudentAddActivity.class, next(p));
        settle();
        // MICC-02: a remark or hospital the teacher clears in the batch is sent cleared, not as it was.
        TextView remark = row(b.findViewById(R.id.rv_student), 0).findViewById(R.id.et_remark);
        assertEquals("发烧在家休息", remark.getText().toString());
        remark.setText("");
        TextView unit = row(b.findViewById(R.id.rv_student), 0).findViewById(R.id.et_unit);
        unit.setText("明湖区人民医院");
        unit.setText("");
        tap(b, R.id.btn_submit);
        // The class list gains a row once the batch is saved.
        waitFor(() -> rows(list) == 3);
        assertEquals("1002", last("inspections").get("student_id"));
        assertEquals("发热", last("inspections").get("symptomName"));
        assertEquals("", last("inspections").get("remark"));
        assertEquals("", last("inspections").get("medical_unit"));
    }

    @Test
    public void reportsAClassFullyPresentOncePerCheck() {
        MorningInspectCheckNoAbsentClassAddActivity a = start(MorningInspectCheckNoAbsentClassAddActivity.class);
        settle();
        tap(a, R.id.rl_class);
        tapInDialog("二年级", "(1)班", "确定");
        tap(a, R.id.btn_add);
        waitFor(a::isFinishing);
        // The report is stored for class 21 at the current check.
        assertEquals("21", last("inspectionFulls").get("class_id"));
        assertEquals(nowCheckType(), last("inspectionFulls").get("check_type"));
        Intent school = next(a);
        assertEquals(MorningInspectCheckNoAbsentSchoolActivity.class.getName(), school.getComponent().getClassName());
        MorningInspectCheckNoAbsentSchoolActivity s = start(MorningInspectCheckNoAbsentSchoolActivity.class, school);
        NestedPinnedHeaderExpandableListView groups = s.findViewById(R.id.explistview);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Without this layout pass, only the first report in the scroll view is shown.
        layout(s);   // in its scroll view the list shows every report, not only the first
        assertTrue(shown(s).contains("二年级(1)班") && shown(s).contains("一年级(2)班"));

        GradeClass c21 = new GradeClass();
        c21.grade_id = "2";
        c21.class_id = "21";
        c21.grade_name = "二年级";
        c21.class_name = "(1)班";
        // The same class again, preset through the extra. It is refused as already reported, and
        // the count stays at 2.
        MorningInspectCheckNoAbsentClassAddActivity again = start(MorningInspectCheckNoAbsentClassAddActivity.class, new Intent().putExtra("gradeClass", c21));
        tap(again, R.id.btn_add);
        waitFor(() -> "二年级(1)班本次晨午检已上报".equals(toast()));
        assertEquals(2, all("inspectionFulls").size());
        MorningInspectCheckNoAbsentClassActivity list = start(MorningInspectCheckNoAbsentClassActivity.class, new Intent().putExtra("gradeClass", c21));
        // The class's own report list shows its single report.
        waitFor(() -> rows(list.findViewById(R.id.rv_class)) == 1);
    }
}
