/*
 * Tests the lost-and-found screen, whose ViewPager holds two fragment pages (found notices at
 * index 0, lost notices at 1), each with its own RecyclerView. The tests open a notice's detail
 * from each page, check the add form's photo picker limit and duplicate handling, and check that
 * the warehouse screen shows its title. page reaches a list through the pager adapter's fragment,
 * and first reads the top row's description.
 */
package com.Garmelix.EZhiXue.wreport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsActivity;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsAddActivity;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsDetailActivity;
import com.Garmelix.EZhiXue.activity.PictureSelectActivity;
import com.Garmelix.EZhiXue.activity.WarehouseManagementActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Lost and found (LOST-01 to 04, sample data) and warehouse management (WAREHOUSE-01), opened from the home feed. */
public class LostAndFoundTest extends FeedScreenTest {

    /**
     * getItem must return the fragment already on screen: a new fragment has no view yet, so
     * getView would give null here.
     */
    private static RecyclerView page(LostSearchGoodsActivity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_contain);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        return (RecyclerView) pages.getItem(index).getView().findViewById(R.id.rv_lostGoods);
    }

    private static String first(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString();
    }

    @Test
    public void browsesFoundAndLostNoticesAndOpensOne() throws Exception {
        LostSearchGoodsActivity a = fromFeed(LostSearchGoodsActivity.class);
        RecyclerView found = page(a, 0);
        assertEquals(20, found.getAdapter().getItemCount());
        assertEquals("失物招领：在学校大门口丢了一个包", first(found));
        found.getChildAt(0).findViewById(R.id.cv).performClick();
        LostSearchGoodsDetailActivity detail = next(a, LostSearchGoodsDetailActivity.class);
        assertEquals("拾到地点：大门口", text(detail, R.id.tv_place));

        ((ViewGroup) a.findViewById(R.id.tl_hdims)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_contain)).getCurrentItem());
        settle();
        RecyclerView lost = page(a, 1);
        assertEquals("寻物启事：在学校大门口丢了一个包", first(lost));
        // Row 5 of the lost page opens a detail whose time line carries that notice's date.
        lost.getChildAt(5).findViewById(R.id.cv).performClick();
        detail = next(a, LostSearchGoodsDetailActivity.class);
        assertEquals("丢失时间：2018-12-26", text(detail, R.id.tv_time));
    }

    /**
     * The picker is asked for at most 4 photos. A result of four paths with one repeated shows 3
     * photos plus the add tile (4 tiles); a second result of four distinct paths replaces the
     * first and shows 4 tiles, so the add tile is gone once the limit is reached.
     */
    @Test
    public void newNoticeTakesAtMostFourPhotos() throws Exception {
        LostSearchGoodsActivity a = fromFeed(LostSearchGoodsActivity.class);
        tap(a, R.id.right_layout);
        LostSearchGoodsAddActivity add = next(a, LostSearchGoodsAddActivity.class);
        // The storage and camera permissions are granted before the tile is tapped, so the tap
        // runs with them already held.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView photos = (GridView) add.findViewById(R.id.noScrollgridview);
        photos.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra("max_num", 0));
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/1.jpg", "/sdcard/2.jpg", "/sdcard/3.jpg", "/sdcard/2.jpg"));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        assertEquals(3 + 1, photos.getAdapter().getCount());    // the picked photos once each, and the add tile
        chosen.set(3, "/sdcard/4.jpg");
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        assertEquals(4, photos.getAdapter().getCount());
    }

    @Test
    public void warehouseManagementShowsItsPage() throws Exception {
        WarehouseManagementActivity a = fromFeed(WarehouseManagementActivity.class);
        // The first view of the layout set as the content must be the title bar, whose first child
        // holds the page title.
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("仓库管理", ((TextView) page.getChildAt(0)).getText().toString());
    }
}
