/*
 * Drives the campus network-safety screens under Robolectric, logged in as zhanglin, and checks
 * what they show and what they store. Each test builds the activity with setup(), then waits on
 * the asynchronous load through waitFor or settle before it taps anything. Results are read back
 * from rendered rows, the latest toast, and the records that store() holds, whose report count
 * starts at 3 and rises to 4 only when a report goes through. The choice dialogs are driven by
 * pick, which uses find to reach the ListView inside the latest dialog and clicks the item whose
 * NetSafeType name matches.
 */
package com.Garmelix.EZhiXue.hdi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTCampusNetSafeUnit;
import com.Garmelix.EZhiXue.activity.BTNetworkBureauUnit;
import com.Garmelix.EZhiXue.activity.CampusNetSafeAddActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.bean.NetSafeType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campus network safety: the log (NETSAFE-01), the form's choices (02), reports without (03) and with exceptions (04), the bureau's bulletin (05). */
public class NetSafeTest extends AppTestBase {

    @Test
    public void theLogGroupsEachReportAndMarksLateOnes() throws Exception {
        loginAs("zhanglin");
        BTCampusNetSafeUnit a = Robolectric.buildActivity(BTCampusNetSafeUnit.class).setup().get();
        View rv = a.findViewById(R.id.rv_campusnetsafe);
        waitFor(() -> Ui.rows(rv) == 2);
        // Exactly one of the two group rows is expected to show tv_tag. The late group is row 0 if
        // its tag is visible, otherwise row 1.
        View late = Ui.row(rv, 0).findViewById(R.id.tv_tag).getVisibility() == View.VISIBLE ? Ui.row(rv, 0) : Ui.row(rv, 1);
        // The group row holds a nested list that reuses the id rv_campusnetsafe, with one row per
        // report in that group.
        View rows = late.findViewById(R.id.rv_campusnetsafe);
        assertEquals(2, Ui.rows(rows));
        assertEquals("其他(钓鱼邮件)", Ui.text(Ui.row(rows, 0), R.id.tv_type));
        // Several schemes are joined with "、", and an "other" choice shows its free text in
        // parentheses after its label.
        assertEquals("断网隔离、其他(通知全校教师)", Ui.text(Ui.row(rows, 0), R.id.tv_scheme));
        assertEquals("病毒木马", Ui.text(Ui.row(rows, 1), R.id.tv_type));
    }

    @Test
    public void aReportWithoutExceptionsIsFiledInTheWindow() throws Exception {
        loginAs("zhanglin");
        CampusNetSafeAddActivity add = Robolectric.buildActivity(CampusNetSafeAddActivity.class).setup().get();
        // Tapping submit before the window text has loaded would test the form without its window,
        // so the test waits for it.
        waitFor(() -> Ui.text(add, R.id.tv_msg).contains("00:00~23:59"));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        List<Map<String, Object>> logs = store().all("netSafeLogs");
        // Three reports are already in the store, so the new report is the fourth and sits at
        // index 3.
        assertEquals(4, logs.size());
        assertEquals("0", logs.get(3).get("is_exception"));
        assertEquals("0", logs.get(3).get("over_time"));
    }

