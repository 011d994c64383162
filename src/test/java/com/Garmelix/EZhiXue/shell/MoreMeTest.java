/*
 * Checks two tabs of MainActivity that each load from the server: More, which lists only the
 * modules the logged-in user may use, and Me, which shows the user's name and position. Both tests
 * go through main(), which logs in, builds the home and switches to a tab by clicking it.
 */
package com.Garmelix.EZhiXue.shell;

import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.NotifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.Garmelix.EZhiXue.shell.ShellTest.find;
import static com.Garmelix.EZhiXue.shell.ShellTest.nextStarted;
import static com.Garmelix.EZhiXue.shell.ShellTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The More tab (MORE-01, MORE-02) and the Me tab's header (ME-01). */
public class MoreMeTest extends AppTestBase {

    /**
     * The tab is switched by clicking its view, and the click must go through for the tab's
     * content to load.
     */
    private MainActivity main(String user, int tab) throws Exception {
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        return main;
    }

    @Test
    public void moreTabShowsOnlyTheModulesTheUserMayUse() throws Exception {
        MainActivity main = main("wangqiang", R.id.tab_more);
        // The list loads on its own, so the test waits for one module to appear before it checks
        // which others are shown or missing for user 102.
        waitFor(() -> find(main.findViewById(R.id.rv_modularGroup), "校园通知") != null);
        assertNotNull(find(main.findViewById(R.id.rv_modularGroup), "请销假"));
        assertNull(find(main.findViewById(R.id.rv_modularGroup), "党建文化"));

        tap(main.findViewById(R.id.rv_modularGroup), "校园通知");
        assertEquals(NotifyActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }


    @Test
    public void meTabShowsMyProfile() throws Exception {
        MainActivity main = main("zhanglin", R.id.tab_me);
        // The header fills from the server, so the test waits for the name before it checks the
        // position.
        waitFor(() -> "张琳".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("教务主任", ((TextView) main.findViewById(R.id.tv_position)).getText().toString());
    }
}
