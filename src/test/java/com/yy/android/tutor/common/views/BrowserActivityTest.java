/*
 * Opens BrowserActivity with a url, a query, a title and a login token, and checks through
 * Robolectric's WebView shadow what it loaded and how it reacts. Page calls are run through
 * JsBridge. Link handling is tested by calling the WebViewClient's shouldOverrideUrlLoading
 * directly and reading the intent each link started.
 */
package com.yy.android.tutor.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensThePageWithTheTokenAndRunsTheBridges() throws Exception {
        // The page URL is built from the configured web URL, so the later same-site link counts as
        // the app's own site.
        String url = SharedObjects.INSTANCE.getCurrentConfig().getWebUrl() + "/Course";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url_tag", url)
                .putExtra("query_tag", "section=me")
                .putExtra("title_tag", "Course")
                .putExtra("web_login_token", "token-1");
        // setup() takes the activity through create, start and resume, so the page load has
        // already happened when the shadow is read.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(webView);
        // query_tag is joined to url_tag with a '?', giving e.g. .../Course?section=me.
        assertEquals(url + "?section=me", web.getLastLoadedUrl());
        // The token is sent as a Bearer Authorization header rather than in the URL.
        assertEquals("Bearer token-1", web.getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(url.startsWith("http://127.0.0.1:"));

        // the page's ui.control calls drive the title bar
        TitleBar titleBar = activity.findViewById(R.id.title_bar);
        assertEquals("Course", titleBar.getCenterText().getText().toString());
        assertFalse(titleBar.getRightText().getVisibility() == View.VISIBLE);
        // Only the combined effect of the control codes 4, 6 and 2 is checked below: the right
        // text is shown reading Done and the left text is hidden.
        JsBridge.call(webView, "ui.control('{\"control\":4}')");
        JsBridge.call(webView, "ui.control('{\"control\":6,\"content\":\"Done\"}')");
        JsBridge.call(webView, "ui.control('{\"control\":2}')");
        // Idling the main looper runs any work the bridge calls posted before the title bar is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, titleBar.getRightText().getVisibility());
        assertEquals("Done", titleBar.getRightText().getText().toString());
        assertFalse(titleBar.getLeftText().getVisibility() == View.VISIBLE);

        // a tel: link opens the dialer and the page stays
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // intent started by the link just tested.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // a link to another site opens outside, away from the bridges; one on the app's site stays in
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());
        // The last loaded URL is unchanged, so the outside link was handed to another app and not
        // loaded in the WebView.
        assertEquals(url + "?section=me", web.getLastLoadedUrl());
        // A link under the configured web URL is overridden as well, but it is loaded in the same
        // WebView, as the next assertion shows.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, url + "/next"));
        assertEquals(url + "/next", web.getLastLoadedUrl());

        // the page's cd.close() closes the screen
        assertFalse(activity.isFinishing());
        // JsBridge's pattern accepts the javascript: prefix, the form a page's link would use.
        JsBridge.call(webView, "javascript:cd.close()");
        assertTrue(activity.isFinishing());
    }
}
