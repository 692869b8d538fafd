/*
 * Process-wide singleton that holds the default shared preferences, one shared editor and a lazily
 * built notification database helper. onCreate registers two listeners: one stores each incoming
 * item as a notification row and then broadcasts com.update.notification, and the other opens
 * NotificationActivity. getInstance returns null until onCreate has assigned instance.
 */
package com.braratra.helper;

import a.a.a.a.c;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.onesignal.ae;
import com.onesignal.v;
import com.onesignal.x;
import com.braratra.activities.NotificationActivity;
import com.braratra.database.NotificationDbHelper;
import com.braratra.database.NotificationStore;
import com.braratra.database.NotificationTable;

import org.json.JSONObject;

public class MyApplication extends Application {
    private static MyApplication instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private NotificationDbHelper notificationDbHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent callers get one helper; the arguments of every call after the
     * first are ignored.
     */
    public synchronized NotificationDbHelper getDatabaseHelper(Context context, String db_name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        if (notificationDbHelper == null) {
            notificationDbHelper = new NotificationDbHelper(context, db_name, cursorFactory, version);
        }
        return notificationDbHelper;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        return preferencesEditor;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ae.a(this).a(ae.h.Notification).a(true).a(new NotificationReceivedListener()).a(new NotificationOpenListener()).a();

        c.a(this, new Crashlytics());
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and handed to every caller of getPreferencesEditor, so all
        // writes go through the same object.
        preferencesEditor = preferences.edit();
    }

    private class NotificationOpenListener implements ae.f {
        @Override
        public void a(x result) {
            Log.e("TAG", "notificationOpened called");
            Intent i = new Intent(getApplicationContext(), NotificationActivity.class);
            // NEW_TASK is required because this starts an activity from the application context
            // rather than from an activity; REORDER_TO_FRONT brings an existing instance forward
            // instead of stacking another one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }
    }

    private class NotificationReceivedListener implements ae.g {
        @Override
        public void a(v notification) {
            Log.e("TAG", "notificationReceived called");
            JSONObject data = notification.d.d;

            String notificationId = notification.d.a;
            String title = notification.d.b;
            String message = notification.d.c;

            // These stay null when the item has no data object or the key is absent, because
            // optString is given null as its fallback.
            String extra_url = null, icon_url = null, image_url = null;

            if (data != null) {
                extra_url = data.optString("extra_url", null);
                icon_url = data.optString("icon_url", null);
                image_url = data.optString("image_url", null);
            }

            // Only non-null values are put, so absent fields fall back to the table defaults. The
            // time is the current epoch milliseconds stored as text, which getAllNotifications
            // parses back to a long.
            ContentValues values = new ContentValues();
            values.put(NotificationTable.timeColumn, System.currentTimeMillis() + "");
            if (title != null) {
                values.put(NotificationTable.titleColumn, title);
            }
            if (message != null) {
                values.put(NotificationTable.messageColumn, message);
            }
            if (extra_url != null) {
                values.put(NotificationTable.extraUrlColumn, extra_url);
            }
            if (icon_url != null) {
                values.put(NotificationTable.iconUrlColumn, icon_url);
            }
            if (image_url != null) {
                values.put(NotificationTable.imageUrlColumn, image_url);
            }

            // Each call builds a new store, but the store reuses the shared database helper.
            NotificationStore store = new NotificationStore(getApplicationContext());
            store.insertNotification(values);

            // The broadcast is sent after the insert, so a receiver that reloads the list sees the
            // new row.
            sendBroadcast(new Intent("com.update.notification"));
            // notificationId is only logged; the stored row gets its own auto-increment id.
            Log.e("TAG", "Notification : ID = " + notificationId + "\ntitle = " + title + "\nmsg = " + message);
        }
    }
}