    @Test
    public void beforeTheWindowTheServerRefusesTheReport() throws Exception {
        loginAs("zhanglin");
        // The window record is changed before the activity is built, so the screen and the server
        // both see a start time of 23:59.
        store().all("netSubmissionTimes").get(0).put("startTime", "23:59");
        CampusNetSafeAddActivity add = Robolectric.buildActivity(CampusNetSafeAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "未到上报时间，不能上报".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The count is still 3, so the refused report left nothing behind.
        assertEquals(3, store().all("netSafeLogs").size());
    }

    @Test
    public void aRefusedReportCanBeSentOnceTheWindowOpens() throws Exception {
        loginAs("zhanglin");
        Map<String, Object> window = store().all("netSubmissionTimes").get(0);
        // Map.put returns the previous start time, which is kept so the window can be reopened
        // later.
        Object start = window.put("startTime", "23:59");
        CampusNetSafeAddActivity add = Robolectric.buildActivity(CampusNetSafeAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "未到上报时间，不能上报".equals(ShadowToast.getTextOfLatestToast()));
        window.put("startTime", start);
        // A refusal must leave submit enabled, or the second tap below could not resend the
        // report.
        assertTrue(add.findViewById(R.id.btn_submit).isEnabled());
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        assertEquals(4, store().all("netSafeLogs").size());
    }

    @Test
    public void anExceptionNeedsItsTypeCountSchemeAndResult() throws Exception {
        loginAs("zhanglin");
        CampusNetSafeAddActivity add = Robolectric.buildActivity(CampusNetSafeAddActivity.class).setup().get();
        settle();
        // Switching to exceptions shows rv_exceptions with two rows, and only row 0 is filled in.
        add.findViewById(R.id.btn_yesOrNo).performClick();
        View rv = add.findViewById(R.id.rv_exceptions);
        assertEquals(2, Ui.rows(rv));
        // Each submit stops at the first missing field, in the order type, count, scheme, result.
        // Each toast is read right after the click without waitFor, so these checks happen before
        // any request is sent.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择异常类型", ShadowToast.getTextOfLatestToast());
        Ui.row(rv, 0).findViewById(R.id.rl_type).performClick();
        pick("病毒木马");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入异常数量", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) Ui.row(rv, 0).findViewById(R.id.et_number)).setText("3");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择处理方案", ShadowToast.getTextOfLatestToast());
        Ui.row(rv, 0).findViewById(R.id.rl_scheme).performClick();
        // The scheme picker needs its 确定 tapped after the pick, unlike the type and result
        // pickers.
        pick("查杀病毒");
        Ui.tapInDialog("确定");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast());
        Ui.row(rv, 0).findViewById(R.id.rl_result).performClick();
        pick("已解决");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);

        // The new report is stored under id "4", the next id after the three existing ones.
        Map<String, Object> log = store().get("netSafeLogs", "4");
        assertEquals("1", log.get("is_exception"));
        assertEquals("病毒木马", log.get("exception_typeName"));
        assertEquals("3", log.get("exception_num"));
        assertEquals("查杀病毒", log.get("handle_programmeName"));
        assertEquals("已解决", log.get("handle_resultName"));
    }

    @Test
    public void anErasedCountIsAskedForAgain() throws Exception {
        loginAs("zhanglin");
        CampusNetSafeAddActivity add = Robolectric.buildActivity(CampusNetSafeAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.btn_yesOrNo).performClick();
        View rv = add.findViewById(R.id.rv_exceptions);
        Ui.row(rv, 0).findViewById(R.id.rl_type).performClick();
        pick("病毒木马");
        ((android.widget.EditText) Ui.row(rv, 0).findViewById(R.id.et_number)).setText("3");
        ((android.widget.EditText) Ui.row(rv, 0).findViewById(R.id.et_number)).setText("");
        Ui.row(rv, 0).findViewById(R.id.rl_scheme).performClick();
        pick("查杀病毒");
        Ui.tapInDialog("确定");
        Ui.row(rv, 0).findViewById(R.id.rl_result).performClick();
        pick("已解决");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入异常数量", ShadowToast.getTextOfLatestToast());
        // Settling before the checks gives any request that was wrongly sent time to arrive and
        // change the count.
        settle();
        assertFalse(add.isFinishing());
        assertEquals(3, store().all("netSafeLogs").size());
    }

    @Test
    public void theBureausBulletinShowsItsAttachmentsForPreview() throws Exception {
        loginAs("zhanglin");
        // fromFeed opens the screen named by push 1604 with that push's extras.
        BTNetworkBureauUnit unit = Ui.fromFeed(store().get("pushes", "1604"));
        waitFor(() -> "关于防范勒索病毒的安全通告".equals(Ui.text(unit, R.id.tv_title)));
        assertEquals("市教育局网络中心", Ui.text(unit, R.id.tv_create));
        // Opening the bulletin marks its feed entry as read.
        assertEquals("1", store().get("pushes", "1604").get("read_flag"));
        View rv = unit.findViewById(R.id.rv_enclosure);
        assertEquals(2, Ui.rows(rv));
        Ui.row(rv, 0).findViewById(R.id.rl).performClick();
        EnclosurePreviewActivity preview = Ui.next(unit, EnclosurePreviewActivity.class);
        // The preview screen receives the attachment URL placed unencoded inside the preview
        // service's query, with needEncode=1.
        assertEquals("http://preview.example/onlinePreview?url=http://campus.example:8088/upload/net/通告.pdf&needEncode=1",
                preview.getIntent().getStringExtra("url"));
    }

    /** Picks the choice with this name in the list dialog on top. */
    private static void pick(String name) {
        // Only the most recent dialog is searched, so the picker must be the last dialog shown.
        ListView list = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to NetSafeType and matched on their name field.
            if (name.equals(((NetSafeType) list.getAdapter().getItem(i)).name)) {
                // The click passes a null view with both position and id set to i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the missing choice instead of letting a later assertion fail.
        throw new AssertionError("no " + name);
    }

    private static ListView find(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            // The search is depth-first in child order and returns the first ListView found, or
            // null when the tree has none.
            ListView l = c instanceof ListView ? (ListView) c : c instanceof ViewGroup ? find((ViewGroup) c) : null;
            if (l != null) {
                return l;
            }
        }
        return null;
    }
}
