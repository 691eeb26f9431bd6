package com.drararen.mall.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.drararen.mall.AppDriver;
import com.drararen.mall.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class CategoryJobsTest {

    static void shot(HomeActivity home, String name) throws Exception {
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/job11-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = AppDriver.startHome();
        String[] links = {"/offers/FLASHSALE", "/offers/KITCHEN_FEST",
                "/offers/UNDER_999", "/offers/STYLE_GUIDE", "/offers/ON_AIR", "/offers/HOME", "/search?q=shoes"};
        int i = 0;
        for (String link : links) {
            FragmentManager fm = home.getSupportFragmentManager();
            int before = fm.getBackStackEntryCount();
            try {
                home.getHomeController().getDeepLinkData("http://storefront.example" + link, home.mDeepLinkCallback);
                AppDriver.until(() -> fm.getBackStackEntryCount() != before);
                long end = System.currentTimeMillis() + 3000;
                AppDriver.until(() -> System.currentTimeMillis() > end);
                Fragment f = fm.findFragmentById(com.drararen.mall.R.id.home_activity_container);
                System.out.println("JOB11 " + link + " -> " + f + " visible=" + home.getVisibleCategoryId() + " stack=" + fm.getBackStackEntryCount());
                if (f instanceof CategoryItemFragment) {
                    CategoryItemFragment c = (CategoryItemFragment) f;
                    com.drararen.mall.ui.controllers.CategoryArguments a = c.getMyCategoryArguments();
                    System.out.println("JOB11 args type=" + a.mPromotionType + " typePromo=" + a.mIsTypePromotion + " cfgType=" + a.getPromoConfig().getType() + " parent=" + a.getPromoConfig().isParent() + " code=" + a.getPromoConfig().getPromoCode());
                    for (String n : new String[]{"mTotalCategoryProductCount", "mCurrentCategoryProductCount", "isDownloadData", "isFreshCall", "mViewType"}) {
                        java.lang.reflect.Field fl = CategoryItemFragment.class.getDeclaredField(n); fl.setAccessible(true);
                        System.out.println("JOB11   " + n + "=" + fl.get(c));
                    }
                }
                System.out.println("JOB11 texts " + AppDriver.texts(home.getWindow().getDecorView()));
                shot(home, "link" + (i++));
            } catch (Throwable t) {
                System.out.println("JOB11 " + link + " FAILED " + t);
                t.printStackTrace(System.out);
            }
            home.getHomeFragmentHelper().removeAllFragmentsExceptHome();
            AppDriver.idle();
        }
    }
}
