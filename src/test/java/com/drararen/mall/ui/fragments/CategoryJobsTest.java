package com.drararen.mall.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class CategoryJobsTest {

    static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/job11-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppDriver.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + list);
    }


    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + AppDriver.texts(root));
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void deliverStarted(HomeActivity home) {
        android.content.Intent next = AppDriver.nextStarted(home);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next);
        AppDriver.idle();
    }


    @Test
    public void explore3() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.getHomeController().getDeepLinkData("http://storefront.example/offers/UNDER_999", home.mDeepLinkCallback);
        AppDriver.until(() -> fm.findFragmentByTag("CATEGORY") != null && fm.findFragmentByTag("CATEGORY").getView() != null
                && AppDriver.texts(fm.findFragmentByTag("CATEGORY").getView()).size() > 8);
        View view = fm.findFragmentByTag("CATEGORY").getView();
        System.out.println("JOB11 list " + AppDriver.texts(view));
        view.findViewById(R.id.filter_container).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        AppDriver.idle();
        System.out.println("JOB11 filter dialog " + AppDriver.texts(filters.getWindow().getDecorView()));
        filters.findViewById(R.id.filter_reset_btn).performClick();
        System.out.println("JOB11 filter dialog reset " + AppDriver.texts(filters.getWindow().getDecorView()));
        filters.findViewById(R.id.filter_apply_btn).performClick();
        AppDriver.idle(); AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 unfiltered " + AppDriver.texts(view));
        android.widget.GridView grid = (android.widget.GridView) view.findViewById(R.id.category_product_grid_view);
        System.out.println("JOB11 count " + grid.getAdapter().getCount());
        grid.setSelection(grid.getAdapter().getCount() - 1);
        AppDriver.idle(); AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 count after scroll " + grid.getAdapter().getCount());
    }

    @Test
    public void explore4() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_search_icon));
        AppDriver.idle();
        System.out.println("JOB11 search " + AppDriver.texts(decor) + " top=" + fm.findFragmentById(R.id.home_activity_container));
        android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) decor.findViewById(R.id.search_autocomplete);
        field.setText("kur");
        AppDriver.until(() -> findText(decor, "Rangoli Printed Cotton Kurta") != null);
        AppDriver.idle();
        System.out.println("JOB11 suggest " + AppDriver.texts(decor));
        shot(decor, "suggest");
        clickText(decor, "Rangoli Printed Cotton Kurta");
        AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 after suggestion click " + AppDriver.texts(decor) + " next=" + shadowOf(home).peekNextStartedActivity());
        deliverStarted(home);
        AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 results " + AppDriver.texts(decor) + " top=" + fm.findFragmentById(R.id.home_activity_container));
        shot(decor, "searchresult");
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_search_icon));
        AppDriver.idle();
        System.out.println("JOB11 search again " + AppDriver.texts(decor));
        field = (android.widget.AutoCompleteTextView) decor.findViewById(R.id.search_autocomplete);
        field.setText("sh");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppDriver.idle(); AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 keyword results " + AppDriver.texts(decor) + " next=" + shadowOf(home).peekNextStartedActivity());
        shot(decor, "keyword");
        field.setText(" ");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
        System.out.println("JOB11 blank toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        field.setText("");
        AppDriver.idle();
        System.out.println("JOB11 history " + AppDriver.texts(decor));
    }

    @Test
    public void explore5() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.getHomeController().getDeepLinkData("http://storefront.example/offers/STYLE_GUIDE", home.mDeepLinkCallback);
        AppDriver.until(() -> fm.findFragmentByTag("STATIC_PROMOTION") != null);
        AppDriver.idle();
        android.webkit.WebView web = (android.webkit.WebView) decor.findViewById(R.id.web_view_fragment_web_view);
        System.out.println("JOB11 web url " + shadowOf(web).getLastLoadedUrl() + " stack=" + fm.getBackStackEntryCount() + " " + AppDriver.texts(decor));
        for (int i = 0; i < 3; i++) {
            home.onBackPressed();
            AppDriver.idle(); AppDriver.idle();
            System.out.println("JOB11 back " + i + " top=" + fm.findFragmentById(R.id.home_activity_container) + " stack=" + fm.getBackStackEntryCount() + " finishing=" + home.isFinishing());
        }
    }

    @Test
    public void explore6() throws Exception {
        HomeActivity home = AppDriver.startHome();
        String[] links = {"/offers/SUPERDEALS", "/offers/FLASHSALE", "/offers/DAILY18"};
        int i = 0;
        for (String link : links) {
            FragmentManager fm = home.getSupportFragmentManager();
            int before = fm.getBackStackEntryCount();
            home.getHomeController().getDeepLinkData("http://storefront.example" + link, home.mDeepLinkCallback);
            AppDriver.until(() -> fm.getBackStackEntryCount() != before);
            long end = System.currentTimeMillis() + 3000;
            AppDriver.until(() -> System.currentTimeMillis() > end);
            Fragment f = fm.findFragmentById(R.id.home_activity_container);
            System.out.println("JOB11 " + link + " -> " + f);
            android.widget.GridView grid = (android.widget.GridView) f.getView().findViewById(R.id.category_product_grid_view);
            for (int p = 0; p < grid.getAdapter().getCount(); p++) {
                View row = grid.getAdapter().getView(p, null, grid);
                com.drararen.mall.entities.Product pr = (com.drararen.mall.entities.Product) grid.getAdapter().getItem(p);
                System.out.println("JOB11   " + pr.getDealProperties().getDealLaunchType() + " " + AppDriver.texts(row));
            }
            shot(home.getWindow().getDecorView(), "deal" + (i++));
            home.getHomeFragmentHelper().removeAllFragmentsExceptHome();
            AppDriver.idle();
        }
    }

    @Test
    public void explore7() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.findViewById(R.id.home_bottom_categories).performClick();
        AppDriver.until(() -> findText(decor, "Electronics") != null);
        clickText(decor, "Electronics");
        AppDriver.until(() -> findText(decor, "All Electronics") != null);
        clickText(decor, "All Electronics");
        deliverStarted(home);
        AppDriver.until(() -> findText(decor, "Sonora Wireless Earbuds") != null);
        System.out.println("JOB11 electronics " + AppDriver.texts(decor));
        clickText(decor, "Sonora Wireless Earbuds");
        AppDriver.until(() -> findText(decor, "Product code: 3003") != null);
        home.onBackPressed(); AppDriver.idle();
        System.out.println("JOB11 back " + fm.findFragmentById(R.id.home_activity_container) + " " + AppDriver.texts(decor));
        AppDriver.until(() -> findText(decor, "Volt X5 Smartphone 64 GB") != null);
        clickText(decor, "Volt X5 Smartphone 64 GB");
        AppDriver.until(() -> findText(decor, "Product code: 3001") != null);
        AppDriver.idle(); AppDriver.idle();
        View viewAll = decor.findViewById(R.id.button_view_all);
        System.out.println("JOB11 viewAll " + viewAll + " shown=" + (viewAll != null && viewAll.isShown()) + " texts " + AppDriver.texts(decor));
        shot(decor, "pdp");
        viewAll.performClick();
        AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 recent " + fm.findFragmentById(R.id.home_activity_container) + " " + AppDriver.texts(decor));
        shot(decor, "recent");
        View call = decor.findViewById(R.id.iv_pdp_order_by_phone);
        System.out.println("JOB11 call " + call);
    }

    @Test
    public void explore8() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.showPdp("3003", null, null);
        AppDriver.until(() -> findText(decor, "Product code: 3003") != null);
        View call = decor.findViewById(R.id.iv_pdp_order_by_phone);
        System.out.println("JOB11 call " + call + " shown=" + (call != null && call.isShown()));
        call.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("JOB11 call dialog " + d + " " + AppDriver.texts(d.getWindow().getDecorView()));
        d.findViewById(R.id.positiveActionButton).performClick();
        android.content.Intent dial = shadowOf(home).getNextStartedActivity();
        System.out.println("JOB11 dial " + dial + " " + dial.getData());
        d.dismiss();
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_home_activity_about));
        android.content.Intent about = shadowOf(home).getNextStartedActivity();
        com.drararen.mall.ui.activities.AboutActivity a = org.robolectric.Robolectric.buildActivity(com.drararen.mall.ui.activities.AboutActivity.class, about).setup().get();
        System.out.println("JOB11 about " + AppDriver.texts(a.getWindow().getDecorView()));
        HelpFragment help = new HelpFragment();
        fm.beginTransaction().replace(R.id.home_activity_container, help).commit();
        AppDriver.idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) help.getView().findViewById(R.id.fullScreen_image_pager);
        android.widget.Gallery dots = (android.widget.Gallery) help.getView().findViewById(R.id.fs_product_image_gallery_icon);
        System.out.println("JOB11 help pages " + pager.getAdapter().getCount() + " dots " + dots.getAdapter().getCount() + " " + AppDriver.texts(help.getView()));
        pager.setCurrentItem(2);
        AppDriver.idle();
        System.out.println("JOB11 help page2 " + AppDriver.texts(help.getView()) + " dotadapter=" + dots.getAdapter());
        shot(decor, "help");
    }
    @Test
    public void explore2() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        View decor = home.getWindow().getDecorView();
        home.findViewById(R.id.home_bottom_categories).performClick();
        AppDriver.until(() -> findText(decor, "Electronics") != null);
        System.out.println("JOB11 all stores " + AppDriver.texts(decor));
        clickText(decor, "Electronics");
        AppDriver.until(() -> findText(decor, "All Electronics") != null);
        System.out.println("JOB11 sub " + AppDriver.texts(decor));
        clickText(decor, "Audio");
        AppDriver.idle();AppDriver.idle();
        System.out.println("JOB11 after audio " + AppDriver.texts(decor) + " next=" + shadowOf(home).peekNextStartedActivity());
        deliverStarted(home);
        AppDriver.idle();AppDriver.idle();
        System.out.println("JOB11 browse " + AppDriver.texts(decor) + " top=" + fm.findFragmentById(R.id.home_activity_container) + " visible=" + home.getVisibleCategoryId());
        shot(decor, "browse");
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        home.getHomeController().getDeepLinkData("http://storefront.example/c/home-kitchen-1", home.mDeepLinkCallback);
        AppDriver.until(() -> fm.findFragmentByTag("CATEGORY") != null && fm.findFragmentByTag("CATEGORY").getView() != null
                && AppDriver.texts(fm.findFragmentByTag("CATEGORY").getView()).size() > 8);
        View view = fm.findFragmentByTag("CATEGORY").getView();
        System.out.println("JOB11 list " + AppDriver.texts(view));
        view.findViewById(R.id.sort_by_container).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        System.out.println("JOB11 sort dialog " + sort + " " + AppDriver.texts(sort.getWindow().getDecorView()));
        clickRow((ListView) sort.findViewById(R.id.sort_options_list), "Price: Low to High");
        AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 sorted " + AppDriver.texts(view));
        view.findViewById(R.id.filter_container).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        AppDriver.idle();
        shot(filters.getWindow().getDecorView(), "filters");
        System.out.println("JOB11 filter dialog " + filters + " " + AppDriver.texts(filters.getWindow().getDecorView()));
        clickRow((ListView) filters.findViewById(R.id.filter_list), "Brand");
        AppDriver.idle();
        System.out.println("JOB11 filter brand " + AppDriver.texts(filters.getWindow().getDecorView()));
        clickRow((ListView) filters.findViewById(R.id.filter_common_listView), "Aurora");
        AppDriver.idle();
        shot(filters.getWindow().getDecorView(), "filters2");
        filters.findViewById(R.id.filter_apply_btn).performClick();
        AppDriver.idle(); AppDriver.idle();
        System.out.println("JOB11 filtered " + AppDriver.texts(view));
        shot(home.getWindow().getDecorView(), "filtered");
    }
}
