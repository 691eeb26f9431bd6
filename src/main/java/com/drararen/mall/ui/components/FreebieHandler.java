/*
 * Fills the freebie area of a product page from a Product. The constructor only stores the
 * activity and the parent view, and init must run before setFreebieView because init binds the
 * product and looks up the freebie views. setFreebieView shows the freebie text when the product
 * has any and hides the area otherwise. The image row is shown only when a promo coupon exists and
 * at least one of its freebie images has a non-empty URL, and it is then filled with one network
 * image view per image.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drararen.mall.R;
import com.drararen.mall.entities.FreebieImageInfo;
import com.drararen.mall.entities.Product;
import com.drararen.mall.images.VolleyLib;

import java.util.List;

public class FreebieHandler {
	private Activity mActivity;
	private Product mProductDetail;
	private TextView mTitleTv;
	private View mParentView;
	private View mView;

	/**
	 * The view argument is the parent and is stored in mParentView; mView is assigned later in
	 * init.
	 */
	public FreebieHandler(Activity activity, View mView) {
		this.mActivity = activity;
		this.mParentView = mView;
	}

	public void init(Product productDetail) {
		this.mProductDetail = productDetail;
		mView = mParentView.findViewById(R.id.pdp_freebie_view);
		mTitleTv = (TextView) mParentView.findViewById(R.id.pdp_freebie_text);
	}

	// Shows the freebie title and, when the promo coupon has any, the freebie images.
	public void setFreebieView() {
		if (!TextUtils.isEmpty(mProductDetail.getFreebie())) {
			setFreebieText();
			// When the product has no promo coupon, the image row's visibility is left as it was.
			if (mProductDetail.getPromoCoupon() != null)
			{
			if (areFreebieeImagesAvailable())
			{
				mParentView.findViewById(R.id.ll_freebie_images).setVisibility(View.VISIBLE);
				List<FreebieImageInfo> freebieImageList = mProductDetail.getPromoCoupon().getFreebieImage().getImages();
				setFreebieImages(freebieImageList);
			}
			else
			{
				mParentView.findViewById(R.id.ll_freebie_images).setVisibility(View.GONE);
			}
			}
		} else {
			mView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true as soon as one image has a non-empty URL, so URLs "" and "x" give true; a
	 * missing freebie image or an empty list gives false.
	 */
	private boolean areFreebieeImagesAvailable() {
		boolean isImageAvailable = false;
		if(mProductDetail.getPromoCoupon().getFreebieImage() != null) {
			if (!mProductDetail.getPromoCoupon().getFreebieImage().getImages().isEmpty()) {
				for (FreebieImageInfo freebieImageInfo : mProductDetail.getPromoCoupon().getFreebieImage().getImages()) {
					if (!freebieImageInfo.getUrl().isEmpty()) {
						isImageAvailable = true;
						break;
					}
				}
			}
		}
		return isImageAvailable;
	}

	private void setFreebieImages(List<FreebieImageInfo> freebieImageList) {
		LinearLayout mLayout = (LinearLayout) mParentView.findViewById(R.id.ll_freebie_images);

		// The same square params object, sized by cart_item_view_height, is shared by every image,
		// with 8dp on the left, 5dp top and bottom, and no right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)mActivity.getResources().getDimension(R.dimen.cart_item_view_height),(int) mActivity.getResources().getDimension(R.dimen.cart_item_view_height));
		params.setMargins((int)mActivity.getResources().getDimension(R.dimen.text_view_padding_8_dp), (int)mActivity.getResources().getDimension(R.dimen.text_view_padding_5_dp),0, (int)mActivity.getResources().getDimension(R.dimen.text_view_padding_5_dp));

		// Clears images from an earlier call so that repeated calls do not stack duplicates.
		mLayout.removeAllViewsInLayout();
		// Every image in the list gets a view, including ones with an empty URL; the availability
		// check only required that one URL be non-empty.
		for (FreebieImageInfo freebieImage : freebieImageList) {
			NetworkImageView freebieIv = new NetworkImageView(mActivity, null, R.style.bordered_image_view);
			freebieIv.setLayoutParams(params);
			freebieIv.setScaleType(ImageView.ScaleType.CENTER);
			mLayout.addView(freebieIv, params);
			String url = freebieImage.getUrl();
			VolleyLib.setImageViewUrl(freebieIv, url,
					true);
		}
	}

	private void setFreebieText() {
		mView.setVisibility(View.VISIBLE);
		mTitleTv.setText(mProductDetail.getFreebie());
	}
}
