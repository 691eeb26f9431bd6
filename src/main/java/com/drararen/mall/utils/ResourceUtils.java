/*
 * Maps free-text color names to color resource ids and hands out fixed drawable ids, decoded
 * notification bitmaps and resource strings. Color names are wrapped in ItemColor keys, whose
 * constructor strips spaces and whose equals and hashCode ignore case. The static block fills
 * sItemColors once when the class loads, and getColorResource looks a name up under that same
 * normalization. The toolbar helpers choose between two fixed ids by a boolean or return a single
 * id. The Bitmap notification helpers decode a drawable through the caller's Context on each call.
 */
package com.drararen.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drararen.mall.R;

import java.util.HashMap;

public class ResourceUtils {

    /**
     * Filled by the static block below. getColorResource reads it only with ItemColor keys,
     * because a raw String key would never equal an ItemColor key.
     */
    public static HashMap<ItemColor, Integer> sItemColors = new HashMap<ItemColor, Integer>();

    static {
        // Keys go through ItemColor, so names match without regard to case or spaces. A name that
        // normalizes to an existing key replaces that entry's value instead of adding a second
        // entry.
        sItemColors.put(new ItemColor("silver"), R.color.silver);
        sItemColors.put(new ItemColor("aliceblue"), R.color.aliceblue);
        sItemColors.put(new ItemColor("antiquewhite"), R.color.antiquewhite);
        sItemColors.put(new ItemColor("aqua"), R.color.aqua);
        sItemColors.put(new ItemColor("aquamarine"), R.color.aquamarine);
        sItemColors.put(new ItemColor("azure"), R.color.azure);
        sItemColors.put(new ItemColor("beige"), R.color.beige);
        sItemColors.put(new ItemColor("bisque"), R.color.bisque);
        sItemColors.put(new ItemColor("black"), R.color.black);
        sItemColors.put(new ItemColor("blanchedalmond"), R.color.blanchedalmond);
        sItemColors.put(new ItemColor("blue"), R.color.blue);
        sItemColors.put(new ItemColor("blueviolet"), R.color.blueviolet);
        sItemColors.put(new ItemColor("brown"), R.color.brown);
        sItemColors.put(new ItemColor("burlywood"), R.color.burlywood);
        sItemColors.put(new ItemColor("cadetblue"), R.color.cadetblue);
        sItemColors.put(new ItemColor("chartreuse"), R.color.chartreuse);
        sItemColors.put(new ItemColor("chocolate"), R.color.chocolate);
        sItemColors.put(new ItemColor("coral"), R.color.coral);
        sItemColors.put(new ItemColor("cornflowerblue"), R.color.cornflowerblue);
        sItemColors.put(new ItemColor("cornsilk"), R.color.cornsilk);
        sItemColors.put(new ItemColor("crimson"), R.color.crimson);
        sItemColors.put(new ItemColor("cyan"), R.color.cyan);
        sItemColors.put(new ItemColor("darkblue"), R.color.darkblue);
        sItemColors.put(new ItemColor("darkcyan"), R.color.darkcyan);
        sItemColors.put(new ItemColor("darkgoldenrod"), R.color.darkgoldenrod);
        sItemColors.put(new ItemColor("darkgray"), R.color.darkgray);
        sItemColors.put(new ItemColor("darkgreen"), R.color.darkgreen);
        sItemColors.put(new ItemColor("darkkhaki"), R.color.darkkhaki);
        sItemColors.put(new ItemColor("darkmagenta"), R.color.darkmagenta);
        sItemColors.put(new ItemColor("darkolivegreen"), R.color.darkolivegreen);
        sItemColors.put(new ItemColor("darkorange"), R.color.darkorange);
        sItemColors.put(new ItemColor("darkorchid"), R.color.darkorchid);
        sItemColors.put(new ItemColor("darkred"), R.color.darkred);
        sItemColors.put(new ItemColor("darksalmon"), R.color.darksalmon);
        sItemColors.put(new ItemColor("darkseagreen"), R.color.darkseagreen);
        sItemColors.put(new ItemColor("darkslateblue"), R.color.darkslateblue);
        sItemColors.put(new ItemColor("darkslategray"), R.color.darkslategray);
        sItemColors.put(new ItemColor("darkturquoise"), R.color.darkturquoise);
        sItemColors.put(new ItemColor("darkviolet"), R.color.darkviolet);
        sItemColors.put(new ItemColor("deeppink"), R.color.deeppink);
        sItemColors.put(new ItemColor("deepskyblue"), R.color.deepskyblue);
        sItemColors.put(new ItemColor("dimgray"), R.color.dimgray);
        sItemColors.put(new ItemColor("dodgerblue"), R.color.dodgerblue);
        sItemColors.put(new ItemColor("firebrick"), R.color.firebrick);
        sItemColors.put(new ItemColor("floralwhite"), R.color.floralwhite);
        sItemColors.put(new ItemColor("forestgreen"), R.color.forestgreen);
        sItemColors.put(new ItemColor("fuchsia"), R.color.fuchsia);
        sItemColors.put(new ItemColor("gainsboro"), R.color.gainsboro);
        sItemColors.put(new ItemColor("ghostwhite"), R.color.ghostwhite);
        sItemColors.put(new ItemColor("gold"), R.color.gold);
        sItemColors.put(new ItemColor("goldenrod"), R.color.goldenrod);
        sItemColors.put(new ItemColor("gray"), R.color.gray);
        sItemColors.put(new ItemColor("green"), R.color.green);
        sItemColors.put(new ItemColor("greenyellow"), R.color.greenyellow);
        sItemColors.put(new ItemColor("honeydew"), R.color.honeydew);
        sItemColors.put(new ItemColor("hotpink"), R.color.hotpink);
        // ItemColor strips the trailing space, so this entry answers to "indianred" and
        // "IndianRed".
        sItemColors.put(new ItemColor("indianred "), R.color.indianred);
        sItemColors.put(new ItemColor("indigo "), R.color.indigo);
        sItemColors.put(new ItemColor("ivory"), R.color.ivory);
        sItemColors.put(new ItemColor("khaki"), R.color.khaki);
        sItemColors.put(new ItemColor("lavender"), R.color.lavender);
        sItemColors.put(new ItemColor("lavenderblush"), R.color.lavenderblush);
        sItemColors.put(new ItemColor("lawngreen"), R.color.lawngreen);
        sItemColors.put(new ItemColor("lemonchiffon"), R.color.lemonchiffon);
        sItemColors.put(new ItemColor("lightblue"), R.color.lightblue);
        sItemColors.put(new ItemColor("lightcoral"), R.color.lightcoral);
        sItemColors.put(new ItemColor("lightcyan"), R.color.lightcyan);
        sItemColors.put(new ItemColor("lightgoldenrodyellow"), R.color.lightgoldenrodyellow);
        sItemColors.put(new ItemColor("lightgrey"), R.color.lightgrey);
        sItemColors.put(new ItemColor("lightgreen"), R.color.lightgreen);
        sItemColors.put(new ItemColor("lightpink"), R.color.lightpink);
        sItemColors.put(new ItemColor("lightsalmon"), R.color.lightsalmon);
        sItemColors.put(new ItemColor("lightseagreen"), R.color.lightseagreen);
        sItemColors.put(new ItemColor("lightskyblue"), R.color.lightskyblue);
        sItemColors.put(new ItemColor("lightslategray"), R.color.lightslategray);
        sItemColors.put(new ItemColor("lightsteelblue"), R.color.lightsteelblue);
        sItemColors.put(new ItemColor("lightyellow"), R.color.lightyellow);
        sItemColors.put(new ItemColor("lime"), R.color.lime);
        sItemColors.put(new ItemColor("limegreen"), R.color.limegreen);
        sItemColors.put(new ItemColor("linen"), R.color.linen);
        sItemColors.put(new ItemColor("magenta"), R.color.magenta);
        sItemColors.put(new ItemColor("maroon"), R.color.maroon);
        sItemColors.put(new ItemColor("mediumaquamarine"), R.color.mediumaquamarine);
        sItemColors.put(new ItemColor("mediumblue"), R.color.mediumblue);
        sItemColors.put(new ItemColor("mediumorchid"), R.color.mediumorchid);
        sItemColors.put(new ItemColor("mediumpurple"), R.color.mediumpurple);
        sItemColors.put(new ItemColor("mediumseagreen"), R.color.mediumseagreen);
        sItemColors.put(new ItemColor("mediumslateblue"), R.color.mediumslateblue);
        sItemColors.put(new ItemColor("mediumspringgreen"), R.color.mediumspringgreen);
        sItemColors.put(new ItemColor("mediumturquoise"), R.color.mediumturquoise);
        sItemColors.put(new ItemColor("mediumvioletred"), R.color.mediumvioletred);
        sItemColors.put(new ItemColor("midnightblue"), R.color.midnightblue);
        sItemColors.put(new ItemColor("mintcream"), R.color.mintcream);
        sItemColors.put(new ItemColor("mistyrose"), R.color.mistyrose);
        sItemColors.put(new ItemColor("moccasin"), R.color.moccasin);
        sItemColors.put(new ItemColor("navajowhite"), R.color.navajowhite);
        sItemColors.put(new ItemColor("navy"), R.color.navy);
        sItemColors.put(new ItemColor("oldlace"), R.color.oldlace);
        sItemColors.put(new ItemColor("olive"), R.color.olive);
        sItemColors.put(new ItemColor("olivedrab"), R.color.olivedrab);
        sItemColors.put(new ItemColor("orange"), R.color.orange);
        sItemColors.put(new ItemColor("orangered"), R.color.orangered);
        sItemColors.put(new ItemColor("orchid"), R.color.orchid);
        sItemColors.put(new ItemColor("palegoldenrod"), R.color.palegoldenrod);
        sItemColors.put(new ItemColor("palegreen"), R.color.palegreen);
        sItemColors.put(new ItemColor("paleturquoise"), R.color.paleturquoise);
        sItemColors.put(new ItemColor("palevioletred"), R.color.palevioletred);
        sItemColors.put(new ItemColor("papayawhip"), R.color.papayawhip);
        sItemColors.put(new ItemColor("peachpuff"), R.color.peachpuff);
        sItemColors.put(new ItemColor("peru"), R.color.peru);
        sItemColors.put(new ItemColor("pink"), R.color.pink);
        sItemColors.put(new ItemColor("plum"), R.color.plum);
        sItemColors.put(new ItemColor("powderblue"), R.color.powderblue);
        sItemColors.put(new ItemColor("purple"), R.color.purple);
        sItemColors.put(new ItemColor("red"), R.color.red);
        sItemColors.put(new ItemColor("rosybrown"), R.color.rosybrown);
        sItemColors.put(new ItemColor("royalblue"), R.color.royalblue);
        sItemColors.put(new ItemColor("saddlebrown"), R.color.saddlebrown);
        sItemColors.put(new ItemColor("salmon"), R.color.salmon);
        sItemColors.put(new ItemColor("sandybrown"), R.color.sandybrown);
        sItemColors.put(new ItemColor("seagreen"), R.color.seagreen);
        sItemColors.put(new ItemColor("seashell"), R.color.seashell);
        sItemColors.put(new ItemColor("sienna"), R.color.sienna);
        // "silver" was already added at the top, so this put finds the equal key and stores the
        // same resource again, leaving the map size unchanged.
        sItemColors.put(new ItemColor("silver"), R.color.silver);
        sItemColors.put(new ItemColor("skyblue"), R.color.skyblue);
        sItemColors.put(new ItemColor("slateblue"), R.color.slateblue);
        sItemColors.put(new ItemColor("slategray"), R.color.slategray);
        sItemColors.put(new ItemColor("snow"), R.color.snow);
        sItemColors.put(new ItemColor("springgreen"), R.color.springgreen);
        sItemColors.put(new ItemColor("steelblue"), R.color.steelblue);
        sItemColors.put(new ItemColor("tan"), R.color.tan);
        sItemColors.put(new ItemColor("teal"), R.color.teal);
        sItemColors.put(new ItemColor("thistle"), R.color.thistle);
        sItemColors.put(new ItemColor("tomato"), R.color.tomato);
        sItemColors.put(new ItemColor("turquoise"), R.color.turquoise);
        sItemColors.put(new ItemColor("violet"), R.color.violet);
        sItemColors.put(new ItemColor("wheat"), R.color.wheat);
        sItemColors.put(new ItemColor("white"), R.color.white);
        sItemColors.put(new ItemColor("whitesmoke"), R.color.whitesmoke);
        sItemColors.put(new ItemColor("yellow"), R.color.yellow);
        sItemColors.put(new ItemColor("yellowgreen"), R.color.yellowgreen);

        // Each name from here down to "purple" is already present from the list above with the
        // same resource, so these puts leave the map's contents as they were.
        sItemColors.put(new ItemColor("gray"), R.color.gray);
        sItemColors.put(new ItemColor("black"), R.color.black);
        sItemColors.put(new ItemColor("red"), R.color.red);
        sItemColors.put(new ItemColor("maroon"), R.color.maroon);
        sItemColors.put(new ItemColor("yellow"), R.color.yellow);
        sItemColors.put(new ItemColor("olive"), R.color.olive);
        sItemColors.put(new ItemColor("lime"), R.color.lime);
        sItemColors.put(new ItemColor("green"), R.color.green);
        sItemColors.put(new ItemColor("aqua"), R.color.aqua);
        sItemColors.put(new ItemColor("teal"), R.color.teal);
        sItemColors.put(new ItemColor("blue"), R.color.blue);
        sItemColors.put(new ItemColor("navy"), R.color.navy);
        sItemColors.put(new ItemColor("purple"), R.color.purple);
        // "light blue" normalizes to "lightblue", which equals the earlier "lightblue" key. This
        // put therefore replaces R.color.lightblue with R.color.light_blue, and
        // getColorResource("lightblue") then returns light_blue.
        sItemColors.put(new ItemColor("light blue"), R.color.light_blue);
        // This normalizes to "olivegreen", which has no earlier entry, so it and "cream" add new
        // keys.
        sItemColors.put(new ItemColor("olive green"), R.color.olive_green);
        sItemColors.put(new ItemColor("cream"), R.color.cream);
    }

