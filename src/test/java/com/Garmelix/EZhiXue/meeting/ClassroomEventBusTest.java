package com.Garmelix.EZhiXue.meeting;

import android.app.Activity;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointment2Activity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMyMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementStatisticsActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUsePersonalRecordActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;

/** Multifunctional classroom screens, opened and closed, leave the event bus. */
public class ClassroomEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    // MCM-01..07: each screen, opened and closed, is no longer registered
    @Test
    public void theClassroomScreensLeaveTheEventBus() {
        for (Class<? extends Activity> screen : Arrays.asList(MultifunctionalClassroomManagementMakeAnAppointmentActivity.class,
                MultifunctionalClassroomManagementMakeAnAppointment2Activity.class, MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.class,
                MultifunctionalClassroomManagementUseActivity.class, MultifunctionalClassroomManagementStatisticsActivity.class,
                MultifunctionalClassroomManagementUsePersonalRecordActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent()).setup();
            settle();
            c.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), EventBus.getDefault().isRegistered(c.get()));
        }
    }
}
