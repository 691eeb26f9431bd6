/*
 * Stores a set of category ids in a one-column table: setNonDisplayCategoryListPref rewrites it
 * and getNonDisplayCategoryListPref reads it back as a set.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class CustomHomePrefTable {
    private final SQLiteDatabase mDatabase;
    private enum fields {
        category_id
    }

    private static final String caterorgyPreferenceMapping = "Cat_Pref_Map";

    public CustomHomePrefTable(SQLiteDatabase database){
        mDatabase = database;
    }


    public static String getCreateTableCommand() {

        String createQuery = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                        "%s text primary key );",
                        caterorgyPreferenceMapping,
                        fields.category_id);

        return createQuery;
    }

    public static String getDropTableCommand(){
        String query = "DROP TABLE IF EXISTS " + caterorgyPreferenceMapping;
        return query;
    }


    public void setNonDisplayCategoryListPref(Set<String> categoryIdList){
        // Clears the stored ids before the new set is written. The text comparison against '-1'
        // holds for ids beginning with a digit or letter, such as "12", since those characters
        // sort after '-'.
        mDatabase.delete(caterorgyPreferenceMapping, fields.category_id + ">?", new String[]{"-1"});

        ContentValues values = new ContentValues();
        // One ContentValues is reused: each put replaces its single key, so every insert carries
        // only the current id. An empty set leaves the table cleared, and a null set throws only
        // after the delete has already run.
        for (String categoryId :categoryIdList){
            values.put(fields.category_id.toString(),categoryId);
            mDatabase.insertWithOnConflict(caterorgyPreferenceMapping, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        }
    }
    public Set<String> getNonDisplayCategoryListPref(){
        Set<String> dataSet = new HashSet<>();

        Cursor cursor = mDatabase.query(caterorgyPreferenceMapping,
                null,
                null,
                null,
                null,
                null,
                null);

        Integer categoryColumn = cursor.getColumnIndex(fields.category_id.toString());


        // moveToFirst returns false on an empty table, so an empty set is returned.
        if (cursor.moveToFirst())
        {
            do {
                String data = cursor.getString(categoryColumn);
                dataSet.add(data);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return dataSet;

    }

}
