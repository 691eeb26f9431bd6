package com.drararen.mall.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.drararen.mall.AppDriver;
import com.drararen.mall.R;
import com.drararen.mall.ui.activities.FullScreenGalleryActivity;
import com.drararen.mall.ui.activities.HomeActivity;
import com.drararen.mall.ui.components.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class ScratchJob12Test {
    @Test
    public void t() throws Exception {
        ShadowLog.stream = System.out;
        HomeActivity home = AppDriver.startHome();
        Intent i = new Intent(home, FullScreenGalleryActivity.class);
        i.putStringArrayListExtra(FullScreenGalleryActivity.URL_LIST, new ArrayList<>(Arrays.asList("/img/p/1004-1_2x.png", "/img/p/1004-2_2x.png")));
        Activity a = Robolectric.buildActivity(FullScreenGalleryActivity.class, i).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.full_screen_gallery_pager);
        TouchImageView image = (TouchImageView) pager.getChildAt(0);
        for (int k = 0; k < 10; k++) {
            AppDriver.idle();
            System.out.println("DRAW " + image.getDrawable() + " " + (image.getDrawable() == null ? "" : image.getDrawable().getIntrinsicWidth()) + " size " + image.getWidth() + "x" + image.getHeight());
        }
    }
}
