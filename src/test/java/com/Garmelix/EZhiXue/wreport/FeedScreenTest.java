package com.Garmelix.EZhiXue.wreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.base.GlobalValue;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The part's screens are opened from the home feed only: a message of zhanglin's feed names each. */
abstract class FeedScreenTest extends AppTestBase {

    /** Starts the screen a message of the feed names, as the home feed does (class_name and extras). */
    protected <T extends Activity> T fromFeed(Class<T> screen) throws Exception {
        Map<String, Object> me = loginAs("zhanglin");
        List<Map<String, Object>> feed = (List<Map<String, Object>>) server.call("/mobileCampus/office/homeLive",
                "token", (String) me.get("token"), "pageIndex", "1", "pageSize", "100").get("rst");
        Map<String, Object> push = feed.stream().filter(p -> screen.getSimpleName().equals(p.get("class_name"))).findFirst().get();
        Intent intent = new Intent(context(), Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + push.get("class_name")))
                .putExtra("id", (String) push.get("id")).putExtra("pageSign", (String) push.get("pageSign"))
                .putExtra("message_type", (String) push.get("message_type")).putExtra("linked_id", (String) push.get("linked_id"))
                .putExtra("flag", (String) push.get("flag"));
        T s = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return s;
    }

    /**
     * The screen the last tap started, started with that intent as the system hands it over:
     * through a Parcel, so the new screen gets copies of the extras.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(screen.getClassLoader());
        T s = Robolectric.buildActivity(screen, delivered).setup().get();
        settle();
        return s;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
