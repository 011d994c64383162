/*
 * Exercises the fixed-asset screens for a teacher account: listing and handing in held assets,
 * listing one's applications by type, the collar form's checks on the client and on the server, QR
 * scanning, and the asset management list's refresh and paging. Tests act through Ui helpers and
 * wait for fetched rows with waitFor. They then check the store, usually its newest application,
 * and use feedTo to confirm that the reviewer, user 101, got a matching feed message. Two tests
 * point a GlobalUrl static at a missing address to make one request fail, then restore it.
 */
package com.Garmelix.EZhiXue.asset;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AssetApplyActivity;
import com.Garmelix.EZhiXue.activity.AssetApplyCollarDetailActivity;
import com.Garmelix.EZhiXue.activity.AssetCanApplyListActivity;
import com.Garmelix.EZhiXue.activity.AssetManagementActivity;
import com.Garmelix.EZhiXue.activity.QRCodeBrowseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.AssetApply;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fixed assets: my assets and handing one in (ASSET-01, 02), my applications (03, 04), collaring (05, 08), the QR code (06, 07). */
public class AssetTest extends AppTestBase {

    @Test
    public void myAssetsAreListedAndOneIsHandedIn() throws Exception {
        loginAs("wangqiang");
        AssetManagementActivity a = Robolectric.buildActivity(AssetManagementActivity.class).setup().get();
        Ui.layout(a);
        Ui.tap(a, "我的资产");
        Ui.layout(a);
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_asset)) == 1);
        View row = Ui.row(a.findViewById(R.id.rv_asset), 0);
        assertEquals("投影仪", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btnHandIn).performClick();
        // A successful hand-in removes the asset from the "my assets" list, so its row count falls
        // from 1 to 0.
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_asset)) == 0);

        List<Map<String, Object>> all = store().all("assetApplies");
        // The newest application is taken as the last entry of store().all, which relies on the
        // store listing records in insertion order.
        Map<String, Object> apply = all.get(all.size() - 1);
        assertEquals("2", apply.get("type"));
        assertEquals("102", apply.get("apply_user"));
        assertEquals("0", apply.get("status"));
        // While the hand-in awaits review, holding 1 is flagged as applying.
        assertEquals("1", store().get("assetHoldings", "1").get("applying"));
        assertTrue(feedTo("101", "BTAssetHandInUnit", "2", apply));
    }

    @Test
    public void myApplicationsAreListedByTypeAndOpenTheirDetail() throws Exception {
        loginAs("wangqiang");
        AssetManagementActivity a = Robolectric.buildActivity(AssetManagementActivity.class).setup().get();
        Ui.layout(a);
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_applyCollar)) == 2);
        Ui.row(a.findViewById(R.id.rv_applyCollar), 0).performClick();
        AssetApplyCollarDetailActivity detail = Ui.next(a, AssetApplyCollarDetailActivity.class);
        assertEquals("办公椅", Ui.text(detail, R.id.tv_assetName));
        // The approved-but-unconfirmed state and the reviewer's remark come from the first collar
        // application, for 3 units.
        assertEquals("已通过(待确认)", Ui.text(detail, R.id.tv_state));
        assertEquals("3", Ui.text(detail, R.id.tv_apply_num));
        assertEquals("同意领用", Ui.text(detail, R.id.tv_remark));

        Ui.tap(a, "资产上交申请");
        Ui.layout(a);
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_applyHandIn)) == 1);
        View row = Ui.row(a.findViewById(R.id.rv_applyHandIn), 0);
        assertEquals("申请中", ((android.widget.TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void collaringNeedsALocationANumberWithinStockAndAReason() throws Exception {
        loginAs("wangqiang");
        AssetManagementActivity home = Robolectric.buildActivity(AssetManagementActivity.class).setup().get();
        home.findViewById(R.id.btn_applyAsset).performClick();
        AssetCanApplyListActivity list = Ui.next(home, AssetCanApplyListActivity.class);
        waitFor(() -> Ui.rows(list.findViewById(R.id.rv_asset)) == 3);
        // Row 0's apply button leads to the form, which Ui.next builds from the started intent.
        Ui.row(list.findViewById(R.id.rv_asset), 0).findViewById(R.id.rv_apply).performClick();
        AssetApplyActivity apply = Ui.next(list, AssetApplyActivity.class);
        settle();
        assertEquals("6", Ui.text(apply, R.id.tv_canApplyNum));
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择保管位置", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.rl_saveLocation).performClick();
        Ui.tapInDialog("教学楼301");
        Ui.tapInDialog("确定");
        // Typing 7 against 6 available is rejected as the text is entered. The field is cleared at
        // once, before any submit.
        Ui.type(apply, R.id.et_number, "7");
        assertEquals("超出可申请数量", ShadowToast.getTextOfLatestToast());
        assertEquals("", Ui.text(apply, R.id.et_number));
        Ui.type(apply, R.id.et_number, "2");
        apply.findViewById(R.id.btn_sure).performClick();
        assertEquals("申请理由不可为空", ShadowToast.getTextOfLatestToast());
        Ui.type(apply, R.id.et_reason, "新教室需要投影");
        apply.findViewById(R.id.btn_sure).performClick();
        waitFor(apply::isFinishing);
        // A successful submit closes both the form and the list screen that opened it.
        assertTrue(list.isFinishing());

        List<Map<String, Object>> all = store().all("assetApplies");
        Map<String, Object> a = all.get(all.size() - 1);
        assertEquals("1", a.get("type"));
        assertEquals("1", a.get("assetId"));
        assertEquals("2", a.get("apply_num"));
        assertEquals("教学楼301", a.get("keepLocation"));
        assertEquals("新教室需要投影", a.get("apply_reason"));
        assertTrue(feedTo("101", "BTAssetCollarApplyUnit", "2", a));
    }

    @Test
    public void aNumberTypedForAnAssetWithoutACanApplyNumberIsCleared() throws Exception {
        loginAs("wangqiang");
        // Removing canApplyNum before the screens open leaves the form's available label empty.
        // Any number typed then gets the "may not be empty" toast and is cleared.
        store().get("assets", "3").remove("canApplyNum");
        AssetCanApplyListActivity list = Robolectric.buildActivity(AssetCanApplyListActivity.class).setup().get();
        waitFor(() -> Ui.rows(list.findViewById(R.id.rv_asset)) == 3);
        Ui.row(list.findViewById(R.id.rv_asset), 2).findViewById(R.id.rv_apply).performClick();
        AssetApplyActivity apply = Ui.next(list, AssetApplyActivity.class);
        settle();
        assertEquals("", Ui.text(apply, R.id.tv_canApplyNum));
        Ui.type(apply, R.id.et_number, "1");
        assertEquals("可申请数量不可为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", Ui.text(apply, R.id.et_number));
    }

    @Test
    public void theServerRefusesMoreThanIsLeftNow() throws Exception {
        loginAs("wangqiang");
        AssetCanApplyListActivity list = Robolectric.buildActivity(AssetCanApplyListActivity.class).setup().get();
        waitFor(() -> Ui.rows(list.findViewById(R.id.rv_asset)) == 3);
        Ui.row(list.findViewById(R.id.rv_asset), 1).findViewById(R.id.rv_apply).performClick();
        AssetApplyActivity apply = Ui.next(list, AssetApplyActivity.class);
        settle();
        // The stock is cut to 1 only after the form has loaded, so the client still accepts 2. The
        // server's refusal must keep the form open and add nothing, leaving 4 applications.
        store().get("assets", "2").put("canApplyNum", "1");
        apply.findViewById(R.id.rl_saveLocation).performClick();
        Ui.tapInDialog("确定");
        Ui.type(apply, R.id.et_number, "2");
        Ui.type(apply, R.id.et_reason, "备课用");
        apply.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "超出可申请数量".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        assertEquals(4, store().all("assetApplies").size());
    }

    @Test
    public void aScannedCodeOpensItsAssetAndAStrangeOneIsRefused() throws Exception {
        loginAs("wangqiang");
        AssetCanApplyListActivity list = Robolectric.buildActivity(AssetCanApplyListActivity.class).setup().get();
        waitFor(() -> Ui.rows(list.findViewById(R.id.rv_asset)) == 3);
        Ui.row(list.findViewById(R.id.rv_asset), 0).findViewById(R.id.iv_preQRCode).performClick();
        Intent qr = shadowOf(list).getNextStartedActivity();
        assertEquals(QRCodeBrowseActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("1", qr.getStringExtra("id"));

        // The camera permission is granted first so that the scan button starts the scanner. The
        // scanner's result is then fed back through receiveResult with the scanned text.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        list.findViewById(R.id.right_scan).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "2"));
        // The form is started only some time after the result is received, so Ui.next waits until
        // an intent is queued.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        AssetApplyActivity apply = Ui.next(list, AssetApplyActivity.class);
        assertEquals("笔记本电脑", Ui.text(apply, R.id.tv_assetName));
        assertEquals("二号仓库", Ui.text(apply, R.id.tv_location));

        list.findViewById(R.id.right_scan).performClick();
        scan = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS).putExtra(CodeUtils.RESULT_STRING, "99"));
        waitFor(() -> "非法二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefreshFromAnEventDuringAPullDownListsEachScrapApplicationOnce() throws Exception {
        loginAs("wangqiang");
        AssetManagementActivity a = Robolectric.buildActivity(AssetManagementActivity.class).setup().get();
        Ui.layout(a);
        Ui.tap(a, "资产报废申请");
        Ui.layout(a);
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_applyUseless)) == 1);
        View list = a.findViewById(R.id.rv_applyUseless);
        // Climbs the parents from the list until it reaches the PullToRefreshScrollView that wraps
        // it.
        while (!(list instanceof PullToRefreshScrollView)) {
            list = (View) list.getParent();
        }
        ((PullToRefreshScrollView) list).setRefreshing(true);
        AssetApply scrapped = new AssetApply();
        scrapped.flag = "3";
        EventBus.getDefault().post(scrapped);
        settle();
        assertEquals(1, Ui.rows(a.findViewById(R.id.rv_applyUseless)));
    }

    @Test
    public void aPullUpThatFailedLoadsTheSamePageOnTheNextPullUp() throws Exception {
        loginAs("wangqiang");
        // Nine copies of application 1 are stored without ids, so the store gives them new ids.
        // With the two collar applications already there, that makes 11: the first load shows 10
        // and leaves one for the next page.
        for (int i = 0; i < 9; i++) {
            Map<String, Object> apply = new LinkedHashMap<>(store().get("assetApplies", "1"));
            apply.remove("id");
            store().insert("assetApplies", apply);
        }
        AssetManagementActivity a = Robolectric.buildActivity(AssetManagementActivity.class).setup().get();
        Ui.layout(a);
        waitFor(() -> Ui.rows(a.findViewById(R.id.rv_applyCollar)) == 10);
        String url = GlobalUrl.ASSET_MY_APPLY_LIST_URL;
        // the next page is asked of an address that answers 404, as when the network fails
        GlobalUrl.ASSET_MY_APPLY_LIST_URL = url + "Gone";
        pullUp(a.findViewById(R.id.rv_applyCollar));
        settle();
        GlobalUrl.ASSET_MY_APPLY_LIST_URL = url;
        pullUp(a.findViewById(R.id.rv_applyCollar));
        settle();
        // 11 rows means the retry fetched the same page the failed pull-up asked for. Moving on to
        // a later page would have left 10.
        assertEquals(11, Ui.rows(a.findViewById(R.id.rv_applyCollar)));
    }

    /** Drags the list's pull-to-refresh view up at its end, as a finger asking for the next page does. */
    private static void pullUp(View list) {
        // The list's grandparent is taken as the ScrollView, which is scrolled to the bottom of
        // its content. A drag of -300, upwards, is then applied to the enclosing pull-to-refresh
        // view.
        ScrollView scroll = (ScrollView) list.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        View refresh = (View) scroll.getParent();
        while (!(refresh instanceof PullToRefreshScrollView)) {
            refresh = (View) refresh.getParent();
        }
        drag(refresh, -300);
    }

    /** A home-feed message of this screen for the user, about the application. */
    private boolean feedTo(String user, String unit, String pageSign, Map<String, Object> apply) {
        // Matches on recipient, screen class and pageSign, and on linked_id equal to the
        // application's stored id.
        return store().all("pushes").stream().anyMatch(p -> user.equals(p.get("accept_person")) && unit.equals(p.get("class_name"))
                && pageSign.equals(p.get("pageSign")) && apply.get("id").equals(p.get("linked_id")));
    }
}
