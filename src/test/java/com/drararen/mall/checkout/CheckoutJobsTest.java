/*
 * Drives checkout and payment end to end under Robolectric: each test signs a fresh user up, adds
 * products through the product page, passes through the cart, address list and address form into
 * CheckoutActivity, then checks the amounts and options shown and the JSON payment request handed
 * to PaymentActivity. Robolectric starts no activity by itself, so each hop reads the intent the
 * previous screen started, builds that activity from it, and feeds its result code back with
 * receiveResult. Between steps, settle and AppDriver.idle let queued work run. The payment page's
 * answer is replayed by posting the request, cutting the call out of the returned HTML and
 * invoking the app's registered JavaScript interface on a separate thread.
 */
package com.drararen.mall.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.address.AddAddressActivity;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.application.AppConfig;
import com.drararen.mall.checkout.payment.PaymentActivity;
import com.drararen.mall.entities.UserProfile;
import com.drararen.mall.entities.UserResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.activities.OrderCompleteActivity;
import com.drararen.mall.ui.callbacks.ICallback;
import com.drararen.mall.ui.controllers.LoginActivityController;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Checkout and payment from the launcher against the store stand-in, and the amount and payment
 * option rules they rest on. The tall screen lets the checkout list lay out all its sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CheckoutJobsTest {

    // ---------------------------------------------------------------- jobs

    @Test
    public void checkoutJob() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        addToCart(home, "1001");
        addToCart(home, "3006");
        // The user is new, so firstCheckout first fills the address form with this pincode before
        // the checkout screen exists.
        CheckoutActivity co = firstCheckout(home, "411038");
        String screen = texts(co);
        assertTrue(screen, screen.contains("Aurora Non-Stick Kadai 24 cm") && screen.contains("Zippit USB-C Cable 1 m"));
        // No shipping is in this figure: once the kadai is removed further down, the cable's R 49
        // is charged again, so the two items together stay over the free-shipping amount.
        assertEquals("R 1848", payable(co));

        // Billing: "same as shipping" until another address is given.
        assertTrue(screen, screen.contains("Billing address same as shipping address"));
        // getChildAt(3) takes the billing section to be the fourth laid-out child of the checkout
        // list, which the tall screen qualifier makes room for.
        ViewGroup sections = (ViewGroup) co.findViewById(R.id.rv_checkout_content);
        ((CheckBox) sections.getChildAt(3).findViewById(R.id.cb_checkout_address_billing)).setChecked(false);
        // Unticking the box must have started the address form for a result; the later
        // receiveResult replays that answer.
        Intent billingIntent = startedForResult(co);
        AddAddressActivity billing = Robolectric.buildActivity(AddAddressActivity.class, billingIntent).setup().get();
        settle();
        fillAddress(billing, "Bill", "110017");
        billing.findViewById(R.id.address_save_button).performClick();
        assertTrue(AppDriver.until(billing::isFinishing));
        // Without handing the form's result code back, checkout would keep showing the shipping
        // address as billing.
        shadowOf(co).receiveResult(billingIntent, shadowOf(billing).getResultCode(), null);
        settle();
        // The expected line is built from fillAddress: "12 " + name + " Road" and the zip given
        // here.
        assertTrue(texts(co), texts(co).contains("Billing address | Change | 12 Bill Road New Delhi, Delhi, 110017"));

        applyCoupon(co, "NOSUCH");
        assertTrue(dialogTexts(), dialogTexts().contains("Coupon NOSUCH is not valid"));
        ShadowDialog.getLatestDialog().dismiss();
        // A refused coupon leaves the amount where it was.
        assertEquals("R 1848", payable(co));
        applyCoupon(co, "SAVE10");
        // SAVE10 takes 10% of 1848, which is 184.8, shown as R 184; payable is then 1848 - 184 =
        // 1664.
        assertEquals("R 184", text(co, R.id.checkout_discount_amount_text));
        assertEquals("R 1664", payable(co));
        // With a coupon applied, the same button takes it off again, which the 1848 below
        // confirms.
        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        settle();
        assertEquals("R 1848", payable(co));

        // Items: one more cable, the kadai removed.
        co.findViewById(R.id.tl_checkout_orders).performClick();
        // The items screen is also opened for a result, so its changes reach checkout only through
        // receiveResult.
        Intent itemsIntent = startedForResult(co);
        CheckoutItemsActivity items = Robolectric.buildActivity(CheckoutItemsActivity.class, itemsIntent).setup().get();
        settle();
        Dialog edit = openItem(items, "Zippit USB-C Cable 1 m");
        // One press raises the cable from 1 to 2.
        edit.findViewById(R.id.addCart_popup_quantity_increase_iv).performClick();
        edit.findViewById(R.id.positiveActionButton).performClick();
        settle();
        // The negative button of the kadai's edit dialog asks to remove it; the positive button of
        // the confirmation that follows removes it.
        openItem(items, "Aurora Non-Stick Kadai 24 cm").findViewById(R.id.negativeActionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveActionButton).performClick();
        settle();
        // Only the cable row is left: 2 × 249 = 498.
        assertEquals("Zippit USB-C Cable 1 m | Quantity : 2 | R 498", texts(items));
        // Going back sets the result code that is then passed to checkout, which reloads the order
        // from it.
        items.onBackPressed();
        shadowOf(co).receiveResult(itemsIntent, shadowOf(items).getResultCode(), null);
        settle();
        screen = texts(co);
        assertFalse(screen, screen.contains("Aurora Non-Stick Kadai 24 cm"));
        // Under the free-shipping amount the cable's shipping is charged again.
        assertEquals("R 49", text(co, R.id.tv_checkout_shipping_amount));
        // 498 for the items plus 49 shipping gives 547.
        assertEquals("R 547", payable(co));

        // The terms open in a dialog with the store's terms page.
        TextView terms = (TextView) co.findViewById(R.id.tv_checkout_terms_acceptance);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // Lets the span's click open the dialog before it is searched for a WebView.
        AppDriver.idle();
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView loads nothing; it only records the last URL asked for, which is
        // checked here.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/misc/scj/legal?param=terms"));
    }

    @Test
    public void paymentJob() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        addToCart(home, "3006");
        // The cable alone: 249 plus 49 shipping.
        CheckoutActivity co = firstCheckout(home, "411038");

        // Net banking with a chosen bank goes to the payment page, which answers unpaid.
        choosePayment(co, "Net Banking");
        chooseSubOption(co, "Net Banking", "HDFC Bank");
        co.findViewById(R.id.button_checkout_confirm_order).performClick();
        // The payment screen gets the whole request as a JSON string extra.
        Intent payIntent = AppDriver.nextStarted(co);
        JSONObject request = new JSONObject(payIntent.getStringExtra(CheckoutActivity.KEY_PAYMENT_REQUEST_JSON_STRING));
        assertEquals("IBANK", request.getString("paymentCode"));
        assertEquals("HDFC", request.getString("bank.code"));
        // Paid ahead, the order goes without its shipping charge.
        assertEquals(249, request.getInt("orderTotal"));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
        settle();
        // For this request the page answers that nothing was paid, which opens the error dialog.
        answerFromPaymentPage(pay, payIntent);
        assertTrue(dialogTexts(), dialogTexts().startsWith("Error ! | The payment was not received"));
        // Kept now, because the cancel confirmation becomes the latest dialog next.
        Dialog error = ShadowDialog.getLatestDialog();
        // The page's Back button asks first; No keeps the payment screen.
        callFromPage(pay, "cancelCallback", "onPaymentInputCancel", "cancel");
        assertTrue(dialogTexts(), dialogTexts().startsWith("Confirm | Are you sure you want to cancel"));
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeActionButton).performClick();
        assertFalse(pay.isFinishing());
        // Confirming the earlier error dialog is what closes the payment screen.
        error.findViewById(R.id.positiveActionButton).performClick();
        assertTrue(pay.isFinishing());

        // Back in the cart, checkout again and pay cash on delivery.
        co = Robolectric.buildActivity(CheckoutActivity.class, checkoutFromCart(home)).setup().get();
        settle();
        choosePayment(co, "Cash on Delivery");
        co.findViewById(R.id.button_checkout_confirm_order).performClick();
        payIntent = AppDriver.nextStarted(co);
        pay = Robolectric.buildActivity(PaymentActivity.class, payIntent).setup().get();
        settle();
        // Clears the log so the analytics hits checked below come only from this order.
        ShadowLog.clear();
        answerFromPaymentPage(pay, payIntent);
        Intent doneIntent = AppDriver.nextStarted(pay);
        String orderId = doneIntent.getStringExtra("orderId");
        Activity done = Robolectric.buildActivity(OrderCompleteActivity.class, doneIntent).setup().get();
        settle();
        // COD keeps shipping, so the amount is 249 + 49 = 298.
        String screen = texts(done);
        assertTrue(screen, screen.contains("Order ID: " + orderId) && screen.contains("Amount payable: Rs. 298")
                && screen.contains("Payment mode: COD"));
        String hits = ShadowLog.getLogsForTag("GAv3StandIn").toString();
        // In the analytics hit format, t is the hit type and ti the transaction id, so this checks
        // a transaction hit carrying the new order's id.
        assertTrue(hits, hits.contains("&t=transaction") && hits.contains("&ti=" + orderId));
        assertTrue(hits, hits.contains("&ea=Checkout Success"));
    }

    // ---------------------------------------------------------------- rules

    /**
     * Payable = items + shipping - coupon; an online payment drops the shipping of an order that
     * qualifies for it.
     */
    @Test
    public void amountWithDiscountsAndCharges() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        addToCart(home, "1003");
        CheckoutActivity co = firstCheckout(home, "411038");
        assertEquals("R 49", text(co, R.id.tv_checkout_shipping_amount));
        // 848 with R 49 shipping leaves 799 for the item.
        assertEquals("R 848", payable(co));

        // INSTA250 takes a flat 250: 848 - 250 = 598.
        applyCoupon(co, "INSTA250");
        // The coupon shows a dialog; it is dismissed so later clicks reach the checkout screen.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("R 250", text(co, R.id.checkout_discount_amount_text));
        assertEquals("R 598", payable(co));

        choosePayment(co, "Credit Card");
        assertEquals("Free", text(co, R.id.tv_checkout_shipping_amount));
        // An online option makes shipping free: 598 - 49 = 549.
        assertEquals("R 549", payable(co));
        chooseSubOption(co, "Credit Card", "VISA");
        assertEquals("R 549", payable(co));
        // The amount bar follows the payable figure.
        assertEquals("R 549", text(co, R.id.tv_checkout_amount_bar_value));

        choosePayment(co, "Cash on Delivery");
        assertEquals("R 49", text(co, R.id.tv_checkout_shipping_amount));
        // Cash on delivery brings the 49 back: 549 + 49 = 598.
        assertEquals("R 598", payable(co));
        assertEquals("R 598", text(co, R.id.tv_checkout_amount_bar_value));

        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        settle();
        // Taking the coupon off with cash on delivery still chosen gives 799 + 49 = 848.
        assertEquals("R 848", payable(co));
    }

    /**
     * Payment needs an option; an option the order can't use is refused with its reason; an
     * option with sub-options needs one chosen, and the chosen one goes with the request.
     */
    @Test
    public void paymentOptionRules() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        addToCart(home, "3006");
        // This pincode is one where cash on delivery is refused, as the dialog below states.
        CheckoutActivity co = firstCheckout(home, "682001");
        View placeOrder = co.findViewById(R.id.button_checkout_confirm_order);

        placeOrder.performClick();
        assertEquals("Please select a payment option.", ShadowToast.getTextOfLatestToast());
        // With no option, only a toast is shown and no payment screen starts.
        assertNull(shadowOf(co).getNextStartedActivity());

        choosePayment(co, "Cash on Delivery");
        assertTrue(dialogTexts(), dialogTexts().contains("Cash on delivery is not available in Kerala"));
        // The refusal names the order line that blocks the option.
        assertTrue(dialogTexts(), dialogTexts().contains("Zippit USB-C Cable 1 m"));
        ShadowDialog.getLatestDialog().dismiss();
        placeOrder.performClick();
        // After the refusal cash on delivery is not taken as chosen, so placing the order still
        // starts nothing.
        assertNull(shadowOf(co).getNextStartedActivity());

        choosePayment(co, "Net Banking");
        placeOrder.performClick();
        AppDriver.idle();
        // Net banking without a chosen bank starts nothing either; idle first lets any posted work
        // run before the check.
        assertNull(shadowOf(co).getNextStartedActivity());

        choosePayment(co, "Credit Card");
        chooseSubOption(co, "Credit Card", "RUPAY");
        placeOrder.performClick();
        JSONObject request = new JSONObject(AppDriver.nextStarted(co)
                .getStringExtra(CheckoutActivity.KEY_PAYMENT_REQUEST_JSON_STRING));
        assertEquals("CCARD", request.getString("paymentCode"));
        assertEquals("RUPAY", request.getString("provider"));
        // The mode id combines a prefix with the provider chosen here.
        assertEquals("2-RUPAY", request.getString("paymentModeId"));
        // Paid online, the order total is again the cable without shipping.
        assertEquals(249, request.getInt("orderTotal"));
    }

    /** The EMI plan that was confirmed goes with the payment, not one only browsed in a later, cancelled dialog. */
    @Test
    public void emiPaysWithTheConfirmedPlan() throws Exception {
        HomeActivity home = AppDriver.startHome();
        signUp();
        addToCart(home, "1005");
        CheckoutActivity co = firstCheckout(home, "411038");
        choosePayment(co, "EMI");
        View plans = paymentOption(co, "EMI").findViewById(R.id.button_payment_option_select);
        plans.performClick();
        AppDriver.idle();
        // Confirms the plan first shown in the dialog; this is the plan that must reach the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_button).performClick();
        plans.performClick();
        AppDriver.idle();
        Dialog browsed = ShadowDialog.getLatestDialog();
        ((Spinner) browsed.findViewById(R.id.spinner_credit_card_emi_banks_name)).setSelection(1);
        AppDriver.idle();
        browsed.dismiss();

        co.findViewById(R.id.button_checkout_confirm_order).performClick();
        JSONObject request = new JSONObject(AppDriver.nextStarted(co)
                .getStringExtra(CheckoutActivity.KEY_PAYMENT_REQUEST_JSON_STRING));
        // The id of the plan confirmed first, not of the one browsed.
        assertEquals("5-hdfc-bank-3", request.getString("paymentModeId"));
    }

    // ---------------------------------------------------------------- helpers

    public static void settle() {
        // Four idle passes let work queued by work from an earlier pass run too.
        for (int i = 0; i < 4; i++) {
            AppDriver.idle();
        }
    }

    public static View shown(Activity activity, int id) {
        // One-element array so the lambda can hand the found view back.
        final View[] view = new View[1];
        // isShown is true only when the view and all its ancestors are visible, so a laid-out but
        // hidden view keeps the wait going.
        AppDriver.until(() -> (view[0] = activity.findViewById(id)) != null && view[0].isShown());
        return view[0];
    }

    public static String texts(Activity activity) {
        // Joined with " | ", which is why assertions match strings such as "Billing address |
        // Change | ...".
        return String.join(" | ", AppDriver.texts(activity.getWindow().getDecorView()));
    }

    public static String dialogTexts() {
        // Reads the most recent dialog, whether or not it is still showing.
        return String.join(" | ", AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String payable(CheckoutActivity co) {
        return text(co, R.id.tv_checkout_payable_amount);
    }

    /**
     * Depth-first over the tree, the given view first, children in index order; returns the first
     * match or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the next screen the given one starts, which must be started for a result. */
    public static Intent startedForResult(Activity from) {
        // The intent itself comes from AppDriver; the loop below checks it was started for a
        // result.
        Intent intent = AppDriver.nextStarted(from);
        assertNotNull("nothing was started", intent);
        ShadowActivity.IntentForResult started;
        // Drains the for-result queue until an entry equal under filterEquals, which compares
        // action, data, type, component and categories but not extras.
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !started.intent.filterEquals(intent));
        // A negative request code means startActivityForResult behaved like startActivity and no
        // result comes back.
        assertTrue("started without asking for a result: " + intent, started != null && started.requestCode >= 0);
        return intent;
    }

    /** Signs a fresh user up through the app's own sign-up call. */
    public static void signUp() {
        // Up to nine digits of the clock make the user unique per call; for n = 123 the mobile is
        // "9000000123", ten digits.
        long n = System.nanoTime() % 1000000000L;
        final boolean[] done = new boolean[1];
        new LoginActivityController().signUpUserWithEmail("u" + n + "@mail.example", "9" + String.format("%09d", n),
                "secret12", new ICallback<UserProfile, UserResponse>() {
                    @Override
                    public void success(UserProfile profile) {
                        // Only success ends the wait; a failure leaves done false so the assert
                        // below reports it.
                        done[0] = true;
                    }

                    @Override
                    public void failure(UserResponse response) {
                    }
                });
        assertTrue("sign-up failed", AppDriver.until(() -> done[0]));
    }

    public static void addToCart(HomeActivity home, String productId) {
        // The title becoming non-empty shows the product has loaded before add is pressed.
        home.showPdp(productId, null, null);
        TextView title = (TextView) shown(home, R.id.tv_pdp_product_title);
        AppDriver.until(() -> title.getText().length() > 0);
        // Counting toasts first means the wait ends on a new toast, not one left from an earlier
        // add.
        int toasts = ShadowToast.shownToastCount();
        shown(home, R.id.button_add_to_cart).performClick();
        AppDriver.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
    }

    /** Presses Checkout in the cart (opening the cart first if needed); returns the screen it starts. */
    public static Intent checkoutFromCart(HomeActivity home) {
        View checkout = home.findViewById(R.id.cart_checkout_button);
        // Opens the cart through its menu item when the checkout button is missing or hidden.
        if (checkout == null || !checkout.isShown()) {
            home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_cart));
        }
        settle();
        shown(home, R.id.cart_checkout_button).performClick();
        // For a new user this is the address list screen.
        return AppDriver.nextStarted(home);
    }

    /**
     * Apart from name and zip, every address gets the same last name, email and mobile; the street
     * line is "12 " + name + " Road".
     */
    public static void fillAddress(Activity form, String name, String zip) {
        ((EditText) form.findViewById(R.id.address_first_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.address_last_name_et)).setText("Rao");
        ((EditText) form.findViewById(R.id.address_email_et)).setText("asha@mail.example");
        ((EditText) form.findViewById(R.id.address_mobile_et)).setText("9876543210");
        ((EditText) form.findViewById(R.id.address_line_et)).setText("12 " + name + " Road");
        ((EditText) form.findViewById(R.id.address_zip_et)).setText(zip);
        // Lets any work started by the typed fields run before the form is saved.
        settle();
    }

    /** A new user's first checkout: the address form opens, its address goes on the order, checkout opens. */
    public static CheckoutActivity firstCheckout(HomeActivity home, String zip) {
        Intent listIntent = checkoutFromCart(home);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup().get();
        // With no saved address the list opens the add form at once.
        Intent addIntent = startedForResult(list);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        settle();
        fillAddress(add, "Asha", zip);
        add.findViewById(R.id.address_save_button).performClick();
        assertTrue(AppDriver.until(add::isFinishing));
        // Results go back innermost first: form to list, then list to home, which then starts
        // checkout.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        shadowOf(home).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        CheckoutActivity co = Robolectric.buildActivity(CheckoutActivity.class, AppDriver.nextStarted(home)).setup().get();
        settle();
        return co;
    }

    static void applyCoupon(CheckoutActivity co, String code) {
        ((EditText) co.findViewById(R.id.et_checkout_discount_coupon_input)).setText(code);
        // The same button removes a coupon already applied, so this only applies when none is.
        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        settle();
    }

    static Dialog openItem(CheckoutItemsActivity items, String title) {
        // A ListView's children are only the rows laid out, so an item off screen would not be
        // found.
        ListView list = (ListView) items.findViewById(R.id.lv_checkout_orders);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(title)) {
                // Clicks the row at its position with id 0, which is enough for the item-click
                // listener.
                list.performItemClick(list.getChildAt(i), i, 0);
                AppDriver.idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no item " + title + " in " + texts(items));
    }

    /**
     * Matches the first option row holding a text equal to name.
     */
    static View paymentOption(CheckoutActivity co, String name) {
        ViewGroup options = (ViewGroup) co.findViewById(R.id.ll_payment_option_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (AppDriver.texts(options.getChildAt(i)).contains(name)) {
                return options.getChildAt(i);
            }
        }
        throw new AssertionError("no payment option " + name);
    }

    static void choosePayment(CheckoutActivity co, String name) {
        paymentOption(co, name).performClick();
        AppDriver.idle();
    }

    /** Opens the option's sub-option list and picks the named entry. */
    static void chooseSubOption(CheckoutActivity co, String option, String subOption) {
        paymentOption(co, option).findViewById(R.id.button_payment_option_select).performClick();
        AppDriver.idle();
        // Picks from the list in the most recent dialog, the one the select button opened.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(subOption)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no " + subOption + " under " + option);
    }

    /**
     * Robolectric's WebView runs no page, so the store's payment page is fetched with the request
     * the app posts, and the JavaScript call the page makes is made on the interface object the
     * app registered under that name.
     */
    static void answerFromPaymentPage(PaymentActivity pay, Intent payIntent) throws Exception {
        // The request is posted under the field name paymentRequest, as the app posts it.
        Map<String, String> form = new HashMap<>();
        form.put("paymentRequest", payIntent.getStringExtra(CheckoutActivity.KEY_PAYMENT_REQUEST_JSON_STRING));
        String html = HttpService.getInstance().post(AppConfig.getCurrentConfiguration().getPayJSPUrl(), form)
                .getResponseBody();
        // Takes the literal between "var r=" and ";try{" (6 skips "var r=") and parses it as a
        // JSON value; for "var r=\"x\";try{obj.fn(r)}" the argument is x.
        String argument = (String) new JSONTokener(html.substring(html.indexOf("var r=") + 6, html.indexOf(";try{")))
                .nextValue();
        // 5 skips ";try{"; in the same example the call is "obj.fn", split into interface name obj
        // and method fn.
        String[] call = html.substring(html.indexOf(";try{") + 5, html.indexOf("(r)}")).split("\\.");
        callFromPage(pay, call[0], call[1], argument);
    }

    /** Makes the page's call on the named interface object, on a thread of its own as a WebView does. */
    static void callFromPage(PaymentActivity pay, String name, String methodName, String argument) throws Exception {
        WebView web = find(pay.findViewById(R.id.payment_layout), WebView.class);
        assertNotNull(web);
        // Returns the object the app registered under this name with addJavascriptInterface.
        Object target = shadowOf(web).getJavascriptInterface(name);
        // getMethod finds only public methods taking one String; setAccessible lets the call go
        // through even when the class itself is not public.
        Method method = target.getClass().getMethod(methodName, String.class);
        method.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // A separate thread like the one a WebView calls its interfaces on, so app code that
        // switches back to the main thread behaves as in the app; join waits for it.
        Thread bridge = new Thread(() -> {
            try {
                method.invoke(target, argument);
            } catch (Throwable e) {
                // Kept for the test thread, since an exception on another thread would not fail
                // the test.
                thrown[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the page's call failed", thrown[0]);
        }
        // Runs the work the call posted to the main thread.
        AppDriver.idle();
    }
}
