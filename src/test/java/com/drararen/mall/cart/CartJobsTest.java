package com.drararen.mall.cart;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.features.ProfileFeature;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    static void find(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }
    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { ListView l = findList(((ViewGroup) v).getChildAt(i)); if (l != null) return l; }
        return null;
    }
    static List<View> wait(View root, int id) {
        List<View> out = new ArrayList<>();
        AppDriver.until(() -> { out.clear(); find(root, id, out); return !out.isEmpty(); });
        return out;
    }
    static void idle(int n) { for (int i = 0; i < n; i++) AppDriver.idle(); }
    static void popupPick(String title) {
        PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POPUP " + w + (w == null ? "" : " " + AppDriver.texts(w.getContentView())));
        ListView l = findList(w.getContentView());
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (l.getAdapter().getItem(i).toString().equals(title)) { l.performItemClick(l.getChildAt(i), i, l.getAdapter().getItemId(i)); return; }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void explore2() throws Exception {
        android.hardware.SensorManager sm = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        long n = System.nanoTime() % 1000000000L;
        System.out.println("SIGNUP " + ProfileFeature.getInstance().signUpUserWithEmail("c" + n + "@mail.example", "8" + String.format("%09d", n), "secret12").getStatus());
        home.findViewById(R.id.home_bottom_live_tv).performClick();
        List<View> buys = wait(root, R.id.buy_notify_button_view);
        buys.get(2).performClick();
        idle(5);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.add_to_cart_buy_now_button).performClick();
        android.content.Intent next = AppDriver.nextStarted(home);
        System.out.println("BUYNOW NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        // shake
        org.robolectric.shadows.ShadowSensorManager ssm = org.robolectric.Shadows.shadowOf(sm);
        for (int i = 0; i < 2; i++) {
            android.hardware.SensorEvent ev = org.robolectric.shadows.SensorEventBuilder.newBuilder(sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{30f, 5f, 9.8f}).build();
            ssm.sendSensorEventToListeners(ev);
            Thread.sleep(600);
        }
        idle(10);
        d = ShadowDialog.getLatestDialog();
        System.out.println("INSTA " + d + " " + AppDriver.texts(d.getWindow().getDecorView()));
        ListView products = (ListView) d.findViewById(R.id.products_list_view);
        System.out.println("PRODUCTS " + (products == null ? null : products.getAdapter().getCount()));
        products.performItemClick(products.getChildAt(1), 1, 0);
        d.findViewById(R.id.button_redeem).performClick();
        idle(2);
        System.out.println("INSTA2 " + AppDriver.texts(d.getWindow().getDecorView()));
        ListView items = (ListView) d.findViewById(R.id.items_list_view);
        items.performItemClick(items.getChildAt(1), 1, 0);
        d.findViewById(R.id.button_redeem).performClick();
        next = AppDriver.nextStarted(home);
        System.out.println("INSTA NEXT " + next + " " + (next == null ? "" : next.getExtras()));
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        View root = home.getWindow().getDecorView();
        long n = System.nanoTime() % 1000000000L;
        System.out.println("SIGNUP " + ProfileFeature.getInstance().signUpUserWithEmail("c" + n + "@mail.example", "8" + String.format("%09d", n), "secret12").getStatus());
        home.findViewById(R.id.home_bottom_live_tv).performClick();
        List<View> buys = wait(root, R.id.buy_notify_button_view);
        buys.get(0).performClick();
        idle(5);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + AppDriver.texts(d.getWindow().getDecorView()));
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.addCart_item_ll);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        View plus = d.findViewById(R.id.addCart_popup_quantity_increase_iv);
        for (int i = 0; i < 7; i++) { System.out.println("PLUS enabled " + plus.isEnabled()); plus.performClick(); }
        System.out.println("DIALOG2 " + AppDriver.texts(d.getWindow().getDecorView()) + " add enabled " + d.findViewById(R.id.add_to_cart_add_button).isEnabled());
        d.findViewById(R.id.add_to_cart_add_button).performClick();
        idle(8);
        System.out.println("AFTER ADD " + d.isShowing() + " bottom " + AppDriver.texts(home.findViewById(R.id.home_bottom_bar)));
        // second: item with no variants
        buys = wait(root, R.id.buy_notify_button_view);
        buys.get(2).performClick();
        idle(5);
        d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG3 " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.add_to_cart_add_button).performClick();
        idle(8);
        System.out.println("AFTER ADD2 bottom " + AppDriver.texts(home.findViewById(R.id.home_bottom_bar)));
        home.findViewById(R.id.home_bottom_cart).performClick();
        wait(root, R.id.cart_checkout_button);
        idle(5);
        System.out.println("CART " + AppDriver.texts(home.findViewById(R.id.home_activity_container)));
        List<View> dots = wait(root, R.id.dots);
        dots.get(0).performClick();
        idle(2);
        popupPick("Edit");
        idle(3);
        d = ShadowDialog.getLatestDialog();
        System.out.println("EDIT " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.addCart_popup_quantity_decrease_iv).performClick();
        d.findViewById(R.id.positiveActionButton).performClick();
        idle(8);
        System.out.println("CART2 " + AppDriver.texts(home.findViewById(R.id.home_activity_container)));
        dots = wait(root, R.id.dots);
        dots.get(1).performClick();
        idle(2);
        popupPick("Move to wish list");
        idle(8);
        System.out.println("CART3 " + AppDriver.texts(home.findViewById(R.id.home_activity_container)) + " bottom " + AppDriver.texts(home.findViewById(R.id.home_bottom_bar)));
        dots = wait(root, R.id.dots);
        dots.get(0).performClick();
        idle(2);
        popupPick(home.getString(R.string.delete));
        idle(3);
        d = ShadowDialog.getLatestDialog();
        System.out.println("REMOVE " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.negativeActionButton).performClick();
        idle(8);
        System.out.println("CART4 " + AppDriver.texts(home.findViewById(R.id.home_activity_container)) + " bottom " + AppDriver.texts(home.findViewById(R.id.home_bottom_bar)));
    }
}
