/*
 * Gson-mapped analytics tracker for a promotion. It holds an action, a category, a numeric value
 * kept as text, and labels keyed by image type. getLabel picks the label whose image type matches
 * the image that DeviceUtils chooses for the current activity.
 */
package com.drararen.mall.entities;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;
import com.drararen.mall.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionTacker {

    @SerializedName("action") private String action;
    @SerializedName("category") private String category;
    @SerializedName("value") private String value;
    @SerializedName("trackerLabels") private List<PromoTackerLabel> trackerLabelList;

    public PromotionTacker() {
        this.action = "";
        this.category = "";
        this.value = "";
        trackerLabelList = new ArrayList<>();
    }

    public PromotionTacker(String action, String category, String value, List<PromoTackerLabel> trackerLabelList) {
        this.action = action;
        this.category = category;
        this.value = value;
        this.trackerLabelList = trackerLabelList;
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public long getValue() {
        // Returns -1 when the stored text is not a valid long. Long.parseLong also throws
        // NumberFormatException for null, so null gives -1 as well. For example, "42" gives 42,
        // while "abc" or "" gives -1.
        long value = -1;
        try {
            value = Long.parseLong(this.value);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Asks DeviceUtils for the relevant image from listOfImages, then returns the first label
     * whose image type equals that image's type. It returns "" when nothing matches or the label
     * list is empty.
     */
    public String getLabel(Activity activity, List<ImageProperty> listOfImages) {
        String label = "";
        ImageProperty imageProperty = DeviceUtils.getRelevantImage(listOfImages, activity);
        for (PromoTackerLabel tackerLabel : trackerLabelList) {
            if (tackerLabel.getImageType().equals(imageProperty.getImageType())) {
                label = tackerLabel.getLabel();
                break;
            }
        }
        return label;
    }

}
