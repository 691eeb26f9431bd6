/*
 * Keeps the category table and an in-memory map of its rows in step. The constructor reads every
 * row once into a ConcurrentHashMap keyed by category id. getAllCategories, getCategoryData and
 * getAllHomeCategoriesList answer only from that map, while getSubCategoryList queries the table
 * afresh on each call. saveCategory writes a row and updates the map only when the write succeeds.
 * Flags are stored as the text "true" or "false" and read back with Boolean.valueOf, so any other
 * stored text, or null, reads as false. The static command methods build the schema strings and
 * need no instance.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryTable {
    private final SQLiteDatabase mDatabase;
    /**
     * Filled once in the constructor and afterwards changed only by saveCategory, so rows written
     * to the table by any other path are not seen by the cache-backed getters.
     */
    private ConcurrentHashMap<String,CategoryDao> mCategoryListMapCache = null;
    /**
     * Each constant's toString() is used as the SQL column name, so renaming a constant renames
     * the column in the queries and in the CREATE statement.
     */
    private enum fields {
        category_id,category_name,level,
        root_category_id, timestamp,
        is_present_home_page,category_img_url,is_locked,
        display_order,total_product_count
    }

    private static final String mTableName = "SCJ_CATEGORY";


    /**
     * Construction runs a full-table query on the caller's thread, so the table must already exist
     * on the given database.
     */
    public CategoryTable(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
        mCategoryListMapCache = new ConcurrentHashMap<>();
        populateAllCategories();
    }

    /**
     * Returns a fresh copy of the cached values, so callers can change the list without touching
     * the cache; order follows the map's iteration, not display_order or any other column.
     */
    public List<CategoryDao> getAllCategories(){
        return new ArrayList<CategoryDao>(mCategoryListMapCache.values());
    }

    private void populateAllCategories() {
        String[] categoryColumns = new String[]{
                fields.category_id.toString(),
                fields.category_name.toString(),
                fields.level.toString(),
                fields.root_category_id.toString(),
                fields.timestamp.toString(),
                fields.is_present_home_page.toString(),
                fields.category_img_url.toString(),
                fields.is_locked.toString(),
                fields.display_order.toString(),
                fields.total_product_count.toString() };

        Cursor cursor = mDatabase.query(mTableName,
                categoryColumns,
                null,
                null,
                null,
                null,
                null);
        // Indices are taken once, outside the loop. Positions 0 to 9 follow the enum order and are
        // passed to CategoryDao in that order, so the two must change together.
        int columnCategoryIds[] = {
                cursor.getColumnIndex(fields.category_id.toString()),
                cursor.getColumnIndex(fields.category_name.toString()),
                cursor.getColumnIndex(fields.level.toString()),
                cursor.getColumnIndex(fields.root_category_id.toString()),
                cursor.getColumnIndex(fields.timestamp.toString()),
                cursor.getColumnIndex(fields.is_present_home_page.toString()),
                cursor.getColumnIndex(fields.category_img_url.toString()),
                cursor.getColumnIndex(fields.is_locked.toString()),
                cursor.getColumnIndex(fields.display_order.toString()),
                cursor.getColumnIndex(fields.total_product_count.toString())
        };
        // The count check only skips the loop; moveToNext on an empty cursor would return false
        // anyway.
        int count = cursor.getCount();
        if ( count > 0) {
            while (cursor.moveToNext()) {
                // The timestamp column is declared text but read with getInt, so SQLite converts
                // numeric text: a stored "42" reads as 42, and text that is not a number reads as
                // 0.
                CategoryDao oCategoryData=new CategoryDao(cursor.getString(columnCategoryIds[0]),
                        cursor.getString(columnCategoryIds[1]),
                        cursor.getInt(columnCategoryIds[2]),
                        cursor.getString(columnCategoryIds[3]),
                        cursor.getInt(columnCategoryIds[4]),
                        Boolean.valueOf(cursor.getString(columnCategoryIds[5])),
                        cursor.getString(columnCategoryIds[6]),
                        Boolean.valueOf(cursor.getString(columnCategoryIds[7])),
                        cursor.getInt(columnCategoryIds[8]),
                        cursor.getInt(columnCategoryIds[9]));
                // category_id is the primary key, so each id appears once and no put here
                // overwrites another row's entry.
                mCategoryListMapCache.put(cursor.getString(columnCategoryIds[0]), oCategoryData);
            }
        }
        cursor.close();
    }

    /**
     * Map lookup only; returns null for an unknown id, and a null key throws NullPointerException
     * because ConcurrentHashMap rejects null keys.
     */
    public CategoryDao getCategoryData(String key) {
        return mCategoryListMapCache.get(key);
    }


    /**
     * category_id is the only not-null column. The two flag columns are text because saveCategory
     * stores them as "true" or "false".
     */
    public static String getCreateTableCommand() {

        String createQuery = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s text not null primary key, " +
                        "%s text ," +
                        "%s integer ," +
                        "%s text," +
                        "%s text," +
                        "%s text," +
                        "%s text," +
                        "%s text," +
                        "%s integer," +
                        "%s integer)",
                mTableName,
                fields.category_id,
                fields.category_name,
                fields.level,
                fields.root_category_id,
                fields.timestamp,
                fields.is_present_home_page,
                fields.category_img_url,
                fields.is_locked,
                fields.display_order,
                fields.total_product_count);

        return createQuery;
    }

    public static String getDropTableCommand(){
        String query = "DROP TABLE IF EXISTS " + mTableName;
        return query;
    }

    /**
     * Skips the write when an equal object is already cached. Otherwise inserts with
     * CONFLICT_REPLACE, so an existing row with the same id takes the new values in the table.
     */
    public void saveCategory(final CategoryDao oCategoryData) {

        // The empty check only short-circuits. The skip needs a cached entry with the same id that
        // CategoryDao.equals judges equal, so a changed object with a known id still goes to the
        // table.
        if(! mCategoryListMapCache.isEmpty()){
            if( mCategoryListMapCache.containsKey(oCategoryData.getCategoryId()) ) {
                if( mCategoryListMapCache.get(oCategoryData.getCategoryId()).equals(oCategoryData) )
                {
                    return; //category exists already.
                }
            }
        }


       ContentValues values = new ContentValues();
       values.put(fields.category_id.toString(),oCategoryData.getCategoryId());
       values.put(fields.category_name.toString(),oCategoryData.getCategoryName());
       values.put(fields.level.toString(),oCategoryData.getLevel());
       values.put(fields.root_category_id.toString(),oCategoryData.getParentCategoryId());
       values.put(fields.timestamp.toString(),oCategoryData.getTimeStamp());
       // Flags go in as text, and Boolean.valueOf in the readers maps "true" back to true and
       // anything else to false.
       values.put(fields.is_present_home_page.toString(),String.valueOf(oCategoryData.isPresentOnHomePage()));
       values.put(fields.category_img_url.toString(),oCategoryData.getCategoryImageUrl());
       values.put(fields.is_locked.toString(),String.valueOf(oCategoryData.isLocked()));
       values.put(fields.display_order.toString(),oCategoryData.getDisplayOrder());
       // The count is written as text into an integer column. SQLite's integer affinity stores
       // numeric text such as "12" as the integer 12, which getInt reads back.
       values.put(fields.total_product_count.toString(),String.valueOf(oCategoryData.getTotalProductCount()));

        // insertWithOnConflict returns -1 when the write failed. In that case the
        // cache is left alone, so cache and table stay in step.
        long  code = mDatabase.insertWithOnConflict(mTableName, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        if( code != -1 ) {
            mCategoryListMapCache.put(oCategoryData.getCategoryId(), oCategoryData);
        }
    }


    /**
     * Filters the cache, not the table, so it reflects the rows loaded at construction plus
     * successful saves; a new list is built on every call.
     */
    public List<CategoryDao> getAllHomeCategoriesList() {
        List<CategoryDao> listOfCategory = new ArrayList<>();

        for(CategoryDao oCategoryData : mCategoryListMapCache.values()){
            if(oCategoryData.isPresentOnHomePage()){
                listOfCategory.add(oCategoryData);
            }
        }
        return listOfCategory;
    }

    /**
     * Bypasses the cache and matches rows whose root_category_id equals parentCategoryId exactly.
     * No ORDER BY is given, so row order is whatever SQLite returns.
     */
    public List<CategoryDao>  getSubCategoryList(String parentCategoryId){

        List<CategoryDao> listOfCategory = new ArrayList<>();

        String[] categoryColumns = new String[]{
                fields.category_id.toString(),
                fields.category_name.toString(),
                fields.level.toString(),
                fields.root_category_id.toString(),
                fields.timestamp.toString(),
                fields.is_present_home_page.toString(),
                fields.category_img_url.toString(),
                fields.is_locked.toString(),
                fields.display_order.toString(),
                fields.total_product_count.toString() };

        Cursor cursor = mDatabase.query(mTableName,
                categoryColumns,
                fields.root_category_id + "=?",
                new String[] { parentCategoryId },
                null,
                null,
                null);
        int columnCategoryIds[] = {
                cursor.getColumnIndex(fields.category_id.toString()),
                cursor.getColumnIndex(fields.category_name.toString()),
                cursor.getColumnIndex(fields.level.toString()),
                cursor.getColumnIndex(fields.root_category_id.toString()),
                cursor.getColumnIndex(fields.timestamp.toString()),
                cursor.getColumnIndex(fields.is_present_home_page.toString()),
                cursor.getColumnIndex(fields.category_img_url.toString()),
                cursor.getColumnIndex(fields.is_locked.toString()),
                cursor.getColumnIndex(fields.display_order.toString()),
                cursor.getColumnIndex(fields.total_product_count.toString())
        };
        int count = cursor.getCount();
        if ( count > 0) {
            while (cursor.moveToNext()) {

                CategoryDao oCategoryData = new CategoryDao(cursor.getString(columnCategoryIds[0]),
                        cursor.getString(columnCategoryIds[1]),
                        cursor.getInt(columnCategoryIds[2]),
                        cursor.getString(columnCategoryIds[3]),
                        cursor.getInt(columnCategoryIds[4]),
                        Boolean.valueOf(cursor.getString(columnCategoryIds[5])),
                        cursor.getString(columnCategoryIds[6]),
                        Boolean.valueOf(cursor.getString(columnCategoryIds[7])),
                        cursor.getInt(columnCategoryIds[8]),
                        cursor.getInt(columnCategoryIds[9]));
                // Results are not put into the cache, so this read leaves getCategoryData and the
                // other cache-backed getters unchanged.
                listOfCategory.add(oCategoryData);
            }
        }
        cursor.close();

        return listOfCategory;
    }

}
