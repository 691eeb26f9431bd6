/*
 * Maps each kind of server response to its entity type. Most methods pass the HttpResponse and a
 * target class to the shared ParserHelper.parseResponse, which returns an instance whose status
 * reflects the HTTP status, a Gson failure or errors listed in the body. A few methods do extra
 * work after that call: parseOrderItem runs CustomOrderItemParser to fill EMI extra charges, and
 * parseRefreshableData sets the item type of every deal product through ProductParser. Product and
 * autocomplete parsing go to ProductParser and SearchParser, and deep links go to
 * DeepLinkingParser. One instance, built when the class loads, is shared through getInstance
 * together with its three helper parsers.
 */
package com.drararen.mall.services.parser;

import com.drararen.mall.deeplink.DeepLinkData;
import com.drararen.mall.deeplink.DeepLinkingParser;
import com.drararen.mall.entities.Address;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CartCountResponse;
import com.drararen.mall.entities.CartResponse;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.City;
import com.drararen.mall.entities.CustomerCareDetails;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealDetail;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.GeneralRequestResponse;
import com.drararen.mall.entities.GeoLocationCollection;
import com.drararen.mall.entities.InstaCouponDetails;
import com.drararen.mall.entities.LiveTvStreamData;
import com.drararen.mall.entities.MergeVerifyResponse;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.MyReviews;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.OrderCancelRequestResponse;
import com.drararen.mall.entities.PDPPaymentOptions;
import com.drararen.mall.entities.PhoneNumberResponse;
import com.drararen.mall.entities.PincodeLocationCollection;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductReviewed;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.RatingAndReviewDetail;
import com.drararen.mall.entities.RefreshedData;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.entities.StartupDataWrapper;
import com.drararen.mall.entities.SuccessResponse;
import com.drararen.mall.entities.TvChannelDataWrapper;
import com.drararen.mall.entities.TvSchedule;
import com.drararen.mall.entities.UserAddressDetails;
import com.drararen.mall.entities.UserBillingAddressDetail;
import com.drararen.mall.entities.UserFullDetail;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.entities.VerifyOrderData;
import com.drararen.mall.entities.WishList;
import com.drararen.mall.entities.WishListResponse;
import com.drararen.mall.entities.WishlistCartCollectionWrapper;
import com.drararen.mall.services.http.HttpResponse;

import java.util.List;

/**
 * This class provides the methods to parse HTTP responses into entities.
 */
public class ParserService {
    /**
     * Instance of this class.
     */
    private static ParserService sInstance = new ParserService();

    /**
     * mProductParser of the {@link ProductParser} type.
     */
    private ProductParser mProductParser = new ProductParser();

    /**
     * mParserHelper of the {@link ParserHelper} type.
     */
    private ParserHelper mParserHelper = new ParserHelper();

    /**
     * mSearchParser of the {@link SearchParser} type.
     */
    private SearchParser mSearchParser = new SearchParser();

    /**
     * Get a instance of this class.
     *
     * @return sInstance
     */
    public static ParserService getInstance() {
        // The instance is created in the static initializer, so there is no lazy creation and
        // every caller gets the same object and the same helper parsers.
        return sInstance;
    }

    /**
     * Private constructor to ensure only one instance of the class is made.
     */
    private ParserService() {

    }


    /**
     * Converting literally any object into a GSON string
     *
     * @param object the object to be converted
     * @return GSON representation in a string format
     */
    public String convertToGson(Object object) {
        // Any exception during Gson serialization is swallowed, and an empty string is returned in
        // its place.
        return mParserHelper.convertToGson(object);
    }

    public CategoryDetails parseProductList(HttpResponse httpResponse) {
        // A non-OKAY HTTP status gives an empty CategoryDetails carrying that status. A body Gson
        // can't read gives DATA_ERROR, a body that lists errors gives SERVER_ERROR, and anything
        // else gives OKAY.
        return mParserHelper.parseResponse(httpResponse, CategoryDetails.class);
    }

    public UserResponse parseSignInResponse(HttpResponse httpResponse) {
        // If the body lists error code 30018, 30019 or INVALID_USER_ID, ParserHelper replaces the
        // whole error list with one INVALID_USER session-expired error and sets SERVER_ERROR.
        return mParserHelper.parseResponse(httpResponse, UserResponse.class);
    }

    public SuccessResponse parseSuccessResponse(HttpResponse httpResponse) {
        // Failures come back as a status on the returned entity, not as thrown parse exceptions.
        return mParserHelper.parseResponse(httpResponse, SuccessResponse.class);
    }

