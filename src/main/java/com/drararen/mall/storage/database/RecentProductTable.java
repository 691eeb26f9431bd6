/*
 * Keeps a list of recently viewed products in SQLite, one row per product id together with the
 * time it was last saved. Writes and deletes are queued on a single background thread, so they run
 * one at a time in submission order and return at once to the caller. getProduct reads on the
 * caller's thread. It returns the newest 20 rows, newest first, and once 50 or more rows exist it
 * queues a delete of older ones, so the table grows to 50 before being trimmed back.
 */
package com.drararen.mall.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drararen.mall.entities.RecentViewed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentProductTable {
    private final SQLiteDatabase mDatabase;
    /**
     * The count returned to callers is 20. The table may hold up to 50 (20 + 30) rows before
     * getProduct trims it.
     */
    public static final int RECENT_PRODUCT_COUNT_CONFIG = 20;
    public static final int RECENT_PRODUCT_MAX_COUNT_CONFIG = RECENT_PRODUCT_COUNT_CONFIG + 30;

    private static final String tableName = "RECENT_PRODUCT";

    /**
     * A pool with one thread, so queued saves and deletes never run against the database at the
     * same time as each other.
     */
    ExecutorService executorService ;

    private enum tableKeys{
        product_id,        /* column type :  TEXT */
        product_image_url, /* column type :  TEXT */
        time_stamp,        /* column type :  INTEGER  */
        product_title,
        product_mrp,
        product_sp,
        product_discount
    }

    public RecentProductTable(SQLiteDatabase mDatabase) {
        this.mDatabase = mDatabase;
        executorService =  Executors.newFixedThreadPool(1) ;
    }


    public static String getCreateTableCommand() {

        String createQuery =
                "CREATE TABLE IF NOT EXISTS " + tableName    + "("
                + tableKeys.product_title.name() + " text, "
                + tableKeys.product_id.name()    + " text primary key, "
                + tableKeys.product_image_url.name()    + " text, "
                + tableKeys.product_mrp.name()    + " INTEGER, "
                + tableKeys.product_sp.name()    + " INTEGER, "
                + tableKeys.product_discount.name()    + " INTEGER, "
                + tableKeys.time_stamp.name()    + " INTEGER);";

        return createQuery;
    }

    public static String getDropTableCommand() {
        String query = "DROP TABLE IF EXISTS " + tableName;
        return query;
    }

    /**
     * Returns before the row is written, so a getProduct call right afterwards may not yet see it.
     * replace acts as insert-or-replace on the product_id primary key, so saving a product again
     * refreshes its values and makes it the newest.
     */
    public void saveRecentlyViewDetails(final String productId, final String imageURL, final String productTitle, final int mrp, final int sellingPrice, final int discountPercent) {


        executorService.execute(new Runnable() {
            @Override
            public void run() {

                ContentValues contentValues = new ContentValues(7);
                contentValues.put(tableKeys.product_title.name(),productTitle);
                contentValues.put(tableKeys.product_id.name(),productId);
                contentValues.put(tableKeys.product_image_url.name(),imageURL);
                contentValues.put(tableKeys.product_mrp.name(),mrp);
                contentValues.put(tableKeys.product_sp.name(),sellingPrice);
                contentValues.put(tableKeys.product_discount.name(),discountPercent);
                // Milliseconds since the epoch; getProduct orders on this column.
                contentValues.put(tableKeys.time_stamp.name(), Calendar.getInstance().getTimeInMillis());
                mDatabase.replace(tableName, null, contentValues);
            }
        });
    }

    public List<RecentViewed> getProduct() {

        // No direction is given in the order-by, so SQLite sorts time_stamp ascending and the
        // oldest row comes first; the reverse below makes the list newest first.
        Cursor cursor = mDatabase.query(tableName,
                new String[] {
                        tableKeys.product_id.name(),
                        tableKeys.product_image_url.name(),
                        tableKeys.product_title.name(),
                        tableKeys.product_mrp.name(),
                        tableKeys.product_sp.name(),
                        tableKeys.product_discount.name()

                },

                null,
                null,
                null,
                null,
                tableKeys.time_stamp.name());

        List<RecentViewed> dataList = new ArrayList<>();

        Integer productTitleIndex = cursor.getColumnIndex(tableKeys.product_title.name());
        Integer productIdIndex = cursor.getColumnIndex(tableKeys.product_id.name());
        Integer productImageIndex = cursor.getColumnIndex(tableKeys.product_image_url.name());
        Integer productMRPIndex = cursor.getColumnIndex(tableKeys.product_mrp.name());
        Integer productSPIndex = cursor.getColumnIndex(tableKeys.product_sp.name());
        Integer productDiscountIndex = cursor.getColumnIndex(tableKeys.product_discount.name());


        if (cursor.moveToFirst())
        {
            do {

                dataList.add(new RecentViewed(cursor.getString(productIdIndex),cursor.getString(productImageIndex),cursor.getString(productTitleIndex),cursor.getInt(productMRPIndex),cursor.getInt(productSPIndex),cursor.getInt(productDiscountIndex)));

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Worked cases: with 12 rows the list is only reversed. With 30 rows it is reversed and
        // cut to the newest 20, and nothing is deleted.
        if (dataList.size() > RECENT_PRODUCT_COUNT_CONFIG) {
            Collections.reverse(dataList);
            // Remove surplus records once the stored count reaches the maximum.
            if (dataList.size() >= RECENT_PRODUCT_MAX_COUNT_CONFIG) {
                // The list is newest first here, so indices 20 to 49 are the oldest rows. With 50
                // rows, the 30 oldest are deleted and the 20 newest are kept. The delete runs on
                // the background thread after this call returns.
                delete(dataList.subList(RECENT_PRODUCT_COUNT_CONFIG, RECENT_PRODUCT_MAX_COUNT_CONFIG));
            }

            // subList returns a view backed by the reversed list, not a copy.
            dataList = dataList.subList(0, RECENT_PRODUCT_COUNT_CONFIG);
        } else {
            Collections.reverse(dataList);
        }
        return dataList;
    }


    /**
     * Removes each product's row by id inside one transaction, reusing one compiled statement;
     * bindString replaces the bound id before each execute. Calling setTransactionSuccessful
     * before endTransaction is what commits the deletes.
     */
    public void delete(final List<RecentViewed> productList) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String sql = "DELETE FROM " + tableName + " WHERE " + tableKeys.product_id.name() + "= ?";
                SQLiteStatement statement = mDatabase.compileStatement(sql);
                mDatabase.beginTransaction();

                for (RecentViewed listItem: productList) {
                    statement.bindString(1, listItem.getProductId());
                    statement.execute();
                }
                mDatabase.setTransactionSuccessful();
                mDatabase.endTransaction();
            }
        });
    }


}
