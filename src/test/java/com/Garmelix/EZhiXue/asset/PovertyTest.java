/*
 * Exercises the poverty-alleviation screens: the full list with its call dialog, the add form's
 * validation chain, the current user's own list with delete, and the edit form. Screens are built
 * with Robolectric and driven through Ui. Lists load asynchronously, so each row count is awaited
 * with waitFor before any row is touched. A save is judged first by the activity finishing, then
 * by the record read back from the store. addPicture is shared by the add and edit tests and
 * relies on the grid's last cell being the add tile.
 */
package com.Garmelix.EZhiXue.asset;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.HelpThePoorActivity;
import com.Garmelix.EZhiXue.activity.HelpThePoorAddActivity;
import com.Garmelix.EZhiXue.activity.HelpThePoorEditActivity;
import com.Garmelix.EZhiXue.activity.HelpThePoorMyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Targeted poverty alleviation: the list and a call (POOR-01), adding (02), mine and deleting (03, 04), editing (05). */
public class PovertyTest extends AppTestBase {

    @Test
    public void everyRecordIsListedAndAPhoneNumberOffersACall() throws Exception {
        loginAs("zhanglin");
        HelpThePoorActivity a = Robolectric.buildActivity(HelpThePoorActivity.class).setup().get();
        // Two rows are expected, because this screen lists every record and not only the user's
        // own.
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_helpThePoor)) == 2);
        View row = Ui.row(a.findViewById(R.id.rv_helpThePoor), 0);
        assertEquals("陈秀英", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        // Tapping the number opens a dialog instead of dialing, and the dialog's own tv_phone must
        // show the record's number.
        row.findViewById(R.id.tv_phone).performClick();
        TextView phone = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone);
        assertEquals("13900002222", phone.getText().toString());
    }

    @Test
    public void addingChecksTheFieldsAndSendsThePictures() throws Exception {
        loginAs("zhanglin");
        HelpThePoorAddActivity add = Robolectric.buildActivity(HelpThePoorAddActivity.class).setup().get();
        // The add form checks fields in a fixed order and toasts only the first failure: village,
        // gender, phone format, household type. Each step fills just enough to reach the next
        // check.
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("所属村不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_village, "石桥村");
        Ui.type(add, R.id.et_name, "赵老四");
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_sex).performClick();
        // Both choices come from a dialog: the item first, then 确定 to confirm. tapInDialog matches
        // a clickable TextView whose text is exactly the given string.
        Ui.tapInDialog("女");
        Ui.tapInDialog("确定");
        Ui.type(add, R.id.et_count, "3");
        // A five-digit number passes the empty check but fails the phone format check.
        Ui.type(add, R.id.et_phone, "12345");
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("请输入正确联系电话", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_phone, "13900003333");
        add.findViewById(R.id.right_layout).performClick();
        assertEquals("请选择贫困户", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_type).performClick();
        // The household type uses the same item-then-confirm dialog as gender.
        Ui.tapInDialog("五保贫困户");
        Ui.tapInDialog("确定");
        Ui.type(add, R.id.et_personLiable, "张琳");
        Ui.type(add, R.id.et_reason, "年老体弱");
        addPicture(add);
        add.findViewById(R.id.right_layout).performClick();
        waitFor(add::isFinishing);

        List<Map<String, Object>> all = store().all("poverties");
        Map<String, Object> p = all.get(all.size() - 1);
        assertEquals("赵老四", p.get("name"));
        assertEquals("女", p.get("gender"));
        assertEquals("五保贫困户", p.get("property"));
        assertEquals("13900003333", p.get("phone"));
        // create_user holds the logged-in account's id as the string "101", not a display name.
        assertEquals("101", p.get("create_user"));
        // The uploaded picture's name must end in .jpg, even though the picked file is a PNG.
        assertTrue(((String) p.get("enclosure")).endsWith(".jpg"));
    }

    @Test
    public void myRecordsAreListedAndOneIsDeletedAfterConfirming() throws Exception {
        // This account owns exactly one record, id 2, so its own list shows one row.
        loginAs("wangqiang");
        HelpThePoorMyActivity a = Robolectric.buildActivity(HelpThePoorMyActivity.class).setup().get();
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_helpThePoor)) == 1);
        // The delete button sits inside the row, and nothing is removed until the confirmation
        // dialog is accepted.
        Ui.row(a.findViewById(R.id.rv_helpThePoor), 0).findViewById(R.id.btnDelete).performClick();
        Ui.tapInDialog("确定");
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_helpThePoor)) == 0);
        // Record 2 is gone and one record remains, so the delete removed only the chosen record.
        assertNull(store().get("poverties", "2"));
        assertEquals(1, store().all("poverties").size());
    }

    @Test
    public void editingKeepsThePicturesLeftAndAddsTheNewOne() throws Exception {
        loginAs("zhanglin");
        HelpThePoorMyActivity mine = Robolectric.buildActivity(HelpThePoorMyActivity.class).setup().get();
        waitFor(() -> Ui.rows(mine.findViewById(R.id.rv_helpThePoor)) == 1);
        Ui.row(mine.findViewById(R.id.rv_helpThePoor), 0).findViewById(R.id.btnEdit).performClick();
        HelpThePoorEditActivity edit = Ui.next(mine, HelpThePoorEditActivity.class);
        // The edit screen arrives prefilled from the record the list row belongs to.
        assertEquals("李大山", Ui.text(edit, R.id.et_name));
        assertEquals("一般贫困户", Ui.text(edit, R.id.tv_type));
        GridView grid = edit.findViewById(R.id.noScrollgridview);
        // Deleting grid cell 0 drops the first existing picture; addPicture then appends a new
        // upload after the pictures that remain.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_delete).performClick();
        addPicture(edit);
        Ui.type(edit, R.id.et_content, "送米面油，办理医保");
        edit.findViewById(R.id.right_layout).performClick();
        waitFor(edit::isFinishing);

        Map<String, Object> p = store().get("poverties", "1");
        assertEquals("送米面油，办理医保", p.get("effective_content"));
        // enclosure is a comma-separated list of URLs, with kept pictures first and new uploads
        // after them.
        String[] pics = ((String) p.get("enclosure")).split(",");
        assertEquals(2, pics.length);
        assertEquals("http://campus.example:8088/upload/poor2.jpg", pics[0]);
        assertTrue(pics[1].endsWith(".jpg") && pics[1].contains("/upload/"));
    }

    @Test
    public void editingRefusesANumberShortenedBelowElevenDigits() throws Exception {
        loginAs("zhanglin");
        HelpThePoorMyActivity mine = Robolectric.buildActivity(HelpThePoorMyActivity.class).setup().get();
        waitFor(() -> Ui.rows(mine.findViewById(R.id.rv_helpThePoor)) == 1);
        Ui.row(mine.findViewById(R.id.rv_helpThePoor), 0).findViewById(R.id.btnEdit).performClick();
        HelpThePoorEditActivity edit = Ui.next(mine, HelpThePoorEditActivity.class);
        // Ten digits, one short of the stored eleven-digit number.
        Ui.type(edit, R.id.et_phone, "1390000111");
        edit.findViewById(R.id.right_layout).performClick();
        assertEquals("请输入正确联系电话", ShadowToast.getTextOfLatestToast());
        // settle lets pending work run, so a save that went ahead despite the toast would show up
        // in the store.
        settle();
        assertEquals("13900001111", store().get("poverties", "1").get("phone"));
    }

    /** Taps the grid's add tile and picks a photo in the picture picker. */
    private void addPicture(Activity a) throws Exception {
        // Permissions are granted on the shadow application up front, so the tile tap is never met
        // by a runtime permission prompt.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = a.findViewById(R.id.noScrollgridview);
        // The add tile is the last grid cell: cell 0 on an empty add form, or the cell after the
        // existing pictures when editing.
        int last = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(last, null, grid).findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<>(List.of(Ui.photo(context().getCacheDir())))));
    }
}
