/*
 * Checks that screens and pages which register with the default EventBus leave it once they are
 * closed. Each screen is built with Robolectric and driven through pause, stop and destroy, and
 * then the bus is asked whether it still holds the instance. The screen test does this for a list
 * of activities. The page test does the same for three fragments, and it first confirms that each
 * fragment is registered while its screen is alive. The @Before hook logs in before every test, so
 * each screen opens for a signed-in user.
 */
package com.Garmelix.EZhiXue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.Garmelix.EZhiXue.activity.AssetManagementActivity;
import com.Garmelix.EZhiXue.activity.BTLunchProjectSelinaRecord;
import com.Garmelix.EZhiXue.activity.CampusCivilizationPersonalActivity;
import com.Garmelix.EZhiXue.activity.EmailActivity;
import com.Garmelix.EZhiXue.activity.LostSearchGoodsActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectBeforeAndAfterMealActivity;
import com.Garmelix.EZhiXue.activity.LunchProjectStudentPayActivity;
import com.Garmelix.EZhiXue.activity.MorningInspectCheckSchoolActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointment2Activity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementMyMakeAnAppointmentActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementStatisticsActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUseActivity;
import com.Garmelix.EZhiXue.activity.MultifunctionalClassroomManagementUsePersonalRecordActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementEvaluateActivity;
import com.Garmelix.EZhiXue.activity.TeachingAndResearchManagementSignInSureActivity;
import com.Garmelix.EZhiXue.fragment.AssetMyFragment;
import com.Garmelix.EZhiXue.fragment.EmailSendFragment;
import com.Garmelix.EZhiXue.fragment.GoodsLostFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens and pages that join the event bus leave it when they are closed. */
public class EventBusTest extends AppTestBase {

    /**
     * Runs before each test, so every screen below opens with the same user already logged in.
     */
    @Before
    public void login() throws Exception {
        loginAs("zhanglin");
    }

    /**
     * Robolectric's setup() takes the activity through create, start and resume, and settle()
     * follows it. Both loops below therefore get each screen in the same started state before
     * closing it.
     */
    private ActivityController<? extends Activity> open(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    // TR-11, TR-14, MCM-01..07, LUNCH-10, LUNCH-12, LUNCH-19, CIVIL-06 and MIC-01
    @Test
    public void closedScreensLeaveTheEventBus() {
        // Every screen gets the same intent, so the lunchClassId extra of "1" reaches all of them,
        // not just the ones that read it.
        for (Class<? extends Activity> screen : Arrays.asList(TeachingAndResearchManagementSignInSureActivity.class,
                TeachingAndResearchManagementEvaluateActivity.class, MultifunctionalClassroomManagementMakeAnAppointmentActivity.class,
                MultifunctionalClassroomManagementMakeAnAppointment2Activity.class, MultifunctionalClassroomManagementMyMakeAnAppointmentActivity.class,
                MultifunctionalClassroomManagementUseActivity.class, MultifunctionalClassroomManagementStatisticsActivity.class,
                MultifunctionalClassroomManagementUsePersonalRecordActivity.class, BTLunchProjectSelinaRecord.class,
                LunchProjectBeforeAndAfterMealActivity.class, LunchProjectStudentPayActivity.class,
                CampusCivilizationPersonalActivity.class, MorningInspectCheckSchoolActivity.class)) {
            ActivityController<? extends Activity> c = open(screen, new Intent().putExtra("lunchClassId", "1"));
            // The controller closes the screen in lifecycle order. c.get() still returns the same
            // instance afterwards, so the check asks about exactly the object that was open. The
            // message is the class's simple name, so a failure names the screen.
            c.pause().stop().destroy();
            assertFalse(screen.getSimpleName(), EventBus.getDefault().isRegistered(c.get()));
        }
    }

    // ASSET-01, MAIL-05, LOST-01: each page joined the bus when its view was made and leaves it with its screen
    @Test
    public void closedPagesLeaveTheEventBus() {
        // The email screen's send page appears only after its send tab is tapped, so this screen
        // is opened and tapped before the loop. The other two screens are opened inside the list
        // itself.
        ActivityController<? extends Activity> email = open(EmailActivity.class, new Intent());
        email.get().findViewById(R.id.tv_email_send).performClick();
        settle();
        // Counts the screens in which one of the three page types was found. The final check
        // against 3 fails if a screen held none of them, a case the loop would otherwise pass over
        // silently.
        int pages = 0;
        for (ActivityController<? extends Activity> c : Arrays.asList(open(AssetManagementActivity.class, new Intent()), email,
                open(LostSearchGoodsActivity.class, new Intent()))) {
            // Only the first matching fragment of each screen is checked. The break stops the loop
            // after the screen is destroyed, so no further fragment of a dead screen is examined.
            for (Fragment f : ((FragmentActivity) c.get()).getSupportFragmentManager().getFragments()) {
                if (f instanceof AssetMyFragment || f instanceof EmailSendFragment || f instanceof GoodsLostFragment) {
                    // Confirming registration before closing means the later false result shows
                    // that the page left the bus on close, not that it never joined.
                    assertTrue(EventBus.getDefault().isRegistered(f));
                    c.pause().stop().destroy();
                    assertFalse(f.getClass().getSimpleName(), EventBus.getDefault().isRegistered(f));
                    pages++;
                    break;
                }
            }
        }
        assertEquals(3, pages);
    }
}
