/*
 * Covers the out-of-office sign-in screens through Robolectric, with zhanglin logged in by the
 * @Before method before each test. The add screen's submit checks are run in order, remark first
 * and then photo. A camera capture is played out by writing a JPEG to the output URI the camera
 * intent names and feeding back RESULT_OK, and the stored outSigns row is then read from the
 * shared store. The other tests cover the geocoded name of the map centre, a nearby place search,
 * the records list with its detail and statistics screens, hiding the statistics button, and two
 * refreshes of the day statistics in a row.
 */
package com.Garmelix.EZhiXue.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.SignInOutActivity;
import com.Garmelix.EZhiXue.activity.SignInOutAddActivity;
import com.Garmelix.EZhiXue.activity.SignInOutDetailActivity;
import com.Garmelix.EZhiXue.activity.SignInOutPosSearchActivity;
import com.Garmelix.EZhiXue.activity.SignInOutRecordActivity;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.fragment.SignInOutRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Out-of-office sign-in (OUTSIGN-01 to OUTSIGN-05): sign in away with remark and photo, then the records and statistics. */
public class OutSignInTest extends SignInTestBase {

    /**
     * The address the add screen shows for the default position; a stored sign must carry the same
     * string.
     */
    private static final String FIX = "广东省深圳市福田区福华路1号";

    @Before
    public void login() throws Exception {
        loginWithPermissions("zhanglin");
    }

    @Test
    public void signsInAwayWithRemarkAndPhoto() throws Exception {
        // External storage is set as mounted first, because the camera output file below is
        // written under the external storage directory.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity a = Robolectric.buildActivity(SignInOutAddActivity.class).setup().get();
        waitFor(() -> FIX.equals(text(a, R.id.tv_area)));
        a.findViewById(R.id.btn_signin).performClick();
        // With an empty remark the remark toast comes first; the photo toast only appears once a
        // remark is typed.
        assertEquals("签到备注不可为空", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_remark)).setText("区教育局开会");
        a.findViewById(R.id.btn_signin).performClick();
        assertEquals("请提供签到拍照", ShadowToast.getTextOfLatestToast());

        GridView photos = a.findViewById(R.id.noScrollgridview);
        // The grid's first cell is built straight from its adapter, and clicking its image opens
        // the camera.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_image).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the shot where the file provider's "external" path points.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with /external; cutting that prefix off, so that /external/a.jpg
        // becomes /a.jpg, gives the file's place under the external storage directory.
        try (OutputStream out = new java.io.FileOutputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                shot.getPath().substring("/external".length())))) {
            // An 8x8 bitmap compressed to JPEG at quality 90 puts a small real image file at that
            // path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null, as with a capture that writes to EXTRA_OUTPUT instead of
        // returning the image.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        a.findViewById(R.id.btn_signin).performClick();
        waitFor(a::isFinishing);
        Map<String, Object> sign = store().find("outSigns", "remark", "区教育局开会");
        assertEquals(FIX, sign.get("address"));
        // The image field holds the uploaded path, so /upload/ in it shows that the photo was
        // sent.
        assertTrue(String.valueOf(sign.get("image")).contains("/upload/"));
    }

    /** The address under the map's centre comes from the reverse geocoder: the nearest known place. */
    @Test
    public void theMapCentreIsNamedByTheGeocoder() {
        // These coordinates put the map centre near the expected place; the finally block clears
        // both properties so later tests see the default position.
        System.setProperty("location.lat", "22.543650");
        System.setProperty("location.lng", "114.057500");
        try {
            Activity a = Robolectric.buildActivity(SignInOutAddActivity.class).setup().get();
            waitFor(() -> "广东省深圳市福田区福中三路".equals(text(a, R.id.tv_area)));
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lng");
        }
    }

    @Test
    public void findsAPlaceNearby() {
        // The extras are named lag and lon, with lag carrying the latitude.
        Intent search = new Intent(context(), SignInOutPosSearchActivity.class).putExtra("lag", 22.543096).putExtra("lon", 114.057865);
        Activity a = Robolectric.buildActivity(SignInOutPosSearchActivity.class, search).setup().get();
        // Searching for 学校 must leave exactly one place, which is picked and returned as the
        // activity result.
        pickTheOnlyPlace(a, "学校");
        PoiAddressBean place = shadowOf(a).getResultIntent().getParcelableExtra("poiAddressBean");
        assertEquals("第一实验学校", place.detailAddress);
    }

    @Test
    public void listsRecordsAndTheirStatistics() throws Exception {
        // The record is stored with string values, including an empty image, before the list
        // screen opens so its first load shows it.
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        out.put("user_id", "101");
        out.put("userName", "张琳");
        out.put("address", "区教育局");
        out.put("latitude", "22.55");
        out.put("longitude", "114.06");
        out.put("remark", "开会");
        out.put("image", "");
        out.put("create_time", String.valueOf(System.currentTimeMillis()));
        store().insert("outSigns", out);

        Activity records = Robolectric.buildActivity(SignInOutActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_signinout);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the only row opens its detail, which must show the stored address.
        tapItem(list, 0);
        Activity detail = start(shadowOf(records).getNextStartedActivity());
        assertEquals(SignInOutDetailActivity.class, detail.getClass());
        assertEquals("区教育局", text(detail, R.id.tv_area));

        // The top-right button opens the statistics grouped by person: one group holding one
        // record.
        records.findViewById(R.id.right_layout).performClick();
        Activity stats = start(shadowOf(records).getNextStartedActivity());
        assertEquals(SignInOutRecordActivity.class, stats.getClass());
        ExpandableListView people = stats.findViewById(R.id.explistview);
        waitFor(() -> people.getExpandableListAdapter() != null && people.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, people.getExpandableListAdapter().getChildrenCount(0));
    }

    /** OUTSIGN-03/04: the statistics button is for the ids the 考勤管理 menu lists; zhanglin (101) is only a part of 1101. */
    @Test
    public void aUserWhoseIdIsPartOfAListedIdDoesNotSeeTheStatistics() throws Exception {
        // 101 occurs in 1101 only as a substring, so the statistics button must stay hidden.
        attendanceManagers("1101,305");

        Activity records = Robolectric.buildActivity(SignInOutActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, records.findViewById(R.id.right_layout).getVisibility());
    }

    /** A second reload asked for before the first one's answer (a pull, then a new date) lists each person once. */
    @Test
    public void aReloadDuringAReloadListsEachPersonOnce() throws Exception {
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        out.put("user_id", "101");
        out.put("userName", "张琳");
        out.put("address", "区教育局");
        out.put("remark", "开会");
        out.put("create_time", String.valueOf(System.currentTimeMillis()));
        store().insert("outSigns", out);

        FragmentActivity stats = Robolectric.buildActivity(SignInOutRecordActivity.class).setup().get();
        // The day page is the first fragment of the statistics screen, and its list lives in the
        // fragment's own view.
        SignInOutRecordFragment day = (SignInOutRecordFragment) stats.getSupportFragmentManager().getFragments().get(0);
        ExpandableListView people = day.getView().findViewById(R.id.explistview);
        waitFor(() -> people.getExpandableListAdapter() != null && people.getExpandableListAdapter().getGroupCount() == 1);
        // Two refreshes in a row start a second load before the first has answered; a single group
        // after settling shows the two answers do not both add the same person.
        day.onRefresh();
        day.onRefresh();
        settle();
        assertEquals(1, people.getExpandableListAdapter().getGroupCount());
    }
}
