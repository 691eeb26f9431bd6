package com.drararen.mall.product;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.ui.activities.FullScreenGalleryActivity;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.components.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ScratchJob12Test {
    @Test
    public void a() throws Exception {
        new ProductJobsTest().notifyMeAfterSignInReachesTheServerWithTheEmail();
    }

    @Test
    public void b() throws Exception {
        HomeActivity home = AppDriver.startHome();
        Intent i = new Intent(home, FullScreenGalleryActivity.class);
        i.putStringArrayListExtra(FullScreenGalleryActivity.URL_LIST, new ArrayList<>(Arrays.asList("/img/p/1006-1_2x.png", "/img/p/1006-2_2x.png")));
        Activity a = Robolectric.buildActivity(FullScreenGalleryActivity.class, i).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.full_screen_gallery_pager);
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        assertTrue(AppDriver.until(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0));
    }
}