    public UserResponse parseSignUpResponse(HttpResponse httpResponse) {
        // This uses the same UserResponse type as parseSignInResponse, so sign-up errors are
        // remapped in the same way.
        return mParserHelper.parseResponse(httpResponse, UserResponse.class);
    }

    public Order parseQuickCartResponse(HttpResponse httpResponse) {
        // Parses into an Order without the EMI extra-charge pass that parseOrderItem adds.
        return mParserHelper.parseResponse(httpResponse, Order.class);
    }

    /**
     * @param httpResponse
     * @return {@link CartResponse} instance
     * @see CartResponse
     */
    public CartResponse parseCartResponse(HttpResponse httpResponse) {
        return mParserHelper.parseResponse(httpResponse, CartResponse.class);
    }

    /**
     * Converts GSON string into the corresponding Java Object.
     *
     * @param httpResponse
     * @return {@link CartCountResponse} instance
     * @see CartCountResponse
     */
    public CartCountResponse parseCartCountResponse(HttpResponse httpResponse) {
        // Example: when the HttpResponse status isn't OKAY, the body is never read. A new
        // CartCountResponse is made through its no-arg constructor and given that status. If
        // reflective creation fails, null is returned.
        return mParserHelper.parseResponse(httpResponse, CartCountResponse.class);
    }

    /**
     * @param httpResponse
     * @return {@link Product} instance
     * @see Product
     */
    public Product getProduct(HttpResponse httpResponse) {
        // Product parsing, including its status handling, is done entirely by ProductParser.
        return mProductParser.getProduct(httpResponse);
    }

    public Product updateProductStockDetails(Product stockInfo, Product productDetail) {
        // Merges the stock details into the product detail through ProductParser, which decides
        // which object is returned.
        return mProductParser.updateProductStockDetails(stockInfo, productDetail);
    }

    public Order parseOrderItem(HttpResponse httpResponse) {
        // parseResponse runs first, so status and errors are already set before the EMI pass reads
        // the raw body again.
        Order orderItem = mParserHelper.parseResponse(httpResponse, Order.class);
        // Each error whose code isn't INVALID_USER triggers one getData pass over the same body,
        // so two server errors mean two passes. A session-expired result has already been remapped
        // to a single INVALID_USER error and skips the pass.
        if (orderItem.getErrors().size() > 0) {
            for (ResponseError error : orderItem.getErrors()) {
                if (!error.getErrorCode().equals(BaseEntity.Status.INVALID_USER.name())) {
                    CustomOrderItemParser customOrderItemParser = new CustomOrderItemParser();
                    orderItem = customOrderItemParser.getData(orderItem,
                            httpResponse);
                }
            }
        } else {
            // An order with an empty error list always gets the EMI extra-charge pass.
            CustomOrderItemParser customOrderItemParser = new CustomOrderItemParser();
            orderItem = customOrderItemParser.getData(orderItem, httpResponse);
        }
        // getData returns the Order it was given, so this is the parsed entity with charges filled
        // in as far as the JSON walk got.
        return orderItem;
    }

    public UserAddressDetails parseUserAddressDetails(HttpResponse httpResponse) {
        // Same status rules as parseResponse, applied to the shipping address details.
        return mParserHelper.parseResponse(httpResponse, UserAddressDetails.class);
    }

    public UserBillingAddressDetail parseUserBillingAddressDetail(HttpResponse httpResponse) {
        return mParserHelper.parseResponse(httpResponse, UserBillingAddressDetail.class);
    }

    public UserFullDetail parseUserFullDetail(HttpResponse httpCustomResponse) {
        // The parameter name differs, but handling is identical to the other parseResponse
        // delegations.
        return mParserHelper.parseResponse(httpCustomResponse, UserFullDetail.class);
    }

    public Address parseAddress(HttpResponse httpResponse) {
        return mParserHelper.parseResponse(httpResponse, Address.class);
    }

    @SuppressWarnings("unchecked")
    public CategoryDetails parserSearchResultByKeyword(
            HttpResponse response) {
        // Keyword search shares CategoryDetails with parseProductList, so results arrive in the
        // same shape as a category listing.
        return mParserHelper.parseResponse(response, CategoryDetails.class);
    }

    public GeoLocationCollection parseGeoLocation(HttpResponse httpResponse) {
        // GeoLocationService calls this only after checking for OKAY status, so on that path the
        // error-status branch of parseResponse isn't reached.
        return mParserHelper.parseResponse(httpResponse, GeoLocationCollection.class);
    }

    public PincodeLocationCollection parsePinLocation(HttpResponse httpResponse) {
        // GeoLocationService appends the pincode to the URL and calls this only after an OKAY
        // status check.
        return mParserHelper.parseResponse(httpResponse, PincodeLocationCollection.class);
    }

