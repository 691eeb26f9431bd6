package com.drararen.mall.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararen.mall.R;
import com.drararen.mall.checkout.CustomWebViewClient;
import com.drararen.mall.entities.MyOrders;
import com.drararen.mall.entities.Order;
import com.drararen.mall.entities.SubOrder;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.features.StartupFeature;
import com.drararen.mall.ui.fragments.CancelOrderFragment;
import com.drararen.mall.ui.fragments.OrderDetailsFragment;
import com.drararen.mall.ui.fragments.OrdersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orders: the list (OrdersFragment), one order's details, the cancel form of a
 * sub-order and the self-service web pages, each over the previous one. It also keeps what the
 * order screens load, so paging and going back need no new requests. The "extra_order_id" extra
 * opens that order's details once the list holding it has loaded. A signed-out user is sent to the
 * login first, which opens this screen again with the same order.
 */
public class OrdersActivity extends AppCompatActivity {

    private static final String EXTRA_ORDER_ID = "extra_order_id";

    /**
     * The pages loaded so far, joined; OrderController reads and fills it from worker threads.
     */
    private MyOrders mMyOrders = new MyOrders();
    private final Map<String, Order> mOrderItemsCache = new HashMap<>();
    private List<HashMap<String, String>> mCancelledReasons = new ArrayList<>();
    /**
     * The order that the details and cancel screens show.
     */
    private Order mOrderItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        if (!ProfileFeature.getInstance().isUserLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("started_from_class_key", LoginActivity.STARTED_FROM_CLASS_VALUES.Orders.name());
            intent.putExtra("started_from_class_value", orderId);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.orders_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackListener);

        // OrdersFragment keeps itself over a re-creation (it retains its instance).
        if (savedInstanceState == null) {
            OrdersFragment ordersFragment = new OrdersFragment();
            if (orderId != null) {
                ordersFragment.setOrderId(orderId);
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.orders_activity_container, ordersFragment)
                    .commit();
        } else {
            // The details and cancel screens get their order from this activity, which a
            // re-created one no longer holds, so it starts again from the list.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public synchronized MyOrders getMyOrders() {
        return mMyOrders;
    }

    /**
     * Adds a loaded page to the orders kept so far and returns all of them. The first page also
     * brings the total count and the cancel reasons, which later pages repeat.
     */
    public synchronized MyOrders setMyOrders(MyOrders myOrders) {
        if (mMyOrders.getOrderItemList().isEmpty()) {
            mMyOrders = myOrders;
        } else {
            mMyOrders.getOrderItemList().addAll(myOrders.getOrderItemList());
        }
        return mMyOrders;
    }

    /**
     * An order fetched before by its id, or an empty order (status NOT_INITIALIZED) when it has not
     * been fetched.
     */
    public synchronized Order getOrderItemFromCache(String orderId) {
        Order order = mOrderItemsCache.get(orderId);
        return order != null ? order : new Order();
    }

    public synchronized void setOrderItemsInCache(String orderId, Order order) {
        mOrderItemsCache.put(orderId, order);
    }

    public Order getOrderItem() {
        return mOrderItem;
    }

    public List<HashMap<String, String>> getCancelledReasons() {
        return mCancelledReasons;
    }

    public void setCancelledReasons(List<HashMap<String, String>> cancelledReasons) {
        mCancelledReasons = cancelledReasons;
    }

    public void startOrderItemFragment(Order order) {
        mOrderItem = order;
        showFragment(new OrderDetailsFragment(), getString(R.string.orders_detail_title));
    }

    /**
     * The cancel form of one sub-order; url is the service address its request goes to.
     */
    public void startCancelOrderFragment(Order order, SubOrder subOrder, String url) {
        mOrderItem = order;
        CancelOrderFragment cancelOrderFragment = new CancelOrderFragment();
        cancelOrderFragment.setOrderDetails(order);
        cancelOrderFragment.setSubOrderDetails(subOrder);
        cancelOrderFragment.setServiceUrl(url);
        showFragment(cancelOrderFragment, getString(R.string.orders_cancel_title));
    }

    /**
     * A self-service page of a sub-order (tracking, returns and the like) under the given title.
     */
    public void startWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        SelfServicePageFragment pageFragment = new SelfServicePageFragment();
        pageFragment.setArguments(bundle);
        showFragment(pageFragment, title);
    }

    /**
     * The page is asked for with the app's headers, so the server knows whose sub-order it shows
     * (WebViewFragment belongs to the home screen and sends none).
     */
    public static class SelfServicePageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.web_view_fragment, container, false);
            WebView webView = (WebView) view.findViewById(R.id.web_view_fragment_web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new CustomWebViewClient(view.findViewById(R.id.web_view_fragment_progress)));
            webView.loadUrl(getArguments().getString("url"), StartupFeature.getInstance().getApplicationHeaders());
            return view;
        }
    }

    /**
     * The title goes with the back-stack entry, so it comes back when the user returns to it.
     */
    private void showFragment(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.orders_activity_container, fragment)
                .setBreadCrumbTitle(title)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The list sets its own title when it is shown again.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                CharSequence title = fragmentManager.getBackStackEntryAt(count - 1).getBreadCrumbTitle();
                if (title != null) {
                    setTitle(title);
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
