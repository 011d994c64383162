/*
 * Drives the fixed-asset review screens opened from home-feed messages. Each test logs in as the
 * role involved and builds the screen with Ui.fromFeed from a push record in the store. It waits
 * until the fetched fields are shown, then taps agree, disagree, finish or back. Afterwards the
 * test checks the store for the application's status and remark, the asset's stock, the holdings,
 * and the feed message sent back, the last one through feedTo. The hand-in test switches login
 * halfway so that the applicant can see the reviewer's opinion.
 */
package com.Garmelix.EZhiXue.asset;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTAssetCollarApplyUnit;
import com.Garmelix.EZhiXue.activity.BTAssetHandInUnit;
import com.Garmelix.EZhiXue.activity.BTAssetRemindUnit;
import com.Garmelix.EZhiXue.activity.BTAssetUselessUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Fixed assets from the feed: reviewing a collar (ASSET-09), confirming it (10), hand-in (11), scrap (12), the reminder. */
public class AssetReviewTest extends AppTestBase {

    @Test
    public void theReviewerPassesACollarWithAnOpinion() throws Exception {
        loginAs("zhanglin");
        BTAssetCollarApplyUnit unit = Ui.fromFeed(store().get("pushes", "1701"));
        // Waiting for the applicant's name ensures the fetched record has arrived before the other
        // fields are read.
        waitFor(() -> "王强".equals(Ui.text(unit, R.id.tv_applyUserName)));
        assertEquals("6", Ui.text(unit, R.id.tv_canApplyNum));
        assertEquals("教学楼301", Ui.text(unit, R.id.tv_keepLocation));
        // The first agree tap has no opinion typed, so it must only toast. The screen closes only
        // after the second tap.
        unit.findViewById(R.id.btn_agree).performClick();
        assertEquals("请输入审核意见", ShadowToast.getTextOfLatestToast());
        Ui.type(unit, R.id.et_opinion, "同意，下周领取");
        unit.findViewById(R.id.btn_agree).performClick();
        waitFor(unit::isFinishing);

        Map<String, Object> a = store().get("assetApplies", "1");
        assertEquals("3", a.get("status"));
        assertEquals("同意，下周领取", a.get("remark"));
        // The reviewer's decision is sent back to the applicant, user 102, as a feed message with
        // pageSign "1" linked to application 1.
        assertTrue(feedTo("102", "BTAssetCollarApplyUnit", "1", "1"));
    }

    @Test
    public void theApplicantConfirmsAnApprovedCollarAndHoldsTheAsset() throws Exception {
        loginAs("wangqiang");
        BTAssetCollarApplyUnit unit = Ui.fromFeed(store().get("pushes", "1702"));
        waitFor(() -> "已通过".equals(Ui.text(unit, R.id.tv_status)));
        assertEquals("未领用", Ui.text(unit, R.id.tv_collarStatus));
        assertEquals("同意领用", Ui.text(unit, R.id.tv_opinion));
        unit.findViewById(R.id.btn_finishCollar).performClick();
        waitFor(unit::isFinishing);

        assertEquals("1", store().get("assetApplies", "2").get("status"));
        // Confirming the collar sets the application to status "1", leaves asset 3 with 12
        // available, and adds a holding of 3 units for user 102.
        assertEquals("12", store().get("assets", "3").get("canApplyNum"));
        assertTrue(store().all("assetHoldings").stream().anyMatch(h -> "102".equals(h.get("user_id"))
                && "3".equals(h.get("assetId")) && "3".equals(h.get("number"))));
    }

