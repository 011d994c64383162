/*
 * Robolectric tests for the web tiles on the More tab of the home screen. more() logs in as
 * zhanglin, opens the tab and waits for its tiles; each test then taps a tile and reads the URL
 * that the opened screen's WebView last loaded, which web() finds by walking the view tree. The
 * campus security test also starts a download through the WebView's download listener, confirms it
 * and checks the install intent. An @After step empties FileProvider's cache so that no test keeps
 * folders made by an earlier one.
 */
package com.Garmelix.EZhiXue.hdi;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.activity.PartyBuildingCultureActivity;
import com.Garmelix.EZhiXue.activity.WisdomCampusSafeActivity;
import com.Garmelix.EZhiXue.activity.WorkFlowActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's web tiles: party building (PARTY-01), work flow (FLOW-01), campus security (SAFE-01, 02), the education platforms (EDUWEB-01, 02). */
public class MoreTilesTest extends AppTestBase {

    @Test
    public void partyBuildingAndWorkFlowOpenTheSchoolsPagesForTheUser() throws Exception {
        MainActivity main = more();
        Ui.tapTile(main, "党建文化");
        PartyBuildingCultureActivity party = Ui.next(main, PartyBuildingCultureActivity.class);
        // The user's school and id, 1 and 101 for zhanglin, are added to the party page's query.
        assertEquals("http://campus.example:8089/resources/partyApp/jxs/index.html?schoolId=1&userId=101", loaded(party));
        Ui.tapTile(main, "工作流程");
        WorkFlowActivity flow = Ui.next(main, WorkFlowActivity.class);
        // The work flow page also receives the user's name.
        assertEquals("http://campus.example:8012/buy/goods/ehome?schoolId=1&userId=101&userName=张琳", loaded(flow));
    }

    @Test
    public void theEducationPlatformsOpenTheirSites() throws Exception {
        MainActivity main = more();
        Ui.tapTile(main, "市教育云平台");
        // Both education platforms open in the same preview screen; only the loaded address
        // differs.
        assertEquals("http://www.hfjyyun.net.cn", loaded(Ui.next(main, EnclosurePreviewActivity.class)));
        Ui.tapTile(main, "省教育资源平台");
        assertEquals("http://www.ahedu.cn", loaded(Ui.next(main, EnclosurePreviewActivity.class)));
    }

    @Test
    public void campusSecurityOpensTheWebSystemWhichOffersItsAppForDownload() throws Exception {
        MainActivity main = more();
        Ui.tapTile(main, "校园安全");
        WisdomCampusSafeActivity safe = Ui.next(main, WisdomCampusSafeActivity.class);
        // The campus security page is opened with both query values left empty.
        assertEquals("https://campus-app.example/web/apppath.action?iUpgrade.clienttype=&orgid=", loaded(safe));

        // Storage must be mounted for the downloaded file to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The store serves these four bytes at the download path, and the length passed below is 4
        // to match.
        store().putFile("/download/wisdomCampusSafe.apk", new byte[]{'P', 'K', 3, 4});
        // Calling the WebView's download listener directly acts as though the page had started
        // downloading the APK.
        shadowOf(web(safe)).getDownloadListener().onDownloadStart("http://campus-app.example/download/wisdomCampusSafe.apk",
                "", "", "application/vnd.android.package-archive", 4);
        // The download asks for confirmation before it starts.
        Ui.tapInDialog("确定");
        waitFor(safe::isFinishing);
        // Once the download is done the screen finishes, and the intent it started asks to view
        // the file as an Android package.
        Intent install = shadowOf(safe).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** FileProvider keeps the folders of the test that first used it; this test's are gone after it. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a static field, so get(null) reads the map shared by every test in this JVM.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The home of a logged-in teacher, on the More tab with its tiles loaded. */
    private MainActivity more() throws Exception {
        loginAs("zhanglin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        // Rows in the module group list mean the tiles have loaded and can be tapped.
        waitFor(() -> Ui.rows(main.findViewById(R.id.rv_modularGroup)) > 0);
        return main;
    }

    private static String loaded(Activity a) {
        // This depends on web() finding a WebView; with none on the screen, shadowOf is given
        // null.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    private static WebView web(Activity a) {
        // The search starts at the decor view, so it covers the whole window, toolbar included.
        return find(a.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView it meets, or null.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
