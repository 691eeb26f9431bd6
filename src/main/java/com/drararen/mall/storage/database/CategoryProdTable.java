/*
 * Stores the products listed under each category in one SQLite table and serves them back through
 * an in-memory cache. Reads check a ConcurrentHashMap first and query the table only on a miss,
 * caching the result under the id they were given; category ids and root category ids share this
 * one map. Saving writes all rows in one transaction with replace-on-conflict. It then drops
 * cached lists for the saved category ids and stores the saved list under the root id. The static
 * commands create and drop the table, and the cursor reader turns rows back into
 * CategoryProductDao objects.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryProdTable {

    private static final String mTableName = "SCJ_Category_Prod";
    private final SQLiteDatabase mDatabase;
    /**
     * Cache used by both read methods and the save method; a key can be either a category id or a
     * root category id.
     */
    private ConcurrentHashMap<String, List<CategoryProductDao>> mCategoryProdMapListCache = null;

    /**
     * Projection for queries, holding every column in enum order so each read rebuilds a complete
     * CategoryProductDao.
     */
    private String[] columns = {
            fields.category_id.toString(),
            fields.product_id.toString(),
            fields.product_title.toString(),
            fields.prod_img_url.toString(),
            fields.discount.toString(),
            fields.original_price.toString(),
            fields.selling_price.toString(),
            fields.delivery_interval.toString(),
            fields.mobile_img_present.toString(),
            fields.mobile_video_present.toString(),
            fields.is_product_stock.toString(),
            fields.timestamp.toString(),
            fields.root_category_id.toString(),
            fields.freebie.toString()
    };

    private enum fields {
        category_id, product_id, product_title, prod_img_url,
        discount, original_price, selling_price, delivery_interval,
        mobile_img_present, mobile_video_present, is_product_stock, timestamp,
        root_category_id, freebie
    }

    public CategoryProdTable(SQLiteDatabase database) {
        mDatabase = database;
        mCategoryProdMapListCache = new ConcurrentHashMap<>();
    }

    public static String getDropTableCommand(){
        return "DROP TABLE IF EXISTS " +mTableName;
    }

    public static String getCreateTableCommand(){
        // A product has a row for each category and root category it is saved under.
        return String.format("CREATE TABLE IF NOT EXISTS %s (%s text not null, %s text ,%s text ,%s text,%s integer,%s integer,%s integer,%s text,%s text,%s text,%s text,%s text,%s text,%s text, primary key (%s, %s, %s))",
                mTableName,
                fields.product_id,
                fields.category_id,
                fields.product_title,
                fields.prod_img_url,
                fields.discount,
                fields.original_price,
                fields.selling_price,
                fields.delivery_interval,
                fields.mobile_img_present,
                fields.mobile_video_present,
                fields.is_product_stock,
                fields.timestamp,
                fields.root_category_id,
                fields.freebie,
                fields.product_id,
                fields.category_id,
                fields.root_category_id
        );
    }

    public List<CategoryProductDao> getProductListByCategoryId(String categoryId){

        // An empty list from an earlier query is cached too, and it is not null, so a category
        // with no rows is not queried again.
        List<CategoryProductDao> productList = mCategoryProdMapListCache.get(categoryId);

        if( productList == null){
            Cursor cursor = mDatabase.query(mTableName, columns, fields.category_id + "=?", new String[]{categoryId}, null, null, null);
            productList = getProductList(cursor);
            // A list cached here stays until saveProductList removes or overwrites this key. Rows
            // changed in the table by any other route are not seen while the entry stays cached.
            mCategoryProdMapListCache.put(categoryId, productList);
        }
        return productList;
    }

    public List<CategoryProductDao> getProductListByRootCategoryId(String rootCategoryId){

        // saveProductList stores its list under this key, so a read right after a save returns
        // that list without querying.
        List<CategoryProductDao> productList = mCategoryProdMapListCache.get(rootCategoryId);

        if( productList == null){
            Cursor cursor = mDatabase.query(mTableName, columns, fields.root_category_id + "=?", new String[]{rootCategoryId}, null, null, null);
            productList = getProductList(cursor);
            mCategoryProdMapListCache.put(rootCategoryId, productList);
        }
        return productList;
    }

    private List<CategoryProductDao> getProductList(Cursor resultDataSet){
        List<CategoryProductDao> productList = new ArrayList<>();
        // moveToNext starts from before the first row, so every row is read. The cursor is closed
        // after the loop whether or not it had rows.
        if(resultDataSet.getCount() > 0){
            while (resultDataSet.moveToNext()){
                // Boolean flags are read with getInt and count as true when non-zero. The
                // timestamp is read as a string and parsed with Long.valueOf, matching its text
                // column.
                CategoryProductDao productDao = new CategoryProductDao(
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.category_id.toString())),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.product_id.toString())),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.product_title.toString())),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.prod_img_url.toString())),
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.discount.toString())),
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.original_price.toString())),
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.selling_price.toString())),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.delivery_interval.toString())),
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.mobile_img_present.toString())) != 0,
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.mobile_video_present.toString())) != 0,
                        resultDataSet.getInt(resultDataSet.getColumnIndex(fields.is_product_stock.toString())) != 0,
                        Long.valueOf(resultDataSet.getString(resultDataSet.getColumnIndex(fields.timestamp.toString()))),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.root_category_id.toString())),
                        resultDataSet.getString(resultDataSet.getColumnIndex(fields.freebie.toString()))
                );
                productList.add(productDao);
            }
        }
        resultDataSet.close();
        return productList;
    }

    public void saveProductList(List<CategoryProductDao> productList, String rootCategoryId){
        // One ContentValues is reused. Each pass puts all fourteen columns, so no value carries
        // over from the previous product.
        ContentValues values = new ContentValues();
        mDatabase.beginTransaction();
        try {
            for(CategoryProductDao productDaoItem :productList){
                values.put(fields.category_id.toString(), productDaoItem.getCategoryId());
                values.put(fields.product_id.toString(), productDaoItem.getProductId());
                values.put(fields.product_title.toString(), productDaoItem.getProductTitle());
                values.put(fields.prod_img_url.toString(), productDaoItem.getImgUrl());
                values.put(fields.discount.toString(), productDaoItem.getDiscount());
                values.put(fields.original_price.toString(), productDaoItem.getMrp());
                values.put(fields.selling_price.toString(), productDaoItem.getSellingPrice());
                values.put(fields.delivery_interval.toString(), productDaoItem.getShippingInterval());
                values.put(fields.mobile_img_present.toString(), productDaoItem.isMobileImgAvailable());
                values.put(fields.mobile_video_present.toString(), productDaoItem.isMobileVideoAvailable());
                values.put(fields.is_product_stock.toString(), productDaoItem.isProductInStock());
                values.put(fields.timestamp.toString(), productDaoItem.getTimeStamp());
                // The rootCategoryId argument is stored for every row, in place of each item's own
                // root category id.
                values.put(fields.root_category_id.toString(), rootCategoryId);
                values.put(fields.freebie.toString(), productDaoItem.getFreeBie());

                // CONFLICT_REPLACE replaces the row of the same product, category and root category.
                mDatabase.insertWithOnConflict(mTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // This is marked only after every insert succeeds. If an insert throws, endTransaction
            // rolls the batch back and the exception propagates, leaving the cache below
            // untouched.
            mDatabase.setTransactionSuccessful();
        }finally {
            mDatabase.endTransaction();
        }
        // The cache is updated only after the commit; entries cached earlier by category id are
        // dropped so they are re-read, and the list is stored under the root key.
        for(CategoryProductDao productDaoItem :productList){
            mCategoryProdMapListCache.remove(productDaoItem.getCategoryId());
        }
        // For example, saving items under categories A, A and B with root R removes cache keys A
        // and B and caches this same list object under R.
        mCategoryProdMapListCache.put(rootCategoryId, productList);
    }
}