    @Test
    public void aPassedHandInReturnsTheAssetToStockAndTheApplicantSeesTheOpinion() throws Exception {
        loginAs("zhanglin");
        BTAssetHandInUnit unit = Ui.fromFeed(store().get("pushes", "1703"));
        waitFor(() -> "ZC-2023-003".equals(Ui.text(unit, R.id.tv_code)));
        assertEquals("2", Ui.text(unit, R.id.tv_number));
        Ui.type(unit, R.id.et_opinion, "已入库");
        unit.findViewById(R.id.btn_agree).performClick();
        waitFor(unit::isFinishing);
        assertEquals("1", store().get("assetApplies", "3").get("status"));
        // A passed hand-in deletes holding 2 and puts the asset's available count at 17.
        assertNull(store().get("assetHoldings", "2"));
        assertEquals("17", store().get("assets", "3").get("canApplyNum"));

        loginAs("wangqiang");
        // The applicant's message is found by recipient and screen type. findFirst().get() throws
        // if none was sent, which fails the test.
        Map<String, Object> push = store().all("pushes").stream().filter(p -> "102".equals(p.get("accept_person"))
                && "BTAssetHandInUnit".equals(p.get("class_name"))).findFirst().get();
        BTAssetHandInUnit view = Ui.fromFeed(push);
        waitFor(() -> "已通过".equals(Ui.text(view, R.id.tv_status)));
        assertEquals("已入库", Ui.text(view, R.id.tv_opinion));
    }

    @Test
    public void aRefusedScrapLeavesTheAssetWithItsHolder() throws Exception {
        loginAs("zhanglin");
        BTAssetUselessUnit unit = Ui.fromFeed(store().get("pushes", "1704"));
        waitFor(() -> "笔记本电脑".equals(Ui.text(unit, R.id.tv_assetName)));
        Ui.type(unit, R.id.et_opinion, "仍可使用");
        unit.findViewById(R.id.btn_disagree).performClick();
        waitFor(unit::isFinishing);
        assertEquals("2", store().get("assetApplies", "4").get("status"));
        // A refused scrap clears the holding's applying flag back to "0" and leaves asset 2's
        // total at 5.
        assertEquals("0", store().get("assetHoldings", "3").get("applying"));
        assertEquals("5", store().get("assets", "2").get("assetNum"));
        assertTrue(feedTo("102", "BTAssetUselessUnit", "1", "4"));
    }

    @Test
    public void anApplicationReviewedMeanwhileIsRefusedByTheServer() throws Exception {
        loginAs("zhanglin");
        BTAssetUselessUnit unit = Ui.fromFeed(store().get("pushes", "1704"));
        waitFor(() -> "笔记本电脑".equals(Ui.text(unit, R.id.tv_assetName)));
        // The application is marked reviewed in the store after the screen has loaded, as if a
        // second reviewer had acted. The agree must then be refused with a toast, and the screen
        // stays open.
        store().get("assetApplies", "4").put("status", "1");
        Ui.type(unit, R.id.et_opinion, "同意报废");
        unit.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> "该申请已审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unit.isFinishing());
    }

    @Test
    public void theReminderIsShownAndReadUntilItIsLeft() throws Exception {
        loginAs("wangqiang");
        BTAssetRemindUnit unit = Ui.fromFeed(store().get("pushes", "1705"));
        waitFor(() -> "资产维修提醒".equals(Ui.text(unit, R.id.tv_title)));
        assertEquals("您保管的投影仪已到维修日期，请及时送修。", Ui.text(unit, R.id.tv_content));
        // Merely showing the reminder sets the push's read_flag to "1", and only the back tap
        // closes the screen.
        assertEquals("1", store().get("pushes", "1705").get("read_flag"));
        assertFalse(unit.isFinishing());
        unit.findViewById(R.id.left_layout_back).performClick();
        assertTrue(unit.isFinishing());
    }

    /**
     * True when any push matches all four of recipient, screen class, pageSign and linked
     * application id.
     */
    private boolean feedTo(String user, String unit, String pageSign, String applyId) {
        return store().all("pushes").stream().anyMatch(p -> user.equals(p.get("accept_person")) && unit.equals(p.get("class_name"))
                && pageSign.equals(p.get("pageSign")) && applyId.equals(p.get("linked_id")));
    }
}
