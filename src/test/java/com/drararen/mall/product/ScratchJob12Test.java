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
        HomeActivity home = AppDriver.startHome();
        View page = ProductJobsTest.openProduct(home, "2001");
        page.findViewById(R.id.button_pdp_select_options).performClick();
        AppDriver.idle();
        android.widget.ListView optionList = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_options_list);
        optionList.performItemClick(optionList.getChildAt(3), 3, 0);
        AppDriver.idle();
    }

    @Test
    public void b() throws Exception {
        new ProductJobsTest().galleryOpensFullScreenAndZoomsAndFreebieShows();
    }
}
