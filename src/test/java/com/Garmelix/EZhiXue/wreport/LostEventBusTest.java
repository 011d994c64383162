package com.Garmelix.EZhiXue.wreport;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsActivity;
import com.Garmelix.EZhiXue.fragment.GoodsLostFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The lost-and-found list, opened and closed, leaves the event bus. */
public class LostEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    /** The screen's page of this class, which joined the event bus when its view was made. */
    private static Fragment page(Activity a, Class<? extends Fragment> c) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                assertTrue(EventBus.getDefault().isRegistered(f));
                return f;
            }
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    @Test
    public void theFoundListLeavesTheEventBus() {
        ActivityController<? extends Activity> c = open(LostSearchGoodsActivity.class, new Intent());
        Fragment found = page(c.get(), GoodsLostFragment.class);
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(found));
    }
}