    public List<City> parseCityList(String httpResponse) {
        // Takes the raw body string rather than an HttpResponse, so no status is involved. A
        // JsonParseException is printed, and an empty list is returned.
        return mParserHelper.getCityList(httpResponse);
    }

    /**
     * returns the paymentOptions
     *
     * @param httpResponse
     */
    public PDPPaymentOptions getPaymentOptions(HttpResponse httpResponse) {
        // Payment options for the product page follow the standard parseResponse status rules.
        return mParserHelper.parseResponse(httpResponse, PDPPaymentOptions.class);
    }

    /**
     * @param httpResponse
     * @return CustomerCareDetails
     */
    public CustomerCareDetails parseCustomerCareDetails(HttpResponse httpResponse) {
        return mParserHelper.parseResponse(httpResponse, CustomerCareDetails.class);
    }

    /**
     * This method parses the response from API and store entries in
     * {@link SearchResultByAutoComp} object and return it.
     *
     * @param response
     */
    @SuppressWarnings("unchecked")
    public SearchResultByAutoComp parserSearchResultByAutoComp(
            HttpResponse response) {
        // Autocomplete results are built by SearchParser rather than by the generic Gson path.
        return mSearchParser.getSearchResultByAutoComp(response);
    }

    public MyOrders parseMyOrders(HttpResponse httpResponse) {
        return mParserHelper.parseResponse(httpResponse, MyOrders.class);
    }

    public StartupDataWrapper parseStartupData(HttpResponse httpCustomResponse) {
        // Startup data gets no extra processing after parseResponse.
        StartupDataWrapper startUpData = mParserHelper.parseResponse(httpCustomResponse, StartupDataWrapper.class);
        return startUpData;
    }

    /**
     * This method parses the HTTP response for refreshable data to obtain the
     * RefreshedData object. It sets the item type of every deal product.
     *
     * @param httpCustomResponse
     */
    public RefreshedData parseRefreshableData(HttpResponse httpCustomResponse) {

        RefreshedData refreshedData = mParserHelper.parseResponse(httpCustomResponse, RefreshedData.class);
        List<Promotion> promotionList = refreshedData.getPromotions();
        // Walks promotions, then each promotion's deals, then each deal's variants, so every
        // variant's Product gets an item type. For example, 2 promotions with 3 deals of 2
        // variants each mean 12 setItemTypeForProduct calls.
        for (Promotion item : promotionList) {
            List<Deal> dealList = item.getDeals();
            for (Deal dealItem : dealList) {
                List<DealVariants> dealVariants = dealItem.getVariants();
                for (DealVariants variants : dealVariants) {
                    Product detail = variants.getProduct();
                    ProductParser.setItemTypeForProduct(detail);
                }

            }
        }
        // The entity from parseResponse is returned with its status as parseResponse set it.
        return refreshedData;
    }

