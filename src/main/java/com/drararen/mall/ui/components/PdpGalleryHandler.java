/*
 * Drives a product detail page's main image gallery and a second small gallery that acts as a page
 * indicator. setImageGalleryView stores the product's normal and full-screen image lists, and
 * notifyGalleryContentChanged creates or refreshes adapters for both galleries. Selecting an image
 * moves the indicator. Clicking an image opens the full-screen gallery at that position using the
 * large-image list. Colour or item selection swaps both lists only when the chosen item has images
 * of both kinds.
 */
package com.drararen.mall.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.drararen.mall.R;
import com.drararen.mall.entities.Product;
import com.drararen.mall.ui.activities.FullScreenGalleryActivity;
import com.drararen.mall.ui.adapters.GalleryProductIndexAdapter;
import com.drararen.mall.ui.adapters.ProductImageGalleryAdapter;
import com.drararen.mall.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PdpGalleryHandler {
    private static final String TAG = "PdpGalleryHandler";
    private GalleryView mView;
    private List<String> mLargeImagesList;
    private List<String> mNormalImagesList;
    private GalleryProductIndexAdapter mGalleryProductIndexAdapter;
    private Product mProductDetail;
    /**
     * Created as a field so initView can register it during construction.
     */
    private ItemSelectedListenerImpl mItemSelectedListenerImpl = new ItemSelectedListenerImpl();
    private Activity mActivity;

    public PdpGalleryHandler(Activity activity, View parentView) {
        mActivity = activity;
        initView(parentView);
    }

    public void setImageGalleryView(Product productDetail) {
        mProductDetail = productDetail;
        // Either list may be null; nothing is shown until notifyGalleryContentChanged sees a
        // non-null normal list.
        mLargeImagesList = mProductDetail.getFullScreenImages();
        mNormalImagesList = mProductDetail.getNormalImages();
        // The click listener field is set by an instance initializer before any constructor body
        // runs, so it is ready here.
        mView.imageGallery.setOnItemClickListener(mImageGalleryItemClickListener);
        notifyGalleryContentChanged();
    }

    private void initView(View parentView) {
        mView = new GalleryView();
        mView.imageGallery = (Gallery) parentView.findViewById(R.id.product_image_gallery);
        mView.pagerGallery = (Gallery) parentView.findViewById(R.id.product_image_gallery_icon);
        mView.imageGallery.setOnItemSelectedListener(mItemSelectedListenerImpl);
    }

    private void notifyGalleryContentChanged() {
        // With a null normal list both galleries are left as they were.
        if (mNormalImagesList != null) {
            updateGalleryImages();
            updateGalleryIndices();
            mView.imageGallery.setVisibility(View.VISIBLE);
        }
    }

    private void updateGalleryIndices() {
        // The indicator appears only for more than one image. With exactly one, it is made
        // INVISIBLE, so it still takes up its space.
        if (mNormalImagesList.size() > 1) {
            mView.pagerGallery.setVisibility(View.VISIBLE);
            mGalleryProductIndexAdapter = (GalleryProductIndexAdapter) mView.pagerGallery.getAdapter();
            if (mGalleryProductIndexAdapter == null) {
                // A new indicator adapter starts at position 0. A reused one is reset to the new
                // count and position 0, matching the setSelection(0) on the image gallery.
                mGalleryProductIndexAdapter = new GalleryProductIndexAdapter(mActivity, mNormalImagesList.size(), 0);
                mView.pagerGallery.setAdapter(mGalleryProductIndexAdapter);
            } else {
                mGalleryProductIndexAdapter.setCount(mNormalImagesList.size());
                mGalleryProductIndexAdapter.setPosition(0);
                mGalleryProductIndexAdapter.notifyDataSetChanged();
            }
        } else {
            mView.pagerGallery.setVisibility(View.INVISIBLE);
        }
    }

    private void updateGalleryImages() {
        ProductImageGalleryAdapter adapter = (ProductImageGalleryAdapter) mView.imageGallery.getAdapter();
        // The first call creates the adapter. Later calls swap the URL list into the existing one
        // and jump back to the first image.
        if (mView.imageGallery.getAdapter() == null) {
            adapter = new ProductImageGalleryAdapter(mActivity, mNormalImagesList);
            mView.imageGallery.setAdapter(adapter);
        } else {
            adapter.setProductImageUrlList(mNormalImagesList);
            adapter.notifyDataSetChanged();
            mView.imageGallery.setSelection(0);
        }
        // Skipped when only setSingleProductImage has run, since no product is known then.
        if (mProductDetail != null)
            adapter.setLPG(mProductDetail.isLPG());

    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE, so both galleries give up their space.
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        mView.pagerGallery.setVisibility(visibility);
        mView.imageGallery.setVisibility(visibility);
    }

    public void onColourSelected(int option) {
        if (mProductDetail != null) {
            try {
                List<String> tempLargeImagesList = mProductDetail.getFullScreenImagesForItem(option);
                List<String> tempNormalImagesList = mProductDetail.getGalleryImagesForItem(option);
                // The swap happens only when the item has both full-screen and gallery images. Any
                // exception from the lookups is logged and the current images are kept.
                if (tempLargeImagesList.size() > 0 && tempNormalImagesList.size() > 0) {
                    mLargeImagesList = tempLargeImagesList;
                    mNormalImagesList = tempNormalImagesList;
                    notifyGalleryContentChanged();
                }
            } catch (Exception e) {
                LogUtil.getInstance().logE(TAG, "Exception in onColourSelected");
            }
        }
    }

    /**
     * Follows the same lookup-and-swap steps as onColourSelected for a product item choice.
     */
    public void onProductItemSelected(int option) {
        if (mProductDetail != null) {
            try {
                List<String> tempLargeImagesList = mProductDetail.getFullScreenImagesForItem(option);
                List<String> tempNormalImagesList = mProductDetail.getGalleryImagesForItem(option);
                if (tempLargeImagesList.size() > 0 && tempNormalImagesList.size() > 0) {
                    mLargeImagesList = tempLargeImagesList;
                    mNormalImagesList = tempNormalImagesList;
                    notifyGalleryContentChanged();
                }
            } catch (Exception e) {
                LogUtil.getInstance().logE(TAG, "Exception in onProductItemSelected");
            }
        }
    }

    public void setSingleProductImage(String imageUrl) {
        // Reuses the existing list object, clearing it in place. mLargeImagesList is not changed,
        // so a click still opens the earlier full-screen images.
        if(mNormalImagesList == null)
            mNormalImagesList = new ArrayList<>();
        else
            mNormalImagesList.clear();
        mNormalImagesList.add(imageUrl);
        notifyGalleryContentChanged();
    }

    private AdapterView.OnItemClickListener mImageGalleryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored when there are no full-screen images to show.
            if (mLargeImagesList == null || mLargeImagesList.isEmpty()) {
                return;
            }
            Intent myIntent = new Intent(mActivity, FullScreenGalleryActivity.class);
            // The cast is needed because putStringArrayListExtra takes an ArrayList.
            // mLargeImagesList must therefore be an ArrayList.
            myIntent.putStringArrayListExtra(FullScreenGalleryActivity.URL_LIST, (ArrayList<String>) mLargeImagesList);
            myIntent.putExtra(FullScreenGalleryActivity.POSITION, position);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mActivity.startActivity(myIntent);
        }
    };

    private class ItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The indicator only tracks galleries with more than one item. If no indicator adapter
            // exists yet, one is created sized to the gallery's count.
            if (parent.getCount() > 1) {
                if (mGalleryProductIndexAdapter == null) {
                    mGalleryProductIndexAdapter = new GalleryProductIndexAdapter(mActivity, parent.getCount(), position);
                }
                mGalleryProductIndexAdapter.setPosition(position);
                mGalleryProductIndexAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Holds the two gallery views found in initView: the large image gallery and the small
     * indicator gallery.
     */
    public static class GalleryView {
        Gallery imageGallery;
        Gallery pagerGallery;
    }
}
