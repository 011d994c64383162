/*
 * Tests of the lunch roll call for class 1, opened by rollCall(date). A student's 到场 button opens
 * a state dialog, where an absence or leave needs a remark before 确定. 提交 stores one record per
 * student and starts the class's roll-call list. The screen accepts a submission only for today
 * and only once.
 */
package com.Garmelix.EZhiXue.lunch;

import android.content.Intent;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentAttendanceActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentAttendanceAddActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentAttendanceDetailActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LunchRollCallTest extends LunchTestBase {

    private LunchProjectStudentAttendanceAddActivity rollCall(String date) throws Exception {
        loginAs("zhanglin");
        return start(LunchProjectStudentAttendanceAddActivity.class, "lunchClassId", "1", "queryDate", date);
    }

    /** LUNCH-03: mark a student absent with a remark and submit the day's roll call. */
    @Test
    public void submitsTheDaysRollCall() throws Exception {
        LunchProjectStudentAttendanceAddActivity a = rollCall(day(0));
        tap(a, "到场", "李明轩");
        // The state is chosen in the dialog the row's button opened.
        tap(a, "未到");
        type(a, R.id.et_remark, "发烧请假");
        tap(a, "确定");
        tap(a, "提交");
        Map<String, Object> call = store().find("lunchRollCalls", "studentName", "李明轩");
        assertEquals("0", call.get("state"));
        assertEquals("发烧请假", call.get("remark"));
        // Three records, one per student, though only one was changed.
        assertEquals(3, store().all("lunchRollCalls").size());
        assertEquals(LunchProjectStudentAttendanceActivity.class.getName(), started(a).getComponent().getClassName());
    }

    /** LUNCH-03 rules: an absence needs a remark, only today can be called, and only once. */
    @Test
    public void rollCallRules() throws Exception {
        LunchProjectStudentAttendanceAddActivity a = rollCall(day(0));
        tap(a, "到场", "赵子涵");
        tap(a, "病假");
        tap(a, "确定");
        assertEquals("病假备注不可为空", toast());
        // The dialog without a remark is cancelled, so the submit that follows goes through with
        // the day's call.
        back();
        tap(a, "提交");
        // Reopened for today after submitting, the screen only answers 已提交 with a toast.
        a = start(LunchProjectStudentAttendanceAddActivity.class, "lunchClassId", "1", "queryDate", day(0));
        tap(a, "已提交");
        assertEquals("点名已提交", toast());
        a = start(LunchProjectStudentAttendanceAddActivity.class, "lunchClassId", "1", "queryDate", day(1));
        tap(a, "提交");
        assertEquals("只可当天进行午餐点名", toast());
        // Neither refused attempt added records to the three from the first submit.
        assertEquals(3, store().all("lunchRollCalls").size());
    }

    /** LUNCH-04: the roll-call days of the class, and one day's students. */
    @Test
    public void rollCallHistoryAndDetail() throws Exception {
        LunchProjectStudentAttendanceAddActivity add = rollCall(day(0));
        tap(add, "提交");
        LunchProjectStudentAttendanceActivity a = start(LunchProjectStudentAttendanceActivity.class, started(add));
        assertTrue(shows(a, "点名日期：" + day(0)));
        assertTrue(shows(a, "共3人"));
        // Tapping a day's count opens that day's detail, with the date as an extra.
        tap(a, "共3人");
        Intent detail = started(a);
        assertEquals(day(0), detail.getStringExtra("date"));
        LunchProjectStudentAttendanceDetailActivity d = start(LunchProjectStudentAttendanceDetailActivity.class, detail);
        assertTrue(shows(d, "陈小雨"));
    }
}
