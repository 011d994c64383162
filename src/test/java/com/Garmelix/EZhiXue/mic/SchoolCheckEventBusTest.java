package com.Garmelix.EZhiXue.mic;

import android.app.Activity;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckSchoolActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/** The school check screen, opened and closed, leaves the event bus. */
public class SchoolCheckEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    @Test
    public void theSchoolCheckScreenLeavesTheEventBus() {
        ActivityController<? extends Activity> c = open(MorningInspectCheckSchoolActivity.class, new Intent());
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
