/*
 * Holds the app's database handles and hands out one wrapper per table, creating each on first
 * request and returning that same instance afterwards. Every table wrapper shown is built on the
 * writable handle. The key-value wrapper backed by shared preferences gets the Context instead.
 * Because CategoryTable loads its whole table in its constructor, the first getCategoryTable call
 * runs that query.
 */
package com.drararen.mall.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Database {
    private final Context mContext;
    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;
    private SqlKeyValueTable mSqlKeyValueStore;
    private SharedPreferenceKeyValueTable mSharedPreferenceKeyValueStore;
    private RecentlySearchedTable mRecentlySearchedTable;
    private RecentProductTable mRecentProductTable;
    private CustomHomePrefTable mCustomHomePrefTable;
    private CategoryTable mCategoryTable;
    private CategoryProdTable mCategoryProductTable;

    /**
     * Both handles are fetched here, from two separate helper instances, before any table getter
     * runs.
     */
    public Database(Context context) {
        mContext = context;
        mWritableDatabase = (new SqlLiteDatabaseHelper(mContext)).getWritableDatabase();
        mReadableDatabase = (new SqlLiteDatabaseHelper(mContext)).getReadableDatabase();
    }

    /**
     * Every getter follows this lazy pattern: the first call builds the wrapper and later calls
     * return it, so all callers share one instance and any cache it holds.
     */
    public SqlKeyValueTable getSqlKeyValueTable(){

        if(null == mSqlKeyValueStore){
            mSqlKeyValueStore = new SqlKeyValueTable(mWritableDatabase);
        }
        return mSqlKeyValueStore;
    }

    /**
     * Built from the Context rather than from a database handle.
     */
    public SharedPreferenceKeyValueTable getSharedPreferenceKeyValueTable(){

        if(null == mSharedPreferenceKeyValueStore){
            mSharedPreferenceKeyValueStore = new SharedPreferenceKeyValueTable(mContext);
        }
        return mSharedPreferenceKeyValueStore;
    }

    /**
     * Shares the writable handle, and the first call triggers CategoryTable's full-table load.
     */
    public CategoryTable getCategoryTable(){

        if(null == mCategoryTable){
            mCategoryTable = new CategoryTable(mWritableDatabase);
        }
        return mCategoryTable;
    }

    public CategoryProdTable getCategoryProductTable(){

        if(null == mCategoryProductTable){
            mCategoryProductTable = new CategoryProdTable(mWritableDatabase);
        }
        return mCategoryProductTable;
    }

    public CustomHomePrefTable getCustomHomePrefTable(){

        if (null == mCustomHomePrefTable){
            mCustomHomePrefTable = new CustomHomePrefTable(mWritableDatabase);
        }
        return mCustomHomePrefTable;
    }


    public RecentProductTable getRecentProductTable(){

        if (null == mRecentProductTable){
            mRecentProductTable = new RecentProductTable(mWritableDatabase);
        }
        return mRecentProductTable;
    }

    public RecentlySearchedTable getRecentlySearchedTable(){

        if (null == mRecentlySearchedTable){
            mRecentlySearchedTable= new RecentlySearchedTable(mWritableDatabase);
        }
        return mRecentlySearchedTable;
    }
}
