package com.drararen.mall.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararen.mall.StoreServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTmpTest {
    @ClassRule
    public static final StoreServerRule SERVER = new StoreServerRule();

    static void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void scratch() throws Exception {
        StartupActivity s = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) { pump(50); started = shadowOf(s).getNextStartedActivity(); }
        System.out.println("STARTED " + started);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, started).setup();
        HomeActivity h = c.get();
        pump(8000);
        StringBuilder sb = new StringBuilder();
        texts(h.getWindow().getDecorView(), sb);
        System.out.println("HOME TEXTS " + sb);
        for (Fragment f : h.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Menu m = shadowOf(h).getOptionsMenu();
        System.out.println("MENU " + m);
        // start view: cart
        Intent i = new Intent(h, HomeActivity.class);
        i.putExtra("home_start_view_name", "product_detail");
        i.putExtra("productId", "1002");
        c.newIntent(i);
        pump(5000);
        sb = new StringBuilder(); texts(h.getWindow().getDecorView(), sb);
        System.out.println("PDP TEXTS " + sb);
        System.out.println("TITLE " + h.getSupportActionBar().getTitle() + " backstack " + h.getSupportFragmentManager().getBackStackEntryCount());
        h.onBackPressed();
        pump(1000);
        System.out.println("after back backstack " + h.getSupportFragmentManager().getBackStackEntryCount());
        i = new Intent(h, HomeActivity.class);
        i.putExtra("home_start_view_name", "deepLinkingView");
        i.putExtra("home_start_view_value", "http://storefront.example/p/1002");
        c.newIntent(i);
        pump(5000);
        System.out.println("DEEPLINK backstack " + h.getSupportFragmentManager().getBackStackEntryCount() + " toast " + ShadowToast.getTextOfLatestToast());
        for (Fragment f : h.getSupportFragmentManager().getFragments()) System.out.println("FRAG2 " + f);
        h.findViewById(com.drararen.mall.R.id.home_bottom_cart).performClick();
        pump(4000);
        System.out.println("CART backstack " + h.getSupportFragmentManager().getBackStackEntryCount() + " title " + h.getSupportActionBar().getTitle());
        h.findViewById(com.drararen.mall.R.id.home_bottom_home).performClick();
        pump(2000);
        System.out.println("HOME backstack " + h.getSupportFragmentManager().getBackStackEntryCount());
        c.pause().stop().destroy();
    }
}
