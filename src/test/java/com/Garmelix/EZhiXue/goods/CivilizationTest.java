/*
 * Covers the campus civilization screens: the two list tabs, the class and student record forms,
 * and the personal list with delete. Screens are built with Robolectric directly and driven
 * through the Ui helpers, with ShadowToast reading each validation message. The student picker's
 * result is handed back to the form by hand. pickClass chooses a fixed class in the picker dialog.
 * last returns the newest record of a store collection.
 */
package com.Garmelix.EZhiXue.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.CampusCivilizationActivity;
import com.Garmelix.EZhiXue.activity.CampusCivilizationPersonalActivity;
import com.Garmelix.EZhiXue.activity.CampusClassCivilizationAddActivity;
import com.Garmelix.EZhiXue.activity.CampusPersonalCivilizationAddActivity;
import com.Garmelix.EZhiXue.activity.ClassStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Campus civilization: the class and personal tabs (CIVIL-01, 02), recording (03, 04), my records and delete (05, 06). */
public class CivilizationTest extends AppTestBase {

    /**
     * Each tab's list sits inside a ViewPager page. The personal page is checked only after
     * switching to it, and layout is rerun on every poll because that page may not be measured
     * until then.
     */
    @Test
    public void theClassAndPersonalTabsListTheirRecords() throws Exception {
        loginAs("zhanglin");
        CampusCivilizationActivity screen = Robolectric.buildActivity(CampusCivilizationActivity.class).setup().get();
        Ui.layout(screen);
        waitFor(() -> Ui.rows(Ui.page(screen, R.id.viewPager, 0, R.id.rv_class)) == 1);
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> Ui.layout(screen) && Ui.rows(Ui.page(screen, R.id.viewPager, 1, R.id.rv_personal)) == 1);
    }

    /**
     * Validation runs in order, class and then date. The score is checked as it is typed: 101
     * toasts and clears the field, while 90 is accepted. The stored record has type "2", class id
     * "11" and the typed remark.
     */
    @Test
    public void aClassRecordNeedsClassDateMatterAndAScoreUpTo100() throws Exception {
        loginAs("zhanglin");
        CampusClassCivilizationAddActivity add = Robolectric.buildActivity(CampusClassCivilizationAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        pickClass(add);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_date).performClick();
        // Confirming the date dialog unchanged takes its default date.
        Ui.tapInDialog("确定");
        Ui.type(add, R.id.et_remark, "黑板报更新及时");
        Ui.type(add, R.id.et_score, "101");
        assertEquals("请输入正确的评分", ShadowToast.getTextOfLatestToast());
        // The out-of-range score is wiped, so the retyped 90 is the whole value.
        assertEquals("", Ui.text(add, R.id.et_score));
        Ui.type(add, R.id.et_score, "90");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);

        Map<String, Object> rec = last("civilizations");
        assertEquals("2", rec.get("type"));
        assertEquals("90", rec.get("grade"));
        assertEquals("11", rec.get("classId"));
        assertEquals("黑板报更新及时", rec.get("remark"));
    }

    /**
     * A grade inserted with only a name can be picked. Confirming it toasts that there is no class
     * data and sets no class, so submit still asks for a class.
     */
    @Test
    public void aGradeWithoutClassesCannotBeChosen() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> grade = new java.util.LinkedHashMap<>();
        grade.put("grade_name", "三年级");
        store().insert("grades", grade);
        CampusClassCivilizationAddActivity add = Robolectric.buildActivity(CampusClassCivilizationAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.rl_gradeClass).performClick();
        Ui.tapInDialog("三年级");
        Ui.tapInDialog("确定");
        assertEquals("暂无班级数据", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The student field depends on the class. Tapping it before a class is chosen only toasts.
     * Afterwards it starts the class student list with class_id "11". Position 1 there is picked
     * and passed back. The stored record must carry the name the form then shows, with type "1"
     * and the chosen rating.
     */
    @Test
    public void aStudentRecordTakesTheStudentPickedFromTheClass() throws Exception {
        loginAs("zhanglin");
        ActivityController<CampusPersonalCivilizationAddActivity> c = Robolectric.buildActivity(CampusPersonalCivilizationAddActivity.class).setup();
        CampusPersonalCivilizationAddActivity add = c.get();
        settle();
        add.findViewById(R.id.rl_studentName).performClick();
        assertEquals("请先选择班级", ShadowToast.getTextOfLatestToast());
        pickClass(add);
        add.findViewById(R.id.rl_studentName).performClick();
        // The started intent builds the student list, so that list gets exactly the extras the
        // form sent.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("11", pick.getStringExtra("class_id"));

        ClassStudentActivity students = Robolectric.buildActivity(ClassStudentActivity.class, pick).setup().get();
        ListView lv = (ListView) students.findViewById(R.id.lv_student);
        // The class used here lists four students.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        lv.performItemClick(null, 1, 1);
        // The picker's result code and intent are delivered to the form by hand, as the screen
        // that started it.
        shadowOf(add).receiveResult(pick, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        // Read from the form rather than written out, so the test does not rely on which name sits
        // at position 1.
        String student = Ui.text(add, R.id.tv_studentName);

        add.findViewById(R.id.rl_date).performClick();
        Ui.tapInDialog("确定");
        Ui.type(add, R.id.et_remark, "帮助同学整理书包");
        add.findViewById(R.id.btn_submit).performClick();
        // With date and remark set, the next missing field reported is the rating.
        assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_rank).performClick();
        Ui.tapInDialog("优秀");
        Ui.tapInDialog("确定");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);

        Map<String, Object> rec = last("civilizations");
        assertEquals("1", rec.get("type"));
        assertEquals("优秀", rec.get("rate_name"));
        assertEquals(student, rec.get("studentName"));
    }

    /**
     * The list holds one record of this user's. Confirming delete removes record 1 from the store
     * outright, while record 2 stays.
     */
    @Test
    public void myRecordsAreListedAndOneIsDeletedAfterConfirming() throws Exception {
        loginAs("zhanglin");
        CampusCivilizationPersonalActivity mine = Robolectric.buildActivity(CampusCivilizationPersonalActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) mine.findViewById(R.id.rv_record);
        waitFor(() -> Ui.rows(rv) == 1);
        Ui.row(rv, 0).findViewById(R.id.btnDelete).performClick();
        Ui.tapInDialog("确定");
        waitFor(() -> Ui.rows(rv) == 0);
        assertNull(store().get("civilizations", "1"));
        assertEquals("2", store().all("civilizations").get(0).get("id"));
    }

    /** Chooses 一年级 / (1)班 in the class picker, which shows them joined. */
    private static void pickClass(android.app.Activity add) {
        add.findViewById(R.id.rl_gradeClass).performClick();
        // Only the class entry is tapped; the joined label asserted below shows the grade picked
        // alongside it.
        Ui.tapInDialog("(1)班");
        Ui.tapInDialog("确定");
        assertEquals("一年级(1)班", Ui.text(add, R.id.tv_gradeClass));
    }

    /**
     * Newest record of a collection in insertion order. On an empty collection, get(-1) throws.
     */
    private Map<String, Object> last(String coll) {
        List<Map<String, Object>> all = store().all(coll);
        return all.get(all.size() - 1);
    }
}
