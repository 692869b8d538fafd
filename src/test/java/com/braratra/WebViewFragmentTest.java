/*
 * Calls the web view's chrome and view clients directly, taken from the shadow of the web view on
 * a freshly started main screen. They check the progress bar, the offline error panel, and which
 * links leave the web view for other apps. The @Before method gives each test its own activity, so
 * client calls act on that screen's views and the app preferences.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.braratra.activities.MainScreen;
import com.braratra.helper.MyApplication;
import com.braratra.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private MainScreen activity;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void startMainScreen() {
        activity = MainScreenTest.start(null);
        webView = MainScreenTest.webView(activity);
        page = shadowOf(webView);
    }

    private float weight(int id) {
        return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void progressBarFollowsProgressAndHidesWhenDone() {
        // Progress 30 gives the value part a weight of 70 and the remaining part 30.
        page.getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(70, weight(R.id.progress_value), 0);
        assertEquals(30, weight(R.id.progress_remaining), 0);
        View bar = activity.findViewById(R.id.progress_view);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY));
        // Measured across 1000 pixels, the value part still comes out at 300, so its drawn width
        // tracks the progress, not its weight.
        assertEquals(300, activity.findViewById(R.id.progress_value).getMeasuredWidth());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // At 100 the bar hides, and starting the next page must show it again.
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        page.getWebViewClient().onPageStarted(webView, "https://example.com/next", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void networkErrorShowsOfflineOnlyForPagesNeverLoadedOnline() {
        String loaded = "https://example.com/", other = "https://example.com/other";
        // A page finished while online is recorded as true in the app preferences under its URL,
        // and the error panel stays hidden.
        page.getWebViewClient().onPageFinished(webView, loaded);
        assertEquals(View.GONE, visibility(R.id.network_error_layout));
        assertTrue(MyApplication.getInstance().getPreferences().getBoolean(loaded, false));

        MainScreenTest.offline();
        // Offline, a URL never recorded shows the error panel and stays unrecorded, while the URL
        // recorded earlier hides the panel again.
        page.getWebViewClient().onPageFinished(webView, other);
        assertEquals(View.VISIBLE, visibility(R.id.network_error_layout));
        assertFalse(MyApplication.getInstance().getPreferences().getBoolean(other, false));
        page.getWebViewClient().onPageFinished(webView, loaded);
        assertEquals(View.GONE, visibility(R.id.network_error_layout));
    }

    @Test
    public void phoneMapMailAndSmsLinksGoToTheSystemOrNowhereWithoutAnApp() {
        WebViewClient client = page.getWebViewClient();
        // Each of these schemes must be handled by the client, which returns true, and passed on
        // as a view intent with the same URI.
        for (String link : new String[] {"tel:5551234", "geo:0,0?q=Paris", "mailto:a@b.c", "sms:5551234"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse(link), started.getData());
        }
        // The overload that takes a request must behave like the one that takes a string.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:5551234")));
        assertEquals(Uri.parse("tel:5551234"), shadowOf(activity).getNextStartedActivity().getData());

        // With activity checking on, nothing resolves these intents; the client must still return
        // true without throwing, so the link neither opens nor loads in the page.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5551234"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "sms:5551234"));
    }

    @Test
    public void otherLinksStayInTheWebView() {
        WebViewClient client = page.getWebViewClient();
        // A scheme that appears later inside an http URL does not count; only the link's own
        // scheme decides.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/share?to=mailto:a@b.c"));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/call?tel:5551234")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds a main-frame GET request with a gesture, no redirect and no headers for the request
     * overload of shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
