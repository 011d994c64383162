package com.Garmelix.EZhiXue.lunch;

import android.content.Intent;

import com.Garmelix.EZhiXue.activity.BTLunchProjectDutyRemindUnit;
import com.Garmelix.EZhiXue.activity.LunchProjectEatActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectEatMealStudentActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectFeedingAndHealthActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectMenuClassActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentAttendanceActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectSupplierCompanyActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LunchMenuTest extends LunchTestBase {

    private String todaysDish() {
        String week = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        return (String) store().find("lunchRecipes", "week", week).get("foodName");
    }

    /** LUNCH-01: the day's menu, its nutrition, and the modules of the teacher's lunch role. */
    @Test
    public void dutyViewShowsTheDaysMenu() throws Exception {
        loginAs("zhanglin");
        BTLunchProjectDutyRemindUnit a = start(BTLunchProjectDutyRemindUnit.class);
        assertTrue(shows(a, todaysDish()));
        assertTrue(shows(a, "午餐点名"));
        assertTrue(shows(a, "就餐情况"));
        tap(a, "营养成分分析");
        assertTrue(shows(a, "蛋白质"));
    }

    /** LUNCH-01: a day whose menu fails to load shows none of the day picked before. */
    @Test
    public void aDayWhoseMenuFailsShowsNoneOfTheDayBefore() throws Exception {
        loginAs("zhanglin");
        BTLunchProjectDutyRemindUnit a = start(BTLunchProjectDutyRemindUnit.class);
        assertTrue(shows(a, todaysDish()));
        tap(a, "下周");
        // the next menu is asked of an address that answers 404, as when the network fails
        String url = GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL;
        GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL = url + "Gone";
        try {
            tap(a, day(7).substring(5).replace('-', '/'));
        } finally {
            GlobalUrl.LUNCH_PROJECT_DAILY_MENU_LIST_URL = url;
        }
        assertEquals("获取菜单失败", toast());
        assertFalse(shows(a, todaysDish()));
        tap(a, "营养成分分析");
        assertEquals("暂无营养成分分析", toast());
    }

    /** LUNCH-01 (head teacher's menu) and LUNCH-02: a dish's supplier company. */
    @Test
    public void classMenuOpensTheSupplierCompany() throws Exception {
        loginAs("zhanglin");
        LunchProjectMenuClassActivity a = start(LunchProjectMenuClassActivity.class);
        assertTrue(shows(a, todaysDish()));
        assertTrue(shows(a, "就餐学生"));
        tap(a, "详情");
        tap(a, "明湖餐饮配送公司");
        Intent company = started(a);
        assertEquals(LunchProjectSupplierCompanyActivity.class.getName(), company.getComponent().getClassName());
        LunchProjectSupplierCompanyActivity c = start(LunchProjectSupplierCompanyActivity.class, company);
        assertTrue(shows(c, "青州市明湖区湖滨路8号"));
    }

    /** LUNCH-15: the dining overview lists the lunch classes and opens one's roll-call days. */
    @Test
    public void diningOverviewOpensAClassesRollCalls() throws Exception {
        loginAs("zhanglin");
        LunchProjectEatActivity a = start(LunchProjectEatActivity.class);
        tap(a, "一号餐厅B区");
        Intent days = started(a);
        assertEquals(LunchProjectStudentAttendanceActivity.class.getName(), days.getComponent().getClassName());
        assertEquals("2", days.getStringExtra("lunchClassId"));
    }

    /** LUNCH-21: the head teacher's students who eat lunch, with their dining place. */
    @Test
    public void eatingStudentsOfTheClass() throws Exception {
        loginAs("zhanglin");
        LunchProjectMenuClassActivity menu = start(LunchProjectMenuClassActivity.class);
        tap(menu, "就餐学生");
        LunchProjectEatMealStudentActivity a = start(LunchProjectEatMealStudentActivity.class, started(menu));
        assertTrue(shows(a, "赵子涵"));
        assertTrue(shows(a, "就餐地点：一号餐厅"));
    }

    /** LUNCH-23: feeding and health, opened from its notice, lists its articles in five tabs. */
    @Test
    public void feedingAndHealthFromItsNotice() throws Exception {
        loginAs("zhanglin");
        LunchProjectFeedingAndHealthActivity a = start(LunchProjectFeedingAndHealthActivity.class, notice("LunchProjectFeedingAndHealthActivity"));
        assertTrue(shows(a, "儿童健康"));
        assertTrue(shows(a, "节后忙着养生"));
    }
}
