/*
 * Carries the result of resolving a deep link: the kind of target, the entity parsed for that
 * kind, and a search keyword. Through BaseEntity it also carries a status and an error list.
 */
package com.drararen.mall.deeplink;

import com.drararen.mall.entities.BaseEntity;

/**
 * Contains the deep link response and the response type.
 */
public class DeepLinkData extends BaseEntity {

    private DataType mType;
    private BaseEntity mData;
    private String searchKeyword;

    public enum DataType {
        NONE,
        PDP,
        SEARCH,
        HS18_OFFERS,
        CLEARANCE,
        PRODUCT_PROMO,
        CATEGORY
    }

    /**
     * Default state is type NONE, an empty keyword and null data; the parser returns this object
     * when it cannot build a result.
     */
    public DeepLinkData() {
        mType = DataType.NONE;
        searchKeyword = "";
    }

    public DeepLinkData(DataType type, BaseEntity data, String searchKey) {
        mType = type;
        mData = data;
        searchKeyword = searchKey;
    }

    public DataType getType() {
        return mType;
    }

    public BaseEntity getData() {
        return mData;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
