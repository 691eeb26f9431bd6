/*
 * Stores search keywords with the time they were first saved and reads them back newest first,
 * either all of them or only those containing a filter string. Keywords are unique regardless of
 * letter case. Saving a keyword that already exists is ignored, so its original time and position
 * stay. Each returned item is built from the keyword column, and the timestamp serves for
 * ordering.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drararen.mall.entities.SearchResultItemByAutoComp;

import java.util.ArrayList;
import java.util.List;

public class RecentlySearchedTable {
    private final SQLiteDatabase mDatabase;
    private enum fields {
        keyword, timestamp
    }

    private static final String mTableName = "SCJ_Search_History";

    public RecentlySearchedTable(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
    }

    public List<SearchResultItemByAutoComp> getAllSearchedWords() {
        return getAllSearchedWordsFromDB();
    }

    public List<SearchResultItemByAutoComp> getFilteredWords(CharSequence filterStr) {
        return getFilterededWords(filterStr);
    }


    private ArrayList<SearchResultItemByAutoComp> getAllSearchedWordsFromDB() {
        ArrayList<SearchResultItemByAutoComp> listSearchedWords = new ArrayList<>();

        String[] indexNamesColumns = new String[]{ fields.keyword.toString(), fields.timestamp.toString() };

        // CURRENT_TIMESTAMP values are text in the form 'YYYY-MM-DD HH:MM:SS', which sorts in time
        // order as text. Keywords saved in the same second have no fixed order between them.
        Cursor cursor = mDatabase.query(mTableName,
                indexNamesColumns,
                null,
                null,
                null,
                null,
                /* Descending order on timestamp */
                fields.timestamp.toString() + " DESC");
        int columnKeywords[] = {
                cursor.getColumnIndex(fields.keyword.toString()),
                cursor.getColumnIndex(fields.timestamp.toString())
        };
        int searchedWordsCount = cursor.getCount();
        if ( searchedWordsCount > 0) {
            while (cursor.moveToNext()) {
                SearchResultItemByAutoComp searchedWords = new SearchResultItemByAutoComp(cursor.getString(columnKeywords[0]), true);
                listSearchedWords.add(searchedWords);
            }
        }
        cursor.close();
        return listSearchedWords;
    }

    private ArrayList<SearchResultItemByAutoComp> getFilterededWords(CharSequence filterStr) {
        ArrayList<SearchResultItemByAutoComp> listSearchedWords = new ArrayList<>();


        String[] indexNamesColumns = new String[]{ fields.keyword.toString(), fields.timestamp.toString() };

        // The filter is wrapped in % on both sides, so "sho" matches "shoes" and "flip shoe".
        // SQLite LIKE ignores ASCII case, and any % or _ in the filter acts as a wildcard. A null
        // filter becomes the literal pattern "%null%".
        Cursor cursor = mDatabase.query(mTableName,
                indexNamesColumns,
                fields.keyword.toString() + " LIKE ?",
                new String[] { "%"+filterStr+ "%"},
                null,
                null,
                /* Descending order on timestamp */
                fields.timestamp.toString() + " DESC");
        int columnKeywords[] = {
                cursor.getColumnIndex(fields.keyword.toString()),
                cursor.getColumnIndex(fields.timestamp.toString())
        };
        int searchedWordsCount = cursor.getCount();
        if ( searchedWordsCount > 0) {
            while (cursor.moveToNext()) {
                SearchResultItemByAutoComp searchedWords = new SearchResultItemByAutoComp(cursor.getString(columnKeywords[0]), true);
                listSearchedWords.add(searchedWords);
            }
        }
        cursor.close();
        return listSearchedWords;
    }


    public static String getCreateTableCommand() {

        // keyword is both the primary key and under a case-insensitive UNIQUE, so "Shoes" and
        // "shoes" cannot both be stored. timestamp takes its default because no insert sets it.
        String createQuery =
                String.format("CREATE TABLE IF NOT EXISTS %s " +
                                "(%s text primary key, " +
                                "%s DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                                "UNIQUE (%s COLLATE NOCASE))",
                        mTableName,
                        fields.keyword,
                        fields.timestamp,
                        fields.keyword);

        return createQuery;
    }

    public static String getDropTableCommand(){
        String query = "DROP TABLE IF EXISTS " + mTableName;
        return query;
    }

    /**
     * CONFLICT_IGNORE keeps the existing row when the keyword is already stored in any letter
     * case, so searching it again does not update its timestamp or move it up.
     */
    public void saveKeyword(final String key) {
        ContentValues values = new ContentValues();
        values.put(fields.keyword.toString(), key);
        mDatabase.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The = comparison uses the column's default binary collation, so only an exact-case match is
     * removed: deleting "shoes" leaves a stored "Shoes".
     */
    public boolean deleteKeyword(String key){
        boolean status = false;
        mDatabase.delete(
                mTableName,
                fields.keyword.toString() + "=?",
                new String[]{key});
        return status;
    }

    /**
     * A null where clause deletes every row.
     */
    public void clearAllHistory() {
        mDatabase.delete(mTableName,null,null);
    }
}
