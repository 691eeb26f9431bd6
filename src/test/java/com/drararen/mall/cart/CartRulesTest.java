package com.drararen.mall.cart;

import static com.drararen.mall.cart.CartJobsTest.addToCart;
import static com.drararen.mall.cart.CartJobsTest.jolt;
import static com.drararen.mall.cart.CartJobsTest.latestDialog;
import static com.drararen.mall.cart.CartJobsTest.optionList;
import static com.drararen.mall.cart.CartJobsTest.pickInGrid;
import static com.drararen.mall.cart.CartJobsTest.pickInList;
import static com.drararen.mall.cart.CartJobsTest.rowMenu;
import static com.drararen.mall.cart.CartJobsTest.rowTexts;
import static com.drararen.mall.cart.CartJobsTest.signUp;
import static com.drararen.mall.cart.CartJobsTest.stubStock;
import static com.drararen.mall.cart.CartJobsTest.texts;
import static com.drararen.mall.cart.CartJobsTest.waitFor;
import static com.drararen.mall.cart.CartJobsTest.waitForDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.entities.ResponseError;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.utils.ErrorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the cart jobs rest on: quantity limits, cart totals, the move operations with the
 * lines the server flags, and the shake that brings the insta coupon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CartRulesTest {

    /**
     * A quantity runs from 1 to the smaller of the item's stock and the most one order may hold
     * (5), in the add-to-cart dialog and when a cart line is changed.
     */
    @Test
    public void quantityLimits() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        signUp();
        int stock = stubStock("500203", -1);
        try {
            stubStock("500203", 3);
            home.showPdp("5002", null, null);
            waitFor(root, R.id.button_add_to_cart);
            home.startRecentlyViewedFragment();
            buyIconOf(home, "Swarna Kundan Bangles (Set of 4)").performClick();
            Dialog dialog = waitForDialogWith("Select Size");

            pickInGrid(dialog, 2);   // 2.8, 3 left
            assertEquals("3", press(dialog, R.id.addCart_popup_quantity_increase_iv, 5));
            assertFalse(dialog.findViewById(R.id.addCart_popup_quantity_increase_iv).isEnabled());
            assertEquals("1", press(dialog, R.id.addCart_popup_quantity_decrease_iv, 5));
            assertFalse(dialog.findViewById(R.id.addCart_popup_quantity_decrease_iv).isEnabled());
            pickInGrid(dialog, 1);   // 2.6, 12 left
            assertEquals("5", press(dialog, R.id.addCart_popup_quantity_increase_iv, 7));
            dialog.findViewById(R.id.add_to_cart_add_button).performClick();
            AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Cart (1)"));
        } finally {
            stubStock("500203", stock);
        }

        home.findViewById(R.id.home_bottom_cart).performClick();
        rowMenu(home, R.id.dots, "Swarna Kundan Bangles (Set of 4)", "Edit");
        Dialog edit = waitForDialogWith("Edit item");
        assertEquals("5", press(edit, R.id.addCart_popup_quantity_increase_iv, 2));
        assertEquals("1", press(edit, R.id.addCart_popup_quantity_decrease_iv, 6));
        assertEquals("2", press(edit, R.id.addCart_popup_quantity_increase_iv, 1));
        edit.findViewById(R.id.positiveActionButton).performClick();
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_activity_container).contains("Qty: 2")));
    }

    /**
     * The total is the server's: with no pincode known a charged shipping is left out and said to
     * be worked out at checkout; with a pincode it is in; above the threshold shipping is free.
     */
    @Test
    public void cartTotals() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        signUp();
        addToCart("300601", 1);   // Rs 249 + 49 shipping

        home.findViewById(R.id.home_bottom_cart).performClick();
        waitFor(root, R.id.cart_checkout_button);
        List<String> cart = texts(home, R.id.total_amount_layout);
        assertTrue(cart.toString(), cart.contains("Calculated at checkout") && cart.contains("R 249"));

        // The delivery check of the add-to-cart dialog keeps the pincode.
        home.showPdp("3006", null, null);
        waitFor(root, R.id.button_add_to_cart);
        home.startRecentlyViewedFragment();
        buyIconOf(home, "Zippit USB-C Cable 1 m").performClick();
        Dialog dialog = waitForDialogWith("Zippit USB-C Cable 1 m");
        ((EditText) dialog.findViewById(R.id.addtocart_check_delivery_editText)).setText("400001");
        dialog.findViewById(R.id.button_add_edit_pin_go).performClick();
        dialog.findViewById(R.id.add_to_cart_cancel_tv).performClick();

        home.findViewById(R.id.home_bottom_cart).performClick();
        waitFor(root, R.id.cart_checkout_button);
        cart = texts(home, R.id.total_amount_layout);
        assertTrue(cart.toString(), cart.contains("Calculated at checkout") && cart.contains("R 298"));

        addToCart("100401", 1);   // mixer, Rs 2999: over Rs 999, shipping free
        home.findViewById(R.id.home_bottom_home).performClick();
        home.findViewById(R.id.home_bottom_cart).performClick();
        AppDriver.until(() -> texts(home, R.id.total_amount_layout).contains("R 3248"));
        cart = texts(home, R.id.total_amount_layout);
        assertTrue(cart.toString(), cart.contains("Free") && cart.contains("R 3248"));
    }

    /**
     * Lines the server says are out of stock are listed together; they move to the wish list or
     * leave the cart at once, the other lines stay.
     */
    @Test
    public void flaggedLinesMoveOrGoTogether() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        int[] stock = {stubStock("500203", -1), stubStock("200504", -1)};
        try {
            for (int round = 0; round < 2; round++) {
                stubStock("500203", 2);
                stubStock("200504", 2);
                addToCart("500203", 1);
                addToCart("200504", 1);
                if (round == 0) {
                    addToCart("300601", 1);
                }
                stubStock("500203", 0);
                stubStock("200504", 0);

                home.findViewById(R.id.home_bottom_home).performClick();
                home.findViewById(R.id.home_bottom_cart).performClick();
                Dialog flagged = waitForDialogWith("Swarna Kundan Bangles (Set of 4)");
                assertTrue(AppDriver.texts(flagged.getWindow().getDecorView()).contains("StrideOn Running Shoes"));
                flagged.findViewById(round == 0 ? R.id.tv_oos_add_to_wishlist : R.id.tv_oos_remove_products).performClick();
                assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Cart (1)")));
                List<String> cart = texts(home, R.id.home_activity_container);
                assertTrue(cart.toString(), cart.contains("Zippit USB-C Cable 1 m"));
                assertFalse(cart.toString(), cart.contains("StrideOn Running Shoes") || cart.contains("Swarna Kundan Bangles (Set of 4)"));
                // Removing leaves the wish list as the move made it.
                assertTrue(texts(home, R.id.home_bottom_bar).contains("Wish List (2)"));
            }
        } finally {
            stubStock("500203", stock[0]);
            stubStock("200504", stock[1]);
        }
    }

    /**
     * A wish-list line moves to the cart (a product with several items asks which); moving the
     * last one opens the cart; one already in the cart is refused with the way to the cart.
     */
    @Test
    public void moveBetweenWishListAndCart() throws Exception {
        ActivityController<HomeActivity> homeStart = AppDriver.startHomeController();
        HomeActivity home = homeStart.get();
        View root = home.getWindow().getDecorView();
        signUp();
        addToCart("100402", 1);   // mixer, Red
        home.findViewById(R.id.home_bottom_cart).performClick();
        rowMenu(home, R.id.dots, "Kitchenova Mixer Grinder 750 W", "Move to wish list");
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)")));
        assertFalse(texts(home, R.id.home_bottom_bar).contains("Cart (1)"));

        home.findViewById(R.id.home_bottom_wish_list).performClick();
        rowMenu(home, R.id.wish_list_context_price_view, "Kitchenova Mixer Grinder 750 W", "Move to cart");
        pickInList(optionList(), 0);
        waitFor(root, R.id.cart_checkout_button);
        assertTrue(AppDriver.until(() -> texts(home, R.id.home_activity_container).contains("Colour: White")));
        assertTrue(texts(home, R.id.home_bottom_bar).contains("Cart (1)") && texts(home, R.id.home_bottom_bar).contains("Wish List"));

        rowMenu(home, R.id.dots, "Kitchenova Mixer Grinder 750 W", "Move to wish list");
        AppDriver.until(() -> texts(home, R.id.home_bottom_bar).contains("Wish List (1)"));
        addToCart("100401", 1);
        home.findViewById(R.id.home_bottom_wish_list).performClick();
        rowMenu(home, R.id.wish_list_context_price_view, "Kitchenova Mixer Grinder 750 W", "Move to cart");
        pickInList(optionList(), 0);
        Dialog refused = waitForDialogWith("Kitchenova Mixer Grinder 750 W is already in your cart");
        refused.findViewById(R.id.positiveActionButton).performClick();
        waitFor(root, R.id.cart_checkout_button);
        assertTrue(texts(home, R.id.home_bottom_bar).contains("Wish List (1)"));

        // The screen is re-created (a changed setting) while the product's items load.
        home.findViewById(R.id.home_bottom_wish_list).performClick();
        AppDriver.idle();
        rowMenu(home, R.id.wish_list_context_price_view, "Kitchenova Mixer Grinder 750 W", "Move to cart", false);
        HomeActivity again = homeStart.recreate().get();
        AppDriver.idle();
        assertTrue(texts(again, R.id.home_bottom_bar).contains("Wish List (1)"));
    }

    /** A changed-cart error (60007) names the cart item before its text; one with no item ids stays as sent. */
    @Test
    public void changedCartErrorsNameTheirItems() {
        CartItem item = new CartItem();
        item.setCartItemId("c1");
        List<ResponseError> errors = new ArrayList<>(Arrays.asList(new ResponseError("60007", "c1:Price changed"),
                new ResponseError("60007", "Your cart has changed")));
        assertFalse(ErrorUtils.processErrors(errors, Collections.singletonList(item)));
        assertEquals(item.getTitle() + " " + item.getType() + " " + item.getValue() + "\nPrice changed",
                errors.get(0).getErrorMessage());
        assertEquals("Your cart has changed", errors.get(1).getErrorMessage());
    }

    /**
     * A shake is a jolt over 2.7 g; jolts within half a second count once, the count starts
     * again after three quiet seconds, and the coupon is fetched on the second shake.
     */
    @Test
    public void shakeThreshold() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppDriver.startHome();
        Dialog before = latestDialog();

        jolt(sensors, 2.6f);
        Thread.sleep(600);
        jolt(sensors, 2.6f);
        assertSame("jolts under 2.7 g are no shake", before, latestDialog());

        jolt(sensors, 3f);
        Thread.sleep(200);
        jolt(sensors, 3f);
        assertSame("jolts within half a second are one shake", before, latestDialog());

        Thread.sleep(3100);
        jolt(sensors, 3f);
        assertSame("the count starts again after three seconds", before, latestDialog());

        Thread.sleep(600);
        jolt(sensors, 2.8f);
        waitForDialogWith("Coupon Code INSTA250");
    }

    /** Presses the view a number of times; returns the quantity the dialog then shows. */
    static String press(Dialog dialog, int id, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
        return ((TextView) dialog.findViewById(R.id.addCart_popup_quantity_tv)).getText().toString();
    }

    /** The add-to-cart icon on the recently viewed row of the product. */
    static View buyIconOf(HomeActivity home, String title) {
        View root = home.getWindow().getDecorView();
        View[] icon = new View[1];
        AppDriver.until(() -> {
            for (View candidate : waitFor(root, R.id.buy_notify_button_view)) {
                if (rowTexts(candidate).contains(title)) {
                    icon[0] = candidate;
                    return true;
                }
            }
            return false;
        });
        assertTrue("no row " + title, icon[0] != null);
        return icon[0];
    }
}
