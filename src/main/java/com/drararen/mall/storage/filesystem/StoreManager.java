/*
 * Builds one Database and one FileSystem for a context and returns those same instances on every
 * getter call. Neither is recreated here.
 */
package com.drararen.mall.storage.filesystem;

import android.content.Context;

import com.drararen.mall.storage.database.Database;

public class StoreManager {

    private final Context mContext;
    private final FileSystem mFileSystem;
    private Database mDatabase;

    public StoreManager(Context context) {
        mContext = context;
        mDatabase = new Database(mContext);
        mFileSystem = new FileSystem(mContext);
    }

    public Database getDatabase() {
        return mDatabase;
    }

    public FileSystem getFileSystem() {
        return mFileSystem;
    }
}
