/*
 * Tests of the head teacher's add-meal and stop-meal review screen, reached from the class menu's
 * tile by applies(). They tap 同意 or 拒绝 in a student's row and confirm in the dialog. They then
 * read the application back by student name through apply(), where state "0" is pending, "1"
 * passed and "2" refused.
 */
package com.Garmelix.EZhiXue.lunch;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTLunchProjectAddAndStopMealApply;
import com.Garmelix.EZhiXue.activity.BTLunchProjectDutyRemindUnit;
import com.Garmelix.EZhiXue.activity.LunchProjectAddAndStopMealApplyRecordActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectMenuClassActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LunchMealApplyTest extends LunchTestBase {

    private BTLunchProjectAddAndStopMealApply applies() throws Exception {
        loginAs("zhanglin");
        LunchProjectMenuClassActivity menu = start(LunchProjectMenuClassActivity.class);
        tap(menu, "加停餐");
        return start(BTLunchProjectAddAndStopMealApply.class, started(menu));
    }

    private Map<String, Object> apply(String student) {
        return store().find("lunchApplies", "studentName", student);
    }

    /** LUNCH-17: pass a stop-meal application, and an add-meal one into a chosen lunch class. */
    @Test
    public void passesApplications() throws Exception {
        BTLunchProjectAddAndStopMealApply a = applies();
        tap(a, "同意", "李明轩");
        tap(a, "确定");
        assertEquals("1", apply("李明轩").get("state"));
        // A passed application drops out of the pending list.
        assertFalse(shows(a, "李明轩"));
        tap(a, "同意", "赵子涵");
        // An add-meal pass also needs a lunch class picked in the dialog before 确定.
        tap(a, "一号餐厅B区");
        tap(a, "确定");
        assertEquals("1", apply("赵子涵").get("state"));
        assertEquals("一号餐厅B区", apply("赵子涵").get("lunchClassName"));
    }

    /** LUNCH-17: refusing needs a reason; a refusal the server turns down changes nothing. */
    @Test
    public void refusesWithAReason() throws Exception {
        BTLunchProjectAddAndStopMealApply a = applies();
        tap(a, "拒绝", "李明轩");
        // Confirming a refusal with no reason typed leaves it pending.
        tap(a, "确定");
        assertEquals("0", apply("李明轩").get("state"));
        type(a, R.id.et_reason, "比赛已取消");
        tap(a, "确定");
        assertEquals("2", apply("李明轩").get("state"));
        assertEquals("比赛已取消", apply("李明轩").get("opinions"));
        // The stored record is changed to refused behind the screen's back, so the pass that
        // follows meets an application already decided and must change nothing.
        apply("赵子涵").put("state", "2");
        tap(a, "同意", "赵子涵");
        tap(a, "一号餐厅A区");
        tap(a, "确定");
        assertEquals("该申请已审核", toast());
        assertEquals("2", apply("赵子涵").get("state"));
    }

    /** LUNCH-18: the class's decided applications; LUNCH-16: the school's passed ones (duty view). */
    @Test
    public void applicationRecords() throws Exception {
        BTLunchProjectAddAndStopMealApply a = applies();
        tap(a, "审核记录");
        assertTrue(shows(a, "已分到一号餐厅A区"));
        // Same login as applies(); the duty screen's 加停餐 tile opens the school's record screen.
        BTLunchProjectDutyRemindUnit duty = start(BTLunchProjectDutyRemindUnit.class);
        tap(duty, "加停餐");
        LunchProjectAddAndStopMealApplyRecordActivity r = start(LunchProjectAddAndStopMealApplyRecordActivity.class, started(duty));
        assertTrue(shows(r, "陈小雨"));
        assertTrue(shows(r, "审核班主任：张琳"));
    }
}
