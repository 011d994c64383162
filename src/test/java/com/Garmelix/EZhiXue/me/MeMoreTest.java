/*
 * Covers my notices, personal edits and the settings rows in Robolectric. myNotices moves every
 * stored push into the default three-day period before the screen loads, so the filters start from
 * a known list. filter and fingerOn act on the drop-down as a finger would: the drop-down lives in
 * its own popup window, found as the newest window view. Edit screens are started for a result,
 * and answer then delivers the result to the page by hand, since Robolectric does not. Tests that
 * change settings read both the screen and the local or remote store.
 */
package com.Garmelix.EZhiXue.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.AboutUsActivity;
import com.Garmelix.EZhiXue.activity.BTScheduleUnit;
import com.Garmelix.EZhiXue.activity.BindPhoneActivity;
import com.Garmelix.EZhiXue.activity.InternetActivity;
import com.Garmelix.EZhiXue.activity.MyNotifyActivity;
import com.Garmelix.EZhiXue.activity.MySettingActivity;
import com.Garmelix.EZhiXue.activity.PersonalInfoActivity;
import com.Garmelix.EZhiXue.activity.PersonalSexUpdateActivity;
import com.Garmelix.EZhiXue.activity.PersonalSignUpdateActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.SignIn;
import com.Garmelix.EZhiXue.widget.ExpandTab.ExpandTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.Garmelix.EZhiXue.shell.ShellTest.find;
import static com.Garmelix.EZhiXue.shell.ShellTest.nextStarted;
import static com.Garmelix.EZhiXue.shell.ShellTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My notices by type and period (MYNOTE-01), sex and signature (ME-04, ME-05), bind phone (ME-07), clear cache (ME-08), about us (ME-09). */
public class MeMoreTest extends AppTestBase {

    /** My notices open on the last three days: every feed message is dated now. */
    private MyNotifyActivity myNotices() throws Exception {
        loginAs("zhanglin");
        // Dates are rewritten before the screen is built, because the screen reads the pushes
        // while it loads.
        for (Map<String, Object> p : store().all("pushes")) {
            p.put("create_date", String.valueOf(System.currentTimeMillis()));
        }
        MyNotifyActivity screen = Robolectric.buildActivity(MyNotifyActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_notify);
        // More than four rows means the first load has landed.
        waitFor(() -> rv.getAdapter().getItemCount() > 4);
        return screen;
    }

