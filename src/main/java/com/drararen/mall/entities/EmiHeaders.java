/*
 * Describes one column of an EMI table: its header text, value type, help text, key name and an
 * order string. All fields start as empty strings and can be changed through setters.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class EmiHeaders {

    @SerializedName("header")
    private String header;

    @SerializedName("valueType")
    private String valueType;

    @SerializedName("helpText")
    private String helpText;

    @SerializedName("keyName")
    private String keyName;

    /**
     * The order is kept as a String, so sorting by it compares text unless the caller parses it.
     * For example, "10" sorts before "9" as text.
     */
    @SerializedName("sOrder")
    private String sOrder;

    public EmiHeaders() {
        header = "";
        valueType = "";
        helpText = "";
        keyName = "";
        sOrder = "";
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * The accessor names keep the field's lowercase s, giving getsOrder and setsOrder.
     */
    public String getsOrder() {
        return sOrder;
    }

    public void setsOrder(String sOrder) {
        this.sOrder = sOrder;
    }
}
