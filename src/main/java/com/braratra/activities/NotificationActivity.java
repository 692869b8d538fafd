/*
 * Lists the notifications held by NotificationStore in a DragListView with dragging switched off,
 * so the only gesture is a right swipe, which deletes the row from both the store and the list.
 * Each load rebuilds items from the store and installs a new NotificationAdapter. While the screen
 * is resumed it clears all of the app's status-bar notifications and listens for a broadcast that
 * triggers a reload. openPage hands a title and a URL to MainScreen.
 */
package com.braratra.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braratra.adapters.NotificationAdapter;
import com.braratra.database.NotificationStore;
import com.braratra.lite.R;
import com.braratra.model.NotificationItem;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationActivity extends AppCompatActivity {
    private DragListView list;
    private TextView emptyText;
    private NotificationStore notificationStore;
    /**
     * Rebuilt from scratch by every loadNotifications call. Each pair holds a list index as its
     * id, plus the stored notification.
     */
    private ArrayList<Pair<Long, NotificationItem>> items;
    private BroadcastReceiver updateReceiver;

    /**
     * Uses the default locale and time zone, and hh is a 12-hour clock with no AM/PM marker. So
     * 13:05 on March 3 and 01:05 that same morning both come out as 03/03 01:05.
     */
    private String formatTime(long time) {
        // Changes notification arrived time in milliseconds to "MM/dd hh:mm" format
        Date date = new Date(time);
        return new SimpleDateFormat("MM/dd hh:mm").format(date);
    }

    private void loadNotifications() {
        items = new ArrayList<>();
        // Get notification items from database
        ArrayList<NotificationItem> notifications = notificationStore.getAllNotifications();
        for (int i = 0; i < notifications.size(); i++) {
            NotificationItem item = notifications.get(i);
            item.setLargeIconUrl(formatTime(item.getTime()));
            // We use Pair as a drag list view item with long value-index
            // This long value serves as the item's stable id
            items.add(new Pair<>((long)i, item));
        }
        // Updates the emptyText visibility
        updateEmptyView();
        // Setup drag list view items with adapter
        setupAdapter();
    }

    private void updateEmptyView() {
        if (items.size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each load creates a new adapter that replaces the previous one. Dragging is turned off in
     * both directions, which leaves swipe as the only list gesture.
     */
    private void setupAdapter() {
        NotificationAdapter adapter = new NotificationAdapter(this, items,
                R.layout.notification_item_layout, R.id.icon, false);
        list.setAdapter(adapter, true);
        list.setCanDragHorizontally(false);
        list.setDragEnabled(false);
    }

    /**
     * Called when a link in a NotificationAdapter row is clicked. MainScreen shows this page only
     * when both extras are non-null.
     */
    public void openPage(String title, String url) {
        // Navigates to MainScreen using given title and url
        Intent intent = new Intent(this, MainScreen.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.notification_activity_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        notificationStore = new NotificationStore(this);
        // Setups list view
        list = findViewById(R.id.list_view);
        emptyText = findViewById(R.id.default_text);
        list.getRecyclerView().setVerticalScrollBarEnabled(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        // loadNotifications uses list, emptyText and notificationStore, so it must run after all
        // three are assigned.
        loadNotifications();
        // Handles swipe action for deleting notification
        list.setSwipeListener(new com.woxthebox.draglistview.swipe.ListSwipeHelper.OnSwipeListenerAdapter() {
            @Override
            public void onItemSwipeStarted(ListSwipeItem swipeItem) {
                // Limits each swipe to the right, so left swipes never reach the delete branch
                // below.
                swipeItem.setSupportedSwipeDirection(ListSwipeItem.SwipeDirection.RIGHT);
            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem swipeItem, ListSwipeItem.SwipeDirection swipeDirection) {
                if (swipeDirection == ListSwipeItem.SwipeDirection.RIGHT) {
                    // The tag is the pair that NotificationAdapter sets on each row when it binds
                    // it.
                    @SuppressWarnings("unchecked") Pair<Long, NotificationItem> item = (Pair<Long, NotificationItem>) swipeItem.getTag();
                    int position = list.getAdapter().getPositionForItem(item);
                    // The stored notification id is a string that is parsed as a decimal int. A
                    // non-numeric id makes parseInt throw NumberFormatException before anything is
                    // deleted.
                    notificationStore.deleteNotification(Integer.parseInt(items.get(position).second.getNotificationId()));
                    list.getAdapter().removeItem(position);
                    // Updates the emptyText visibility
                    updateEmptyView();
                }
            }
        });
        // Informs user to swipe notification for deleting
        Toast.makeText(this, getResources().getString(R.string.notification_toast), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Unregisters only when a receiver exists, matching the registration made in onResume, so
        // the list is not reloaded while the screen is paused.
        if (updateReceiver != null) unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Destroys all notifications from status bar
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only the one that opened this
        // screen.
        notificationManager.cancelAll();

        // Each resume creates a fresh receiver, replacing the one unregistered in onPause.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Updates the notification list
                loadNotifications();
            }
        };
        // Only broadcasts with exactly this action string trigger a reload.
        IntentFilter filter = new IntentFilter("com.update.notification");
        registerReceiver(updateReceiver, filter);
    }
}
