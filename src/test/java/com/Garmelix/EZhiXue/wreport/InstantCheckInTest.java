/*
 * Tests the instant check-in screens: the paged list, the add form with its contact picker, and
 * the detail and sign-in code screens. Each test opens the list with fromFeed and then follows
 * taps with next, which asserts the class of the screen that was started and builds it from a
 * parcelled copy of the intent. The names helper turns a tag layout into one string, so a single
 * assertion checks a whole row of tags in order. Row counts, contact names and texts are the
 * values of the sample data the tests run against.
 */
package com.Garmelix.EZhiXue.wreport;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.InstantCheckInActivity;
import com.Garmelix.EZhiXue.activity.InstantCheckInAddActivity;
import com.Garmelix.EZhiXue.activity.InstantCheckInContactSelectActivity;
import com.Garmelix.EZhiXue.activity.InstantCheckInDetailActivity;
import com.Garmelix.EZhiXue.activity.InstantCheckInSignInActivity;
import com.Garmelix.EZhiXue.activity.QRCodeBrowseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Instant check-in (ICHECK-01 to 03, sample data), opened from its home-feed message. */
public class InstantCheckInTest extends FeedScreenTest {

    /**
     * Collects each child's tv_name text, or "+" for a child with no tv_name view (the add tile),
     * separated by spaces; the trim drops the trailing space, so two contacts and the add tile
     * give "A B +".
     */
    private static String names(ViewGroup tags) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView name = (TextView) tags.getChildAt(i).findViewById(R.id.tv_name);
            s.append(name == null ? "+" : name.getText()).append(' ');
        }
        return s.toString().trim();
    }

    /** Drags the list by dy (positive pulls down from the top, negative pulls up at the end). */
    private static void pull(PullToRefreshScrollView list, int dy) {
        // The test calls onRefreshComplete itself, so the widget is reset whatever the screen
        // does; aPullDownAfterAPullUpReloads leaves this call out to check that the screen ends
        // its own loading.
        drag(list, dy);
        list.onRefreshComplete();
    }

    /**
     * The first page holds 20 rows, and a pull up appends page 2 (40 rows); a pull down then
     * reloads page 1 and replaces the list (back to 20, not 60) before the first row's detail is
     * opened.
     */
    @Test
    public void listsCheckInsPagingOnPullAndOpensOne() throws Exception {
        InstantCheckInActivity list = fromFeed(InstantCheckInActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_instantCheckIn);
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) list.findViewById(R.id.swipeRefreshLayout);
        assertEquals(20, rows.getAdapter().getItemCount());
        // The ScrollView sits two levels above the RecyclerView, so this cast depends on that
        // layout nesting.
        ScrollView scroll = (ScrollView) rows.getParent().getParent();
        // Scrolling by the height of the only child puts the view at its bottom, so the next drag
        // counts as a pull up at the end of the list.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(refresh, -300);
        assertEquals(40, rows.getAdapter().getItemCount());
        scroll.scrollTo(0, 0);
        pull(refresh, 300);
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        next(list, InstantCheckInDetailActivity.class);
    }

    /** ICHECK-01: a pull up ends its loading, so a pull down after it reloads page 1. */
    @Test
    public void aPullDownAfterAPullUpReloads() throws Exception {
        InstantCheckInActivity list = fromFeed(InstantCheckInActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_instantCheckIn);
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) list.findViewById(R.id.swipeRefreshLayout);
        ScrollView scroll = (ScrollView) rows.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // A bare drag plus settle, with no onRefreshComplete, so the 20 rows after the later pull
        // down show that the pull up's loading has already ended.
        drag(refresh, -300);
        settle();
        assertEquals(40, rows.getAdapter().getItemCount());
        scroll.scrollTo(0, 0);
        drag(refresh, 300);
        settle();
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    /**
     * The form starts with only the add tile; ticking picker rows 0 and 2 and confirming puts
     * those two contacts before the tile, and the test delivers no activity result.
     */
    @Test
    public void newCheckInTakesThePickedContacts() throws Exception {
        InstantCheckInActivity list = fromFeed(InstantCheckInActivity.class);
        tap(list, R.id.ll_add);
        InstantCheckInAddActivity add = next(list, InstantCheckInAddActivity.class);
        ViewGroup tags = (ViewGroup) add.findViewById(R.id.tagFlowLayout);
        assertEquals("+", names(tags));
        tags.getChildAt(0).findViewById(R.id.tv_add).performClick();
        InstantCheckInContactSelectActivity pick = next(add, InstantCheckInContactSelectActivity.class);
        RecyclerView contacts = (RecyclerView) pick.findViewById(R.id.rv_contact);
        assertEquals(7, contacts.getAdapter().getItemCount());
        contacts.getChildAt(0).findViewById(R.id.rl_check).performClick();
        contacts.getChildAt(2).findViewById(R.id.rl_check).performClick();
        tap(pick, R.id.btn_sure);
        assertTrue(pick.isFinishing());
        assertEquals("王小明 赵建国 +", names(tags));
        // Deleting the first tag removes only that contact and leaves the add tile last.
        tags.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals("赵建国 +", names(tags));
        tap(add, R.id.ll_cancel);
        assertTrue(add.isFinishing());
    }

    /**
     * Detail of row 3 lists seven contacts in order. On the sign-in screen only the second tag
     * shows iv_tag, saving writes exactly one file under InstantSignIn, and a tap on the code
     * starts a screen whose id extra is compared as a whole string.
     */
    @Test
    public void detailShowsTheContactsAndTheSignInCode() throws Exception {
        InstantCheckInActivity list = fromFeed(InstantCheckInActivity.class);
        ((RecyclerView) list.findViewById(R.id.rv_instantCheckIn)).getChildAt(3).findViewById(R.id.ll_detail).performClick();
        InstantCheckInDetailActivity detail = next(list, InstantCheckInDetailActivity.class);
        assertEquals("王小明 李小红 赵建国 孙立 周晓梅 吴佳佳 吴佳", names((ViewGroup) detail.findViewById(R.id.tagFlowLayout)));
        tap(detail, R.id.ll_qrCode);
        InstantCheckInSignInActivity code = next(detail, InstantCheckInSignInActivity.class);
        assertNotNull(((ImageView) code.findViewById(R.id.iv_qrCode)).getDrawable());
        ViewGroup signed = (ViewGroup) code.findViewById(R.id.tagFlowLayout);
        assertEquals(View.VISIBLE, signed.getChildAt(1).findViewById(R.id.iv_tag).getVisibility());
        assertEquals(View.GONE, signed.getChildAt(0).findViewById(R.id.iv_tag).getVisibility());
        tap(code, R.id.tv_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "InstantSignIn").list().length);
        tap(code, R.id.iv_qrCode);
        assertEquals("1234567890&sign", shadowOf(code).getNextStartedActivity().getStringExtra("id"));
    }
}
