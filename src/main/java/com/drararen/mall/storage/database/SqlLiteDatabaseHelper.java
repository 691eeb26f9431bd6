/*
 * Creates the app's SQLite database file "scj.db" at schema version 1 by running each table's
 * create statement. SQLiteOpenHelper calls onCreate only when no database file exists yet, so the
 * tables are built once per install, in the order they are added to the list.
 */
package com.drararen.mall.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SqlLiteDatabaseHelper extends SQLiteOpenHelper {
    private static final String mDatabaseName = "scj.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for an existing database instead
     * of onCreate.
     */
    private static final int mDatabaseVersion = 1;
    /**
     * Filled during onCreate. Because it is a field, it keeps its entries for the lifetime of this
     * helper.
     */
    List<String> mTableList = new ArrayList<>();

    public SqlLiteDatabaseHelper(Context context) {
        super(context, mDatabaseName, null, mDatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mTableList.add(SqlKeyValueTable.getCreateTableCommand());
        mTableList.add(CategoryTable.getCreateTableCommand());
        mTableList.add(CategoryProdTable.getCreateTableCommand());
        mTableList.add(CustomHomePrefTable.getCreateTableCommand());
        mTableList.add(RecentProductTable.getCreateTableCommand());
        mTableList.add(RecentlySearchedTable.getCreateTableCommand());


        // Each statement runs separately. A failing statement throws SQLException and the
        // remaining tables are not created.
        for (String tableSql : mTableList) {
            db.execSQL(tableSql);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {



    }
}
