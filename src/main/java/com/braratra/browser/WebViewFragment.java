/*
 * Shows one web page in a WebView, reports load progress in a two-part bar and routes back presses
 * through the hosting screen. setUrl must run before the view is created, since onCreateView loads
 * the stored URL, and attachActivity registers the fragment as that screen's back handler.
 * PageClient hands tel, geo, mailto and sms links to other apps, shows the bar when a page starts
 * and decides, when it finishes, whether to show the network error layout. ProgressChromeClient
 * feeds progress into updateProgress, which hides the bar at 100.
 */
package com.braratra.browser;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braratra.activities.MainScreen;
import com.braratra.helper.BackHandler;
import com.braratra.helper.MyApplication;
import com.braratra.lite.R;

public class WebViewFragment extends Fragment implements BackHandler {
    private WebView webView;
    private LinearLayout networkErrorLayout;
    private TextView progressValueText, progressRemainingText;
    private String url;
    private LinearLayout progressView;

    private MainScreen activity;

    /**
     * Walks back through the WebView's history first; only when there is none does it ask the
     * attached screen to either finish or return home. With no screen attached, a back press with
     * empty history does nothing here.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (activity != null) {
                // The action bar title picks the exit path: when it equals the nav_menu_item_1
                // string the screen finishes, otherwise the home fragment is shown.
                if (activity.getSupportActionBar().getTitle().equals(getResources().getString(R.string.nav_menu_item_1))) {
                    activity.finishWithAd();
                } else {
                    activity.showHomeFragment();
                }
            }
        }
    }

    /**
     * Relays each progress change from the WebView to updateProgress before the default handling
     * runs.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Splits the bar by layout weight: the value view gets 100 minus the progress and the
     * remaining view gets the progress, so at 30 the weights are 70 and 30. Fresh params are built
     * on each call, so the two views never share one object.
     */
    public void updateProgress(int newProgress) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 100 - newProgress;
        param2.weight = newProgress;

        progressValueText.setLayoutParams(param);
        progressRemainingText.setLayoutParams(param2);
        // The bar is hidden only at exactly 100; onPageStarted makes it visible again for the next
        // load.
        if (newProgress == 100) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the screen for onBackPressed and registers this fragment as its back handler, so back
     * presses reach the code above.
     */
    public void attachActivity(MainScreen activity) {
        this.activity = activity;
        this.activity.setBackHandler(this);
    }

    /**
     * Must be called before onCreateView, which passes this value to loadUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_view_fragment, container, false);
        progressView = v.findViewById(R.id.progress_view);
        webView = v.findViewById(R.id.web_view);
        progressValueText = v.findViewById(R.id.progress_value);
        progressRemainingText = v.findViewById(R.id.progress_remaining);
        networkErrorLayout = v.findViewById(R.id.network_error_layout);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached content is used when present and the network otherwise; onPageFinished relies on
        // this when it skips the error layout for URLs already loaded online.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new PageClient());
        webView.loadUrl(url);
        return v;
    }

    private class PageClient extends WebViewClient {

        private boolean handleSpecialUrl(Uri uri) {
            String url = uri.toString();
            // A URL that begins with one of these schemes is handed to the system, and opens nothing
            // where no app handles it. Returning true keeps the WebView from loading it.
            if (url.startsWith("tel:") || url.startsWith("geo:") || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            } else if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
            // Any other scheme is left to the WebView to load.
            return false;
        }

        /**
         * Stores a flag in shared preferences, keyed by the URL string, once a page finishes while
         * the network is up. A URL that has never been flagged and finishes offline shows the
         * error layout; a flagged URL, or any finish while online, hides it.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!MyApplication.getInstance().getPreferences().getBoolean(url, false)) {
                if (!MyApplication.getInstance().isNetworkAvailable()) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    // commit writes synchronously, so the flag is saved before the error layout is
                    // hidden.
                    MyApplication.getInstance().getPreferencesEditor().putBoolean(url, true).commit();
                    networkErrorLayout.setVisibility(View.GONE);
                }
            } else {
                networkErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the bar again at the start of each load, since updateProgress hid it at 100.
            progressView.setVisibility(View.VISIBLE);

        }

        /**
         * Both overloads route the URL through handleSpecialUrl, so the request-based and the
         * string-based callbacks treat links the same way.
         */
        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleSpecialUrl(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleSpecialUrl(Uri.parse(url));
        }
    }
}
