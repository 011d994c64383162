/*
 * Drives the sign-in settings screens under Robolectric as a logged-in teacher with location and
 * camera granted, and checks both what the screens show and what lands in the test server's store
 * or in shared preferences. Each test builds an activity, polls with waitFor until its lists have
 * loaded, acts on views, and then reads the store. Editors reached from the overview are started
 * with the overview's own intent, through editor and start, so they get the extras it passes
 * along. Results from pickers are handed back by hand with receiveResult, because Robolectric
 * records started activities but does not run them or return their results.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.SignInApproverActivity;
import com.Garmelix.EZhiXue.activity.SignInIpSettingActivity;
import com.Garmelix.EZhiXue.activity.SignInSettingDetailActivity;
import com.Garmelix.EZhiXue.activity.SignInTimeSettingActivity;
import com.Garmelix.EZhiXue.activity.SignInWaySettingActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in settings (SIGN-13 to SIGN-17): overview, time sections and range, Wi-Fi, approvers, sign-in way. */
public class SignInSettingsTest extends SignInTestBase {

    @Before
    public void login() throws Exception {
        loginWithPermissions("zhanglin");
    }

    /**
     * Reads the item count of the RecyclerView's adapter, which is what the tests poll to tell
     * that a list has loaded.
     */
    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void overviewOpensTheEditorsAndTheWay() {
        // setup runs create, start and resume, so the overview's loads begin here; the three
        // sections, one Wi-Fi and one approver all come from the seeded store.
        Activity a = Robolectric.buildActivity(SignInSettingDetailActivity.class).setup().get();
        waitFor(() -> rows(a, R.id.rv_sign) == 3);
        assertEquals(1, rows(a, R.id.rv_wifi));
        assertEquals(1, rows(a, R.id.rv_approveteacher));
        // The click only records the start intent and nothing is launched, so the check reads the
        // class named in the next started intent.
        a.findViewById(R.id.rl_signinsetting).performClick();
        assertEquals(SignInTimeSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The way screen is built directly, with its "way" extra set to manual sign-in.
        Activity way = Robolectric.buildActivity(SignInWaySettingActivity.class,
                new Intent(a, SignInWaySettingActivity.class).putExtra("way", "手动签到")).setup().get();
        way.findViewById(R.id.rl_auto).performClick();
        way.findViewById(R.id.btn_sure).performClick();
        // Confirming auto sign-in stores "1" under signFlag, and the overview, still open and
        // never given a result, already shows the new way.
        assertEquals("1", SpUtils.readStringValue(a, "signFlag"));
        assertEquals("自动签到", text(a, R.id.tv_way));
    }

    @Test
    public void savesTheRangeAndDeletesASection() {
        Activity a = Robolectric.buildActivity(SignInTimeSettingActivity.class).setup().get();
        // Besides the two sections, the test waits for the position text so that the location
        // lookup has finished before the range is edited and saved.
        waitFor(() -> rows(a, R.id.rv_TimeSection) == 2 && !text(a, R.id.tv_position).isEmpty());
        ((TextView) a.findViewById(R.id.et_distance)).setText("500");
        // The save asks for confirmation first; the screen finishes only after the dialog's sure
        // button is pressed.
        a.findViewById(R.id.rightlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(a::isFinishing);
        // The saved radius is read back from settings row 1, and section 1 still carries its name
        // 上午.
        assertEquals("500", store().get("signSettings", "1").get("radius"));
        assertEquals("上午", store().get("punchClocks", "1").get("name"));

        // A fresh editor reloads from the store, so the delete below works on what was saved, not
        // on the first screen's state.
        Activity b = Robolectric.buildActivity(SignInTimeSettingActivity.class).setup().get();
        waitFor(() -> rows(b, R.id.rv_TimeSection) == 2);
        RecyclerView rv = b.findViewById(R.id.rv_TimeSection);
        // Row 1 is the second of the two sections; its delete asks first, and the store drops to
        // one section only after the positive button.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store().all("punchClocks").size() == 1);
    }

    /** A place picked in the position search (HELPER-07) names the sign-in point by its own address. */
    @Test
    public void aPickedPlaceIsNamedByItsAddress() throws Exception {
        Activity a = Robolectric.buildActivity(SignInTimeSettingActivity.class).setup().get();
        waitFor(() -> rows(a, R.id.rv_TimeSection) == 2);
        // settle lets the work started by opening the screen run out before the search is started.
        settle();
        a.findViewById(R.id.btn_search).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        Activity search = start(open);
        pickTheOnlyPlace(search, "儿童医院");
        // The search's result code and intent are passed to the editor by hand; the check then
        // waits for the place's full address rather than the typed keyword.
        shadowOf(a).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> "广东省深圳市福田区益田路7019号".equals(text(a, R.id.tv_position)));
    }

    /** Opens an editor the way the settings overview does, with the lists it loaded. */
    private Activity editor(int tile) throws Exception {
        Activity detail = Robolectric.buildActivity(SignInSettingDetailActivity.class).setup().get();
        // Waiting for the three sections means the tile is clicked only after the overview's
        // loads, so the intent it starts carries them.
        waitFor(() -> rows(detail, R.id.rv_sign) == 3);
        detail.findViewById(tile).performClick();
        // start builds whatever screen the overview's intent names, using that same intent.
        return start(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void addsAWifiOnlyWithAValidAddress() throws Exception {
        Activity a = editor(R.id.rl_wifi);
        // btn_add appends an empty row after the one loaded Wi-Fi, so the new row is at position
        // 1.
        a.findViewById(R.id.btn_add).performClick();
        RecyclerView rv = a.findViewById(R.id.rv_ip);
        // Idling the main looper lets the RecyclerView lay out the new row;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        ((TextView) row.itemView.findViewById(R.id.et_name)).setText("Office");
        ((TextView) row.itemView.findViewById(R.id.et_ip)).setText("10.0.0");
        // "10.0.0" has only three parts, so the save stops with a toast that names the Wi-Fi by
        // its typed name; the same row views are then corrected and saved again.
        a.findViewById(R.id.rightlayout).performClick();
        assertEquals("Office的Wifi的IP格式不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) row.itemView.findViewById(R.id.et_ip)).setText("10.0.0.1");
        a.findViewById(R.id.rightlayout).performClick();
        waitFor(a::isFinishing);
        // The store is searched by the corrected address.
        assertNotNull(store().find("signWifis", "wifi_ip", "10.0.0.1"));
    }

    @Test
    public void removesAndAddsApprovers() throws Exception {
        Activity a = editor(R.id.rl_approvesetting);
        // The add button starts the contact picker; its answer is built here as one group holding
        // one contact.
        a.findViewById(R.id.right_layout_add).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ContactGroup group = new ContactGroup();
        group.name = "数学组";
        group.list = new ArrayList<>();
        group.list.add(new InnerRst("102", "王强", true, ""));
        ArrayList<ContactGroup> groups = new ArrayList<>();
        groups.add(group);
        // The result is delivered with code 0, with the groups under the "contactGroups" extra.
        shadowOf(a).receiveResult(pick, 0, new Intent().putParcelableArrayListExtra("contactGroups", groups));
        // Two rows means the picked approver was added next to the one already loaded, and the
        // store holds them under their user id.
        waitFor(() -> rows(a, R.id.rv_approvers) == 2);
        assertEquals("王强", store().find("signApprovers", "approver_user", "102").get("user_name"));

        RecyclerView rv = a.findViewById(R.id.rv_approvers);
        // Row 0 is the approver loaded at start, user 101, which the wait below expects to leave
        // the store.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> store().find("signApprovers", "approver_user", "101") == null);
    }
}
