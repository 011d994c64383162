/*
 * Tests the home tab of MainActivity against the fake store: the list of notices for the logged-in
 * user, hiding one of them, the banner and news ticker, the shortcut tiles, and the ticker
 * thread's lifetime. Most tests start from home(), which logs in and waits until the notice list
 * holds as many rows as the store says it should. After that, taps and started intents are checked
 * with ShellTest's find, tap and nextStarted helpers. Each expected count or title is worked out
 * from the store itself rather than fixed in the test, so the checks follow the seed data.
 */
package com.Garmelix.EZhiXue.shell;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BannerDetailActivity;
import com.Garmelix.EZhiXue.activity.BreakingNewsActivity;
import com.Garmelix.EZhiXue.activity.LeaveAskCancelActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.MatterPendingActivity;
import com.Garmelix.EZhiXue.activity.MyDiskActivity;
import com.Garmelix.EZhiXue.activity.SignInAppealListActivity;
import com.Garmelix.EZhiXue.fragment.HomepageFragment;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.Garmelix.EZhiXue.shell.ShellTest.find;
import static com.Garmelix.EZhiXue.shell.ShellTest.nextStarted;
import static com.Garmelix.EZhiXue.shell.ShellTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HOME-01 to 08). */
public class HomeTest extends AppTestBase {

    /**
     * Logs in as the user with id 101 and waits for the notice list to fill. The list shows at
     * most ten rows: with 12 pushes for user 101 it waits for 10, and with 4 it waits for 4.
     */
    private MainActivity home() throws Exception {
        loginAs("zhanglin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView notices = (RecyclerView) main.findViewById(R.id.rv_notify);
        waitFor(() -> notices.getAdapter().getItemCount() == Math.min(10, store().all("pushes").stream()
                .filter(p -> "101".equals(p.get("accept_person"))).count()));
        return main;
    }

    @Test
    public void feedListsMyNoticesAndOpensOne() throws Exception {
        MainActivity main = home();
        RecyclerView notices = (RecyclerView) main.findViewById(R.id.rv_notify);
        // The row's title is used to find its push in the store. If two pushes for user 101 share
        // a title, findFirst picks the first one.
        String title = ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notify_title)).getText().toString();
        Map<String, Object> push = store().all("pushes").stream()
                .filter(p -> "101".equals(p.get("accept_person")) && title.equals(p.get("message_title"))).findFirst().get();
        tap(notices.getChildAt(0).findViewById(R.id.tv_notify_title));
        Intent unit = shadowOf(main).getNextStartedActivity();
        // A push's class_name is a simple class name. The screen it opens is that name in the
        // activity package.
        assertEquals("com.Garmelix.EZhiXue.activity." + push.get("class_name"), unit.getComponent().getClassName());
        assertEquals(push.get("linked_id"), unit.getStringExtra("linked_id"));
    }

    @Test
    public void recreatedHomeShowsOnePage() throws Exception {
        loginAs("zhanglin");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate, any fragments restored from saved state sit beside the ones made again.
        // The count below checks that only one page in the container is visible.
        controller.recreate();
        settle();
        ViewGroup pages = (ViewGroup) controller.get().findViewById(R.id.fragment_container);
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void hidingAnUnreadNoticeAsksAndRemovesIt() throws Exception {
        MainActivity main = home();
        RecyclerView notices = (RecyclerView) main.findViewById(R.id.rv_notify);
        int before = notices.getAdapter().getItemCount();
        String title = ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notify_title)).getText().toString();
        notices.getChildAt(0).findViewById(R.id.btnHide).performClick();
        // Hiding a notice first asks for confirmation, and the row only goes once the dialog's
        // sure button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitFor(() -> notices.getAdapter().getItemCount() == before - 1);
        // Besides the row leaving the list, the push is deleted from the store, so it is gone for
        // good and not just hidden on screen.
        assertFalse(store().all("pushes").stream().anyMatch(p -> "101".equals(p.get("accept_person")) && title.equals(p.get("message_title"))));
    }

    /** The banner's page that a screen reader names by its title. */
    public static View page(View banner, String title) {
        ArrayList<View> pages = new ArrayList<>();
        banner.findViewsWithText(pages, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return pages.get(0);
    }

    @Test
    public void bannerAndNewsTickerShowTheServersItems() throws Exception {
        MainActivity main = home();
        Banner banner = (Banner) main.findViewById(R.id.banner);
        // The banner and the ticker fill from separate requests, so each is waited for on its own.
        waitFor(() -> find(banner, "春季运动会") != null);
        waitFor(() -> main.findViewById(R.id.homepage_notice_tv) != null);
        // The ticker's text is a day followed by the item's title.
        assertEquals("周五 春季运动会", ((TextView) main.findViewById(R.id.homepage_notice_tv)).getText().toString());
        tap(main.findViewById(R.id.homepage_notice_tv));
        assertEquals(BreakingNewsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(page(banner, "春季运动会"));
        Intent detail = nextStarted(main);
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The banner item's HTML content is passed to the detail page unchanged.
        assertEquals("<p>春季运动会将于本周五举行。</p>", detail.getStringExtra("content_html"));
    }

    /** HOME-05: the news ticker's thread ends when the home is closed. */
    @Test
    public void closingTheHomeEndsTheNewsTicker() throws Exception {
        // Threads that were running before are taken as a snapshot. The ticker found below must be
        // a new TimeThread, so one left over from another test is not taken.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        loginAs("zhanglin");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.homepage_notice_tv) != null);
        Thread ticker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof HomepageFragment.TimeThread && !before.contains(t)).findFirst().get();
        // Runs the home through the rest of its lifecycle. The ticker thread should then end by
        // itself within the five second join.
        controller.pause().stop().destroy();
        ticker.join(5000);
        assertFalse(ticker.isAlive());
    }

    @Test
    public void shortcutTilesAndPendingMattersOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // This tile's label comes from a string resource, while the next one's is fixed in the
        // test.
        tap(main.findViewById(R.id.rv_module), context().getString(R.string.leave_for_cancellation));
        assertEquals(LeaveAskCancelActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(main.findViewById(R.id.rv_module), "校云盘");
        Intent disk = nextStarted(main);
        assertEquals(MyDiskActivity.class.getName(), disk.getComponent().getClassName());
        // The cloud disk tile passes type 1 to the disk screen.
        assertEquals("1", disk.getStringExtra("cloud_disk_type"));

        // The right button in the title bar opens pending matters. That screen is built from the
        // started intent so its own tiles can be tapped.
        main.findViewById(R.id.rightlayout).performClick();
        Intent pending = nextStarted(main);
        MatterPendingActivity matters = Robolectric.buildActivity(MatterPendingActivity.class, pending).setup().get();
        tap(matters.findViewById(R.id.rv_module), "签到申诉");
        assertEquals(SignInAppealListActivity.class.getName(), nextStarted(matters).getComponent().getClassName());
    }
}
