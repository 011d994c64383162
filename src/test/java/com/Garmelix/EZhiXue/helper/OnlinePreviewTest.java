/*
 * Checks two web screens under Robolectric. The attachment preview must load a preview address
 * built from a remote file address. The banner detail must show its title and load the article's
 * HTML as data. Each test logs in, builds the activity through its whole lifecycle with `setup()`
 * from an intent carrying the extras, and then reads what the `WebView` was last asked to load
 * from its Robolectric shadow.
 */
package com.Garmelix.EZhiXue.helper;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.BannerDetailActivity;
import com.Garmelix.EZhiXue.activity.EnclosurePreviewActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HELPER-09 (and the banner detail of HOME-04): a remote attachment or video opens in the online
 * preview page of the logged-in school; a banner article shows its title and HTML.
 */
public class OnlinePreviewTest extends AppTestBase {

    @Test
    public void opensTheAttachmentInTheOnlinePreview() throws Exception {
        loginAs("zhanglin");
        // The assertion below fixes what `getPreviewUrl` must return for this input: the raw file
        // address, not percent-encoded, placed after `url=` on port 8012 instead of the file's
        // 8080, with `needEncode=1` appended.
        String url = GlobalUrl.getPreviewUrl(context(), "http://campus.example:8080/upload/3/安全预案.pdf");
        Intent intent = new Intent(context(), EnclosurePreviewActivity.class).putExtra("url", url);
        EnclosurePreviewActivity activity = Robolectric.buildActivity(EnclosurePreviewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://campus.example:8012/onlinePreview?url=http://campus.example:8080/upload/3/安全预案.pdf&needEncode=1",
                shadowOf(webView).getLastLoadedUrl());
        // Besides the url, the screen must leave JavaScript enabled on the `WebView`, or this test
        // fails.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void showsTheBannerArticle() throws Exception {
        loginAs("zhanglin");
        // The `videoUrl` extra is empty here, and in that case the test expects the article HTML
        // to be handed to the `WebView` as data, not loaded as a url.
        Intent intent = new Intent(context(), BannerDetailActivity.class)
                .putExtra("title", "春季运动会")
                .putExtra("content_html", "<p>四月十日举行</p>")
                .putExtra("videoUrl", "");
        BannerDetailActivity activity = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();

        assertEquals("春季运动会", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // `getLastLoadDataWithBaseURL` records the data argument as given, so the exact comparison
        // means the screen must pass the HTML through unchanged, without wrapping it.
        assertEquals("<p>四月十日举行</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
