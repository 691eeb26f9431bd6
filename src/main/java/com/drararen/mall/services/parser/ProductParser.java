/*
 * Turns a server response into a Product with Gson and then normalises it. On success it fills the
 * product's item type and stock lists from its items, and blanks any text that only says the value
 * is not available. A later stock response can be merged into a product that was already parsed;
 * this refreshes each matching item's stock, rebuilds both lists and marks the product OKAY. The
 * status field records the outcome so callers can tell results apart without exceptions.
 */
package com.drararen.mall.services.parser;

import com.google.gson.Gson;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.services.http.HttpResponse;

import java.util.List;

/**
 * Class to convert json to {@link Product}
 */
public class ProductParser {

    /**
     * Convert the Http Response to {@link Product}
     */
    public Product getProduct(HttpResponse httpCustomResponse) {
        // Starts as an empty product so that any non-OKAY response still returns an object marked
        // NETWORK_ERROR.
        Product product = new Product();
        if (httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)) {
            try {
                product = new Gson().fromJson(httpCustomResponse.getResponseBody(), Product.class);
            } catch (Exception e) {
                //in case of a parse exception an empty product is returned
                product = new Product();
                // A body Gson cannot parse returns at once, and its status is not set here, unlike
                // the other error paths.
                return product;
            }

            // Gson can yield null instead of throwing; the fresh product is then returned with no
            // status set here.
            if (product == null){
                product = new Product();
            }
            else if (product.getErrors().isEmpty()) {
                setItemTypeForProduct(product);
                product.setStatus(BaseEntity.Status.OKAY);
            } else {
                //if the product has any errors then means product is not valid
                product.setStatus(BaseEntity.Status.SERVER_ERROR);
            }
        } else {
            //network error came this means product object is there but contains error status
            product.setStatus(BaseEntity.Status.NETWORK_ERROR);
        }
        return product;
    }

    public Product updateProductStockDetails(Product stockInfo, Product product){
        // A stock response with errors is ignored, and the product comes back unchanged, status
        // included.
        if(stockInfo.getErrors().isEmpty()) {
            mergeStockInfo(product, stockInfo);
        }
        return product;
    }

    private void mergeStockInfo(Product product, Product stockInfo) {
        for(ProductItem item:product.getItems()){
            // indexOf matches by ProductItem's equals, so items missing from the stock response
            // keep their old stock.
            int index = stockInfo.getItems().indexOf(item);
            if(index != -1){
                ProductItem newItem = stockInfo.getItems().get(index);
                item.updateStockDetails(newItem);
            }
        }
        product.updateStockDetails(stockInfo);
        updateItemTypeAndAvailability(product);
        product.setStatus(BaseEntity.Status.OKAY);
    }

    private void updateItemTypeAndAvailability(Product oldDetail) {
        // Clearing first lets merges repeat without appending duplicates. Unlike
        // setItemTypeForProduct, null type values are added, so both lists stay as long as the
        // item list.
        oldDetail.getItemTypeValueList().clear();
        oldDetail.getItemStockAvailableList().clear();
        for(ProductItem itemDetail:oldDetail.getItems()){
            oldDetail.getItemTypeValueList().add(itemDetail.getTypeValue());
            oldDetail.getItemStockAvailableList().add(itemDetail.getStockQuantity());
        }
    }

    /**
     * Initializes the item Type and Item Stock Availability related details
     * By adding all the information of each item into list
     */
    public static void setItemTypeForProduct(Product product)
    {
        List<ProductItem> productItemList = product.getItems();
        List<String> productItemTypeList = product.getItemTypeValueList();
        List<Integer> productItemStockList = product.getItemStockAvailableList();

        // Appends without clearing, so calling this twice on one product doubles the entries. A
        // null type is skipped, which can leave the type list shorter than the stock list.
        for (ProductItem itemDetail:productItemList)
        {
            if (itemDetail.getTypeValue() != null)
            {
                productItemTypeList.add(itemDetail.getTypeValue());
            }

            productItemStockList.add(itemDetail.getStockQuantity());
        }

        product.setItemTypeValueList(productItemTypeList);
        product.setItemStockAvailableList(productItemStockList);

        setDescriptionDetails(product);

    }

    private static void setDescriptionDetails(Product product) {
        // Comparison is on the lowercased, trimmed text, so "  Not Available. " becomes empty; any
        // other text is kept as is.
        String notAvailable = "not available";
        String notAvailable1 = "not available.";
        if(product.getDescriptionHtmlText().toLowerCase().trim().equals(notAvailable) ||
                product.getDescriptionHtmlText().toLowerCase().trim().equals(notAvailable1)) {
            product.setDescriptionHtmlText("");
        }

        if(product.getSpecificationHtmlText().toLowerCase().trim().equals(notAvailable) ||
                product.getSpecificationHtmlText().toLowerCase().trim().equals(notAvailable1)) {
            product.setSpecificationHtmlText("");
        }

        if(product.getFreebie().toLowerCase().trim().equals(notAvailable) ||
                product.getFreebie().toLowerCase().trim().equals(notAvailable1)) {
            product.setFreebie("");
        }
    }

}
