/*
 * Home-screen entry that pairs an id and name with an image and, optionally, promotion settings.
 * The shorter constructors chain into the full one. They fill in a default image, a non-promotion
 * flag and a fresh PromoConfig, so image and config are not null unless the caller passes null.
 */
package com.drararen.mall.entities;

public class HomeItem {

    private String mId;
    private String mName;
    private boolean mIsPromotion;
    private ImageProperty mImageProperty;
    private final PromoConfig mPromotConfig;

    public HomeItem(String id, String name) {
        this(id,name,new ImageProperty());
    }

    public HomeItem(String id, String name, ImageProperty imageProperty) {
        this(id,name,imageProperty,false,new PromoConfig());
    }

    public HomeItem(String id, String name, ImageProperty imageProperty, boolean isPromotion, PromoConfig promoConfig) {
        mId = id;
        mName = name;
        mImageProperty = imageProperty;
        mIsPromotion = isPromotion;
        mPromotConfig = promoConfig;

    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public ImageProperty getImageProperty() {
        return mImageProperty;
    }

    public boolean IsPromotion() {
        return mIsPromotion;
    }


    public PromoConfig getPromoConfig() {
        return mPromotConfig;
    }

    /**
     * Builds a new Promotion from the stored config on each call.
     */
    public Promotion convertToPromotionItem() {
        return new Promotion(mPromotConfig);
    }
}
