/*
 * Holds the sections of one JSON payload: cart count and amount, TV channel data, categories,
 * promotions, banner, helpline, saved-card display data, SMS templates, a grid, self-service
 * options, help text, merchandise categories, nested startup data and three plain strings. The
 * no-arg constructor pre-creates the helper objects, maps and lists, so those keys may be absent
 * without leaving nulls. The six-argument constructor sets only the cart, category, promotion,
 * contact and card values plus the help map. The tax and shipping labels are looked up in the help
 * text map.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartUpDetails extends BaseEntity {

    @SerializedName("cartCount")
    private int cartCount;

    /**
     * The only field with a setter, so channel data can be attached or replaced after parsing.
     */
    @SerializedName("scjTVChannelsData")
    private TvChannelData channelDataList;

    @SerializedName("categories")
    private List<Category> categories = new ArrayList<>();

    @SerializedName("promotions")
    private List<Promotion> promotionItems = new ArrayList<>();

    @SerializedName("fancyBanner")
    private FancyBanner fancyBanner;

    @SerializedName("telephone")
    private CallCenterNO helplineDetails;

    /**
     * Read from cartAmount as an int, with no currency or scale applied here.
     */
    @SerializedName("cartAmount")
    private int cartValue;

    @SerializedName("savedCardDispData")
    private ManageCardDisplayData manageCardDisplayData;

    /**
     * Templates keyed by name. The getter returns this same map, not a copy.
     */
    @SerializedName("smsTemplate")
    private HashMap<String, String> mSmsTemplate;

    @SerializedName("shopByGrid")
    private ShopByGrid shopByGrid;

    @SerializedName("selfServiceOptions")
    private List<SelfServiceOptions> selfServiceOptionsList;

    @SerializedName("helpText")
    private HashMap<String, String> mHelpTextMap;

    @SerializedName("merchandiseCategory")
    private List<MerchandiseCategory> merchandiseCategory;

    @SerializedName("scjStartupData")
    private StartUpDetailsSCJ startUpDetailsSCJ;

    @SerializedName("newArrivals")
    private String newArrivals;

    @SerializedName("hottestOffers")
    private String bestOffers;
    @SerializedName("tvOffers")
    private String tvOffers;


    public StartUpDetails() {
        manageCardDisplayData = new ManageCardDisplayData();
        helplineDetails = new CallCenterNO();
        mSmsTemplate = new HashMap<>();
        shopByGrid = new ShopByGrid();
        selfServiceOptionsList = new ArrayList<>();
        startUpDetailsSCJ = new StartUpDetailsSCJ();
        mHelpTextMap = new HashMap<>();
    }

    /**
     * Leaves the SMS templates, grid, self-service list, nested startup data, banner and channel
     * data null, so their getters return null on objects built this way.
     */
    public StartUpDetails(int cartCount, List<Category> items, List<Promotion> promotion, CallCenterNO contact,
                          int cartValue, ManageCardDisplayData manageCardDisplayData) {
        this.cartCount = cartCount;
        this.categories = items;
        this.promotionItems = promotion;
        this.helplineDetails = contact;
        this.cartValue = cartValue;
        this.manageCardDisplayData = manageCardDisplayData;
        mHelpTextMap = new HashMap<>();
    }

    public int getCartCount() {
        return cartCount;
    }

    public TvChannelData getChannelDataList() {
        return channelDataList;
    }

    public void setChannelDataList(TvChannelData channelDataList) {
        this.channelDataList = channelDataList;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Promotion> getPromotions() {
        return promotionItems;
    }

    public CallCenterNO getHelpLineDetails() {
        return helplineDetails;
    }

    public int getCartValue() {
        return cartValue;
    }

    public ManageCardDisplayData getManageCardDisplayData() {
        return manageCardDisplayData;
    }

    public HashMap<String, String> getSmsTemplate() {
        return mSmsTemplate;
    }

    public FancyBanner getFancyBanner() {
        return fancyBanner;
    }

    public List<SelfServiceOptions> getSelfServiceOptions() {
        return selfServiceOptionsList;
    }

    public StartUpDetailsSCJ getStartUpData() {
        return startUpDetailsSCJ;
    }

    /**
     * Returns "" when the help map is null or empty, and otherwise the taxLabel entry. That entry
     * is null if the key is absent, so a map holding only shippingChargeLabel makes this return
     * null.
     */
    public String getTaxLabel() {

        String stringToReturn = "";

        if (mHelpTextMap != null && mHelpTextMap.size() > 0)
            stringToReturn = mHelpTextMap.get("taxLabel");

        return stringToReturn;
    }

    /**
     * Same lookup as getTaxLabel but for shippingChargeLabel. It also returns null when a
     * non-empty map lacks the key.
     */
    public String getShippingChargeLabel() {

        String stringToReturn = "";

        if (mHelpTextMap != null && mHelpTextMap.size() > 0)
            stringToReturn = mHelpTextMap.get("shippingChargeLabel");

        return stringToReturn;
    }

    public String getBestOffers() {
        return bestOffers;
    }

    public String getNewArrivals() {
        return newArrivals;
    }

    public String getTvOffers() {
        return tvOffers;
    }
}
