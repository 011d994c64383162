package com.Garmelix.EZhiXue.asset;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.AssetManagementActivity;
import com.Garmelix.EZhiXue.fragment.AssetMyFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My assets, opened and closed, leave the event bus (ASSET-01). */
public class AssetEventBusTest extends AppTestBase {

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

    /** ASSET-01 */
    @Test
    public void myAssetsLeaveTheEventBus() {
        ActivityController<? extends Activity> c = open(AssetManagementActivity.class, new Intent());
        Fragment mine = page(c.get(), AssetMyFragment.class);
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }
}
