/*
 * Shows the home screen as a two-column staggered grid built from cached startup data, and routes
 * taps on its items. onAttach keeps the host activity and builds HomeController. onCreateView then
 * inflates the layout, sets up the empty and loading views and the progress dialog, and calls
 * prepareGridView before renderView, which puts a new HomeAdapter on that grid. A banner or title
 * tap publishes an analytics event and checks the promotion's time window. It then either fetches
 * root categories through HomeController, opens a static page, or wraps a cloned config in a
 * Promotion and starts a new HomeActivity. CategoryArguments carries the promotion type and
 * selected grid position between these steps.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.GroupViewType;
import com.drararen.mall.common.PromoType;
import com.drararen.mall.entities.Category;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.HomeItems;
import com.drararen.mall.entities.Offer;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.entities.Promotion;
import com.drararen.mall.entities.PromotionTacker;
import com.drararen.mall.entities.SearchConfig;
import com.drararen.mall.entities.StartUpDetails;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.HomeAdapter;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.callbacks.ICustomViewClick;
import com.drararen.mall.ui.components.CustomStaggeredGridView;
import com.drararen.mall.ui.components.ProgressDialog;
import com.drararen.mall.ui.components.gridview.IGridView;
import com.drararen.mall.ui.components.gridview.StaggeredGridView;
import com.drararen.mall.ui.controllers.CategoryArguments;
import com.drararen.mall.ui.controllers.CategoryItemController;
import com.drararen.mall.ui.controllers.HomeController;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.PromotionController;
import com.drararen.mall.utils.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeContentFragment extends BaseHomeFragment
{
	private View mFragmentView;
	private View mProgressBar;
	private TextView mListEmptyText;
	private ImageView mListEmptyImageView;
	private ProgressDialog mProgressDialog;
	private HomeActivity mHomeActivity;
	private Activity mActivity;
	private HomeAdapter mAdapter;
	private IGridView mGridView;
	private final CategoryItemController mCategoryItemController;
	private CategoryArguments mCategoryArguments;
	/**
	 * Page size for the first product request of a promotion: getProductList is called with offset
	 * 0 and this count, so 20 products are asked for.
	 */
	public static final int ITEMS_PER_PAGE = 20;
	private PromotionController mPromotionController;
	private int scrollPosition = 0;
	private HomeController mHomeController;
	/**
	 * Static, so its value is shared by every instance; renderView applies it after the
	 * CategoryArguments position, so when both are set this one decides the final selection.
	 */
	private static int mSelectedPosition = 0;

	/**
	 * The arguments object is created here, before any lifecycle call, so getMyCategoryArguments
	 * is non-null by the time setCategoryArguments reads its promo config in onCreateView.
	 */
	public HomeContentFragment()
	{
		setMyCategoryArguments(new CategoryArguments());
		mCategoryItemController = new CategoryItemController();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public HomeHelper.FragmentType getType()
	{
		return HomeHelper.FragmentType.HOME;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
		// The cast throws ClassCastException if the fragment is attached to any activity other
		// than HomeActivity.
		mHomeActivity = (HomeActivity) activity;
		// Made once the activity is known: HomeController keeps the activity for every adapter it
		// makes.
		mHomeController = new HomeController(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		trackView();
		// attachToRoot is false: the container only supplies layout parameters, and the fragment
		// machinery adds the returned view itself.
		mFragmentView = inflater.inflate(R.layout.home_content_fragment, container, false);
		mListEmptyImageView = (ImageView) mFragmentView.findViewById(R.id.iv_empty_screen);
		mListEmptyText = (TextView) mFragmentView.findViewById(R.id.tv_empty_screen);
		mListEmptyImageView.setImageDrawable(mFragmentView.getResources().getDrawable(R.drawable.img_no_products));
		mListEmptyText.setText(mFragmentView.getResources().getString(R.string.no_product_found));
		mProgressBar = mFragmentView.findViewById(R.id.progress_bar_animated);
		TextView tv = (TextView) mFragmentView.findViewById(R.id.progress_bar_animated_text);
		tv.setText(getString(R.string.loading_product_items));
		// Created here because it needs the attached activity; getRootCategoriesForPromotion shows
		// it and the promotion callback dismisses it.
		mProgressDialog = new ProgressDialog(mActivity, UiHelper.getResourceString(R.string.loading_promo_products), true);
		mPromotionController = new PromotionController();
		// prepareGridView must run before renderView, which calls setAdapter on mGridView. Passing
		// false leaves the progress bar as inflated, and renderView then hides it.
		setCategoryArguments();
		prepareGridView();
		renderView(false);
		return mFragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((HomeActivity) mActivity).setCurrentFragment(HomeHelper.FragmentType.HOME);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Sets the promotion type of the CategoryArguments from their promo config.
	 */
	private void setCategoryArguments()
	{
		// Copies the type out of the promo config, which must be non-null. renderView overwrites
		// this field with GROUP straight afterwards.
		getMyCategoryArguments().mPromotionType = getMyCategoryArguments().getPromoConfig().getType();

	}

	/**
	 * Renders the home grid, showing the progress bar first on a clean refresh.
	 *
	 * @param cleanRefresh
	 *            whether the progress bar is shown before rendering.
	 */
	public void renderView(boolean cleanRefresh)
	{
		// With true, the bar is shown and then hidden again by renderView() once the new adapter
		// is set; with false, only the hide happens.
		if (cleanRefresh)
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}
		renderView();
	}


	/**
	 * Reformats the adapter with the given startup data on the UI thread.
	 */
	public void updateCachedData(final StartUpDetails cachedData)
	{
		// mActivity is null before onAttach, and then the update is dropped. mAdapter must already
		// exist, so renderView has to have run before this is called.
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mAdapter.formatDataForPromotion(cachedData);
					mAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	private void prepareGridView()
	{
		// Looked up as CustomStaggeredGridView but kept behind the IGridView interface used by the
		// rest of the fragment.
		mGridView = (CustomStaggeredGridView) mFragmentView.findViewById(R.id.offers_staggered_grid_view);
		mGridView.setNumColumns(2);
		mGridView.setVisibility(View.VISIBLE);
		mGridView.setOnScrollListener(mStaggeredGridViewOnScrollListener);
		// The grid shows this view in place of its items when the adapter has no rows.
		mGridView.setEmptyView(mFragmentView.findViewById(android.R.id.empty));
	}

	@SuppressWarnings("unchecked")
	private void renderView()
	{
		// The home grid always renders in group mode, whatever type an earlier promotion tap
		// stored.
		getMyCategoryArguments().mPromotionType = PromoType.GROUP;
		StartUpDetails cachedData = StartupFeature.getInstance().getCachedData();
		// A fresh adapter on each render replaces whatever data the grid showed before.
		mAdapter = new HomeAdapter(mActivity, mGroupOfferItemClickListener, cachedData);
		mGridView.setAdapter(mAdapter);
		mProgressBar.setVisibility(View.GONE);

		// -1 marks "no saved position", so setSelection is skipped.
		if (getMyCategoryArguments().mListViewSelectedPosition != -1)
		{
			mGridView.setSelection(getMyCategoryArguments().mListViewSelectedPosition);
		}
		if (mSelectedPosition != 0)
		{
			mGridView.setSelection(mSelectedPosition);
		}
	}

	private void openHomeViewForPromotions(HomeItems homeItem, String suggestedKeyword)
	{
		try
		{
			// The item list travels through the current activity's home data flags, not the
			// intent. The extras only carry the keyword and the promotion flag.
			Intent intent = new Intent(mActivity, HomeActivity.class);
			((HomeActivity) mActivity).getHomeDataFlags().setPromotionItemList(homeItem);
			intent.putExtra("suggestedKey", suggestedKeyword);
			intent.putExtra("promotion", true);

			startActivity(intent);
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Listener for handling the scroll event of the Staggered grid view.
	 */
	private StaggeredGridView.OnScrollListener mStaggeredGridViewOnScrollListener = new StaggeredGridView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(ViewGroup view, int scrollState)
		{

		}

		@Override
		public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

		}
	};

	/**
	 * Listener on Offer item clicked
	 */
	private ICustomViewClick<Offer> mGroupOfferItemClickListener = new ICustomViewClick<Offer>()
	{
		@Override
		public void onItemClick(Offer itemData, int position, long id)
		{
			// Only banner and title items open promotions; deal items open a product page and any
			// other type is ignored.
			if (itemData.getType() == GroupViewType.BANNER || itemData.getType() == GroupViewType.TITLE)
			{
				PromoConfig promoConfig = itemData.getPromoConfig();
				PromotionTacker promotionTacker = promoConfig.getPromotionTacker();
				publishPromotionEvent(promoConfig, promotionTacker);
				// Example: time-boxed, end time already passed and not TSV gives the expiry toast;
				// the same case with TSV true clears the cache and fetches anyway.
				if (!promoConfig.isTimeBoxed())
				{
					getRootCategoriesForPromotion(promoConfig);
				}
				else
				{
					// The promotion stays open only while the current time is strictly before its
					// end time in milliseconds.
					if (Calendar.getInstance().getTimeInMillis() < promoConfig.getEndTime())
					{
						getRootCategoriesForPromotion(promoConfig);
					}
					else
					{
						if (promoConfig.isTSV())
						{
							// Old cached products for this promo code are removed first, so the
							// fetch that follows does not reuse them.
							mHomeController.deleteOldCachedProducts(promoConfig.getPromoCode());
							getRootCategoriesForPromotion(promoConfig);
						}
						else
						{
							UiHelper.showToastMessage(mActivity,
									UiHelper.getResourceString(R.string.error_promotion_expired));
						}

					}

				}
			}
			else if (itemData.getType() == GroupViewType.DEAL)
			{
				// A deal opens the product page of the first variant of the first deal; an empty
				// deal or variant list has no product to open.
				if (!itemData.getDeals().isEmpty() && !itemData.getDeals().get(0).getVariants().isEmpty()) {
					String productId = itemData.getDeals().get(0).getVariants().get(0).getProduct().getId();
					((HomeActivity) mActivity).showPdp(productId, null, null);
				}
			}

		}

		private void publishPromotionEvent(PromoConfig promoconfig, PromotionTacker promotionTacker)
		{
			// The event is sent only when action, category and label are non-empty and the value
			// is not -1L. getLabel is computed again for the call itself.
			if (!promotionTacker.getAction().isEmpty() && !promotionTacker.getCategory().isEmpty() &&
					promotionTacker.getValue() != -1L &&
					!promotionTacker.getLabel(mActivity,promoconfig.getImages()).isEmpty())
			{
				TrackingFeature.getInstance().publishGAEvent(promotionTacker.getCategory(), promotionTacker.getAction(),
				promotionTacker.getLabel(mActivity,promoconfig.getImages()), promotionTacker.getValue());
			}

		}
	};


	/**
	 * CallBack for root Category request for Promotion.
	 *
	 * @param keyword
	 *            passed on as the suggested keyword of the promotion view.
	 */
	private ICallback<CategoryDetails, String> onRootCategoryPromotionCallback(final String keyword, final PromoConfig promoConfig,
			final PromoType promoType)
	{
		return new ICallback<CategoryDetails, String>()
		{
			@Override
			public void success(CategoryDetails result)
			{
				SearchConfig searchConfig = promoConfig.getSearchConfig();
				try
				{
					// Any exception from dismissing is swallowed, so building the category list
					// still goes ahead.
					mProgressDialog.dismiss();
				} catch (Exception e)
				{
				}
				List<Category> categories = new ArrayList<Category>();
				// Each root category is tagged with the promotion type and the promo's search
				// config before it is passed on.
				for (Category category : result.getRootCategories())
				{
					category.setPromotionType(promoType);
					category.setSearchConfig(searchConfig);
					categories.add(category);

				}
				// With no root categories, one category is made from the result's own id, so the
				// promotion view always gets at least one entry.
				if (categories.size() == 0)
				{
					Category category = new Category();
					category.setCategoryId(result.getCategoryId());
					category.setPromotionType(promoType);
					// Example: a CUSTOM promo with isDisplayTitle false and not TSV is named
					// "Offers"; a CATEGORY promo always takes the result's category name.
					if (promoConfig.isDisplayTitle() || promoType.compareTo(PromoType.SUPERDEALS) == 0
							|| promoType.compareTo(PromoType.DAILY18) == 0 || promoConfig.isTSV() || promoType.compareTo(PromoType.CATEGORY) == 0)
					{
						category.setCategoryName(result.getCategoryName());
					}
					else
					{
						category.setCategoryName("Offers");
					}
					category.setSearchConfig(searchConfig);
					categories.add(category);
				}
				HomeItems homeItem = new HomeItems();
				homeItem.setCategoryList(categories);
				openHomeViewForPromotions(homeItem, keyword);

			}

			@Override
			public void failure(final String result)
			{
				// Failure may arrive off the UI thread, so the toast is posted there, while
				// dismiss is called directly inside its own try.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						UiHelper.showToastMessage(mActivity, result);
					}
				});

				try
				{
					mProgressDialog.dismiss();
				} catch (Exception e)
				{
				}
			}
		};

	}

	/**
	 * Method used to get Root Categories For Promotion.
	 *
	 * @param promoConfig
	 *            as the PromoConfig object.
	 */
	private void getRootCategoriesForPromotion(PromoConfig promoConfig)
	{
		// CUSTOM and CATEGORY fetch products, STATIC opens a web page fragment, and every other
		// type opens a promotion view built from a copy of the config.
		if (promoConfig.getType().equals(PromoType.CUSTOM) || promoConfig.getType().equals(PromoType.CATEGORY))
		{
			mProgressDialog.show();
			String keyword = promoConfig.getKeyword();
			String categoryId = promoConfig.getCategoryId();
			// Only the first sort config is used; with none, an empty sort field is sent.
			String sort = promoConfig.getSearchConfig().getSortConfig().isEmpty() ? "" : promoConfig.getSearchConfig().getSortConfig().get(0)
					.getSortField();
			getMyCategoryArguments().mPromotionType = promoConfig.getType();
			// The callback captures the keyword, config and type, because the result handler needs
			// them again when it builds the categories.
			mHomeController.getProductList(categoryId, 0, ITEMS_PER_PAGE, keyword, sort, promoConfig.getSearchConfig().getFilters(),
					onRootCategoryPromotionCallback(keyword, promoConfig, promoConfig.getType()),
					promoConfig.getSearchConfig().getTypeFilter(), promoConfig.getType());
		}
		else if (promoConfig.getType().equals(PromoType.STATIC))
		{
			getMyCategoryArguments().mPromotionType = promoConfig.getType();
			((HomeActivity) mActivity).getHomeFragmentHelper().startStaticPromotionFragment(promoConfig.getPageURL(),
					promoConfig.isPromoClickable());
		}
		else
		{
			// If cloning fails, the blank PromoConfig made here is used instead, so the promotion
			// opens with an empty config.
			PromoConfig clonedConfig = new PromoConfig();
			try
			{
				clonedConfig = (PromoConfig) promoConfig.clone();
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			Promotion promotionItem = new Promotion(clonedConfig);
			// The parent flag is set on the copy, which leaves the config of the tapped item as it
			// was.
			promotionItem.getConfig().setParent(true);
			HomeItems homeItemList = new HomeItems();
			List<Promotion> promotionList = new ArrayList<Promotion>();
			promotionList.add(promotionItem);
			homeItemList.setPromotions(promotionList);
			// No keyword is passed for this route, unlike the product-list route.
			openHomeViewForPromotions(homeItemList, "");
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drararen.mall.ui.fragments.BaseHomeFragment#getScreenName()
	 */
	@Override
	public String getScreenName()
	{
		// Fixed name reported for this screen.
		return "HomeView";
	}

	/**
	 * Tag used for log statements.
	 */
	@Override
	public String getLogTag()
	{
		return "HOME_CONTENT_FRAGMENT";
	}

	public CategoryArguments getMyCategoryArguments()
	{
		return mCategoryArguments;
	}

	public void setMyCategoryArguments(CategoryArguments mCategoryArguments)
	{
		this.mCategoryArguments = mCategoryArguments;
	}

}
