/*
 * Tests of the class's lunch payment screen, reached by pay() through the class menu's 学生缴费 tile.
 * Tapping a student's check box sets their stored payFlag to "1" and raises the paid count in the
 * summary, unless the current issue's meals have begun. The past issues tab opens one issue's
 * payments.
 */
package com.Garmelix.EZhiXue.lunch;

import android.content.Intent;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LunchProjectMenuClassActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectPassIssuePayActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentPayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LunchPayTest extends LunchTestBase {

    private LunchProjectStudentPayActivity pay() throws Exception {
        loginAs("zhanglin");
        LunchProjectMenuClassActivity menu = start(LunchProjectMenuClassActivity.class);
        tap(menu, "学生缴费");
        return start(LunchProjectStudentPayActivity.class, started(menu));
    }

    /** LUNCH-19: mark a student of the current issue as paid. */
    @Test
    public void marksAStudentPaid() throws Exception {
        LunchProjectStudentPayActivity a = pay();
        assertTrue(shows(a, "共3人已缴费1人"));
        // The check box in 李明轩's row, found by its id inside that row.
        tap(a, R.id.iv_check, "李明轩");
        assertEquals("1", store().find("lunchPays", "studentName", "李明轩").get("payFlag"));
        assertTrue(shows(a, "共3人已缴费2人"));
    }

    /** LUNCH-19 rule: once the meals have started the paid flag cannot change. */
    @Test
    public void noChangeOnceMealsStarted() throws Exception {
        // Set before the screen opens, so it loads an issue whose meals began yesterday.
        store().find("lunchIssues", "current", "1").put("eatStartTime", day(-1));
        LunchProjectStudentPayActivity a = pay();
        tap(a, R.id.iv_check, "李明轩");
        assertEquals("只可在供餐时间之前确认缴费", toast());
        assertEquals("0", store().find("lunchPays", "studentName", "李明轩").get("payFlag"));
    }

    /** LUNCH-20: the past issues and one issue's payments. */
    @Test
    public void pastIssue() throws Exception {
        LunchProjectStudentPayActivity a = pay();
        tap(a, "往期缴费");
        // A past issue is picked by its date range as the list shows it.
        tap(a, "2024-02-19至2024-06-30");
        Intent issue = started(a);
        LunchProjectPassIssuePayActivity d = start(LunchProjectPassIssuePayActivity.class, issue);
        assertTrue(shows(d, "共3人已缴费3人"));
        assertTrue(shows(d, "赵子涵"));
    }
}
