/*
 * Shows recently viewed products in a grid whose column count depends on the device type, and
 * reloads the list from ProductController every time the fragment resumes. Tapping a cell asks the
 * hosting activity, cast to HomeActivity, to show that product's page, so the host must be a
 * HomeActivity. The adapter's add-to-cart button opens an AddEditCartDialog straight away. It then
 * fetches the product on a worker thread and posts the result or the error back to that dialog on
 * the UI thread.
 */
package com.drararen.mall.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drararen.mall.R;
import com.drararen.mall.cart.AddEditCartDialog;
import com.drararen.mall.common.RecentViewType;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.RecentViewed;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.features.CategoryFeature;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.adapters.CategoryItemAdapter;
import com.drararen.mall.ui.adapters.RecentListAdapter;
import com.drararen.mall.ui.callbacks.IAddToCartButtonCallback;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.HomeHelper;
import com.drararen.mall.ui.controllers.ProductController;
import com.drararen.mall.utils.DeviceUtils;

import java.util.List;

public class RecentlyViewedFragment extends Fragment {

    private Activity mActivity;
    private RecentListAdapter mRecentProductListAdapter;
    private GridView mRecentViewGrid;
    private ProductController mProductDetailController;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mProductDetailController = new ProductController();
        View view = inflater.inflate(R.layout.recently_viewed_fragment, container, false);

        TextView titleTextView = ((TextView) view.findViewById(R.id.category_title));
        titleTextView.setText(getResources().getString(R.string.recent_views));

        ImageView backIcon = (ImageView) view.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        View drodownView = view.findViewById(R.id.drop_down_view);
        // Hides the header's drop-down view on this screen.
        drodownView.setVisibility(View.GONE);

        mRecentViewGrid = (GridView) view.findViewById(R.id.recent_view_vertical_grid);
        // The grid shows the layout's android empty view until an adapter with items is set.
        mRecentViewGrid.setEmptyView(view.findViewById(android.R.id.empty));
        final int gridCol = getGridColCount();
        mRecentViewGrid.setNumColumns(gridCol);
        mRecentViewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Items from this adapter are cast to String product ids and passed straight to
                // showPdp with the category list hidden.
                String  productID = (String)adapterView.getItemAtPosition(position);
                ((HomeActivity) mActivity).showPdp(productID, null, CategoryItemAdapter.CategoryType.HIDE_LIST_ON_PDP);
            }
        });
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((HomeActivity) mActivity).setCurrentFragment(HomeHelper.FragmentType.RECENTLY_VIEWED);
        // Loading in onResume refreshes the grid each time the screen returns to view, not only
        // when it is first created.
        getRecentlyViewProductList();
    }

    private void getRecentlyViewProductList()
    {
        // Each success builds a new adapter to replace the old one. The failure path posts an
        // empty runnable, so the grid keeps whatever it showed before.
        mProductDetailController.getRecentlyViewedProducts(new ICallback<List<RecentViewed>, Void>() {
            @Override
            public void success(final List<RecentViewed> dataList)
            {
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mRecentProductListAdapter = new RecentListAdapter(mActivity, dataList,
                                RecentViewType.MAIN_VIEW, true, getAddToCartButtonCallback());
                        mRecentViewGrid.setAdapter(mRecentProductListAdapter);
                    }
                });
            }

            @Override
            public void failure(Void result)
            {
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                });
            }
        });
    }

    /**
     * Pre-ICS devices always get 2 columns whatever their type; on other devices, tablets and big
     * tablets get 3 and every other type gets 2.
     */
    private int getGridColCount() {
        int colCount;
        DeviceUtils.DeviceType deviceType = DeviceUtils.getDeviceType(mActivity);
        if (DeviceUtils.IsPreIcs()) {
            colCount = 2;
        } else if (deviceType.equals(DeviceUtils.DeviceType.TABLET)) {
            colCount = 3;
        } else if (deviceType.equals(DeviceUtils.DeviceType.BIG_TABLET)) {
            colCount = 3;
        } else {
            colCount = 2;
        }
        return colCount;
    }
    //cart
    public IAddToCartButtonCallback getAddToCartButtonCallback() {
        // The dialog is shown before the product is fetched, so it stays on screen while
        // getProductDetailsOnAddToCart waits for the result.
        return new IAddToCartButtonCallback() {
            @Override
            public void getAddCartItem(String productId, String startSource) {
                AddEditCartDialog mAddEditCartDialog = new AddEditCartDialog(mActivity,startSource);
                mAddEditCartDialog.showDialog();
                getProductDetailsOnAddToCart(productId,mAddEditCartDialog);
            }
        };
    }

    /**
     * Runs the blocking fetch on a new thread and reports through the callback, which posts back
     * to the UI thread. An OKAY status means success, SERVER_ERROR sends the first error message,
     * and any other status sends its enum name.
     */
    public void getProductDetailsOnAddToCart(final String productId,final AddEditCartDialog cartDialog) {
        final ICallback<Product, String> callback = getProductDetailOnAddToCartCallBack(cartDialog);
        Thread thrd=new Thread(){
            public void run(){
                Product productDetail = CategoryFeature.getInstance().getProductOnAddToCart(productId);
                if (productDetail.getStatus().equals(BaseEntity.Status.OKAY)) {
                    callback.success(productDetail);
                } else if(productDetail.getStatus().equals(BaseEntity.Status.SERVER_ERROR)){
                    // For server errors only the first error message is shown, with a default
                    // text kept when the error list is empty.
                    String serverError = "Server Error";
                    // With an empty error list the default text "Server Error" is sent unchanged.
                    if (productDetail.getErrors().size() > 0) {
                        serverError = ((ResponseError) productDetail.getErrors().get(0)).getErrorMessage();
                    }
                    callback.failure(serverError);
                }else {
                    callback.failure(productDetail.getStatus().name());
                }
            }
        };
        thrd.start();
    }
    /**
     * Both outcomes run on the UI thread: success fills the dialog with the product, and failure
     * shows the message inside the same dialog.
     */
    private ICallback<Product, String> getProductDetailOnAddToCartCallBack(final AddEditCartDialog cartDialog) {
        return new ICallback<Product, String>() {

            @Override
            public void success(final Product productDetail) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartDialog.updateDialog(productDetail);
                    }
                });
            }

            @Override
            public void failure(final String result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartDialog.showError(result);
                    }
                });
            }
        };
    }
}