    /**
     * Key type for sItemColors. Two keys are equal when their space-stripped names match ignoring
     * case, so "Light Blue", "lightblue" and "LIGHT BLUE" are one key.
     */
    static class ItemColor {
        String color;

        /**
         * A null name throws NullPointerException here, so getColorResource(null) throws instead
         * of returning -1.
         */
        public ItemColor(String color) {
            this.color = removeSpaces(color);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (obj instanceof ItemColor) {
                ItemColor colorObject = (ItemColor) obj;
                return colorObject.color.equalsIgnoreCase(this.color);
            } else {
                // This branch is reached only for an object that is neither an ItemColor nor this
                // one, so Object.equals returns false, including for null.
                return super.equals(obj);
            }
        }

        /**
         * Lowercasing before hashing gives "Navy" and "navy" the same hash, which fits the
         * case-insensitive equals that HashMap checks after matching the hash.
         */
        @Override
        public int hashCode() {
            return this.color.toLowerCase().hashCode();
        }

        /**
         * Only the space character is removed; tabs and other whitespace stay, so "light\tblue"
         * matches no key.
         */
        private String removeSpaces(String color) {
            return color.replace(" ", "");
        }
    }


    /**
     * Returns the selected search drawable when isSelected is true, and the plain tab drawable
     * otherwise.
     */
    public static int getSearchIconForToolBar(boolean isSelected) {
        return isSelected ? R.drawable.home_browse_search_selected : R.drawable.home_browse_search_tab;
    }

