package com.drararen.mall.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.drararen.mall.entities.Product;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    private static final float SHAKE_DISTANCE_DP = 8;
    private static final int SHAKE_CYCLES = 4;
    private static final long SHAKE_DURATION_MILLIS = 500;

    /**
     * Shakes the view sideways a few times to draw the user's eye to it (a field to correct, a
     * choice still to make). The view ends where it started.
     */
    public static void applyShakeAnimation(Context context, View view) {
        // The distance is given in dp and converted to pixels, so the shake covers the same
        // physical distance at every screen density.
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SHAKE_DISTANCE_DP,
                context.getResources().getDisplayMetrics());
        Animation shake = new TranslateAnimation(0, distance, 0, 0);
        shake.setDuration(SHAKE_DURATION_MILLIS);
        // CycleInterpolator follows a sine, so the view swings between +distance and -distance
        // four times in 500 ms (125 ms per swing) and finishes at 0.
        shake.setInterpolator(new CycleInterpolator(SHAKE_CYCLES));
        view.startAnimation(shake);
    }

    /**
     * Decoding options that scale the bitmap down by the given factor (1 keeps the full size).
     */
    public static BitmapFactory.Options getBitmapOptionsWithSampleSize(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are treated as 1; a value of 4 decodes a quarter of the width and height.
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * The product's list-size (medium) image URLs without null or empty entries, as a new list;
     * the product's own list is left as it is.
     */
    public static List<String> removeNullsFromImageList(Product product) {
        List<String> images = new ArrayList<>();
        // A null list gives an empty result, never null.
        if (product.getMediumImages() != null) {
            for (String image : product.getMediumImages()) {
                if (image != null && !image.isEmpty()) {
                    images.add(image);
                }
            }
        }
        return images;
    }
}
