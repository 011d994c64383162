/*
 * Drives the supervision-inspection screens under Robolectric, using the Ui helpers and the login
 * and store that AppTestBase provides. The tests cover opening the list from a feed message and
 * then a record, saving a report, and opening a message directly. Each test logs in before
 * building a screen. Results are checked twice: on the widgets, and on the records the app wrote
 * into the store. The report test passes only when both the record and its push exist.
 */
package com.Garmelix.EZhiXue.asset;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTInspecytDetailUnit;
import com.Garmelix.EZhiXue.activity.InspectActivity;
import com.Garmelix.EZhiXue.activity.InspectAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Supervision inspection: the list from its feed message and a record (INSPECT-01, 03), a report (02), a message (04). */
public class InspectTest extends AppTestBase {

    @Test
    public void theFeedOpensTheListAndARowItsRecord() throws Exception {
        // Logging in comes before any screen is built, so its requests carry this account's
        // session.
        loginAs("zhanglin");
        // fromFeed resolves the push's class_name to an activity and passes its id, pageSign,
        // message_type and linked_id extras, so push 1706 must name InspectActivity or the cast
        // fails.
        InspectActivity list = Ui.fromFeed(store().get("pushes", "1706"));
        // The list loads asynchronously, so waitFor polls until the adapter holds exactly one row;
        // rows reports -1 while no adapter is set.
        waitFor(() -> Ui.rows(list.findViewById(R.id.rv_inspect)) == 1);
        Ui.row(list.findViewById(R.id.rv_inspect), 0).performClick();
        // next fails unless the intent just started targets the detail screen, then builds that
        // screen with the same intent.
        BTInspecytDetailUnit detail = Ui.next(list, BTInspecytDetailUnit.class);
        waitFor(() -> "教学楼消防通道检查".equals(Ui.text(detail, R.id.tv_title)));
        assertEquals("王强", Ui.text(detail, R.id.tv_create_by));
        assertEquals("2026-11-30 09:30", Ui.text(detail, R.id.tv_time));
    }

    @Test
    public void aReportNeedsTitleAreaAndContentAndReachesTheReceivers() throws Exception {
        loginAs("wangqiang");
        InspectAddActivity add = Robolectric.buildActivity(InspectAddActivity.class).setup().get();
        // Each save tap with a field still empty must stop on the toast for the first missing
        // field, in the order title, area, content.
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_title, "食堂卫生检查");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("区域不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_area, "学生食堂");
        add.findViewById(R.id.rightlayout).performClick();
        assertEquals("内容不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_content, "操作间地面有积水");
        GridView grid = add.findViewById(R.id.noScrollgridview);
        // While no picture is chosen, grid cell 0 is the add tile, and tapping it starts the
        // picker whose intent is read next.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        // Hands back a one-photo result under the extra key the add screen reads; Ui.photo writes
        // that photo as a PNG into the cache dir.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(List.of(Ui.photo(context().getCacheDir())))));
        add.findViewById(R.id.rightlayout).performClick();
        // Saving completes asynchronously, and the screen finishing is taken as success.
        waitFor(add::isFinishing);

        List<Map<String, Object>> all = store().all("inspects");
        Map<String, Object> r = all.get(all.size() - 1);
        assertEquals("食堂卫生检查", r.get("title"));
        assertEquals("学生食堂", r.get("area"));
        assertEquals("王强", r.get("user_name"));
        // The stored name ends in .jpg although the picked file is a PNG.
        assertTrue(((String) r.get("img")).endsWith(".jpg"));
        // A push must exist for receiver 101 that names the detail screen and carries the new
        // record's id as linked_id.
        assertTrue(store().all("pushes").stream().anyMatch(p -> "101".equals(p.get("accept_person"))
                && "BTInspecytDetailUnit".equals(p.get("class_name")) && r.get("id").equals(p.get("linked_id"))));
    }

    @Test
    public void anInspectionMessageShowsItsRecordAndIsRead() throws Exception {
        loginAs("zhanglin");
        BTInspecytDetailUnit unit = Ui.fromFeed(store().get("pushes", "1707"));
        waitFor(() -> "教学楼一层".equals(Ui.text(unit, R.id.tv_area)));
        assertEquals("消防通道畅通，灭火器在有效期内。", Ui.text(unit, R.id.tv_context));
        // Showing the message marks its push read, with the flag stored as the string "1".
        assertEquals("1", store().get("pushes", "1707").get("read_flag"));
    }
}
