/*
 * Tests the goods purchase flow from both sides. The applicant lists, opens and files
 * applications, and the approver decides from a feed screen. Detail screens are built from the
 * intent the list started, and feed screens from feed(). Results are checked on screen and in the
 * store's purchases and pushes collections. Each new application or decision must leave a push
 * addressed to the other party.
 */
package com.Garmelix.EZhiXue.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BTGoodsPurchaseUnit;
import com.Garmelix.EZhiXue.activity.GoodsPurchaseActivity;
import com.Garmelix.EZhiXue.activity.GoodsPurchaseAddActivity;
import com.Garmelix.EZhiXue.activity.GoodsPurchaseAnalyseActivity;
import com.Garmelix.EZhiXue.activity.GoodsPurchaseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods purchase: my list and a detail (GOODS-01, 04), applying (02, 03), statistics (05), the feed (06). */
public class GoodsPurchaseTest extends AppTestBase {

    /**
     * The list shows two applications with the add control visible. The first row opens a detail
     * showing the refused state, the total with two decimals and 元, and the remark.
     */
    @Test
    public void myApplicationsAreListedAndOpenTheirDetail() throws Exception {
        loginAs("zhanglin");
        GoodsPurchaseActivity list = Robolectric.buildActivity(GoodsPurchaseActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_gp);
        waitFor(() -> Ui.rows(rv) == 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.right_layout).getVisibility());

        Ui.row(rv, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        GoodsPurchaseDetailActivity detail = Robolectric.buildActivity(GoodsPurchaseDetailActivity.class, open).setup().get();
        assertEquals("电子白板", Ui.text(detail, R.id.tv_name));
        assertEquals("拒绝", Ui.text(detail, R.id.tv_status));
        assertEquals("12800.00元", Ui.text(detail, R.id.tv_allPrice));
        assertEquals("本学期预算不足", Ui.text(detail, R.id.tv_remark));
    }

    /**
     * Logged in as the applicant this time. Text fields are checked before the category, which
     * must be picked from a dialog. The stored application has goods_type "11", state "0" and
     * apply_user "102". A push to "101" with pageSign "2" links to the new id.
     */
    @Test
    public void applyingNeedsEveryFieldAndACategoryThenGoesToTheApprover() throws Exception {
        loginAs("wangqiang");
        GoodsPurchaseAddActivity add = Robolectric.buildActivity(GoodsPurchaseAddActivity.class).setup().get();
        settle();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("物品名称不能为空", ShadowToast.getTextOfLatestToast());
        Ui.type(add, R.id.et_goods, "粉笔");
        Ui.type(add, R.id.et_type, "白色无尘");
        Ui.type(add, R.id.et_price, "3.5");
        Ui.type(add, R.id.et_number, "10");
        Ui.type(add, R.id.et_purpose, "一年级上课用");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("物品类别不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_category).performClick();
        Ui.tapInDialog("文具");
        Ui.tapInDialog("确定");
        assertEquals("文具", Ui.text(add, R.id.tv_category));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);

        List<Map<String, Object>> all = store().all("purchases");
        Map<String, Object> p = all.get(all.size() - 1);
        assertEquals("粉笔", p.get("goods_name"));
        // The category is stored by id, not by the name the form showed.
        assertEquals("11", p.get("goods_type"));
        assertEquals("0", p.get("state"));
        assertEquals("102", p.get("apply_user"));
        assertTrue(store().all("pushes").stream().anyMatch(m -> "101".equals(m.get("accept_person"))
                && "2".equals(m.get("pageSign")) && p.get("id").equals(m.get("linked_id"))));
    }

    @Test
    public void statisticsListThePendingApplications() throws Exception {
        loginAs("zhanglin");
        GoodsPurchaseAnalyseActivity stats = Robolectric.buildActivity(GoodsPurchaseAnalyseActivity.class).setup().get();
        Ui.layout(stats);
        waitFor(() -> Ui.rows(Ui.page(stats, R.id.viewPager, 0, R.id.rv_gp)) == 1);
    }

    /**
     * Refusing with an empty opinion only toasts. Agreeing with an opinion sets state "1" and
     * stores the opinion as remark. It also pushes a pageSign "1" notice about purchase 2 to
     * "102".
     */
    @Test
    public void theApproverDecidesFromTheFeedAndARefusalNeedsAnOpinion() throws Exception {
        loginAs("zhanglin");
        BTGoodsPurchaseUnit unit = Robolectric.buildActivity(BTGoodsPurchaseUnit.class, feed("1301", "2", "2")).setup().get();
        waitFor(() -> "王强".equals(Ui.text(unit, R.id.tv_create_by)));
        // The total of purchase 2, shown with two decimals.
        assertEquals("760.00元", Ui.text(unit, R.id.tv_allPrice));
        unit.findViewById(R.id.btn_disagree).performClick();
        assertEquals("审核意见不可为空", ShadowToast.getTextOfLatestToast());

        Ui.type(unit, R.id.et_opinion, "同意，尽快采购");
        unit.findViewById(R.id.btn_agree).performClick();
        waitFor(unit::isFinishing);
        Map<String, Object> p = store().get("purchases", "2");
        assertEquals("1", p.get("state"));
        assertEquals("同意，尽快采购", p.get("remark"));
        assertTrue(store().all("pushes").stream().anyMatch(m -> "102".equals(m.get("accept_person"))
                && "1".equals(m.get("pageSign")) && "2".equals(m.get("linked_id"))));
    }

    /**
     * A decision is written to the store after the screen has loaded. The agree must then come
     * back with the already-decided toast, keep state "2" and leave the screen open.
     */
    @Test
    public void anApplicationDecidedMeanwhileIsRefusedByTheServer() throws Exception {
        loginAs("zhanglin");
        BTGoodsPurchaseUnit unit = Robolectric.buildActivity(BTGoodsPurchaseUnit.class, feed("1301", "2", "2")).setup().get();
        waitFor(() -> "王强".equals(Ui.text(unit, R.id.tv_create_by)));
        store().get("purchases", "2").put("state", "2");
        unit.findViewById(R.id.btn_agree).performClick();
        // Awaited because the toast appears only once the server call returns.
        waitFor(() -> "该申请已审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unit.isFinishing());
        assertEquals("2", store().get("purchases", "2").get("state"));
    }

    /**
     * Opening a decision notice shows the result and remark and marks that push read.
     */
    @Test
    public void theApplicantReadsTheDecisionFromTheFeed() throws Exception {
        loginAs("zhanglin");
        BTGoodsPurchaseUnit unit = Robolectric.buildActivity(BTGoodsPurchaseUnit.class, feed("1302", "1", "1")).setup().get();
        waitFor(() -> "同意".equals(Ui.text(unit, R.id.tv_status)));
        assertEquals("同意采购", Ui.text(unit, R.id.tv_remark));
        assertEquals("1", store().get("pushes", "1302").get("read_flag"));
    }

    /** The extras a home-feed row gives the screen it opens. */
    static Intent feed(String id, String pageSign, String linkedId) {
        // message_type is "17" for every goods feed intent here; only id, pageSign and linked_id
        // vary.
        return new Intent().putExtra("id", id).putExtra("pageSign", pageSign)
                .putExtra("message_type", "17").putExtra("linked_id", linkedId);
    }
}
