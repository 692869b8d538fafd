/*
 * Exercises the notifications screen over the app's own database. store writes rows through the
 * same store class the app uses, and open runs the lifecycle to resumed and idles the looper so
 * the list is filled. The tests read rows straight from the recycler view inside the drag list,
 * expecting them newest first. A text for the empty list shows whenever no rows remain and is
 * hidden otherwise.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratra.activities.MainScreen;
import com.braratra.activities.NotificationActivity;
import com.braratra.database.NotificationStore;
import com.braratra.database.NotificationTable;
import com.braratra.lite.R;
import com.onesignal.ae;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each row's message is its title plus " message", so both texts can be checked from the title
     * alone; empty strings stand for absent URLs.
     */
    private void store(String title, String extraUrl, String iconUrl, String imageUrl) {
        ContentValues values = new ContentValues();
        values.put(NotificationTable.titleColumn, title);
        values.put(NotificationTable.messageColumn, title + " message");
        values.put(NotificationTable.extraUrlColumn, extraUrl);
        values.put(NotificationTable.iconUrlColumn, iconUrl);
        values.put(NotificationTable.imageUrlColumn, imageUrl);
        new NotificationStore(app).insertNotification(values);
    }

    private NotificationActivity open(ActivityController<NotificationActivity> controller) {
        controller.setup();
        MainScreenTest.idle();
        return controller.get();
    }

    private RecyclerView rows(NotificationActivity activity) {
        return ((DragListView) activity.findViewById(R.id.list_view)).getRecyclerView();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int emptyTextVisibility(NotificationActivity activity) {
        return activity.findViewById(R.id.default_text).getVisibility();
    }

    /**
     * Returns the resource id the drawable was created from, which tells placeholder images apart
     * without loading any image.
     */
    private int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsStoredNotificationsNewestFirst() {
        // Rows go in oldest first, so the list must show them reversed.
        store("Old", "", "", "");
        store("New", "https://example.com/new", "http://localhost:9/icon.png", "http://localhost:9/image.png");
        NotificationActivity activity = open(Robolectric.buildActivity(NotificationActivity.class));
        // Opening the screen with stored rows shows a toast with the notification_toast text.
        assertEquals(app.getString(R.string.notification_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, emptyTextVisibility(activity));
        // Both rows are attached as child views, which means the recycler has laid out both items.
        assertEquals(2, rows(activity).getChildCount());

        View newest = rows(activity).getChildAt(0);
        assertEquals("New", text(newest, R.id.title));
        assertEquals("New message", text(newest, R.id.message));
        // The newest row has icon and image URLs, yet both views must still show their placeholder
        // drawables, since nothing is fetched during the test.
        assertEquals(R.drawable.notification_icon, drawableId(newest.findViewById(R.id.icon)));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.image_view).getVisibility());
        assertEquals(R.drawable.default_image, drawableId(newest.findViewById(R.id.image_view)));
        TextView link = newest.findViewById(R.id.extra_url);
        assertEquals(View.VISIBLE, link.getVisibility());
        // A non-empty extra URL makes the link visible, and its text carries exactly one underline
        // span.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);

        View oldest = rows(activity).getChildAt(1);
        assertEquals("Old", text(oldest, R.id.title));
        assertEquals(R.drawable.notification_icon, drawableId(oldest.findViewById(R.id.icon)));
        // With empty image and link URLs, the row hides both views instead of leaving them blank.
        assertEquals(View.GONE, oldest.findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.extra_url).getVisibility());
    }

    @Test
    public void swipingRowsRightDeletesThemUntilTheEmptyTextShows() {
        store("Only", "", "", "");
        NotificationActivity activity = open(Robolectric.buildActivity(NotificationActivity.class));
        RecyclerView rows = rows(activity);
        View row = rows.getChildAt(0);
        // The touch lands at the vertical middle of the only row, 10 pixels from its left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves step right by 30 pixels up to 300, and their event times rise by the same amounts,
        // so the gesture reads as a steady rightward drag.
        for (int x = 30; x <= 300; x += 30) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 310, MotionEvent.ACTION_UP, 300, y, 0));
        // The release animates the row out to its width. Robolectric's animator can't reach the
        // row's package-private setter, so the end value is set here before the animation ends.
        ReflectionHelpers.callInstanceMethod(row, "setSwipeTranslationX",
                ClassParameter.from(float.class, (float) row.getWidth()));
        MainScreenTest.idle();

        // The swiped row must be gone from both the adapter and the database, and with nothing
        // left the empty text shows.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(new NotificationStore(app).getAllNotifications().isEmpty());
        assertEquals(View.VISIBLE, emptyTextVisibility(activity));
    }

    @Test
    public void pushReceivedWhileOpenShowsUntilPaused() {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class);
        NotificationActivity activity = open(controller);
        assertEquals(View.VISIBLE, emptyTextVisibility(activity));
        // After this call, the live screen must list the new row at the top and hide the empty
        // text without being reopened.
        ae.receive("push-1", "Live", "Just arrived", null);
        MainScreenTest.idle();
        assertEquals("Live", text(rows(activity).getChildAt(0), R.id.title));
        assertEquals(View.GONE, emptyTextVisibility(activity));

        // Once paused, no receiver for the update action is left registered, so later updates do
        // not reach the paused screen.
        controller.pause();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.update.notification")));
    }

    @Test
    public void resumingClearsStatusBarNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted before opening, and the screen must have cleared it from the
        // status bar by the time it resumes.
        manager.notify(1, new Notification());
        open(Robolectric.buildActivity(NotificationActivity.class));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void linkOpensThePageOnTheMainScreen() {
        store("Sale", "https://example.com/sale", "", "");
        NotificationActivity activity = open(Robolectric.buildActivity(NotificationActivity.class));
        // The link starts the main screen with the row's title and URL as the title and url
        // extras, which MainScreenTest shows opening that page.
        rows(activity).getChildAt(0).findViewById(R.id.extra_url).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());
        assertEquals("Sale", started.getStringExtra("title"));
        assertEquals("https://example.com/sale", started.getStringExtra("url"));
    }

    @Test
    public void upArrowClosesTheScreen() {
        NotificationActivity activity = open(Robolectric.buildActivity(NotificationActivity.class));
        // The home item is the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
