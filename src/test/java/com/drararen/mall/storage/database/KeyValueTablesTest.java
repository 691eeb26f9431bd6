/*
 * Checks that the SQL and shared-preference key-value tables keep values in their storage, not in
 * the object: each value is written through one instance and read through a new one over the same
 * context.
 */
package com.drararen.mall.storage.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A value stored through one key-value table is read back through a new table over the same
 * storage. A plain Application is used, so the app's start-up work does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueTablesTest {

    /**
     * A new helper and table each call, so any value read has come from the database.
     */
    private static SqlKeyValueTable newSqlTable(Context context) {
        return new SqlKeyValueTable(new SqlLiteDatabaseHelper(context).getWritableDatabase());
    }

    @Test
    public void sqlTableKeepsValueAcrossNewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        // Written through a table that is thrown away at once.
        newSqlTable(context).set("LOGIN_USER_ID", "user-7");

        SqlKeyValueTable table = newSqlTable(context);
        assertEquals("user-7", table.get("LOGIN_USER_ID"));

        // A second set on the same key replaces the value; a new table then reads "user-8".
        table.set("LOGIN_USER_ID", "user-8");
        assertEquals("user-8", newSqlTable(context).get("LOGIN_USER_ID"));

        table.delete("LOGIN_USER_ID");
        // A deleted key reads as an empty string; the two-argument get returns the given default
        // instead.
        assertEquals("", newSqlTable(context).get("LOGIN_USER_ID"));
        assertEquals("0", newSqlTable(context).get("LOGIN_USER_ID", "0"));
    }

    @Test
    public void sharedPreferenceTableKeepsValueAcrossNewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        new SharedPreferenceKeyValueTable(context).put("pincode", "411001");
        // A boolean put is read back as the string "true".
        new SharedPreferenceKeyValueTable(context).put("isAppLaunched", true);

        SharedPreferenceKeyValueTable table = new SharedPreferenceKeyValueTable(context);
        assertEquals("411001", table.get("pincode"));
        assertEquals("true", table.get("isAppLaunched"));
        // A key never written reads as an empty string.
        assertEquals("", table.get("never_put"));
    }
}
