package com.Garmelix.EZhiXue.meeting;

import android.app.Activity;
import android.content.Intent;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointment2Activity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMyMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementStatisticsActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;

/** Multifunctional classroom screens, opened and closed, leave the event bus. */
public class ClassroomEventBusTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    private void opensAndCloses(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    @Test
    public void theBookingScreenLeavesTheEventBus() {
        opensAndCloses(MultifunctionalClassroomManagementMakeAnAppointmentActivity.class, new Intent());
    }

    @Test
    public void theSecondBookingScreenLeavesTheEventBus() {
        opensAndCloses(MultifunctionalClassroomManagementMakeAnAppointment2Activity.class, new Intent());
    }

    @Test
    public void myBookingsLeaveTheEventBus() {
        opensAndCloses(MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.class, new Intent());
    }

    @Test
    public void theUseScreenLeavesTheEventBus() {
        opensAndCloses(MultifunctionalClassroomManagementUseActivity.class, new Intent());
    }

    @Test
    public void theStatisticsScreenLeavesTheEventBus() {
        opensAndCloses(MultifunctionalClassroomManagementStatisticsActivity.class, new Intent());
    }
}
