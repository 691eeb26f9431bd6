/*
 * Works on an open database the caller hands in; the caller must first run the statement from
 * getCreateTableCommand so the table exists. Each read, replace and delete is one statement
 * matched on the name column.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * String values stored by key in the app database. Setting a key that exists replaces its value;
 * reading a key that is absent gives the default ("" unless one is passed).
 */
public class SqlKeyValueTable {
    private final SQLiteDatabase mDatabase;
    private enum fields {
        name, value
    }

    private static final String mTableName = "SCJ_Key_Value";

    public SqlKeyValueTable(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
    }

    public static String getCreateTableCommand() {

        // Gives "CREATE TABLE IF NOT EXISTS SCJ_Key_Value (name text primary key, value text)";
        // the primary key on name is what lets set replace a row instead of adding a second one.
        String createQuery =
                String.format("CREATE TABLE IF NOT EXISTS %s " +
                                "(%s text primary key, " +
                                "%s text)",
                        mTableName,
                        fields.name,
                        fields.value);

        return createQuery;
    }

    public String get(String key) {
        return get(key, "");
    }

    /**
     * A stored null value also gives the default.
     */
    public String get(String key, String defaultValue) {
        String value = null;
        Cursor cursor = mDatabase.query(mTableName,
                new String[]{ fields.value.toString() },
                fields.name.toString() + "=?",
                new String[]{ key },
                null,
                null,
                null);
        try {
            // The name is the primary key, so at most one row matches and only the first is read.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return value == null ? defaultValue : value;
    }

    public void set(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(fields.name.toString(), key);
        values.put(fields.value.toString(), value);
        // With CONFLICT_REPLACE, a row with the same name is removed and the new one inserted, so
        // setting a key twice leaves one row holding the newer value.
        mDatabase.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deleting an absent key changes nothing; a later get then gives the default.
     */
    public void delete(String key) {
        mDatabase.delete(
                mTableName,
                fields.name.toString() + "=?",
                new String[]{ key });
    }
}
