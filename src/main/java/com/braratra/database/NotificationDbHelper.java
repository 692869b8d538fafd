/*
 * Opens the notification database and passes table creation and version upgrades to
 * NotificationTable, so all schema SQL lives in that class.
 */
package com.braratra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDbHelper extends SQLiteOpenHelper {
    public NotificationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificationTable.createTable(db);
    }

    /**
     * An upgrade drops and recreates the table, so stored notifications do not survive a version
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificationTable.upgradeTable(db, oldVersion, newVersion);
    }
}
