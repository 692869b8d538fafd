/*
 * Holds the notification table's name and column names, plus the SQL that creates or replaces the
 * table.
 */
package com.braratra.database;

import android.database.sqlite.SQLiteDatabase;

public class NotificationTable {
    public static String tableName = "notification_table";
    public static String idColumn = "id";
    public static String timeColumn = "time";
    public static String titleColumn = "title";
    public static String messageColumn = "message";
    public static String extraUrlColumn = "extra_url";
    public static String iconUrlColumn = "icon_url";
    public static String imageUrlColumn = "image_url";

    public static void createTable(SQLiteDatabase database) {
        // Every column except id is NOT NULL text with a default, so inserts may omit any of them;
        // time defaults to '0', so it still parses as a long when read back.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`" + idColumn + "` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`" + timeColumn + "` TEXT NOT NULL DEFAULT '0'," +
                "`" + titleColumn + "` TEXT NOT NULL DEFAULT ''," +
                "`" + messageColumn + "` TEXT NOT NULL DEFAULT ''," +
                "`" + extraUrlColumn + "` TEXT NOT NULL DEFAULT ''," +
                "`" + iconUrlColumn + "` TEXT NOT NULL DEFAULT ''," +
                "`" + imageUrlColumn + "` TEXT NOT NULL DEFAULT ''" +
                ");";
        database.execSQL(sql);
    }

    /**
     * The version numbers are not consulted: any upgrade drops the table and builds it fresh,
     * losing every stored row.
     */
    public static void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("drop table if exists " + tableName + ";");
        createTable(database);
    }
}