    /** Picks a row of the filter tab's drop-down, as a finger would: the list is dragged up until the row shows. */
    private static void filter(MyNotifyActivity screen, int tab, String text) {
        ((ExpandTabView) screen.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
        // The drop-down is a separate window; the newest window view is the one the tab click just
        // opened.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = (ListView) windows.get(windows.size() - 1).findViewById(R.id.lv_filter);
        waitFor(() -> list.getChildCount() > 0);
        // Scrolls by one list height at a time until the row is laid out or the list can scroll no
        // further.
        while (find(list, text) == null && list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        tap(find(list, text));
    }

    @Test
    public void myNoticesAreFilteredByType() throws Exception {
        MyNotifyActivity screen = myNotices();
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_notify);
        // In use, tab 1 filters by type and tab 0 by period; the chosen entry becomes the tab's
        // title.
        filter(screen, 1, "日程");
        assertEquals("日程", ((ExpandTabView) screen.findViewById(R.id.expandtab_view)).getTitle(1));
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && find(rv, "日程提醒：教研组听课") != null);
        tap(find(rv, "日程提醒：教研组听课"));
        // Tapping a schedule notice starts BTScheduleUnit, carrying the notice's linked_id.
        Intent unit = nextStarted(screen);
        assertEquals(BTScheduleUnit.class.getName(), unit.getComponent().getClassName());
        assertEquals("1", unit.getStringExtra("linked_id"));
        filter(screen, 1, "会议");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && find(rv, "会议室申请：数学组教研活动") != null);
    }

    @Test
    public void myNoticesAreFilteredByPeriod() throws Exception {
        MyNotifyActivity screen = myNotices();
        // Moves push 3301 twenty days back: 20 × 86400000 ms = 1,728,000,000 ms. The L keeps the
        // product in long arithmetic. This runs after the load, so it takes effect on the next
        // filter.
        store().get("pushes", "3301").put("create_date", String.valueOf(System.currentTimeMillis() - 20 * 86400000L));
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv_notify);
        filter(screen, 1, "邮件");
        // Type and period filters combine, so mail older than three days leaves the list empty and
        // shows the empty view.
        waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        filter(screen, 0, "最近一个月");
        // Widening the period to a month brings the 20-day-old mail back.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && find(rv, "新邮件：教研活动通知") != null);
    }

    /**
     * A finger put down on a view (MYNOTE-01): the open drop-down's window, watching touches outside it, is told
     * first (ACTION_OUTSIDE, at the screen point), then the view gets its click when the finger lifts.
     */
    private static void fingerOn(MyNotifyActivity screen, View v) {
        // The latest popup's root view receives the outside touch, as the system would deliver it
        // to a window that watches outside touches.
        View popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        int[] at = new int[2];
        int[] window = new int[2];
        v.getLocationOnScreen(at);
        popup.getLocationOnScreen(window);
        // The point is the centre of v in screen coordinates; offsetLocation moves it into the
        // popup window's coordinates.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        outside.offsetLocation(-window[0], -window[1]);
        popup.dispatchTouchEvent(outside);
        // The click follows the outside event, in the order a real finger produces.
        tap(v);
        settle();
    }

    @Test
    public void myNoticesOpenTabClosesOnTapAgain() throws Exception {
        MyNotifyActivity screen = myNotices();
        ExpandTabView tabs = (ExpandTabView) screen.findViewById(R.id.expandtab_view);
        tap(tabs.getChildAt(0));
        settle();
        PopupWindow periods = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(periods.isShowing());
        // A finger on the tab that is already open closes its list and does not reopen it.
        fingerOn(screen, tabs.getChildAt(0));
        assertFalse(shadowOf(screen.getApplication()).getLatestPopupWindow().isShowing());
        // A tap on the other tab switches lists; a tap on the notices below closes the list.
        tap(tabs.getChildAt(0));
        settle();
        // With the period list open, a finger on the type tab closes it and opens the type list in
        // a new popup.
        fingerOn(screen, tabs.getChildAt(1));
        PopupWindow types = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing() && find(types.getContentView(), "校通知") != null);
        // A finger on a notice row only closes the list.
        fingerOn(screen, ((RecyclerView) screen.findViewById(R.id.rv_notify)).getChildAt(0));
        assertFalse(types.isShowing());
    }

    /** Opens an edit screen from my personal info page with the intent that page builds. */
    private <T extends Activity> T edit(PersonalInfoActivity info, int row, Class<T> screen) {
        // Waits for the name, so the page has loaded before its rows are clicked.
        waitFor(() -> "张琳".equals(MeTest.text(info, R.id.tv_name)));
        info.findViewById(row).performClick();
        // peek leaves the intent queued, so answer can still take it later.
        return Robolectric.buildActivity(screen, shadowOf(info).peekNextStartedActivityForResult().intent).setup().get();
    }

    private static void answer(Activity caller, Activity callee) {
        // getNext removes the queued intent; receiveResult passes the callee's code and intent to
        // the caller's onActivityResult.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void sexIsChosenAndSaved() throws Exception {
        loginAs("zhanglin");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        PersonalSexUpdateActivity sex = edit(info, R.id.rl_sex, PersonalSexUpdateActivity.class);
        // With no sex chosen, saving is refused with a toast.
        sex.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        sex.findViewById(R.id.rl_female).performClick();
        sex.findViewById(R.id.btn_sure).performClick();
        waitFor(sex::isFinishing);
        answer(info, sex);
        assertEquals("女", MeTest.text(info, R.id.tv_sex));
        // A new page instance shows the saved value, so it was stored and not only passed back.
        PersonalInfoActivity reopened = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor(() -> "女".equals(MeTest.text(reopened, R.id.tv_sex)));
    }

    @Test
    public void signatureIsRequiredAndSaved() throws Exception {
        loginAs("zhanglin");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        PersonalSignUpdateActivity sign = edit(info, R.id.rl_sign, PersonalSignUpdateActivity.class);
        // A single space is refused like empty text.
        MeTest.type(sign, R.id.et_info, " ");
        sign.findViewById(R.id.btn_save).performClick();
        assertEquals("个性签名不可为空", ShadowToast.getTextOfLatestToast());
        MeTest.type(sign, R.id.et_info, "学而不厌");
        // The counter shows what is left: 4 characters typed against a 30 limit gives 26.
        assertEquals("26/30", MeTest.text(sign, R.id.tv_number));
        sign.findViewById(R.id.btn_save).performClick();
        waitFor(sign::isFinishing);
        // The signature is saved on user 101 before the screen closes.
        assertEquals("学而不厌", store().get("users", "101").get("sign"));
        answer(info, sign);
        assertEquals("学而不厌", MeTest.text(info, R.id.tv_sign));
    }

    @Test
    public void clearCacheDropsLocalSignInsAndFiles() throws Exception {
        loginAs("zhanglin");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // Seeds one local sign-in and one file record, so clearing the cache has something to
        // remove.
        SignIn row = new SignIn();
        row.id = "1";
        row.user_id = "101";
        MyApplication.xdb.save(row);
        FileDao.insertFile(new FileInfo("k1", "a.doc", "/sdcard/a.doc", 1, false, "doc", "", false, false));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        // findAll may give null for an empty table, so both null and empty pass.
        assertTrue(MyApplication.xdb.findAll(SignIn.class) == null || MyApplication.xdb.findAll(SignIn.class).isEmpty());
        assertTrue(FileDao.queryAll().isEmpty());
    }

    @Test
    public void bindPhoneRowOpensTheBindPhoneScreen() throws Exception {
        loginAs("zhanglin");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_bind_phone).performClick();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, nextStarted(settings)).setup().get();
        assertEquals("绑定手机", MeTest.text(bind, R.id.titleName));
    }

    @Test
    public void aboutUsOpensTheWebsiteAndTheCallDialog() throws Exception {
        loginAs("zhanglin");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_opinion).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, nextStarted(settings)).setup().get();
        assertEquals("关于我们", MeTest.text(about, R.id.titleName));
        about.findViewById(R.id.rl_internet).performClick();
        Intent web = nextStarted(about);
        InternetActivity site = Robolectric.buildActivity(InternetActivity.class, web).setup().get();
        // The website row opens a web screen whose WebView loads the site address.
        assertEquals("http://www.company.example", shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());
        about.findViewById(R.id.rl_call).performClick();
        // The call row opens a dialog showing the phone number.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "000-00000000"));
        about.findViewById(R.id.rl_qq).performClick();
        // The last row needs an app that is not installed under test, so a toast asks for it.
        assertEquals("请安装QQ应用", ShadowToast.getTextOfLatestToast());
    }
}
