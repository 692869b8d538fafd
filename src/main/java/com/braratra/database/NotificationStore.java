/*
 * Reads, adds and removes notification rows through one writable database obtained in the
 * constructor from the application's shared helper. If opening fails, the database stays null and
 * each method's catch absorbs the resulting exception, so reads return an empty list and writes do
 * nothing.
 */
package com.braratra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.braratra.helper.MyApplication;
import com.braratra.model.NotificationItem;

import java.util.ArrayList;

public class NotificationStore {

    private SQLiteDatabase database;
    private Context context;
    private NotificationDbHelper helper;
    private final String tag = NotificationStore.class.getSimpleName();

    public NotificationStore(Context context) {
        this.context = context;
        try {
            // The helper is shared across the app, so this name and version take effect only on
            // the call that first creates it.
            helper = MyApplication.getInstance().getDatabaseHelper(context, "webviewlite.db", null, 1);
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            helper = null;
            database = null;
        }
    }

    /**
     * Returns rows newest first by descending id. The time column is text and is parsed with
     * Long.parseLong; an exception on any row ends the loop, and the list then holds only the rows
     * read before it.
     */
    public ArrayList<NotificationItem> getAllNotifications() {
        ArrayList<NotificationItem> notifications = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + NotificationTable.tableName + " ORDER BY " + NotificationTable.idColumn + " DESC;";
        try (Cursor cursor = database.rawQuery(selectQuery, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // Placing the cursor before the first row lets the first moveToNext land on row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    NotificationItem item = new NotificationItem();
                    item.setNotificationId("" + cursor.getInt(cursor.getColumnIndex(NotificationTable.idColumn)));
                    item.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(NotificationTable.timeColumn))));
                    item.setTitle(cursor.getString(cursor.getColumnIndex(NotificationTable.titleColumn)));
                    item.setMessage(cursor.getString(cursor.getColumnIndex(NotificationTable.messageColumn)));
                    item.setExtraUrl(cursor.getString(cursor.getColumnIndex(NotificationTable.extraUrlColumn)));
                    item.setIconUrl(cursor.getString(cursor.getColumnIndex(NotificationTable.iconUrlColumn)));
                    item.setImageUrl(cursor.getString(cursor.getColumnIndex(NotificationTable.imageUrlColumn)));

                    notifications.add(item);
                }
            }
        } catch (Exception e) {
        }
        return notifications;
    }

    public void deleteNotification(int notificationId){
        try {
            // The int id is passed as a string bind argument; an id that matches no row deletes
            // nothing.
            database.delete(NotificationTable.tableName, "id=?", new String[]{"" + notificationId});
        } catch (Exception e) {
        }
    }

    /**
     * Columns missing from values get the table defaults. insertId stays 0 when insert throws,
     * while a failed insert that returns normally gives -1.
     */
    public void insertNotification(ContentValues values){
        long insertId = 0;
        try {
            insertId = database.insert(NotificationTable.tableName, null, values);
        }catch (Exception e){
            Log.e(tag,"Exception : "+e.getMessage());
        }
        Log.e(tag,"InsertID = "+insertId);
    }
}
