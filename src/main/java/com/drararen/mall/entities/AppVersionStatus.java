/*
 * Holds a version-status message from the server (type, note, message id and frequency), which
 * Gson fills through the SerializedName keys. The type is stored as raw text and turned into an
 * AppVersionType when read, so unknown text gives NONE instead of failing.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class AppVersionStatus {

    /** Message Type */
    @SerializedName("type")
    private String messageType ="";

    /** Message */
    @SerializedName("note")
    private String message ="";

    /** Message Id */
    @SerializedName("msgId")
    private String messageId ="";

    /** Frequency */
    @SerializedName("frequency")
    private float frequency;

    /**
     * Gets messageType
     * @return messageType
     */
    public AppVersionType getMessageType() {
        // Exact, case-sensitive match against each constant's name: "BLOCK" gives BLOCK, while
        // "block" or "" gives NONE. equals is called on the constant name, so a null type also
        // gives NONE.
        return  (AppVersionType.ALERT.name().equals(messageType))? AppVersionStatus.AppVersionType.ALERT
                :((AppVersionType.BLOCK.name().equals(messageType))? AppVersionStatus.AppVersionType.BLOCK
                :(AppVersionType.INFO.name().equals(messageType))? AppVersionStatus.AppVersionType.INFO
                : (AppVersionType.PROMO.name().equals(messageType))?  AppVersionStatus.AppVersionType.PROMO: AppVersionStatus.AppVersionType.NONE);
    }

    /**
     * The same mapping applied to any string; each getter holds its own copy of the chain, so a
     * new AppVersionType constant must be added to both.
     */
    public static AppVersionType getMessageType(String messageType) {
        return  (AppVersionType.ALERT.name().equals(messageType))? AppVersionStatus.AppVersionType.ALERT
                :((AppVersionType.BLOCK.name().equals(messageType))? AppVersionStatus.AppVersionType.BLOCK
                :(AppVersionType.INFO.name().equals(messageType))? AppVersionStatus.AppVersionType.INFO
                : (AppVersionType.PROMO.name().equals(messageType))?  AppVersionStatus.AppVersionType.PROMO: AppVersionStatus.AppVersionType.NONE);
    }
    /**
     * Sets message type
     * @param messageType messageType
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Gets message
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets message
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Gets message id
     * @return message id
     */
    public String getMessageId() {
        return messageId;
    }
    /**
     * Gets Frequency
     * @return Frequency
     */
    public float getFrequency() {
        return frequency;
    }

    /**
     * No branch tests for NONE; it is the fallback for any unmatched text.
     */
    public enum AppVersionType {
        NONE,
        INFO,
        ALERT,
        BLOCK,
        PROMO
    }
}
