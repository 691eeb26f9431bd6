/*
 * Answers device and display questions for the app: screen size, tablet class, OS level, proxy
 * settings and dp/pixel conversion. It also picks which image variant of a product suits the
 * device. Screen sizes and device type are worked out on the first call and kept in static fields
 * for the rest of the process, so later calls skip the system lookup. getRelevantImage and
 * getRelevantHighEndImage map device type and screen density onto a preferred and a fallback
 * ImageType and pass the pair to getImageProperty. That method then falls back step by step until
 * it has an image to return. The remaining methods are standalone helpers for URL encoding, share
 * intents, keyboard actions and fragment animations.
 */
package com.drararen.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Proxy;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.drararen.mall.R;
import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.common.DeviceStoreType;
import com.drararen.mall.entities.ImageProperty;

import java.net.URI;
import java.net.URL;
import java.util.List;

public class DeviceUtils {
    /**
     * Zero means not yet measured; the cached value is then reused by every later call.
     */
    private static int mScreenWidthInDp = 0;

    private static int mScreenWidthInPx = 0;

    private static int mScreenHeightInPx = 0;

    /**
     * NONE means not yet classified; getDeviceType replaces it on its first call.
     */
    private static DeviceType mDeviceType = DeviceType.NONE;

    public enum DeviceType {
        NONE, MOBILE, TABLET, BIG_TABLET
    }

    public static int getScreenWidthInDip(Activity context) {
        if (mScreenWidthInDp == 0) {
            WindowManager wm = context.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int screenWidth_in_pixel = dm.widthPixels;
            // Pixel width divided by density, truncated: 1080 px at density 3.0 gives 360 dp.
            float screenWidth_in_dip = screenWidth_in_pixel / dm.density;
            mScreenWidthInDp = (int) screenWidth_in_dip;
        }

        return mScreenWidthInDp;
    }

    public static int getScreenWidthInPx(Context context) {
        if (mScreenWidthInPx == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mScreenWidthInPx = dm.widthPixels;
        }

        return mScreenWidthInPx;
    }

    public static int getScreenHeightInPx(Activity context) {
        if (mScreenHeightInPx == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mScreenHeightInPx = dm.heightPixels;
        }

        return mScreenHeightInPx;
    }

    public static boolean IsPreIcs() {
        // ICE_CREAM_SANDWICH is API level 14, so this is true only below 14.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean IsPostIcs() {
        return !IsPreIcs();
    }

