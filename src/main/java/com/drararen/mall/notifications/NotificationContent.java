/*
 * Holds the text, ids and optional promo image of one push, with fallbacks so an empty field still
 * shows something. Body and detail stand in for each other, and an empty summary gets a default.
 * The ticker is computed once in the constructor from the message or detail, so later setters
 * never change it.
 */
package com.drararen.mall.notifications;

import android.graphics.Bitmap;

public class NotificationContent {

    private String mTitle;
    private String mMessage;
    private String mSummary;
    private String mBadgeCount;
    private String mTicker;
    private String mMessageDetail;
    private String mOrderId;
    private String mPromoCode;
    private String mPromoImageUrl;
    private String mProductId;
    private Bitmap mPromoImage;

    /**
     * Creates notification content with only a title and a message.
     */
    public NotificationContent(String title, String message) {
        this(title, message, "", "", "");
    }

    /**
     * Creates notification content with summary, detail text and badge count.
     */
    public NotificationContent(String title, String message, String messageSummary,
                               String messageDetail, String badgeCount) {
        // message and detail must not be null, because getTrimmedText reads their length here;
        // order, promo and product fields start empty rather than null.
        mTitle = title;
        mMessage = message;
        mSummary = messageSummary;
        mMessageDetail = messageDetail;
        mBadgeCount = badgeCount;
        mTicker = getTrimmedText(100);
        mOrderId = "";
        mPromoCode = "";
        mPromoImageUrl = "";
        mProductId = "";
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        // Falls back to the detail when the message is empty; both empty gives "".
        return (mMessage.length() > 0) ? mMessage : mMessageDetail;
    }

    public String getTicker() {
        return mTicker;
    }

    public String getSummary() {
        // An empty summary shows as "DraraRen".
        return mSummary.length() > 0 ? mSummary : "DraraRen";
    }

    public void setSummary(String summaryText) {
        mSummary = summaryText;
    }

    public String getContentInfo() {
        return mBadgeCount;
    }

    public String getMessageDetail() {
        return mMessageDetail.length() > 0 ? mMessageDetail : mMessage;
    }

    /**
     * Takes the message, or the detail if the message is empty, and cuts it to length characters
     * plus " ...". With 100, a 150-character message becomes its first 100 characters plus " ...",
     * 104 in all; a text of exactly 100 characters also gets the suffix.
     */
    private String getTrimmedText(int length) {
        String body = mMessage;
        if (body.length() == 0) {
            body = mMessageDetail;
        }
        if (body.length() >= length) {
            body = body.substring(0, length) + " ...";
        }
        return body;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }

    public String getPromoImageUrl() {
        // Trimmed so that a URL of only whitespace counts as empty and no image request is made.
        return mPromoImageUrl.trim();
    }

    public void setPromoImageUrl(String promoImageUrl) {
        mPromoImageUrl = promoImageUrl;
    }

    public Bitmap getPromoImage() {
        return mPromoImage;
    }

    public void setPromoImage(Bitmap promoImage) {
        mPromoImage = promoImage;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }
}