    /**
     * Returns one fixed drawable id with no condition; no Context is needed because only the id is
     * returned.
     */
    public static int getDisableSortMenuIcon() {
        return R.drawable.home_sort_disable;
    }

    /**
     * Like the sort icon, this returns one fixed drawable id with no condition.
     */
    public static int getDisableFilterMenuIcon() {
        return R.drawable.home_filter_disabled_icon;
    }

    /**
     * true gives the selected filter drawable, and false gives the plain one.
     */
    public static int getFilterImageIconForToolBar(boolean isVertical) {
        return isVertical ? R.drawable.home_filter_selected_icon : R.drawable.home_filter_icon;
    }

    /**
     * true gives the home_cart_pdp drawable, and false gives the disabled add-to-cart drawable.
     */
    public static int getAddToCartImageIconForToolBar(boolean isNotifyMeCartCount) {
        if (isNotifyMeCartCount) {
            return R.drawable.home_cart_pdp;
        } else {
            return R.drawable.pdp_add2cart_disabled;
        }
    }

    /**
     * Method to load the large icon for notification.
     */
    public static Bitmap getNotificationDefaultBigIcon(Context context) {
        // Decodes a new Bitmap from the drawable on every call, using the given Context's
        // resources. BitmapFactory returns null if the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notify_default);
    }

