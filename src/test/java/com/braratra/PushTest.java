/*
 * Checks how incoming push data reaches the notifications database and screen, and tests the
 * store's list, delete and failure handling directly. Calls on ae take an id, a title, a message
 * and optional JSON data, and the results are read back through NotificationStore, whose list is
 * newest first. The store opens the webviewlite.db file, which the last two tests create and
 * upgrade themselves.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.braratra.activities.NotificationActivity;
import com.braratra.database.NotificationDbHelper;
import com.braratra.database.NotificationStore;
import com.braratra.database.NotificationTable;
import com.braratra.model.NotificationItem;
import com.onesignal.ae;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<NotificationItem> stored() {
        return new NotificationStore(app).getAllNotifications();
    }

    @Test
    public void receivedPushIsStoredThenBroadcast() throws Exception {
        // The stored time must fall between the moments taken before and after the call, which
        // pins it to wall-clock milliseconds at receipt.
        long before = System.currentTimeMillis();
        ae.receive("push-1", "Sale", "Half price today", new JSONObject()
                .put("extra_url", "https://example.com/sale")
                .put("icon_url", "https://example.com/icon.png")
                .put("image_url", "https://example.com/image.png"));

        NotificationItem item = stored().get(0);
        assertEquals("Sale", item.getTitle());
        assertEquals("Half price today", item.getMessage());
        assertEquals("https://example.com/sale", item.getExtraUrl());
        assertEquals("https://example.com/icon.png", item.getIconUrl());
        assertEquals("https://example.com/image.png", item.getImageUrl());
        assertTrue(item.getTime() >= before && item.getTime() <= System.currentTimeMillis());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because other broadcasts may have been sent before
        // it.
        assertEquals("com.update.notification", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void pushWithoutDataOrTitleTakesTheColumnDefaults() {
        // A null title and null data must still give empty strings in every text column, never
        // nulls.
        ae.receive("push-2", null, "Hello", null);
        NotificationItem item = stored().get(0);
        assertEquals("", item.getTitle());
        assertEquals("Hello", item.getMessage());
        assertEquals("", item.getExtraUrl() + item.getIconUrl() + item.getImageUrl());
    }

    @Test
    public void openedPushBringsTheNotificationsScreenToFront() {
        ae.open("push-3", "Sale", "Half price today", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly these two: a new task because the start comes from the
        // application context, and reorder to front so an open notifications screen is brought
        // forward.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
    }

    @Test
    public void storeListsNewestFirstClosesItsCursorAndDeletesById() {
        NotificationStore store = new NotificationStore(app);
        for (String title : new String[] {"first", "second", "third"}) {
            ContentValues values = new ContentValues();
            values.put(NotificationTable.titleColumn, title);
            store.insertNotification(values);
        }
        // Close-guard errors are counted before the query; an unchanged count afterwards shows
        // that the list's cursor was closed.
        int open = ShadowCloseGuard.getErrors().size();
        List<NotificationItem> items = store.getAllNotifications();
        assertEquals("third", items.get(0).getTitle());
        assertEquals("first", items.get(2).getTitle());
        assertEquals(open, ShadowCloseGuard.getErrors().size());

        // The row id comes back as a string and is parsed to delete the middle row, "second".
        store.deleteNotification(Integer.parseInt(items.get(1).getNotificationId()));
        items = store.getAllNotifications();
        assertEquals(2, items.size());
        assertEquals("third", items.get(0).getTitle());
        assertEquals("first", items.get(1).getTitle());
    }

    @Test
    public void storeOnADatabaseThatCannotOpenListsNothingAndChangesNothing() {
        // A directory at the database path makes opening the file fail. Insert, delete and list
        // must then all return normally, and the list must be empty.
        assertTrue(app.getDatabasePath("webviewlite.db").mkdirs());
        NotificationStore store = new NotificationStore(app);
        store.insertNotification(new ContentValues());
        store.deleteNotification(1);
        assertTrue(store.getAllNotifications().isEmpty());
    }

    @Test
    public void upgradeLeavesAnEmptyTable() {
        ae.receive("push-4", "Old", "Before the upgrade", null);
        // Opening at version 2 runs the helper's upgrade over the file written above, and the
        // table must exist afterwards with no rows.
        SQLiteDatabase upgraded = new NotificationDbHelper(app, "webviewlite.db", null, 2).getWritableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, NotificationTable.tableName));
    }
}
