package com.drararen.mall.ui.adapters;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.CategoryDetails;
import com.drararen.mall.entities.Deal;
import com.drararen.mall.entities.DealDetail;
import com.drararen.mall.entities.DealVariants;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.PromoConfig;
import com.drararen.mall.features.PromotionFeature;

/**
 * Helper class containing logic shared by deal adapters
 */
class DealAdapterHelper {
	/**
	 * Used only to resolve color resources.
	 */
	private final Activity mActivity;

	public DealAdapterHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
     * Set deal timer text view text and color and add click listener to
     * the remaining timer of deal holder
     * 
     * @param isTimeboxDeal
     * @param position
     * @param prevPosition
     * @param viewContainer
     * @param dealTimerTextView
     * @param dealDetailTimerTextView
     * @param dealRemainingTime
     * @param remainingHours
     */
	public void setTimerViewAndClickListener(final boolean isTimeboxDeal,
			final int position, final int prevPosition,
			final View viewContainer, final TextView dealTimerTextView,
			final TextView dealDetailTimerTextView,
			final String dealRemainingTime, final int remainingHours) {
		/*
         * show timer only for time boxed deals with less than 24 hours left
         */
		if (isTimeboxDeal && remainingHours > 0 && remainingHours < 24) {
			// With isTimeboxDeal true and 5 hours left, the collapsed timer reads "5h". At 0 or 24
			// and above the timer is hidden.
			dealTimerTextView.setText(remainingHours + "h");
			dealTimerTextView.setTextColor(mActivity.getResources().getColor(
					R.color.red));
			dealTimerTextView.setVisibility(View.VISIBLE);
		} else {
			dealTimerTextView.setVisibility(View.GONE);
		}
		/*
         * when next deal in opened ,close the timer view on currently visible
         * deal
         */
		if (prevPosition != position) {
			dealTimerTextView.setSelected(false);
			dealTimerTextView.setTextColor(mActivity.getResources().getColor(
					R.color.red));
		}
		/*
         * set timer click listener
         */
		dealTimerTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dealTimerTextView.isSelected()) {
					dealTimerTextView.setSelected(false);
					dealTimerTextView.setText(remainingHours + "h");
					dealDetailTimerTextView.setVisibility(View.GONE);
					dealTimerTextView.setTextColor(mActivity.getResources()
							.getColor(R.color.red));
				} else {
					dealTimerTextView.setSelected(true);
					dealTimerTextView.setText("");
					dealDetailTimerTextView.setVisibility(View.VISIBLE);
					dealDetailTimerTextView.setText(dealRemainingTime);
					dealTimerTextView.setTextColor(mActivity.getResources()
							.getColor(R.color.white));
				}
			}
		});
		// Any touch on the container collapses the timer.
		setOnTouchListener(viewContainer, dealTimerTextView,
				dealDetailTimerTextView, remainingHours);
	}

	/**
     * For TSO deal get product details from deals details in cache based on
     * product id
     * 
     * @param promoConfig
     * @param productId
     */
	public Product getTSOProductDetailMultiple(final PromoConfig promoConfig,
			final String productId) {
		Product product = null;
		// Only TSV promos are searched. Any other promo, or no match, returns a new empty Product,
		// never null.
		if (promoConfig.isTSV()) {
			DealDetail dealDetail = PromotionFeature.getInstance()
					.getTSOCachedDealDetail(promoConfig.getPromoCode());
			// Only the first variant of each deal is checked. Its status is set to OKAY even when
			// its id does not match.
			for (Deal deal : dealDetail.getCurrentDealsList()) {
				if (deal.getVariants().size() > 0) {
					product = ((DealVariants) deal.getVariants().get(0)).getProduct();
					product.setStatus(BaseEntity.Status.OKAY);
					if (product.getId().equals(productId)) {
						return product;
					}
				}
			}
		}
		return new Product();
	}

	/**
     * Set touch listener on the container and hide timer view
     * 
     * @param viewContainer
     * @param dealTimerTextView
     * @param dealDetailTimerTextView
     * @param remainingHours
     */
	private void setOnTouchListener(final View viewContainer,
			final TextView dealTimerTextView,
			final TextView dealDetailTimerTextView, final int remainingHours) {
		viewContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dealTimerTextView.setSelected(false);
				dealDetailTimerTextView.setVisibility(View.GONE);
				dealTimerTextView.setTextColor(mActivity.getResources()
						.getColor(R.color.red));
				dealTimerTextView.setText(remainingHours + "h");
				// Returning false leaves the touch unconsumed, so the container's own click and
				// scroll handling still run after the collapse.
				return false;
			}
		});
	}

	/**
     * Get tso deal product list
     * 
     * @param promoCode
     */
	public CategoryDetails getTSOProductList(final String promoCode) {
		return PromotionFeature.getInstance().getTSOProductList(promoCode);
	}
}
