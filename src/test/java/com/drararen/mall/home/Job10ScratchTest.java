package com.drararen.mall.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.controllers.HomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class Job10ScratchTest {

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static void click(View v) {
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        System.out.println("clicking " + v);
        v.performClick();
    }

    static void dump(HomeActivity home, String label) throws Exception {
        System.out.println("== " + label + " backstack=" + home.getSupportFragmentManager().getBackStackEntryCount());
        for (Fragment f : home.getSupportFragmentManager().getFragments()) System.out.println("   frag " + f);
        Field f = HomeController.class.getDeclaredField("mActivityContext");
        f.setAccessible(true);
        System.out.println("   HomeController activity=" + f.get(null));
        System.out.println("   dialog=" + ShadowDialog.getLatestDialog() + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("   texts=" + AppDriver.texts(home.findViewById(com.drararen.mall.R.id.home_activity_container)));
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        AppDriver.until(() -> find(home.getWindow().getDecorView(), "Best sellers") != null);
        dump(home, "home");
        View best = find(home.getWindow().getDecorView(), "Zippit USB-C Cable 1 m");
        click(best);
        AppDriver.idle();
        AppDriver.idle();
        dump(home, "after product tap");
        home.onBackPressed();
        AppDriver.idle();
        dump(home, "after back");
        View pager = home.findViewById(com.drararen.mall.R.id.pager);
        System.out.println("pager " + pager);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pager;
        View img = vp.getChildAt(0).findViewById(com.drararen.mall.R.id.imageView);
        System.out.println("banner tag " + img.getTag());
        img.performClick();
        AppDriver.until(() -> home.getSupportFragmentManager().getBackStackEntryCount() > 0);
        AppDriver.idle();
        AppDriver.until(() -> find(home.findViewById(com.drararen.mall.R.id.home_activity_container), "Loading products…") == null);
        AppDriver.idle();
        dump(home, "after banner");
        home.onBackPressed();
        AppDriver.idle();
        View drawer = home.findViewById(com.drararen.mall.R.id.home_navigation_drawer);
        ((android.support.v4.widget.DrawerLayout) home.findViewById(com.drararen.mall.R.id.home_drawer_layout)).openDrawer(android.support.v4.view.GravityCompat.START);
        AppDriver.idle();
        System.out.println("drawer texts " + AppDriver.texts(drawer));
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) home.findViewById(com.drararen.mall.R.id.browse_expandable_list_view);
        System.out.println("drawer groups " + list.getExpandableListAdapter().getGroupCount());
        System.out.println("drawer vis " + drawer.getVisibility() + " " + drawer.getWidth() + " " + list.getChildCount() + " " + drawer.getParent());
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View gv = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            System.out.println("  group " + i + " " + AppDriver.texts(gv));
        }
        View g0 = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        click(g0.findViewById(com.drararen.mall.R.id.nav_list_item_row) != null ? g0.findViewById(com.drararen.mall.R.id.nav_list_item_row) : g0);
        AppDriver.idle(); AppDriver.idle();
        System.out.println("drawer groups after " + list.getExpandableListAdapter().getGroupCount() + " children " + list.getExpandableListAdapter().getChildrenCount(0));
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            View cv = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            System.out.println("  child " + i + " " + AppDriver.texts(cv));
        }
        View c0 = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        click(c0);
        AppDriver.idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        System.out.println("started " + started + " " + (started == null ? null : started.getExtras()));
    }
}
