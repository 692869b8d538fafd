/*
 * Drives the main screen through Robolectric, acting as the user would and checking the toolbar
 * title, the web view's last requested URL and the attached fragments. start builds and resumes
 * the activity and then idles the looper, so posted page loads have run before anything is
 * checked. start, idle, webView and offline are package-visible because the notification and web
 * view tests reuse them. Intents the activity starts are read back from its shadow, oldest first,
 * and each read removes that intent from the queue.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.braratra.activities.MainScreen;
import com.braratra.activities.NotificationActivity;
import com.braratra.helper.MyApplication;
import com.braratra.lite.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=com.braratra.lite";
    /**
     * The three arrays are parallel: index i gives a drawer item, the title it must show and the
     * URL it must load, so they must keep the same length and order.
     */
    private static final int[] PAGE_ITEMS = {R.id.nav_home, R.id.nav_products, R.id.nav_portfolio,
            R.id.nav_support, R.id.nav_about_us, R.id.nav_contact};
    private static final int[] PAGE_TITLES = {R.string.nav_menu_item_1, R.string.nav_menu_item_2,
            R.string.nav_menu_item_3, R.string.nav_menu_item_4, R.string.nav_menu_item_5, R.string.nav_menu_item_6};
    private static final int[] PAGE_URLS = {R.string.nav_menu_item_url_1, R.string.nav_menu_item_url_2,
            R.string.nav_menu_item_url_3, R.string.nav_menu_item_url_4, R.string.nav_menu_item_url_5,
            R.string.nav_menu_item_url_6};

    /**
     * A null intent starts the screen as the launcher would, with no extras.
     */
    static MainScreen start(Intent intent) {
        MainScreen activity = Robolectric.buildActivity(MainScreen.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Idling for one second of simulated time also runs tasks posted with delays up to that long,
     * not only those already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, which would drive it. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms span one simulated second, and after each step computeScroll lets
        // the drawer advance its slide by the elapsed time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static WebView webView(MainScreen activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The fragment count of 1 shows that a page change replaced the fragment rather than stacking
     * a second one.
     */
    private void assertPage(MainScreen activity, String title, String url) {
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertEquals(url, shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    private void select(MainScreen activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // performIdentifierAction dispatches the item through the menu's callback, so the drawer's
        // item listener runs as it would for a tap.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private void assertSharesStoreLink(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(string(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, connectivity checks see no network for the rest of this
        // test, so activities started afterwards start offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void startsOnHomePage() {
        MainScreen activity = start(null);
        // The manifest's application class must be the one in use, not Robolectric's default
        // application.
        assertSame(MyApplication.class, activity.getApplication().getClass());
        assertPage(activity, string(R.string.nav_menu_item_1), string(R.string.nav_menu_item_url_1));
    }

    @Test
    public void drawerPagesShowTheirTitleAndUrlAndCloseTheDrawer() {
        MainScreen activity = start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Walking from the last item to the first means the very first selection already leaves
        // the home page, so every step checks a real page change.
        for (int i = PAGE_ITEMS.length - 1; i >= 0; i--) {
            // The drawer opens without animation so it is fully open before the selection; settle
            // then runs the close that the selection starts.
            drawer.openDrawer(Gravity.START, false);
            select(activity, PAGE_ITEMS[i]);
            settle(drawer);
            assertPage(activity, string(PAGE_TITLES[i]), string(PAGE_URLS[i]));
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void drawerNotificationsOpensTheNotificationsScreen() {
        MainScreen activity = start(null);
        select(activity, R.id.nav_notifications);
        // The notifications item leaves the main screen for the notifications activity instead of
        // loading a page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sharesTheAppFromDrawerAndToolbar() throws Exception {
        MainScreen activity = start(null);
        select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra, and that inner
        // intent is what gets checked.
        assertSharesStoreLink(chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // The toolbar's share provider keeps its intent in the chooser model of its history file
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.action_share)));
        // The model class is not public, so it is looked up by name and called through reflection;
        // getIntent returns whatever intent the model currently holds.
        Object model = ReflectionHelpers.callStaticMethod(
                Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, activity),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        assertSharesStoreLink(ReflectionHelpers.callInstanceMethod(model, "getIntent"));
    }

    @Test
    public void ratesInTheMarketElseOnTheStoreSite() {
        MainScreen activity = start(null);
        select(activity, R.id.nav_rating);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // With activity checking off, which is the default, the shadow records the market intent
        // as started even though nothing resolves it.
        assertEquals(Uri.parse("market://details?id=com.braratra.lite"), rate.getData());

        // Only a browser is installed: the market link can't be opened
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent storeSite = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        // Resolution matches this intent, so its action and URL must equal the fallback intent the
        // screen builds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(storeSite, browser);
        select(activity, R.id.nav_rating);
        assertEquals(storeSite.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void searchShowsTheEncodedQueryAndIgnoresAnEmptyOne() {
        MainScreen activity = start(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting with true fires the query listener. The title shows the raw query, and the
        // URL is the search base plus the form-encoded query: spaces become + and & becomes %26.
        searchView.setQuery("red shoes & hats", true);
        idle();
        assertPage(activity, "red shoes & hats", string(R.string.search_url) + "red+shoes+%26+hats");

        // SearchView does not submit an empty query itself, so its listener is read from the
        // private field and called directly.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView, "mOnQueryChangeListener");
        listener.onQueryTextSubmit("");
        idle();
        // The page must be unchanged: an empty query neither reloads the web view nor changes the
        // title.
        assertPage(activity, "red shoes & hats", string(R.string.search_url) + "red+shoes+%26+hats");
    }

    @Test
    public void backClosesDrawerThenWalksHistoryThenReturnsHomeThenFinishesWithAd() {
        MainScreen activity = start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        select(activity, R.id.nav_products);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it, and the products page must stay.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertPage(activity, string(R.string.nav_menu_item_2), string(R.string.nav_menu_item_url_2));

        // A link followed in the page: the history holds two pages
        shadowOf(webView(activity)).pushEntryToHistory(string(R.string.nav_menu_item_url_2));
        shadowOf(webView(activity)).pushEntryToHistory("https://example.com/products/1");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        // With no history left and a page other than home showing, back loads the home page and
        // keeps the activity alive.
        activity.onBackPressed();
        idle();
        assertPage(activity, string(R.string.nav_menu_item_1), string(R.string.nav_menu_item_url_1));
        assertFalse(activity.isFinishing());

        // On the home page, back finishes the activity, and the object in its interstitialAd field
        // must report shown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        g interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(interstitial.shown);
    }

    @Test
    public void intentExtrasOpenThatPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class)
                .putExtra("title", "Offer").putExtra("url", "https://example.com/offer");
        assertPage(start(intent), "Offer", "https://example.com/offer");
    }

    @Test
    public void bannerAdLoadsOnlineAndHidesOffline() {
        // Online, the banner stays visible and has been handed a request.
        AdView adView = start(null).findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertNotNull(adView.request);

        offline();
        // A fresh activity is started after the network is cleared, and its banner must be gone
        // and never handed a request.
        adView = start(null).findViewById(R.id.ad_view);
        assertEquals(View.GONE, adView.getVisibility());
        assertNull(adView.request);
    }

    @Test
    public void interstitialLoadsOnResumeAndShowsOnlyWhenLoaded() {
        MainScreen activity = start(null);
        // Once the screen has resumed, the object in the field must hold this activity, the unit
        // id from resources and a request.
        g interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertSame(activity, interstitial.context);
        assertEquals(string(R.string.interstitial_ad_id), interstitial.adUnitId);
        assertNotNull(interstitial.request);

        // A freshly built object, which has not loaded anything, replaces the field's object:
        // finishWithAd must still finish the activity but must not show it.
        g notLoaded = new g(activity);
        ReflectionHelpers.setField(activity, "interstitialAd", notLoaded);
        activity.finishWithAd();
        assertTrue(activity.isFinishing());
        assertFalse(notLoaded.shown);
    }
}
