/*
 * Holds one catalog product as parsed from JSON by Gson through the @SerializedName keys, plus
 * values that other code sets afterwards, and derives display data from them. The image getters
 * choose among the mobile, large and medium URL lists in a fixed order of preference and clean the
 * chosen list in place. The per-item variants do the same for a ProductItem picked by index from
 * the items list. updateStockDetails refreshes prices, tax and quantity from a newer Product, and
 * convertToTempPDPProduct copies a summary into an IntermediateProduct. Most reference fields
 * start as empty strings, empty lists or fresh objects, so their getters return non-null values
 * unless a null is written over them.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.common.PromoType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Product extends BaseEntity {

    @SerializedName("categoryId")
    private String mCategoryId = "";

    @SerializedName("productId")
    private String mId = "";

    @SerializedName("productTitle")
    private String mTitle = "";

    @SerializedName("imageUrl")
    private String mImageUrl = "";

    @SerializedName("discount")
    private int mDiscount;

    @SerializedName("mrp")
    private int mMrp;

    @SerializedName("basePrice")
    private int mSellingPrice;

    @SerializedName("promoDesc")
    private String mPromoDesc = "";

    @SerializedName("productFreebie")
    private String mFreebie = "";

    @SerializedName("shippingInterval")
    private String mShippingInterval;

    private ProductDealProperties mDealProperties = new ProductDealProperties();

    @SerializedName("mComProductLaunchData")
    private ProductlaunchData mLaunchData = new ProductlaunchData();

    private TvShowProperties mTvShowProperties = new TvShowProperties();

    @SerializedName("isTsv")
    private boolean mTSV;

    @SerializedName("videoUrl")
    private String mVideoUrl = "";

    private ImageProperty mImageProperty = new ImageProperty();

    @SerializedName("items")
    private List<ProductItem> mItems = new ArrayList<>();

    @SerializedName("reviewData")
    private RatingAndReviewDetail mReviewAndRatingDetails = new RatingAndReviewDetail();

    @SerializedName("promoCoupon")
    private PromoCoupon mPromoCoupon = new PromoCoupon();

    @SerializedName("mobileVideo")
    private boolean mMobileVideoAvailable;

    @SerializedName("taxInfo")
    private TaxDetails mTaxDetails = new TaxDetails();

    @SerializedName("shipmentCharge")
    private int mShippingCharge;

    @SerializedName("availableQuantity")
    private int mAvailableQuantity;

    @SerializedName("description")
    private String mDescriptionHtmlText = "";

    @SerializedName("itemType")
    private String mItemType = "";

    @SerializedName("keyFeatures")
    private String mKeyFeatureHtmlText = "";

    @SerializedName("specifications")
    private String mSpecificationHtmlText = "";

    @SerializedName("largeImageList")
    private List<String> mLargeImageUrlList = new ArrayList<>();

    @SerializedName("mediumImageList")
    private List<String> mMediumImageUrlList = new ArrayList<>();

    @SerializedName("baseCategory")
    private String mBaseCategory = "";

    /**
     * Gates the mobile image list: when true, getImageUrl and every image-list getter read
     * mobileImageList ahead of the large and medium lists.
     */
    @SerializedName("mobileImage")
    @Deprecated
    private boolean mMobileImageAvailable;

    @SerializedName("mobileImageList")
    @Deprecated
    private List<String> mobileImageList = new ArrayList<>();

    @SerializedName("inStock")
    private boolean mInStock;

    /**
     * These two lists are filled only through their setters; their getters hand back a new empty
     * list instead of null if a setter stored null.
     */
    private List<String> mItemTypeValueList = new ArrayList<>();
    private List<Integer> mItemStockAvailableList = new ArrayList<>();

    @SerializedName("sizeChart")
    private String mSizeChart = "";

    @SerializedName("seller")
    private SellerDetails mSellerDetails = new SellerDetails();

    @SerializedName("tsvInfos")
    private List<TSVInfo> mTvsInfoList = new ArrayList<>();

    @SerializedName("persuasionElements")
    private ProductPersuasionDetail mPersuasionDetail = new ProductPersuasionDetail();

    @SerializedName("metaData")
    private ProductMetaData mMetaData = new ProductMetaData();

    @SerializedName("isLPG")
    private boolean isLPG = false;

    /**
     * Labels for the kinds of choice an item offers; getValue and toString both return the label,
     * so SIZE prints as "Size" and NOITEM prints as "NOITEM".
     */
    public enum ProductItemType {
        COLOUR("Colour"),
        SIZE("Size"),
        NOITEM("NOITEM"),
        CUSTOM("Custom");

        String value;

        ProductItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }


    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String value) {
        mCategoryId = value;
    }

    /**
     * Writes the same field that getTitle returns.
     */
    public void setCategoryTitle(String value) {
        mTitle = value;
    }

    public int getDiscount() {
        return mDiscount;
    }

    public String getId() {
        return mId;
    }

    public int getMrp() {
        return mMrp;
    }

    public int getSellingPrice() {
        return mSellingPrice;
    }

    public String getShippingInterval() {
        return mShippingInterval;
    }

    public boolean isMobileImageAvailable() {
        return mMobileImageAvailable;
    }

    public boolean isMobileVideoAvailable() {
        return mMobileVideoAvailable;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPromoDesc() {
        return mPromoDesc;
    }

    /**
     * Trims surrounding whitespace on each read; the stored value keeps it.
     */
    public String getFreebie() {
        return mFreebie.trim();
    }

    public void setFreebie(String productFreebie) {
        mFreebie = productFreebie;
    }

    public ProductDealProperties getDealProperties() {
        return mDealProperties;
    }

    public void setDealProperties(ProductDealProperties dealProperties) {
        mDealProperties = dealProperties;
    }

    public ProductlaunchData getLaunchData() {
        return mLaunchData;
    }

    public TvShowProperties getTvShowProperties() {
        return mTvShowProperties;
    }

    public void setTvShowProperties(TvShowProperties tvShowProperties) {
        mTvShowProperties = tvShowProperties;
    }

    public boolean isTSV() {
        return mTSV;
    }

    /**
     * Keeps only the last "/" segment: "media/clips/abc123" gives "abc123" and an empty URL gives
     * "" because split returns one empty piece. A URL made only of slashes splits into an empty
     * array, which the length check turns into "".
     */
    public String getVideoUrl() {
        String[] video = mVideoUrl.split("/");
        return (video.length != 0) ? video[video.length - 1] : "";
    }

    public ImageProperty getImageProperty() {
        return mImageProperty;
    }

    public void setImageProperty(ImageProperty imageProperty) {
        mImageProperty = imageProperty;
    }

    public List<ProductItem> getItems() {
        return mItems;
    }

    public RatingAndReviewDetail getReviewAndRatingDetails() {
        return mReviewAndRatingDetails;
    }

    public PromoCoupon getPromoCoupon() {
        return mPromoCoupon;
    }

    public void setPromoCoupon(PromoCoupon promoCoupon) {
        mPromoCoupon = promoCoupon;
    }

    /**
     * Copies discount, MRP and selling price, and takes the other product's TaxDetails reference,
     * so both products then share one tax object.
     */
    void updateInventoryDetails(Product newDetails) {
        this.mDiscount = newDetails.getDiscount();
        this.mMrp = newDetails.getMrp();
        this.mSellingPrice = newDetails.getSellingPrice();
        this.mTaxDetails = newDetails.getTaxDetails();
    }

    public TaxDetails getTaxDetails() {
        return mTaxDetails;
    }

    public int getShippingCharge() {
        return mShippingCharge;
    }

    /**
     * Runs the inventory copy first, then takes the available quantity. The inStock flag is not
     * copied, so isInStock still reports true at quantity zero if the flag was set.
     */
    public void updateStockDetails(Product newDetail) {
        this.updateInventoryDetails(newDetail);
        mAvailableQuantity = newDetail.getAvailableQuantity();
    }

    public String getDescriptionHtmlText() {
        return mDescriptionHtmlText;
    }

    public String getItemType() {
        return mItemType;
    }

    public void setItemType(String productItemType) {
        mItemType = productItemType;
    }

    public String getKeyFeatureHtmlText() {
        return mKeyFeatureHtmlText;
    }

    public String getSpecificationHtmlText() {
        return mSpecificationHtmlText;
    }

    public List<String> getLargeImages() {
        return mLargeImageUrlList;
    }

    public List<String> getMediumImages() {
        return mMediumImageUrlList;
    }

    public int getAvailableQuantity() {
        return mAvailableQuantity;
    }

    public String getBaseCategory() {
        return mBaseCategory;
    }

    @Deprecated
    public List<String> getMobileImages() {
        return mobileImageList;
    }

    public List<String> getItemTypeValueList() {
        return mItemTypeValueList == null ? new ArrayList<String>() : mItemTypeValueList;
    }

    public void setItemTypeValueList(List<String> itemTypeValueList) {
        mItemTypeValueList = itemTypeValueList;
    }

    public List<Integer> getItemStockAvailableList() {
        return mItemStockAvailableList != null ? mItemStockAvailableList : new ArrayList<Integer>();
    }

    public void setItemStockAvailableList(List<Integer> itemStockAvailableList) {
        this.mItemStockAvailableList = itemStockAvailableList;
    }

    public void setDescriptionHtmlText(String descriptionHtmlText) {
        mDescriptionHtmlText = descriptionHtmlText;
    }

    public void setSpecificationHtmlText(String specificationHtmlText) {
        mSpecificationHtmlText = specificationHtmlText;
    }

    public String getSizeChart() {
        return mSizeChart;
    }

    public SellerDetails getSellerDetails() {
        return mSellerDetails;
    }

    public List<TSVInfo> getTsvInfoList() {
        return mTvsInfoList != null ? mTvsInfoList : new ArrayList<TSVInfo>();
    }

    public ProductPersuasionDetail getPersuasionDetail() {
        return mPersuasionDetail;
    }

    /**
     * Uses the direct image URL when it is non-empty. Otherwise it takes the first mobile image if
     * the mobile flag is set, else the first medium image. It returns "" when all of these are
     * absent.
     */
    public String getImageUrl() {
        String imageUrl = mImageUrl;

        if (imageUrl.isEmpty()) {
            if (isMobileImageAvailable()) {
                imageUrl = mobileImageList.get(0);
            } else if (!mMediumImageUrlList.isEmpty()) {
                imageUrl = mMediumImageUrlList.get(0);
            }
        }
        return imageUrl;
    }

    public ProductMetaData getMetaData() {
        return mMetaData;
    }

    /**
     * Preference order is mobile (converted to _2x names), then large, then medium. As a last
     * resort it returns a one-element list holding getImageUrl, which is not cleaned and may be
     * "".
     */
    public List<String> getFullScreenImages() {
        List<String> images;
        if (isMobileImageAvailable()) {
            images = getDoubleSizedMobileImages(cleanList(getMobileImages()));
        } else if (!getLargeImages().isEmpty()) {
            images = cleanList(getLargeImages());
        } else if (!getMediumImages().isEmpty()) {
            images = cleanList(getMediumImages());
        } else {
            images = new ArrayList<>();
            images.add(getImageUrl());
        }
        return images;
    }

    /**
     * Removes every null and every "" from the list it is given and returns that same list, so the
     * product's own list is changed as a side effect of any image getter that calls it.
     */
    private List<String> cleanList(List<String> images) {
        images.removeAll(Collections.singleton(null));
        images.removeAll(Collections.singleton(""));
        return images;
    }

    /**
     * Splits each URL on every dot and rebuilds it from only the first two pieces: "img/shoe.jpg"
     * becomes "img/shoe_2x.jpg".
     */
    private List<String> getDoubleSizedMobileImages(List<String> mobileImages) {
        List<String> largeImagesList = new ArrayList<>();
        for (String s : mobileImages) {
            String[] temp = s.split("\\.");
            largeImagesList.add(temp[0] + "_2x" + "." + temp[1]);
        }
        return largeImagesList;
    }

    /**
     * Follows the same order as getFullScreenImages for the item at index, but returns an empty
     * list when the item has no images. An index outside the items list makes get throw
     * IndexOutOfBoundsException.
     */
    public List<String> getFullScreenImagesForItem(int index) {
        ProductItem item = getItems().get(index);
        List<String> images;
        if (item.isMobileImageAvailable()) {
            images = getDoubleSizedMobileImages(cleanList(item.getMobileImageList()));
        } else if (!item.getLargeImageUrlList().isEmpty()) {
            images = cleanList(item.getLargeImageUrlList());
        } else if (!item.getMediumImageUrlList().isEmpty()) {
            images = cleanList(item.getMediumImageUrlList());
        } else {
            images = new ArrayList<>();
        }

        return images;
    }

    /**
     * Unlike the full-screen list, this prefers medium over large. The fallback single-image list
     * is cleaned, so an empty image URL yields an empty list rather than [""].
     */
    public List<String> getNormalImages() {
        List<String> list;
        if (isMobileImageAvailable()) {
            list = cleanList(getMobileImages());
        } else if (!getMediumImages().isEmpty()) {
            list = cleanList(getMediumImages());
        } else if (!getLargeImages().isEmpty()) {
            list = cleanList(getLargeImages());
        } else {
            List<String> imageList = new ArrayList<>();
            imageList.add(getImageUrl());
            list = cleanList(imageList);
        }
        return list;
    }

    /**
     * Item gallery order is mobile, then medium, then large, otherwise an empty list. The index
     * rule is the same as in getFullScreenImagesForItem.
     */
    public List<String> getGalleryImagesForItem(int index) {
        ProductItem item = getItems().get(index);

        return (item.isMobileImageAvailable()) ?
                cleanList(item.getMobileImageList()) :
                (!item.getMediumImageUrlList().isEmpty() ? cleanList(item.getMediumImageUrlList()) :
                        (!item.getLargeImageUrlList().isEmpty() ? cleanList(item.getLargeImageUrlList()) : new ArrayList<String>()));
    }

    /**
     * True when either the counted quantity is positive or the server flag says in stock; quantity
     * 0 with inStock true still gives true.
     */
    public boolean isInStock() {
        return (mAvailableQuantity > 0 || mInStock);
    }

    /**
     * Builds a reduced product for another screen. The discount becomes text (15 gives "15"), the
     * launch type is passed by its enum name, and the deal properties object is shared, not
     * copied. Promo type, sort key, filters, type filter and keyword are reset to neutral values.
     */
    public IntermediateProduct convertToTempPDPProduct() {
        IntermediateProduct intactProduct = new IntermediateProduct();
        intactProduct.setProductTitle(this.getTitle());
        intactProduct.setProductImageUrl(this.getImageUrl());
        intactProduct.setProductMrp(getMrp());
        intactProduct.setProductPrice(getSellingPrice());
        intactProduct.setDiscount(String.valueOf(getDiscount()));
        intactProduct.setCategoryId(this.getCategoryId());
        intactProduct.setCuponCode(this.getDealProperties().getCouponCode());
        intactProduct.setRemainTime(this.getDealProperties().getRemainingDetailedEndStartTime());
        intactProduct.setDealTimeBoxed(this.getDealProperties().isDealTimeBoxed());
        intactProduct.setProductLaunchType(this.getLaunchData().getProductLaunchType().name());
        intactProduct.setProductLaunchMessage(this.getLaunchData().getProductLaunchMessage());
        intactProduct.setDealProperties(getDealProperties());
        intactProduct.setPromoType(PromoType.NOT_PROMO);
        intactProduct.setSortFieldKey("");
        intactProduct.setFilterList(new ArrayList<>());
        intactProduct.setTypeFilter("");
        intactProduct.setSuggestedKeyword("");
        // Relies on the review data and its rating details being non-null; the field default
        // provides this unless JSON supplied null.
        intactProduct.setRating(this.getReviewAndRatingDetails().getRatingDetails().getRatingValue());
        return intactProduct;
    }

    public boolean isLPG() {
        return isLPG;
    }
}
