/*
 * Holds the current pincode in memory, loading it at construction from the key-value table under
 * "pincode". `setPincode` changes only the memory copy; `setPincodePreference` writes that copy
 * back under the same key.
 */
package com.drararen.mall.ui.components;

import android.content.Context;

import com.drararen.mall.storage.database.SharedPreferenceKeyValueTable;

public class PincodeProvider {
    private Context mContext;
    private SharedPreferenceKeyValueTable mKeyValueTable;
    private String mPincode = "";

    public PincodeProvider(Context context) {
        mContext = context;
        mKeyValueTable = new SharedPreferenceKeyValueTable(mContext);
        mPincode = getPincodePreference();
    }

    public String getPincode() {
        return mPincode;
    }

    public void setPincode(String pincode) {
        mPincode = pincode;
    }

    public void setPincodePreference() {
        mKeyValueTable.put("pincode", mPincode);
    }

    private String getPincodePreference() {
        return mKeyValueTable.get("pincode");
    }
}
