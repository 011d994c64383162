package com.Garmelix.EZhiXue.lunch;

import android.app.Activity;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.BTLunchProjectSelinaRecord;
import com.Garmelix.EZhiXue.activity.LunchProjectBeforeAndAfterMealActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/** Lunch-project screens, opened and closed, leave the event bus. */
public class LunchEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    private void opensAndCloses(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = open(screen, intent);
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    /** LUNCH-10 */
    @Test
    public void theSubstituteRecordLeavesTheEventBus() {
        opensAndCloses(BTLunchProjectSelinaRecord.class, new Intent());
    }

    /** LUNCH-12 */
    @Test
    public void thePatrolScreenLeavesTheEventBus() {
        opensAndCloses(LunchProjectBeforeAndAfterMealActivity.class, new Intent().putExtra("lunchClassId", "1"));
    }

    /** LUNCH-19 */
    @Test
    public void thePayScreenLeavesTheEventBus() {
        opensAndCloses(LunchProjectStudentPayActivity.class, new Intent());
    }
}
