/*
 * Checks the class home screen. On load it selects the class the teacher heads and stores that id
 * under class_id through SpUtils. It shows and opens that class's banner, switches class through a
 * popup list, and refuses its tiles until a class is chosen. The chosen class is checked both on
 * tv_class and in the stored class_id. Every test logs in as the same teacher before starting the
 * screen.
 */
package com.Garmelix.EZhiXue.classmgmt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BannerDetailActivity;
import com.Garmelix.EZhiXue.activity.ClassManagerActivity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.Garmelix.EZhiXue.shell.HomeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** CLASS-01, 02, 05: the class home picks a class, shows and opens its banner; its tiles need a class. */
public class ClassManagerTest extends ClassTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    @Test
    public void picksTheHeadedClassThenAnotherAndOpensItsBanner() {
        ClassManagerActivity a = start(ClassManagerActivity.class);
        TextView tvClass = a.findViewById(R.id.tv_class);
        // The headed class is chosen without any user action, once its data has loaded.
        waitFor(() -> "一年级(1)班".equals(tvClass.getText().toString()));
        assertEquals("11", SpUtils.readStringValue(a, "class_id"));
        Banner banner = a.findViewById(R.id.banner);
        waitFor(() -> texts(banner).contains("一年级(1)班 班级风采"));

        // page, from HomeTest, finds the banner page that carries this title.
        page(banner, "一年级(1)班 班级风采").performClick();
        Intent detail = next(a);
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("一年级(1)班 班级风采", detail.getStringExtra("title"));

        tap(a, R.id.rl_class);
        // The class picker is a popup window rather than a dialog, so its list is found in the
        // newest view added to the window manager; item 1 picks the second class.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        ListView classes = find(windows.get(windows.size() - 1), ListView.class);
        classes.performItemClick(null, 1, 1);
        settle();
        assertEquals("一年级(2)班", tvClass.getText().toString());
        assertEquals("12", SpUtils.readStringValue(a, "class_id"));
    }

    @Test
    public void aBuiltInBannerTakesATap() {
        // With the banners store emptied, the screen shows a built-in banner, and tapping it
        // starts no screen.
        store().all("banners").clear();
        ClassManagerActivity a = start(ClassManagerActivity.class);
        waitFor(() -> "11".equals(SpUtils.readStringValue(a, "class_id")));
        settle();
        find(a.findViewById(R.id.banner), ViewPager.class).getChildAt(0).performClick();
        assertNull(next(a));
    }

    @Test
    public void aTileNeedsAClass() {
        // With no class-teacher rows and no master_id, the teacher has no class, so the tile is
        // refused with a toast and starts nothing.
        store().all("classTeachers").clear();
        store().all("classes").forEach(c -> c.put("master_id", ""));
        ClassManagerActivity a = start(ClassManagerActivity.class);
        settle();
        tap(a, R.id.rl_teacher);
        assertEquals("请先选择班级", toast());
        assertNull(next(a));
    }

    @Test
    public void schoolworkWorksTileIsAStub() {
        ClassManagerActivity a = start(ClassManagerActivity.class);
        waitFor(() -> "11".equals(SpUtils.readStringValue(a, "class_id")));
        // This tile starts no activity, even though a class is selected.
        tap(a, R.id.rl_schoolworkWorks);
        assertNull(next(a));
    }
}
