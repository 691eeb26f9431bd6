package com.drararen.mall.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.address.AddAddressActivity;
import com.drararen.mall.address.AddressListActivity;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class CheckoutJobsTest {

    static View waitView(Activity a, int id) {
        final View[] v = new View[1];
        AppDriver.until(() -> (v[0] = a.findViewById(id)) != null && v[0].isShown());
        return v[0];
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        long n = System.nanoTime() % 1000000000L;
        System.out.println("SIGNUP " + ProfileFeature.getInstance().signUpUserWithEmail("u" + n + "@mail.example", "9" + String.format("%09d", n), "secret12").getStatus());
        home.showPdp("1001", null, null);
        AppDriver.idle();
        waitView(home, R.id.button_add_to_cart).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home_activity_cart));
        waitView(home, R.id.cart_checkout_button).performClick();
        Intent listIntent = AppDriver.nextStarted(home);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup().get();
        Intent addIntent = AppDriver.nextStarted(list);
        System.out.println("ADD " + addIntent);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        AppDriver.idle();
        ((EditText) add.findViewById(R.id.address_first_name_et)).setText("Asha");
        ((EditText) add.findViewById(R.id.address_last_name_et)).setText("Rao");
        ((EditText) add.findViewById(R.id.address_email_et)).setText("asha@mail.example");
        ((EditText) add.findViewById(R.id.address_mobile_et)).setText("9876543210");
        ((EditText) add.findViewById(R.id.address_line_et)).setText("12 MG Road");
        ((EditText) add.findViewById(R.id.address_zip_et)).setText("411038");
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("ADD TEXTS " + AppDriver.texts(add.getWindow().getDecorView()));
        add.findViewById(R.id.address_save_button).performClick();
        AppDriver.until(add::isFinishing);
        System.out.println("ADD result " + shadowOf(add).getResultCode() + " toast " + ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        System.out.println("LIST finishing " + list.isFinishing() + " result " + shadowOf(list).getResultCode());
        shadowOf(home).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
        Intent coIntent = AppDriver.nextStarted(home);
        System.out.println("CO " + coIntent + coIntent.getExtras());
        CheckoutActivity co = Robolectric.buildActivity(CheckoutActivity.class, coIntent).setup().get();
        for (int i = 0; i < 10; i++) AppDriver.idle();
        System.out.println("CO TEXTS " + AppDriver.texts(co.getWindow().getDecorView()));
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        ((EditText) co.findViewById(R.id.et_checkout_discount_coupon_input)).setText("BADCODE");
        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("DLG " + AppDriver.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        ((EditText) co.findViewById(R.id.et_checkout_discount_coupon_input)).setText("SAVE10");
        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("CO TEXTS2 " + AppDriver.texts(co.getWindow().getDecorView()));
        co.findViewById(R.id.buttoncheckout_discount_button).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("CO TEXTS3 " + AppDriver.texts(co.getWindow().getDecorView()));
        co.findViewById(R.id.tl_checkout_orders).performClick();
        Intent itemsIntent = AppDriver.nextStarted(co);
        CheckoutItemsActivity items = Robolectric.buildActivity(CheckoutItemsActivity.class, itemsIntent).setup().get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("ITEMS " + AppDriver.texts(items.getWindow().getDecorView()));
        android.widget.ListView lv = (android.widget.ListView) items.findViewById(R.id.lv_checkout_orders);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AppDriver.idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("EDIT " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.addCart_popup_quantity_increase_iv).performClick();
        d.findViewById(R.id.positiveActionButton).performClick();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("ITEMS2 " + AppDriver.texts(items.getWindow().getDecorView()));
        items.onBackPressed();
        AppDriver.idle();
        shadowOf(co).receiveResult(itemsIntent, shadowOf(items).getResultCode(), null);
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("CO TEXTS4 " + AppDriver.texts(co.getWindow().getDecorView()));
        android.view.ViewGroup opts = (android.view.ViewGroup) co.findViewById(R.id.ll_payment_option_container);
        opts.getChildAt(0).performClick();
        AppDriver.idle();
        System.out.println("CO TEXTS5 " + AppDriver.texts(co.getWindow().getDecorView()));
        co.findViewById(R.id.button_checkout_confirm_order).performClick();
        Intent payIntent = AppDriver.nextStarted(co);
        System.out.println("PAY " + payIntent + payIntent.getExtras());
        com.drararen.mall.checkout.payment.PaymentActivity pay = Robolectric.buildActivity(com.drararen.mall.checkout.payment.PaymentActivity.class, payIntent).setup().get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        android.webkit.WebView wv = (android.webkit.WebView) ((android.view.ViewGroup) pay.findViewById(R.id.payment_layout)).getChildAt(0);
        org.robolectric.shadows.ShadowWebView sw = shadowOf(wv);
        System.out.println("WV " + sw.getLastLoadedUrl() + " " + sw.getJavascriptInterface("callback"));
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("paymentRequest", payIntent.getStringExtra(CheckoutActivity.KEY_PAYMENT_REQUEST_JSON_STRING));
        String page = com.drararen.mall.services.http.HttpService.getInstance().post(com.drararen.mall.application.AppConfig.getCurrentConfiguration().getPayJSPUrl(), form).getResponseBody();
        System.out.println("PAGE " + page);
        String arg = (String) new org.json.JSONTokener(page.substring(page.indexOf("var r=") + 6, page.indexOf(";try{"))).nextValue();
        Object cb = sw.getJavascriptInterface("callback");
        java.lang.reflect.Method pm = cb.getClass().getMethod("paymentResponse", String.class);
        pm.setAccessible(true);
        pm.invoke(cb, arg);
        AppDriver.idle();
        Intent doneIntent = AppDriver.nextStarted(pay);
        System.out.println("DONE " + doneIntent + doneIntent.getExtras() + " finishing " + pay.isFinishing());
        android.app.Activity done = Robolectric.buildActivity(com.drararen.mall.ui.activities.OrderCompleteActivity.class, doneIntent).setup().get();
        for (int i = 0; i < 5; i++) AppDriver.idle();
        System.out.println("DONE TEXTS " + AppDriver.texts(done.getWindow().getDecorView()));
        for (org.robolectric.shadows.ShadowLog.LogItem li : org.robolectric.shadows.ShadowLog.getLogsForTag("GAv3StandIn")) if (li.msg.contains("Orders") || li.msg.contains("transaction") || li.msg.contains("item") || li.msg.contains("heckout")) System.out.println("GA " + li.msg);
    }
}