    /**
     * Method to load the small hint icon for notification.
     */
    public static int getNotificationSmallHintIcon() {
        // Returns the id of the same drawable that getNotificationDefaultBigIcon decodes, as an id
        // rather than a Bitmap.
        return R.drawable.ic_notify_default;
    }

    /**
     * Decodes the order-status drawable the same way as the default big icon, allocating a fresh
     * Bitmap on each call.
     */
    public static Bitmap getNotificationOrderStatusIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notify_order);
    }

    /**
     * Decodes the TV drawable on each call, like the other Bitmap notification helpers.
     */
    public static Bitmap getNotificationTVIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notify_tv);
    }

    /**
     * Decodes the update-available drawable on each call, like the other Bitmap notification
     * helpers.
     */
    public static Bitmap getNotificationUpdateAvailableIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_notify_updateapp);
    }

    /**
     * Wraps the name in ItemColor so the lookup uses the same normalization as the table: "Dark
     * Blue" becomes "DarkBlue" and matches "darkblue". An unknown name returns -1.
     */
    public static int getColorResource(String color) {
        Integer colorValue = sItemColors.get(new ItemColor(color));
        // The null check guards the unboxing, because HashMap.get returns null for a missing key.
        return colorValue != null ? colorValue : -1;
    }

    /**
     * This method returns the String for given id
     */
    public static String getString(Context context, int id) {
        // Starts as an empty string, so any failure below returns that value instead of
        // propagating.
        String stringValue = "";
        try {
            // Context.getString throws Resources.NotFoundException for an id with no string
            // resource, and a null context throws NullPointerException; the catch below handles
            // both.
            stringValue = context.getString(id);
        } catch (Exception ex) {
            // The failure is logged as a warning, which LogUtil prints whether or not logging is
            // enabled.
            LogUtil.getInstance().logW("ResourceUtils-getString", ex.getMessage());
        }
        return stringValue;
    }
}
