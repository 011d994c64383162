/*
 * Covers appealing missed sign-in sections and deciding appeals, through Robolectric screens and
 * the shared store. wangqiang appeals a missed section from the records list, choosing 101 as
 * approver, and a push linked to the appeal is stored. zhanglin refuses appeal 1 from its notice
 * in one test and approves today's appeals in a batch in another. A last test drives the records
 * adapter directly with built sections to check that a reused row view shows only the state of the
 * section it is bound to.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTSignAppealUnit;
import com.Garmelix.EZhiXue.activity.SignInActivity;
import com.Garmelix.EZhiXue.activity.SignInAppealListActivity;
import com.Garmelix.EZhiXue.activity.SignInApplyActivity;
import com.Garmelix.EZhiXue.adapter.SignExpandableListViewAdapter;
import com.Garmelix.EZhiXue.bean.Sign;
import com.Garmelix.EZhiXue.bean.TimeSection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Records and appeals (SIGN-05 to SIGN-07, SIGN-11, SIGN-12): appeal a missed section, approve it one by one or in a batch. */
public class SignInAppealTest extends SignInTestBase {

    @Test
    public void appealsAMissedSectionFromTheRecords() throws Exception {
        loginWithPermissions("wangqiang");
        Activity records = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ExpandableListView days = records.findViewById(R.id.expandableListView);
        waitFor(() -> days.getExpandableListAdapter().getGroupCount() > 0);
        // Today's first section has no punch: its row offers an appeal.
        View row = days.getExpandableListAdapter().getChildView(0, 0, false, null, days);
        assertEquals("未签到", ((TextView) row.findViewById(R.id.tv_child_time)).getText().toString());
        row.findViewById(R.id.rl_apply).performClick();
        // The apply screen is started asynchronously, so the test waits with peek, which leaves
        // the intent queued, before taking it.
        waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
        Intent apply = shadowOf(records).getNextStartedActivity();
        assertEquals(SignInApplyActivity.class.getName(), apply.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(SignInApplyActivity.class, apply).setup().get();
        settle();
        // Submitting before a reason is typed must be refused with a toast.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("原因说明不可为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_reason)).setText("到校后忘记打卡");
        a.findViewById(R.id.rl_approver).performClick();
        // Choosing the first approver in the dialog's list gives the 101 that is stored below.
        tapItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0);
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> appeal = store().find("appeals", "reason", "到校后忘记打卡");
        assertEquals("101", appeal.get("approver_user"));
        // A new appeal has status 0; the refusal test expects 2 and the batch approval expects 1.
        assertEquals("0", appeal.get("status"));
        assertNotNull(store().find("pushes", "linked_id", (String) appeal.get("id")));

        // The records reload; the same day can't be appealed twice.
        waitFor(() -> days.getExpandableListAdapter().getGroupCount() > 0);
        // Child 1 of the same day is tried next, and the appeal already on that day blocks it with
        // a toast.
        View again = days.getExpandableListAdapter().getChildView(0, 1, false, null, days);
        again.findViewById(R.id.rl_apply).performClick();
        waitFor(() -> "该日已有申诉记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void approverRefusesAnAppealFromItsNotice() throws Exception {
        loginWithPermissions("zhanglin");
        // The applicant's name 王强 appears only after appeal 1 has loaded, so the test waits for it
        // before acting.
        Activity a = Robolectric.buildActivity(BTSignAppealUnit.class, notice(BTSignAppealUnit.class, "BTSignAppealUnit")).setup().get();
        waitFor(() -> "王强".equals(text(a, R.id.tv_name)));
        // Refusing without an opinion is rejected with a toast.
        a.findViewById(R.id.btn_disagree).performClick();
        assertEquals("请输入审核意见", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_opinion)).setText("请按时签到");
        a.findViewById(R.id.btn_disagree).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> appeal = store().get("appeals", "1");
        assertEquals("2", appeal.get("status"));
        assertEquals("请按时签到", appeal.get("approver_content"));
        java.util.List<Map<String, Object>> pushes = store().all("pushes");
        // The newest push is the result sent back to applicant 102 after the refusal.
        Map<String, Object> result = pushes.get(pushes.size() - 1);
        assertEquals("102", result.get("accept_person"));
        assertEquals("1", result.get("pageSign"));
    }

    @Test
    public void approvesTodaysAppealsInOneBatch() throws Exception {
        loginWithPermissions("zhanglin");
        Map<String, Object> appeal = store().get("appeals", "1");
        // The map from store().get is changed in place, dating appeal 1 at today's local midnight
        // in epoch milliseconds so it is listed as today's; the status check below reads the same
        // map.
        appeal.put("appeal_date", String.valueOf(LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
        Activity a = Robolectric.buildActivity(SignInAppealListActivity.class).setup().get();
        waitFor(() -> ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.rv_signinappeal)).getAdapter().getItemCount() == 1);
        a.findViewById(R.id.btn_submit).performClick();
        // The batch button first asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "1".equals(appeal.get("status")));
    }

    /**
     * Builds a 上午 section with the given status, punch time and holiday flag; status and time may
     * be null.
     */
    private static TimeSection section(String status, String time, boolean holiday) {
        TimeSection s = new TimeSection();
        s.name = "上午";
        s.status = status;
        s.time = time;
        s.isVacations = holiday;
        return s;
    }

    /** A record row's view, reused as the list scrolls, offers an appeal and shows its arrow only where the row's own state asks. */
    @Test
    public void aReusedRecordRowShowsItsOwnState() {
        String now = String.valueOf(System.currentTimeMillis());
        Sign day = new Sign();
        day.flag = "0";
        // Four sections: status 3 with a time, statuses 2 and 4 without one, and a holiday with a
        // time but no status.
        day.timeSections = Arrays.asList(section("3", now, false), section("2", null, false), section("4", null, false),
                section(null, now, true));
        SignExpandableListViewAdapter adapter = new SignExpandableListViewAdapter(context(), Arrays.asList(day));
        ExpandableListView list = new ExpandableListView(context());
        // The row built for child 2 is passed back as convertView for each later child, as a
        // scrolling list reuses it.
        View row = adapter.getChildView(0, 2, false, null, list);
        adapter.getChildView(0, 3, false, row, list);
        // After being bound to the holiday section, the reused row must not offer an appeal,
        // although it was first built for child 2.
        assertFalse(row.findViewById(R.id.rl_apply).isClickable());
        adapter.getChildView(0, 0, false, row, list);
        adapter.getChildView(0, 1, false, row, list);
        // Bound to child 0 and then child 1, the row shows its arrow as child 1's state calls for.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_next).getVisibility());
    }
}
