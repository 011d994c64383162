/*
 * Each test opens one notice screen with the extras that notice() copies from a stored push
 * record, then checks the text the screen shows and what the store holds afterwards. The screens
 * read the push by its ids, so the record's class_name has to match the screen's class name for
 * the lookup to find it. The daily summary test also taps a row's remind button twice: on a class
 * that did not report it stores a reminder push and shows a toast; on one that did, it starts the
 * class detail screen, which the test starts itself from the intent it captured.
 */
package com.Garmelix.EZhiXue.mic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTMorningNoonCheckClassInfoUnit;
import com.Garmelix.EZhiXue.activity.BTMorningNoonCheckInfoUnit;
import com.Garmelix.EZhiXue.activity.BTMorningNoonCheckRemindUnit;
import com.Garmelix.EZhiXue.activity.BTMorningNoonCheckUnit;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MICC-03..07: the notices a teacher opens from the home feed. */
public class NoticeTest extends MicTestBase {

    /** The extras the home feed gives the screen its message names. */
    private Intent notice(String className) {
        // The push is looked up by class_name, which holds the simple name of the screen under
        // test.
        Map<String, Object> push = store().find("pushes", "class_name", className);
        // Every field is cast to String, so a push stored with a non-string id or type fails here
        // with a ClassCastException before the screen starts.
        return new Intent().putExtra("id", (String) push.get("id")).putExtra("linked_id", (String) push.get("linked_id"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("pageSign", (String) push.get("pageSign"));
    }

    @Test
    public void showsAStudentsLeave() {
        BTMorningNoonCheckUnit a = start(BTMorningNoonCheckUnit.class, notice("BTMorningNoonCheckUnit"));
        // The wait is on the student's name because the fields asserted below fill in only after
        // the same answer arrives.
        waitFor(() -> shown(a).contains("李明轩"));
        assertTrue(shown(a).contains("病假*发热"));
        assertTrue(shown(a).contains("发烧在家休息"));
        assertEquals("同意", ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
        // Reading the push again from the store shows that opening the screen changed its
        // read_flag to "1".
        assertEquals("1", store().find("pushes", "class_name", "BTMorningNoonCheckUnit").get("read_flag"));
    }

    @Test
    public void dailySummaryRemindsAClassAndOpensAReportedOne() {
        BTMorningNoonCheckInfoUnit a = start(BTMorningNoonCheckInfoUnit.class, notice("BTMorningNoonCheckInfoUnit"));
        RecyclerView rv = a.findViewById(R.id.rv_class);
        // There are three class rows: two that reported, asserted below, and one that did not.
        waitFor(() -> rows(rv) == 3);
        assertEquals("晨检情况日推送", ((TextView) a.findViewById(R.id.titleName)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_reportClassNumber)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_sickTotalNumber)).getText().toString());

        // 二年级(1)班 did not report: remind its head teacher
        row(rv, 2).findViewById(R.id.tv_remind).performClick();
        settle();
        assertEquals("提醒成功", toast());
        // The reminder is a new push whose class_name is the class screen's name; accept_person
        // holds the id of the person who gets it.
        Map<String, Object> reminder = store().find("pushes", "class_name", "BTMorningNoonCheckClassActivity");
        assertEquals("103", reminder.get("accept_person"));

        // On a class that reported, the same button starts the detail screen instead, so its
        // intent is taken with next(a).
        row(rv, 0).findViewById(R.id.tv_remind).performClick();
        BTMorningNoonCheckClassInfoUnit c = start(BTMorningNoonCheckClassInfoUnit.class, next(a));
        RecyclerView records = c.findViewById(R.id.rv_morninginspectcheck);
        waitFor(() -> rows(records) == 1);
        assertTrue(shown(c).contains("一年级(1)班晨检详情"));
        assertTrue(shown(row(records, 0)).contains("陈小雨"));
    }

    @Test
    public void diseaseAlertNamesTheStudentsOverTheLimit() {
        BTMorningNoonCheckRemindUnit a = start(BTMorningNoonCheckRemindUnit.class, notice("BTMorningNoonCheckRemindUnit"));
        RecyclerView rv = a.findViewById(R.id.rv_student);
        // The two rows are the two students counted in the content text asserted next.
        waitFor(() -> rows(rv) == 2);
        String content = ((TextView) a.findViewById(R.id.tv_content)).getText().toString();
        // The content is passed as the assertion message, so a failure prints the text the screen
        // actually built.
        assertTrue(content, content.contains("一年级(1)班学生患有发热病症的人数为2人，已超过设置的人数1人"));
        assertTrue(shown(a).contains("尊敬的张琳领导你好："));
    }
}
