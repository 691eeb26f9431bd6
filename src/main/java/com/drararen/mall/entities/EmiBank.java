/*
 * Describes one bank's EMI options: its name, a list of period details, column headers, a period
 * header text, a key name and help text. Every field defaults to an empty string or empty list, so
 * the getters stay non-null when JSON omits a key.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmiBank {

    @SerializedName("emiBankName")
    private String mName;

    @SerializedName("emiBankDetails")
    private List<EmiDetails> mDetails;

    @SerializedName("emiPeriodHeaderStr")
    private String mPeriodHeader;

    /**
     * Filled from keyNamesLookupInObj and kept as a plain string, with no parsing here.
     */
    @SerializedName("keyNamesLookupInObj")
    private String mKeyName;

    @SerializedName("emiHeaders")
    private List<EmiHeaders> mHeaders;

    @SerializedName("helpText")
    private String mHelpText;

    public EmiBank() {
        mName = "";
        mDetails = new ArrayList<>();
        mPeriodHeader = "";
        mKeyName = "";
        mHeaders = new ArrayList<>();
        mHelpText = "";
    }

    public String getName() {
        return mName;
    }

    public List<EmiDetails> getDetails() {
        return mDetails;
    }

    public String getPeriodHeader() {
        return mPeriodHeader;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public List<EmiHeaders> getHeaderList() {
        return mHeaders;
    }

    public String getHelpText() {
        return mHelpText;
    }
}
