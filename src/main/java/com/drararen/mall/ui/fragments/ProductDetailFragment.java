/*
 * Shows one product's detail page inside the host HomeActivity and drives its purchase actions. It
 * first fills the header views from a lightweight IntermediateProduct, then loads the full Product
 * from cache or network through ProductController. Results arrive on another thread, are posted to
 * the UI thread, stored in mProduct by updateProduct and pushed to the registered
 * ProductObservers. The user picks a variant through SelectOptionDialog, which sets the shared
 * index mSelectedOption; the buy, add-to-cart and notify-me paths all read it together with
 * mNotifyMode and isAddToCart. onAttach must run before onActivityCreated, which calls initFields,
 * initLayoutViews and displayProductData in that order.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drararen.mall.R;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.analytics.EventPublisher;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.cart.CartController;
import com.drararen.mall.cart.CartStartSource;
import com.drararen.mall.checkout.CheckoutActivity;
import com.drararen.mall.checkout.CheckoutFeature;
import com.drararen.mall.common.DealLaunchType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Cart;
import com.drararen.mall.entities.IntermediateProduct;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.ProductDealProperties;
import com.drararen.mall.entities.ProductItem;
import com.drararen.mall.entities.ProductMetaData;
import com.drararen.mall.entities.ProductPersuasionDetail;
import com.drararen.mall.entities.ProductlaunchData;
import com.drararen.mall.entities.PromoCoupon;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.entities.TaxDetails;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.LoginActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.adapters.PDPContentAdapter;
import com.drararen.mall.ui.adapters.RecentListAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.components.ClickToCallDialog;
import com.drararen.mall.ui.components.FreebieHandler;
import com.drararen.mall.ui.components.HelpDialog;
import com.drararen.mall.ui.components.PDPDescription;
import com.drararen.mall.ui.components.PdpGalleryHandler;
import com.drararen.mall.ui.components.PdpPincodeHandler;
import com.drararen.mall.ui.components.PincodeProvider;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.SelectOptionDialog;
import com.drararen.mall.ui.components.SingleButtonCustomDialog;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.ui.controllers.ProfileActivityController;
import com.drararen.mall.utils.DeviceUtils;
import com.drararen.mall.utils.MathUtils;
import com.drararen.mall.utils.ResourceUtils;
import com.drararen.mall.utils.UiHelper;
import com.drararen.mall.utils.Utils;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailFragment extends Fragment {
    /**
     * Prefix of the HTML promo line that updateDealDetails builds for an upcoming deal.
     */
    private static final String UPCOMING_DEAL_MSG = "Sale price ";
    /**
     * Quantity sent with every quick-buy and add-to-cart request; tracked event values are the
     * selling price times this count.
     */
    private static final int DEFAULT_ITEM_COUNT_TO_BUY = 1;
    /**
     * Sentinel for mSelectedOption meaning no variant is chosen; several checks compare against
     * the literal -1, which must stay equal to this value.
     */
    private static final int NO_OPTION_SELECTED = -1;
    /**
     * Values for mSelectActionType: UPDATE_VIEW only refreshes the page after a choice, while
     * BUY_NOW continues into a purchase or a notify request once the dialog returns.
     */
    private static final int OPTION_SELECT_ACTION_UPDATE_VIEW = 0;
    private static final int OPTION_SELECT_ACTION_BUY_NOW = 1;
    /**
     * Drives the flash-sale displays, the sale end timer and the cart start source; it stays
     * PDP_LIST_VIEW unless bindIntermediateDetails reads a type from the arguments.
     */
    private CategoryItemAdapter.CategoryType mCategoryAdapterViewType = CategoryItemAdapter.CategoryType.PDP_LIST_VIEW;
    /**
     * True when the product cannot be bought because it has no stock or is forthcoming; the buy
     * button then reads notify me and registers a stock alert instead of buying. Only
     * updateBuyableStatus sets it.
     */
    private boolean mNotifyMode;
    private Button mBuyNowButton;
    private Button mAddToCartButton;
    private Cart mCart;
    private String mCartId;
    private SingleButtonCustomDialog mErrorAddToCartDialog;
    private CartController mCartController;
    /**
     * Set by the two launch-type methods and read by updateBuyableStatus, so it must be assigned
     * before the stock status is recomputed.
     */
    private boolean mProductForthcoming;
    private Product mProduct;
    /**
     * Index into both mProduct.getItems() and getItemTypeValueList(); the two lists are used as if
     * aligned by position.
     */
    private int mSelectedOption = NO_OPTION_SELECTED;
    private TypeOptionSelectListenerImpl mTypeOptionSelectListenerImpl = new TypeOptionSelectListenerImpl();
    private ClickListenerImpl mClickListenerImpl = new ClickListenerImpl();
    private ItemClickListenerImpl mItemClickListenerImpl = new ItemClickListenerImpl();
    String mPromoCode = "";
    private View mPromoOfferContainer;
    private View mPromoContainerView;
    private TextView mProductTitleText;
    private TextView mProductCode;
    private TextView mSellingPrice;
    private TextView mOriginalPriceTv;
    private TextView mDiscountPrice;
    private TextView mShippingChargeTv;
    private TextView mShowTaxText;
    private ExpandableListView mExpandableListView;
    private TextView mProductLaunchMessageTv;
    private View mPdpProgressBar;
    private LinearLayout mDescriptionLayout;
    private WebView mDescriptionWebView;
    private TextView mStockTv;
    private TextView mProductBuyingInfoTv;
    private View mPromoView;
    private TextView mPromoText;
    private TextView mSelectOptionHeader;
    private TextView mSelectOptionValue;
    private ImageView mSelectOptionIcon;
    private View mOptionsButton;
    private TextView mProductSaleEndTime;
    private String mProductSocialShareDetails;
    private String mProductPromoDesc;
    private String mUpcomingDealPromoDesc;
    private ImageView mPDPOrderByPhone;
    private ProgressDialog mProgressDialog;
    /**
     * Records which button started the flow: true for add to cart, false for buy now. It is read
     * later, after the option dialog closes, by TypeOptionSelectListenerImpl and
     * onAddToCartSuccess.
     */
    private boolean isAddToCart;
    private LinearLayout mPDPTSOBanner;
    private RelativeLayout mPincodeContainer;
    /**
     * Remembers why the option dialog was opened, so TypeOptionSelectListenerImpl knows whether to
     * continue into a purchase.
     */
    private int mSelectActionType;
    /**
     * With a variant chosen, this buys (after a login check) or, in notify mode, registers a stock
     * alert. With none chosen it opens the option dialog in BUY_NOW mode, except in notify mode
     * with an empty item list. For example, a sold-out product with no items and no selection goes
     * straight to onNotifyMeClick and registers the alert for the product itself.
     */
    private View.OnClickListener mBuyNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isAddToCart = false;
            if (mSelectedOption != NO_OPTION_SELECTED) {
                if (!mNotifyMode) {
                    // Login is decided by ProfileFeature; a logged-out user goes to login and
                    // resumes quick buy from onActivityResult.
                    if (checkUserLoggedIn()) {
                        quickBuy();
                    } else {
                        startLoginActivity();
                    }
                } else {
                    onNotifyMeClick();
                }
            } else {
                if (!mNotifyMode ||
                        mProduct.getItems().size() > 0) {
                    askForOptions(OPTION_SELECT_ACTION_BUY_NOW);
                } else {
                    onNotifyMeClick();
                }
            }
        }
    };
    /**
     * Add to cart runs through buyNow, which calls the add-to-cart API. isAddToCart is set first,
     * so success shows a toast instead of opening the cart.
     */
    private View.OnClickListener mAddToCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isAddToCart = true;
            if (mSelectedOption != -1) {
                buyNow();
            } else {
                askForOptions(OPTION_SELECT_ACTION_BUY_NOW);
            }
        }
    };
    /**
     * Attached only when the startup config supplies a call number. The dialog receives the
     * product id plus both the dialing and the display number.
     */
    private View.OnClickListener mOrderByPhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackingFeature.getInstance().publishGAEvent("TV", "OrderByPhone", "", 0);
            new ClickToCallDialog(mActivity, mProductId, StartupFeature.getInstance().getPDPCallNo(), StartupFeature.getInstance().getPDPDisplayCallNo()).show();
        }
    };
    private HomeActivity mActivity;
    private View mEmptyView;
    private ProductController mController;
    private PdpGalleryHandler mGalleryHandler;

    /**
     * Used by the error dialog from takeFailureAction: it dismisses the dialog and opens the cart
     * fragment.
     */
    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mErrorAddToCartDialog.dismiss();
            mActivity.getHomeFragmentHelper().startCartFragment();
        }
    };
    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mErrorAddToCartDialog.dismiss();
        }
    };
    private HomeController mHomeFragmentController;
    private ProfileActivityController mProfileActivityController;
    private TextView mMoreLessContent;
    private RatingBar mRatingBar;
    private ICallback<Order, String> mCheckoutCallback = new ICallback<Order, String>() {
        @Override
        public void success(final Order order) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackingFeature.getInstance().publishGAEvent("Checkout", "InitiateCheckoutSuccess",
                                String.valueOf(order.getSubOrdersList().size()), order.getPricing().getPayablePrice());
                        handleOrder(order);
                    }
                });
            }
        }


        @Override
        public void failure(final String result) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        TrackingFeature.getInstance().publishGAEvent("Checkout", "InitiateCheckoutError", "", 0);
                        onFailure(result);
                    }
                });

            }
        }
    };
    private String mProductId;
    private PdpPincodeHandler mPincodeHandler;
    /**
     * Handed to PdpPincodeHandler to receive delivery charges after a pincode check. success posts
     * to the UI thread only while the fragment is visible. failure writes to the view directly and
     * picks its message by an exact string match; any other failure text shows the generic
     * shipment message.
     */
    private ICallback<ProductItem, String> mShippingChargesCallback = new ICallback<ProductItem, String>() {
        @Override
        public void success(final ProductItem productItem) {
            if (isVisible()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateShippingCharge(productItem.getShippingCharges());
                    }
                });
            }
        }

        @Override
        public void failure(String result) {
            if (isVisible()) {
                if (result.equals("No delivery information available")) {
                    mShippingChargeTv.setText(R.string.shipping_charges_message_pdp_page);
                } else {
                    mShippingChargeTv.setText(getString(R.string.shipment_charges_message_pdp_page));
                }
            }
        }
    };
    private FreebieHandler mFreebieHandler;
    private PDPDescription mPdpDescription;
    private ICustomViewClick<Product> mProductListItemClickListener = new ICustomViewClick<Product>() {
        @Override
        public void onItemClick(Product categoryProductDetails, int position, long id) {
            mPdpProgressBar.setVisibility(View.VISIBLE);
            mDescriptionLayout.setVisibility(View.GONE);
            mSelectedOption = -1;
            mExpandableListView.setAdapter(new PDPContentAdapter(ProductDetailFragment.this, new ArrayList<String>(), new ArrayList<List<String>>(), false, categoryProductDetails.getId()));
            bindCompleteDetails(categoryProductDetails.getId());

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, since any other activity fails this cast; every later
        // call relies on mActivity being set here.
        mActivity = (HomeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance keeps fields such as mProduct and mSelectedOption across
        // configuration changes while the views are inflated again, so onActivityCreated rebuilds
        // every view reference.
        this.setRetainInstance(true);
        return inflater.inflate(R.layout.product_detail_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initFields must come first so mHomeFragmentController exists when PDPDescription
        // receives it, and initLayoutViews must create the handlers and adapter before
        // displayProductData uses them.
        initFields();
        mPdpDescription = new PDPDescription(mActivity, mHomeFragmentController, getView(), mItemClickListenerImpl);
        initLayoutViews(getView());
        displayProductData();

    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setCurrentFragment(HomeHelper.FragmentType.PDP);
        // mProductSocialShareDetails is "" from initFields until
        // updateProductMetaDataForSocialSharing builds a template, so sharing stays hidden until a
        // product with a vanity URL has loaded.
        if (mProductSocialShareDetails.length() > 0) {
            mActivity.getHomeMenuHelper().pdpSocialShareDisplayMode(true);
        } else {
            mActivity.getHomeMenuHelper().pdpSocialShareDisplayMode(false);
        }
        // Re-notifies the adapter so the expandable sections reflect changes made while the
        // fragment was paused.
        refreshExpandableList();
    }

    private void initFields() {
        mProductSocialShareDetails = "";
        mProductPromoDesc = "";
        mUpcomingDealPromoDesc = "";
        mProductId = "";
        mProfileActivityController = new ProfileActivityController();
        // The id comes only from the "productId" argument; it is later replaced by the id of each
        // product that loads. Both controllers are recreated on every call.
        mProductId = getArguments().getString("productId");
        mController = new ProductController();
        mHomeFragmentController = new HomeController(mActivity);

    }

    /**
     * Relies on the adapter always being a PDPContentAdapter, which initLayoutViews and each
     * reload set.
     */
    private void refreshExpandableList() {
        ((PDPContentAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
    }

    private void initLayoutViews(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.productDetails_elv);
        // Most views live in this separately inflated header layout and are looked up in
        // pdpContentView, while the buttons and empty view come from the fragment root.
        View pdpContentView = getActivity().getLayoutInflater().inflate(R.layout.pdp_content_layout, mExpandableListView, false);
        mPromoContainerView = pdpContentView.findViewById(R.id.layout_pdp_promo_container);
        mEmptyView = view.findViewById(R.id.tv_pdp_empty_message);
        mProductTitleText = (TextView) pdpContentView.findViewById(R.id.tv_pdp_product_title);
        mProductCode = (TextView) pdpContentView.findViewById(R.id.tv_pdp_product_code);
        mDescriptionWebView = (WebView) pdpContentView.findViewById(R.id.product_detail_descriptionView);
        mDescriptionLayout = (LinearLayout) pdpContentView.findViewById(R.id.pdp_descption_view_layout);
        mSellingPrice = (TextView) pdpContentView.findViewById(R.id.tv_product_selling_price);
        mOriginalPriceTv = (TextView) pdpContentView.findViewById(R.id.tv_pdp_mrp_price);
        mDiscountPrice = (TextView) pdpContentView.findViewById(R.id.tv_pdp_discount_value);
        mShowTaxText = (TextView) pdpContentView.findViewById(R.id.tv_pdp_show_tax_text);
        mShippingChargeTv = (TextView) pdpContentView.findViewById(R.id.tv_pdp_show_shipping_charge);
        mBuyNowButton = (Button) view.findViewById(R.id.button_pdp_buy_now);
        mAddToCartButton = (Button) view.findViewById(R.id.button_add_to_cart);
        mPromoOfferContainer = pdpContentView.findViewById(R.id.offer_expandable_view);

        mPromoView = pdpContentView.findViewById(R.id.pdp_promo_view);
        mPromoText = (TextView) pdpContentView.findViewById(R.id.pdp_promo_text);
        mProductLaunchMessageTv = (TextView) pdpContentView.findViewById(R.id.tv_product_launch_message);
        mProductBuyingInfoTv = (TextView) pdpContentView.findViewById(R.id.pdp_buying_detail_view);
        mProductSaleEndTime = (TextView) pdpContentView.findViewById(R.id.pdp_sale_end_time);
        mOptionsButton = pdpContentView.findViewById(R.id.button_pdp_select_options);
        mStockTv = (TextView) pdpContentView.findViewById(R.id.tv_pdp_stock);
        mPdpProgressBar = pdpContentView.findViewById(R.id.progress_bar_animated);
        mRatingBar = (RatingBar) pdpContentView.findViewById(R.id.rb_pdp_rating);
        mBuyNowButton.setOnClickListener(mBuyNowClickListener);
        mAddToCartButton.setOnClickListener(mAddToCartClickListener);
        ((TextView) pdpContentView.findViewById(R.id.progress_bar_animated_text)).setText(ResourceUtils.getString(mActivity, R.string.loading_product_details));
        // The header is added before setAdapter, an order that older platform versions require for
        // list headers.
        mExpandableListView.addHeaderView(pdpContentView);
        // Starts with an empty PDPContentAdapter; the content is filled once the product arrives.
        mExpandableListView.setAdapter(new PDPContentAdapter(ProductDetailFragment.this, new ArrayList<String>(), new ArrayList<List<String>>(), false, mProductId));
        // The handler receives mSelectedOption by value, which is -1 at this point; later
        // selections reach it through updateDeliveryInfo.
        mPincodeHandler = new PdpPincodeHandler(mActivity, pdpContentView, mController, mProductId, mSelectedOption, mShippingChargesCallback);
        mPincodeHandler.setup();
        mFreebieHandler = new FreebieHandler(mActivity, pdpContentView);
        mGalleryHandler = new PdpGalleryHandler(mActivity, pdpContentView);
        // Each product update refreshes the image gallery and the tax disclaimer, even when the
        // fragment is not visible.
        ProductObserver observer = new ProductObserver() {
            @Override
            public void onProductUpdate(Product product) {
                mGalleryHandler.setImageGalleryView(product);
                updateTaxText(product.getTaxDetails());
            }
        };
        // mProductObservers is declared near the end of the class, but its initializer runs at
        // construction, so it already exists here.
        mProductObservers.add(observer);
        mPDPOrderByPhone = (ImageView) pdpContentView.findViewById(R.id.iv_pdp_order_by_phone);
        // The order-by-phone icon appears only when a call number is configured.
        if (!TextUtils.isEmpty(StartupFeature.getInstance().getPDPCallNo())) {
            mPDPOrderByPhone.setVisibility(View.VISIBLE);
            mPDPOrderByPhone.setOnClickListener(mOrderByPhoneClickListener);
        } else {
            mPDPOrderByPhone.setVisibility(View.GONE);
        }
        mSelectOptionIcon = (ImageView) pdpContentView.findViewById(R.id.select_option_icon);
        mSelectOptionHeader = (TextView) pdpContentView.findViewById(R.id.select_option_header);
        mSelectOptionValue = (TextView) pdpContentView.findViewById(R.id.select_option_value);
        mPDPTSOBanner = (LinearLayout) pdpContentView.findViewById(R.id.pdp_tsv_banner);
        mPincodeContainer = (RelativeLayout) pdpContentView.findViewById(R.id.ll_pdp_pincode_container);

    }

    private void updateProductDetailView(Product categoryProductDetails) {
        mPdpProgressBar.setVisibility(View.VISIBLE);
        mDescriptionLayout.setVisibility(View.GONE);
        mSelectedOption = -1;
        mExpandableListView.setAdapter(new PDPContentAdapter(ProductDetailFragment.this, new ArrayList<String>(), new ArrayList<List<String>>(), false, categoryProductDetails.getId()));
        bindCompleteDetails(categoryProductDetails.getId());
    }

    private void displayProductData() {
        // The view event is published even when the id is null; every other step requires an id.
        TrackingFeature.getInstance().publishGAEvent("PDP", "ViewPDP", mProductId, 0);
        if (mProductId != null) {
            showHelpDialog();
            TrackingFeature.getInstance().sendViewEvent("ProductDetailView");
            // The intermediate data shows something at once; bindCompleteDetails then replaces it
            // with the full product.
            bindIntermediateDetails();
            bindCompleteDetails(mProductId);
        }
    }

    private void bindIntermediateDetails() {
        // Runs only when the arguments carry the "product_detail" key, and reads the data from the
        // host's data flags. The view type is set first because updateDealDetails and the bottom
        // list read it.
        if (getArguments().containsKey("product_detail")) {
            IntermediateProduct intermediateDetail = mActivity.getHomeDataFlags().getIntermediateProductDetail();
            mCategoryAdapterViewType = getViewTypeFromArguments();
            updateIntermediateView(intermediateDetail);
            setLeftAndBottomListView(intermediateDetail);
        }
    }

    private void showHelpDialog() {
        // Shown once: the startup flags are marked after the first display, so later visits skip
        // it.
        if (StartupFeature.getInstance().showHelpDialog("pdp_screen_help")) {
            HelpDialog helpDialog = new HelpDialog(mActivity, "pdp_screen_help");
            helpDialog.show();
            StartupFeature.getInstance().setHelpDialogShown("pdp_screen_help");
        }

    }

    private void setLeftAndBottomListView(IntermediateProduct product) {
        showBottomForMobileDevice(product);
    }

    private void showBottomForMobileDevice(IntermediateProduct product) {
        // Flash-sale view types show other flash-sale offers below the details; any other type
        // shows recently viewed products.
        if (CategoryItemAdapter.isFlashSale(mCategoryAdapterViewType)) {
            mPdpDescription.showFlashSaleOffers();
        } else {
            mPdpDescription.showRecentViewed();
        }
    }

    private void updateIntermediateView(IntermediateProduct product) {
        // Called with partial data, so the purchase controls stay hidden until updateDetailsView
        // shows them. The TSV banner is only ever shown here, never hidden, and only when a full
        // product is already held.
        setViewsVisibilityIfCompleteDetails(false);
        if(mProduct!=null)
        if(mProduct.isTSV()){
            mPDPTSOBanner.setVisibility(View.VISIBLE);
        }
        mGalleryHandler.setSingleProductImage(product.getProductImageUrl());
        mProductTitleText.setText(product.getProductTitle());
        mProductCode.setText(getString(R.string.product_code, mProductId));
        updatePricesView(product);
        setLaunchTypeViewIntermediate(product);
        updateDealDetails(product);
        updatePromoView();
        updateRatingBar(product.getRating());
    }

    private void updateRatingBar(float rating) {
        // A zero rating hides the bar; any other value is shown.
        if (rating == 0) {
            mRatingBar.setVisibility(View.GONE);
        } else {
            mRatingBar.setRating(rating);
            mRatingBar.setVisibility(View.VISIBLE);
        }
    }

    private void setViewsVisibilityIfCompleteDetails(boolean completeDetails) {
        // The gallery and product code always show; the flag toggles the buy buttons, promo
        // container and pincode section together.
        mGalleryHandler.setVisible(true);
        mProductCode.setVisibility(View.VISIBLE);
        if (completeDetails) {
            mBuyNowButton.setVisibility(View.VISIBLE);
            mPromoContainerView.setVisibility(View.VISIBLE);
            mPincodeHandler.updateViewVisibility(true);
            mAddToCartButton.setVisibility(View.VISIBLE);
        } else {
            mBuyNowButton.setVisibility(View.GONE);
            mPromoContainerView.setVisibility(View.GONE);
            mPincodeHandler.updateViewVisibility(false);
            mAddToCartButton.setVisibility(View.GONE);
        }
    }

    private void setLaunchTypeViewIntermediate(IntermediateProduct product) {
        // Forthcoming hides the price and makes the tax text INVISIBLE, which keeps its space;
        // pre-order only shows the message. Any other launch type leaves these views as they were.
        ProductlaunchData.ProductLaunchType productLaunchType = product.getProductLaunchType();
        if (productLaunchType.equals(ProductlaunchData.ProductLaunchType.FORTH_COMING)) {
            mSellingPrice.setVisibility(View.GONE);
            mShowTaxText.setVisibility(View.INVISIBLE);
            mProductLaunchMessageTv.setVisibility(View.VISIBLE);
            mProductLaunchMessageTv.setText(product.getProductLaunchMessage());
            mProductForthcoming = true;
        } else if (productLaunchType.equals(ProductlaunchData.ProductLaunchType.PRE_ORDER)) {
            mProductLaunchMessageTv.setVisibility(View.VISIBLE);
            mProductLaunchMessageTv.setText(product.getProductLaunchMessage());
            mProductForthcoming = false;
        }
    }

    private void updateDetailsView(boolean enableOptions) {
        // Full render once the product arrives. Step order matters: mProductPromoDesc is set
        // before updatePromoView reads it, and setLaunchTypeViewDetailed sets mProductForthcoming
        // before setupCheckoutOptions recomputes the stock status.
        if (mProduct != null && mProduct.isTSV()) {
            mPDPTSOBanner.setVisibility(View.VISIBLE);
        }else{
            mPDPTSOBanner.setVisibility(View.GONE);
        }
        setViewsVisibilityIfCompleteDetails(true);
        mPdpDescription.prepareAndDisplay(mProduct);
        // Shows the product-level price; updateViewOnOptionSelected later replaces it with the
        // chosen item's price.
        updatePricesView(mProduct.convertToTempPDPProduct());
        mProductTitleText.setText(mProduct.getTitle());
        mProductCode.setText(mActivity.getString(R.string.product_code, mProduct.getId()));
        mGalleryHandler.setImageGalleryView(mProduct);
        setDescriptionView();
        mProductPromoDesc = mProduct.getPromoDesc();
        mFreebieHandler.init(mProduct);
        mFreebieHandler.setFreebieView();
        setLaunchTypeViewDetailed();
        updateProductMetaDataForSocialSharing();
        updatePersuasionDetail();
        updatePromoView();
        mPdpProgressBar.setVisibility(View.GONE);
        setupCheckoutOptions(enableOptions);
        EventPublisher.getInstance().viewedProduct(mProduct);
        // The rating is read from the nested review details of the full product.
        updateRatingBar(mProduct.getReviewAndRatingDetails().getRatingDetails().getRatingValue());
        setRatingBarBehavior();
        updateTaxText(mProduct.getTaxDetails());
        updateShippingCharge(mProduct.getShippingCharge());
    }

    private void updateShippingCharge(int shippingCharge) {
        // A positive charge shows in grey, as an amount only when a pincode is stored and
        // otherwise as a generic message. For example 40 with a pincode set formats
        // set_shipping_charge with 40. Zero or a negative charge shows free shipping in green.
        if (shippingCharge > 0) {
            mShippingChargeTv.setTextColor(getResources().getColor(R.color.pdp_grey_text_color));
            if(new PincodeProvider(getActivity()).getPincode().equals("")){
                mShippingChargeTv.setText(getString(R.string.shipment_charges_message_pdp_page));
            }else {
                mShippingChargeTv.setText(getResources().getString(R.string.set_shipping_charge, shippingCharge));
                UiHelper.getInstance().applyRupeeFont(mShippingChargeTv, false, 2);
            }
        } else {
            mShippingChargeTv.setText(mActivity.getString(R.string.shipping_free));
            mShippingChargeTv.setTextColor(getResources().getColor(R.color.green_free_text_color));
        }
    }

    private void setRatingBarBehavior() {
        // Returning true consumes every touch, so the bar only displays the rating and the user
        // cannot change it.
        mRatingBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
    }

    private void setupCheckoutOptions(boolean enableOptions) {
        // With more than one option value the user must choose. Otherwise the last item is
        // preselected: one item gives index 0, while an empty item list gives -1, the same as no
        // selection, so the stock line stays hidden. Stock is then judged from the product's total
        // quantity.
        if (mProduct.getItemTypeValueList().size() > 1) {
            setupTypeOptions(enableOptions);
        } else {
            mOptionsButton.setVisibility(View.GONE);
            mSelectedOption = mProduct.getItems().size() - 1;
        }
        int productAvailableQuantity = mProduct.getAvailableQuantity();
        updateStockInfoForItem(productAvailableQuantity);
    }

    private void setLaunchTypeViewDetailed() {
        ProductlaunchData.ProductLaunchType productLaunchType = mProduct.getLaunchData().getProductLaunchType();
        // The selling price is made visible first so a product that was forthcoming earlier gets
        // its price back; updateBuyableStatus runs last so it sees the flag just set.
        mSellingPrice.setVisibility(View.VISIBLE);
        if (productLaunchType.equals(ProductlaunchData.ProductLaunchType.FORTH_COMING)) {
            mProductLaunchMessageTv.setVisibility(View.VISIBLE);
            mProductLaunchMessageTv.setText(mProduct.getLaunchData().getProductLaunchMessage());
            mSellingPrice.setVisibility(View.GONE);
            mOriginalPriceTv.setVisibility(View.GONE);
            mDiscountPrice.setVisibility(View.GONE);
            mProductForthcoming = true;
        } else if (productLaunchType.equals(ProductlaunchData.ProductLaunchType.PRE_ORDER)) {
            mProductLaunchMessageTv.setVisibility(View.VISIBLE);
            mProductLaunchMessageTv.setText(mProduct.getLaunchData().getProductLaunchMessage());
            mProductForthcoming = false;
        } else {
            mProductLaunchMessageTv.setVisibility(View.GONE);
            mProductForthcoming = false;
        }
        updateBuyableStatus(mProduct.getAvailableQuantity());
    }

    private void setDescriptionView() {
        // The HTML is reduced to text to test for real content: a description made only of markup
        // or whitespace, such as "<p> </p>", trims to empty and hides the section.
        String details = (Html.fromHtml(mProduct.getDescriptionHtmlText()).toString()).trim();
        if (mProduct.getDescriptionHtmlText().length() != 0 && details.length() > 0) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            UiHelper.setWebView(mDescriptionWebView, mProduct.getDescriptionHtmlText(), true);
            mDescriptionWebView.setBackgroundResource(R.color.white);
        } else {
            mDescriptionLayout.setVisibility(View.GONE);
        }
        // Waits for layout to learn the rendered height. Above 60dp the view is clamped to 55dp,
        // the more/less toggle is shown and the listener removes itself; otherwise the listener
        // stays registered and hides the toggle on each layout pass.
        mDescriptionWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (mDescriptionWebView.getHeight() > DeviceUtils.dpToPixels(mActivity, 60)) {
                    mDescriptionWebView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(mActivity, 55));
                    mDescriptionWebView.setLayoutParams(params);
                    mMoreLessContent = (TextView) getView().findViewById(R.id.pdp_show_more_less);
                    mMoreLessContent.setVisibility(View.VISIBLE);
                    mMoreLessContent.setOnClickListener(mClickListenerImpl);
                } else {
                    if (getView() != null && getView().findViewById(R.id.pdp_show_more_less) != null) {
                        mMoreLessContent = (TextView) getView().findViewById(R.id.pdp_show_more_less);
                        mMoreLessContent.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private void updatePersuasionDetail() {
        // The bought-count line shows only when a count exists, and city and time are appended
        // only when a city exists. The combined string is parsed as HTML, so the resource strings
        // may carry markup.
        ProductPersuasionDetail persuasionDetail = mProduct.getPersuasionDetail();
        String productBoughtCount = persuasionDetail.getAllProductBoughtCount().getProductBoughtStats().getProductBoughtCount();
        String lastSoldCity = persuasionDetail.getRecentOrderStats().getProductBoughtStats().getProductLastSoldCity();
        String lastSoldDate = persuasionDetail.getRecentOrderStats().getProductBoughtStats().getProductLastSoldDate();
        String buyingDetail = String.format(mActivity.getString(R.string.pdp_buying_bought_count), productBoughtCount);
        if (productBoughtCount.length() > 0) {
            if (lastSoldCity.length() > 0) {
                buyingDetail += String.format(mActivity.getString(R.string.pdp_buying_city_time), lastSoldCity, lastSoldDate);
            }
            mProductBuyingInfoTv.setVisibility(View.VISIBLE);
            mProductBuyingInfoTv.setText(Html.fromHtml(buyingDetail));
        } else {
            mProductBuyingInfoTv.setVisibility(View.GONE);
        }
    }

    private void updateProductMetaDataForSocialSharing() {
        // Sharing is enabled only when the product has a vanity URL; the template built here is
        // what shareProductDetail sends.
        ProductMetaData productMetaData = mProduct.getMetaData();
        String productUrl = productMetaData.getVanityUrl();
        if (productUrl.length() > 0) {
            mActivity.getHomeMenuHelper().pdpSocialShareDisplayMode(true);
            mProductSocialShareDetails = UiHelper.getInstance().getSocialSharingTemplate(mProduct.getId(), mProduct.getTitle(), productUrl);
        } else {
            mActivity.getHomeMenuHelper().pdpSocialShareDisplayMode(false);
        }
    }

    private void updateDealDetails(IntermediateProduct intermediateProductDetail) {
        ProductDealProperties dealProperties = intermediateProductDetail.getDealProperties();
        // Cleared first, so a deal line from an earlier product never carries over.
        mUpcomingDealPromoDesc = "";
        DealLaunchType launchType = dealProperties.getDealLaunchType();
        String dealRemainingTimeMsg = dealProperties.getFlashSaleRemainingTime();
        // The end-time label appears only for a flash-sale view with a CURRENT deal and non-empty
        // time text.
        if (CategoryItemAdapter.isFlashSale(mCategoryAdapterViewType) && dealRemainingTimeMsg.length() > 0 && launchType.equals(DealLaunchType.CURRENT)) {
            mProductSaleEndTime.setVisibility(View.VISIBLE);
            mProductSaleEndTime.setText(dealRemainingTimeMsg);
        } else {
            mProductSaleEndTime.setVisibility(View.GONE);
        }
        // An UPCOMING deal with a positive price builds the promo line; for example price 499 and
        // "Starts In 2h" give "Sale price <B>  Rs499</B> starts in 2h".
        if (dealRemainingTimeMsg.length() > 0 && launchType.equals(DealLaunchType.UPCOMING) && dealProperties.getDealPrice() > 0) {
            mUpcomingDealPromoDesc = UPCOMING_DEAL_MSG + "<B>  Rs" + dealProperties.getDealPrice() + "</B> " + dealRemainingTimeMsg.toLowerCase();
        }
    }


    /**
     * The discount and the struck-through MRP show only when the parsed discount is above zero,
     * while the selling price always shows. Both overloads apply the same rules to different
     * sources.
     */
    private void updatePricesView(IntermediateProduct productDetail) {
        mSellingPrice.setText(productDetail.getProductPrice() + "");
        mOriginalPriceTv.setText(productDetail.getProductMrp() + "");
        mOriginalPriceTv.setPaintFlags(mOriginalPriceTv.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
        mDiscountPrice.setText(mActivity.getString(R.string.percent_off, productDetail.getDiscount()));
        UiHelper.getInstance().applyRupeeFontBoldStyle(mOriginalPriceTv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(mSellingPrice);
        if (MathUtils.getParsedValue(productDetail.getDiscount()) > 0) {
            mDiscountPrice.setVisibility(View.VISIBLE);
            mOriginalPriceTv.setVisibility(View.VISIBLE);
        } else {
            mDiscountPrice.setVisibility(View.GONE);
            mOriginalPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Per-item overload of the price display, used once a variant is chosen.
     */
    private void updatePricesView(ProductItem productDetail) {
        mSellingPrice.setText(productDetail.getSellingPrice() + "");
        mOriginalPriceTv.setText(productDetail.getMrp() + "");
        mOriginalPriceTv.setPaintFlags(mOriginalPriceTv.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        mDiscountPrice.setText(mActivity.getString(R.string.percent_off, productDetail.getDiscount()));
        UiHelper.getInstance().applyRupeeFontBoldStyle(mOriginalPriceTv);
        UiHelper.getInstance().applyRupeeFontBoldStyle(mSellingPrice);
        if (MathUtils.getParsedValue(productDetail.getDiscount()) > 0) {
            mDiscountPrice.setVisibility(View.VISIBLE);
            mOriginalPriceTv.setVisibility(View.VISIBLE);
        } else {
            mDiscountPrice.setVisibility(View.GONE);
            mOriginalPriceTv.setVisibility(View.GONE);
        }
    }

    private void updateTaxText(TaxDetails taxDetails) {
        // The disclaimer text shows only when tax applies.
        if (taxDetails.isTaxApplicable()) {
            mShowTaxText.setVisibility(View.VISIBLE);
            mShowTaxText.setText(taxDetails.getTaxDisclaimerText());
        } else {
            mShowTaxText.setVisibility(View.GONE);
        }
    }

    private CategoryItemAdapter.CategoryType getViewTypeFromArguments() {
        CategoryItemAdapter.CategoryType viewType;
        // An unknown name makes valueOf throw IllegalArgumentException; a missing key defaults to
        // HIDE_LIST_ON_PDP.
        if (getArguments().containsKey("pdpViewType")) {
            viewType = CategoryItemAdapter.CategoryType.valueOf(getArguments().getString("pdpViewType"));
        } else {
            viewType = CategoryItemAdapter.CategoryType.HIDE_LIST_ON_PDP;
        }
        return viewType;
    }

    /**
     * enableOptions sets whether the buy and option buttons are usable, and updateDeliveryInfo
     * reruns the pincode check with the new product. The id is stored on the callback thread; the
     * product is stored on the UI thread even when hidden, but the views update only while
     * visible.
     */
    private ICallback<Product, String> getProductDetailCallBack(final boolean enableOptions, final boolean updateDeliveryInfo) {
        return new ICallback<Product, String>() {
            @Override
            public void success(final Product productDetail) {
                mProductId = productDetail.getId();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProduct(productDetail);
                        if (isVisible()) {
                            updateView(enableOptions, updateDeliveryInfo);
                        }
                    }
                });
            }

            @Override
            public void failure(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            onProductFailure(result);
                        }
                    }
                });
            }
        };
    }

    /**
     * Used after a cached product is shown, to refresh its stock. The pincode check is triggered
     * on the callback thread with the product then held in mProduct, before updateProduct replaces
     * it on the UI thread.
     */
    private ICallback<Product, String> getStockInfoUpdateCallBack(final boolean enableOptions) {
        return new ICallback<Product, String>() {
            @Override
            public void success(final Product productDetail) {
                mProductId = productDetail.getId();
                if (!TextUtils.isEmpty(mPincodeHandler.getPincode())) {
                    mPincodeHandler.getPincodeCheckCallback().success(mProduct);
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProduct(productDetail);
                        if (isVisible()) {
                            onStockInfoUpdateSuccess(enableOptions);

                        }


                    }
                });
            }

            @Override
            public void failure(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            onProductFailure(result);
                        }
                    }
                });
            }
        };
    }

    private void updateView(boolean enableOptions, boolean updateDeliveryInfo) {
        // Marks the product as current in the host's data flags and enables the order-now menu
        // before the full render.
        mBuyNowButton.setVisibility(View.VISIBLE);
        mBuyNowButton.setEnabled(enableOptions);
        mActivity.getHomeDataFlags().setProductID(mProduct.getId());
        mActivity.getHomeMenuHelper().pdpOrderNowDisplayMode(true);
        updateDetailsView(enableOptions);
        if (updateDeliveryInfo && !TextUtils.isEmpty(mPincodeHandler.getPincode())) {
            mPincodeHandler.getPincodeCheckCallback().success(mProduct);
        }
    }

    private void onStockInfoUpdateSuccess(boolean enableOptions) {
        // Lighter than updateView: only the buy-button state and the variant and stock display are
        // refreshed, not the whole page.
        mBuyNowButton.setVisibility(View.VISIBLE);
        mBuyNowButton.setEnabled(enableOptions);
        mActivity.getHomeMenuHelper().pdpOrderNowDisplayMode(true);
        setupCheckoutOptions(enableOptions);
    }


    private void onProductFailure(String result) {
        // Replaces the page with the empty view and an error snackbar and turns off the order and
        // share menu actions.
        mActivity.getHomeMenuHelper().pdpOrderNowDisplayMode(false);
        mActivity.getHomeMenuHelper().pdpSocialShareDisplayMode(false);
        mPdpProgressBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        Utils.showSnackBar(mEmptyView, result);
        TrackingFeature.getInstance().publishGAEvent("PDP", "PDPFetchFailed", getArguments().getString("productId"), 0);
        mExpandableListView.setVisibility(View.GONE);
    }

    private void bindCompleteDetails(String productId) {
        // Cached promotion data with status OKAY is shown at once. A cached product is then loaded
        // with its buttons disabled and no delivery refresh, and a stock update enables them; an
        // uncached product is fetched once with both enabled. The host's product id is set either
        // way.
        Product categoryProductDetails = mHomeFragmentController.getProductDetailsForPromotionsFromCache(productId);
        if (categoryProductDetails.getStatus().equals(BaseEntity.Status.OKAY)) {
            updateIntermediateView(categoryProductDetails.convertToTempPDPProduct());
        }
        boolean isCached = CategoryFeature.getInstance().isProductCached(productId);
        if (isCached) {
            mController.getProductFromCache(getProductDetailCallBack(false, false), productId);
            mController.updateStockInfoAsync(getStockInfoUpdateCallBack(true), productId, mPincodeHandler.getPincode());

            mController.saveRecentlyViewedProductInDB(productId, mProduct);
        } else {
            mController.getProductDetailAsync(getProductDetailCallBack(true, true), productId, mPincodeHandler.getPincode());
        }
        mActivity.getHomeDataFlags().setProductID(productId);
    }


    private void quickBuy() {
        // Buys the selected item at once and leads on to checkout; mSelectedOption must be a valid
        // index. The progress dialog is dismissed in handleOrder on success and in the failure
        // callback otherwise.
        final ProductItem itemDetail = mProduct.getItems().get(mSelectedOption);
        ICallback<Order, List<ResponseError>> quickBuyCallback = new ICallback<Order, List<ResponseError>>() {
            @Override
            public void success(final Order order) {
                onQuickBuySuccess(itemDetail, DEFAULT_ITEM_COUNT_TO_BUY, order);
            }

            @Override
            public void failure(List<ResponseError> errorList) {
                mProgressDialog.dismiss();
                onQuickBuyFailure(itemDetail, DEFAULT_ITEM_COUNT_TO_BUY, errorList);
            }
        };
        // The cart controller is created on first use and then reused.
        if (mCartController == null) {
            mCartController = new CartController();
        }
        // Nothing is sent, and no dialog shown, when the item's stock is zero.
        if (itemDetail.getStockQuantity() != 0) {
            mProgressDialog = new ProgressDialog(mActivity, getString(R.string.loading), false);
            mProgressDialog.show();
            mCartController.quickBuy(itemDetail.getId(), itemDetail.getSellingPrice(), DEFAULT_ITEM_COUNT_TO_BUY, quickBuyCallback, getStartSource(), mPincodeHandler.getPincode());
        }
    }

    private void buyNow() {
        // Sends an add-to-cart request for the selected item; onAddToCartSuccess then shows a
        // toast or opens the cart depending on isAddToCart. Zero stock skips the request.
        final ProductItem itemDetail = mProduct.getItems().get(mSelectedOption);
        ICallback<Boolean, List<ResponseError>> addToCartCallback = new ICallback<Boolean, List<ResponseError>>() {
            @Override
            public void success(Boolean result) {
                mProgressDialog.dismiss();
                onAddToCartSuccess(itemDetail, DEFAULT_ITEM_COUNT_TO_BUY);
            }

            @Override
            public void failure(List<ResponseError> errorList) {
                mProgressDialog.dismiss();
                onAddToCartFailure(itemDetail, DEFAULT_ITEM_COUNT_TO_BUY, errorList);
            }
        };
        if (mCartController == null) {
            mCartController = new CartController();
        }
        if (itemDetail.getStockQuantity() != 0) {
            mProgressDialog = new ProgressDialog(mActivity, getString(R.string.loading), false);
            mProgressDialog.show();
            mCartController.addToCart(itemDetail.getId(), itemDetail.getSellingPrice(), DEFAULT_ITEM_COUNT_TO_BUY, addToCartCallback, getStartSource(), mPincodeHandler.getPincode());
        }
    }

    private void onQuickBuySuccess(final ProductItem item, final int itemQty, final Order order) {
        // The controller callbacks may arrive off the UI thread, so reporting and navigation are
        // posted to it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.getInstance().addedToCart(mProduct, "PDP", itemQty, item.getId());
                TrackingFeature.getInstance().publishGAEvent("Cart", "BuyNowSuccess", mProduct.getId(), (item.getSellingPrice() * itemQty));
                handleOrder(order);
            }
        });
    }

    private void onQuickBuyFailure(final ProductItem itemDetail, final int itemQty, final List<ResponseError> errorList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publishFailureEvent(itemDetail, itemQty);
                takeFailureAction(errorList);
            }
        });
    }

    private void onAddToCartSuccess(final ProductItem item, final int itemQty) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventPublisher.getInstance().addedToCart(mProduct, "PDP", itemQty, item.getId());

                // Add to cart stays on the page with a toast; buy now opens the cart fragment.
                if (isAddToCart) {
                    TrackingFeature.getInstance().publishGAEvent("Cart", "AddToCart", mProduct.getId(), (item.getSellingPrice() * itemQty));
                    UiHelper.showToastMessage(mActivity, "Product added to cart");
                } else {
                    TrackingFeature.getInstance().publishGAEvent("Cart", "BuyNowSuccess", mProduct.getId(), (item.getSellingPrice() * itemQty));
                    mActivity.getHomeFragmentHelper().startCartFragment();
                }
            }
        });
    }

    private void onAddToCartFailure(final ProductItem itemDetail, final int itemQty, final List<ResponseError> errorList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publishFailureEvent(itemDetail, itemQty);
                takeFailureAction(errorList);
            }
        });
    }

    private void takeFailureAction(List<ResponseError> errorList) {
        // Only the first error is read, so the list is expected to be non-empty. The fixed code
        // "60008" gets a dialog whose button leads to the cart; any other code is shown as a long
        // toast.
        if (errorList.get(0).getErrorCode().equalsIgnoreCase("60008")) {
            mErrorAddToCartDialog = new SingleButtonCustomDialog(mActivity);
            errorAddtoCart(errorList.get(0).getErrorMessage());
        } else {
            showLongToastMessage(errorList.get(0).getErrorMessage());
        }
    }

    private void publishFailureEvent(final ProductItem itemDetail, final int itemQty) {
        TrackingFeature.getInstance().publishGAEvent("Cart", "BuyNowFailed", mProduct.getId(), (itemDetail.getSellingPrice() * itemQty));
    }

    private void errorAddtoCart(final String result) {
        mErrorAddToCartDialog.setDialogMessage(result);
        mErrorAddToCartDialog.setPositiveButtonText(mActivity.getResources().getString(R.string.go_to_cart));
        mErrorAddToCartDialog.setPositiveButtonListener(positiveListener);
        mErrorAddToCartDialog.showDialog();
    }

    private String getStartSource() {
        // Flash-sale types map to FPDP, both TV view types to TVPDP, and every other type to PDP.
        return CategoryItemAdapter.isFlashSale(mCategoryAdapterViewType) ? CartStartSource.FPDP.name() : mCategoryAdapterViewType.equals(CategoryItemAdapter.CategoryType.TV_ON_AIR_VIEW) ? CartStartSource.TVPDP.name() : mCategoryAdapterViewType.equals(CategoryItemAdapter.CategoryType.TV_PAST_VIEW) ? CartStartSource.TVPDP.name() : CartStartSource.PDP.name();
    }

    private void updatePromoView() {
        String newLine = "";
        // The product promo and the upcoming-deal text are joined with two line breaks only when
        // both exist.
        if (mProductPromoDesc.length() > 0 && mUpcomingDealPromoDesc.length() > 0) {
            newLine = "<BR><BR>";
        }
        if (mProductPromoDesc.length() > 0 || mUpcomingDealPromoDesc.length() > 0) {
            mPromoView.setVisibility(View.VISIBLE);
            mPromoOfferContainer.setVisibility(View.VISIBLE);
            String htmlText = mProductPromoDesc + newLine + mUpcomingDealPromoDesc;
            mPromoText.setText(Html.fromHtml(htmlText));
            TextView promoHeader = (TextView) mPromoOfferContainer.findViewById(R.id.promo_offer_title);
            promoHeader.setText(Html.fromHtml(htmlText));
            // The full product may not be loaded yet when showing intermediate details
            PromoCoupon promoCoupon = mProduct != null ? mProduct.getPromoCoupon() : null;
            if (promoCoupon != null) {
                String promoCode = promoCoupon.getCouponCode();
                TextView promoCodeView = (TextView) mPromoView.findViewById(R.id.promo_code_view);
                if (TextUtils.isEmpty(promoCode)) {
                    promoCodeView.setVisibility(View.GONE);
                } else {
                    // mPromoCode keeps the last non-empty code seen.
                    mPromoCode = promoCode;
                    promoCodeView.setVisibility(View.VISIBLE);
                    promoCodeView.setText(mPromoCode);
                }
            }
        } else {
            mPromoView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the session data for the id held at this moment, which is the last product loaded
        // in this fragment.
        mController.clearProductSessionData(mProductId);
    }

    public void shareProductDetail() {
        // Sends the text built in updateProductMetaDataForSocialSharing, which is empty until a
        // product with a vanity URL loads.
        DeviceUtils.startProductSharingIntent(mActivity, mProductId, mProductSocialShareDetails);

    }


    private void onMoreContentClick() {
        // Toggles by comparing the label: show more expands to wrap content, and any other label
        // collapses back to 55dp.
        if (mMoreLessContent.getText().equals(ResourceUtils.getString(mActivity, R.string.pdp_show_more))) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDescriptionWebView.setLayoutParams(params1);
            mMoreLessContent.setText(ResourceUtils.getString(mActivity, R.string.pdp_less));
        } else {
            LinearLayout.LayoutParams paramsA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixels(mActivity, 55));
            mDescriptionWebView.setLayoutParams(paramsA);
            mMoreLessContent.setText(ResourceUtils.getString(mActivity, R.string.pdp_show_more));
        }
    }

    private void setupTypeOptions(boolean enableOptions) {
        mOptionsButton.setEnabled(enableOptions);
        // With no selection the row prompts by item type: colour and size get their own icon and
        // text, any other type a generic prompt. An empty type hides the row and returns before
        // the click listener is attached.
        if (mSelectedOption == NO_OPTION_SELECTED) {
            if (mProduct.getItemType().equalsIgnoreCase(Product.ProductItemType.COLOUR.toString())) {
                mSelectOptionIcon.setBackgroundResource(R.drawable.select_color_icon);
                mSelectOptionHeader.setText(mActivity.getString(R.string.select_color));
                mSelectOptionValue.setVisibility(View.GONE);
                mOptionsButton.setVisibility(View.VISIBLE);
            } else if (mProduct.getItemType().equalsIgnoreCase(Product.ProductItemType.SIZE.toString())) {
                mSelectOptionIcon.setBackgroundResource(R.drawable.select_size_icon);
                mSelectOptionHeader.setText(mActivity.getString(R.string.select_size));
                mSelectOptionValue.setVisibility(View.GONE);
                mOptionsButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(mProduct.getItemType())) {
                mOptionsButton.setVisibility(View.GONE);
                return;
            } else {
                mSelectOptionIcon.setBackgroundResource(R.drawable.select_size_icon);
                mSelectOptionHeader.setText(mActivity.getString(R.string.select_xxx, mProduct.getItemType()));
                mSelectOptionValue.setVisibility(View.GONE);
                mOptionsButton.setVisibility(View.VISIBLE);
            }

        } else {
            // With a selection already made, the row redisplays that choice.
            mOptionsButton.setVisibility(View.VISIBLE);
            updateViewOnOptionSelected();
        }
        mOptionsButton.setOnClickListener(mClickListenerImpl);
    }

    private void askForOptions(int selectActionType) {
        // The dialog gets the current selection so it can mark it; its result arrives in
        // TypeOptionSelectListenerImpl.
        mSelectActionType = selectActionType;
        SelectOptionDialog.newInstance(mProduct.getItemTypeValueList(), mProduct, mProduct.getItemType(), mTypeOptionSelectListenerImpl, mSelectedOption).show(mActivity.getSupportFragmentManager(), "");
    }

    private void updateViewOnOptionSelected() {
        // Refreshes everything that depends on the chosen item: label, gallery image, stock, price
        // and delivery info.
        mSelectOptionHeader.setText(mProduct.getItemType());
        mSelectOptionValue.setVisibility(View.VISIBLE);
        mSelectOptionValue.setText(mProduct.getItemTypeValueList().get(mSelectedOption));
        if (Product.ProductItemType.COLOUR.getValue().equals(mProduct.getItemType())) {
            mSelectOptionIcon.setBackgroundResource(R.drawable.select_color_icon);
            onColourSelected(mSelectedOption);
        } else if (Product.ProductItemType.SIZE.getValue().equals(mProduct.getItemType())) {
            mSelectOptionIcon.setBackgroundResource(R.drawable.select_size_icon);
            onSizeSelected(mSelectedOption);
        } else if (!TextUtils.isEmpty(mProduct.getItemType())) {
            mSelectOptionIcon.setBackgroundResource(R.drawable.select_size_icon);
            onCustomTypeSelected(mSelectedOption);
        }
        // Stock and price come from the item at the selected index, so choosing index 2 shows the
        // stock and price of items[2]; the stock update also recomputes mNotifyMode.
        updateStockInfoForItem(mProduct.getItems().get(mSelectedOption).getStockQuantity());
        updatePricesView(mProduct.getItems().get(mSelectedOption));
        mPincodeHandler.updateDeliveryInfo(mSelectedOption);
    }

    private void onSizeSelected(int option) {
        mGalleryHandler.onProductItemSelected(option);
    }

    private void onCustomTypeSelected(int option) {
        mGalleryHandler.onProductItemSelected(option);
    }

    private void onColourSelected(int option) {
        mGalleryHandler.onColourSelected(option);
    }

    void updateStockInfoForItem(int stockQuantity) {
        // Hidden when nothing is selected. Five or more reads in stock; 1 to 4 uses the plural
        // string in red, so 3 gives its form for 3; zero or less reads sold out. The buy state is
        // then recomputed from the same quantity.
        if (mSelectedOption == NO_OPTION_SELECTED) {
            mStockTv.setVisibility(View.GONE);
        } else {
            mStockTv.setVisibility(View.VISIBLE);
            int infoColor;
            String infoText;
            if (stockQuantity >= 5) {
                infoColor = 0xff008000;
                infoText = mActivity.getString(R.string.in_stock);
            } else if (stockQuantity > 0 && stockQuantity < 5) {
                infoText = mActivity.getResources().getQuantityString(R.plurals.only_items_left, stockQuantity, stockQuantity);
                infoColor = mActivity.getResources().getColor(R.color.red);
            } else {
                infoColor = 0xffff0000;
                infoText = mActivity.getString(R.string.sold_out);
            }
            mStockTv.setText(infoText);
            mStockTv.setTextColor(infoColor);

            updateBuyableStatus(stockQuantity);
        }
    }

    // user can add to cart for line items more than 0 quantity
    private void updateBuyableStatus(int stockQuantity) {
        if (stockQuantity < 1 || mProductForthcoming) {    // Out of stock or forthcoming: switch to notify-me mode
            mNotifyMode = true;
            mBuyNowButton.setText(R.string.notify_me);
            mAddToCartButton.setVisibility(View.GONE);
            mPincodeContainer.setVisibility(View.GONE);
            mShippingChargeTv.setVisibility(View.GONE);
        } else {
            // Buyable again restores add to cart, pincode and shipping views, for example after
            // choosing an in-stock variant.
            mNotifyMode = false;
            mBuyNowButton.setText(R.string.buy_now);
            mAddToCartButton.setVisibility(View.VISIBLE);
            mPincodeContainer.setVisibility(View.VISIBLE);
            mShippingChargeTv.setVisibility(View.VISIBLE);
        }
    }

    private void onNotifyMeClick() {
        // A product without items is registered by its own id with a null item; otherwise a
        // variant must be chosen and its item id is used. An id already registered only gets a
        // message.
        if (mProduct.getItems().size() == 0) {
            String itemId = mProduct.getId();
            if (mController.isItemAlreadyNotified(itemId)) {
                tellAlreadyNotified();
            } else {
                registerUserForStockNotification(null);
            }
        } else {
            if (atleastAnItemSelected()) {
                String itemId = mProduct.getItems().get(mSelectedOption).getId();
                if (mController.isItemAlreadyNotified(itemId)) {
                    tellAlreadyNotified();
                } else {
                    registerUserForStockNotification(mProduct.getItems().get(mSelectedOption));
                }
            } else {
                UiHelper.showToastMessage(mActivity, mActivity.getString(R.string.choose_your_item));
            }
        }
    }

    private boolean atleastAnItemSelected() {
        return mProduct.getItems().size() > 0 && mSelectedOption != -1;
    }

    private void registerUserForStockNotification(final ProductItem item) {
        ICallback<ProductItem, String> notifyMeCallBack = new ICallback<ProductItem, String>() {
            // Both callbacks dismiss the progress dialog shown just before the request.
            @Override
            public void success(ProductItem item) {
                mProgressDialog.dismiss();
                showLongToastMessage(mActivity.getString(R.string.notify_me_success, mProduct.getTitle()));
                EventPublisher.getInstance().notifyMeClicked(item, mProduct);
            }

            @Override
            public void failure(String result) {
                mProgressDialog.dismiss();
                showShortToastMessage(result);
            }
        };
        TrackingFeature.getInstance().publishGAEvent("Cart", "NotifyMe", mProduct.getId(), 0);
        // Login is checked here through ProfileActivityController; a logged-out user goes to the
        // login screen carrying the product id and item.
        if (mProfileActivityController.isUserLoggedIn()) {
            mProgressDialog = new ProgressDialog(mActivity, getString(R.string.loading), false);
            mProgressDialog.show();
            mController.processNotifyMeRequest(item, mProduct.getId(), notifyMeCallBack, mProfileActivityController.getEmailId(), mProfileActivityController.getUserId());
        } else {
            takeToLoginScreen(item);
        }
    }

    private void tellAlreadyNotified() {
        UiHelper.showToastMessage(mActivity, mActivity.getString(R.string.notify_already));
    }

    private void takeToLoginScreen(ProductItem item) {
        // Started without a request code, so onActivityResult does not resume this flow.
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.ADD_TO_CART.name());
        intent.putExtra("productId", mProduct.getId());
        intent.putExtra("product_item", item);
        mActivity.startActivity(intent);
    }

    private void showLongToastMessage(String message) {
        showToastMessage(message, Toast.LENGTH_LONG);

    }

    private void showShortToastMessage(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    private void showToastMessage(final String message, int longToast) {
        // Posted to the UI thread so callers on any thread can show a message; nothing is shown
        // while mActivity is null.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    UiHelper.showToastMessage(mActivity, message);
                }
            });
        }
    }


    /**
     * Receives results of activities started from this fragment.
     * 1 = write review
     * 2 = login before quick buy
     * 4 = address list before checkout
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mPdpDescription.updateWriteReviewStatus();
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    quickBuy();
                }
                break;

            case 4:

                // For the address list, this code proceeds to checkout only on result code 12; any
                // other result does nothing.
                if (resultCode == 12) {
                    goToCheckoutActivity();
                }

                break;

        }
    }

    private void updateProduct(Product productDetail) {
        // Observers run on every update, whether or not the fragment is visible.
        mProduct = productDetail;
        for (ProductObserver observer : mProductObservers) {
            observer.onProductUpdate(mProduct);
        }

    }


    private List<ProductObserver> mProductObservers = new ArrayList<>();


    private boolean checkUserLoggedIn() {
        return ProfileFeature.getInstance().isUserLoggedIn();
    }


    private void startLoginActivity() {
        // Uses request code 2, so a successful login reruns quickBuy in onActivityResult with the
        // selection kept.
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.PDP.name());
        startActivityForResult(intent, 2);
        UiHelper.showToastMessage(mActivity, getString(R.string.cart_sign_in_help_msg));
    }

    private void handleOrder(Order order) {
        // Stores the cart id and order for checkout. Order errors show an out-of-stock toast;
        // otherwise, with sub-orders, an address with both id and zip goes straight to checkout
        // and a missing or incomplete one opens the address list with request code 4. An order
        // with neither errors nor sub-orders only closes the progress dialog.
        mProgressDialog.dismiss();
        mCartId = order.getCartId();
        CheckoutFeature.getInstance().setOrderItem(order);
        if (!order.getErrors().isEmpty()) {
            showLongToastMessage("Item is out of stock");
        } else if (!order.getSubOrdersList().isEmpty()) {
            if (order.getShippingAddress() != null && !order.getShippingAddress().getAddressId().equals("") && !order.getShippingAddress().getZipCode().equals("")) {
                goToCheckoutActivity();
            } else {
                Intent intent = new Intent(mActivity, AddressListActivity.class);
                intent.putExtra("billing_address", false);
                intent.putExtra("checkout", true);
                startActivityForResult(intent, 4);

            }
        }
    }

    private void goToCheckoutActivity() {
        // Reads mCartId from handleOrder, so it must run after an order has been handled; the
        // promo code is sent empty.
        Intent intent = new Intent(mActivity, CheckoutActivity.class);
        intent.putExtra("cart_id", mCartId);
        intent.putExtra("promo_code", "");
        intent.putExtra("is_quick_buy", true);
        mActivity.startActivity(intent);
    }

    private void onFailure(String result) {
        Utils.showErrorToast(mActivity, UiHelper.convertEntityStatusCodeToMsg(result));
    }

    /**
     * Notified by updateProduct each time mProduct changes.
     */
    interface ProductObserver {
        void onProductUpdate(Product product);
    }

    private class ItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RecentViewed recentViewData = ((RecentListAdapter) parent.getAdapter()).getItemObj(position);
            // Loads the tapped product into this same fragment, clearing the variant choice of the
            // previous product first.
            mSelectedOption = NO_OPTION_SELECTED;
            bindCompleteDetails(recentViewData.getProductId());
        }
    }


    /**
     * Runs when the dialog returns a choice. Only BUY_NOW continues: notify mode registers an
     * alert, add to cart adds the item, and buy now quick-buys after a login check.
     */
    class TypeOptionSelectListenerImpl implements SelectOptionDialog.OnTypeOptionSelectListener {
        @Override
        public void onTypeOptionSelected(int option) {
            // The buy button read "Notify me" when the dialog opened in notify mode.
            boolean notifyRequested = mNotifyMode;
            // The mode is captured before updateViewOnOptionSelected, whose stock update can
            // switch mNotifyMode; choosing an in-stock variant would otherwise turn a notify
            // request into a purchase. Picking the same option skips the view refresh.
            if (mSelectedOption != option) {
                mSelectedOption = option;
                updateViewOnOptionSelected();
            }
            if (mSelectActionType == OPTION_SELECT_ACTION_BUY_NOW) {
                if (notifyRequested) {
                    onNotifyMeClick();
                } else if (isAddToCart) {
                    buyNow();
                } else {
                    if (checkUserLoggedIn()) {
                        quickBuy();
                    } else {
                        startLoginActivity();
                    }
                }
            }
        }
    }

    /**
     * Shared by the option button and the more/less label; the option button opens the dialog in
     * UPDATE_VIEW mode, so no purchase follows.
     */
    private class ClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_pdp_select_options:
                    askForOptions(OPTION_SELECT_ACTION_UPDATE_VIEW);
                    break;
                case R.id.pdp_show_more_less:
                    onMoreContentClick();
                    break;
            }
        }
    }
}
