package com.Garmelix.EZhiXue.goods;

import android.app.Activity;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.CampusCivilizationPersonalActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/** My civilization records, opened and closed, leave the event bus (CIVIL-06). */
public class CivilizationEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    /** CIVIL-06 */
    @Test
    public void myRecordsLeaveTheEventBus() {
        ActivityController<? extends Activity> c = open(CampusCivilizationPersonalActivity.class, new Intent());
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