    /**
     * Classifies once per process: a LARGE layout gives TABLET, an XLARGE layout gives BIG_TABLET,
     * and everything else, including SMALL and NORMAL, gives MOBILE.
     */
    public static DeviceType getDeviceType(Context context) {
        if (mDeviceType.equals(DeviceType.NONE)) {
            mDeviceType = DeviceType.MOBILE;
            int deviceConfig = context.getResources().getConfiguration().screenLayout;

            boolean deviceLarge = ((deviceConfig & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE);

            boolean deviceXLarge = ((deviceConfig & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE);

            if (deviceLarge) {
                mDeviceType = DeviceType.TABLET;
            } else if (deviceXLarge) {
                mDeviceType = DeviceType.BIG_TABLET;
            }
        }

        return mDeviceType;
    }

    public enum ImageType {
        DEFAULT, NSM, MOBILE, MOBILE2X, TABLET;
    }

    public static ImageProperty getRelevantImage(List<ImageProperty> imageProperties, Context context) {

        // Only TABLET takes the tablet branch; MOBILE and BIG_TABLET are both chosen by density.
        DeviceType deviceType = DeviceUtils.getDeviceType(context);

        ImageProperty imageProperty;
        
        if (deviceType.equals(DeviceType.TABLET)) {
            imageProperty = DeviceUtils.getImageProperty(imageProperties,
                    ImageType.TABLET.name(), ImageType.MOBILE2X.name());
        } else {
            imageProperty = new ImageProperty();
            int density = context.getResources().getDisplayMetrics().densityDpi;

            // 160 dpi is the mdpi baseline. At or below it the MOBILE image is preferred, above it
            // MOBILE2X, and in both cases TABLET is the fallback. The two branches cover every
            // int, so the placeholder created just before is always replaced.
            if (density <= 160) {
                imageProperty = DeviceUtils.getImageProperty(imageProperties,
                        ImageType.MOBILE.name(), ImageType.TABLET.name());

            } else if (density > 160) {
                imageProperty = DeviceUtils.getImageProperty(imageProperties,
                        ImageType.MOBILE2X.name(), ImageType.TABLET.name());
            }
        }

        return imageProperty;
    }

    public static ImageProperty getRelevantHighEndImage(List<ImageProperty> imageProperties, Context context) {

        DeviceType deviceType = DeviceUtils.getDeviceType(context);

        ImageProperty imageProperty;
        if (deviceType.equals(DeviceType.TABLET)) {
            imageProperty = DeviceUtils.getImageProperty(imageProperties,
                    ImageType.TABLET.name(), ImageType.MOBILE2X.name());
        } else {
            imageProperty = new ImageProperty();

            int density = context.getResources().getDisplayMetrics().densityDpi;
            // Adds a third density band to the image choice: 320 dpi prefers MOBILE2X, while 480
            // dpi and above prefers the TABLET image with MOBILE2X as the fallback.
            if (density <= 160) {
                imageProperty = DeviceUtils.getImageProperty(imageProperties,
                        ImageType.MOBILE.name(), ImageType.TABLET.name());
            } else if (density > 160 && density < 480) {
                imageProperty = DeviceUtils.getImageProperty(imageProperties,
                        ImageType.MOBILE2X.name(), ImageType.TABLET.name());
            } else {
                imageProperty = DeviceUtils.getImageProperty(imageProperties,
                        ImageType.TABLET.name(), ImageType.MOBILE2X.name());
            }
        }

        return imageProperty;
    }

    /**
     * Searches in four passes of priority: an exact type match, then the fallback type, then
     * DEFAULT, then the first element of the list. Type names compare case-insensitively, and
     * entries with a null type are skipped in every pass. An empty list reaches the fixed
     * placeholder at the end; a null list throws at the first loop.
     */
    public static ImageProperty getImageProperty(List<ImageProperty> imageProperties,
            String exactDeviceType, String relevantDeviceType) {

        for (ImageProperty property : imageProperties) {
            if (property.getImageType() == null)
                continue;

            String imageType = property.getImageType();
            if (imageType.equalsIgnoreCase(exactDeviceType)) {
                return property;
            }
        }

        for (ImageProperty property : imageProperties) {
            if (property.getImageType() != null) {
                String imageType = property.getImageType();
                if (imageType.equalsIgnoreCase(relevantDeviceType)) {
                    return property;
                }
            }
        }

        for (ImageProperty property : imageProperties) {
            if (property.getImageType() != null) {
                String imageType = property.getImageType();
                if (imageType.equalsIgnoreCase(ImageType.DEFAULT.name())) {
                    return property;
                }
            }
        }

        if (imageProperties.size() > 0) {
            return imageProperties.get(0);
        }

        return new ImageProperty(300, 300, "", "");
    }

    public static void setOrientation(Activity activity) {
        if (DeviceUtils.getDeviceType(activity).equals(DeviceType.BIG_TABLET)) {
            // Only BIG_TABLET devices get SCREEN_ORIENTATION_USER; other types keep whatever
            // orientation was already requested.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public static String getEncodedUrl(String urlString) {
        String encodedUrl = urlString;

        try {
            URL url = new URL(urlString);
            // The multi-argument URI constructor quotes characters that are not legal in each
            // part, so a path containing "a b" comes out as "a%20b". A malformed URL or
            // URISyntaxException leaves the input string returned unchanged.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), url.getRef());

            encodedUrl = uri.toString();
        } catch (Exception ex) {
        }

        return encodedUrl;
    }

    /**
     * Returns "host:port", or an empty string when no host is set. Below API 14 the values come
     * from android.net.Proxy; from 14 on they come from the JVM properties http.proxyHost and
     * http.proxyPort. Any exception is swallowed.
     */
    public static String getProxyDetails(Context context) {
        String proxyAddress = "";
        try {
            if (IsPreIcs()) {
                proxyAddress = Proxy.getHost(context);
                if (proxyAddress != null && !proxyAddress.equals("")) {
                    proxyAddress = proxyAddress + ":" + Proxy.getPort(context);
                } else {
                    proxyAddress = "";
                }
            } else {
                proxyAddress = System.getProperty("http.proxyHost");
                if (proxyAddress != null && !proxyAddress.equals("")) {
                    proxyAddress = proxyAddress + ":" + System.getProperty("http.proxyPort");
                } else {
                    proxyAddress = "";
                }

            }
        } catch (Exception e) {
        }
        return proxyAddress;
    }

    public static String getStoreUrl(DeviceStoreType deviceStoreType) {
        return "https://play.google.com/store/apps/details?id=com.drararen.mall";
    }

    /**
     * Returns pixels equivalent to DP.
     */
    public static float pixelsToDp(Context context, int px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Converts DP to pixels, rounded to the nearest pixel.
     */
    public static int dpToPixels(Context context, float dps) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 1.5 gives 15.5, which becomes
        // 15, and 11 dp gives 16.5 + 0.5, which becomes 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    // Check if user pressed done or enter button on keyboard.
    public static boolean isActionDone(int actionId, KeyEvent keyEvent) {

        // True for the IME Done action or for any key-down event, whatever its key code.
        return actionId == EditorInfo.IME_ACTION_DONE
                || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN);
    }

    public static void startProductSharingIntent(Context context, String productId,
            String sharingMsg) {
        // Sends plain text through a system chooser, then publishes a tracking event with category
        // "PDP", action "SocialShare", the product id as label and 0 as value.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, sharingMsg);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.checkout_this_product));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        TrackingFeature.getInstance().publishEvent("PDP",
                "SocialShare",
                productId, 0L);
    };

    public static void applyAnimation(FragmentTransaction fragmentTransaction){
        // The four resources are, in order, enter, exit, pop-enter and pop-exit; the last two play
        // when the transaction is popped from the back stack.
        fragmentTransaction.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
    }
}
