package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.braratra.activities.MainScreen;
import com.braratra.helper.MyApplication;
import com.braratra.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainScreen start() {
        MainScreen activity = Robolectric.setupActivity(MainScreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String loadedUrl(MainScreen activity) {
        WebView webView = activity.findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void startsOnHomePage() {
        MainScreen activity = start();
        assertEquals(MyApplication.class, activity.getApplication().getClass());
        assertEquals(string(R.string.nav_menu_item_1), activity.getSupportActionBar().getTitle());
        assertEquals(string(R.string.nav_menu_item_url_1), loadedUrl(activity));
    }
}
