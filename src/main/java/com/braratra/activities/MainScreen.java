/*
 * Hosts a navigation drawer, a toolbar and a banner area around one content frame, in which every
 * page is a WebViewFragment built from a title and a URL. Drawer items, toolbar search and the
 * title/url extras of the launching intent all end in showPage or showHomeFragment, which replace
 * whatever fragment is already in the frame. A back press either closes the drawer or goes to
 * whichever BackHandler last registered through setBackHandler. An interstitialAd object is
 * created on every onResume and used by finishWithAd, while the banner is set up once in onCreate.
 */
package com.braratra.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.braratra.browser.WebViewFragment;
import com.braratra.helper.BackHandler;
import com.braratra.helper.MyApplication;
import com.braratra.lite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Single slot filled by setBackHandler. It stays null until something registers, and while it
     * is null a back press with the drawer closed does nothing at all.
     */
    private BackHandler backHandler;
    /**
     * Stays null until onResume runs with a non-empty interstitial_ad_id, and every later resume
     * replaces it with a fresh object; finishWithAd checks it for null.
     */
    private g interstitialAd;

    /**
     * Turns free text into a page by appending the encoded term to the end of the search_url
     * string, so that string must end exactly where the term belongs. For example, a query of red
     * shoes becomes red+shoes because URLEncoder turns spaces into plus signs, and an ampersand
     * becomes %26.
     */
    private void performSearch(String query) {
        // encode search term
        String encodedQuery;
        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("TAG", "EXCEPTION : " + e.getMessage());
            encodedQuery = query;
        }
        // builds the url of the configured search engine
        String searchUrl = getResources().getString(R.string.search_url) + encodedQuery;
        Log.e("TAG", "query = " + searchUrl);
        // The toolbar title is the raw query, not the encoded one.
        showPage(query, searchUrl);
    }

    /**
     * Runs once, from onCreate, so a device that is offline at that moment keeps the banner hidden
     * for the life of this activity, even after it reconnects. An empty banner_ad_id string turns
     * the banner off entirely.
     */
    private void loadBannerAd() {
        AdView adView = findViewById(R.id.ad_view);
        if (getResources().getString(R.string.banner_ad_id).length() > 0) {
            // Checks if the device is connected to Internet or not
            if (MyApplication.getInstance().isNetworkAvailable()) {
                adView.setVisibility(View.VISIBLE);
                c_2 adRequest = new c_2.a_2().a();
                // Loads the banner ad
                adView.a(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Offers a plain-text share chooser whose subject is the app name and whose text is the store
     * page address for this package, so the link always matches the installed package name.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share App"));
    }

    /**
     * Tries the store app first through its URI scheme. When no installed activity handles that
     * scheme, startActivity throws ActivityNotFoundException and the same details page is opened
     * as a web address instead.
     */
    private void rateApp() {
        String appPackageName = getApplicationContext().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Takes the same steps as showPage, but uses the title and URL strings of the first drawer
     * item; both onCreate and the home drawer item end up here.
     */
    public void showHomeFragment() {
        getSupportActionBar().setTitle(getResources().getString(R.string.nav_menu_item_1));
        FragmentManager fragmentManager = getSupportFragmentManager();
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.attachActivity(this);
        webViewFragment.setUrl(getResources().getString(R.string.nav_menu_item_url_1));
        // replace removes any fragment already in frame_layout, and the transaction is not added
        // to the back stack, so back never returns to an earlier page through the fragment
        // manager.
        fragmentManager.beginTransaction().replace(R.id.frame_layout, webViewFragment).commit();
    }

    /**
     * Each call overwrites the previous handler, so only the last one registered receives back
     * presses.
     */
    public void setBackHandler(BackHandler handler) {
        backHandler = handler;
    }

    /**
     * Every call builds a new WebViewFragment rather than reusing the visible one.
     * getSupportActionBar is non-null only after onCreate has called setSupportActionBar, so this
     * must not run any earlier.
     */
    public void showPage(String title, String url) {
        getSupportActionBar().setTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        WebViewFragment webViewFragment = new WebViewFragment();
        // The fragment is given this activity and its URL before the transaction is committed.
        webViewFragment.attachActivity(this);
        webViewFragment.setUrl(url);
        fragmentManager.beginTransaction().replace(R.id.frame_layout, webViewFragment).commit();
    }

    /**
     * Closes the drawer before acting, so the new page is not hidden behind it. Returning true
     * marks the tapped item as selected in the NavigationView; an id not listed below returns
     * false and leaves the selection unchanged.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handles click events on navigation items
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }

        boolean isHandled = false;
        switch(item.getItemId()) {
            // Opens a separate activity on top of this one instead of replacing the content frame.
            case R.id.nav_notifications:
                // Opens Notifications view
                Intent intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                isHandled = true;
                break;
            case R.id.nav_home:
                showHomeFragment();
                isHandled = true;
                break;
            case R.id.nav_products:
                showPage(getResources().getString(R.string.nav_menu_item_2),
                        getResources().getString(R.string.nav_menu_item_url_2));
                isHandled = true;
                break;
            case R.id.nav_portfolio:
                showPage(getResources().getString(R.string.nav_menu_item_3),
                        getResources().getString(R.string.nav_menu_item_url_3));
                isHandled = true;
                break;
            case R.id.nav_support:
                showPage(getResources().getString(R.string.nav_menu_item_4),
                        getResources().getString(R.string.nav_menu_item_url_4));
                isHandled = true;
                break;
            case R.id.nav_about_us:
                showPage(getResources().getString(R.string.nav_menu_item_5),
                        getResources().getString(R.string.nav_menu_item_url_5));
                isHandled = true;
                break;
            case R.id.nav_contact:
                showPage(getResources().getString(R.string.nav_menu_item_6),
                        getResources().getString(R.string.nav_menu_item_url_6));
                isHandled = true;
                break;
            // Share and rating leave the current page in place and only launch other apps.
            case R.id.nav_share:
                shareApp();
                isHandled = true;
                break;
            case R.id.nav_rating:
                rateApp();
                isHandled = true;
                break;
        }
        return isHandled;
    }

    /**
     * finish only asks the system to close the activity, so the lines after it still run. b is
     * called only when interstitialAd exists and its a returns true.
     */
    public void finishWithAd() {
        finish();

        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Never calls the superclass method, so back never closes this activity by default. It either
     * closes an open drawer or is handed to backHandler, and with no handler registered it is
     * ignored.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (backHandler != null) {
                backHandler.onBackPressed();
            }
        }
    }

    /**
     * The order matters here. The content view must be set before any findViewById, and the
     * toolbar must become the support action bar before showPage or showHomeFragment read
     * getSupportActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);
        // Setups the tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Setups navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is currently open.
        toggle.syncState();
        // Registering navigation item listener
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Shows the page passed in the intent, or the home fragment otherwise
        String title = null, url = null;
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
        }
        // Both extras are required. If either is missing, as on a normal launcher start with no
        // extras, the home page is shown instead; NotificationActivity.openPage supplies both.
        if (title != null && url != null) {
            showPage(title, url);
        } else {
            showHomeFragment();
        }
        // Loads banner ad
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);
        // Initializes search view
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // Returning true from both callbacks lets the search action view expand and collapse
            // normally.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }
            });
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // An empty submission is ignored and leaves the search view open.
                        // Returning false lets SearchView also carry out its default submit
                        // handling.
                        if (!TextUtils.isEmpty(query)) {
                            performSearch(query);
                            searchView.onActionViewCollapsed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing is consumed without any live filtering; only a submit starts a
                        // search.
                        return true;
                    }
                });
            }
        }

        // Sets share button action
        MenuItem item = menu.findItem(R.id.action_share);
        if (item != null) {
            // Builds the same share text as shareApp, but hands it to the menu item's
            // ShareActionProvider instead of a chooser started by this code.
            ShareActionProvider mShare = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            // Creates share intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName);
            shareIntent.setType("text/plain");
            mShare.setShareIntent(shareIntent);
        }
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads the interstitial ad if an ad unit id is configured
        if (getResources().getString(R.string.interstitial_ad_id).length() > 0) {
            // Every resume creates a new object that replaces any earlier one, so whatever the
            // previous instance had prepared is dropped. Nothing here clears the field when the id
            // is empty.
            interstitialAd = new g(this);
            interstitialAd.a(getResources().getString(R.string.interstitial_ad_id));
            c_2 adRequest = new c_2.a_2().a();
            interstitialAd.a(adRequest);
        }
    }
}
