/*
 * A bank entry with a name and a code, filled by Gson and ordered by name so that bank lists can
 * be sorted.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class Bank implements Comparable<Bank>{
    //bankname
    @SerializedName("bankName")
    private String bankName;

    //bankcode
    @SerializedName("bankCode")
    private String bankCode;

    /**
     * Gets bankname
     * @return bankname
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * Gets bankcode
     * @return bankcode
     */
    public String getBankCode() {
        return bankCode;
    }

    @Override
    public int compareTo(Bank another) {
        // Uses String.compareTo, which is case-sensitive, so "Zeta" sorts before "axis"; a null
        // name on either bank throws NullPointerException.
        return getBankName().compareTo(another.getBankName());
    }
}