    public TvChannelDataWrapper parseHomeLiveTvData(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, TvChannelDataWrapper.class);
    }

    public DealDetail getDeals(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, DealDetail.class);
    }

    public GeneralRequestResponse getRequestResponse(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, GeneralRequestResponse.class);
    }

    public TvSchedule parseTVProducts(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, TvSchedule.class);
    }

    /**
     * This method uses DeepLinkingParser class's parseResponse method to parse
     * http response.
     *
     * @param httpCustomResponse The object containing http request response to be
     *                           parsed.
     * @return The DeepLinkData object obtained after parsing httpCustomResponse.
     * @see DeepLinkingParser
     */
    public DeepLinkData getDeepLinkData(HttpResponse httpCustomResponse) {
        // Unlike the rest of the class, parsing here uses a static method on DeepLinkingParser,
        // not an instance held by this service.
        return DeepLinkingParser.parseResponse(httpCustomResponse);
    }

    public RatingAndReviewDetail getAllProductReview(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, RatingAndReviewDetail.class);
    }

    public Order parseOrderItems(HttpResponse httpCustomResponse) {
        // Unlike parseOrderItem, no CustomOrderItemParser pass runs, so the EMI charge maps are
        // left as Gson produced them.
        return mParserHelper.parseResponse(httpCustomResponse, Order.class);
    }

    public ProductReviewed isAlreadyReviewed(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, ProductReviewed.class);
    }

    public MyReviews getMyReviews(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, MyReviews.class);
    }

    public WishListResponse getWishListViewResponse(HttpResponse httpCustomResponse) {
        // The wish-list view response follows the standard parseResponse status rules.
        return mParserHelper.parseResponse(httpCustomResponse, WishListResponse.class);
    }

    public WishList getWishListResponseData(String gsonData) {
        // A raw JSON string has no HTTP status, so it is wrapped with OKAY to send parseResponse
        // down the Gson path. The resulting status then depends only on whether parsing succeeds
        // and whether the body lists errors.
        HttpResponse httpCustomResponse = new HttpResponse(gsonData, BaseEntity.Status.OKAY);
        return mParserHelper.parseResponse(httpCustomResponse, WishList.class);
    }

    public WishlistCartCollectionWrapper parseMoveToCartItem(HttpResponse httpCustomResponse) {
        // Moving wish-list items to the cart parses into a collection wrapper with the usual
        // status rules.
        return mParserHelper.parseResponse(httpCustomResponse, WishlistCartCollectionWrapper.class);
    }

    public LiveTvStreamData getLiveStreamUrl(HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse, LiveTvStreamData.class);
    }

    public List<Promotion> getChildPromotionList(String response) {
        // A JsonParseException gives an empty list. A List carries no status, so callers see
        // failure only as emptiness.
        return mParserHelper.getChildPromotionList(response);
    }

    public InstaCouponDetails getInstaCoupon(HttpResponse response) {
        // Uses its own rules instead of parseResponse. A non-OKAY HTTP status gives NETWORK_ERROR,
        // body errors give SERVER_ERROR without session-code remapping, and a Gson exception
        // returns a new InstaCouponDetails whose status is left unset.
        return mParserHelper.getInstaCouponDetails(response);
    }

    public List<Product> getInstaProductDetails(String response) {
        // Same list rules as getChildPromotionList: a JsonParseException gives an empty list.
        return mParserHelper.getInstaProductDetails(response);
    }

    public PhoneNumberResponse parsePhoneNumberResponse(HttpResponse customResponse) {
        return mParserHelper.parseResponse(customResponse,
                PhoneNumberResponse.class);
    }

    public GeneralRequestResponse parseOtpResponse(
            HttpResponse customResponse) {
        // OTP, reset-password, app-ID check, generate-OTP and email-invoice responses all parse
        // into GeneralRequestResponse, so they differ only in the endpoint the caller used.
        return mParserHelper.parseResponse(customResponse,
                GeneralRequestResponse.class);
    }

    public GeneralRequestResponse parseResetPwdResponse(
            HttpResponse customResponse) {
        return mParserHelper.parseResponse(customResponse,
                GeneralRequestResponse.class);
    }

    public UserProfile parseDefaultPhoneResponse(HttpResponse httpResponse) {
        // The default-phone response is read into a UserProfile through the usual status rules.
        return mParserHelper.parseResponse(httpResponse, UserProfile.class);
    }

    public GeneralRequestResponse parseCheckAppIDResponse(
            HttpResponse httpCustomResponse) {
        return mParserHelper.parseResponse(httpCustomResponse,
                GeneralRequestResponse.class);
    }

    /**
     * @param httpCustomResponse
     * @return {@link VerifyOrderData} entity of the order.
     */
    public VerifyOrderData parseVerificationRequired(HttpResponse httpCustomResponse) {
        // Whether an order needs verification arrives as a VerifyOrderData entity with the usual
        // status rules.
        return mParserHelper.parseResponse(httpCustomResponse, VerifyOrderData.class);
    }

    public GeneralRequestResponse parseGenerateOtpResponse(
            HttpResponse customResponse) {
        return mParserHelper.parseResponse(customResponse,
                GeneralRequestResponse.class);
    }

    /**
     * parse response of merge verify API.
     *
     * @param customResponse
     */
    public MergeVerifyResponse parseMergeVerifyResponse(HttpResponse customResponse) {
        // Merge-verify results use the same session-error remapping as the other parseResponse
        // calls.
        return mParserHelper.parseResponse(customResponse, MergeVerifyResponse.class);
    }

    /**
     * Parse email invoice call parsing from response {@link HttpResponse}
     *
     * @param customResponse
     */
    public GeneralRequestResponse parseEmailInvoiceResponse(
            HttpResponse customResponse) {
        return mParserHelper.parseResponse(customResponse,
                GeneralRequestResponse.class);
    }

    /**
     * parse response of order-cancellation API.
     *
     * @param customResponse
     */
    public OrderCancelRequestResponse parseOrderCancellationResponse(HttpResponse customResponse) {
        // Cancellation results are returned with the status set by parseResponse, so callers check
        // getStatus before reading the fields.
        return mParserHelper.parseResponse(customResponse,
                OrderCancelRequestResponse.class);
    }

}
