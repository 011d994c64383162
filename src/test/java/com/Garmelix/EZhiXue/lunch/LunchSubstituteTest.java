package com.Garmelix.EZhiXue.lunch;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTLunchProjectSelinaRecord;
import com.Garmelix.EZhiXue.activity.BTLunchProjectSubstituteClassSureUnit;
import com.Garmelix.EZhiXue.activity.LunchProjectClassLeaderActivity;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LunchSubstituteTest extends LunchTestBase {

    /** Zhang Lin asks Wang Qiang to take tomorrow's lunch duty. */
    private LunchProjectClassLeaderActivity apply() throws Exception {
        loginAs("zhanglin");
        LunchProjectClassLeaderActivity a = start(LunchProjectClassLeaderActivity.class, "lunchClassId", "1", "queryDate", day(1));
        tap(a, "王强");
        tap(a, "确定");
        return a;
    }

    /** LUNCH-09: apply for a substitute (he gets a notice), see it, and revoke it. */
    @Test
    public void appliesForASubstituteAndRevokes() throws Exception {
        LunchProjectClassLeaderActivity a = apply();
        Map<String, Object> r = store().find("lunchReplaces", "teacherUser", "102");
        assertEquals("0", r.get("state"));
        assertEquals(day(1), r.get("date"));
        assertEquals(r.get("id"), store().find("pushes", "class_name", "BTLunchProjectSubstituteClassSureUnit").get("linked_id"));
        assertEquals(BTLunchProjectSelinaRecord.class.getName(), started(a).getComponent().getClassName());
        a = start(LunchProjectClassLeaderActivity.class, "lunchClassId", "1", "queryDate", day(1));
        assertTrue(shows(a, "已通知，请耐心等待回复"));
        tap(a, "王强", "王强");
        assertEquals("你已选王强老师代班,请先取消再重新选择", toast());
        tap(a, "取消代班");
        assertNull(store().find("lunchReplaces", "teacherUser", "102"));
    }

    /** LUNCH-09 rule: no substitute for a day whose lunch is over. */
    @Test
    public void noSubstituteForAPastDay() throws Exception {
        loginAs("zhanglin");
        LunchProjectClassLeaderActivity a = start(LunchProjectClassLeaderActivity.class, "lunchClassId", "1", "queryDate", day(-1));
        tap(a, "王强");
        assertTrue(toast().endsWith("午餐时间已过，无需代班"));
        assertTrue(store().all("lunchReplaces").isEmpty());
    }

    /** LUNCH-10: my applications and the duties I took over, in the record's two tabs. */
    @Test
    public void substituteRecords() throws Exception {
        apply();
        BTLunchProjectSelinaRecord mine = start(BTLunchProjectSelinaRecord.class);
        assertTrue(shows(mine, "暂无回复"));
        assertTrue(shows(mine, "王强"));
        loginAs("wangqiang");
        BTLunchProjectSelinaRecord his = start(BTLunchProjectSelinaRecord.class);
        tap(his, "我代班的");
        assertTrue(shows(his, "张琳"));
    }

    /** LUNCH-10: an application for a lunch class of a whole grade shows the grade, not "null" after it. */
    @Test
    public void recordWithoutClassName() throws Exception {
        apply();
        store().find("lunchReplaces", "teacherUser", "102").remove("className");
        BTLunchProjectSelinaRecord mine = start(BTLunchProjectSelinaRecord.class);
        assertTrue(shows(mine, "王强"));
        assertFalse(shows(mine, "null"));
    }

    /** LUNCH-11: the asked teacher opens the notice and agrees, or refuses with a reason. */
    @Test
    public void substituteAgreesOrRefuses() throws Exception {
        apply();
        loginAs("wangqiang");
        BTLunchProjectSubstituteClassSureUnit a = start(BTLunchProjectSubstituteClassSureUnit.class, notice("BTLunchProjectSubstituteClassSureUnit"));
        assertTrue(shows(a, "张琳老师申请您帮忙代班"));
        tap(a, "拒绝");
        type(a, R.id.et_remark, "当天外出");
        tap(a, "确定");
        Map<String, Object> r = store().find("lunchReplaces", "teacherUser", "102");
        assertEquals("2", r.get("state"));
        assertEquals("当天外出", r.get("remark"));
        assertEquals("王强老师无法代班", store().find("pushes", "class_name", "BTLunchProjectSelinaRecord").get("message_title"));
        r.put("state", "0");
        a = start(BTLunchProjectSubstituteClassSureUnit.class, notice("BTLunchProjectSubstituteClassSureUnit"));
        tap(a, "同意");
        assertEquals("1", r.get("state"));
    }
}
